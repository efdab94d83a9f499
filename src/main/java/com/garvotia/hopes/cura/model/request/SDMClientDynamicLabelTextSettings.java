/*
 * Holds one key and value pair of client label text settings.
 */
package com.garvotia.hopes.cura.model.request;

public class SDMClientDynamicLabelTextSettings {

	public static class DataContractClientDynamicLabelTextSettings {
		public String Key;
		public String Value;
	}
}
