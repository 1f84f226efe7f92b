/*
 * Checks for a usable network connection and, when an active network is reported but not
 * available, shows an alert dialog on the given context before returning false.
 */
package com.selnevo.app20.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtils {

	 /** 
	  * 判断网络连接是否可用 
	  * @param Context mContext 
	  * @return boolean 是否可用 
	  */  
	 public static boolean checkNetWork(Context mContext) {  
	   ConnectivityManager mConnectivity = (ConnectivityManager) mContext  
	     .getSystemService(Context.CONNECTIVITY_SERVICE);  
	   NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();  
	   // No active network returns false quietly; only an active but unavailable network shows the
	   // dialog.
	   if (mNetworkInfo != null) {  
	    if (mNetworkInfo.isAvailable()) {  
	     return true;  
	    } else {  
	     AlertDialog.Builder builder = new AlertDialog.Builder(mContext);             
	        builder.setTitle("没有可用的网络");               
	        builder.setMessage("请开启GPRS、3G或WIFI无线网络连接");               
	        builder.create().show(); 
	     return false;  
	    }  
	   } else {  
	    return false;  
	   }  
	 }  
}
