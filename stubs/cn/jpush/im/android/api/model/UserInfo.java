// Stand-in for the JMessage SDK's UserInfo: a user name and nickname. Changes made with setNickname
// are local until JMessageClient.updateMyInfo sends them.
package cn.jpush.im.android.api.model;

public class UserInfo {

	public enum Field {
		nickname
	}

	private final String userName;
	private String nickname;

	public UserInfo(String userName, String nickname) {
		this.userName = userName;
		this.nickname = nickname;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
