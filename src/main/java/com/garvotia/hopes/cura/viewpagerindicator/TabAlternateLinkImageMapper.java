package com.garvotia.hopes.cura.viewpagerindicator;

/**
 * The icon shown for a tab or link of the given name.
 */
public class TabAlternateLinkImageMapper {

	public String LinkName;
	public int ImageResourceID;

	public TabAlternateLinkImageMapper(String linkName, int imageResourceID) {
		LinkName = linkName;
		ImageResourceID = imageResourceID;
	}
}
