package com.eldabex.client;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录登记的界面，退出时一起关闭
 */
public class ExitApplication {

	private static final ExitApplication INSTANCE = new ExitApplication();

	private final List<Activity> activities = new ArrayList<Activity>();

	protected ExitApplication() {
	}

	public static ExitApplication getInstance() {
		return INSTANCE;
	}

	/** 登记一个界面（同一个只记一次） */
	public synchronized void addActivity(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	/** 关闭所有登记的界面并清空 */
	public synchronized void exit() {
		for (Activity a : activities) {
			a.finish();
		}
		activities.clear();
	}
}
