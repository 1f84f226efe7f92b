/*
 * Lazily creates one shared instance bound to the application context and reports whether an
 * active network is available. It also applies a fixed set of WebView settings. A URL is loaded
 * only when the network check passes; otherwise a long toast is shown.
 */
package com.selnevo.app20.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;

public class NetUtil {

	private static NetUtil instance = null;

	private Context context;

	private NetUtil(Context context) {
		this.context = context;
	}

	public static NetUtil getInstance(Context context) {
		if (instance == null) {
			// The passed context is not used; the singleton always holds the application context,
			// so an activity handed in here is not kept.
			instance = new NetUtil(MoFangApplication.application);
		}
		return instance;
	}

	/**
	 * 检测客户端网络状态
	 * 
	 * @return
	 */
	public boolean checkNetwork() {
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null) {
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	public static void initWebView(WebView webView) {
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		// App cache files go under the application's cache directory.
		webView.getSettings().setAppCachePath(
				MoFangApplication.application.getCacheDir().getAbsolutePath());
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
	}

	public static void loadUrl(WebView webView, String url) {
		if (NetUtil.getInstance(MoFangApplication.application).checkNetwork()) {
			if (!url.startsWith("oauth") && !url.startsWith("http")) {
				url = "http://" + url;
			}
			webView.loadUrl(url);
		} else {
			Toast.makeText(MoFangApplication.application,
					MoFangApplication.application.getString(R.string.no_network),
					Toast.LENGTH_LONG).show();
		}
	}
}
