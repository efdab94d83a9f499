package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * How Do I helpers: the file types an attachment may have, the sort choices of the search, the
 * search match, the keywords (held in one comma-separated string) and the attachment rows.
 */
public class DataHelperHowDoI {

	public static final Collection<String> ATTACHMENT_VALIDFILE_EXT_PICTURE = Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp");
	public static final Collection<String> ATTACHMENT_VALIDFILE_EXT_DOCUMENT = Arrays.asList(".pdf", ".doc", ".docx", ".rtf", ".txt", ".xls", ".xlsx");
	public static final Collection<String> ATTACHMENT_VALIDFILE_EXT_AUDIO = Arrays.asList(".mp3", ".3gp", ".m4a", ".aac", ".amr", ".wav", ".ogg");
	public static final Collection<String> ATTACHMENT_VALIDFILE_EXT_VIDEO = Arrays.asList(".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov");

	private static final String KEYWORD_SEPARATOR = ",";

	/** Sort by subject or by date (the values SortHelper.HowDoISearchContentCompare knows). */
	public static ArrayList<SpinnerTextValueData> getSearchSortDataSource() {
		ArrayList<SpinnerTextValueData> list = new ArrayList<>();
		list.add(new SpinnerTextValueData("Subject", "Subject"));
		list.add(new SpinnerTextValueData("Date", "Date"));
		return list;
	}

	/** An empty search matches everything; otherwise the subject or the notes contain the text. */
	public static boolean isSearchMatch(String searchString, SDMHowDoI.DataContractHowDoISearch content) {
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(searchString)) {
			return true;
		}
		String text = searchString.trim();
		return CommonFunctions.ifStringContains(content.Subject, text) || CommonFunctions.ifStringContains(content.DetailNotes, text);
	}

	public static ArrayList<String> getKeyWordSource(String keywordsDataContainer) {
		ArrayList<String> list = new ArrayList<>();
		for (String keyword : CommonFunctions.convertToString(keywordsDataContainer).split(KEYWORD_SEPARATOR)) {
			if (!keyword.trim().isEmpty()) {
				list.add(keyword.trim());
			}
		}
		return list;
	}

	/** Adds the keyword unless it is there already (in any case). */
	public static String addNewKeyword(String keywordsDataContainer, String keywordToAdd) {
		ArrayList<String> list = getKeyWordSource(keywordsDataContainer);
		if (!CommonFunctions.containsCaseInsensitive(list, keywordToAdd.trim())) {
			list.add(keywordToAdd.trim());
		}
		return join(list);
	}

	public static String removeKeyword(String keywordsDataContainer, String keywordToRemove) {
		ArrayList<String> list = new ArrayList<>();
		for (String keyword : getKeyWordSource(keywordsDataContainer)) {
			if (!keyword.equalsIgnoreCase(keywordToRemove.trim())) {
				list.add(keyword);
			}
		}
		return join(list);
	}

	private static String join(ArrayList<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0) sb.append(KEYWORD_SEPARATOR);
			sb.append(s);
		}
		return sb.toString();
	}

	/** The attachments of one type code (PIC, DOC, AUD, VID); none for a null list. */
	public static ArrayList<SDMHowDoI.DataContractHowDoIAttachment> getAttachmentForType(ArrayList<SDMHowDoI.DataContractHowDoIAttachment> attachments, String filetypecode) {
		ArrayList<SDMHowDoI.DataContractHowDoIAttachment> list = new ArrayList<>();
		if (attachments != null) {
			for (SDMHowDoI.DataContractHowDoIAttachment attachment : attachments) {
				if (CommonFunctions.ifStringsSame(attachment.FileTypeCode, filetypecode)) {
					list.add(attachment);
				}
			}
		}
		return list;
	}

	public static String getAttachmentTypeName(String filetypecode) {
		if (CommonFunctions.ifStringsSame(filetypecode, "PIC")) return "Photo";
		if (CommonFunctions.ifStringsSame(filetypecode, "DOC")) return "Document";
		if (CommonFunctions.ifStringsSame(filetypecode, "AUD")) return "Audio";
		if (CommonFunctions.ifStringsSame(filetypecode, "VID")) return "Video";
		return "";
	}

	/**
	 * Fills the attachments_layout of the view with one row per attachment: its type and file
	 * name, which opens the file; with canDelete, a delete button reporting to the listener.
	 */
	public static void displayAttachments(View rootView, final Context context, ArrayList<SDMHowDoI.DataContractHowDoIAttachment> attachments,
			boolean canDelete, final iHowDoIAttachment listener) {
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.attachments_layout);
		layout.removeAllViews();
		if (attachments == null) return;
		for (final SDMHowDoI.DataContractHowDoIAttachment attachment : attachments) {
			View row = View.inflate(context, R.layout.item_howdoi_attachment, null);
			TextView txtName = (TextView) row.findViewById(R.id.txtName);
			txtName.setText(getAttachmentTypeName(attachment.FileTypeCode) + ": " + CommonFunctions.convertToString(attachment.OriginalFileName));
			txtName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonFunctions.isNullOrEmpty(attachment.FileURL)) {
						new MediaUtilFunctions().showDocPreview(Uri.parse(attachment.FileURL), context, true, attachment.OriginalFileName);
					}
				}
			});
			ImageView imgDelete = (ImageView) row.findViewById(R.id.imgDelete);
			imgDelete.setVisibility(canDelete && listener != null ? View.VISIBLE : View.GONE);
			imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.deleteAttachmentClicked(attachment.FileTypeCode, attachment.AttachmentID);
				}
			});
			layout.addView(row);
		}
	}
}
