// Stand-in for the app's backend server (see Backend): one registered customer account.
package backend;

public final class Account {
	public final String account;	// the phone number, also the login name
	public final String userid;
	public String password;
	public String username;
	public String usertype;
	public String salesman;			// referrer phone given at registration, may be ""
	public String settlement = "1";
	public String appointdriver = "1";
	public String tokenId;			// issued at login, null when logged out
	public String sessionID;

	Account(String account, String password, String userid) {
		this.account = account;
		this.password = password;
		this.userid = userid;
		this.username = account;
	}

	@Override
	public String toString() {
		return "Account[" + account + ", userid " + userid + ", token " + tokenId + "]";
	}
}
