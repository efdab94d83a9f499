/*
 * Adapts a list of PatientProfile objects to a grid. Each cell shows the resident's name and ward
 * as text, plus a photo. The photo starts as a placeholder and is replaced, when the profile has a
 * photo reference, by an image loaded by LoadEncryptedImage on the image download thread pool. The
 * list is held by reference as given, and a null list shows no cells.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;

/**
 * Grid of the residents discharged in the normal way: photo, name and ward of each.
 */
public class DischargedPatientsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PatientProfile> patients;

	public DischargedPatientsAdapter(Context context, ArrayList<PatientProfile> values) {
		mContext = context;
		patients = values;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView read the list directly, so they are
		// only reached when this count is above zero.
		return patients == null ? 0 : patients.size();
	}

	@Override
	public Object getItem(int position) {
		return patients.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused. The context must be
		// an Activity for this cast to work.
		View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_list_patient_discharged, parent, false);
		PatientProfile profile = patients.get(position);
		TextView txtPatientName = (TextView) view.findViewById(R.id.txtPatientName);
		TextView txtPatientWard = (TextView) view.findViewById(R.id.txtPatientWard);
		ImageView imgPatientPhoto = (ImageView) view.findViewById(R.id.imgPatientPhoto);

		txtPatientName.setText(CommonFunctions.convertToString(profile.getPatientName()));
		txtPatientWard.setText(CommonFunctions.convertToString(profile.getPatientWard()));
		// The placeholder is set first, so the cell shows a person image until the load, if one is
		// started, delivers the photo.
		imgPatientPhoto.setImageResource(R.drawable.imageplaceholderperson);
		if (!CommonFunctions.isNullOrEmpty(profile.patientPhoto)) {
			new LoadEncryptedImage(mContext, profile.patientPhoto, imgPatientPhoto)
					.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		}
		return view;
	}
}
