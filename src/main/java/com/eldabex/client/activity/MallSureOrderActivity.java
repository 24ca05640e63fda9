/*
 * Shows the confirmation screen for one mall product and then takes the user through paying for
 * it. onCreate reads the address, goods details, quantity, Guibi and difPrice from the intent
 * extras and fills the views. Tapping tv_sure sends the order through MallGorderPresenter. The
 * presenter calls back into loadingSureOrderResult, which stores GorderId and opens the
 * PayPopupWindow. OnChoiceItem then starts either an Alipay order, paid on a background thread and
 * reported through mHandler and CheckPay, or a WeChat PayReq. The amount charged is always read
 * back from the tv_max_money text.
 */
package com.eldabex.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.eldabex.client.Entity.AddressEntity;
import com.eldabex.client.Entity.GoodsDetailsEntity;
import com.eldabex.client.Entity.GorderDetailsEntity;
import com.eldabex.client.Entity.GorderEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.Entity.goodsItemEntity;
import com.eldabex.client.Entity.goodsStandardEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IMallGorderView;
import com.eldabex.client.interfaces.IPayPopupWindowView;
import com.eldabex.client.pay.PayPopupWindow;
import com.eldabex.client.pay.PayResult;
import com.eldabex.client.presenter.MallGorderPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.ExitUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.view.HScrollViewGroup;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.landelio.client.R;
import com.landelio.client.wxapi.WXPayEntryActivity;

import java.util.List;
import java.util.Map;

/**
 * 商城的确认订单
 */
public class MallSureOrderActivity extends BaseActivity implements View.OnClickListener, IMallGorderView, IPayPopupWindowView {
	
	private MallGorderPresenter presenter = null;
	private AddressEntity addressEntity = null;
	private GoodsDetailsEntity goodsDetailsEntity = null;
	/**
	 * Quantity, Guibi amount and price difference as raw strings from the intent; none is
	 * validated before being parsed or sent.
	 */
	private String Num = null;
	private String Guibi = null;
	private String difPrice = null;
	
	/**
	 * True means the goods ship to the shop's own address, so there is no freight fee and the
	 * address row is locked; false means the user picks a mailing address and pays freight.
	 */
	private boolean isSelfAddress = false;
	
	private TextView tv_product_name, tv_product_money, tv_product_num, tv_max_money;
	private RelativeLayout rl_receipttitle, rl_transport;
	private EditText et_guibi, et_receipttitle, et_transport_money;
	private HScrollViewGroup hsg_scroll;
	private TextView tv_name, tv_phone, tv_address;
	private Button back;
	private RelativeLayout rl_address;
	private ImageView iv_item_order, iv_right;
	private ToggleButton tgb_ticket;//发票
	private TextView tv_sure;
	private View view;
	
	private PayPopupWindow payPopupWindow;
	public static final int SDK_PAY_FLAG = 1;
	private IWXAPI api;
	/**
	 * Empty until loadingSureOrderResult stores the id of the created order; both payment channels
	 * send it with their create-order request.
	 */
	private String GorderId = "";
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// A success status still needs the trade number from the result string to be
					// checked with the server; CheckPay treats an empty number as case -2.
					String out_trade_no = PayPopupWindow.getOut(resultInfo);
					CheckPay(out_trade_no);
				} else if(TextUtils.equals(resultStatus, "6001")) {
				    // 判断resultStatus 为非"9000"则代表可能支付失败
					// "6001"表示用户中途取消
					Toast.makeText(MallSureOrderActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
					
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(MallSureOrderActivity.this, "支付错误", Toast.LENGTH_SHORT).show();
				} else {
					// Any status not matched above, including a null one, is reported with the
					// failure popup.
					payPopupWindow.showPopupWindow_fail(view);
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_sureorder);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		ExitUtil.getInstance().addActivity(this);
		// The window's decor view, the anchor passed to the payment popups.
		view = getWindow().getDecorView();
		// Views must be bound before the extras are applied, because the setters below write into
		// them.
		initView();
		if(getIntent() != null && getIntent().getExtras() != null) {
			addressEntity = (AddressEntity) getIntent().getExtras().getSerializable("AddressEntity");
			goodsDetailsEntity = (GoodsDetailsEntity) getIntent().getExtras().getSerializable("GoodsDetailsEntity");
			Num = getIntent().getExtras().getString("Num");
			Guibi = getIntent().getExtras().getString("Guibi");
			difPrice = getIntent().getExtras().getString("difPrice");
			isSelfAddress = getIntent().getExtras().getBoolean("isSelfAddress");
			// SetAddressInfo must run before ModifyGoodsInfo: on the mailing path it fills
			// et_transport_money, which getPrice adds into the displayed total.
			SetAddressInfo(isSelfAddress);
			ModifyGuige();
			ModifyGoodsInfo();
		}
		presenter = new MallGorderPresenter(this, this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// The app id is registered with the WeChat API here, before loadingWXResult can call
		// api.sendReq.
		api.registerApp("YOUR_WX_APP_ID");
		
		payPopupWindow = new PayPopupWindow(this, this);
	}
	
	private void initView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		rl_receipttitle = (RelativeLayout) findViewById(R.id.rl_receipttitle);
		rl_transport = (RelativeLayout) findViewById(R.id.rl_transport);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(com.dorbevex.address.R.id.tv_address);
		
		hsg_scroll = (HScrollViewGroup) findViewById(R.id.hsg_scroll);
		
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_money = (TextView) findViewById(R.id.tv_product_money);
		tv_product_num = (TextView) findViewById(R.id.tv_product_num);
		et_guibi = (EditText) findViewById(R.id.et_guibi);
		et_transport_money = (EditText) findViewById(R.id.et_transport_money);
		tv_max_money = (TextView) findViewById(R.id.tv_max_money);
		
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_item_order = (ImageView) findViewById(R.id.iv_item_order);
		
		et_receipttitle = (EditText) findViewById(R.id.et_receipttitle);
		tgb_ticket = (ToggleButton) findViewById(R.id.tgb_ticket);
		tgb_ticket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rl_receipttitle.setVisibility(View.VISIBLE);
				} else {
					rl_receipttitle.setVisibility(View.GONE); 
				}
			}
		});
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.tv_sure://确认
				makeSureOrder();
				break;
			case R.id.rl_address://收货地址
				if(!isSelfAddress) {
					// Request code 0 is the one onActivityResult matches to read back the chosen
					// AddressEntity.
					ActivityUtil.next(this, MallMailAdressActivity.class, null, 0);
				} else {
					if (goodsDetailsEntity == null) {
						showToast("没有订单数据，请重新加载");
						return;
					}
					Bundle bundle_self = new Bundle();
					bundle_self.putSerializable("GoodsDetailsEntity", goodsDetailsEntity);
					
					// This screen is opened with request code 1, which onActivityResult only
					// passes on to super.
					ActivityUtil.next(MallSureOrderActivity.this, MallSelfAdressActivity.class, bundle_self, 1);
				}
				break;
		}
	}
	
	
	/**
	 * Does nothing without goods data and stops with a toast if mailing was chosen but no address
	 * is set. Otherwise it sends the order with freight type "1" for mailing or "0" for
	 * self-pickup, the invoice title only when the invoice toggle is on, and the total exactly as
	 * shown in tv_max_money.
	 */
	private void makeSureOrder() {
		if (goodsDetailsEntity == null) {
			return;
		}
		if (addressEntity == null && !isSelfAddress) {
			showToast("请先选择您的收货地址");
			return;
		}
		String addrid = "";
		if (!isSelfAddress) {
			addrid = addressEntity.getAddrid();
		}
		String transport = "0"; //运费类型  0 不需要运费 1 需要运费
		if (!isSelfAddress) {
			transport = "1";
		}
		String receipt = "0"; //是否有发票
		String receipttitle = ""; //发票抬头
		if (tgb_ticket.isChecked()) {
			receipt = "1";
			receipttitle = et_receipttitle.getText().toString().trim();
		}
		
		presenter.addGorder(
				goodsDetailsEntity.getGoodsid(), //产品id
				Num, //购买数量
				goodsDetailsEntity.getPrice(), //商品价格
				tv_max_money.getText().toString().trim(),//实际支付的价格
				Guibi,//使用的硅币数量
				transport,//运费类型
				et_transport_money.getText().toString().trim(),//运费钱数
				addrid, 
				receipt, 
				receipttitle, 
				getStandIds());
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent intent) {
		// Only results for the mailing address picker (request code 0) that carry extras replace
		// the address; a cancelled pick keeps the previous one.
		if(arg0 == 0 && intent != null && intent.getExtras() != null) {
			addressEntity = (AddressEntity) intent.getExtras().getSerializable("AddressEntity");
			ModifyAddressInfo();
		}
		
		super.onActivityResult(arg0, arg1, intent);
	}
	
	/**
	 * 设置默认的收货地址信息
	 */
	private void SetAddressInfo(boolean isSelfAddress) {
		if(!isSelfAddress) {
			rl_address.setClickable(true);
			rl_address.setEnabled(true);
			iv_right.setVisibility(View.VISIBLE);
			ModifyAddressInfo();
			
			rl_transport.setVisibility(View.VISIBLE); //显示运费
			// An empty transport price from the goods shows as "0", so getPrice always has a
			// number to add.
			et_transport_money.setText(StringUtils.isEmpty(goodsDetailsEntity.getTransportprice())?"0": goodsDetailsEntity.getTransportprice());
		} else {
			rl_address.setClickable(false);
			rl_address.setEnabled(false);
			iv_right.setVisibility(View.GONE);
			
			if(goodsDetailsEntity != null) {
				tv_name.setText(StringUtils.isEmpty(goodsDetailsEntity.getShopname())?"":goodsDetailsEntity.getShopname());
				tv_phone.setText("");
				tv_address.setText(StringUtils.isEmpty(goodsDetailsEntity.getAddr())?"":goodsDetailsEntity.getAddr());
			}
			
			rl_transport.setVisibility(View.GONE); //隐藏运费
		}
	}
	
	/**
	 * 设置收货地址信息
	 */
	private void ModifyAddressInfo() {
		if(addressEntity != null) {
			tv_name.setText(StringUtils.isEmpty(addressEntity.getName())?"":addressEntity.getName());
			tv_phone.setText(StringUtils.isEmpty(addressEntity.getPhone())?"":addressEntity.getPhone());
				// Province-level address and detail line are joined with a space; unlike the
				// fields above, no empty check is made, so a null part appears as "null".
				tv_address.setText((addressEntity.getAddr() + " " + addressEntity.getAddrdetail()));
		}
	}
	
	/**
	 * 设置订单规格
	 */
	private void ModifyGuige() {
		if(goodsDetailsEntity != null) {
			if(goodsDetailsEntity.getStandardList() != null) {
				List<goodsStandardEntity> list_standard = goodsDetailsEntity.getStandardList(); //规格
				// Only the first checked item of each standard group is shown, because of the
				// break; a group with nothing checked adds no label.
				for(goodsStandardEntity en : list_standard) {
					List<goodsItemEntity> list_item = en.getItem();
					for(goodsItemEntity itemEntity : list_item) {
						if(itemEntity.isChecked()) {
							TextView tv = new TextView(this);
							tv.setSingleLine(true);
							tv.setMaxEms(6);
							tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
							
							tv.setText(itemEntity.getName());
							
							tv.setTextColor(getResources().getColor(R.color.textcolorsix));
							tv.setTextSize(15f);
							
							// -2 is WRAP_CONTENT, used for both width and height.
							hsg_scroll.addView(tv, -2, -2);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 设置标准id数组	
	 */
	private String getStandIds() {
		String standids = "";
		if(goodsDetailsEntity != null) {
			if(goodsDetailsEntity.getStandardList() != null) {
				List<goodsStandardEntity> list_standard = goodsDetailsEntity.getStandardList(); //规格
				for(goodsStandardEntity en : list_standard) {
					List<goodsItemEntity> list_item = en.getItem();
					for(goodsItemEntity itemEntity : list_item) {
						if(itemEntity.isChecked()) {
							standids+=itemEntity.getStandardid()+",";
							break;
						}
					}
				}
			}
		}
		return standids;
	}

	
	/**
	 * 设置商品信息
	 */
	private void ModifyGoodsInfo() {
		if(goodsDetailsEntity != null) {
			tv_product_name.setText(StringUtils.isEmpty(goodsDetailsEntity.getTypename())?"":goodsDetailsEntity.getTypename());
			
			et_guibi.setText(StringUtils.isEmpty(Guibi)?"0":Guibi);
			
			// A missing quantity counts as one piece at the unit price. Otherwise Num must be an
			// integer string, e.g. Num "2" and price "19.5" give 39.0, formatted by
			// StringUtils.get2Double.
			if(StringUtils.isEmpty(Num)) {
				tv_product_num.setText("x1");
				tv_product_money.setText(StringUtils.isEmpty(goodsDetailsEntity.getPrice())?"￥ 0":"￥ " + goodsDetailsEntity.getPrice());
			} else {
				tv_product_num.setText("x"+Num);
				
				if(StringUtils.isEmpty(goodsDetailsEntity.getPrice())) {
					tv_product_money.setText("￥ 0");
				} else {
					int num = Integer.parseInt(Num);
					Double count = Double.parseDouble(goodsDetailsEntity.getPrice()) * num;
					
					tv_product_money.setText("￥ " + StringUtils.get2Double("" + count));
				}
			}
			
			// Self-pickup shows difPrice as the total. Mailing shows difPrice plus freight from
			// getPrice.
			if (isSelfAddress) {
				tv_max_money.setText(StringUtils.isEmpty(difPrice)?"0":difPrice);
			} else {
				String money = StringUtils.get2Double("" + getPrice());
				tv_max_money.setText(StringUtils.isEmpty(money)?"0":money);
			}
			
			
			try {
				if(StringUtils.isEmpty(goodsDetailsEntity.getLogourl())) {
					iv_item_order.setImageResource(R.drawable.loading);
				} else {
					Glide.with(MyApplication.getInstance()).load(goodsDetailsEntity.getLogourl()).into(iv_item_order);
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * 计算规格金额
	 * @return
	 */
	private Double getPrice() {
		Double maxMoney = 0d;
		try {
			Double dif = Double.parseDouble(difPrice);
			Double tp = 0d;
			String ts = et_transport_money.getText().toString().trim();
			if(!StringUtils.isEmpty(ts)) {
				tp = Double.parseDouble(ts);
			}
			maxMoney = dif + tp;
		} catch (Exception e) {}
		return maxMoney;
	}
	
	private String setNeedPrice(String temp) {
		String s = null;
		try {
			if(goodsDetailsEntity.getPrice() != null) {
				Double dp = Double.parseDouble(goodsDetailsEntity.getPrice());
				Double tp = Double.parseDouble(temp);
				Double def = dp - (tp / 10);
				
				s = StringUtils.get2Double(def + "");
			}
		} catch (Exception e) {}
		return s;
	}
	
	/**
	 * 显示是否继续支付的弹窗
	 */
	private void showTipsDialg() {
		// Only button closes the flow, since the order already exists and can be paid later from
		// the purchase records.
		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("支付失败，请在购买记录当中继续支付！")
		.setNegativeButton("确定", new DialogInterface.OnClickListener(){;
			public void onClick(DialogInterface dialog, int which) {
				ExitActivity();
			}
		})
		.show();
	}
	
	/**
	 * 设置背景变暗
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
	
	
	/**
	 * 支付宝支付
	 * @param total_fee
	 * @param body
	 * @param subject
	 */
	private void pay_zfb(String total_fee, String body, String subject) {
		// The presenter is recreated if it is missing, so this can run whatever the state of the
		// activity.
		if (presenter == null) {
			presenter = new MallGorderPresenter(this, this);
		}
		presenter.MallCreateZFBOrder("1", total_fee, body, subject, GorderId);
	}
	
	/**
	 * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its
	 * result map to mHandler under SDK_PAY_FLAG.
	 */
	public void zfbPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
        	@Override
			public void run() {
        		PayTask alipay = new PayTask(MallSureOrderActivity.this);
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
	};
	
	/**
	 * 查询订单是否支付成功
	 */
	protected void CheckPay(String out_trade_no) {
		if(StringUtils.isEmpty(out_trade_no)) {
			loadingCheckResult(-2);
		} else {
			if (presenter == null) {
				presenter = new MallGorderPresenter(this, this);
			}
			presenter.MallCheckPay(out_trade_no, "1");
		}
	}
	
	@Override
	public void loadingZFBResult(ZFBOrderEntity entity) {
		// A null entity or empty parameter string stops silently, without starting Alipay.
		if(entity != null) {
			if (StringUtils.isEmpty(entity.getParamStrs())) {
				return;
			}
			zfbPay(entity.getParamStrs());
		}
	}
	
	/**
	 * 显示提示对话框
	 * @param index
	 */
	private void showSureDialg(int index) {
		// Index 0 is Alipay unavailable, 1 WeChat unavailable, 2 nothing to pay; other indices
		// would throw.
		String[] tips = {"您的支付宝不可用！", "您的微信不可用！", "没有可支付费用！"};
		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage(tips[index])
		.setNegativeButton("确定", null)
		.show();
	}
	
	/**
	 * 检查微信是否支持支付
	 */
	private void CheckWX() {
		// Pay is attempted only when the installed WeChat reports an API level at or above this
		// constant; otherwise dialog index 1 is shown.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (isPaySupported) {
			pay_wx();
		} else {
			showSureDialg(1);
		}
	}
	
	/**
	 * 
	 * 微信支付
	 */
	public void pay_wx() {
		String Mon = tv_max_money.getText().toString().trim();
		// The amount must parse and be above zero; an empty or zero total shows dialog index 2
		// instead of creating a WeChat order.
		if(!StringUtils.isEmpty(Mon) && !(Double.parseDouble(Mon) <= 0)) {
			if (presenter == null) {
				presenter = new MallGorderPresenter(this, this);
			}
			presenter.MallCreateWXOrder("2", Mon, "商品支付费用", "", GorderId);
		} else {
			showSureDialg(2);
		}
	}
	
	@Override
	public void loadingWXResult(WXOrderEntity entity) {
		if(entity != null) {
			if (StringUtils.isEmpty(entity.getOut_trade_no())) {
				showToast("生成支付订单失败");
			} else {
				// tv_sure is disabled only while the request is built and sent, and is enabled
				// again right after, not when the payment ends.
				tv_sure.setClickable(false);
				// The WeChat result arrives in WXPayEntryActivity, not here; this static value and
				// the trade number stored on the application object are left for that screen to
				// read.
				WXPayEntryActivity.PayType = 4;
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
				
				MyApplication.getInstance().setOutTradeNo(entity.getOut_trade_no());
				
				tv_sure.setClickable(true);
			}
		}
	}

	@Override
	public void loadingResult(boolean result) {}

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
	public void getResult(List<GorderEntity> list) {}

	@Override
	public void getGorderDetailsResult(GorderDetailsEntity entity) {}


	@Override
	public void loadingSureOrderResult(boolean result, String gorderid) {
		if(result) {
			MallActivity.isRefresing = true;
			String Mon = tv_max_money.getText().toString().trim();
			// A total of zero or less needs no payment, so the order flow closes straight away.
			// tv_max_money is always set to a number before this, because makeSureOrder requires
			// goods data.
			if(Double.parseDouble(Mon) <= 0) {
				ExitActivity();
			} else {
				// If the server returns no id, nothing is shown and the user stays on this screen.
				if(!StringUtils.isEmpty(gorderid)) {
					GorderId = gorderid;
					payPopupWindow.showPopupWindow_pay(view, "", "", false);
				}
			}
		}
	}
	
	/**
	 * 退出当前的订单确认界面
	 */
	private void ExitActivity() {
		// Closes through ExitUtil, the same registry onCreate added this activity to, rather than
		// a plain finish.
		ExitUtil.getInstance().exit();
	}


	@Override
	public void OnPopupWindowDismiss(int type) {
		// Type -1 means the popup closed without a payment, so the user is told to pay later from
		// the purchase records; any other type ends the flow.
		if(type == -1) {
			showTipsDialg();
		} else {
			ExitActivity();
		}
	}



	@Override
	public void loadingCheckResult(int type) {
		// -2 comes from CheckPay when no trade number was found; -1 and 0 come from the presenter.
		// Other values are ignored.
		switch (type) {
		case -2://未获取到订单号
			payPopupWindow.showPopupWindow_confirm(view);
			break;
		case -1://支付失败
			payPopupWindow.showPopupWindow_fail(view);
			break;
		case 0://支付成功
			payPopupWindow.showPopupWindow_succeed(view);
			break;
		}
	}

	@Override
	public void OnChoiceItem(int type) {
		switch (type) {
		case 0://支付宝
			String Mon = tv_max_money.getText().toString().trim();
			// The negated comparison also rejects a NaN amount, which a plain "<= 0" test would
			// let through.
			if(StringUtils.isEmpty(Mon) || !(Double.parseDouble(Mon) > 0)) {
				showSureDialg(2);
			} else {
				pay_zfb(Mon, "商品支付费用", "商品支付费用");
			}
			break;
		case 1://微信
			CheckWX();
			break;
		}
	}
	

}
