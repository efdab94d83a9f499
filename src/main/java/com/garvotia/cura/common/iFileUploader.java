package com.garvotia.cura.common;

/**
 * Hears how an upload of a file goes: its progress, the server's reply text when it is done, or
 * that it failed.
 */
public interface iFileUploader {
	void uploading(long currentlyUploadedBytes, long totalBytesToUpload);

	void uploadSuccess(String httpResponseText);

	void uploadFailed();
}
