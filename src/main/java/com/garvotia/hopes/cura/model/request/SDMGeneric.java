/*
 * Holds a single nested type, DataContractEndorsement, which has no fields.
 */
package com.garvotia.hopes.cura.model.request;

public class SDMGeneric {

	public static class DataContractEndorsement {
	}
}
