/*
 * Holds the app's fixed server endpoints and local storage paths as string constants. Every
 * endpoint is the IP prefix plus a path ending in "!", to which callers append an action name. The
 * share links already include the action and end with an invitecode= parameter that still needs a
 * value. Several names resolve to the same path, such as CUS_URL and INFORMATION_URL, so changing
 * one does not change the other.
 */
package com.eldabex.client.constant;

import android.os.Environment;

import java.io.File;

public class ConstantHelper {
	public static final String IP = "http://203.0.113.10";
	/**
	 * Resolved once, when the class is first loaded, from the external storage root plus the same
	 * folder name as DIR_NAME. Changing one without the other makes them point to different
	 * folders.
	 */
	public static final String RES_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "eldabex_car";
	/**
	 * Photos are kept in a subfolder of RES_DIR.
	 */
	public static final String PHOTO_PATH = RES_DIR + File.separator + "photos";
	public static final String LOGIN_URL = IP + "/login!";

	public static final String CUS_URL = IP + "/base/cus!";// 客户
	public static final String DRIVER_URL = IP + "/base/driver!";// 司机
	public static final String UPLOAD_URL = IP + "/base/upLoad!";// 上传
	public static final String ORDER_URL = IP + "/cusm/order!";// 订单

	public static final String PLACE_URL = IP + "/base/national!";// 国家城市
	public static final String COMPANY_URL = IP + "/resource!";// 租赁公司
	public static final String PORT_URL = IP + "/base/port!";// 提车点
	public static final String PRICE_URL = IP + "/base/price!";// 运费估价
	public static final String INFORMATION_URL = IP + "/base/cus!";// 个人信息
	public static final String CAST_URL = IP + "/cost!";// 消费
	public static final String EVAKUATION_URL = IP + "/base/evaluation!";// 评价

	/**
	 * Same path as ORDER_URL, and CHECK_COST_PICTURE_URL below has the same path as UPLOAD_URL.
	 */
	public static final String GET_DINGDAN = IP + "/cusm/order!";// 查询订单
	public static final String GET_GOODS = IP + "/goods!";// 查询货物
	public static final String GET_GORDER = IP + "/gorder!";// 货物发布接单
	public static final String GET_BAG = IP + "/bit/bit!";// 查询红包
	public static final String GET_CZ = IP + "/base/deposit!";// 充值
	public static final String GET_GUIBI = IP + "/base/coin!";// 查询鬼币
	public static final String GET_MESSAGE = IP + "/message!";// 查询消息
	public static final String GET_TRACK = IP + "/transport!";// 物流追踪
	public static final String GET_ADDR = IP + "/addr!";// 地址黑名单
	public static final String GET_CONF = IP + "/conf!";// 试图配置
	public static final String GET_AD = IP + "/secreq/adTrans!";// 客户端广告
	public static final String GET_COMPLAIN = IP + "/complain!";// 投诉
	public static final String GET_JUDGE = IP + "/cusm/judge!";// 好评
	public static final String GET_VERSION = IP + "/secreq/update!";// 获取版本好
	public static final String GET_TELNUM = IP + "/secreq/invite!";// 获取手机号
	public static final String GET_COUPON = IP + "/base/coupon!";// 获取优惠券

	public static final String CHECK_COST_PICTURE_URL = IP + "/base/upLoad!";// 验车图片

	/**
	 * Callers append the invite code directly after the trailing equals sign.
	 */
	public static final String SHARE_URL = IP
			+ "/secreq/invite!inviteCust.do?invitecode="; // 分享链接
	public static final String SHARE_URL_COUPON = IP
			+ "/secreq/share!toShareCoupon.do?invitecode="; // 分享优惠券链接
	public static final String AD_share = IP
			+ "/secreq/invite!inviteDriver.do?invitecode=";

	public static final String DIR_NAME = "eldabex_car";
	public static final String SUCCESS = "success";
	public static final String FAIL = "error";
}
