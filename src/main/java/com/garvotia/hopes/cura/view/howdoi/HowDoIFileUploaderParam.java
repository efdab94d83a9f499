package com.garvotia.hopes.cura.view.howdoi;

/**
 * What HowDoIFileUploader sends: the local file, its type code (PIC, DOC, AUD, VID), the entry it
 * belongs to, the user's file name and the unique name it is stored under.
 */
public class HowDoIFileUploaderParam {
	public String fileTypeCode;
	public String toUploadFileLocalPath;
	public int howDoIID;
	public String originalFilename;
	public String fileName;
}
