/*
 * Binds a caller-owned list of review comments to rows and turns row taps into listener calls. The
 * list is held by reference, so reviewCommentDateTimePicked edits the caller's items in place
 * before redrawing. Each row uses IsEmptyRow to act either as the placeholder, which picks a date
 * time and has no delete, or as a saved comment, which opens it and can be deleted when editing is
 * allowed. The actual work is left to the IIncidentReportReviewCommentsListener implementation.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport.DataContractIncidentReportReviewComment;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The reviewers' comments on the incident: when, by whom, the comment and its document. A tap
 * opens the comment in the entry panel (showReviewCommentsView); with the right to edit, a row
 * can be deleted. The placeholder row of a new comment (IsEmptyRow) shows the date time picked for
 * it.
 */
public class IncidentReportReviewCommentsAdapter extends BaseAdapter {

	public interface IIncidentReportReviewCommentsListener {
		/**
		 * Receives the ReviewCommentsDetailID of the row whose delete icon was tapped.
		 */
		void deleteIncidentReportReviewComments(int reviewCommentsDetailID);

		void addIncidentReportReviewComments(String commentByID, String commentByName, String comment, String commentDateTime,
				String docURL, String docDisplayName, String docUniqueName, byte[] docInBytes);

		void incidentReportPickReviewCommentsDateTime();

		void showReviewCommentsView(int commentByID);
	}

	private final Context mContext;
	private final ArrayList<DataContractIncidentReportReviewComment> mData;
	private final IIncidentReportReviewCommentsListener mListener;
	private final boolean hasAccessRightToEdit;
	/**
	 * Reviewer names are decrypted row by row in getView, so mData keeps them in their stored
	 * form.
	 */
	private final CryptLib mCryptLib = CryptHelper.getCryptLibObj();

	public IncidentReportReviewCommentsAdapter(Context context, ArrayList<DataContractIncidentReportReviewComment> data,
			IIncidentReportReviewCommentsListener listener, boolean hasAccessRightToEdit) {
		this.mContext = context;
		this.mData = data;
		this.mListener = listener;
		this.hasAccessRightToEdit = hasAccessRightToEdit;
	}

	/**
	 * Every placeholder row gets the same picked time in server format; saved comments are never
	 * touched. notifyDataSetChanged then redraws the rows, so the new time shows at once.
	 */
	public void reviewCommentDateTimePicked(Calendar calendar) {
		for (DataContractIncidentReportReviewComment item : mData) {
			if (item.IsEmptyRow) {
				item.ReviewCommentDateTime = CommonUtils.converClienttoServer(calendar);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Only the position is returned; the listener calls carry ReviewCommentsDetailID instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is given; a recycled row keeps its old listeners
			// until they are replaced below.
			convertView = View.inflate(mContext, R.layout.item_list_incident_review_comment, null);
		}
		final DataContractIncidentReportReviewComment item = mData.get(position);
		TextView txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
		// An empty or null date shows blank instead of going through the server-to-client
		// conversion.
		txtDateTime.setText(CommonFunctions.isNullOrEmpty(item.ReviewCommentDateTime) ? "" : CommonUtils.convertServerDateTimeStringToClientString(item.ReviewCommentDateTime));
		((TextView) convertView.findViewById(R.id.txtName)).setText(mCryptLib.decrypt(CommonFunctions.convertToString(item.ReviewCommentByName)));
		((TextView) convertView.findViewById(R.id.txtComment)).setText(item.IsEmptyRow ? "New comment" : CommonFunctions.convertToString(item.ReviewComment));
		((TextView) convertView.findViewById(R.id.txtDocument)).setText(CommonFunctions.convertToString(item.ReviewCommentDocDisplayName));
		ImageView imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
		// The delete icon shows only with the edit right and only on saved comments, so the
		// placeholder can never be deleted.
		imgDelete.setVisibility(hasAccessRightToEdit && !item.IsEmptyRow ? View.VISIBLE : View.GONE);
		// Listeners are set on every bind, because a recycled row would otherwise still act on the
		// item it showed before.
		imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.deleteIncidentReportReviewComments(item.ReviewCommentsDetailID);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the placeholder asks the listener to pick its date time; tapping any
				// other row opens it by ReviewCommentsDetailID.
				if (item.IsEmptyRow) {
					mListener.incidentReportPickReviewCommentsDateTime();
				} else {
					mListener.showReviewCommentsView(item.ReviewCommentsDetailID);
				}
			}
		});
		return convertView;
	}
}
