// Stand-in for the JMessage SDK's MessageStatus (the states of a sent message).
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
	created, send_going, send_success, send_fail
}
