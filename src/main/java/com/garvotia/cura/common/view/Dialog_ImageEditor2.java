package com.garvotia.cura.common.view;

import android.util.Base64;

/**
 * Dialog_ImageEditor whose answer also carries the photo in Base64: the mode, the Base64 text,
 * the file content, the file path and the image bytes (the file content again). A removed photo
 * comes with empty content.
 */
public class Dialog_ImageEditor2 extends Dialog_ImageEditor {

	public static final String TAG = "Dialog_ImageEditor2";

	public interface Dialog_ImageEditorListener {
		void onImageEditorPositiveDone(int imageMode, String base64Image, byte[] fileContent, String filePath, byte[] imageByteArray);
		void onImageEditorNegativeDone();
	}

	public static Dialog_ImageEditor2 newInstance(String callingFragmentTag, String currentImageBase64, boolean allowRemove,
			boolean showNotes, String notesLabel, String notes, boolean returnOnPick) {
		Dialog_ImageEditor2 dialog = new Dialog_ImageEditor2();
		dialog.setArguments(makeArguments(callingFragmentTag, currentImageBase64, allowRemove, showNotes, notesLabel, notes, returnOnPick));
		return dialog;
	}

	@Override
	protected void report(int mode, String path, byte[] bytes, String notes) {
		Object listener = findListener();
		if (listener instanceof Dialog_ImageEditorListener) {
			byte[] content = bytes == null ? new byte[0] : bytes;
			((Dialog_ImageEditorListener) listener).onImageEditorPositiveDone(mode,
					Base64.encodeToString(content, Base64.NO_WRAP), content, path, content);
		}
	}

	@Override
	protected void reportCancel() {
		Object listener = findListener();
		if (listener instanceof Dialog_ImageEditorListener) ((Dialog_ImageEditorListener) listener).onImageEditorNegativeDone();
	}
}
