package com.garvotia.cura.training.staff;

import android.content.Context;
import android.view.View;

import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.DataContractStaffTrainingDetail;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.DataContractStaffTrainingHeader;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * The topics list of the Training screen: a sub-topic shows only when it was completed and
 * reviewed, the dates Training records.
 */
public class StaffTrainingListAdapterOnly extends StaffTrainingListAdapter {

	public StaffTrainingListAdapterOnly(Context context, IStaffTrainingListListener listener, ArrayList<DataContractStaffTrainingHeader> data) {
		super(context, listener, data);
	}

	@Override
	protected void bindDates(View row, DataContractStaffTrainingDetail detail) {
		row.findViewById(R.id.txtKnowledgeDate).setVisibility(View.GONE);
		row.findViewById(R.id.txtObservationDate).setVisibility(View.GONE);
		setText(row, R.id.txtReviewDate, dateOf(detail.ReviewDate));
		setText(row, R.id.txtCompletedDate, dateOf(detail.CompletedDate));
	}
}
