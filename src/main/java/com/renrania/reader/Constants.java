package com.renrania.reader;

/**
 * Keys of the signed-in user in the "UserInfo" preferences of the first account screens.
 */
public class Constants {
	public static final String usernameSP = "username";
	public static final String user_idSP = "user_id";
	public static final String avatarSP = "avatar";
}
