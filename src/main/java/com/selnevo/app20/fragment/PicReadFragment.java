/*
 * One page of a picture viewer. The URL and type are stored in the fragment arguments and read
 * back in onCreateView. The image is loaded with Picasso into a zoomable PhotoView. For a gif, a
 * download is also requested under an MD5-based file name, and a "down_load_success" receiver
 * matches that name and swaps in an animated GifDrawable read from the download directory. Taps on
 * either view send PIC_CLICK_STRING as a global broadcast. The receiver is removed in
 * onDestroyView, and the gif is released in onDestroy.
 */
package com.selnevo.app20.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selnevo.app20.Constant;
import com.selnevo.app20.R;
import com.selnevo.app20.reciver.DownloadReciver;
import com.selnevo.app20.util.MD5Util;
import com.selnevo.app20.widget.photoview.PhotoView;
import com.selnevo.app20.widget.photoview.PhotoViewAttacher;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PicReadFragment extends Fragment {
	String picUrl;
	PhotoView photoView;
	View view;
	/**
	 * This action is sent with Context.sendBroadcast, not through LocalBroadcastManager, so
	 * listeners must register with a regular context.
	 */
	public static final String PIC_CLICK_STRING = "pic_click_string";
	String picType;
	GifImageView picGif;
	ProgressBar loadGifBar;
	GifDrawable gifDrawable;
	String picName;

	public static PicReadFragment newInstance(String picUrl, String picType) {
		PicReadFragment fragment = new PicReadFragment();
		fragment.picUrl = picUrl;
		fragment.picType = picType;
		// Also kept in the arguments, which the system hands back when it recreates the page.
		Bundle args = new Bundle();
		args.putString("picUrl", picUrl);
		args.putString("picType", picType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		picUrl = getArguments().getString("picUrl");
		picType = getArguments().getString("picType");
		view = inflater.inflate(R.layout.pic_read_item, null);
		photoView = (PhotoView) view.findViewById(R.id.pic_content);
		picGif = (GifImageView) view.findViewById(R.id.pic_gif);
		loadGifBar = (ProgressBar) view.findViewById(R.id.load_bar);
		if (!TextUtils.isEmpty(picUrl)) {
			// A URL ending in "gif" in any letter case overrides the passed type with ".gif".
			if (picUrl.toLowerCase().endsWith("gif")) picType = ".gif";
			// For example, a URL ending ".GIF" passed with type ".jpg" gets the name hash +
			// ".gif". A null picType with a non-gif URL yields the suffix "null".
			picName = MD5Util.getMD5String(picUrl) + picType;
			// gifs are downloaded to a file first and shown once the download finishes
			if (picUrl.toLowerCase().endsWith("gif")
					|| (picType != null && picType.equalsIgnoreCase(".gif"))) {
				loadGifBar.setVisibility(View.VISIBLE);
				DownloadReciver.sendDownLoadPicBoard(getActivity(), picName,
						picUrl);
			}
			// This also runs for gifs, so the PhotoView shows the placeholder or image until the
			// receiver hides it once the gif file is ready.
			Picasso.with(getActivity()).load(picUrl)
					.placeholder(R.drawable.picturebgs).into(photoView);
		}

		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				getActivity().sendBroadcast(new Intent(PIC_CLICK_STRING));
			}
		});
		picGif.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().sendBroadcast(new Intent(PIC_CLICK_STRING));
			}
		});
		// Each page registers its own receiver, which onDestroyView removes.
		getActivity().registerReceiver(mPictureDownloadReceiver,
				new IntentFilter("down_load_success"));
		return view;
	}

	BroadcastReceiver mPictureDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// With an empty URL, picName stays null and equalsIgnoreCase(null) is false, so the
			// broadcast is ignored. Broadcasts for other pages' pictures are skipped the same way.
			if (intent.getStringExtra("picName")
					.equalsIgnoreCase(picName)) {
				if (picName.toLowerCase().endsWith(".gif")) {
					try {
						// Expects the downloaded file at DOWNLOAD_PIC_PATH, a separator, then
						// picName.
						gifDrawable = new GifDrawable(new File(
								Constant.DOWNLOAD_PIC_PATH + File.separator
										+ picName));
						// The gif view is shown and the progress bar and PhotoView are hidden
						// before the animation starts.
						picGif.setBackgroundDrawable(gifDrawable);
						picGif.setVisibility(View.VISIBLE);
						loadGifBar.setVisibility(View.GONE);
						photoView.setVisibility(View.GONE);
						gifDrawable.start();
					} catch (IOException e) {
						// On a read failure, the progress bar stays visible and the PhotoView
						// keeps its image.
						e.printStackTrace();
					}
				} else {
					// Non-gif names only confirm the download with a toast; the displayed image is
					// unchanged.
					Toast.makeText(context, R.string.suceess,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the gif view reference, then recycles the drawable if the receiver ever created
		// one.
		if (picGif != null) {
			picGif.destroyDrawingCache();
			picGif = null;
		}
		if (gifDrawable != null) {
			gifDrawable.recycle();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Uses the same activity context that registered the receiver in onCreateView.
		getActivity().unregisterReceiver(mPictureDownloadReceiver);
	}
}
