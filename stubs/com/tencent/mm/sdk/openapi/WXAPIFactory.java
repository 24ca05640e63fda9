// Stand-in for the WeChat SDK's WXAPIFactory: no WeChat is installed, so nothing is ever paid.
// Only a test can pretend WeChat is installed (installForTest); then a valid PayReq is answered
// like WeChat does: by starting <package>.wxapi.WXPayEntryActivity, whose handleIntent call
// hands a PayResp to its IWXAPIEventHandler.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final int PAY_SUPPORTED_API = 0x22000001;
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
	private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

	private static volatile int installedApi = 0;
	private static volatile int payAnswer = -2;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(context, appId);
	}

	/** Test only: pretend a WeChat with this support level is installed and answers every pay with errCode. */
	public static void installForTest(int supportApi, int payErrCode) {
		installedApi = supportApi;
		payAnswer = payErrCode;
	}

	/** Test only: back to no WeChat installed. */
	public static void uninstallForTest() {
		installedApi = 0;
		payAnswer = -2;
	}

	private static final class LocalWXAPI implements IWXAPI {
		private final Context context;
		private final String appId;
		private String registeredAppId;

		LocalWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (installedApi <= 0) {
				return false;
			}
			registeredAppId = appId;
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return installedApi;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (installedApi <= 0 || registeredAppId == null || !registeredAppId.equals(appId)) {
				return false;
			}
			// Any request other than a PayReq gets false here, whereas the WeChat SDK also sends
			// login and share requests to WeChat.
			if (!(req instanceof PayReq) || installedApi < PAY_SUPPORTED_API) {
				return false;
			}
			final PayReq pay = (PayReq) req;
			if (TextUtils.isEmpty(pay.appId) || TextUtils.isEmpty(pay.partnerId)
					|| TextUtils.isEmpty(pay.prepayId) || TextUtils.isEmpty(pay.nonceStr)
					|| TextUtils.isEmpty(pay.timeStamp) || TextUtils.isEmpty(pay.packageValue)
					|| TextUtils.isEmpty(pay.sign)) {
				return false;
			}
			// WeChat refuses an order made for another app id.
			final int errCode = pay.appId.equals(registeredAppId) ? payAnswer : -1;
			// The answer is posted to the main looper, so sendReq returns true before any result
			// exists; the real SDK opens WeChat instead, which answers only after the user acts
			// there.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(pay, errCode);
				}
			});
			return true;
		}

		private void deliver(PayReq pay, int errCode) {
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			intent.putExtra(EXTRA_ERR_STR, (String) null);
			intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
			intent.putExtra(EXTRA_EXT_DATA, pay.extData);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e("WXAPI", "No " + pkg + ".wxapi.WXPayEntryActivity to take the pay result", e);
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	}
}
