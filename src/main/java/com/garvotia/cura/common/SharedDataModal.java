package com.garvotia.cura.common;

import java.util.Calendar;

/**
 * Data that the shared pickers and sign-offs hand to the screens.
 */
public class SharedDataModal {

	/** A photo picked or taken in PhotoChooserContainer. */
	public static class ImagePickedData {
		public String displayFileName;
		public String uniqueFileName;
		public byte[] imageInByte;
		public String imageInBase64;
	}

	/** A recording made in AudioChooserContainer. */
	public static class AudioPickedData {
		public String displayFileName;
		public String uniqueFileName;
		public byte[] audioInByte;
		public String audioInBase64;
	}

	/** A video recorded in the video chooser. */
	public static class VideoPickedData {
		public String displayFileName;
		public String uniqueFileName;
		public String videoInBase64;
	}

	/** A document picked in Dialog_DocumentChooser (or one already on the server). */
	public static class DocumentPickedData {
		public String documentFileName;
		public String documentUniqueFileName;
		public String documentFilePath;
		public byte[] documentInByte;
		public boolean isDownloadedFromServer;
	}

	/**
	 * One endorsement of a record (ConfirmByUserDialog): who endorsed it, when and how, and the
	 * signature file when it was signed.
	 */
	public static class ModalEndorsement {
		public String endorsedByUserName;
		public String endorsedByUserDisplayName;
		public Calendar calEndorsedDateTime;
		public ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod;
		public String filePath;
		public String uniqueFileName;
	}

	/** A link of the resident quick access list: the menu it opens. */
	public static class ResidentQuickAccessResidentLink {
		public String LinkID;
		public String LinkName;
		public String LinkDescription;
	}
}
