/*
 * Shows one mall order's details and lets the buyer pay for it. onCreate reads the Gorderid extra
 * and asks MallGorderPresenter for the details; getGorderDetailsResult fills the views through
 * initData, ModifyGuige and ModifyGorderInfo. A pay tap first checks the coin balance through
 * RedBagPresenter when the guibi field is positive, then opens PayPopupWindow, whose choice comes
 * back in OnChoiceItem. Alipay creates an order through the presenter, runs PayTask on a worker
 * thread, hands the result to mHandler and confirms it with CheckPay, whose answer reaches
 * loadingCheckResult. WeChat goes through CheckWX, pay_wx and loadingWXResult, which sends a
 * PayReq; both routes read the payable amount from tv_max_money's text.
 */
package com.eldabex.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.eldabex.client.Entity.GorderDetailsEntity;
import com.eldabex.client.Entity.GorderEntity;
import com.eldabex.client.Entity.GuibiEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.Entity.goodsItemEntity;
import com.eldabex.client.Entity.goodsStandardEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IMallGorderView;
import com.eldabex.client.interfaces.IPayPopupWindowView;
import com.eldabex.client.interfaces.IRedBagView;
import com.eldabex.client.pay.PayPopupWindow;
import com.eldabex.client.pay.PayResult;
import com.eldabex.client.presenter.MallGorderPresenter;
import com.eldabex.client.presenter.RedBagPresenter;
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

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商城-交易列表-交易详情
 */

public class MallBuyRecordDetailsActivity extends BaseActivity implements
		View.OnClickListener, IMallGorderView,IRedBagView,IPayPopupWindowView {
	
	/**
	 * tv_max_money's text holds the payable price and is read back as the amount by both payment
	 * routes and by the pay-bar visibility check, so its content must stay numeric.
	 */
	private TextView tv_product_name,tv_product_money,tv_order_num,tv_track,tv_tecket,
	tv_product_num,tv_max_money,
	tv_order_time,tv_name,tv_address,tv_phone,tv_sure_pay;
	/**
	 * et_guibi is filled from the order's coin value and read again at pay time, so the coin check
	 * uses whatever the field holds when the button is tapped.
	 */
	private EditText et_guibi,et_transport_money,et_receipttitle;
	private Button back;
	private RelativeLayout rl_address,rl_sure_pay,rl_receipttitle;
	
	/**
	 * Created in initView; the payment methods below still re-create it if it is null.
	 */
	private MallGorderPresenter presenter= null;
	/**
	 * Created on the first pay tap that needs a coin balance check, then reused.
	 */
	private RedBagPresenter rpPresenter=null;
	private ImageView iv_item_order;
	private HScrollViewGroup hsg_scroll;
	
	private PayPopupWindow payPopupWindow;
	private View view;
	/**
	 * Order id from the launching Intent; it stays null when the extra is missing, and then no
	 * details are queried.
	 */
	private String Gorderid;
	// IWXAPI 是第三方app和微信通信的openapi接口
	  private IWXAPI api;
	  /**
	   * The what code of the Message that carries the Alipay result map from the worker thread to
	   * mHandler.
	   */
	  public static final int SDK_PAY_FLAG = 1;
	  
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_mall_buyrecord_details);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);//设置状态栏
		ExitUtil.getInstance().addActivity(this);
		MyApplication.getInstance().setActivityNum(2);
		
		// The window's decor view, handed to the pay popups as their parent.
		view = getWindow().getDecorView();
		// initView must run before the query below because it creates the presenter that
		// queryMyGorderDetails is called on.
		initView();
		if (getIntent() != null && getIntent().getExtras() != null) {
			Gorderid= getIntent().getExtras().getString("Gorderid");
			if(Gorderid!=null)
			{
				presenter.queryMyGorderDetails(Gorderid);
			}
		}
		
		// api must exist before CheckWX or loadingWXResult run, since both call it without a null
		// check.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		payPopupWindow=new PayPopupWindow(this, this);

	}
	
	private void initView()
	{
		back=(Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		rl_address=(RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		rl_sure_pay=(RelativeLayout) findViewById(R.id.rl_sure_pay);
		rl_receipttitle=(RelativeLayout) findViewById(R.id.rl_receipttitle);
		
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_address=(TextView) findViewById(com.dorbevex.address.R.id.tv_address);
		
		hsg_scroll=(HScrollViewGroup) findViewById(R.id.hsg_scroll);
		tv_product_name=(TextView) findViewById(R.id.tv_product_name);
		tv_product_money=(TextView) findViewById(R.id.tv_product_money);
		tv_product_num=(TextView) findViewById(R.id.tv_product_num);
		et_guibi=(EditText) findViewById(R.id.et_guibi);
		et_transport_money=(EditText) findViewById(R.id.et_transport_money);
		tv_max_money=(TextView) findViewById(R.id.tv_max_money);
		
		et_receipttitle=(EditText) findViewById(R.id.et_receipttitle);
		
		tv_order_num=(TextView) findViewById(R.id.tv_order_num);
		tv_order_time=(TextView) findViewById(R.id.tv_order_time);
		
		tv_sure_pay=(TextView) findViewById(R.id.tv_sure_pay);
		tv_sure_pay.setOnClickListener(this);
		iv_item_order=(ImageView) findViewById(R.id.iv_item_order);
		tv_tecket=(TextView) findViewById(R.id.tv_tecket);
		
		tv_track=(TextView) findViewById(R.id.tv_track);
		tv_track.setOnClickListener(this);
		
		presenter=new MallGorderPresenter(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
			
		case R.id.tv_sure_pay:
			//确认支付
			CheckGuiBi();
			break;
		// Opens TrackActivity with the order id under the lowercase key gorderid and TrackType 1,
		// passing request code 0 to ActivityUtil.next.
		case R.id.tv_track:
		{
			Bundle bundle = new Bundle();
			bundle.putString("gorderid", Gorderid);
			bundle.putInt("TrackType", 1);
			ActivityUtil.next(MallBuyRecordDetailsActivity.this,TrackActivity.class, bundle, 0);
		}
			break;
		}
	}
	/**
	 * Compares the installed WeChat client's supported API level with the fixed minimum; below it,
	 * dialog tip 1 is shown and no order is created.
	 */
	private void CheckWX()
	{
		boolean isPaySupported =false;
		int wxSdkVersion = api.getWXAppSupportAPI();
		// 微信客户端支持支付的最低版本
	    if (wxSdkVersion >= 570425345) {
	    	isPaySupported=true;
	    } else {
	    	isPaySupported=false;
	    }

		if (isPaySupported) {
			// 调取微信支付
			pay_wx();
		}else {
			showSureDialg(1);
		}
	}
	/**
	 * A positive guibi value requires a balance check first: the request goes to RedBagPresenter
	 * and the pay popup opens later from loadingGuibiResult only if the balance covers it. An
	 * empty or zero value opens the popup at once.
	 */
	private void CheckGuiBi() {
		String guibi=et_guibi.getText().toString().trim();
		if(!StringUtils.isEmpty(guibi)&&Integer.parseInt(guibi)>0)
		{
			if(rpPresenter==null)
			{
				rpPresenter=new RedBagPresenter(this, this);
			}
			rpPresenter.getGuiBi(MyApplication.getInstance().getUserid());
		}else
		{
			//不用柜币   直接支付
			payPopupWindow.showPopupWindow_pay(view, "", "", false);
		}	
		
	}
	/**
	 * Transport 0 shows the shop name and address with an empty phone; 1 shows the recipient's
	 * name, phone, and address followed directly by its detail with no separator; any other value
	 * leaves these views unchanged.
	 */
	private void initData(GorderDetailsEntity entity)
	{
		if("0".equals(entity.getTransport()))
		{
			tv_name.setText(StringUtils.isEmpty(entity.getShopname())?"":entity.getShopname());
			tv_phone.setText("");
			tv_address.setText(StringUtils.isEmpty(entity.getShopaddr())?"":entity.getShopaddr());
		}else if("1".equals(entity.getTransport()))
		{
			tv_name.setText(StringUtils.isEmpty(entity.getName())?"":entity.getName());
			tv_phone.setText(StringUtils.isEmpty(entity.getPhone())?"":entity.getPhone());
			tv_address.setText((StringUtils.isEmpty(entity.getAddr())?"":entity.getAddr())+(StringUtils.isEmpty(entity.getAddrdetail())?"":entity.getAddrdetail()));
		}
		
		
		// Receipt 1 shows the receipt-title row and fills it, 0 hides it, and any other value
		// leaves both the label and the row as they were.
		if("0".equals(entity.getReceipt()))
		{
			tv_tecket.setText("否");
			rl_receipttitle.setVisibility(View.GONE);
		}else if("1".equals(entity.getReceipt()))
		{
			tv_tecket.setText("是");
			rl_receipttitle.setVisibility(View.VISIBLE);
			et_receipttitle.setText( StringUtils.isEmpty(entity.getReceipttitle())?"":entity.getReceipttitle());
		}
		
		tv_order_num.setText( StringUtils.isEmpty(entity.getGorderid())?"":entity.getGorderid());
		tv_order_time.setText( StringUtils.isEmpty(entity.getCreatetime())?"":entity.getCreatetime());
		
		ModifyGuige(entity);
		ModifyGorderInfo(entity);
	}
	/**
	 * 布局规格值（每个规格取第一项）
	 * @param entity
	 */
	private void ModifyGuige(GorderDetailsEntity entity)
	{
		if(entity!=null&&entity.getStandardList() !=null)
		{
			List<goodsStandardEntity> list_standard=entity.getStandardList();
			for(goodsStandardEntity en:list_standard)
			{
				List<goodsItemEntity> list_item=en.getItem();
				// The break after the first label ends the inner loop, and a standard whose item
				// list is empty adds no label at all.
				for (Iterator<goodsItemEntity> iterator = list_item.iterator(); iterator.hasNext();) {
					goodsItemEntity itemEntity = (goodsItemEntity) iterator.next();
					TextView tv=new TextView(this);
		  			tv.setSingleLine();
		  			// Single line and at most 6 ems wide, so longer item names are cut off.
		  			tv.setMaxEms(6);
		  			tv.setGravity(Gravity.LEFT|Gravity.CENTER);
		  			tv.setText(itemEntity.getName());
		  			tv.setTextColor(getResources().getColor(R.color.textcolorsix));
		  			tv.setTextSize(15);
		  			hsg_scroll.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		  			break;
				}
			}
		}
	}
	
	private void ModifyGorderInfo(GorderDetailsEntity entity)
	{
		if(entity!=null)
		{
			tv_product_name.setText(StringUtils.isEmpty(entity.getTitle())?"":entity.getTitle());
			// Empty fields fall back to display defaults: "0" for coin and prices, and x1 for the
			// amount; an amount of 3 shows x3.
			et_guibi.setText(StringUtils.isEmpty(entity.getCoin())?"0":entity.getCoin());
			String Num=entity.getAmount();
			if(StringUtils.isEmpty(Num))
			{
				tv_product_num.setText("x1");
			}else
			{
				tv_product_num.setText("x"+Num);
			}
			et_transport_money.setText(StringUtils.isEmpty(entity.getTransportprice())?"0":entity.getTransportprice());
			tv_product_money.setText(StringUtils.isEmpty(entity.getOriginalprice())?"0":entity.getOriginalprice());
			tv_max_money.setText(StringUtils.isEmpty(entity.getPrice())?"0":entity.getPrice());
			
			// Status 0 shows the pay button and hides tracking when the price is above 0, and
			// hides the whole bar otherwise. Any other status hides the bar for transport 0; for
			// other transports it shows tracking in place of pay. For example, a non-0 status with
			// transport 1 shows only tracking.
			if("0".equals(entity.getStatus()))
			{
				String money=tv_max_money.getText().toString().trim();
				// money is the text set just above, so an empty price arrives here as 0 and hides
				// the bar.
				if(Double.parseDouble(money)<=0)
				{
					rl_sure_pay.setVisibility(View.GONE);
				}else {
					rl_sure_pay.setVisibility(View.VISIBLE);
					tv_sure_pay.setVisibility(View.VISIBLE);
					tv_track.setVisibility(View.GONE);
				}
			}else if("0".equals(entity.getTransport())){
				rl_sure_pay.setVisibility(View.GONE);
			}else
			{
				rl_sure_pay.setVisibility(View.VISIBLE);
				tv_sure_pay.setVisibility(View.GONE);	
				tv_track.setVisibility(View.VISIBLE);
			}
			
			// Any exception while loading the image is swallowed, leaving the view as it was.
			try {
				if(StringUtils.isEmpty(entity.getLogourl()))
				{
					iv_item_order.setImageResource(R.drawable.loading);
				}else {
					Glide.with(MyApplication.getInstance()).load(entity.getLogourl()).into(iv_item_order);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Sets the window's alpha, where 1 is opaque and lower values such as 0.5 dim the whole
	 * activity.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * These IMallGorderView callbacks do nothing on this screen.
	 */
	@Override
	public void loadingResult(boolean result) {

	}
	
	@Override
	public void getResult(List<GorderEntity> list) {

	}
	@Override
	public void getGorderDetailsResult(GorderDetailsEntity entity) {
		// A null result leaves the screen unfilled.
		if(entity!=null)
		{
			initData(entity);
		}
	}
	@Override
	public void loadingSureOrderResult(boolean result, String gorderid) {}
	
	@Override
	public void loadingResult(boolean result, String amt, String msg) {}
	@Override
	public void OnPopupWindowDismiss(int type) {
		// Any type other than -1 closes this screen and sets MallBuyRecordActivity.isRefresing so
		// the list screen reloads.
		if(type!=-1)
		{
			finish();
			MallBuyRecordActivity.isRefresing=true;
			
		}
	}
	/**
	 * 查询支付结果
	 * -2:支付异常   -1:支付失败   0：支付成功
	 */
	@Override
	public void loadingCheckResult(int type) {
		// Also called directly by CheckPay with -2 when no trade number can be read; any other
		// value shows no popup.
		switch (type) {
		case -2://支付异常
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
	//选择支付方式回调
	@Override
	public void OnChoiceItem(int type) {
		// Type values other than 0 and 1 are ignored. For Alipay, an empty or non-positive amount
		// shows tip 2 instead of creating an order.
		switch (type) {
		//0支付宝 1微信
		case 0:
			String Mon= tv_max_money.getText().toString().trim();
			if(!StringUtils.isEmpty(Mon)&&Double.parseDouble(Mon)>0)
			{
				pay_zfb(Mon, "商品支付费用", "商品支付费用");
			}else
			{
				showSureDialg(2);
			}
			
			break;
		case 1:
			CheckWX();
			break;
		}
	}	
	//生成支付宝订单
	private void pay_zfb(String total_fee,String body,String subject) {
		if(presenter==null)
		{
			presenter=new MallGorderPresenter(this, this);
		}
		// Type code 1 is used for both Alipay order creation and the Alipay status check in
		// CheckPay, while the WeChat order passes 2.
		presenter.MallCreateZFBOrder( "1",  total_fee, body, subject, Gorderid);
	}
	//调用支付宝支付
	public void zfbPay(final String orderInfo)
	{
		// payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map
		// is posted to mHandler so it is handled on the main thread.
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				PayTask alipay = new PayTask(MallBuyRecordDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();	
	}
	//检查支付宝支付结果
	protected void CheckPay(String out_trade_no)
	{
		// out_trade_no is parsed by PayPopupWindow.getOut from the Alipay result string; an empty
		// value goes straight to the -2 popup without a query.
		if(StringUtils.isEmpty(out_trade_no))
		{
			loadingCheckResult(-2);//未拿到订单号   
		}else
		{
			// 调取支付宝查询支付接口
			if(presenter==null)
			{
				presenter=new MallGorderPresenter(this, this);
			}
			presenter.MallCheckPay(out_trade_no,"1");
		}	
	} 
	//生成支付宝订单结果
	@Override
	public void loadingZFBResult(ZFBOrderEntity entity) {
		// A null entity or an empty parameter string starts no payment and shows nothing.
		if(entity!=null&&!StringUtils.isEmpty(entity.getParamStrs()))
		{
			zfbPay(entity.getParamStrs());
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() 
    {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) 
            {
            // On 9000 the trade number is taken from resultInfo and confirmed through CheckPay, so
            // the success popup comes only from loadingCheckResult. 6001 and 4000 only show a
            // toast.
            case SDK_PAY_FLAG: {
              @SuppressWarnings("unchecked")
              PayResult payResult = new PayResult((Map<String, String>) msg.obj);
              String resultInfo = payResult.getResult();
              String resultStatus = payResult.getResultStatus();
              // 判断resultStatus 为9000则代表支付成功
              if (TextUtils.equals(resultStatus, "9000")) 
              {
              	CheckPay(PayPopupWindow.getOut(resultInfo));
              }
              else if (TextUtils.equals(resultStatus, "6001")) {
            	  Toast.makeText(MallBuyRecordDetailsActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
            	
              }
              else if (TextUtils.equals(resultStatus, "4000")) {
                	  Toast.makeText(MallBuyRecordDetailsActivity.this, "支付错误", Toast.LENGTH_SHORT).show();
              }
              else 
              {
                // 其他值判断为支付失败
            	  payPopupWindow.showPopupWindow_fail(view);
              }
              
              break;
            }
            default:
              break;
            }
        };
    };
	//微信支付
	public void pay_wx() {
		String Mon= tv_max_money.getText().toString().trim();
		// Reads the same tv_max_money text as the Alipay route, and an empty or non-positive
		// amount shows tip 2.
		if(!StringUtils.isEmpty(Mon)&&!(Double.parseDouble(Mon)<=0))
		{
			if(presenter==null)
	  		{
				presenter=new MallGorderPresenter(this, this);
	  		}
			presenter.MallCreateWXOrder("2", Mon, "商品支付费用", "", Gorderid);
			
		}else
		{
			showSureDialg(2);
		}
	}
	//生成微信支付订单结果
	@Override
	public void loadingWXResult(WXOrderEntity entity) {
		if(entity!=null)
		{
			// Without an out_trade_no, no request is sent to WeChat.
			if (StringUtils.isEmpty(entity.getOut_trade_no())) {
				showToast("生成支付订单失败");
			}else
			{
				tv_sure_pay.setClickable(false);
				// PayType is set before sendReq, so it already holds 4 (mall order) when the
				// WeChat result comes back.
				WXPayEntryActivity.PayType=4;
				PayReq req = new PayReq();
				req.appId = entity.getAppid();
				req.partnerId = entity.getMch_id();
				req.prepayId = entity.getPrepay_id();
				req.nonceStr = entity.getNonce_str();
				req.timeStamp = entity.getTimeStamp();
				// The package value is the fixed string that the WeChat app pay request expects,
				// and it is not taken from the server entity.
				req.packageValue = "Sign=WXPay";
				req.sign = entity.getSign();
				req.extData = "";
				api.sendReq(req);
				// The trade number is stored on MyApplication after the request has been sent.
				MyApplication.getInstance().setOutTradeNo(entity.getOut_trade_no());
				tv_sure_pay.setClickable(true);
			}
		}

	}
	/**
	 * The index selects the message: 0 for Alipay unavailable, 1 for WeChat unavailable, 2 for
	 * nothing to pay. This class passes only 1 and 2.
	 */
	private void showSureDialg(int index) {
		String[] tips={
				"您的支付宝不可用！",
				"您的微信不可用！",
				"没有可支付费用！"
				};
		new AlertDialog.Builder(this).setTitle("提示").setMessage(tips[index])
		.setNegativeButton("确定", null).show();
	};
	
	@Override
	public void loadingGuibiResult(List<GuibiEntity> data,
			String coin) {
		try {
			// Compares the server balance with the guibi field: a balance of 50 with a field of 30
			// opens the pay popup, while a field of 80 shows the shortage dialog. A non-numeric
			// value in either is caught and nothing is shown.
			int coin_num=Integer.parseInt(coin);
			String guibi=et_guibi.getText().toString().trim();
			int needGuibi=Integer.parseInt(guibi);//消耗柜币
			if(coin_num>=needGuibi)
			{
				payPopupWindow.showPopupWindow_pay(view, "", "", false);
			}else
			{
				showTipsDialog();
			}
		} catch (Exception e) {
		}
	}
	private void showTipsDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您的柜币已不足，请删除该订单，重新下单购买！")
		.setNegativeButton("确定", null).show();
	}
	/**
	 * The progress and toast callbacks delegate to the BaseActivity helpers.
	 */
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
	
	
}
