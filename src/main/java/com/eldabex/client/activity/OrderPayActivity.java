/*
 * Shows an order's fee breakdown and takes payment for it through Alipay, WeChat Pay or the
 * account balance. onCreate reads the order number and route from the intent and asks PayPresenter
 * for the order's costs. The cost list that arrives in loadingMoneyData fills the fee rows and
 * sets the total Mon, then requests the purse balance, which loadingYEResult uses to enable or
 * disable balance payment. The confirm button sends the chosen method to the presenter. The Alipay
 * result comes back from a worker thread through mHandler and is checked with the server; the
 * outcome is shown in PayPopupWindow, and dismissing that popup can close the activity.
 */
package com.eldabex.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.interfaces.IPayPopupWindowView;
import com.eldabex.client.interfaces.IPayView;
import com.eldabex.client.pay.PayPopupWindow;
import com.eldabex.client.pay.PayResult;
import com.eldabex.client.presenter.PayPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.ExitUtil;
import com.eldabex.client.utils.MathExtend;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.landelio.client.R;
import com.landelio.client.wxapi.WXPayEntryActivity;

import java.util.List;
import java.util.Map;

/**
 * 订单付款<br>
 * 支持支付宝、微信、余额支付<br>
 */
public class OrderPayActivity extends BaseActivity implements
		View.OnClickListener, IPayView, IPayPopupWindowView {
	private static final String TAG = "com.eldabex.client.pay.zhifubao.OrderPayActivity";
	private PayPresenter presenter = null;
	/**
	 * Stays "" until initData runs, and every payment path refuses to pay while it is empty or not
	 * above zero.
	 */
	private String Mon = "";//总支付费用
	private LinearLayout ll_bdf, ll_bgf, ll_mtf, ll_qt, ll_yf, ll_zf;// 保单费，保管费，码头费，其他费用，运费、装费
	private TextView tv_ddid, tv_qdwz, tv_zdwz, tv_order_info, tv_yf,// 订单号、起点、终点、订单详情
			tv_bdf, tv_bgf, tv_mtf, tv_qt, tv_zf, tv_total, tv_should_pay, tv_ye, tv_sure_pay;// 保单费，保管费，码头费，其他费用,运费、装费，费用总计，应付金额，确认付款
	private RadioButton rb_wx, rb_zfb, rb_ye;// 微信、支付宝、余额
	private RelativeLayout rl_wx, rl_zfb, rl_ye;// 微信、支付宝、余额
	private Button back;
	private IWXAPI api ;
	/**
	 * costids is built in initData by joining cost ids with commas, for example "a,b,c".
	 */
	private String ddid, qyg, mdg, costids;// 订单号、起点、终点、费用IDs
	private PayPopupWindow payPopupWindow;//结果窗口
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_order);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top,true);
		ExitUtil.getInstance().addActivity(OrderPayActivity.this);
		// The window's decor view, passed to payPopupWindow as the popups' parent.
		view = getWindow().getDecorView();
		// Without extras ddid stays null, so no cost query is sent and the order fields show as
		// blank.
		if (getIntent().getExtras() != null) {
			ddid = getIntent().getExtras().getString("ddid");
			qyg = getIntent().getExtras().getString("qyg");
			mdg = getIntent().getExtras().getString("mdg");
		}
		initView();
		// The presenter is created only after initView, so no presenter callback can reach the
		// text fields before they are found.
		payPopupWindow = new PayPopupWindow(OrderPayActivity.this,this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		presenter = new PayPresenter(this, this);
		if (ddid != null) {
			presenter.queryCostForPay_zfb(ddid);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		back = (Button) findViewById(R.id.back);
		ll_yf = (LinearLayout) findViewById(R.id.ll_yf);
		ll_mtf = (LinearLayout) findViewById(R.id.ll_mtf);
		ll_bgf = (LinearLayout) findViewById(R.id.ll_bgf);
		ll_bdf = (LinearLayout) findViewById(R.id.ll_bdf);
		ll_zf = (LinearLayout) findViewById(R.id.ll_zf);
		ll_qt = (LinearLayout) findViewById(R.id.ll_qt);

		tv_ddid = (TextView) findViewById(R.id.tv_ddid);
		tv_qdwz = (TextView) findViewById(R.id.tv_qdwz);
		tv_zdwz = (TextView) findViewById(R.id.tv_zdwz);
		tv_order_info = (TextView) findViewById(R.id.tv_order_info);
		tv_yf = (TextView) findViewById(R.id.tv_yf);
		tv_mtf = (TextView) findViewById(R.id.tv_mtf);
		tv_bgf = (TextView) findViewById(R.id.tv_bgf);
		tv_bdf = (TextView) findViewById(R.id.tv_bdf);
		tv_zf = (TextView) findViewById(R.id.tv_zf);
		tv_qt = (TextView) findViewById(R.id.tv_qt);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_should_pay = (TextView) findViewById(R.id.tv_should_pay);
		tv_sure_pay = (TextView) findViewById(R.id.tv_sure_pay);
		tv_ye = (TextView) findViewById(R.id.tv_ye);

		rb_zfb = (RadioButton) findViewById(R.id.rb_zfb);
		rb_wx = (RadioButton) findViewById(R.id.rb_wx);
		rb_ye = (RadioButton) findViewById(R.id.rb_ye);
		
		rl_zfb =(RelativeLayout) findViewById(R.id.rl_zfb);
		rl_wx =(RelativeLayout) findViewById(R.id.rl_wx);
		rl_ye =(RelativeLayout) findViewById(R.id.rl_ye);

		back.setOnClickListener(this);
		tv_order_info.setOnClickListener(this);
		tv_sure_pay.setOnClickListener(this);
		rb_zfb.setOnClickListener(this);
		rb_wx.setOnClickListener(this);
		rb_ye.setOnClickListener(this);
		// The literal text "null" is treated like a missing value, so it is never shown to the
		// user.
		if (!StringUtils.isEmpty(ddid) && !"null".equals(ddid)) {
			tv_ddid.setText(ddid);
		} else {
			tv_ddid.setText("");
		}
		if (!StringUtils.isEmpty(qyg) && !"null".equals(qyg)) {
			tv_qdwz.setText(qyg);
		} else {
			tv_qdwz.setText("");
		}
		if (!StringUtils.isEmpty(mdg) && !"null".equals(mdg)) {
			tv_zdwz.setText(mdg);
		} else {
			tv_zdwz.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tv_sure_pay:
			// The three RadioButtons are kept mutually exclusive by the rb_* cases below, so at
			// most one of these checks holds after user clicks.
			if (rb_zfb.isChecked()||rb_wx.isChecked() || rb_ye.isChecked()) {
				if (rb_zfb.isChecked()) {
					// Alipay checks the amount here before creating an order; WeChat and balance
					// payment check it inside pay_wx and pay_ye.
					if(!StringUtils.isEmpty(Mon)&&Double.parseDouble(Mon)>0){//有支付费用
						pay_zfb(Mon, "订单支付费用", "订单支付费用");
					}else{
						showSureDialg(2);
					}
				} else if (rb_wx.isChecked()) {
					CheckWX();
				} else if (rb_ye.isChecked()) {
					pay_ye();
				}
			} else {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_order_info://订单详情
			Bundle bundle = new Bundle();
			bundle.putBoolean("isDaiJieDan", false);
			bundle.putString("finishddid", ddid);
			ActivityUtil.next(OrderPayActivity.this,
					OrderFinishItemDetailsActivity.class, bundle, 0);
			break;
		case R.id.rb_zfb://支付宝
			// Each payment case unchecks the other two buttons and moves the theme border to its
			// own row, so the check state and the highlighted row always agree.
			if(rb_wx.isChecked()){rb_wx.setChecked(false);}
			if(rb_ye.isChecked()){rb_ye.setChecked(false);}
			rb_zfb.setChecked(true);
			rl_zfb.setBackgroundResource(R.drawable.shape_line_theme);
			rl_wx.setBackgroundResource(R.drawable.shape_line_gray);
			rl_ye.setBackgroundResource(R.drawable.shape_line_gray);
			break;
		case R.id.rb_wx://微信
			if(rb_zfb.isChecked()){rb_zfb.setChecked(false);}
			if(rb_ye.isChecked()){rb_ye.setChecked(false);}
			rb_wx.setChecked(true);
			rl_zfb.setBackgroundResource(R.drawable.shape_line_gray);
			rl_wx.setBackgroundResource(R.drawable.shape_line_theme);
			rl_ye.setBackgroundResource(R.drawable.shape_line_gray);
			break;
		case R.id.rb_ye://余额
			if(rb_zfb.isChecked()){rb_zfb.setChecked(false);}
			if(rb_wx.isChecked()){rb_wx.setChecked(false);}
			rb_ye.setChecked(true);
			rl_zfb.setBackgroundResource(R.drawable.shape_line_gray);
			rl_wx.setBackgroundResource(R.drawable.shape_line_gray);
			rl_ye.setBackgroundResource(R.drawable.shape_line_theme);
			break;
		}
	}
	/**
	 * 检查微信支付是否支持
	 */
	private void CheckWX(){
		// Compares the installed WeChat API level with a fixed minimum; below it, the user gets
		// dialog index 1 instead of a payment.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if(isPaySupported){
			pay_wx();
		}else{
			showSureDialg(1);
		}
	}
	/**
	 * Sets the balance text and decides whether balance payment may be chosen; it needs Mon to be
	 * set first, so it gives correct results only after initData.
	 */
	private void setYE(String ye) {
		String mYe = "0.00";
		if (!StringUtils.isEmpty(ye)) {
			mYe = ye;
		}
		// With no total yet, the balance cannot be compared, so the balance option is turned off.
		if (StringUtils.isEmpty(Mon)) {
			tv_ye.setText(mYe);
			rb_ye.setChecked(false);
			rb_ye.setClickable(false);
			rl_ye.setClickable(false);
		} else {
			// A negative result means the balance cannot cover the total, so "(余额不足)" is added to
			// the text and the option is disabled.
			String sub = MathExtend.subtract(mYe, Mon);
			if (Double.parseDouble(sub) < 0) {
				tv_ye.setText(mYe+"(余额不足)");
				rb_ye.setChecked(false);
				rb_ye.setClickable(false);
				rl_ye.setClickable(false);
			} else {
				tv_ye.setText(mYe);
				// The option is left unchecked even when the balance is enough, so the user must
				// still pick a method.
				rb_ye.setChecked(false);
				rb_ye.setClickable(true);
			}
		}
	}

	/**
	 * 解析数据
	 */
	private void initData(List<MoneyEntity> list) {
		// Any parse failure, such as a non-numeric amount or cost type, stops the loop, and the
		// total, costids and balance query then never happen.
		try {
			Double Sum=0.0;
			String costIdStr = "";
			for (MoneyEntity Mlist : list) {
				// Sum adds every item whatever its cost type. For example, "100" and "20.5" give
				// 120.5 even when the second item's type matches no case.
				Sum+=Double.parseDouble(Mlist.getActualamt());
				if (StringUtils.isEmpty(costIdStr)) {
					costIdStr = Mlist.getId();
				} else {
					costIdStr = costIdStr + "," + Mlist.getId();
				}
				// Types 1 to 6 each show one fee row. A type outside that range still counts
				// toward the total but shows no row, and a repeated type overwrites its row's
				// amount.
				switch (Integer.parseInt(Mlist.getCosttype())) {
				case 1:
					ll_yf.setVisibility(View.VISIBLE);
					tv_yf.setText(Mlist.getActualamt());
					break;
				case 2:
					ll_zf.setVisibility(View.VISIBLE);
					tv_zf.setText(Mlist.getActualamt());
					break;
				case 3:
					ll_qt.setVisibility(View.VISIBLE);
					tv_qt.setText(Mlist.getActualamt());
					break;
				case 4:
					ll_mtf.setVisibility(View.VISIBLE);
					tv_mtf.setText(Mlist.getActualamt());
					break;
				case 5:
					ll_bgf.setVisibility(View.VISIBLE);
					tv_bgf.setText((Mlist.getActualamt()));
					break;
				case 6:
					ll_bdf.setVisibility(View.VISIBLE);
					tv_bdf.setText((Mlist.getActualamt()));
					break;
				}
			}
			costids = costIdStr;
			Mon = StringUtils.get2Double(""+Sum);
			tv_total.setText(Mon);
			tv_should_pay.setText(Mon);
			// The balance is queried only after Mon is set, because setYE compares against it.
			presenter.queryPurseByUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pay_ye() {
		if (StringUtils.isEmpty(Mon) || Double.parseDouble(Mon)<=0) {
			showSureDialg(2);
		}else{
			if (presenter == null) {
				presenter = new PayPresenter(this, this);
			}
			presenter.purseTrade(Mon, ddid);
		}
	}
	private void pay_zfb(String total_fee,String body,String subject) {
		if (presenter == null) {
			presenter = new PayPresenter(this, this);
		}
		// The "1" passed here, and the "1" used in CheckPay, are the values this class sends to
		// the presenter for Alipay, while pay_wx sends "2".
		presenter.CreateZFBOrder("1",total_fee,body,subject,ddid);
	}
	/**
	 * 支付宝支付<br>
	 * 
	 * @param orderInfo
	 */
	public void zfbPay(final String orderInfo) {
		// payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
		// map back to mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderPayActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 异步接收支付宝结果
	 */
	public static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// Only status "9000" moves on to a server-side check, using the trade number that
				// PayPopupWindow.getOut extracts from the result text. Any status other than the
				// cancel and error codes opens the failure popup.
				if (TextUtils.equals(resultStatus, "9000")) {
					CheckPay(PayPopupWindow.getOut(resultInfo));
				} else {
					if (TextUtils.equals(resultStatus, "6001")) {//取消
						Toast.makeText(OrderPayActivity.this,"支付取消",Toast.LENGTH_SHORT).show();
					} else if(TextUtils.equals(resultStatus, "4000")) {//错误
						Toast.makeText(OrderPayActivity.this,"支付错误",Toast.LENGTH_SHORT).show();
					} else{
						payPopupWindow.showPopupWindow_fail(view);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 检查支付宝支付结果
	 * @param out_trade_no
	 */
	protected void CheckPay(String out_trade_no){
		// An empty trade number reaches loadingCheckResult(-2), which opens the confirm popup.
		if(StringUtils.isEmpty(out_trade_no)){//获取不到订单号
			loadingCheckResult(-2);
		}else{
			if (presenter == null) {
				presenter = new PayPresenter(this, this);
			}
			presenter.CheckPay(out_trade_no, "1");
		}
	}

	@Override
	public void loadingZFBResult(ZFBOrderEntity entity) {
		// A null entity or an empty parameter string is ignored silently, so no payment screen
		// opens.
		if(entity!=null && !StringUtils.isEmpty(entity.getParamStrs())){
			zfbPay(entity.getParamStrs());
		}
	}
	
	/**
	 * 显示提示dialog
	 * @param index 
	 * 0：支付宝不可用
	 * 1：微信不可用
	 * 2：没有支付费用
	 */
	private void showSureDialg(int index) {
		// index must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		String [] tips={"您的支付宝不可用！","您的微信不可用！","没有支付费用!"};
		new AlertDialog.Builder(this).setTitle("提示").setMessage(tips[index])
				.setNegativeButton("确定", null).show();
	}
	
	public void pay_wx() {
		if (StringUtils.isEmpty(Mon) || Double.parseDouble(Mon)<=0) {
			showSureDialg(2);
		}else{
			if (presenter == null) {
				presenter = new PayPresenter(this, this);
			}
			presenter.CreateWXOrder("2", Mon, "订单支付费用", "", ddid);
		}
	}

	@Override
	public void loadingWXResult(WXOrderEntity entity) {
		if(entity!=null){
			// An empty out_trade_no counts as a failed order creation, and no request is sent to
			// WeChat.
			if(StringUtils.isEmpty(entity.getOut_trade_no())){
				showToast("生成支付订单失败");
			}else{
				tv_sure_pay.setClickable(false);
				// This static field is set before sendReq, so WXPayEntryActivity sees that the
				// payment belongs to an order.
				WXPayEntryActivity.PayType = 1;// 订单支付1
			    PayReq req = new PayReq();
			    req.appId	 			= entity.getAppid();
			    req.partnerId			= entity.getMch_id();
			    req.prepayId			= entity.getPrepay_id();
			    req.nonceStr			= entity.getNonce_str();
			    req.timeStamp			= entity.getTimeStamp();
			    // The package value is the fixed "Sign=WXPay"; every other field comes from the
			    // server's order entity.
			    req.packageValue		= "Sign=WXPay";
			    req.sign				= entity.getSign();
			    req.extData				= "";
			    api.sendReq(req);
			    // The trade number is kept on the application object, so code outside this
			    // activity can reach it after WeChat returns.
			    MyApplication.getInstance().setOutTradeNo(entity.getOut_trade_no());
				tv_sure_pay.setClickable(true);
			}
		}
	}

	@Override
	public void loadingPayData(List<PayEntity> entityList) {
		
	}
	@Override
	public void loadingMoneyData(List<MoneyEntity> entityList) {
		// Both a null list and an empty list get the same retry toast, and Mon then stays empty.
		if (entityList != null && entityList.size() > 0) {
			initData(entityList);
		} else {
			showShortToast("支付信息获取失败，请稍后重试！");
		}
	}

	@Override
	public void loadingMoneyDetailsData(List<MoneyDetailsEntity> list) {

	}

	@Override
	public void loadingResult(boolean result) {

	}

	@Override
	public void OnChoiceItem(int Index) {
	}

	@Override
	public void OnPopupWindowDismiss(int Index) {// 弹框消失后的动作
		// Dismissing the popup with index -2 or 0 sets the two OrderFragment flags and closes this
		// screen; any other index keeps it open.
		switch (Index) {
		case -2:
		case 0:
			// 更改订单状态，已通知更新
			OrderFragment.isDJDFragment = true;
			OrderFragment.isJXZ_YJD = true;
			finish();
			break;
		}
	}

	@Override
	public void loadingCheckResult(int result) {
		// Result 0 opens the success popup, -1 the failure popup and -2 the confirm popup; any
		// other value shows nothing.
		switch (result) {
		case 0://成功
			payPopupWindow.showPopupWindow_succeed(view);
			break;
		case -1://错误
			payPopupWindow.showPopupWindow_fail(view);
			break;
		case -2://还在处理中
			payPopupWindow.showPopupWindow_confirm(view);
			break;
		}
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

	@Override
	public void loadingYEResult(String purseEntity) {
		// The balance arrives as a plain string; setYE treats null or empty as "0.00".
		setYE(purseEntity);
	}

	@Override
	public void showProgress(String msg) {
		showProgressDialog(msg);
	}
}
