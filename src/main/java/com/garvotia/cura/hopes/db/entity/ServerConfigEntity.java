package com.garvotia.cura.hopes.db.entity;

/**
 * A row of ServerManagerSQLiteHelper's ServerConfig table: a server the app can log in to.
 * IsDefaultServer is 1 for the server the login screen preselects, IsLoggedInServer is 1 for the
 * server every call goes to.
 */
public class ServerConfigEntity {

	private int ServerID;
	private String ServerName;
	private String ServerURL;
	private int IsDefaultServer;
	private int IsLoggedInServer;

	public int getServerID() {
		return ServerID;
	}

	public void setServerID(int serverID) {
		ServerID = serverID;
	}

	public String getServerName() {
		return ServerName;
	}

	public void setServerName(String serverName) {
		ServerName = serverName;
	}

	public String getServerURL() {
		return ServerURL;
	}

	public void setServerURL(String serverURL) {
		ServerURL = serverURL;
	}

	public int getIsDefaultServer() {
		return IsDefaultServer;
	}

	public void setIsDefaultServer(int isDefaultServer) {
		IsDefaultServer = isDefaultServer;
	}

	public int getIsLoggedInServer() {
		return IsLoggedInServer;
	}

	public void setIsLoggedInServer(int isLoggedInServer) {
		IsLoggedInServer = isLoggedInServer;
	}
}
