package com.garvotia.cura.hopes.db.entity;

/**
 * The row of LoginCacheSQLiteHelper: the last online login, for logging in offline. UserName and
 * Password are encrypted with CryptLib.encryptLocal; UserObjectString is the serialized
 * ResponseLoginUser of that login.
 */
public class LoginCacheEntity {
	public String UserName;
	public String Password;
	public String ServerURL;
	public String OfflineLoginValidUntil;
	public String UserObjectString;
}
