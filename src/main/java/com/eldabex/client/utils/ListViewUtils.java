package com.eldabex.client.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让嵌在 ScrollView 里的 ListView 显示全部行
 */
public class ListViewUtils {

	/**
	 * 把 ListView 的高度设为所有行高、分隔线之和，再加 extraDp（dp）。
	 */
	public static void setListViewHeight(ListView listView, Context context, int extraDp) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		int count = adapter == null ? 0 : adapter.getCount();
		int width = listView.getWidth();
		int widthSpec = width > 0
				? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item == null) {
				continue;
			}
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			totalHeight += item.getMeasuredHeight();
		}
		if (count > 1) {
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
		if (context != null && extraDp != 0) {
			totalHeight += DptopxUtils.dip2px(context, extraDp);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		} else {
			params.height = totalHeight;
		}
		listView.setLayoutParams(params);
	}
}
