/*
 * Handles callbacks from the push messaging library. After binding, it saves the returned
 * identifiers in static fields of the application, reports them to the app's server on a pool
 * thread and subscribes the device to a tag equal to the topic id. Clicking a notification opens
 * QuitActivity with the payload's type and ids, and an unbind either resumes or restarts push
 * work. The tag and pass-through message callbacks do nothing.
 */
package com.selnevo.app20.reciver;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.QuitActivity;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.util.ThreadPoolUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MPushReciver extends FrontiaPushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// A null user id leaves the stored identifiers untouched and skips both server
		// registration and tagging; errorCode is not checked.
		if (userId != null) {
			MoFangApplication.userId = userId;
			MoFangApplication.channerId = channelId;
			MoFangApplication.requestId = requestId;
			MoFangApplication.appId = appid;
			ThreadPoolUtils.execute(new Runnable() {
				public void run() {
					// The URL pattern is filled with the base URL, topic id, app id, channel id
					// and user id, in that order; the response is not read.
					String u = MessageFormat.format(Constant.ADD_BAIDU_CLOUD_INFO, Constant.BASE_URL_STRING, MoFangApplication.application.getString(R.string.topic_id), MoFangApplication.appId, MoFangApplication.channerId,MoFangApplication.userId);
					HttpClients.doGetStrings(u);
				}
			});
			List<String> tags = new ArrayList<String>();
			tags.add(MoFangApplication.application.getString(R.string.topic_id));
			PushManager.setTags(MoFangApplication.application, tags);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		Intent notifiyIntent = new Intent(context,QuitActivity.class);
		// A null or empty custom payload skips parsing, and malformed JSON is only logged, so the
		// activity still opens, just without type or ids.
		if(customContentString != null && !customContentString.isEmpty()){
			try {
				JSONObject customJson = new JSONObject(customContentString);
				if (!customJson.isNull("type")) {
					notifiyIntent.putExtra("type", customJson.getString("type"));
				}

				if (!customJson.isNull("ids")) {
					notifiyIntent.putExtra("ids", customJson.getString("ids"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifiyIntent.putExtra("quit", false);
		notifiyIntent.putExtra("from", QuitActivity.FROM_PUSH_STRING);
		// The notification title is passed on as the "classes" extra.
		notifiyIntent.putExtra("classes", title);
		// The new-task flag is required because the activity is started from a receiver context,
		// not from an activity.
		notifiyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(notifiyIntent);
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		
	}

	@Override
	public void onUnbind(Context context, int errorid, String reqid) {
		// When push is disabled it is resumed; otherwise debug mode is turned off and push work is
		// started again with the API key from resources.
		if (!PushManager.isPushEnabled(MoFangApplication.application)) {
			PushManager.resumeWork(MoFangApplication.application);
		} else {
			PushSettings.enableDebugMode(context, false);
			PushManager.startWork(context,
					0,
					context.getString(R.string.baidu_api_key));
		}
	}

}
