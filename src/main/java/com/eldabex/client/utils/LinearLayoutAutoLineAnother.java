/*
 * Lays out read-only evaluation tags as TextViews in horizontal rows inside the container,
 * wrapping to a new row when the next label's measured width doesn't fit. Each label is the title,
 * two spaces and the tag count, and its background depends on the tag's pointtype. Unlike the
 * clickable variant, the items take no clicks.
 */
package com.eldabex.client.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.EvaluateInfoItemEntity;
import com.landelio.client.R;

import java.util.List;

/**
 * 评价显示的换行处理
 * 
 */
public class LinearLayoutAutoLineAnother {

	private Context context;
	private ViewGroup container = null;
	private List<EvaluateInfoItemEntity> tags;
	final int itemMargins = 20; // Tag之间的间距
	final int lineMargins = 10; // 每行Tag的间距
	/**
	 * Guards autoLine so the rows are built only on the first call and never added twice.
	 */
	private boolean isFristTime = true;

	public LinearLayoutAutoLineAnother(Context context, ViewGroup container,
			List<EvaluateInfoItemEntity> tags) {
		this.context = context;
		this.container = container;
		this.tags = tags;
	}

	public void autoLine() {
		if (isFristTime) {
			isFristTime = false;
			// Needs a measured container; at width 0 every item ends up alone in its own row.
			int lineWidth = container.getMeasuredWidth()
					- container.getPaddingRight() - container.getPaddingLeft();
			// Throws ClassCastException unless context is an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			Paint textpaint = new Paint();
			TextView tmpTextView = (TextView) inflater.inflate(
					R.layout.textview_tiem, null);
			int pedding = tmpTextView.getCompoundPaddingLeft()
					+ tmpTextView.getCompoundPaddingRight(); // 获取Padding值
			LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			listParams.setMargins(0, 0, itemMargins, 0);
			textpaint.setTextSize(tmpTextView.getTextSize());
			LinearLayout group = new LinearLayout(context);
			group.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,

					LinearLayout.LayoutParams.WRAP_CONTENT));
			group.setOrientation(LinearLayout.HORIZONTAL);
			container.addView(group);
			LinearLayout.LayoutParams listParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			listParams2.setMargins(0, lineMargins, 0, 0);
			int rowWidth = lineWidth;
			String text = "";
			float textLen = 0;
			for (int i = 0; i < tags.size(); i++) {
				text = tags.get(i).getTitle()+"  "+tags.get(i).getTagcount();
				// The full label, count included, decides the wrapping; e.g. title "A" with count
				// 3 is measured as "A  3".
				textLen = textpaint.measureText(text);
				if (rowWidth > (pedding + textLen)) {// 当前行排列下还可以容纳
					addItemView(inflater, group, listParams, text, i);
				} else {// 需要换行
					resetTextViewMarginsRight(group);
					group = new LinearLayout(context);
					group.setLayoutParams(listParams2);
					group.setOrientation(LinearLayout.HORIZONTAL);
					addItemView(inflater, group, listParams, text, i);
					container.addView(group);
					rowWidth = lineWidth;
				}
				// E.g. with 300 px free, pedding 20 and an 80-px label, 300 > 100 keeps it on the
				// row and leaves (int)(300 - 100 + 0.5) - 20 = 180 for the next item.
				rowWidth = (int) (rowWidth- (pedding + textLen) + 0.5f ) - itemMargins ;
			}
			// Drops the right margin of the last item in the final row, which the loop's wrap
			// branch never reaches.
			resetTextViewMarginsRight(group);
		}
	}

	private void resetTextViewMarginsRight(ViewGroup group) {
		TextView tempTextView = (TextView) group.getChildAt(group
				.getChildCount() - 1);
		// 空行没有子View
		if (tempTextView == null) {
			return;
		}
		tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addItemView(LayoutInflater inflater, ViewGroup group,
			LinearLayout.LayoutParams listParams, String text, int i) {
		final TextView tvItem = (TextView) inflater.inflate(R.layout.textview_tiem, null);
		tvItem.setText(text);

		// pointtype 1 uses shape_line_gray_t; every other value falls through to shape_gray_t.
		if (tags.get(i).getPointtype() == 1) {
			tvItem.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.shape_line_gray_t));
		} else {
			tvItem.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.shape_gray_t));
		}

		group.addView(tvItem, listParams);
	}
}
