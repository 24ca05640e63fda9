package com.eldabex.client.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的十进制运算（字符串进出，避免 double 误差）
 */
public class MathExtend {

	/** v1 - v2 */
	public static String subtract(String v1, String v2) {
		return new BigDecimal(v1.trim()).subtract(new BigDecimal(v2.trim())).toPlainString();
	}

	/** v1 * v2 */
	public static String multiply(String v1, String v2) {
		return new BigDecimal(v1.trim()).multiply(new BigDecimal(v2.trim())).toPlainString();
	}

	/**
	 * v1 / v2，保留 scale 位小数。
	 * roundMode 是 BigDecimal 的舍入常量（0 = ROUND_UP，4 = ROUND_HALF_UP ...）。
	 */
	public static String divide(String v1, String v2, int scale, int roundMode) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		return new BigDecimal(v1.trim()).divide(new BigDecimal(v2.trim()), scale,
				RoundingMode.valueOf(roundMode)).toPlainString();
	}
}
