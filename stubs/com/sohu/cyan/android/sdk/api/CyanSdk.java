/*
 * Stand-in for the comment service SDK: keeps topics (by source id, e.g. "1_ID") and their
 * comments in memory for the whole process. Answers reach the listener on the main thread as
 * copies, the way a remote service's would. Sign-in is a plain token that only a test's own
 * setAccessToken call sets; sending a comment needs it.
 */
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CyanSdk {

	public enum CommentActionType {
		DING
	}

	private static CyanSdk sInstance;

	/** source id -> topic id */
	private final HashMap<String, Long> mTopicIds = new HashMap<String, Long>();
	/** topic id -> its comments (not the replies), newest first */
	private final HashMap<Long, ArrayList<Comment>> mTopics = new HashMap<Long, ArrayList<Comment>>();
	private long mLastCommentId;
	private String mAccessToken;

	public static synchronized CyanSdk getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CyanSdk();
		}
		return sInstance;
	}

	/** null while nobody is signed in */
	public String getAccessToken() {
		return mAccessToken;
	}

	/** Signs a user in (null signs out); the token names the user, shown as the nickname of what it sends. */
	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	/** Finds or opens the topic of sourceId; answers its first pageSize comments and up to hotSize supported ones. */
	public synchronized void loadTopic(String sourceId, String url, String title, int pageSize,
			int hotSize, CyanRequestListener<TopicLoadResp> listener) {
		Long topicId = mTopicIds.get(sourceId);
		if (topicId == null) {
			topicId = (long) mTopics.size() + 1;
			mTopicIds.put(sourceId, topicId);
			mTopics.put(topicId, new ArrayList<Comment>());
		}
		ArrayList<Comment> list = mTopics.get(topicId);
		ArrayList<Comment> hots = new ArrayList<Comment>();
		for (Comment c : list) {
			if (c.support_count > 0) {
				hots.add(c);
			}
		}
		// stable: equal counts stay newest first
		Collections.sort(hots, new Comparator<Comment>() {
			@Override
			public int compare(Comment a, Comment b) {
				return b.support_count - a.support_count;
			}
		});
		TopicLoadResp resp = new TopicLoadResp();
		resp.topic_id = topicId;
		resp.cmt_sum = count(list);
		resp.hots = page(hots, hotSize, 1);
		resp.comments = page(list, pageSize, 1);
		deliver(listener, resp, null);
	}

	/** Page pageNo (from 1) of pageSize comments, newest first. */
	public synchronized void getTopicComments(long topicId, int pageSize, int pageNo,
			CyanRequestListener<TopicCommentsResp> listener) {
		ArrayList<Comment> list = mTopics.get(topicId);
		if (list == null) {
			deliver(listener, null, "no topic " + topicId);
			return;
		}
		TopicCommentsResp resp = new TopicCommentsResp();
		resp.cmt_sum = count(list);
		resp.comments = page(list, pageSize, pageNo);
		deliver(listener, resp, null);
	}

	/**
	 * Adds a comment by the signed-in user, or a reply to comment replyId when it is not 0.
	 * attachUrl, clientId and metadata are taken and not kept.
	 */
	public synchronized void submitComment(long topicId, String content, long replyId,
			String attachUrl, int clientId, float score, String metadata,
			CyanRequestListener<SubmitResp> listener) throws CyanException {
		ArrayList<Comment> list = mTopics.get(topicId);
		Comment parent = replyId == 0 ? null : find(list, replyId);
		if (mAccessToken == null) {
			deliver(listener, null, "not signed in");
		} else if (list == null) {
			deliver(listener, null, "no topic " + topicId);
		} else if (replyId != 0 && parent == null) {
			deliver(listener, null, "no comment " + replyId);
		} else {
			Comment c = new Comment();
			c.comment_id = ++mLastCommentId;
			c.content = content;
			c.score = score;
			c.create_time = System.currentTimeMillis();
			c.passport = new Comment.Passport();
			c.passport.nickname = mAccessToken;
			c.comments = new ArrayList<Comment>();
			(parent == null ? list : parent.comments).add(0, c);
			deliver(listener, new SubmitResp(), null);
		}
	}

	/** DING raises the comment's support count by one. */
	public synchronized void commentAction(long topicId, long commentId, CommentActionType type,
			CyanRequestListener<CommentActionResp> listener) {
		Comment c = find(mTopics.get(topicId), commentId);
		if (c == null) {
			deliver(listener, null, "no comment " + commentId);
			return;
		}
		c.support_count++;
		deliver(listener, new CommentActionResp(), null);
	}

	private static Comment find(ArrayList<Comment> list, long commentId) {
		if (list != null) {
			for (Comment c : list) {
				Comment found = c.comment_id == commentId ? c : find(c.comments, commentId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int count(ArrayList<Comment> list) {
		int n = list.size();
		for (Comment c : list) {
			n += count(c.comments);
		}
		return n;
	}

	private static ArrayList<Comment> page(ArrayList<Comment> list, int pageSize, int pageNo) {
		ArrayList<Comment> page = new ArrayList<Comment>();
		for (int i = Math.max(0, (pageNo - 1) * pageSize); i < list.size() && page.size() < pageSize; i++) {
			page.add(copy(list.get(i)));
		}
		return page;
	}

	private static Comment copy(Comment c) {
		Comment copy = new Comment();
		copy.comment_id = c.comment_id;
		copy.content = c.content;
		copy.support_count = c.support_count;
		copy.create_time = c.create_time;
		copy.score = c.score;
		copy.passport = new Comment.Passport();
		copy.passport.nickname = c.passport.nickname;
		copy.passport.img_url = c.passport.img_url;
		copy.passport.profile_url = c.passport.profile_url;
		copy.comments = page(c.comments, c.comments.size(), 1);
		return copy;
	}

	private static <T> void deliver(final CyanRequestListener<T> listener, final T resp,
			final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					listener.onRequestSucceeded(resp);
				} else {
					listener.onRequestFailed(new CyanException(error));
				}
			}
		});
	}
}
