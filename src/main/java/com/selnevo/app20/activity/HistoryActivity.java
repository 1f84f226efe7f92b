/*
 * Builds a bottom tab bar of history lists from the "content_item" configuration: one button and
 * one HistoryFragment for each shown content type, skipping type "101". All fragments are added to
 * one container and hidden in a single transaction. Each tab click then begins a new transaction
 * that shows its own fragment, hides the rest and swaps the button colours. The field t holds
 * whichever transaction was begun most recently and is reassigned on every click.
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

public class HistoryActivity extends BaseActivity {

	HistoryFragment[] mHistoryFragments;
	FragmentTransaction t;
	/**
	 * Holds the tab buttons in the same order as mHistoryFragments, so index k in one matches
	 * index k in the other.
	 */
	ArrayList<Button> buttons = new ArrayList<Button>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_layout);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		setTitleTextView(R.string.right_line7);
		initBottom(this, (LinearLayout) findViewById(R.id.main_bottom));
		MoFangApplication.getGaTracker().set("&cd","浏览历史页面");
	}

	private void initBottom(final FragmentActivity context,
			LinearLayout bottomLayout) {
		 final ArrayList<DIYItem> items = DIYItem.parseItemList(context,
		 "content_item", "content", true, false);
		// With no items the bar stays empty and no fragments are made.
		if (items.size() > 0) {
			// Fragments fill the array from slot 0 in tab order; items that are not shown, or are type
			// "101", leave null slots at the end.
			mHistoryFragments = new HistoryFragment[items.size()];
			t = context.getSupportFragmentManager().beginTransaction();
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < items.size(); i++) {
				// j keeps this item's tab index for the click listener, which runs after the loop
				// ends.
				final int j = buttons.size();
				DIYItem diyItem = items.get(i);
				String typeString = diyItem.getTypeString();
				if (diyItem.isShow()) {

					if (diyItem.getTypeString().equalsIgnoreCase("101")) {
						// type "101" gets no history tab
					} else {
						View view = inflater.inflate(
								R.layout.content_bottom_text, null);
						Button button = (Button) view
								.findViewById(R.id.button);
						// The label is element 2 of this type's entry in bottomPicMap, used as a
						// string resource id.
						button.setText(MoFangApplication.bottomPicMap.get(diyItem.getTypeString())[2].intValue());
						buttons.add(button);
						mHistoryFragments[j] = HistoryFragment.newInstance(
								typeString, "history");
						// Every fragment is added and then hidden up front, so switching tabs only
						// toggles visibility instead of adding or replacing fragments.
						t.add(R.id.content, mHistoryFragments[j]);
						t.attach(mHistoryFragments[j]);
						t.hide(mHistoryFragments[j]);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								t = context.getSupportFragmentManager()
										.beginTransaction();
								// Looping to buttons.size() rather than the array length visits
								// only the filled slots.
								for (int k = 0; k < buttons.size(); k++) {
									if (k == j) {
										t.show(mHistoryFragments[k]);
										buttons.get(k).setBackgroundColor(
												Color.WHITE);
										buttons.get(k).setTextColor(
												getResources().getColor(
														R.color.main_bottom));
									} else {
										t.hide(mHistoryFragments[k]);
										buttons.get(k).setBackgroundColor(
												getResources().getColor(
														R.color.main_bottom));
										buttons.get(k).setTextColor(
												Color.WHITE);
									}
								}
								// commitAllowingStateLoss lets the switch go through even after
								// the activity's state has been saved, where commit would throw.
								t.commitAllowingStateLoss();
							}
						});

						bottomLayout.addView(view, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
					}
				}
			}
			// The setup is committed before a separate transaction shows the first tab, which
			// index 0 holds.
			t.commitAllowingStateLoss();
			t = context.getSupportFragmentManager().beginTransaction();
			t.show(mHistoryFragments[0]);
			t.commitAllowingStateLoss();
			// The first tab gets the selected colours, a white background with main_bottom text,
			// the same ones a click on it would set.
			buttons.get(0).setBackgroundColor(Color.WHITE);
			buttons.get(0).setTextColor(
					getResources().getColor(R.color.main_bottom));
		}
	}

}
