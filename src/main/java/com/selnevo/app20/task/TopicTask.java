/*
 * Fetches a list of topics for three caller-supplied values on a background thread and delivers it
 * to a GetTopicListener on the main thread.
 */
package com.selnevo.app20.task;

import android.content.Context;
import android.os.AsyncTask;

import com.selnevo.app20.Constant;
import com.selnevo.app20.entity.Topic;
import com.selnevo.app20.http.HttpClients;

import java.text.MessageFormat;
import java.util.ArrayList;

public class TopicTask extends AsyncTask<String, Void, ArrayList<Topic>> {

	GetTopicListener listener;
	Context context;

	public TopicTask(GetTopicListener listener, Context context) {
		this.listener = listener;
		this.context = context;

	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();

	}

	@Override
	protected ArrayList<Topic> doInBackground(String... params) {

		// Starts as an empty list, so the listener gets an empty list rather than null when no
		// bytes come back.
		ArrayList<Topic> topics = new ArrayList<Topic>();
		// 获取门户下的所有普通频道
		String url = MessageFormat.format(Constant.GET_CATEGORY_BY_TOPICID,
				Constant.BASE_URL_STRING, params[0], params[1], params[2]);
		// The URL above puts the base URL in slot {0} and params[0] to params[2] in slots {1} to
		// {3}, so three strings are required.
		byte[] bytes = HttpClients.doGetBytes(url);
		if (bytes != null) {
			topics = Topic.parseTopics(bytes);
		}
		return topics;

	}

	@Override
	protected void onPostExecute(ArrayList<Topic> result) {
		
		super.onPostExecute(result);
		listener.onGetTopic(result);
	}

	public interface GetTopicListener {
		public void onGetTopic(ArrayList<Topic> ts);
	}

}
