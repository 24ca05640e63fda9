/*
 * Builds and shows four lazily created popup windows for a payment flow: a failure notice, a
 * success notice, a confirmation notice and a payment-method chooser. Each show method inflates
 * its layout and builds its PopupWindow on the first call, then reuses it. The host activity is
 * dimmed to 0.4 alpha while a popup is up and restored to full alpha when it is dismissed. The
 * three notices report their dismissal to the IPayPopupWindowView with a status code, while the
 * chooser reports the picked method through OnChoiceItem. The static getOut helper pulls the
 * out_trade_no value from a payment result string.
 */
package com.eldabex.client.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.client.interfaces.IPayPopupWindowView;
import com.eldabex.client.utils.MathExtend;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

public class PayPopupWindow {

	private Context context;
	/**
	 * Each window is null until its show method first runs and is then kept for later calls, so
	 * each layout is inflated once per instance.
	 */
	private PopupWindow popupWindow_fail, popupWindow_succeed,
			popupWindow_confirm, popupWindow_pay;
	private View popupView_fail, popupView_succeed, popupView_confirm,
			popupView_pay;
	/**
	 * Receives both the dismissal codes and the chosen payment type.
	 */
	private IPayPopupWindowView mView;
	private Button bt_sure, bt_cancel;
	/**
	 * Set when the chooser is first built, which happens before any path into setYE or the click
	 * handler can reach them.
	 */
	private RadioButton rb_zfb, rb_wx, rb_ye;
	private TextView tv_ye;
	private RelativeLayout rl_zfb, rl_wx, rl_ye;

	/**
	 * The context is later cast to Activity by backgroundAlpha, so it must be an Activity
	 * instance.
	 */
	public PayPopupWindow(Context context, IPayPopupWindowView view) {
		this.context = context;
		this.mView = view;
	}

	/**
	 * 获取单号
	 * 
	 * @param resultInfo
	 * @return
	 */
	public static String getOut(String resultInfo) {

		// The first &-separated segment that contains out_trade_no anywhere is used, even if that
		// text appears only inside a value.
		String[] res = resultInfo.split("&");
		for (String s : res) {
			if (s.contains("out_trade_no")) {
				// Quotes are stripped before splitting on =, so a segment out_trade_no="A123"
				// yields A123.
				String[] out = s.replaceAll("\"", "").split("=");
				return out[out.length - 1];
			}
		}
		// Returned when no segment mentions the key; a null resultInfo instead throws
		// NullPointerException at the split.
		return null;

	}

	/**
	 * 显示支付失败PopupWindow
	 * 
	 * @param parentView
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow_fail(View parentView) {

		// The first call inflates and configures the window, while later calls only dim, so every
		// show ends with the background at 0.4 alpha.
		if (popupWindow_fail == null) {
			popupView_fail = LayoutInflater.from(context).inflate(
					R.layout.pay_fail, null);
			Button bt_konw = (Button) popupView_fail
					.findViewById(R.id.bt_konw);
			bt_konw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow_fail.isShowing()) {
						popupWindow_fail.dismiss();
					}
				}
			});
			popupWindow_fail = new PopupWindow(context);
			// The empty BitmapDrawable gives the window a background, which older PopupWindow
			// versions need before an outside touch or the back key can dismiss it.
			popupWindow_fail.setBackgroundDrawable(new BitmapDrawable());
			backgroundAlpha(0.4f);
			popupWindow_fail.setContentView(popupView_fail);
			popupWindow_fail.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow_fail.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow_fail.update();
		} else {
			backgroundAlpha(0.4f);
		}
		// The listener is set again on every show, replacing the previous one, and restores full
		// alpha on dismissal.
		popupWindow_fail.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
				// Code -1 identifies the failure notice, while success reports 0 and confirmation
				// -2, so one callback can tell the three apart.
				mView.OnPopupWindowDismiss(-1);
			}
		});
		// Shown centered over the window that holds parentView.
		popupWindow_fail.showAtLocation(parentView, Gravity.CENTER, 0, 0);

	}

	/**
	 * 显示支付成功PopupWindow
	 * 
	 * @param parentView
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow_succeed(View parentView) {

		if (popupWindow_succeed == null) {
			popupView_succeed = LayoutInflater.from(context).inflate(
					R.layout.pay_successd, null);
			Button bt_konw = (Button) popupView_succeed
					.findViewById(R.id.bt_konw);
			bt_konw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow_succeed.isShowing()) {
						popupWindow_succeed.dismiss();
					}
				}
			});
			popupWindow_succeed = new PopupWindow(context);
			popupWindow_succeed.setBackgroundDrawable(new BitmapDrawable());
			backgroundAlpha(0.4f);
			popupWindow_succeed.setContentView(popupView_succeed);
			popupWindow_succeed.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow_succeed.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow_succeed.update();
		} else {
			backgroundAlpha(0.4f);
		}
		popupWindow_succeed.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
				mView.OnPopupWindowDismiss(0);
			}
		});
		popupWindow_succeed.showAtLocation(parentView, Gravity.CENTER, 0, 0);

	}

	/**
	 * 显示支付确认PopupWindow
	 * 
	 * @param parentView
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow_confirm(View parentView) {

		if (popupWindow_confirm == null) {
			popupView_confirm = LayoutInflater.from(context).inflate(
					R.layout.pay_confirm, null);
			Button bt_konw = (Button) popupView_confirm
					.findViewById(R.id.bt_konw);
			bt_konw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow_confirm.isShowing()) {
						popupWindow_confirm.dismiss();
					}
				}
			});
			popupWindow_confirm = new PopupWindow(context);
			popupWindow_confirm.setBackgroundDrawable(new BitmapDrawable());
			backgroundAlpha(0.4f);
			popupWindow_confirm.setContentView(popupView_confirm);
			popupWindow_confirm.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow_confirm.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow_confirm.update();
		} else {
			backgroundAlpha(0.4f);
		}
		popupWindow_confirm.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
				mView.OnPopupWindowDismiss(-2);
			}
		});
		popupWindow_confirm.showAtLocation(parentView, Gravity.CENTER, 0, 0);

	}

	/**
	 * 
	 * 设置窗口透明度
	 * 
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole host activity window: 0.4 dims it behind a popup and 1.0
		// restores it.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * Dismisses each popup that has been built; a notice that is showing fires its dismiss
	 * listener, so it still reports its code and alpha returns to 1.0.
	 */
	public void dismiss() {
		if (popupWindow_confirm != null) {
			popupWindow_confirm.dismiss();
		}
		if (popupWindow_fail != null) {
			popupWindow_fail.dismiss();
		}
		if (popupWindow_succeed != null) {
			popupWindow_succeed.dismiss();
		}
		if (popupWindow_pay != null) {
			popupWindow_pay.dismiss();
		}
	}

	/**
	 * 显示支付方式对话框
	 * 
	 * 
	 * @param parentView
	 * @param ye
	 *            余额
	 * @param Mon
	 *            消费金额
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow_pay(View parentView, String ye,
			final String Mon, boolean isVisible) {

		if (popupWindow_pay == null) {
			popupView_pay = LayoutInflater.from(context).inflate(
					R.layout.pay_ways, null);

			rb_zfb = (RadioButton) popupView_pay.findViewById(R.id.rb_zfb);
			rb_wx = (RadioButton) popupView_pay.findViewById(R.id.rb_wx);
			rb_ye = (RadioButton) popupView_pay.findViewById(R.id.rb_ye);
			bt_sure = (Button) popupView_pay.findViewById(R.id.bt_sure);
			bt_cancel = (Button) popupView_pay.findViewById(R.id.bt_cancel);
			tv_ye = (TextView) popupView_pay.findViewById(R.id.tv_ye);

			rl_zfb = (RelativeLayout) popupView_pay.findViewById(R.id.rl_zfb);
			rl_wx = (RelativeLayout) popupView_pay.findViewById(R.id.rl_wx);
			rl_ye = (RelativeLayout) popupView_pay.findViewById(R.id.rl_ye);

			rb_zfb.setOnClickListener(new myOnclickListener());
			rb_wx.setOnClickListener(new myOnclickListener());
			rb_ye.setOnClickListener(new myOnclickListener());
			bt_sure.setOnClickListener(new myOnclickListener());
			bt_cancel.setOnClickListener(new myOnclickListener());

			// Balance row visibility is applied only here, when the chooser is built, so isVisible
			// has no effect on later calls.
			if (isVisible) {
				rl_ye.setVisibility(View.VISIBLE);
			} else {
				rl_ye.setVisibility(View.GONE);
			}

			popupWindow_pay = new PopupWindow(context);
			popupWindow_pay.setBackgroundDrawable(new BitmapDrawable());
			backgroundAlpha(0.4f);

			popupWindow_pay.setFocusable(true);// /监听物理按键，设置其为false代表不监听各种物理按键，包括back和menu
			popupWindow_pay.setTouchable(true);
			// With outside touches ignored, the chooser closes only through its two buttons or the
			// back key.
			popupWindow_pay.setOutsideTouchable(false);

			popupWindow_pay.setContentView(popupView_pay);
			popupWindow_pay.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow_pay.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow_pay.update();

		} else {
			backgroundAlpha(0.4f);
		}
		// Recomputed on every show, so the balance text and whether the balance option can be
		// picked follow the latest ye and Mon.
		setYE(ye, Mon);
		// Unlike the notices, the chooser sends no code on dismissal; its result arrives through
		// OnChoiceItem instead.
		popupWindow_pay.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
		popupWindow_pay.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to the bottom edge and as wide as the parent.
		popupWindow_pay.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 重置余额
	 * @param ye
	 * @param Mon
	 */
	private void setYE(String ye, String Mon){
		// A null or empty balance is treated as 0.00.
		String mYe="0.00";
		if (!StringUtils.isEmpty(ye)) {
			mYe=ye;
		}
		// Without an amount, the balance option is disabled outright because there is nothing to
		// check it against.
		if (StringUtils.isEmpty(Mon)) {
			tv_ye.setText(mYe);
			rb_ye.setChecked(false);
			rb_ye.setClickable(false);
			rl_ye.setClickable(false);
		}else {
			// The difference comes back as a string and is parsed below. For example, a balance of
			// 10.00 against an amount of 12.50 gives -2.50, so the option is disabled and the
			// insufficient-balance note is appended. An amount of 8.00 gives 2.00, which leaves it
			// selectable.
			String sub = MathExtend.subtract(mYe, Mon);		
			if (Double.parseDouble(sub)<0) {
				tv_ye.setText(mYe+"(余额不足)");
				rb_ye.setChecked(false);
				rb_ye.setClickable(false);
				rl_ye.setClickable(false);
			}else {
				tv_ye.setText(mYe);
				// rb_ye is unchecked on every path, so reopening the chooser clears a previous
				// balance choice while the other two options keep their checked state.
				rb_ye.setChecked(false);
				rb_ye.setClickable(true);
				rl_ye.setClickable(true);
			}
			
		}
	}

	/**
	 * One handler class serves all five controls and dispatches on view id; each control gets its
	 * own instance, but none holds state.
	 */
	private class myOnclickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_sure:
				// The chooser closes before the selection is checked, so pressing confirm with
				// nothing chosen shows the toast and still closes it.
				if (popupWindow_pay != null && popupWindow_pay.isShowing()) {
					popupWindow_pay.dismiss();
				}
				if (!rb_zfb.isChecked() && !rb_wx.isChecked()
						&& !rb_ye.isChecked()) {
					Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 0: 支付宝, 1: 微信, 2: 余额
					int type = -1;
					// Because the radio cases below keep at most one option checked, exactly one
					// of these branches matches.
					if (rb_zfb.isChecked()) {
						type = 0;
					} else if (rb_wx.isChecked()) {
						type = 1;
					} else if (rb_ye.isChecked()) {
						type = 2;
					}
					mView.OnChoiceItem(type);
				}
				break;
			case R.id.rb_zfb:
				// Each radio case clears the other two buttons and highlights only its own row,
				// which keeps the three options mutually exclusive.
				if (rb_wx.isChecked()) {
					rb_wx.setChecked(false);
				}
				if (rb_ye.isChecked()) {
					rb_ye.setChecked(false);
				}
				rb_zfb.setChecked(true);
				rl_zfb.setBackgroundResource(R.drawable.shape_line_theme);
				rl_wx.setBackgroundResource(R.drawable.shape_line_gray);
				rl_ye.setBackgroundResource(R.drawable.shape_line_gray);
				break;
			case R.id.rb_wx:
				if (rb_zfb.isChecked()) {
					rb_zfb.setChecked(false);
				}
				if (rb_ye.isChecked()) {
					rb_ye.setChecked(false);
				}
				rb_wx.setChecked(true);
				rl_zfb.setBackgroundResource(R.drawable.shape_line_gray);
				rl_wx.setBackgroundResource(R.drawable.shape_line_theme);
				rl_ye.setBackgroundResource(R.drawable.shape_line_gray);
				break;
			case R.id.rb_ye:
				if (rb_zfb.isChecked()) {
					rb_zfb.setChecked(false);
				}
				if (rb_wx.isChecked()) {
					rb_wx.setChecked(false);
				}
				rb_ye.setChecked(true);
				rl_zfb.setBackgroundResource(R.drawable.shape_line_gray);
				rl_wx.setBackgroundResource(R.drawable.shape_line_gray);
				rl_ye.setBackgroundResource(R.drawable.shape_line_theme);
				break;
			// Cancel closes the chooser without calling mView.
			case R.id.bt_cancel:
				if (popupWindow_pay != null && popupWindow_pay.isShowing()) {
					popupWindow_pay.dismiss();
				}
				break;

			default:
				break;
			}
		}
	}

}
