package com.garvotia.cura.repairmaintanance;

import java.io.Serializable;

/**
 * A supplier or contractor that can be picked (for example as a transport's provider): its name,
 * reference number and photo (the photo's address is stored encrypted).
 */
public class SupplierContractor implements Serializable {

	private String name;
	private String referenceNo;
	private String photoURL;

	public String getName() {
		return name;
	}

	public String getReferenceNo() {
		return referenceNo;
	}

	public String getPhotoURL() {
		return photoURL;
	}
}
