/*
 * Shows an order's fee items and takes payment for them through Alipay (the Pay helper) or WeChat.
 * onCreate reads the order extras, then asks PayPresenter for the costs; loadingMoneyData hands
 * the list to initData, which fills the fee rows and sets the running total Mon and the id list
 * costids. On confirm, the Alipay path calls payFor_zfb.check(), and mHandler (given to Pay)
 * handles the SDK_CHECK_FLAG and SDK_PAY_FLAG messages, leading to CheckPay and then
 * loadingResult. The WeChat path fetches signed parameters over HTTP in pay_wx and sends them
 * through api.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.pay.Pay;
import com.eldabex.client.pay.PayResult;
import com.eldabex.client.pay.Util;
import com.eldabex.client.presenter.PayPresenter;
import com.eldabex.client.utils.QuickClickUtils;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.view.PayView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.landelio.client.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 微信支付，支付宝支付
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener,PayView {
	private static final String TAG="com.eldabex.client.pay.zhifubao.OrderPayActivity";
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	private PayPresenter presenter=null;
	private Button back;
	private TextView tv_ddid;
	private TextView tv_qdwz;
	private TextView tv_zdwz;
	private TextView tv_order_info;
	private String ddid;
	private String qyg;
	private String mdg;
	/**
	 * Stays empty until initData succeeds, and the SDK_CHECK_FLAG branch refuses to pay while it
	 * is empty or not positive.
	 */
	private String Mon="";//业务累加后的总共费用
	private LinearLayout ll_yf;//运费
	private LinearLayout ll_mtf;//过路过桥费
	private LinearLayout ll_bgf;//保管费
	private LinearLayout ll_bdf;//保底费
	private LinearLayout ll_zf;//装费
	private LinearLayout ll_qt;//其他费用
	private TextView tv_yf;
	private TextView tv_mtf;
	private TextView tv_bgf;
	private TextView tv_bdf;
	private TextView tv_zf;
	private TextView tv_qt;
	private TextView tv_total;
	private TextView tv_should_pay;
	private TextView tv_sure_pay;
	/**
	 * A second, detached inflation of pay_order, separate from the content view; it is only passed
	 * to Pay's popup methods as their view argument.
	 */
	private View view;
	private RadioButton rb_zfb;
	private RadioButton rb_wx;
	private RelativeLayout rl_zfb;
	private RelativeLayout rl_wx;
	/**
	 * Comma-joined ids of every fetched cost item, such as "7,9", sent with each payment and each
	 * result check.
	 */
	private String costids;
	private Pay payFor_zfb=null;
	
	private IWXAPI api;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_order);
		// initView must run before Pay is built and before the query starts, so the widgets exist
		// when callbacks arrive.
		view = getLayoutInflater().inflate(R.layout.pay_order,null);
		if (getIntent().getExtras()!=null) {
			ddid=getIntent().getExtras().getString("ddid");
			qyg=getIntent().getExtras().getString("qyg");
			mdg=getIntent().getExtras().getString("mdg");
		}
		initView();
		payFor_zfb=new Pay(this, mHandler);
		
		api=WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_REGISTER_APP_ID");
		
		presenter=new PayPresenter(this, this);
		//查询费用
   		if (ddid!=null) {
   			presenter.queryCostForPay_zfb(ddid);//支付宝支付
		}
	}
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
				
		rb_zfb = (RadioButton) findViewById(R.id.rb_zfb);
		rb_wx = (RadioButton) findViewById(R.id.rb_wx);
		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		
		back.setOnClickListener(this);
		tv_order_info.setOnClickListener(this);
		tv_sure_pay.setOnClickListener(this);
		rb_zfb.setOnClickListener(this);
		rb_wx.setOnClickListener(this);
		
		// The literal text "null" is handled like an empty extra and shown as a blank field.
		if (!StringUtils.isEmpty(ddid)&&!"null".equals(ddid)) {
			tv_ddid.setText(ddid);
		}else{
			tv_ddid.setText("");
		}
		if (!StringUtils.isEmpty(qyg)&&!"null".equals(qyg)) {
			tv_qdwz.setText(qyg);
		}else{
			tv_qdwz.setText("");
		}
		if (!StringUtils.isEmpty(mdg)&&!"null".equals(mdg)) {
			tv_zdwz.setText(mdg);
		}else{
			tv_zdwz.setText("");
		}
	}

	private void showSureDialg(int i){
		// Index 0 is Alipay unavailable, 1 is WeChat unavailable, 2 is no fee to pay; any other
		// index throws ArrayIndexOutOfBoundsException.
		String[] s={"您的支付宝不可用！","您的微信不可用！","没有支付费用!"};
		AlertDialog.Builder builder = new AlertDialog.Builder(OrderPayActivity.this);
		builder.setTitle("提示");
		builder.setMessage(s[i]);
		builder.setNegativeButton("确定", null);
		builder.show();
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				
				if (TextUtils.equals(resultStatus, "9000")) {
					//调用接口判断支付是否成功
					CheckPay(payFor_zfb.getOut(resultInfo));
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						payFor_zfb.showPopupWindow_fail(view);
					}
				}
				break;
			}
			// msg.obj is unboxed as a Boolean, so a message without a Boolean object here throws.
			case SDK_CHECK_FLAG: {
				Log.i("SDK_CHECK_FLAG", "检查结果为：" + msg.obj);
				if ((Boolean) msg.obj) {
					// Example: Mon "120.50" parses to 120.5 > 0 and starts payment; Mon "" or
					// "0.00" shows dialog index 2 instead.
					if (!StringUtils.isEmpty(Mon)&&Double.parseDouble(Mon)>0) {
						payFor_zfb.pay(ddid+"订单的费用", costids, Mon);
					}else{
						showSureDialg(2);
					}
				} else {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.onBackPressed();
			break;
		case R.id.tv_order_info://已结单详情
			Intent intent = new Intent(this, OrderFinishItemDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isDaiJieDan", false);
			bundle.putString("finishddid", ddid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// The two radio buttons are kept exclusive by hand: checking one unchecks the other and
		// swaps the themed and gray row borders.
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
		case R.id.tv_sure_pay://确定支付
			if (!rb_zfb.isChecked()&& !rb_wx.isChecked()) {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				return;
			}
			//防止多次点击
			if (QuickClickUtils.isFastClick()) {
				return;
			}
			if (rb_zfb.isChecked()) {
				payFor_zfb.check();//支付宝支付
			}else if(rb_wx.isChecked()){
				// 微信版本是否支持支付
				if (api.getWXAppSupportAPI() >= 570425345) {
						pay_wx();//微信支付
				}else{
					showSureDialg(1);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 业务处理：累加费用并显示各项费用
	 */
	private void initData(List<MoneyEntity> list) {
		Double Sum=0d;
		try {
			String costIdStr="";
			for (MoneyEntity Mlist:list) {
				// A non-numeric amount or cost type throws here and is caught below; rows handled
				// before it stay visible, while costids and Mon keep their earlier values.
				Sum += Double.parseDouble(Mlist.getActualamt());
				// Example: ids "7" then "9" give "7", then "7,9".
				if (StringUtils.isEmpty(costIdStr)) {
					
					costIdStr=Mlist.getId();
				}else{
					costIdStr=costIdStr+","+Mlist.getId();
				}
				// Unknown cost types still count toward the sum and the id list but show no row.
				// Two items of the same type both add to the sum, while the row shows only the
				// later amount.
				switch (Integer.parseInt(Mlist.getCosttype())) {
				case 1: //运费
					ll_yf.setVisibility(View.VISIBLE);
					tv_yf.setText(Mlist.getActualamt());
					break;
				case 2: //装费
					ll_zf.setVisibility(View.VISIBLE);
					tv_zf.setText(Mlist.getActualamt());
					break;
				case 3: //其他费用
					ll_qt.setVisibility(View.VISIBLE);
                    tv_qt.setText(Mlist.getActualamt());
					break;
				case 4://过路过桥费
					ll_mtf.setVisibility(View.VISIBLE);
	                tv_mtf.setText(Mlist.getActualamt());
					break;
				case 5: //保管费
					ll_bgf.setVisibility(View.VISIBLE);
	                tv_bgf.setText(Mlist.getActualamt());
					break;
				case 6: //保底费
					ll_bdf.setVisibility(View.VISIBLE);
	                tv_bdf.setText(Mlist.getActualamt());
					break;

				default:
					break;
				}
			}
			costids=costIdStr;
			// The same formatted string feeds both labels and the payment amount, so what is shown
			// is what is charged.
			Mon=StringUtils.get2Double(""+Sum);
			tv_total.setText(Mon);
			tv_should_pay.setText(Mon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void loadingPayData(List<PayEntity> list) {

	}

	@Override
	public void loadingMoneyData(List<MoneyEntity> list) {
		// An empty or null list leaves Mon empty, which later blocks Alipay payment.
		if (list!=null&&list.size()>0) {
			initData(list);
		}else{
			showShortToast("支付信息获取失败，请稍后重试！");
		}
	}

	@Override
	public void loadingMoneyDetailsData(List<MoneyDetailsEntity> list) {

	}

	@Override
	public void loadingResult(boolean result) {
		// Both outcomes set the same two OrderFragment flags; only the popup differs.
		if (result) {//支付成功
			OrderFragment.isDJDFragment=true;
			OrderFragment.isJXZ_YJD=true;
			payFor_zfb.showPopupWindow_succeed(view,false);
		}else{
			OrderFragment.isDJDFragment=true;
			OrderFragment.isJXZ_YJD=true;
			payFor_zfb.showPopupWindow_confirm(view,false);
		}
	}

	@Override
	public void loadingCheckResult(boolean result) {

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
	 * 支付结果确认
	 */
	private void CheckPay(String out_trade_no) {
		if (StringUtils.isEmpty(out_trade_no)) {
			loadingResult(false);
		} else {
			String paytype="";
			if (presenter==null) {
				presenter=new PayPresenter(this, this);
			}
			// paytype is "1" when only Alipay is checked, "2" when only WeChat is checked, and
			// stays "" otherwise.
			if (rb_zfb.isChecked()&&!rb_wx.isChecked()) {
				paytype="1";
			}else if (rb_wx.isChecked()&&!rb_zfb.isChecked()) {
				paytype="2";
			}
			presenter.CheckPay_zfb(out_trade_no, costids, paytype, ddid);
		}
	}
	
	/**
	 * 微信支付
	 */
	@SuppressLint("ShowToast")
	public void pay_wx() {
		String url="https://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";
		// The button is disabled for the whole synchronous request and re-enabled afterwards on
		// every path, since every exception is caught.
		tv_sure_pay.setEnabled(false);
		Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
		try {
			byte[] buf = Util.httpGet(url);
			if (buf != null && buf.length > 0) {
				// Decoded with the platform default charset.
				String content = new String(buf);
				Log.e("get server pay params:", content);
				JSONObject json = new JSONObject(content);
				// A response that has a "retcode" key is treated as an error and its "retmsg" is
				// shown; a missing "retmsg" or any missing payment key throws JSONException, which
				// ends up in the catch toast.
				if(null != json && !json.has("retcode") ){
					PayReq req = new PayReq();
					req.appId			= json.getString("appid");
					req.partnerId		= json.getString("partnerid");
					req.prepayId		= json.getString("prepayid");
					req.nonceStr		= json.getString("noncestr");
					req.timeStamp		= json.getString("timestamp");
					req.packageValue	= json.getString("package");
					req.sign			= json.getString("sign");
					req.extData			= "app data"; // optional
					Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
					api.sendReq(req);
				}else{
					Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
					Toast.makeText(this, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
				}
			}else{
				Log.d("PAY_GET", "服务器请求错误");
				Toast.makeText(this, "服务器请求错误", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("PAY_GET", "异常："+e.getMessage());
			Toast.makeText(this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		tv_sure_pay.setEnabled(true);
	}
}
