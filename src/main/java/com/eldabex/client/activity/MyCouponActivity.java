/*
 * Shows three coupon lists as swipeable fragment pages, with a radio-button tab row and a sliding
 * cursor image underneath. Tapping a tab and swiping a page both go through setTabColor, which
 * recolours the labels and moves the pager, so the two controls stay in step. initCursor must run
 * before the page listener is built, because that listener reads offset and bmpW once when it is
 * created. currIndex holds the page the cursor was last animated to.
 */
package com.eldabex.client.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldabex.client.adapter.MyFragmentPagerAdapter;
import com.eldabex.client.fragment.CouponWSYFragment;
import com.eldabex.client.fragment.CouponYGQFragment;
import com.eldabex.client.fragment.CouponYSYFragment;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity {
	private Button back;
	private ViewPager viewPager;
	private List<Fragment> fList;
	private RadioGroup radioGroup;
	private RadioButton rb_wsy, rb_ysy, rb_ygq;
	private ImageView cursor;
	/**
	 * Left margin of the cursor inside one tab's width, in pixels; set by initCursor.
	 */
	private int offset = 0;
	/**
	 * Width in pixels of the scaled cursor bitmap.
	 */
	private int bmpW;
	/**
	 * Page index the cursor currently sits under; it is the start of the next slide animation.
	 */
	private int currIndex = 0;
	/**
	 * Number of tabs; the screen width is divided by this to size each tab's cursor slot.
	 */
	private int TabNum = 3;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_coupon);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initView();

	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		fList = new ArrayList<Fragment>();

		// The order of these adds fixes the page indices 0, 1 and 2 that setTabColor and the radio
		// buttons map to.
		fList.add(new CouponWSYFragment());
		fList.add(new CouponYSYFragment());
		fList.add(new CouponYGQFragment());

		viewPager = (ViewPager) findViewById(R.id.vp_contianer_t);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fList));
		// Keeps one page on each side of the current one alive, so when the middle page is shown
		// both of its neighbours stay loaded.
		viewPager.setOffscreenPageLimit(1);

		radioGroup = (RadioGroup) findViewById(R.id.rg_radioGroup);
		rb_wsy = (RadioButton) findViewById(R.id.rb_wsy);
		rb_ysy = (RadioButton) findViewById(R.id.rb_ysy);
		rb_ygq = (RadioButton) findViewById(R.id.rb_ygq);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_wsy:
					// Selecting a tab goes through setTabColor, which also switches the pager to
					// that page.
					setTabColor(0);
					break;
				case R.id.rb_ysy:
					setTabColor(1);
					break;
				case R.id.rb_ygq:
					setTabColor(2);
					break;

				default:
					break;
				}
			}
		});
		initCursor();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Distance the cursor moves per tab, computed once here; with a 1080-pixel screen,
			// bmpW 360 and offset 0 this is 360.
			int one = offset * 2 + bmpW;

			@Override
			public void onPageSelected(int index) {
				// Swiping recolours the labels and checks the matching radio button.
				setTabColor(index);
				// Checking the radio button fires the checked-change listener, which calls
				// setTabColor again with the same index and so asks for the page already shown.
				radioGroup.check(index == 0 ? R.id.rb_wsy : index == 1 ? R.id.rb_ysy : R.id.rb_ygq);
				// Slides from the old tab to the new one; going from page 0 to page 2 with one =
				// 360 moves the cursor from x 0 to x 720.
				Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
				// Stored only after the animation is built, because the animation's start position
				// uses the old index.
				currIndex = index;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
			}

			@Override
			public void onPageScrollStateChanged(int paramInt) {
			}
		});
	}

	private void initCursor() {
		cursor = (ImageView) findViewById(R.id.iv_view);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int bmpH = BitmapFactory.decodeResource(getResources(), R.drawable.pager).getHeight();
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.pager);
		// Scales the drawable to exactly one tab's width while keeping its own height.
		Bitmap bitmap = zoomImg(bm, screenW / TabNum, bmpH);
		bmpW = bitmap.getWidth();
		cursor.setImageBitmap(bitmap);
		// Centres the cursor in the first tab slot: for 1080 / 3 = 360 and bmpW 360 the offset is
		// (360 - 360) / 2 = 0.
		offset = (screenW / TabNum - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// Shifts the drawn bitmap right by offset so it starts under the first tab.
		cursor.setImageMatrix(matrix);
	}

	/**
	 * 图片缩放
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Width and height scale independently, so the aspect ratio is not kept: a 120x10 image
		// asked for at 360x10 gets factors 3.0 and 1.0.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		// Passing filter true smooths the scaled pixels; the result's size is the source size
		// times the two factors.
		return newbm;
	}

	/**
	 * Highlights the label at index with textcolorthree, greys the other two with textcolornine,
	 * and shows that page; any index outside 0 to 2 does nothing.
	 */
	private void setTabColor(int index) {
		switch (index) {
		case 0:
			rb_wsy.setTextColor(getResources().getColor(R.color.textcolorthree));
			rb_ysy.setTextColor(getResources().getColor(R.color.textcolornine));
			rb_ygq.setTextColor(getResources().getColor(R.color.textcolornine));
			viewPager.setCurrentItem(0);
			break;
		case 1:
			rb_wsy.setTextColor(getResources().getColor(R.color.textcolornine));
			rb_ysy.setTextColor(getResources().getColor(R.color.textcolorthree));
			rb_ygq.setTextColor(getResources().getColor(R.color.textcolornine));
			viewPager.setCurrentItem(1);
			break;

		case 2:
			rb_wsy.setTextColor(getResources().getColor(R.color.textcolornine));
			rb_ysy.setTextColor(getResources().getColor(R.color.textcolornine));
			rb_ygq.setTextColor(getResources().getColor(R.color.textcolorthree));
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}
}
