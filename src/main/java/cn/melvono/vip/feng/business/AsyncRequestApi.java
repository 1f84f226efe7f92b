package cn.melvono.vip.feng.business;

import android.content.Context;

import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.vo.RequestVo;

/**
 * Entry point for requests. Every method returns whatever the underlying request produced, or null
 * when it failed.
 */
public interface AsyncRequestApi
{
    /**
     * 请求数据
     * @param requestVo
     */
    public Object loadData(RequestVo requestVo);
    
    /**
     * 请求数据
     * @param context
     * @param url
     * @param keys
     * @param values
     * @param callback
     */
    public Object loadData(Context context,String url, String[] keys, String[] values, DataCallback callback);
    
    /**
     * Same inputs as loadData, but sent through the request layer's score wall call.
     */
    public Object loadScoreWallData(Context context, String url, String[] keys, String[] values, DataCallback callback);
}
