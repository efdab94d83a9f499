/*
 * Holds one nested type carrying only a user's UserName string.
 */
package com.garvotia.hopes.cura.model.request;

public class SDMGroupUsers {

	public static class SDMGroupUsersDCDetail {
		public String UserName;
	}
}
