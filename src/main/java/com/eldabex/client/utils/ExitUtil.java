package com.eldabex.client.utils;

import com.eldabex.client.ExitApplication;

/**
 * 记录商城、支付流程中打开的一组界面，支付完成后一起关闭
 */
public class ExitUtil extends ExitApplication {

	private static final ExitUtil INSTANCE = new ExitUtil();

	public static ExitUtil getInstance() {
		return INSTANCE;
	}
}
