/*
 * Account home screen that sends each tapped row to its own activity through ActivityUtil.next;
 * the back button falls back to onBackPressed. No data is loaded here, so the screen is only a
 * menu of links.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

/**
 * 我的信息首页
 */
public class MyAccountMainActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_pay, ll_pay_has, ll_wallet, ll_guibi, ll_coupon;
	private Button bt_back; //返回按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myaccount);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		init();
	}
	
	/**
	 * Must run after setContentView, since findViewById only finds views of the inflated layout; a
	 * missing id would fail on the setOnClickListener call.
	 */
	private void init() {
		bt_back = (Button) findViewById(R.id.back);
		bt_back.setOnClickListener(this);
		
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		ll_pay.setOnClickListener(this);
		ll_pay_has = (LinearLayout) findViewById(R.id.ll_pay_has);
		ll_pay_has.setOnClickListener(this);
		ll_guibi = (LinearLayout) findViewById(R.id.ll_guibi);
		ll_guibi.setOnClickListener(this);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		ll_coupon.setOnClickListener(this);
		ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
		ll_wallet.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case matches a view that init registered with this listener; clicks from any other
		// view fall through with no action.
		switch (v.getId()) {
			case R.id.back: //返回按钮
				onBackPressed();
				break;
				
			case R.id.ll_guibi: //硅币
				ActivityUtil.next(MyAccountMainActivity.this, MyGuiBiActivity.class);
				break;
				
			case R.id.ll_pay: //待付款
				ActivityUtil.next(MyAccountMainActivity.this, OrderPayMoreActivity.class);
				break;
				
			case R.id.ll_pay_has: //已付款
				ActivityUtil.next(MyAccountMainActivity.this, OrderPayHasActivity.class);
				break;
				
			case R.id.ll_coupon: //优惠券
				ActivityUtil.next(MyAccountMainActivity.this, MyCouponActivity.class);
				break;
				
			case R.id.ll_wallet: //我的钱包
				ActivityUtil.next(MyAccountMainActivity.this, MyWalletActivity.class);
				break;
		}
	}
	
}
