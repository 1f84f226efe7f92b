/*
 * Converts a response string into an object, given the RequestVo that produced it.
 */
package cn.melvono.vip.feng.vo;

/**
 * 把返回的内容解析成对象
 */
public interface DataParser {

	public Object parse(String content, RequestVo requestVo);
}
