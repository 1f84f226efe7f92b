/*
 * Builds and sends HTTP POST requests that carry a fixed set of device and app fields plus
 * caller-supplied pairs, and returns the response body as a string. A single shared instance,
 * created by getInstance, serves all callers. The two context-based methods read device data and
 * join the caller's pairs ahead of the twelve fixed pairs in the URL query. They post only the
 * token as a form body and report the outcome to the callback. The RequestVo path stores the
 * request's context, then runs executeRequest, which picks extra pairs from the ad type and
 * reports to no callback.
 */
package cn.melvono.vip.feng.dao.impl;

import android.content.Context;

import cn.melvono.vip.feng.dao.BaseRequestApi;
import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.ui.AdsManager;
import cn.melvono.vip.feng.util.DeviceInfo;
import cn.melvono.vip.feng.util.LogUtil;
import cn.melvono.vip.feng.util.PlayerInfo;
import cn.melvono.vip.feng.util.TokenManager;
import cn.melvono.vip.feng.vo.RequestVo;

import com.threadpool.core.ThreadPool;
import com.threadpool.factory.ThreadPoolFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequestApiImpl implements BaseRequestApi
{
	/**
	 * Set by request(RequestVo) on each call, from the device's uid and device id. The
	 * context-based methods leave both untouched.
	 */
	public static String token = "";
	public static String deviceId = "";
	
	private static BaseRequestApi instance;
	/**
	 * Created with an argument of 3 on the first getInstance call and kept for the life of the
	 * class.
	 */
	private static ThreadPool threadPool = null;
	
	private DeviceInfo devDevice;
	
	private String placeholder = "Null";
	
	/**
	 * Shared by every caller of the single instance. request(RequestVo) writes it, and
	 * executeRequest reads it for network type and operator, so it holds whichever context the
	 * latest RequestVo supplied.
	 */
	private Context context = null;
	
	private HttpRequestApiImpl()
	{
		
	}
	
	/**
	 * Lazily creates the pool and the instance on the first call; later calls return the same
	 * instance.
	 */
	public static BaseRequestApi getInstance() {
		if (threadPool == null) {
			threadPool = ThreadPoolFactory.create(3);
		}
		if (instance == null) {
			instance = new HttpRequestApiImpl();
		}
		return instance;

	}
	
	@Override
	public Object request(RequestVo requestVo) {
		// The context must be stored before executeRequest runs, because that method reads this
		// field rather than the RequestVo for network type and operator.
		context = requestVo.getContext();
		devDevice = AdsManager.getAdsManager(context).getDevDevice();
		
		token = devDevice.getUid();
		deviceId = devDevice.getDeviceId();
		
		return executeRequest(requestVo);
	}
	
	/**
	 * Sends one request whose result goes both to the return value and to the callback. On success
	 * both get the body. When anything throws, including an HTTP status of 400 or above, the
	 * method returns null and calls processDataFail.
	 */
	@Override
	public Object request(Context context, String url, String[] keys,
			String[] values, DataCallback callback) {
		String executeUrl = null;
		
		try
		{
			DeviceInfo device = AdsManager.getAdsManager(context).getDevDevice();
			
			String token1 = TokenManager.getInstance().getToken();
			String xima = device.getImei();
			String xwifi = device.getWifiMac();
			String xsdkversion = device.getSdkVersion();
			// Every name and value is URL-encoded when the query is joined below.
			String xuid = device.getUid();
			String xnettype = device.getNetType(context);
			String xoperators = device.getOperators(context);
			String xphonemodel = device.getPhoneModel();
			String xversionname = "1.3.8";
			String xversioncode = "14";
			
			String xpackagename = context.getPackageName();
			
			String[] keys1 = {"token", "ximei", "xwifimac", "xsdkversion", "uid", "xnettype", "xoperators", "xphonemodel", "xversionname", "xversioncode" ,"xpackagename", "player_id"};
			String[] values1 = {token1, xima, xwifi,xsdkversion, xuid, xnettype, xoperators, xphonemodel, xversionname, xversioncode, xpackagename, PlayerInfo.playerId};
			
			// Caller pairs are placed ahead of the fixed twelve; for example, keys {"k"} and
			// values {"v"} give 13 pairs starting with k=v. Keys and values are merged separately,
			// so the caller must pass arrays of equal length, or both null, to keep names and
			// values aligned.
			if(keys != null){
				keys1 = mergeArrays(keys,keys1);
			}
			if(values !=null){
				values1 = mergeArrays(values,values1);
			}
			
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String connector = "&";
			if (url.contains("?") && url.lastIndexOf("?") == (url.length() -1))
			{
				connector = "";
			}
			else if (!url.contains("?"))
			{
				connector = "?";
			} 
			if(keys1 != null && keys1.length>0 && values1!=null && values1.length>0){
				// The loop runs over the values and indexes keys by the same position; only the
				// pair at or past the last key index gets no trailing '&'. If values outnumber
				// keys, keys1[i] throws and the request ends in the failure path.
				for(int i=0;i<values1.length;i++){
					if(i>=keys1.length-1){
						connector += URLEncoder.encode(keys1[i]) + "=" + URLEncoder.encode(values1[i]);
					}else{
						connector += URLEncoder.encode(keys1[i]) + "=" + URLEncoder.encode(values1[i]) +"&";
					}
				}
			}
			executeUrl = url + connector;
			HttpPost httpRequest = new HttpPost(executeUrl);
			// All pairs travel in the URL query. The body carries only the token, form-encoded as
			// UTF-8, so the token is sent twice.
			params.add(new BasicNameValuePair("token", token1));	
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); 	
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			// Any status of 400 or above is turned into an exception, so it follows the same
			// log-and-fail path as network errors.
			if(httpResponse.getStatusLine().getStatusCode()>=400){
				throw new HttpResponseException(httpResponse.getStatusLine().getStatusCode(), httpResponse.getStatusLine().getReasonPhrase());
			}
			String content = EntityUtils.toString(httpResponse.getEntity());
			System.out.println("content:" + content);
			// The body is returned even when no callback is given.
			if(content!=null&&callback!=null){
				callback.processDataSuccess(content, true);
			}
			return content;
		} catch(Exception e)
		{
			LogUtil.logException("BaseRequsetApiImpl", e);
			if(callback!=null){
				callback.processDataFail();
			}
		}
		return null;
	}
	
	/**
	 * Builds, sends and reports the request in the same steps as the context-based request method,
	 * so changes to the query or to error handling belong in both.
	 */
	@Override
	public Object getScoreWall(Context context, String url, String[] keys,
			String[] values, DataCallback callback) {
		String executeUrl = null;
		
		try
		{
			DeviceInfo device = AdsManager.getAdsManager(context).getDevDevice();
			
			String token1 = TokenManager.getInstance().getToken();
			String xima = device.getImei();
			String xwifi = device.getWifiMac();
			String xsdkversion = device.getSdkVersion();
			String xuid = device.getUid();
			String xnettype = device.getNetType(context);
			String xoperators = device.getOperators(context);
			String xphonemodel = device.getPhoneModel();
			String xversionname = "1.3.8";
			String xversioncode = "14";
			
			String xpackagename = context.getPackageName();
			
			String[] keys1 = {"token", "ximei", "xwifimac", "xsdkversion", "uid", "xnettype", "xoperators", "xphonemodel", "xversionname", "xversioncode" ,"xpackagename", "player_id"};
			String[] values1 = {token1, xima, xwifi,xsdkversion, xuid, xnettype, xoperators, xphonemodel, xversionname, xversioncode, xpackagename, PlayerInfo.playerId};

			if(keys != null){
				keys1 = mergeArrays(keys,keys1);
			}
			if(values !=null){
				values1 = mergeArrays(values,values1);
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String connector = "&";
			if (url.contains("?") && url.lastIndexOf("?") == (url.length() -1))
			{
				connector = "";
			}
			else if (!url.contains("?"))
			{
				connector = "?";
			}
			if(keys1 != null && keys1.length>0 && values1!=null && values1.length>0){
				for(int i=0;i<values1.length;i++){
					if(i>=keys1.length-1){
						connector += URLEncoder.encode(keys1[i]) + "=" + URLEncoder.encode(values1[i]);
					}else{
						connector += URLEncoder.encode(keys1[i]) + "=" + URLEncoder.encode(values1[i]) +"&";
					}
				}
			}
			executeUrl = url + connector;
			HttpPost httpRequest = new HttpPost(executeUrl);
			params.add(new BasicNameValuePair("token", token1));	
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); 		
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()>=400){
				throw new HttpResponseException(httpResponse.getStatusLine().getStatusCode(), httpResponse.getStatusLine().getReasonPhrase());
			}
			String content = EntityUtils.toString(httpResponse.getEntity());
			System.out.println("content:" + content);
			if(content!=null&&callback!=null){
				callback.processDataSuccess(content, true);
			}
			return content;
		} catch(Exception e)
		{
			LogUtil.logException("BaseRequsetApiImpl", e);
			if(callback!=null){
				callback.processDataFail();
			}
		}
		return null;
	}
	
	/**
	 * Serves the RequestVo path: it adds ad-type pairs ahead of the fixed twelve and sends the
	 * request as the other methods do. It returns the body, or null after logging any failure, and
	 * involves no callback.
	 */
	private String executeRequest(RequestVo requestVo){
		String url = requestVo.getRequestUrl();
			try
			{
				String[] keys1 = {};
				String[] values1 = {};
				
				// ad types 4, 6 and 7 send the item offset, type 1 sends the first page
				switch (requestVo.getAdsType()) {
				case 4:
						keys1 = new String[] {"offset"};
						values1 = new String[] {String.valueOf(requestVo.getItemNum())};
						break;
				case 6:
						keys1 = new String[] {"offset"};
						values1 = new String[] {String.valueOf(requestVo.getItemNum())};
						break;
				case 7:
						keys1 = new String[] {"offset"};
						values1 = new String[] {String.valueOf(requestVo.getItemNum())};				
						break;
				default:
						break;
				}
				
				// This check runs after the switch, so type 1 gets page=0 as its only extra pair.
				// For example, ad type 4 with item number 20 gives offset=20 as the first pair.
				// Types outside 1, 4, 6 and 7 keep the empty arrays and send only the fixed
				// twelve.
				if(requestVo.getAdsType() == 1){
					keys1 = new String[] {"page"};
					values1 = new String[] {"0"};
				}
				
				DeviceInfo device = AdsManager.getAdsManager(requestVo.getContext()).getDevDevice();
				
				String token2 = TokenManager.getInstance().getToken();
				String xima = device.getImei();
				String xwifi = device.getWifiMac();
				String xsdkversion = device.getSdkVersion();
				String xuid = device.getUid();
				// Network type and operator come from the context field, which request(RequestVo)
				// set to this same request's context just before.
				String xnettype = device.getNetType(context);
				String xoperators = device.getOperators(context);
				String xphonemodel = device.getPhoneModel();
				String xversionname = "1.3.8";
				String xversioncode = "14";
				
				String xpackagename = requestVo.getContext().getPackageName();
				
				String[] keys = {"token", "ximei", "xwifimac", "xsdkversion", "uid", "xnettype", "xoperators", "xphonemodel", "xversionname", "xversioncode" ,"xpackagename", "player_id"};
				String[] values = {token2, xima, xwifi,xsdkversion, xuid, xnettype, xoperators, xphonemodel, xversionname, xversioncode, xpackagename, PlayerInfo.playerId};
				
				// Both arrays start non-null here, so the merge always runs. Merging empty arrays
				// leaves the fixed twelve unchanged.
				if(keys1 != null){
					keys = mergeArrays(keys1,keys);
				}
				if(values1 !=null){
					values = mergeArrays(values1,values);
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String connector = "&";
				if (url.contains("?") && url.lastIndexOf("?") == (url.length() -1))
				{
					connector = "";
				}
				else if (!url.contains("?"))
				{
					connector = "?";
				}
				if(keys != null && keys.length>0 && values!=null && values.length>0){
					for(int i=0;i<values.length;i++){
						if(i>=keys.length-1){
							connector += URLEncoder.encode(keys[i]) + "=" + URLEncoder.encode(values[i]);
						}else{
							connector += URLEncoder.encode(keys[i]) + "=" + URLEncoder.encode(values[i]) +"&";
						}
					}
				}
				
				url = url + connector;
				
				System.out.println("url:" + url);
				
				HttpPost httpRequest = new HttpPost(url);
				
				params.add(new BasicNameValuePair("token", token2));	
				
				httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); 		
				
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				if(httpResponse.getStatusLine().getStatusCode()>=400){
					throw new HttpResponseException(httpResponse.getStatusLine().getStatusCode(), httpResponse.getStatusLine().getReasonPhrase());
				}
				String content = EntityUtils.toString(httpResponse.getEntity());
				System.out.println("content:" + content);
				// Unlike the context-based methods, this one only returns the body. An empty body
				// is still returned, and the caller in AsyncRequestApiImpl skips parsing in that
				// case.
				return content;
			} catch(Exception e)
			{
				LogUtil.logException("BaseRequsetApiImpl", e);
			}
			return null;
		
	}
	
	/**
	 * Returns a new array holding all of first followed by all of second. For example, one extra
	 * key plus the fixed twelve gives 13 entries with the extra key at index 0. Neither argument
	 * may be null; the callers check before calling.
	 */
	private String[] mergeArrays(String[] first, String[] second){
		String[] merged = new String[first.length + second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}

}
