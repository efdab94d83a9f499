/*
 * Feeds an expandable list with two fixed groups, read once from the offline-update SQLite store
 * when the adapter is built. Every group and child row is built in code and convertView is never
 * reused. Clicks from a row or from the group header all go through upload(), which hands the
 * record and login token to WebServiceOfflineUpdateHelper. upload() redraws the list when the
 * upload starts and again when the helper's listener reports back. The helper's isUploading state,
 * looked up by record ID, sets the button labels and keeps a record from being sent twice.
 */
package com.garvotia.cura.common.Adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.entity.OfflineDataUpdateEntity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The offline update dialog's list: group 0 holds the records waiting for upload, group 1 the
 * records the server refused (conflicts, with the server's message). With a login token each
 * record can be uploaded, and group 0 offers "Upload all"; without one the list is read-only.
 * The dialog rebuilds the adapter when a record has been uploaded.
 */
public class OfflineDataUploadAdapter extends BaseExpandableListAdapter {

	private final Activity activity;
	private final String loginTokenID;
	private final ArrayList<ArrayList<OfflineDataUpdateEntity>> groups = new ArrayList<>();

	public OfflineDataUploadAdapter(Activity activity, String loginTokenID) {
		this.activity = activity;
		// A null token is stored as empty, so canUpload can test isEmpty alone and the list
		// becomes read-only.
		this.loginTokenID = loginTokenID == null ? "" : loginTokenID;
		OfflineDataUpdateSqliteHelper db = new OfflineDataUpdateSqliteHelper(activity);
		// Index 0 must hold pending records and index 1 conflicts, because getGroupView picks its
		// title and the Upload all button by index; a null fetch becomes an empty list so counts
		// and lookups still work.
		groups.add(orEmpty(db.fetchOnlyPendingParentData()));
		groups.add(orEmpty(db.fetchOnlyConflictParentData()));
	}

	private static ArrayList<OfflineDataUpdateEntity> orEmpty(ArrayList<OfflineDataUpdateEntity> rows) {
		return rows == null ? new ArrayList<OfflineDataUpdateEntity>() : rows;
	}

	private boolean canUpload() {
		return !loginTokenID.isEmpty();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are the records' database IDs, which is what lets hasStableIds return true.
		return groups.get(groupPosition).get(childPosition).ID;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(dp(16), dp(8), dp(16), dp(8));

		final ArrayList<OfflineDataUpdateEntity> rows = groups.get(groupPosition);
		TextView title = new TextView(activity);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setText((groupPosition == 0 ? "Waiting for upload" : "Refused by the server") + " (" + rows.size() + ")");
		row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		if (groupPosition == 0 && canUpload() && !rows.isEmpty()) {
			Button uploadAll = new Button(activity);
			uploadAll.setText("Upload all");
			// Not focusable, so the button does not take focus from the group row and the header
			// can still be tapped to expand.
			uploadAll.setFocusable(false);
			uploadAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Iterates over a copy, so the group list can change during the uploads
					// without breaking the loop.
					for (OfflineDataUpdateEntity entity : new ArrayList<>(rows)) {
						upload(entity);
					}
				}
			});
			row.addView(uploadAll);
		}
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final OfflineDataUpdateEntity entity = groups.get(groupPosition).get(childPosition);

		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(dp(32), dp(6), dp(16), dp(6));

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setText(describe(entity));
		texts.addView(title);
		TextView detail = new TextView(activity);
		// CreatedDateTime is taken as milliseconds since the epoch and formatted in the device's
		// locale.
		String saved = "Saved " + DateFormat.getDateTimeInstance().format(new Date(entity.CreatedDateTime));
		if (entity.StatusMessage != null && !entity.StatusMessage.isEmpty()) {
			saved = saved + " - " + entity.StatusMessage;
		}
		detail.setText(saved);
		texts.addView(detail);
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		Button upload = new Button(activity);
		// A record already in flight shows Uploading... with its button disabled; without a token
		// every button is disabled.
		boolean isUploading = WebServiceOfflineUpdateHelper.isUploading(entity.ID);
		upload.setText(isUploading ? "Uploading..." : "Upload");
		upload.setEnabled(canUpload() && !isUploading);
		upload.setFocusable(false);
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload(entity);
			}
		});
		row.addView(upload);
		return row;
	}

	private void upload(OfflineDataUpdateEntity entity) {
		// Returns silently without a token or while the same record is in flight, so a second tap
		// or Upload all cannot send it twice.
		if (!canUpload() || WebServiceOfflineUpdateHelper.isUploading(entity.ID)) {
			return;
		}
		WebServiceOfflineUpdateHelper.uploadOfflineData(activity, entity, loginTokenID,
				new WebServiceOfflineUpdateHelper.IOfflineDataUploadListener() {
					@Override
					public void onOfflineDataUploaded(OfflineDataUpdateEntity uploaded, boolean isSuccess, String message) {
						// Redraws so the button leaves its Uploading... state; a failure also
						// shows a toast, with the server message on a new line when there is one.
						notifyDataSetChanged();
						if (!isSuccess) {
							Toast.makeText(activity, "Upload failed: " + describe(uploaded)
									+ (message == null || message.isEmpty() ? "" : "\n" + message), Toast.LENGTH_SHORT).show();
						}
					}
				});
		// Redraws at once so the button shows Uploading... while the request runs.
		notifyDataSetChanged();
	}

	/** "SaveIncidentReport2 (resident R001)" from the method name and the resident. */
	private static String describe(OfflineDataUpdateEntity entity) {
		String method = entity.MethodName == null ? "" : entity.MethodName;
		// Keeps only the text after the last slash: "api/Care/SaveIncidentReport2" gives
		// "SaveIncidentReport2", and with no slash the whole name stays.
		int slash = method.lastIndexOf('/');
		if (slash >= 0) {
			method = method.substring(slash + 1);
		}
		if (entity.PatientReferenceNo != null && !entity.PatientReferenceNo.isEmpty()) {
			method = method + " (resident " + entity.PatientReferenceNo + ")";
		}
		return method;
	}

	private int dp(int value) {
		// Converts dp to pixels using the screen density, rounded: 16 dp at density 2.0 gives 32
		// px.
		return Math.round(value * activity.getResources().getDisplayMetrics().density);
	}
}
