/*
 * Lets the user open a red bag and view its amount. Tapping the image asks the presenter for one,
 * using the current user id from MyApplication. When loadingResult is called, it shows the amount
 * in a centred popup or shows the message in a tips dialog. The popup is created on the first
 * successful result and reused after that. Both the page's link and the popup's link open
 * MyGuiBiActivity through the same onClick handler.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldabex.client.Entity.GuibiEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IRedBagView;
import com.eldabex.client.presenter.RedBagPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.List;

public class RedBagActivity extends BaseActivity implements OnClickListener, IRedBagView {

	private Button back;
	private ImageView iv_chai;
	private TextView tv_look_g;
	private PopupWindow popupWindow;
	private View popupView;

	/**
	 * Created in initView, which onCreate runs before any click listener is attached, so clicks
	 * always find it set.
	 */
	private RedBagPresenter presenter = null;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_red_bag);
		initView();
	}

	private void initView() {
		// The window's decor view, passed as the popup's parent.
		view = getWindow().getDecorView();
		presenter = new RedBagPresenter(this, this);
		back = (Button) findViewById(R.id.back);
		iv_chai = (ImageView) findViewById(R.id.iv_chai);
		tv_look_g = (TextView) findViewById(R.id.tv_look_g);

		back.setOnClickListener(this);
		iv_chai.setOnClickListener(this);
		tv_look_g.setOnClickListener(this);
	}
	
	/**
	 * parentView only anchors showAtLocation. On first use the size is taken from the display: 80%
	 * of the width and 70% of the height, truncated to int. For example, 1080x1920 gives 864x1344.
	 */
	private void showRedBagPopupWindow(View parentView ,String amt) {
		// The popup is built once and reused; the amount text is written on every call.
		if (popupWindow == null) {
			popupView = LayoutInflater.from(this).inflate(
					R.layout.pop_redbag_win, null);
			TextView tv_amt = (TextView) popupView.findViewById(R.id.tv_amt);
			TextView tv_look = (TextView) popupView.findViewById(R.id.tv_look);
			tv_amt.setText(amt);
			tv_look.setOnClickListener(this);
			
			popupWindow = new PopupWindow(this);
	        
			
			// 设置背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(popupView);
			
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = (int) (wm.getDefaultDisplay().getWidth()*0.8);
			int height = (int) (wm.getDefaultDisplay().getHeight()*0.7);
			popupWindow.setWidth(width);
			popupWindow.setHeight(height);

			popupWindow.update();
		}
		((TextView) popupView.findViewById(R.id.tv_amt)).setText(amt);

		// 设置弹出窗体的动画
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// 显示弹出窗体
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.iv_chai:
			if (presenter != null) {
				presenter.getRedBag(MyApplication.getInstance().getUserid());
			}
			break;
		case R.id.tv_look_g:
		// tv_look belongs to the popup layout and gets this listener in showRedBagPopupWindow, so
		// both links lead to the same screen.
		case R.id.tv_look:
			ActivityUtil.next(RedBagActivity.this, MyGuiBiActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void loadingResult(boolean result, String amt, String msg) {
		if (result) {
			// A success whose amount is null, or for which get2Double returns null, falls back to
			// the message dialog, just as a failure does.
			if (amt != null && StringUtils.get2Double(amt) != null) {
				showRedBagPopupWindow(view , StringUtils.get2Double(amt));
			}else {
				showTipsDialog(msg);
			}
		}else {
			showTipsDialog(msg);
		}
	}

	/**
	 * The dialog's only button has no listener, so it just closes the dialog.
	 */
	private void showTipsDialog(String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
		.setNegativeButton("确定", null).show();
	}

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void dissmissProgress() {
		dismissProgressDialog();
	}

	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}

	/**
	 * Left empty: this screen has no use for the coin list that IRedBagView also delivers.
	 */
	@Override
	public void loadingGuibiResult(List<GuibiEntity> data, String coin) {
		
	}

}
