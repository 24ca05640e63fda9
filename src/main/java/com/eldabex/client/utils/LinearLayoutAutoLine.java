/*
 * Lays out tag titles as TextViews in horizontal rows inside the container, starting a new row
 * when the next tag's measured width no longer fits. autoLine builds each item through addItemView
 * and calls resetTextViewMarginsRight to drop the trailing gap at the end of each row. When
 * clickable, a tap flips the tag's ischoice flag in the shared list, so callers read the selection
 * back from the same entities.
 */
package com.eldabex.client.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.EvaluateItemEntity;
import com.landelio.client.R;

import java.util.List;

/**
 * 评价内容换行处理
 * 
 */
public class LinearLayoutAutoLine {

	private Context context;
	private ViewGroup container = null;
	private List<EvaluateItemEntity> tags;
	final int itemMargins = 20; // Tag之间的间距
	final int lineMargins = 10; // 每行Tag的间距
	/**
	 * Makes autoLine run only once per instance, so a repeated call doesn't add the rows a second
	 * time.
	 */
	private boolean isFristTime = true;// 是否是第一次实例化
	private boolean isClickable = false;// 是否设置为可以点击

	public LinearLayoutAutoLine(Context context, ViewGroup container, List<EvaluateItemEntity> tags,boolean isClickable) {
		this.context = context;
		this.container = container;
		this.tags = tags;
		this.isClickable = isClickable;
	}

	public void autoLine() {
		if (isFristTime) {		
			isFristTime = false;
			// The container must already be measured; at width 0 no tag passes the fit test and
			// each one lands alone in its own row.
			int lineWidth = container.getMeasuredWidth() - container.getPaddingRight() - container.getPaddingLeft();
			// context must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			Paint textpaint = new Paint();
			TextView tmpTextView = (TextView) inflater.inflate(R.layout.textview_tiem, null);
			// The template item's horizontal padding is added to each measured text width to
			// estimate the item's full width.
			int pedding = tmpTextView.getCompoundPaddingLeft() + tmpTextView.getCompoundPaddingRight(); // 获取Padding值
			LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			listParams.setMargins(0, 0, itemMargins, 0);
			textpaint.setTextSize(tmpTextView.getTextSize());
			LinearLayout group = new LinearLayout(context);
			group.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT));
			group.setOrientation(LinearLayout.HORIZONTAL);
			container.addView(group);
			LinearLayout.LayoutParams listParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			listParams2.setMargins(0, lineMargins, 0, 0);
			int rowWidth = lineWidth;
			String text = "";
			float textLen = 0;
			for (int i = 0; i < tags.size(); i++) {
				text = tags.get(i).getTitle();
				textLen = textpaint.measureText(text);
				// E.g. with lineWidth 300 and pedding 20, a 100-px title needs 120 < 300, so it is
				// added and leaves (int)(300 - 120 + 0.5) - 20 = 160; a 150-px title then needs
				// 170, which doesn't fit, so it starts a new row and leaves 300 - 170 - 20 = 110.
				if (rowWidth > (pedding + textLen)) {
					addItemView(inflater, group, listParams, text, i);
				} else {
					// If the very first tag is wider than the line, the first row stays empty,
					// which is why this helper must accept a row with no children.
					resetTextViewMarginsRight(group);
					group = new LinearLayout(context);
					group.setLayoutParams(listParams2);
					group.setOrientation(LinearLayout.HORIZONTAL);
					addItemView(inflater, group, listParams, text, i);
					container.addView(group);
					rowWidth = lineWidth;
				}
				// The item margin is deducted only after placing an item, while the fit test above
				// compares without it.
				rowWidth = (int) (rowWidth- (pedding + textLen) + 0.5f ) - itemMargins ;
			}
			resetTextViewMarginsRight(group);
		}
	}

	private void resetTextViewMarginsRight(ViewGroup group) {
		TextView tempTextView = (TextView) group.getChildAt(group.getChildCount() - 1);
		// 空行没有子View
		if (tempTextView == null) {
			return;
		}
		// Swaps in margin-free params so the last item of a row carries no trailing right margin.
		tempTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addItemView(LayoutInflater inflater, ViewGroup group,	LinearLayout.LayoutParams listParams, String text, final int i) {
		final TextView tvItem = (TextView) inflater.inflate(R.layout.textview_tiem, null);
		tvItem.setText(text);
		if (isClickable) {
			tvItem.setOnClickListener(new View.OnClickListener() {
				
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onClick(View v) {
					// The current state is read from the entity in tags, not from the view; each
					// tap inverts it and switches background and text color to match.
					boolean isChoice = tags.get(i).isIschoice();
					// 如果已经被选中，则取消已经选中的状态
					if (isChoice) {
						tags.get(i).setIschoice(isChoice ? false: true);
						tvItem.setBackground(context.getResources().getDrawable(R.drawable.shape_line_gray_t));
						tvItem.setTextColor(context.getResources().getColor(R.color.textcolorsix));
					}else {
						tags.get(i).setIschoice(isChoice ? false: true);
						tvItem.setBackground(context.getResources().getDrawable(R.drawable.shape_line_theme_t));
						tvItem.setTextColor(context.getResources().getColor(R.color.theme));
					}
					
				}
			});
		}
		group.addView(tvItem, listParams);
	}
}
