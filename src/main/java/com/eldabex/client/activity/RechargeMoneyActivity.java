/*
 * Lets the user top up a balance. The presenter's list of amounts fills a grid, and tapping an
 * amount stores its price in Mon and opens the PayPopupWindow. The popup reports the chosen method
 * through OnChoiceItem. Alipay asks PayPresenter for an order, runs the SDK payment off the main
 * thread, and on success checks the deposit by its trade number; loadingCheckResult then shows a
 * success, failure or confirm popup. WeChat checks the client's API level, asks for a prepay
 * order, sends a PayReq, and stores the trade number in MyApplication so WXPayEntryActivity can
 * follow up.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.Entity.RechargeEntity;
import com.eldabex.client.Entity.RechargeMoneyEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.RechargeMoneyAdapter;
import com.eldabex.client.interfaces.IPayPopupWindowView;
import com.eldabex.client.interfaces.IPayView;
import com.eldabex.client.interfaces.IRechargeView;
import com.eldabex.client.pay.PayPopupWindow;
import com.eldabex.client.pay.PayResult;
import com.eldabex.client.presenter.PayPresenter;
import com.eldabex.client.presenter.RechargePresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.view.MyGridView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.landelio.client.R;
import com.landelio.client.wxapi.WXPayEntryActivity;

import java.util.List;
import java.util.Map;

public class RechargeMoneyActivity extends BaseActivity implements
		View.OnClickListener, IRechargeView, IPayPopupWindowView, IPayView {

	private Button bt_back_so;
	private MyGridView image_gv;

	private RechargeMoneyAdapter adapter = null;
	private RechargePresenter presenter = null;
	
	private View view;
	private PayPopupWindow payPopupWindow;
	
	private PayPresenter payPreseter=null;
	
	/**
	 * Price of the last tapped amount, kept as the server's string. Both payment paths treat an
	 * empty or non-positive value as no fee.
	 */
	private String Mon="";
	
	public static final int SDK_PAY_FLAG = 1;
	/**
	 * Built on the main thread, so the Alipay result posted from the payment thread is handled
	 * where popups and toasts can be shown.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				// Only status "9000" leads to a server-side check; the cancel and error statuses
				// just toast, and any other status shows the failure popup.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功
					// 该笔订单是否真实支付成功最终以支付宝返回的通知为准
					CheckPay(PayPopupWindow.getOut(resultInfo));
					
				} else if(TextUtils.equals(resultStatus, "6001")){
					Toast.makeText(RechargeMoneyActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(RechargeMoneyActivity.this, "支付错误", Toast.LENGTH_SHORT).show();
				} else {
					payPopupWindow.showPopupWindow_fail(view);
				}
				break;
			}
			default:
				break;
			}
		};
	};
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_money);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		// Root view used as the anchor for every popup this screen shows.
		view = getWindow().getDecorView();
		initView();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		payPopupWindow=new PayPopupWindow(this, this);
		
		adapter = new RechargeMoneyAdapter(this);
		image_gv.setAdapter(adapter);
		
		presenter = new RechargePresenter(this, RechargeMoneyActivity.this);
		if (presenter != null) {
			presenter.queryDepositLists();
		}
		image_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Bounds check keeps a stale position from indexing past the adapter's list. The
				// popup is opened with empty texts.
				if(position>=0&&position<adapter.getCount()){
					RechargeMoneyEntity entity = (RechargeMoneyEntity) adapter.getmLists().get(position);
					Mon=entity.getPrice();

					payPopupWindow.showPopupWindow_pay(RechargeMoneyActivity.this.view, "", "", false);
					
				}
			}
		});
	}

	private void initView() {
		bt_back_so = (Button) findViewById(R.id.bt_back_so);
		image_gv = (MyGridView) findViewById(R.id.image_gv);
		bt_back_so.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_so:
			onBackPressed();
			break;
		}
	}
	
	/**
	 * Sets the opacity of the whole window, for example 0.5 to dim it and 1.0 to restore it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void pay_zfb(String total_fee,
			String body, String subject) {
		if (payPreseter == null) {
			payPreseter = new PayPresenter(this, RechargeMoneyActivity.this);
		}
		payPreseter.alipayOrder("1",total_fee,body, subject);
	}
	
	/**
	 * An empty trade number skips the server call and shows the confirm popup through
	 * loadingCheckResult(-2).
	 */
	protected void CheckPay(String out_trade_no) {
		if(StringUtils.isEmpty(out_trade_no)){
			loadingCheckResult(-2);
		}else{
			if (payPreseter == null) {
				payPreseter = new PayPresenter(this, RechargeMoneyActivity.this);
			}
			payPreseter.checkDepositByOutTradeNo(out_trade_no,"1");
		}
	}
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void zfbPay(final String orderInfo) {
		// 必须异步调用
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(RechargeMoneyActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);

				// payV2 blocks until the Alipay flow ends, which is why it runs on its own thread.
				// The result map is passed back through mHandler.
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
	 * Starts Alipay only when the order carries parameter strings; otherwise nothing happens and
	 * no message is shown.
	 */
	@Override
	public void loadingZFBResult(ZFBOrderEntity entity) {
		if(entity!=null&&!StringUtils.isEmpty(entity.getParamStrs())){
			// 启动支付宝
			zfbPay(entity.getParamStrs());
		}
	}
	
	private void CheckWX(){
		// 微信客户端支持支付所需的最低 API 版本
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		// A client below the required API level gets the WeChat-unavailable dialog (tips index 1)
		// instead of an order request.
		if(isPaySupported){
			pay_wx();
		}else{
			showSureDialg(1);
		}
	}
	
	
	/**
	 * Example: Mon "50" parses to 50.0 > 0, so a type "2" order for 50 is requested. Mon "0" shows
	 * the no-fee dialog instead.
	 */
	public void pay_wx() {
		if (StringUtils.isEmpty(Mon)||Double.parseDouble(Mon)<=0) {
			showSureDialg(2);
		}else {
			if (payPreseter == null) {
				payPreseter = new PayPresenter(this, RechargeMoneyActivity.this);
			}
			payPreseter.payOrder("2", Mon, "充值费用", "");
		}
	}

	@Override
	public void loadingWXResult(WXOrderEntity entity) {
		if(entity!=null){
			if (StringUtils.isEmpty(entity.getOut_trade_no())) {
				showToast("生成支付订单失败");
			} else {
				// Sets the pay type read by WXPayEntryActivity before the request leaves, so the
				// callback screen knows this was a top-up.
				WXPayEntryActivity.PayType=3;
				PayReq req = new PayReq();
				req.appId = entity.getAppid();
				req.partnerId = entity.getMch_id();
				req.prepayId = entity.getPrepay_id();
				req.nonceStr = entity.getNonce_str();
				req.timeStamp = entity.getTimeStamp();
				req.packageValue = "Sign=WXPay";
				req.sign = entity.getSign();
				req.extData = "";
				
				api.sendReq(req);
				// Stores the trade number so the WeChat callback can check the payment later.
				MyApplication.getInstance().setOutTradeNo(entity.getOut_trade_no());
			}
		}
	}
	
	/**
	 * Index picks the message: 0 says Alipay is unavailable, 1 says WeChat is unavailable, and 2
	 * says there is no fee.
	 */
	private void showSureDialg(int index){
		String[] tips={"您的支付宝不可用！","您的微信不可用！","没有支付费用"};
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(tips[index])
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
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	@Override
	public void loadingRechargeResult(List<RechargeEntity> data) {
		
	}

	@Override
	public void loadingYEResult(String ye) {
		
	}

	/**
	 * Clears the grid even when data is null, so a failed load shows no stale amounts.
	 */
	@Override
	public void loadingRechargeMoneyResult(List<RechargeMoneyEntity> data) {
		adapter.clearData();
		if (data != null) {
			adapter.addRecord(data);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Type 0 makes MyWalletActivity reload on its next resume.
	 */
	@Override
	public void OnPopupWindowDismiss(int type) {
		if (type==0) {
			MyWalletActivity.isRefresing=true;
		}
	}

	@Override
	public void loadingPayData(List<PayEntity> list) {
		
	}

	@Override
	public void loadingMoneyData(List<MoneyEntity> list) {
		
	}

	@Override
	public void loadingMoneyDetailsData(List<MoneyDetailsEntity> list) {
		
	}

	@Override
	public void loadingResult(boolean result) {
		
	}

	/**
	 * -2 means no trade number was available, -1 a failed check and 0 a confirmed payment; other
	 * values show nothing.
	 */
	@Override
	public void loadingCheckResult(int type) {
		switch (type) {
		case -2:
			payPopupWindow.showPopupWindow_confirm(view);
			break;
		case -1:
			payPopupWindow.showPopupWindow_fail(view);
			break;
		case 0:
			payPopupWindow.showPopupWindow_succeed(view);
			break;
		}
	}

	@Override
	public void showProgress(String msg) {
		showProgressDialog(msg);
	}

	/**
	 * Popup choice 0 is Alipay, guarded by the same amount check as WeChat. Choice 1 goes through
	 * the WeChat client check first.
	 */
	@Override
	public void OnChoiceItem(int type) {
		
		switch (type) {
		case 0:
			if (!StringUtils.isEmpty(Mon)&&Double.parseDouble(Mon)>0) {
				pay_zfb(Mon, "充值费用", "充值费用");
			} else {
				showSureDialg(2);
			}	
			break;
		case 1:
			CheckWX();
			break;
		}
	}
}
