/*
 * Shows a dropdown popup of vertical text rows. addActionItem appends one row per ActionItem,
 * setOnActionItemClickListener sets where taps go, and show drops the popup below the anchor.
 */
package com.selnevo.app20.widget.actionview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup under an anchor view with one row per ActionItem; tapping a row closes the popup and
 * reports the row to the OnActionItemClickListener.
 */
public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	LinearLayout mTrack;
	OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context) {
		super(context);
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.VERTICAL);
		setContentView(mTrack);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		// Outside touches and focus let a tap outside the popup, or the Back key, close it.
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void addActionItem(final ActionItem action) {
		// The row's index at insertion time: the first row added reports pos 0, the second 1.
		final int pos = mTrack.getChildCount();
		Context context = mTrack.getContext();
		TextView row = new TextView(context);
		row.setText(action.getTitle());
		row.setTextColor(Color.WHITE);
		row.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		// 12 dp of padding converted to pixels: at density 2.0 this is 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is already closed by the time the listener runs.
				dismiss();
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
			}
		});
		mTrack.addView(row);
	}

	/** false: the popup appears without animation */
	public void mAnimateTrack(boolean animate) {
		// -1 selects the platform's default popup animation and 0 selects none.
		setAnimationStyle(animate ? -1 : 0);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
