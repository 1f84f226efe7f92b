/*
 * Builds a bottom tab bar from the "content_item" DIY items and gives each ContentFragment the
 * search keyword. Each item that is shown, other than type "101", gets a tab button and a
 * ContentFragment with its type and the search title. All fragments are added hidden in one
 * transaction, and the first is then shown. Tapping a tab shows its fragment, hides the rest and
 * swaps the colors.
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
import com.selnevo.app20.fragment.ContentFragment;

import java.util.ArrayList;

/**
 * 搜索结果页面
 * 
 */
public class SearchResultActivity extends BaseActivity {
	/**
	 * A shared transaction field, reassigned before each commit.
	 */
	FragmentTransaction t;
	/**
	 * Sized to every parsed item, but filled only at indices 0 to buttons.size()-1. The trailing
	 * slots stay null when items are skipped.
	 */
	ContentFragment[] mSearchResultFragments;
	ArrayList<Button> buttons = new ArrayList<Button>();
	String titleString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		titleString = getIntent().getStringExtra("title");
		initBottom(this, (LinearLayout) findViewById(R.id.main_bottom));
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		setTitleTextView(R.string.search_result);
		MoFangApplication.getGaTracker().set("&cd", "搜索结果页面");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化底部按钮
	 * 
	 * @param context
	 */
	private void initBottom(FragmentActivity context, LinearLayout layout) {
		ArrayList<DIYItem> items = DIYItem.parseItemList(context,
				"content_item", "content",
				true, false);
		// An empty item list builds no tabs and no fragments.
		if (items.size() > 0) {
			View view;
			mSearchResultFragments = new ContentFragment[items.size()];
			t = context.getSupportFragmentManager().beginTransaction();
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < items.size(); i++) {
				// The index is the count of buttons before this one, so it is the tab's position
				// among shown items. For example, items [shown, hidden, shown] get indices 0 and
				// 1.
				final int index = buttons.size();
				DIYItem item = items.get(i);
				String type = item.getTypeString();
				if (item.isShow()
						&& (!item.getTypeString().equalsIgnoreCase("101"))) {
					view = inflater.inflate(R.layout.content_bottom_text, null);
					Button button = (Button) view.findViewById(R.id.button);
					// The tab label is element 2 of the bottomPicMap entry for the item's type.
					button.setText(MoFangApplication.bottomPicMap.get(item
							.getTypeString())[2]);
					buttons.add(button);
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					bundle.putString("title", titleString);
					mSearchResultFragments[index] = ContentFragment
							.newInstance(bundle);
					// Each fragment is added, attached and hidden in the shared transaction, which
					// is committed once after the loop.
					t.add(R.id.content, mSearchResultFragments[index]);
					t.attach(mSearchResultFragments[index]);
					t.hide(mSearchResultFragments[index]);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							t = context.getSupportFragmentManager()
									.beginTransaction();
							// k indexes both the fragment array and buttons, which both hold only
							// shown items, in tab order.
							for (int k = 0; k < buttons.size(); k++) {
								// The selected tab gets a white background with main_bottom text,
								// and every other tab gets the reverse.
								if (k == index) {
									t.show(mSearchResultFragments[k]);
									buttons.get(k).setBackgroundColor(
											Color.WHITE);
									buttons.get(k).setTextColor(
											getResources().getColor(
													R.color.main_bottom));
								} else {
									t.hide(mSearchResultFragments[k]);
									buttons.get(k).setBackgroundColor(
											getResources().getColor(
													R.color.main_bottom));
									buttons.get(k)
											.setTextColor(Color.WHITE);
								}
							}
							// commitAllowingStateLoss does not throw when a tab is tapped after
							// the activity's state has been saved.
							t.commitAllowingStateLoss();
						}
					});
					layout.addView(view, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1f));
				}
			}
			t.commitAllowingStateLoss();
			// The first fragment is shown in its own transaction, after the adds are committed.
			t = context.getSupportFragmentManager().beginTransaction();
			// Index 0 is the first shown tab, which is selected by default.
			t.show(mSearchResultFragments[0]);
			t.commitAllowingStateLoss();
			buttons.get(0).setBackgroundColor(Color.WHITE);
			buttons.get(0).setTextColor(
					getResources().getColor(R.color.main_bottom));
		}
	}

}
