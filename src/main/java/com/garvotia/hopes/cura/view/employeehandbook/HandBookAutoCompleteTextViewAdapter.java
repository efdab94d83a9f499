/*
 * Builds one flat list of drop-down suggestions from the handbook documents and hands it to a
 * stock one-line ArrayAdapter. For each document it takes the file name, then the title, then the
 * version, and skips missing, empty and repeated values.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;

import java.util.ArrayList;

/**
 * Suggests the handbook documents' file names, titles and versions while the search text is typed.
 */
public class HandBookAutoCompleteTextViewAdapter extends ArrayAdapter<String> {

	public HandBookAutoCompleteTextViewAdapter(Context context, ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> docList) {
		super(context, android.R.layout.simple_dropdown_item_1line, suggestions(docList));
	}

	/**
	 * A null document list yields no suggestions. Repeats are found with contains across all
	 * documents, so a title equal to another document's file name appears only once.
	 */
	private static ArrayList<String> suggestions(ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> docList) {
		ArrayList<String> list = new ArrayList<>();
		if (docList != null) {
			for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList doc : docList) {
				for (String s : new String[]{doc.OriginalFileName, doc.DocumentTitle, doc.DocumentVersion}) {
					if (s != null && !s.isEmpty() && !list.contains(s)) list.add(s);
				}
			}
		}
		return list;
	}
}
