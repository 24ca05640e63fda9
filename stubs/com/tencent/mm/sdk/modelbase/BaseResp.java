// Stand-in for the WeChat SDK's BaseResp: WeChat's answer (0 ok, -1 error, -2 user cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
