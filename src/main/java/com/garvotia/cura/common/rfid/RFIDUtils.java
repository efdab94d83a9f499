package com.garvotia.cura.common.rfid;

import android.widget.EditText;

/**
 * Hex text of card reader data, as "04 A1 B2 " (each byte in two upper-case digits followed by a
 * space).
 */
public class RFIDUtils {

	public static String toHexString(byte[] buffer) {
		if (buffer == null) return "";
		StringBuilder text = new StringBuilder();
		for (byte b : buffer) {
			text.append(String.format("%02X ", b & 0xFF));
		}
		return text.toString();
	}

	/**
	 * The bytes written in hex in the text box (spaces ignored); null when the text is not whole
	 * bytes of hex digits.
	 */
	public static byte[] getEditTextinHexBytes(EditText editText) {
		if (editText == null) return null;
		String hex = editText.getText().toString().replace(" ", "").replace("\n", "");
		if (hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) return null;
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
