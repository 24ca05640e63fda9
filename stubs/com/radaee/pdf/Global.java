// Stand-in for the Radaee PDF SDK's Global: there is no native library to load, so Init always succeeds.
package com.radaee.pdf;

import android.app.Activity;

public class Global {

	private Global() {
	}

	public static boolean Init(Activity act) {
		return true;
	}
}
