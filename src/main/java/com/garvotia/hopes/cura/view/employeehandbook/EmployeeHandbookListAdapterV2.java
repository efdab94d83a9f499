/*
 * Inflates one row per document. For each row it collects the read and unread user names from the
 * mappings, and it forwards clicks to the AdapterCallback. arrData and arrMapping are kept by
 * reference, so changes the caller makes show after notifyDataSetChanged. A null mapping list
 * becomes an empty one, so every row still shows "-" for both lists.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The handbook documents for the manager: name, title, version and size, who has read each one
 * and who has not yet (from the user mappings), with View and Assign buttons. Assign reports the
 * row's position.
 */
public class EmployeeHandbookListAdapterV2 extends BaseAdapter {

	public interface AdapterCallback {
		/**
		 * The row's own two TextViews are passed, so the host can change that row's text in place.
		 */
		void onReadClicked(int filterPosition, TextView txtReadByUsers, TextView txtUnReadByUsers);

		/**
		 * The id is the row's position in arrData, not a HandBookID, so the receiver must index
		 * the same list.
		 */
		void onClickAssign(int id, ArrayList<SDMEmployeeHandbook.DataUserList> datauserList);

		void onClickView(int handBookID, String documentName, List<Long> residentIds, long HandBookReaderID);
	}

	private final Context mContext;
	private final ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> arrData;
	private final ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> arrMapping;
	private final ArrayList<SDMEmployeeHandbook.DataUserList> userList;
	private final AdapterCallback adapterCallback;

	public EmployeeHandbookListAdapterV2(Context context, ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> arrData,
			ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> arrMapping, ArrayList<SDMEmployeeHandbook.DataUserList> userList,
			ArrayList<SDMEmployeeHandbook.DataUserList> groupUserList, ArrayList<SDMEmployeeHandbook.DataUserList> branchList,
			AdapterCallback adapterCallback) {
		this.mContext = context;
		this.arrData = arrData;
		this.arrMapping = arrMapping == null ? new ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList>() : arrMapping;
		this.userList = userList;
		this.adapterCallback = adapterCallback;
	}

	@Override
	public int getCount() {
		return arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused. Each row's
		// listeners therefore stay bound only to this position and this document.
		View row = View.inflate(mContext, R.layout.list_item_employee_handbook_v2, null);
		final SDMEmployeeHandbook.DataHandBookDocumentDetailsList doc = arrData.get(position);
		((TextView) row.findViewById(R.id.txtDocumentName)).setText(doc.OriginalFileName);
		((TextView) row.findViewById(R.id.txtDocumentTitle)).setText(doc.DocumentTitle);
		((TextView) row.findViewById(R.id.txtDocumentVersion)).setText(doc.DocumentVersion);
		((TextView) row.findViewById(R.id.txtDocumentSize)).setText(AppUtils.getFileSize(doc.FileSize));

		StringBuilder readBy = new StringBuilder();
		StringBuilder notReadBy = new StringBuilder();
		for (SDMEmployeeHandbook.DataHandBookUserMappingList mapping : arrMapping) {
			// Mappings are matched to the document by HandBookid. A flag of exactly "Y" counts as
			// read; any other value, null included, counts as not yet read.
			if (mapping.HandBookid != doc.HandBookID) continue;
			StringBuilder target = "Y".equals(mapping.HandBookReaderFlag) ? readBy : notReadBy;
			// Names are joined with ", ", so two readers show as "A, B".
			if (target.length() > 0) target.append(", ");
			target.append(MobiApplication.getUserDisplayName(mapping.UserID));
		}
		final TextView txtReadByUsers = (TextView) row.findViewById(R.id.txtReadByUsers);
		final TextView txtUnReadByUsers = (TextView) row.findViewById(R.id.txtUnReadByUsers);
		// An empty name list shows "-" instead of a blank.
		txtReadByUsers.setText("Read by: " + (readBy.length() > 0 ? readBy : "-"));
		txtUnReadByUsers.setText("Not yet read by: " + (notReadBy.length() > 0 ? notReadBy : "-"));
		txtReadByUsers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapterCallback.onReadClicked(position, txtReadByUsers, txtUnReadByUsers);
			}
		});

		row.findViewById(R.id.btnView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The View click always passes an empty resident list, together with the
				// document's reader ID.
				adapterCallback.onClickView(doc.HandBookID, doc.OriginalFileName, new ArrayList<Long>(), doc.HandBookReaderID);
			}
		});
		Button btnAssign = (Button) row.findViewById(R.id.btnAssign);
		// Assign shows only when the general menu permission for the handbook allows adding. When
		// hidden (GONE) it takes no space in the row.
		btnAssign.setVisibility(PermissionHelper.GeneralMenuCanAdd("TABL_G_EMPLOYEEHANDBOOK") ? View.VISIBLE : View.GONE);
		btnAssign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapterCallback.onClickAssign(position, userList);
			}
		});
		return row;
	}
}
