/*
 * Holds one row of a label/value list: a label, one or two value texts, a row-header flag and up
 * to two links, each with its flags. The constructors that take two values set SameValues by
 * comparing them with ifStringsSame. The constructors that take a resource ID look up the label
 * through the application context when the row is built. Links are added afterwards with setLink1
 * and setLink2.
 */
package com.garvotia.cura.common;

import com.garvotia.hopes.cura.MobiApplication;

public class SimpleListViewData {
	
	public String LabelText;
	public String ValueText;
	public String Value2Text;
	public boolean SameValues;
	public boolean IsLink1Encrypted;
	public boolean IsLink1ServerURL;
	public boolean IsLink2Encrypted;
	public boolean IsLink2ServerURL;
	public String LinkURL1;
	public String LinkURL2;
	public boolean isRowHeader = false;
	
	/**
	 * Rows with a single value leave Value2Text null and SameValues false.
	 */
	public SimpleListViewData(String paraLabelText , String paraValueText) {
		LabelText  = paraLabelText;
		ValueText = paraValueText;
	}	
	public SimpleListViewData(int paraLabelResourceID , String paraValueText) {
		LabelText  = MobiApplication.getAppContext().getString(paraLabelResourceID);
		ValueText = paraValueText;
	}
	

	public SimpleListViewData(String paraLabelText , String paraValueText, String paraValueText2) {
		LabelText  = paraLabelText;
		ValueText = paraValueText;
		Value2Text = paraValueText2;
		// SameValues holds the result of the ifStringsSame comparison. It is computed only here
		// and does not change if the value fields are changed later.
		if(CommonFunctions.ifStringsSame(paraValueText, paraValueText2))
		{
			SameValues = true;
		}
		else
		{
			SameValues = false;
		}
	}	
	public SimpleListViewData(int paraLabelResourceID , String paraValueText, String paraValueText2) {
		LabelText  = MobiApplication.getAppContext().getString(paraLabelResourceID);
		ValueText = paraValueText;
		Value2Text = paraValueText2;
		if(CommonFunctions.ifStringsSame(paraValueText, paraValueText2))
		{
			SameValues = true;
		}
		else
		{
			SameValues = false;
		}
	}	
	
	public SimpleListViewData(String paraLabelText , String paraValueText, String paraValueText2, boolean paraIsRowHeader) {
		LabelText  = paraLabelText;
		ValueText = paraValueText;
		Value2Text = paraValueText2;
		this.isRowHeader = paraIsRowHeader;
		if(CommonFunctions.ifStringsSame(paraValueText, paraValueText2))
		{
			SameValues = true;
		}
		else
		{
			SameValues = false;
		}
	}	
	public SimpleListViewData(int paraLabelResourceID , String paraValueText, String paraValueText2, boolean paraIsRowHeader) {
		LabelText  = MobiApplication.getAppContext().getString(paraLabelResourceID);
		ValueText = paraValueText;
		Value2Text = paraValueText2;
		this.isRowHeader = paraIsRowHeader;
		if(CommonFunctions.ifStringsSame(paraValueText, paraValueText2))
		{
			SameValues = true;
		}
		else
		{
			SameValues = false;
		}
	}	
	
	/**
	 * Only stores the link and its two flags; nothing here checks or opens the URL.
	 */
	public void setLink1(String paraLinkUrl1, boolean paraIsEncrypted, boolean paraIsServerUrl){
		LinkURL1 = paraLinkUrl1;
		IsLink1Encrypted = paraIsEncrypted;
		IsLink1ServerURL = paraIsServerUrl;
	}
	public void setLink2(String paraLinkUrl2, boolean paraIsEncrypted, boolean paraIsServerUrl){
		LinkURL2 = paraLinkUrl2;
		IsLink2Encrypted = paraIsEncrypted;
		IsLink2ServerURL = paraIsServerUrl;
	}
	

}
