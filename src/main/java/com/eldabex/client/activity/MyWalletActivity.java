/*
 * Shows the wallet balance and links to the recharge and record screens, acting as the view side
 * of RechargePresenter. The balance is queried once in onCreate and again on resume whenever the
 * static isRefresing flag is set. The answer arrives in loadingYEResult and is formatted by setYE.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.RechargeEntity;
import com.eldabex.client.Entity.RechargeMoneyEntity;
import com.eldabex.client.interfaces.IRechargeView;
import com.eldabex.client.presenter.RechargePresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.List;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener,IRechargeView {
	/**
	 * Public and static, so it can be set without a reference to this activity; onResume clears it
	 * after one reload.
	 */
	public static boolean isRefresing = false;
	private Button back;
	private TextView tv_money;
	private Button bt_recharge;
	private LinearLayout ll_recharge_record;
	private LinearLayout ll_consume_record;

	private RechargePresenter presenter = null;

	@Override
	protected void onResume() {
		// The flag is reset before the query, so each time it is set triggers one request.
		if(isRefresing){
			isRefresing = false;
			prepare();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.activity_wallet_account);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initView();
		// Must follow initView, which creates the presenter that prepare relies on.
		prepare();
	}

	private void prepare() {
		// presenter is null only before initView has run.
		if (presenter != null) {
			presenter.queryPurseByUserId();
		}
	}

	private void initView() {
		presenter = new RechargePresenter(this, this);
		back = (Button) findViewById(R.id.back);
		bt_recharge = (Button) findViewById(R.id.bt_recharge);
		tv_money = (TextView) findViewById(R.id.tv_money);
		ll_recharge_record = (LinearLayout) findViewById(R.id.ll_recharge_record);
		ll_consume_record = (LinearLayout) findViewById(R.id.ll_consume_record);

		back.setOnClickListener(this);
		bt_recharge.setOnClickListener(this);
		ll_recharge_record.setOnClickListener(this);
		ll_consume_record.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.ll_recharge_record:
			ActivityUtil.next(this, RechargeActivity.class);
			break;
		case R.id.ll_consume_record:
			ActivityUtil.next(this, RechargeActivity.class);
			break;
		case R.id.bt_recharge:
			ActivityUtil.next(this, RechargeMoneyActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows "0.00" when StringUtils.isEmpty(ye) holds; otherwise passes the server value through
	 * get2Double for display.
	 */
	private void setYE(String ye) {
		String mYe = "0.00";
		if (!StringUtils.isEmpty(ye)) {
			mYe = ye;
		}
		tv_money.setText(StringUtils.get2Double(mYe));
	}

	@Override
	public void loadingRechargeResult(List<RechargeEntity> data) {

	}

	@Override
	public void loadingRechargeMoneyResult(List<RechargeMoneyEntity> data) {

	}

	@Override
	public void loadingYEResult(String ye) {
		setYE(ye);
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
}
