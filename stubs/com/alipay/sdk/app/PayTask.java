// Stand-in for the Alipay SDK's PayTask (billing): no Alipay here, so it answers unpaid ("6001", user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static volatile String answerStatus = "6001";
	private static volatile String answerResult = "";
	private static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/**
	 * Blocks like the real call (callers run it on a worker thread) and returns the result map:
	 * resultStatus, result and memo. An empty order string fails with "4000" (order payment failed).
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		lastOrderInfo = orderInfo;
		Map<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(orderInfo)) {
			map.put("resultStatus", "4000");
			map.put("result", "");
		} else {
			map.put("resultStatus", answerStatus);
			map.put("result", answerResult);
		}
		map.put("memo", "");
		return map;
	}

	/** Test only: the answer later payV2 calls give for a non-empty order. The app never calls this. */
	public static void answerForTest(String resultStatus, String result) {
		answerStatus = resultStatus;
		answerResult = result;
	}

	/** Test only: the order string given to the last payV2 call. */
	public static String lastOrderInfoForTest() {
		return lastOrderInfo;
	}
}
