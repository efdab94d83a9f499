package com.garvotia.cura.common;

import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;

import java.util.ArrayList;

/**
 * Converts the encrypted fields of server records in place.
 */
public class CustomDataEncryptionHelper {

	/**
	 * Decrypts (isDecrypt true) or encrypts each resident's name in the given list and returns the
	 * same list. A name that does not decrypt keeps its received text. A null list gives null.
	 */
	public static ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> GetEncrypted(
			ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> list, boolean isDecrypt) {
		if (list == null) {
			return null;
		}
		CryptLib cryptLib = CryptHelper.getCryptLibObj();
		for (SDMResidentDetailsContainer.DataContractResidentProfile profile : list) {
			if (profile == null) {
				continue;
			}
			if (isDecrypt) {
				String name = cryptLib.decrypt(profile.ResidentName);
				if (!name.isEmpty()) {
					profile.ResidentName = name;
				}
			} else {
				profile.ResidentName = cryptLib.encrypt(profile.ResidentName);
			}
		}
		return list;
	}
}
