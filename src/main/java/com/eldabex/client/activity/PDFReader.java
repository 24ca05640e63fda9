package com.eldabex.client.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.radaee.pdf.Document;

import java.io.File;
import java.io.IOException;

/**
 * PDF显示控件
 * <p>
 * Shows the document opened by OrderSignedActivity and OrderCheckMoneyUploadActivity (id
 * fpt_container in their layouts): a line with the file name and page count, then the pages one
 * below the other in a vertical scroll, drawn with android.graphics.pdf.PdfRenderer on Android 5.0
 * and later. Where the pages cannot be drawn only the line is shown.
 */
public class PDFReader extends LinearLayout {

	/** Pages are drawn at the view's width, so only the first few are drawn to bound memory. */
	private static final int MAX_PAGES = 10;

	private TextView tv_info;
	private LinearLayout ll_pages;

	public PDFReader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = dp(8);
		tv_info = new TextView(context);
		tv_info.setPadding(pad, pad, pad, pad);
		tv_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv_info.setTextColor(Color.parseColor("#333333"));
		tv_info.setText("文件加载中…");
		addView(tv_info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ScrollView scrollView = new ScrollView(context);
		ll_pages = new LinearLayout(context);
		ll_pages.setOrientation(VERTICAL);
		ll_pages.setPadding(pad, 0, pad, pad);
		scrollView.addView(ll_pages, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/**
	 * Shows doc in place of what was shown before.
	 *
	 * @param doc      the document after Document.Open; one that did not open shows a message
	 * @param b        the Radaee viewer's flag; this reader has no mode to switch, so it is unused
	 * @param listener called when the reader is tapped; null for none
	 */
	public void PDFOpen(Document doc, boolean b, View.OnClickListener listener) {
		if (listener != null) {
			setOnClickListener(listener);
		}
		ll_pages.removeAllViews();
		String path = doc == null ? null : doc.GetPath();
		if (path == null) {
			tv_info.setText("文件无法打开");
			return;
		}
		File file = new File(path);
		int count = showPages(file);
		if (count > MAX_PAGES) {
			tv_info.setText(file.getName() + "  共" + count + "页，显示前" + MAX_PAGES + "页");
		} else if (count > 0) {
			tv_info.setText(file.getName() + "  共" + count + "页");
		} else {
			tv_info.setText(file.getName());
		}
	}

	/**
	 * Adds one image per page to ll_pages and returns the page count, or 0 if the file cannot be
	 * rendered here.
	 */
	@TargetApi(21)
	private int showPages(File file) {
		if (Build.VERSION.SDK_INT < 21) {
			return 0;
		}
		int count = 0;
		ParcelFileDescriptor fd = null;
		PdfRenderer renderer = null;
		try {
			fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(fd);
			count = renderer.getPageCount();
			int width = ll_pages.getWidth() - ll_pages.getPaddingLeft() - ll_pages.getPaddingRight();
			if (width <= 0) {
				width = getResources().getDisplayMetrics().widthPixels - 2 * dp(8);
			}
			for (int i = 0; i < count && i < MAX_PAGES; i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				int height = (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth()));
				Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
				// Pages are drawn on a transparent bitmap; paper is white.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				ImageView iv = new ImageView(getContext());
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageBitmap(bitmap);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.topMargin = dp(8);
				ll_pages.addView(iv, lp);
			}
		} catch (IOException | RuntimeException | LinkageError e) {
			// Without a working renderer the pages are left out and the info line names the file.
			e.printStackTrace();
		} finally {
			if (renderer != null) {
				try {
					renderer.close();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			if (fd != null) {
				try {
					fd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return count;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
