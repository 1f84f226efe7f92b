/*
 * Wires comment actions to views through the Cyan SDK. The click handlers first check for an
 * access token on MoFangApplication.cyanSdk. Without one they show a dialog whose confirm button
 * opens the login popup; with one they open MyEditCommentActivity or post an EditText's text at
 * once. After a successful post the Activity is finished or a local broadcast announces the
 * comment, and a pending MoFangApplication.commentId triggers one extra server request.
 */
package com.selnevo.app20.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.BaseActivity;
import com.selnevo.app20.activity.MyCommentListActivity;
import com.selnevo.app20.activity.MyEditCommentActivity;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.widget.menu.MenuUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import java.text.MessageFormat;
import java.util.ArrayList;

public class CommentUtil {

	/**
	 * Action of the local broadcast sent after a successful post when the Activity stays open;
	 * receivers must register through LocalBroadcastManager to get it.
	 */
	public final static String SEND_COMMENT_SUCCESS = "send_comment_success";

	public static void setTalkButtonListener(View mTalkImageView,
			final Activity activity, final long topicId) {
		mTalkImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String accessToken = MoFangApplication.cyanSdk.getAccessToken();
				// A null token is treated as logged out, and the dialog's button opens the login
				// popup anchored at the view R.id.new_content in this Activity.
				if (accessToken == null) {
					DialogMag
							.build2ButtonDialog(
									activity,
									activity.getString(R.string.login_null),
									activity.getString(R.string.login_now),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											MenuUtils.getinstenes()
													.initLoginPopuWindows(
															activity,
															activity.findViewById(R.id.new_content));
										}
									}).show();
				} else {
					Intent intent = new Intent(activity,
							MyEditCommentActivity.class);
					// The topic id travels as a long extra under topic_id.
					intent.putExtra("topic_id", topicId);
					activity.startActivity(intent);
				}

			}
		});
	}
	public static void setTalkButtonListener(View mTalkImageView,
			final BaseActivity activity, final long topicId,
			final EditText editCommentPic,final boolean isFinish) {
		mTalkImageView.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View v) {
				String accessToken = MoFangApplication.cyanSdk.getAccessToken();
				if (accessToken == null) {
					DialogMag
							.build2ButtonDialog(
									activity,
									activity.getString(R.string.login_null),
									activity.getString(R.string.login_now),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											MenuUtils.getinstenes()
													.initLoginPopuWindows(
															activity,
															activity.findViewById(R.id.new_content));
										}
									}).show();
				} else {
					// With a token, the text is posted right here without opening another screen,
					// and isFinish decides what follows a success.
					submitComment(activity, editCommentPic, topicId, isFinish);
				}

			}
		});
	}
	public static void submitComment(final BaseActivity activity, EditText editCommentPic,
			long topicId,final boolean isFinish) {
		String txt = editCommentPic.getText().toString();
		// Text that is only whitespace counts as empty: a toast is shown and no request is made.
		if (txt == null || txt.trim().equals("")) {
			activity.makeShortToast(R.string.comment_null, null);
		} else {

			try {
				CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {

					@Override
					public void onRequestSucceeded(SubmitResp data) {
						// A pending commentId triggers one follow-up GET on the thread pool. The
						// id is taken and cleared here, on the main thread, before the request.
						if(MoFangApplication.commentId!=null){
							final String commentId = MoFangApplication.commentId;
							MoFangApplication.commentId=null;
							ThreadPoolUtils.execute(new Runnable() {
								
								public void run() {
									String url = MessageFormat.format(
											Constant.ADD_ITIONAL_OPERATION,
											Constant.BASE_URL_STRING,
											"6", "4",
											commentId, "");
									// The response is discarded, and nothing waits on this request
									// or reports its outcome.
									HttpClients.doGetBytes(url);
								}
							});
						}
						 
						activity.makeShortToast(R.string.comment_success, null);
						// When isFinish is true the Activity closes; otherwise it stays open and
						// SEND_COMMENT_SUCCESS is broadcast, so exactly one of the two happens.
						if(isFinish)
							activity.finish();
						else
						LocalBroadcastManager.getInstance(activity)
								.sendBroadcast(
										new Intent(SEND_COMMENT_SUCCESS));
					}

					@Override
					public void onRequestFailed(CyanException arg0) {
						// An asynchronous failure here and a CyanException thrown while submitting
						// both end in the same comment_error toast.
						activity.makeShortToast(R.string.comment_error, null);
					}

				};
				// The arguments after the text are fixed values, and the outcome arrives through
				// listener rather than as a return value.
				CyanSdk.getInstance(activity).submitComment(topicId, txt, 0, "",
						42, 0.0f, "metadata", listener);

			} catch (CyanException e) {
				activity.makeShortToast(R.string.comment_error, null);
			}
		}
	}

	public static void setTalkNumListener(View mTalkNumRelativeLayout,
			final Activity activity, final long topicId, final String name,
			final ArrayList<Comment> hots) {
		mTalkNumRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the topic, name and hots captured when the listener was set, not values
				// read at click time.
				gotoCommentListActivity(activity, topicId, name, hots);
			}
		});

	}

	public static void gotoCommentListActivity(Activity activity,
			long topicId, String name, ArrayList<Comment> hots) {
		Intent intent = new Intent(activity, MyCommentListActivity.class);
		intent.putExtra("topic_id", topicId);
		intent.putExtra("name", name);
		// ArrayList is Serializable, so hots goes through the Serializable overload of putExtra.
		intent.putExtra("hot", hots);
		activity.startActivity(intent);
	}
}
