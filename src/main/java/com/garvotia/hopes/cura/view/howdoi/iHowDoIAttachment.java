package com.garvotia.hopes.cura.view.howdoi;

/**
 * Hears an attachment's delete button: the attachment's type code (PIC, DOC, AUD, VID) and ID.
 */
public interface iHowDoIAttachment {
	void deleteAttachmentClicked(String filetypecode, int attachmentID);
}
