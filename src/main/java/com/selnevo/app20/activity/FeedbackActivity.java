/*
 * Collects feedback text and an optional mail address, sends both in one GET request on a pooled
 * worker thread, then thanks the user and closes. The right title area is the send control, and
 * the left title button only closes the screen. The request runs off the main thread. Its
 * follow-up returns through runOnUiThread, because the toast and finish must run on the UI thread.
 */
package com.selnevo.app20.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.util.ThreadPoolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class FeedbackActivity extends BaseActivity {
	EditText mFeedContentEditText;
	EditText mFeedMaileEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		mFeedContentEditText = (EditText) findViewById(R.id.feed_content);
		mFeedMaileEditText = (EditText) findViewById(R.id.feed_mail);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.title_right_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String feedString = mFeedContentEditText.getText()
								.toString().trim();
						// A blank mail field still sends a fixed word in its place, so the mail
						// part of the query is never empty.
						final String feedmailString;
						if (mFeedMaileEditText.getText().toString().trim()
								.length() == 0) {
							feedmailString = "空";
						} else {
							feedmailString = mFeedMaileEditText.getText()
									.toString().trim();
						}
						// Content that trims to zero length, such as only spaces, is refused with
						// a toast, and nothing is sent.
						if (feedString.length() == 0) {
							makeShortToast(R.string.feed_null, null);
						} else {
							ThreadPoolUtils.execute(new Runnable() {
								@Override
								public void run() {
									// The pattern's {0} to {3} take base URL, mail, content and
									// topic id, in that order; mail and content URL-encoded, so
									// "&" and "+" reach the server as typed.
									String url = null;
									try {
										url = MessageFormat.format(
												Constant.ADD_LEAVE_MESSAGE, Constant.BASE_URL_STRING,
												URLEncoder.encode(feedmailString, "UTF-8"), URLEncoder.encode(feedString, "UTF-8"),
												getString(R.string.topic_id));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// The response is not read; once the call returns, the thanks
									// toast and finish follow.
									HttpClients.doGetStrings(url);
									runOnUiThread(new Runnable() {
										public void run() {
											makeShortToast(R.string.thank_feed, null);
											FeedbackActivity.this.finish();
										}
									});
								}
							});
						}
					}

				});
		setTitleTextView(R.string.right_line11);
	
		// "&cd" is the Analytics screen-name field, so later hits from this tracker carry this
		// page's name.
		MoFangApplication.getGaTracker().set("&cd","意见反馈页面");
	}
}
