/*
 * Receives the WeChat pay result. onCreate and onNewIntent pass the intent to the IWXAPI, which
 * calls onResp. A success is checked against the server by CheckPay, using the trade number stored
 * in MyApplication and the presenter chosen by the static PayType. loadingCheckResult shows the
 * success, failure or unsure popup. When that popup is dismissed, OnPopupWindowDismiss sets the
 * refresh flags for the screen that started the payment and finishes this one.
 */
package com.landelio.client.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.eldabex.client.Entity.GorderDetailsEntity;
import com.eldabex.client.Entity.GorderEntity;
import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.activity.BaseActivity;
import com.eldabex.client.activity.MallBuyRecordActivity;
import com.eldabex.client.activity.MyWalletActivity;
import com.eldabex.client.activity.OrderPayMoreActivity;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.interfaces.IMallGorderView;
import com.eldabex.client.interfaces.IPayPopupWindowView;
import com.eldabex.client.interfaces.IPayView;
import com.eldabex.client.pay.PayPopupWindow;
import com.eldabex.client.presenter.MallGorderPresenter;
import com.eldabex.client.presenter.PayPresenter;
import com.eldabex.client.utils.ExitUtil;
import com.eldabex.client.utils.StringUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 微信支付结果回调界面：微信支付完成后由微信打开。支付成功时向服务器核实流水号
 * （MyApplication.getOutTradeNo()），显示结果弹窗，弹窗关闭后刷新发起支付的界面并关闭本界面。
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, IPayView,
		IMallGorderView, IPayPopupWindowView {

	/**
	 * 发起微信支付的业务，在调用 sendReq 之前设置：
	 * 1 单个订单费用（OrderPayActivity）
	 * 2 合并支付、扫码支付（OrderPayMoreActivity、MyPersonalFragment）
	 * 3 余额充值（RechargeMoneyActivity）
	 * 4 商城订单（MallSureOrderActivity、MallBuyRecordDetailsActivity）
	 */
	public static int PayType;

	private IWXAPI api;
	private PayPopupWindow payPopupWindow;
	private PayPresenter payPresenter;
	private MallGorderPresenter mallPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		payPopupWindow = new PayPopupWindow(this, this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// 不是微信的回调就直接关闭
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent returns it, since this instance can be reused for a
		// later callback.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any response that is not a pay response closes the screen without showing anything.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			finish();
			return;
		}
		switch (resp.errCode) {
		case 0:// 微信返回成功，以服务器查询结果为准
			CheckPay(MyApplication.getInstance().getOutTradeNo());
			break;
		case -2:// 用户取消
			showShortToast("支付取消");
			finish();
			break;
		default:// 支付错误
			// Any other errCode, e.g. -1, shows the failure popup without asking the server.
			loadingCheckResult(-1);
			break;
		}
	}

	/**
	 * 查询订单是否支付成功，"2" 为微信支付
	 */
	private void CheckPay(String out_trade_no) {
		if (StringUtils.isEmpty(out_trade_no)) {
			// Without a trade number the server cannot be asked, so the unsure popup (flag -2) is
			// shown.
			loadingCheckResult(-2);
			return;
		}
		// PayType 3 checks a deposit, 4 checks a mall order with its own presenter, and every
		// other value, including 1 and 2, uses the general order check.
		switch (PayType) {
		case 3:
			getPayPresenter().checkDepositByOutTradeNo(out_trade_no, "2");
			break;
		case 4:
			// Both presenters are made on first use and kept for later checks.
			if (mallPresenter == null) {
				mallPresenter = new MallGorderPresenter(this, this);
			}
			mallPresenter.MallCheckPay(out_trade_no, "2");
			break;
		default:
			getPayPresenter().CheckPay(out_trade_no, "2");
			break;
		}
	}

	private PayPresenter getPayPresenter() {
		if (payPresenter == null) {
			payPresenter = new PayPresenter(this, this);
		}
		return payPresenter;
	}

	/**
	 * 0 支付成功，-1 支付失败，-2 结果未确定
	 */
	@Override
	public void loadingCheckResult(final int flag) {
		// 弹窗需要界面已挂到窗口上，所以放到界面的消息队列里显示
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// Skips the popup if the screen is already closing, as it is after finish.
				if (isFinishing()) {
					return;
				}
				// Flag 0 shows success, -1 shows failure, and any other value, such as -2, shows
				// the unsure popup.
				switch (flag) {
				case 0:
					payPopupWindow.showPopupWindow_succeed(getWindow().getDecorView());
					break;
				case -1:
					payPopupWindow.showPopupWindow_fail(getWindow().getDecorView());
					break;
				default:
					payPopupWindow.showPopupWindow_confirm(getWindow().getDecorView());
					break;
				}
			}
		});
	}

	@Override
	public void OnPopupWindowDismiss(int type) {
		// 与各支付界面支付宝结果弹窗关闭后的处理相同
		switch (PayType) {
		case 1:// 订单费用：通知订单列表刷新，关闭支付界面
			if (type != -1) {
				OrderFragment.isDJDFragment = true;
				OrderFragment.isJXZ_YJD = true;
				ExitUtil.getInstance().exit();
			}
			break;
		case 2:// 合并支付：重新加载待支付列表
			if (type != -1) {
				OrderPayMoreActivity.isRefreshing = true;
			}
			break;
		case 3:// 充值：钱包重新加载余额
			if (type == 0) {
				MyWalletActivity.isRefresing = true;
			}
			break;
		case 4:// 商城订单：刷新购买记录，关闭确认订单/订单详情界面
			if (type != -1) {
				MallBuyRecordActivity.isRefresing = true;
				ExitUtil.getInstance().exit();
			}
			break;
		}
		// Runs for every PayType, so the screen always closes after the popup.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity goes, so the popup does not stay attached to a destroyed
		// window.
		payPopupWindow.dismiss();
		super.onDestroy();
	}

	@Override
	public void OnChoiceItem(int postion) {
	}

	@Override
	public void showToast(String content) {
		showShortToast(content);
	}

	@Override
	public void showProgress(String str) {
		showProgressDialog(str);
	}

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void dissmissProgress() {
		dismissProgressDialog();
	}

	/**
	 * Left empty, like the other result callbacks below: this screen acts only on the check
	 * result, the popup and the toast and progress calls.
	 */
	@Override
	public void loadingResult(boolean bln) {
	}

	@Override
	public void loadingYEResult(String string) {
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
	public void loadingWXResult(WXOrderEntity wxOrderEntity) {
	}

	@Override
	public void loadingZFBResult(ZFBOrderEntity zfbOrderEntity) {
	}

	@Override
	public void getResult(List<GorderEntity> goodsEntityList) {
	}

	@Override
	public void getGorderDetailsResult(GorderDetailsEntity gorderDetailsEntity) {
	}

	@Override
	public void loadingSureOrderResult(boolean bln, String srings) {
	}
}
