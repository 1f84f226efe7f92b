/*
 * Supplies a ListView as the refreshable child, with the two hint rows as its non-selectable
 * header and footer. It judges the edges from the positions of the first and last visible
 * children. Its other public methods pass straight through to the ListView.
 */
package com.selnevo.app20.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新/上拉加载的 ListView。加载提示是列表的头尾行, 所以数据从 position 1 开始。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.addHeaderView(mHeaderLayout, null, false);
		listView.addFooterView(mFooterLayout, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		// An empty list counts as being at the top. Otherwise the first visible row must be the
		// header, not scrolled above the top padding.
		return lv.getFirstVisiblePosition() == 0
				&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		int count = lv.getChildCount();
		// getCount includes the header and footer, so the last position is the footer row. The
		// last child's bottom must also lie inside the bottom padding.
		return lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& (count == 0 || lv.getChildAt(count - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
