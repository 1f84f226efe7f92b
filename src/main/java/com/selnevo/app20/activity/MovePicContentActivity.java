/*
 * Shows one picture with its description, a favourite toggle, sharing and a comment list, all in
 * one ListView whose header holds the picture. A still image is fetched with Picasso and scaled to
 * the screen width. A URL ending in "gif" shows a play button instead; tapping it asks
 * DownloadReciver for a download, and its "down_load_success" broadcast makes
 * mPictureDownloadReceiver load and start the file. The comment topic is loaded from the cyan SDK,
 * and only its success creates the adapter and wires the talk and share buttons. A local
 * SEND_COMMENT_SUCCESS broadcast reloads the comments, and onDestroy unregisters both receivers.
 */
package com.selnevo.app20.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.MyCommentListAdapter;
import com.selnevo.app20.reciver.DownloadReciver;
import com.selnevo.app20.util.CommentUtil;
import com.selnevo.app20.widget.menu.MenuUtils;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MovePicContentActivity extends BaseActivity {

	GifImageView picGif;
	private GifDrawable gifDrawable;
	ImageView picImage, mCangImageView, closePicContent, playGifView;

	ProgressBar loadGifBar;
	ListView movePicCommentListView;

	ImageView mShareImageView;

	Button mTalkImageView;
	EditText editCommentPic;

	LayoutInflater inflater;
	View headView;

	TextView picDescView;

	MyCommentListAdapter adapter;
	/**
	 * Read from the "pic_url" extra and used with endsWith without a null check, so the launching
	 * intent must carry it.
	 */
	String picUrlString;

	/**
	 * Set only on the GIF path, from the URL's last path segment. It names the downloaded file
	 * that mPictureDownloadReceiver reads back.
	 */
	String picName;

	/**
	 * Filled in by the loadTopic callback and used by the adapter, the talk button and the comment
	 * reload.
	 */
	long topicId;
	int nowPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.move_pic_content_layout);
		inflater = LayoutInflater.from(this);
		movePicCommentListView = (ListView) findViewById(R.id.move_pic_comment_listview);
		headView = inflater.inflate(R.layout.move_pic_content_head, null);
		mShareImageView = (ImageView) headView.findViewById(R.id.share_pic);
		picImage = (ImageView) headView.findViewById(R.id.pic_image);
		picGif = (GifImageView) headView.findViewById(R.id.pic_gif);
		loadGifBar = (ProgressBar) headView.findViewById(R.id.load_bar);
		mCangImageView = (ImageView) headView.findViewById(R.id.cang_pic);
		playGifView = (ImageView) headView.findViewById(R.id.pic_gif_play);
		closePicContent = (ImageView) headView
				.findViewById(R.id.close_pic_content);
		picDescView = (TextView) headView.findViewById(R.id.pic_desc_text);
		mTalkImageView = (Button) findViewById(R.id.comment_pic);
		editCommentPic = (EditText) findViewById(R.id.edit_pic_comment);
		movePicCommentListView.addHeaderView(headView);

		picUrlString = getIntent().getStringExtra("pic_url");

		// The test is on the URL's ending only and is case-sensitive, so "a.GIF" takes the
		// still-image branch.
		if (picUrlString.endsWith("gif")) {

			// The GIF view stays hidden until the download finishes; the play button is what the
			// user taps first.
			picGif.setVisibility(View.GONE);
			playGifView.setVisibility(View.VISIBLE);
			// The word on the play button shows and hides with it.
			final View playGifText = headView.findViewById(R.id.pic_gif_play_text);
			playGifText.setVisibility(View.VISIBLE);
			picName = getFileName(picUrlString);
			playGifView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The play controls give way to the progress bar, which
					// mPictureDownloadReceiver hides once the file has loaded.
					playGifView.setVisibility(View.GONE);
					playGifText.setVisibility(View.GONE);
					loadGifBar.setVisibility(View.VISIBLE);
					DownloadReciver.sendDownLoadPicBoard(MovePicContentActivity.this, picName,
							picUrlString);
				}
			});

		} else {
			picImage.setVisibility(View.VISIBLE);
			picGif.setVisibility(View.GONE);
			playGifView.setVisibility(View.GONE);
		}
		// favourite state
		if (!TextUtils.isEmpty(MoFangApplication.application.manager
				.quareNewsPictureById(getIntent().getStringExtra("pic_id"))
				.getPicId())) {
			mCangImageView
					.setImageResource(R.drawable.cang_news_picture_down);
		} else {
			mCangImageView.setImageResource(R.drawable.cang_news_picture);
		}
		mCangImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored state is read again on every tap rather than cached, so the toggle
				// follows the database. An empty picId from quareNewsPictureById means the picture
				// is not saved, so the tap adds it; otherwise the tap deletes it.
				if (!TextUtils
						.isEmpty(MoFangApplication.application.manager
								.quareNewsPictureById(
										getIntent().getStringExtra("pic_id"))
								.getPicId())) {
					mCangImageView
							.setImageResource(R.drawable.cang_news_picture);
					MoFangApplication.application.manager.delNewsPicture(getIntent()
							.getStringExtra("pic_id"));
				} else {
					mCangImageView
							.setImageResource(R.drawable.cang_news_picture_down);
					// The saved record keeps the id, URL and description from the launching
					// intent.
					MoFangApplication.application.manager.addNewsPicture(getIntent()
							.getStringExtra("pic_id"), getIntent()
							.getStringExtra("pic_url"), getIntent()
							.getStringExtra("pic_desc"));
				}
			}
		});

		closePicContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Picasso.with(this).load(picUrlString).into(new Target() {
			@Override
			public void onPrepareLoad(Drawable arg0) {
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
				// The same params object goes to both picImage and picGif, so the GIF later shows
				// at the size computed from this bitmap.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picImage
						.getLayoutParams();
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				int height = bitmap.getHeight();
				int width = bitmap.getWidth();
				// Height scales by screen width over bitmap width to keep the aspect ratio. A 400
				// by 300 bitmap on a 1080-pixel-wide screen gives a ratio of 2.7 and a height of
				// 810.
				float normalVersionRation = (float) getResources()
						.getDisplayMetrics().widthPixels / (float) width;
				height = (int) (height * normalVersionRation);
				params.height = height;
				picImage.setLayoutParams(params);
				picGif.setLayoutParams(params);
				picImage.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bitmap));
			}

			@Override
			public void onBitmapFailed(Drawable arg0) {

			}
		});

		// The topic is looked up by the key "1_" plus the "pic_id" extra. On failure nothing is
		// done, so the list, talk button and share button stay unset.
		MoFangApplication.cyanSdk.loadTopic("1_" + getIntent().getStringExtra("pic_id"), "", "",
				10, 5, new CyanRequestListener<TopicLoadResp>() {

					@Override
					public void onRequestSucceeded(TopicLoadResp resp) {
						topicId = resp.topic_id;
						adapter = new MyCommentListAdapter(
								MovePicContentActivity.this, topicId);
						adapter.setHotComments(resp.hots);
						adapter.setComments(resp.comments);
						movePicCommentListView.setAdapter(adapter);
						// talk
						CommentUtil.setTalkButtonListener(mTalkImageView,
								MovePicContentActivity.this, topicId,
								editCommentPic, false);
						// share
						mShareImageView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Shares the description, a details-page URL built from
										// BASE_URL_HEAD and the "pic_id_head" extra, and the
										// picture URL, anchored on the new_content view with a
										// Handler on the main looper.
										MenuUtils
												.getinstenes()
												.initPopuWindows(
														MovePicContentActivity.this,
														getIntent()
																.getStringExtra(
																		"pic_desc"),
														Constant.BASE_URL_HEAD
																+ "m/detail/newsdetails.aspx?id="
																+ getIntent()
																		.getStringExtra(
																				"pic_id_head"),
														getIntent()
																.getStringExtra(
																		"pic_url"),
														findViewById(R.id.new_content),
														new Handler(
																getMainLooper()));
									}
								});

					}

					@Override
					public void onRequestFailed(CyanException arg0) {

					}
				});

		picDescView.setText(getIntent().getStringExtra("pic_desc"));
		// register
		registerReceiver(mPictureDownloadReceiver, new IntentFilter(
				"down_load_success"));
		// The download receiver is registered on the context and the comment receiver on
		// LocalBroadcastManager, and onDestroy must unregister each through the same one.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				sendCommentSuccessReceiver,
				new IntentFilter(CommentUtil.SEND_COMMENT_SUCCESS));
	}

	/**
	 * Returns the text after the last '/', so "a/b/c.gif" gives "c.gif". With no '/', lastIndexOf
	 * gives -1 and the whole string is returned.
	 */
	private String getFileName(String fileURL) {
		return fileURL.substring(fileURL.lastIndexOf('/') + 1);
	}

	BroadcastReceiver mPictureDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// The file is read from DOWNLOAD_PIC_PATH under picName, the same name passed with
				// the download request. An IOException only prints, and the progress bar keeps
				// showing.
				gifDrawable = new GifDrawable(new File(Constant.DOWNLOAD_PIC_PATH
						+ File.separator + picName));
				picGif.setBackgroundDrawable(gifDrawable);
				picGif.setVisibility(View.VISIBLE);
				loadGifBar.setVisibility(View.GONE);
				picImage.setVisibility(View.GONE);
				gifDrawable.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	BroadcastReceiver sendCommentSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the first page of 20 comments, replacing the list, then clears the input and
			// hides the keyboard. This relies on adapter, which exists only after loadTopic has
			// succeeded.
			MoFangApplication.cyanSdk.getTopicComments(topicId, 20, 1,
					new CyanRequestListener<TopicCommentsResp>() {

						@Override
						public void onRequestSucceeded(TopicCommentsResp resp) {
							adapter.setComments(resp.comments);
							editCommentPic.setText("");
							InputMethodManager imm = (InputMethodManager) editCommentPic
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editCommentPic.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}

						@Override
						public void onRequestFailed(CyanException arg0) {
						}
					});
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// picGif is nulled after its drawing cache is dropped. gifDrawable is set only once a GIF
		// has loaded, and it is recycled to free its native memory.
		if (picGif != null) {
			picGif.destroyDrawingCache();
			picGif = null;
		}
		if (gifDrawable != null) {
			gifDrawable.recycle();
		}
		unregisterReceiver(mPictureDownloadReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				sendCommentSuccessReceiver);
	}
}
