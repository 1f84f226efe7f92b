package com.selnevo.app20.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnevo.app20.Constant;
import com.selnevo.app20.R;
import com.selnevo.app20.util.NetUtil;
import com.selnevo.app20.widget.menu.MenuUtils;

/**
 * 网页浏览: the "url" extra, else the news detail page of the "newsID" extra, in a WebView.
 */
public class NewsViewActivity extends BaseActivity {

	WebView mWebView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_view_layout);
		// "classes" carries the news title
		final String title = getIntent().hasExtra("classes") ? getIntent().getStringExtra("classes")
				: getString(R.string.title_normal);
		setTitleTextView(title);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		url = getIntent().hasExtra("url") ? getIntent().getStringExtra("url")
				: Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?id=" + getIntent().getStringExtra("newsID");

		mWebView = (WebView) findViewById(R.id.news_webview);
		NetUtil.initWebView(mWebView);
		// links open in this WebView, not in a browser
		mWebView.setWebViewClient(new WebViewClient());
		NetUtil.loadUrl(mWebView, url);

		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// "show" false: a scanned or banner link, not a news page, so nothing to share
		View share = findViewById(R.id.btn_share);
		if (getIntent().getBooleanExtra("show", true)) {
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MenuUtils.getinstenes().initPopuWindows(NewsViewActivity.this, title, url, null, v,
							new Handler(getMainLooper()));
				}
			});
		} else {
			share.setVisibility(View.GONE);
		}
	}
}
