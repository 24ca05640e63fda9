/*
 * Application subclass that sets up JMessage, the JChat preference store, JPush debug mode and two
 * image caches at startup, then exposes itself through static mInstance and applicationContext.
 * saveUserData and clearUserData persist login data in the person preferences file. getUserData
 * loads that data into the cached UserEntity ME and the static isLogin flag, and the user getters
 * call it again whenever ME is null. getHttpUtilsInstance hands out one shared HttpUtils.
 */
package com.eldabex.client;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.lidroid.xutils.HttpUtils;
import com.eldabex.client.Entity.UserEntity;
import com.eldabex.client.utils.ImageFileCache;
import com.eldabex.client.utils.ImageMemoryCache;
import com.eldabex.jchat.receiver.NotificationClickEventReceiver;

import debug.DebugManager;

import io.jchat.android.tools.SharePreferenceManager;

/**
 * 整个应用，此处获取对象，保证唯一
 */
public class MyApplication extends Application {
	 private static final String APK_ID = "apk_id";
	 public static final String SHAREDPREFERENCES_NAME = "person";
	 public static final String SHAREDPREFERENCES_ADNAME = "adinfo";
	 public static Context applicationContext;
	 /**
	  * Null until onCreate runs, so getInstance and applicationContext are usable only after the
	  * framework has created the Application.
	  */
	 public static MyApplication mInstance = null;
	 /**
	  * Static, and holds the persisted isLogin value from the last getUserData call, or false
	  * after logout.
	  */
	 private static boolean isLogin = false;
	 private static String OutTradeNo = "";// 支付流水号
	 private static int sfshStatus = -1;// 身份审核标志 -1默认值
	 public ImageFileCache fileCache;// 图片
	 public ImageMemoryCache memoryCache;// 图片
	 private int ActivityNum = -1;
	 private UserEntity ME = null;
	 private String apk_id = null;


	 @Override
	 public void onCreate() {
	  super.onCreate();
	  mInstance = this;
	  applicationContext = this;
	  JMessageClient.init(getApplicationContext());
	  SharePreferenceManager.init(getApplicationContext(), "JChat_configs");
	  JMessageClient.setNotificationMode(1);
	  new NotificationClickEventReceiver(getApplicationContext());
	  JPushInterface.setDebugMode(false);
	  /** 图片缓存 */
	  memoryCache = new ImageMemoryCache(this);
	  fileCache = new ImageFileCache();
	  DebugManager.getInstance(this);

	  // Loads any persisted login so that isLogin and ME are filled before the first activity
	  // starts.
	  getUserData();
	 }

	 public static MyApplication getInstance() {
	  return mInstance;
	 }

	 /**
	  * Holder class: its static HttpUtils is created when SingleHelper is first used, giving one
	  * instance for the whole process.
	  */
	 private static final class SingleHelper {
	  private static final HttpUtils httpUtils = new HttpUtils();// 获取网络操作类对象
	  public static HttpUtils getHttpUtils() {
	   // These settings are applied again to the same object on every call: UTF-8 text, a 12000 ms
	   // timeout and a cache size of 10.
	   httpUtils.configResponseTextCharset("UTF-8");// 设置文本编码集
	   httpUtils.configTimeout(12000);
	   httpUtils.configHttpCacheSize(10);// 设置最大缓存
	   return httpUtils;
	  }
	 }

	 public static HttpUtils getHttpUtilsInstance() {
	  return SingleHelper.getHttpUtils();
	 }

	 public void saveUserData(UserEntity Me) {
	  // A null Me throws inside the try and the trace is printed; getUserData still runs
	  // afterwards, and the stored values are left as they were.
	  try {
	   SharedPreferences shared = getSharedPreferences(
	     SHAREDPREFERENCES_NAME, 0);
	   SharedPreferences.Editor edit = shared.edit();
	   edit.putString("tokenId", Me.getTokenId());
	   edit.putBoolean("isLogin", true);
	   edit.putString("username", Me.getUsername());
	   edit.putString("userid", Me.getUserid());
	   edit.putString("account", Me.getAccount());
	   edit.putString("sessionID", Me.getSessionID());
	   edit.putString("settlement", Me.getSettlement());
	   edit.putString("appointdriver", Me.getAppointdriver());
	   edit.commit();
	  } catch (Exception e) {
	   e.printStackTrace();
	  }
	  getUserData();
	 }

	 private void getUserData() {
	  SharedPreferences shared = getSharedPreferences(SHAREDPREFERENCES_NAME,
	    0);
	  isLogin = shared.getBoolean("isLogin", false);
	  // When isLogin is false, ME is left unchanged rather than cleared; logout sets it to null
	  // itself.
	  if (isLogin) {
	   if (ME == null)
	    ME = new UserEntity();
	   ME.setUsername(shared.getString("username", ""));
	   ME.setUserid(shared.getString("userid", ""));
	   ME.setAccount(shared.getString("account", ""));
	   ME.setSessionID(shared.getString("sessionID", ""));
	   ME.setTokenId(shared.getString("tokenId", ""));
	   ME.setSettlement(shared.getString("settlement", ""));
	   ME.setAppointdriver(shared.getString("appointdriver", ""));
	  }
	 }

	 public void clearUserData() {
	  SharedPreferences shared = getSharedPreferences(SHAREDPREFERENCES_NAME,
	    0);
	  SharedPreferences.Editor edit = shared.edit();
	  edit.putBoolean("isLogin", false);
	  edit.putString("username", "");
	  edit.putString("userid", "");
	  edit.putString("account", "");
	  edit.putString("sessionID", "");
	  edit.putString("tokenId", "");
	  edit.putString("settlement", "");
	  edit.putString("appointdriver", "");
	  edit.commit();
	  getUserData();
	 }

	 /**
	  * Re-reads preferences only while the flag is false, so a login saved through saveUserData is
	  * picked up; a true value is returned without re-reading.
	  */
	 public boolean isLogin() {
	  if (!isLogin)
	   getUserData();
	  return isLogin;
	 }

	 public void logout() {
	  // ME is cleared first, so later getters re-read, find isLogin false and return null; for
	  // example, logout followed by getUserid gives null.
	  ME = null;
	  isLogin = false;
	  clearUserData();
	 }

	 public String getUserid() {
	  if (ME == null)
	   getUserData();
	  return ME != null ? ME.getUserid() : null;
	 }

	 public String getAccount() {
	  if (ME == null)
	   getUserData();
	  return ME != null ? ME.getAccount() : null;
	 }

	 public String getTokenId() {
	  if (ME == null)
	   getUserData();
	  return ME != null ? ME.getTokenId() : null;
	 }

	 public String getUserName() {
	  if (ME == null)
	   getUserData();
	  return ME != null ? ME.getUsername() : null;
	 }

	 public String getSettlement() {
	  if (ME == null)
	   getUserData();
	  return ME != null ? ME.getSettlement() : null;
	 }

	 public String getAppointdriver() {
	  if (ME == null)
	   getUserData();
	  return ME != null ? ME.getAppointdriver() : null;
	 }

	 public static int getSfshStatus() {
	  return sfshStatus;
	 }

	 public static void setSfshStatus(int sfshStatus) {
	  MyApplication.sfshStatus = sfshStatus;
	 }

	 public String getOutTradeNo() {
	  return OutTradeNo;
	 }

	 public void setOutTradeNo(String outTradeNo) {
	  OutTradeNo = outTradeNo;
	 }

	 public int getActivityNum() {
	  return ActivityNum;
	 }

	 public void setActivityNum(int activityNum) {
	  ActivityNum = activityNum;
	 }

	 /**
	  * Writes to the default shared preferences, not the person file, and updates the in-memory
	  * apk_id only when commit reports success.
	  */
	 public void setApkId(String id) {
	  SharedPreferences sp = PreferenceManager
	    .getDefaultSharedPreferences(applicationContext);
	  SharedPreferences.Editor edit = sp.edit();
	  boolean category_list = edit.putString(APK_ID, id).commit();
	  if (category_list) {
	   apk_id = id;
	  }
	 }

	 /**
	  * 获取apk_id
	  */
	 public String getApkId() {
	  apk_id = null;
	  if (apk_id == null) {
	   SharedPreferences sp = PreferenceManager
	     .getDefaultSharedPreferences(applicationContext);
	   apk_id = sp.getString(APK_ID, null);
	  }
	  return apk_id;
	 }

	 /**
	  * Looks in memory first; on a miss it reads the file cache and copies a hit into memory, so
	  * the next call for the same url is served from memory. Returns null when neither cache has
	  * the image.
	  */
	 public Bitmap getBitmap(String url) {
		 Bitmap result = memoryCache.getBitmapFromCache(url);
		 if (result == null) {
			 result = this.fileCache.getImage(url);
			 if (result != null)
				 memoryCache.addBitmapToCache(url, result);
		 }
		 return result;
	 }
}
