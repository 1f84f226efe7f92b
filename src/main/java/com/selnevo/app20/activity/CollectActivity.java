/*
 * Shows the user's favourites as one HistoryFragment per shown content item, each created with the
 * "favrate" argument, behind a bar of text tabs. A click shows that tab's fragment and hides the
 * rest in one transaction, giving the selected button a white background with main_bottom text and
 * the others the reverse. The left title button closes the screen and the right one is hidden.
 */
package com.selnevo.app20.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.entity.DIYItem;
import com.selnevo.app20.fragment.HistoryFragment;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity {
	HistoryFragment[] mCollectFragments;
	FragmentTransaction t;
	/**
	 * Tab buttons in bar order; position k here matches mCollectFragments[k].
	 */
	ArrayList<Button> buttons = new ArrayList<Button>();

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.history_layout);

		// The right title button is hidden here; the left one only finishes the activity.
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});
		setTitleTextView(R.string.right_line12);
		initBottom(this, (LinearLayout) findViewById(R.id.main_bottom));

		// Sets the analytics screen name for later hits.
		MoFangApplication.getGaTracker().set("&cd", "我的收藏页面");
	}

	/**
	 * All fragments are added and hidden in one transaction, then the first is shown and its
	 * button highlighted. Fragments and buttons share the tab index; a hidden item adds neither.
	 */
	private void initBottom(final FragmentActivity activity,
			LinearLayout bottomLayout) {
		final ArrayList<DIYItem> items = DIYItem.parseItemList(activity,
				"content_item", "content", true, true);
		if (items.size() > 0) {
			mCollectFragments = new HistoryFragment[items.size()];
			t = activity.getSupportFragmentManager()
					.beginTransaction();
			LayoutInflater li = LayoutInflater.from(activity);
			for (int i = 0; i < items.size(); i++) {
				// Read before this item's button is added, so shown items take indices 0, 1, 2 in
				// order while hidden ones leave no gap.
				final int j = buttons.size();
				DIYItem diyItem = items.get(i);
				final String type = diyItem.getTypeString();
				if (diyItem.isShow()) {
					View mBottomView = li.inflate(R.layout.content_bottom_text,
							null);
					Button b = ((Button) mBottomView.findViewById(R.id.button));
					b.setText(MoFangApplication.bottomPicMap.get(diyItem
							.getTypeString())[2].intValue());
					this.buttons.add(b);

					mCollectFragments[j] = HistoryFragment.newInstance(type,
							"favrate");
					t.add(R.id.content, mCollectFragments[j]);
					t.attach(mCollectFragments[j]);
					t.hide(mCollectFragments[j]);

					mBottomView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							t = activity.getSupportFragmentManager()
									.beginTransaction();
							// Example: with two tabs, clicking tab 1 shows fragment 1 with a white
							// button and hides fragment 0 with a main_bottom button.
							for (int k = 0; k < buttons.size(); k++) {
								if (k == j) {
									t.show(mCollectFragments[k]);
									buttons.get(k).setBackgroundColor(
											Color.WHITE);
									buttons.get(k).setTextColor(
											getResources().getColor(
													R.color.main_bottom));

								} else {
									t.hide(mCollectFragments[k]);
									buttons.get(k).setBackgroundColor(
											getResources().getColor(
													R.color.main_bottom));
									buttons.get(k).setTextColor(Color.WHITE);
								}
							}
							t.commitAllowingStateLoss();
						}
					});

					bottomLayout
							.addView(mBottomView,
									new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT, 1));
				}
			}
			t.commitAllowingStateLoss();
			t = activity.getSupportFragmentManager().beginTransaction();
			t.show(mCollectFragments[0]);
			t.commitAllowingStateLoss();
			// The first button gets the selected styling directly, matching what a click on it
			// would set, since no click happens at startup.
			this.buttons.get(0).setBackgroundColor(Color.WHITE);
			this.buttons.get(0).setTextColor(
					getResources().getColor(R.color.main_bottom));
		}

	}
}
