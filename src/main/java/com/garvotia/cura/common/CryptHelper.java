package com.garvotia.cura.common;

/**
 * Holds the pass phrases of the app's encryption and hands out the one CryptLib instance. The
 * server side must use the same SERVER pass phrase (see CryptLib for the scheme).
 */
public class CryptHelper {

	static final String SERVER_PASSPHRASE = "cura-server-exchange-v1";
	static final String LOCAL_PASSPHRASE = "cura-device-storage-v1";
	static final String SERVERCONFIG_PASSPHRASE = "cura-server-config-qr-v1";

	private static CryptLib cryptLib;

	public static synchronized CryptLib getCryptLibObj() {
		if (cryptLib == null) {
			cryptLib = new CryptLib(SERVER_PASSPHRASE, LOCAL_PASSPHRASE, SERVERCONFIG_PASSPHRASE);
		}
		return cryptLib;
	}
}
