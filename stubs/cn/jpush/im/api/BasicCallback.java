// Stand-in for the JMessage SDK's BasicCallback: answer code (0 = success) and message.
package cn.jpush.im.api;

public abstract class BasicCallback {
	public abstract void gotResult(int responseCode, String responseMessage);
}
