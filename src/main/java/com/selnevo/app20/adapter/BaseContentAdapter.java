/*
 * Contract for paged content adapters: setData replaces everything for page one, addData appends a
 * page, and getData returns the current list.
 */
package com.selnevo.app20.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 内容列表(新闻、图片、视频、段子、收藏图片)的 Adapter: 整页替换或追加一页。
 */
public abstract class BaseContentAdapter extends BaseAdapter {

	public abstract ArrayList<?> getData();

	/** 替换全部数据 (第1页) */
	public abstract void setData(ArrayList<?> data);

	/** 追加下一页 */
	public abstract void addData(ArrayList<?> data);
}
