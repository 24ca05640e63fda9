/*
 * Holds the server endpoint URLs as constants. Only LOGINURL and QUERYORDERDAtASURL are built from
 * ROOT_URL; the rest are full literals and stay the same when ROOT_URL changes.
 */
package com.eldabex.client.utils;

public class IPAddressUtil {
	
	private static final String ROOT_URL  = "http://203.0.113.10/hgkc/";  		    //服务器地址
	
	public static final String LOGINURL = ROOT_URL + "login.do?";
	public static final String QUERYORDERDAtASURL = ROOT_URL +"cusm/order.do?reqCode=queryOrderDatas";
	public static final String QUERYORDERBYORDERID = "http://192.168.1.246:8080/hgkc/cusm/order.do?reqCode=queryOrderByOrderID";
	public static final String UPDATEORDERINFOR = "http://192.168.1.246:8080/hgkc/cusm/order.do?reqCode=updateOrderInfoBySJApp";
	public static final String UPLOADORDERF = "http://192.168.1.246:8080/hgkc/cusm/order.do?reqCode=uploadOrderFJ_gh";
	
	public static final String REGACCOUNTURL = "http://203.0.113.10:8080/hgkc/login.do?reqCode=regAccount";
	
	
}
