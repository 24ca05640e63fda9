/*
 * Starts Bugly crash reporting and sets the device IMEI from DeviceUtil as the user id attached to
 * reports.
 */
package debug;

import android.content.Context;

import com.eldabex.client.utils.DeviceUtil;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * <b>类名称：</b> DebugManager<br/>
 * <b>类描述：</b> 调试管理类<br/>
 */
public class DebugManager {
	private static DebugManager mInstance ;
	private Context mAppContext;
	/**
	 * bugly AppID
	 */
	private final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
	public DebugManager(Context appContext){
		this.mAppContext = appContext;
		init();
	}
	
	private void init(){
		initBugly();
	}
	
	private void initBugly() {
		// 初始化Bugly
		CrashReport.initCrashReport(mAppContext, BUGLY_APP_ID, false);
		// 用户IMEI
		String userId = DeviceUtil.getIMEI(mAppContext);
		CrashReport.setUserId(userId);
	}
	
	/**
	 * Each call builds a new instance and so runs crash reporting setup again; the context ends up
	 * reachable from a static field, so an application context fits here.
	 */
	public static void getInstance(Context mContext){
		mInstance = new DebugManager(mContext);
	}
	
}
