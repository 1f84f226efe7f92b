package cn.melvono.vip.feng.util;

/**
 * 当前用户，随每个请求以 player_id 发送
 */
public class PlayerInfo {

	public static String playerId = "";
}
