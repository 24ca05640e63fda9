/*
 * String checks and formatting: a blank test, phone and email matching on trimmed input,
 * non-overlapping substring counts, and two-decimal rounding through BigDecimal.
 */
package com.eldabex.client.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** null、空串或只有空白时为 true */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 中国大陆手机号：1 开头的 11 位数字 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** 邮箱格式 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** sub 在 str 中出现的次数（不重叠） */
	public static int countStr(String str, String sub) {
		// An empty sub would match at every index and never advance, so it counts as 0.
		if (str == null || sub == null || sub.length() == 0) {
			return 0;
		}
		int count = 0;
		int index = str.indexOf(sub);
		while (index >= 0) {
			count++;
			// Resuming after the whole match keeps counts non-overlapping: "aaaa" with "aa"
			// matches at 0 and 2, giving 2.
			index = str.indexOf(sub, index + sub.length());
		}
		return count;
	}

	/** 保留两位小数（四舍五入），如 "12.5" 得 "12.50"；不是数字时返回 null */
	public static String get2Double(String value) {
		if (isEmpty(value)) {
			return null;
		}
		try {
			// HALF_UP rounds "2.345" to "2.35" and "2.344" to "2.34"; text BigDecimal cannot parse
			// falls to the catch below.
			return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
