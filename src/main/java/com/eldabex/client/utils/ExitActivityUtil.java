package com.eldabex.client.utils;

import com.eldabex.client.ExitApplication;

/**
 * 记录下单流程中打开的一组界面，下单完成后一起关闭
 */
public class ExitActivityUtil extends ExitApplication {

	private static final ExitActivityUtil INSTANCE = new ExitActivityUtil();

	public static ExitActivityUtil getInstance() {
		return INSTANCE;
	}
}
