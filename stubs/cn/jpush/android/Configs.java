// Stand-in for the JPush SDK's Configs: the "now" reported by the push service, here the device clock.
package cn.jpush.android;

public class Configs {

	private static volatile long fixedTime;

	private Configs() {
	}

	public static long getReportTime() {
		long t = fixedTime;
		return t != 0 ? t : System.currentTimeMillis();
	}

	/** Test only: makes getReportTime answer this time; 0 goes back to the clock. */
	public static void setReportTimeForTest(long timeMillis) {
		fixedTime = timeMillis;
	}
}
