/*
 * Treats a click within 1000 ms of the last accepted one as too fast; rejected clicks don't move
 * the shared static timestamp.
 */
package com.eldabex.client.utils;

public class QuickClickUtils {

	public static long lastClickTime;
	
	@SuppressWarnings("static-access")
	public synchronized static boolean isFastClick() {
		 long time = System.currentTimeMillis();  
		 if ( time - lastClickTime < 1000) {  
			 return true;
		 } 
		 lastClickTime = time;  
		 return false;
	}
	
}
