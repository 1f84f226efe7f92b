/*
 * Submits comment text through CyanSdk for the topic id, as a reply when reply_id is non-zero.
 * Blank text is refused. With no SDK access token a login prompt is shown instead, and the user
 * taps send again afterwards. On success it toasts, may report a count update to the app server on
 * ThreadPoolUtils, broadcasts SEND_COMMENT_SUCCESS locally and finishes. On failure the page and
 * its text stay open for another try.
 */
package com.selnevo.app20.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.util.CommentUtil;
import com.selnevo.app20.util.DialogMag;
import com.selnevo.app20.util.ThreadPoolUtils;
import com.selnevo.app20.widget.menu.MenuUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import java.text.MessageFormat;

/**
 * 写评论: extras topic_id, 可选 reply_id 和 reply_nick (回复某条评论). 发送成功后提示,
 * 发出 SEND_COMMENT_SUCCESS 本地广播让列表重新加载, 然后关闭.
 */
public class MyEditCommentActivity extends BaseActivity {
	EditText mCommentEditText;
	long mTopicId;
	long mReplyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_comment_layout);
		// A missing topic_id extra gives 0.
		mTopicId = getIntent().getLongExtra("topic_id", 0);
		// 0: 不是回复
		mReplyId = getIntent().getLongExtra("reply_id", 0);
		String replyNick = getIntent().getStringExtra("reply_nick");
		mCommentEditText = (EditText) findViewById(R.id.edit_comment);
		// A reply nick switches the title to the reply string and sets the hint to "<reply>
		// <nick>:".
		if (replyNick != null) {
			setTitleTextView(R.string.reply);
			mCommentEditText.setHint(getString(R.string.reply) + " " + replyNick + ":");
		} else {
			setTitleTextView(R.string.comment_hint);
		}
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.title_btn_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendComment();
					}
				});
	}

	private void sendComment() {
		String txt = mCommentEditText.getText().toString();
		// Only whitespace counts as empty, but the untrimmed text is what gets sent.
		if (txt.trim().length() == 0) {
			makeShortToast(R.string.comment_null, null);
			return;
		}
		// 未登录 (如从列表回复): 同 CommentUtil, 先请登录
		if (CyanSdk.getInstance(this).getAccessToken() == null) {
			DialogMag.build2ButtonDialog(this, getString(R.string.login_null),
					getString(R.string.login_now), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming opens the login popup anchored to the edit box; this path
							// sends nothing.
							MenuUtils.getinstenes().initLoginPopuWindows(MyEditCommentActivity.this,
									mCommentEditText);
						}
					}).show();
			return;
		}
		try {
			CyanSdk.getInstance(this).submitComment(mTopicId, txt, mReplyId, "", 42, 0.0f,
					"metadata", new CyanRequestListener<SubmitResp>() {
						@Override
						public void onRequestSucceeded(SubmitResp data) {
							// 段子的评论列表 (commentId 已设) 把评论数 +1 报给服务器, 同 CommentUtil
							final String partId = MoFangApplication.commentId;
							if (partId != null) {
								// This is a network request, so it runs on the pool rather than
								// the main thread.
								ThreadPoolUtils.execute(new Runnable() {
									public void run() {
										// Builds
										// "{base}operation.ashx?type=6&op=4&id=<partId>&value="
										// from the template.
										HttpClients.doGetBytes(MessageFormat.format(
												Constant.ADD_ITIONAL_OPERATION,
												Constant.BASE_URL_STRING, "6", "4", partId, ""));
									}
								});
							}
							makeShortToast(R.string.comment_success, null);
							LocalBroadcastManager.getInstance(MyEditCommentActivity.this)
									.sendBroadcast(new Intent(CommentUtil.SEND_COMMENT_SUCCESS));
							finish();
						}

						@Override
						public void onRequestFailed(CyanException e) {
							// The page stays open with the typed text, so the user can retry.
							makeShortToast(R.string.comment_error, null);
						}
					});
		} catch (CyanException e) {
			// submitComment can also throw synchronously; that is reported the same way as an
			// asynchronous failure.
			makeShortToast(R.string.comment_error, null);
		}
	}
}
