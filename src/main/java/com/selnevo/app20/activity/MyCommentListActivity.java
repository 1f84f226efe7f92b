/*
 * Lists the comments of one cyan topic with pull-to-refresh: pulling down reloads page 1 and
 * pulling up appends the next page. onResume reloads page 1 and shows cmt_sum on the title's round
 * button. The topic id, hot comments and title come from the launching intent. nowPage is shared
 * by all three loaders and marks the last page shown, and each request asks for 20 comments per
 * page.
 */
package com.selnevo.app20.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.MyCommentListAdapter;
import com.selnevo.app20.util.CommentUtil;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshBase;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

import java.util.ArrayList;

public class MyCommentListActivity extends BaseActivity {

	PullToRefreshListView mRefreshListView;
	int nowPage;

	MyCommentListAdapter adapter;

	long topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_layout);
		// 取topicId
		topicId = getIntent().getLongExtra("topic_id", 0);
		// A missing "name" extra gives an empty title rather than null.
		setTitleTextView((getIntent().getStringExtra("name") == null) ? ""
				: getIntent().getStringExtra("name"));
		setTitleTextviewMargin(RelativeLayout.LayoutParams.MATCH_PARENT,
				WidgetUtil.dip2px(this, 60.0F));
		// A missing "topic_id" extra leaves topicId at 0, which the adapter and every request then
		// use.
		adapter = new MyCommentListAdapter(this, topicId);
		// 设置热门评论
		adapter.setHotComments((ArrayList) getIntent()
				.getSerializableExtra("hot"));
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_list);
		mRefreshListView.setAdapter(adapter);

		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);

		// 设置监听器
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets to page 1 and replaces the list, so any pages added by
						// pulling up are dropped.
						nowPage = 1;
						MoFangApplication.cyanSdk.getTopicComments(topicId, 20, nowPage,
								new CyanRequestListener<TopicCommentsResp>() {
									@Override
									public void onRequestSucceeded(
											TopicCommentsResp resp) {
										adapter.setComments(resp.comments);
										// onRefreshComplete runs on both success and failure, so
										// the refresh indicator stops either way.
										mRefreshListView.onRefreshComplete();
									}

									@Override
									public void onRequestFailed(
											CyanException arg0) {
										mRefreshListView.onRefreshComplete();
									}
								});
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page counter advances before the request. An empty or failed page undoes
						// the step, so from page 3, an empty page 4 leaves nowPage at 3.
						nowPage += 1;
						MoFangApplication.cyanSdk.getTopicComments(topicId, 20, nowPage,
								new CyanRequestListener<TopicCommentsResp>() {
									@Override
									public void onRequestSucceeded(
											TopicCommentsResp resp) {
										if (resp.comments.size() > 0) {
											// Appends rather than replaces, so earlier pages stay
											// above the new one.
											adapter.addComments(resp.comments);
										} else {
											nowPage -= 1;
											makeShortToast(R.string.no_more, null);
										}
										mRefreshListView.onRefreshComplete();
									}

									@Override
									public void onRequestFailed(
											CyanException arg0) {
										nowPage -= 1;
										mRefreshListView.onRefreshComplete();
									}
								});
					}
				});
		// Wires comment_now to post into this topic through CommentUtil.
		CommentUtil.setTalkButtonListener(findViewById(R.id.comment_now), this,
				topicId);
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MoFangApplication.commentId is shared across the app, and this screen resets it to null
		// when it is destroyed.
		MoFangApplication.commentId = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		nowPage = 1;
		// onResume also runs right after onCreate, so this is both the first load and the reload
		// whenever the screen comes back to the front, and it resets paging to page 1.
		MoFangApplication.cyanSdk.getTopicComments(topicId, 20, nowPage,
				new CyanRequestListener<TopicCommentsResp>() {
					@Override
					public void onRequestSucceeded(TopicCommentsResp resp) {
						((Button) findViewById(R.id.title_right_round_btn))
								.setText(resp.cmt_sum + "");
						adapter.setComments(resp.comments);
					}

					@Override
					public void onRequestFailed(CyanException arg0) {

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode only, so any child activity that returns RESULT_OK shows the
		// toast, whatever the requestCode.
		switch (resultCode) {
		case RESULT_OK:
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
