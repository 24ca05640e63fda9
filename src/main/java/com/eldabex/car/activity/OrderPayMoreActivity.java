/*
 * Lists the current user's unpaid orders and pays for a chosen subset of them in one go.
 * PayPresenter loads the orders into daiJieDanList, and row ticks or the bulk popup (all, invert,
 * cancel) keep selectList and each entity's checked flag in step, with CountMoney showing the
 * summed amount. Paying opens a bottom popup to pick rb_zfb or rb_wx. On the zfb path the Pay
 * helper holds mHandler: its check branch starts payFor_zfb.pay, and its pay branch calls
 * CheckPay, which sends the selected order ids to the presenter, whose answer returns through
 * loadingResult. The wx path fetches signed parameters over HTTP and hands a PayReq to IWXAPI.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.MyMoneyAdapter;
import com.eldabex.client.pay.Pay;
import com.eldabex.client.pay.PayResult;
import com.eldabex.client.pay.Util;
import com.eldabex.client.presenter.PayPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.view.PayView;
import com.eldabex.client.widget.xlistview.XListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own list listener, presenter view, click listener and row-check callback, so every
 * callback below lands on this activity's shared fields.
 */
public class OrderPayMoreActivity extends BaseActivity implements XListView.IXListViewListener, PayView, View.OnClickListener, MyMoneyAdapter.OnShowItemClickListener {
	private Button back;
	private TextView tv_count_money;
	private TextView tv_to_pay;
	private ImageView iv_more;
	private XListView ll_myReceived;
	private LinearLayout opreateView;
	private RelativeLayout rootView;
	private MyMoneyAdapter adapter = null;
	/**
	 * Backing list owned by the adapter; loadingPayData refills it in place, so the adapter never
	 * needs a new reference.
	 */
	private List<PayEntity> daiJieDanList = new ArrayList<PayEntity>();
	/**
	 * Subset of daiJieDanList whose entries are checked; CountMoney sums it and CheckPay joins its
	 * order ids, and every add below is guarded by contains so no entry appears twice.
	 */
	private List<PayEntity> selectList = new ArrayList<PayEntity>();
	private PayPresenter preseter = null;

	/**
	 * Inflated but never attached here; it only serves as the anchor for the Pay helper's success,
	 * confirm and fail popups.
	 */
	private View view;
	private PopupWindow popupWindow;
	private View popupView;
	private TextView tv_choice;
	private TextView tv_all_choice;
	private TextView tv_re_choice;
	private TextView tv_cancel;

	// 微信参数start
	private IWXAPI api;

	// 微信参数end

	private View popupView_pay;
	/**
	 * These pay-popup fields stay null until showPopupWindow_pay first runs, so CheckPay and the
	 * rb_zfb/rb_wx click cases rely on that popup having been opened.
	 */
	private PopupWindow popupWindow_pay;
	private RadioButton rb_zfb;
	private RadioButton rb_wx;
	private RelativeLayout rl_zfb;
	private RelativeLayout rl_wx;
	private Button bt_sure;
	//支付包参数
	private Pay payFor_zfb = null;
	/**
	 * What values on mHandler's messages, separating a pay result (String payload) from an
	 * availability check (Boolean payload).
	 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_mypay); // 读取布局文件
		view = getLayoutInflater().inflate(R.layout.pay_order, null); // 将布局文件加载到方法体
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.orange_top);// 通知栏所需颜色
		initView();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_REGISTER_APP_ID");
		// mHandler is a field initializer, so it already exists when Pay receives it here.
		payFor_zfb = new Pay(this, mHandler);
		preseter = new PayPresenter(this, this);
		adapter = new MyMoneyAdapter(OrderPayMoreActivity.this, daiJieDanList);
		// 获取XListView
		ll_myReceived = (XListView) findViewById(R.id.ls_myreceived);
		// 下拉刷新
		ll_myReceived.setPullRefreshEnable(true);
		// 上拉加载更多
		ll_myReceived.setPullLoadEnable(true);
		ll_myReceived.setXListViewListener(this);
		ll_myReceived.setAdapter(adapter);
		adapter.setOnShowItemClickListener(this);// 设置接口回调
		if (preseter != null) {
			// Orders arrive later through loadingPayData; progress is shown and hidden through
			// showProgress and dissmissProgress.
			preseter.getCastFromService(MyApplication.getInstance().getME().getUserid());
		}

	}
	
	// 检测支付结果
	protected void CheckPay(final String out_trade_no) {
		// An empty trade number skips the server check and shows the confirm popup through
		// loadingResult(false).
		if (!StringUtils.isEmpty(out_trade_no)) {
			String paytype = "";
			String orderids = "";
			if (preseter == null) {
				preseter = new PayPresenter(OrderPayMoreActivity.this, OrderPayMoreActivity.this);
			}
			// paytype ends up "1" for zfb, "2" for wx, and stays empty if neither or both are
			// checked.
			if (rb_zfb.isChecked() && !rb_wx.isChecked()) {
				paytype = "1";
			} else if (rb_wx.isChecked() && !rb_zfb.isChecked()) {
				paytype = "2";
			}
			// Builds a comma list in selection order, e.g. ids A, B, C give "A,B,C"; an empty
			// selectList sends an empty string.
			for (PayEntity Mlist : selectList) {
				if (StringUtils.isEmpty(orderids)) {
					orderids = Mlist.getOrderid();
				} else {
					orderids += "," + Mlist.getOrderid();
				}
			}
			preseter.CheckPay_more_zfb(out_trade_no, orderids, paytype);
		} else {
			loadingResult(false);
	
	
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj); // 同步返回需要验证的信息
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					CheckPay(payFor_zfb.getOut(resultInfo));
	
	
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// Unlike the success case, no server check is started; only a toast is
						// shown.
						Toast.makeText(OrderPayMoreActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
	
	
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						payFor_zfb.showPopupWindow_fail(view);
	
	
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Log.i("SDK_CHECK_FLAG", "检查结果为：" + msg.obj);
				// The check message must carry a Boolean payload, or this cast throws.
				boolean checkResult = (Boolean) msg.obj;
				// 返回true代表检查成功
				if (checkResult) {
					String Mon = tv_count_money.getText().toString().trim();
					// Reads the amount back from the displayed total, so the charge always matches
					// what CountMoney last wrote.
					if (!StringUtils.isEmpty(Mon) && Double.parseDouble(Mon) > 0) {
						payFor_zfb.pay("合并支付费用", "11", Mon);
					} else {
						// Index 2 selects the "no payable fee" tip in showSureDialg.
						showSureDialg(2);
					}
	
	
				} else {
					// 支付宝不可用
					showSureDialg(0);
	
	
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	public void onShowItemClick(PayEntity bean) {
		// Mirrors the row's checked flag into selectList, then refreshes the total.
		if (bean.isChecked() && !selectList.contains(bean)) {
			selectList.add(bean);
		} else if (!bean.isChecked() && selectList.contains(bean)) {
			selectList.remove(bean);
		}
		CountMoney();
	}
	
	private void CountMoney() {
		// Sums selected amounts, e.g. "12.5" and "7.5" give 20.0, which is passed as "20.0"
		// through StringUtils.get2Double; an empty selection yields "0.0", and each getAmt must
		// parse as a number.
		Double Sum = 0.0;
		for (PayEntity bean : selectList) {
			Sum += Double.parseDouble(bean.getAmt());
		}
		tv_count_money.setText(StringUtils.get2Double("" + Sum));
	}
	
	// 弹出popup
	private void showPopupWindow(View parentView) {
		// 设置contentView
		if (popupWindow == null) {
			/** 初始化 操作 */
			popupView = LayoutInflater.from(this).inflate(R.layout.pay_more, null);
			// Views are looked up once; later calls reuse the same popup and listeners.
			tv_choice = (TextView) popupView.findViewById(R.id.tv_choice);
			tv_all_choice = (TextView) popupView.findViewById(R.id.tv_all_choice);
			tv_re_choice = (TextView) popupView.findViewById(R.id.tv_re_choice);
			tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
	
			// 增加点击监听
			tv_choice.setOnClickListener(this);
			tv_all_choice.setOnClickListener(this);
			tv_re_choice.setOnClickListener(this);
			tv_cancel.setOnClickListener(this);
	
			// 创建PopupWindow实例
			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.update();
		}
		// Drops below the more icon, shifted 20 px left and 20 px down.
		popupWindow.showAsDropDown(parentView, -20, 20);
	
	}

	private void showPopupWindow_pay(View parentView) {
		// 设置contentView
		if (popupWindow_pay == null) {
			/** 初始化 操作 */
			popupView_pay = LayoutInflater.from(this).inflate(R.layout.pay_ways, null);
			rb_zfb = (RadioButton) popupView_pay.findViewById(R.id.rb_zfb);
			rb_wx = (RadioButton) popupView_pay.findViewById(R.id.rb_wx);
			bt_sure = (Button) popupView_pay.findViewById(R.id.bt_sure);
			rl_zfb = (RelativeLayout) popupView_pay.findViewById(R.id.rl_zfb);
			rl_wx = (RelativeLayout) popupView_pay.findViewById(R.id.rl_wx);
			// 增加点击监听
			rb_zfb.setOnClickListener(this);
			rb_wx.setOnClickListener(this);
			bt_sure.setOnClickListener(this);

			// 创建PopupWindow实例
			popupWindow_pay = new PopupWindow(this);
			popupWindow_pay.setBackgroundDrawable(new BitmapDrawable());
			// Dims the whole activity window while the pay popup is up; the else branch repeats
			// this when the popup is reused.
			backgroundAlpha(0.4f);
			popupWindow_pay.setFocusable(true);
			popupWindow_pay.setTouchable(true);
			popupWindow_pay.setOutsideTouchable(false);
			popupWindow_pay.setContentView(popupView_pay);
			popupWindow_pay.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow_pay.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow_pay.update();
		} else {
			backgroundAlpha(0.4f);
		}

		// PopupWindow消失监听方法
		popupWindow_pay.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				/**
				 * setOnDismissListener:在PopupWindow消失的时候恢复成原来的透明度
				 */
				backgroundAlpha(1f);
			}
		});
		// showAtLocation
		popupWindow_pay.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

	}
	
	/**
	 * Alpha applies to the whole activity window, between 0.0 (invisible) and 1.0 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	private void dismissOperate() {
		// Nothing happens while opreateView is null.
		if (opreateView != null) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.operate_out);
			opreateView.setAnimation(anim);
			rootView.removeView(opreateView);
		}
	}
	
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		// Both translucent flags are added first; the on argument then only sets or clears the
		// status-bar flag, leaving the navigation flag added.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	private void initView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_more.setOnClickListener(this);
		tv_count_money = (TextView) findViewById(R.id.tv_count_money);
		tv_to_pay = (TextView) findViewById(R.id.tv_to_pay);
		tv_to_pay.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.iv_more:
			showPopupWindow(v);
			break;
		case R.id.tv_to_pay:
			// The total is parsed from the label; zero or less stops here with a toast and no
			// popup.
			if (Double.parseDouble(tv_count_money.getText().toString().trim()) <= 0) {
				showShortToast("无支付费用！");
				return;
			}
			showPopupWindow_pay(v);
			break;
		case R.id.tv_all_choice:
			// Only unchecked rows change, and contains keeps rows already in selectList from being
			// added again.
			for (PayEntity bean : daiJieDanList) {
				if (!bean.isChecked()) {
					bean.setChecked(true);
					if (!selectList.contains(bean)) {
						selectList.add(bean);
					}
				}
			}
			adapter.notifyDataSetChanged();
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			CountMoney();
			break;
		case R.id.tv_re_choice:
			// Inverts each row and rebuilds selectList from scratch, e.g. A checked and B
			// unchecked become A unchecked and B checked, with selectList holding only B.
			selectList.clear();
			for (PayEntity bean : daiJieDanList) {
				if (bean.isChecked()) {
					bean.setChecked(false);
				} else {
					bean.setChecked(true);
					selectList.add(bean);
				}
			}
			adapter.notifyDataSetChanged();
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			CountMoney();
			break;
		// Clears every selection, so the total drops to 0.
		case R.id.tv_cancel:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			selectList.clear();
			for (PayEntity bean : daiJieDanList) {
				bean.setChecked(false);
			}
			adapter.notifyDataSetChanged();
			CountMoney();
			break;
		// The two buttons are kept exclusive by hand here, and the chosen row gets the theme
		// outline while the other turns gray.
		case R.id.rb_zfb:
			if (rb_wx.isChecked()) {
				rb_wx.setChecked(false);
			}
			rb_zfb.setChecked(true);
			rl_zfb.setBackgroundResource(R.drawable.shape_line_theme);
			rl_wx.setBackgroundResource(R.drawable.shape_line_gray);
			break;
		case R.id.rb_wx:
			if (rb_zfb.isChecked()) {
				rb_zfb.setChecked(false);
			}
			rb_wx.setChecked(true);
			rl_zfb.setBackgroundResource(R.drawable.shape_line_gray);
			rl_wx.setBackgroundResource(R.drawable.shape_line_theme);
			break;
		// The popup closes first, so the dismiss listener restores full alpha before any payment
		// flow starts.
		case R.id.bt_sure:
			// 关闭popupWindow_pay
			if (popupWindow_pay != null && popupWindow_pay.isShowing()) {
				popupWindow_pay.dismiss();
			}
			if (rb_zfb.isChecked() || rb_wx.isChecked()) {
				if (rb_zfb.isChecked()) {
					// The availability result comes back on mHandler as SDK_CHECK_FLAG, which then
					// starts the charge.
					payFor_zfb.check();
				} else if (rb_wx.isChecked()) {
					// 微信客户端需支持支付接口
					if (api.getWXAppSupportAPI() >= 570425345) {
						pay_wx();
					} else {
						showSureDialg(1);
					}
				}
			} else {
				Toast.makeText(OrderPayMoreActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	private void showSureDialg(int index) {
		// Index 0 is the zfb-unavailable tip, 1 the wx-unavailable tip and 2 the no-fee tip; any
		// other index throws.
		String[] tips = { "您的支付宝不可用！", "您的微信不可用！", "没有支付费用" };
		new AlertDialog.Builder(this).setTitle("提示").setMessage(tips[index]).setNegativeButton("确定", null)
				.show();
	}
	
	@Override
	public void onRefresh() {
		ll_myReceived.stopRefresh();
		ll_myReceived.stopLoadMore();
	}
	
	@Override
	public void onLoadMore() {
		ll_myReceived.stopRefresh();
		ll_myReceived.stopLoadMore();
	}
	
	@Override
	public void loadingPayData(List<PayEntity> data) {
		// A null result leaves the list empty rather than keeping stale rows.
		daiJieDanList.clear();
		if (data != null) {
			daiJieDanList.addAll(data);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void loadingResult(boolean result) {
		// true shows the success popup, false the confirm popup, both anchored on view.
		if (result) {
			payFor_zfb.showPopupWindow_succeed(view, false);
		} else {
			payFor_zfb.showPopupWindow_confirm(view, false);
		}
	}
	
	/**
	 * Left empty; this screen acts only on loadingResult.
	 */
	@Override
	public void loadingCheckResult(boolean result) {
	}
	
	@Override
	public void showProgress() {
		showProgressDialog();
	}
	
	@Override
	public void dissmissProgress() {
		// Also stops the list's refresh and load-more indicators once a request ends.
		dismissProgressDialog();
		ll_myReceived.stopRefresh();
		ll_myReceived.stopLoadMore();
	}
	
	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}
	
	/**
	 * Fetches pay parameters with Util.httpGet on the calling thread and expects JSON; any
	 * exception, including a missing key, is caught, logged and shown as a toast.
	 */
	public void pay_wx() {
		String url = "https://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";
		Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
		try {
			byte[] buf = Util.httpGet(url);
			if (buf != null && buf.length > 0) {
				String content = new String(buf);
				Log.e("get server pay params:", content);
				JSONObject json = new JSONObject(content);
				// A body without retcode is taken as a valid parameter set; one with retcode is
				// shown as an error using retmsg.
				if (null != json && !json.has("retcode")) {
					PayReq req = new PayReq();
					req.appId = json.getString("appid");
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.packageValue = json.getString("package");
					req.sign = json.getString("sign");
					// extData is free text handed to the WeChat SDK with the request.
					req.extData = "app data"; // optional
					Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					api.sendReq(req);
				} else {
					Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
					Toast.makeText(this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
				}
			} else {
				Log.d("PAY_GET", "服务器请求错误");
				Toast.makeText(this, "服务器请求错误", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("PAY_GET", "异常：" + e.getMessage());
			Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Not used by this screen.
	 */
	@Override
	public void loadingMoneyData(List<MoneyEntity> list) {
	
	}
	
	/**
	 * Not used by this screen.
	 */
	@Override
	public void loadingMoneyDetailsData(List<MoneyDetailsEntity> list) {
	
	}

}
