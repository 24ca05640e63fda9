// Stand-in for the JMessage SDK's GetUserInfoCallback: answer code, message and the user (null if none).
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {
	public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);
}
