// Stand-in for the JPush SDK's Configs: the "now" reported by the push service, here the device clock.
package cn.jpush.android;

public class Configs {

	private Configs() {
	}

	public static long getReportTime() {
		return System.currentTimeMillis();
	}
}
