package com.galmeren.jysdklib.mvp.user;

/**
 * Read-only view of an account: uid, user name, nickname, session and a time value, all as
 * strings.
 */
public interface UserAccount {
	public String getUserUid();
	public String getUserName();
	public String getNickName();
	public String getSession();
	public String getUnixTime();
}
