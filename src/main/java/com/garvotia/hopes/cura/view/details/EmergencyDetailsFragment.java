/*
 * Shows a patient's emergency contacts as side-by-side columns inside a horizontal scroll view:
 * one column of labels on the left, then one column per contact. onCreateView restores the
 * response from the arguments when needed, binds the containers and calls displayData. displayData
 * builds the label column, then one value column per contact, then starts a two-second animation
 * that slides the scroll view from its right edge back to the left. Both column builders walk the
 * label map from the application in its iteration order, so each row position pairs a label with
 * the contact value stored under the same key.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.EmergencyContact;
import com.garvotia.hopes.cura.model.common.LabelText;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class EmergencyDetailsFragment extends MobiFragment {
	public static String TAG="EmergencyDetailsFragment";
	/**
	 * Contacts to display. The one-argument constructor sets it, or onCreateView restores it from
	 * the "RESPONSE" argument. It may stay null, in which case only the label column is built.
	 */
	ResponseGetPatientEmergencyContactRecord response;

	/**
	 * llEmergencyTitles holds the single label column. llEmergencyDetails receives one column per
	 * contact, each followed by a vertical divider.
	 */
	LinearLayout llEmergencyDetails,llEmergencyTitles;

	HorizontalScrollView svEmergencyDetails;

	public EmergencyDetailsFragment() {
		super();
	}

	/**
	 * The response is also kept in the arguments, so a fragment that the system recreates with the
	 * no-arg constructor shows the same contacts.
	 */
	public EmergencyDetailsFragment(ResponseGetPatientEmergencyContactRecord response) {
		super();
		this.response=response;
		Bundle args = new Bundle();
		args.putSerializable("RESPONSE", response);
		setArguments(args);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A recreated fragment comes through the no-arg constructor, so the field is null and the
		// serialized copy in the arguments is used instead.
		if (response == null && getArguments() != null)
			response = (ResponseGetPatientEmergencyContactRecord) getArguments().getSerializable("RESPONSE");
		View rootView = inflater.inflate(R.layout.fragment_emergency_details, container, false);
		llEmergencyDetails = (LinearLayout) rootView.findViewById(R.id.llEmergencyDetails);
		llEmergencyTitles = (LinearLayout) rootView.findViewById(R.id.llEmergencyDetailsTiTles);

		svEmergencyDetails = (HorizontalScrollView) rootView.findViewById(R.id.svEmergencyDetails);

		displayData(rootView);
		return rootView;
	}
	private void displayData(View rootView) {
		// Labels are added first so they stay the leftmost column. With a null response, only this
		// column is built.
		loadEmergencyRecordHeaders();
		if (response!=null) {
			for (EmergencyContact headerEC : response.getListEmergencyContacts()) {
				loadEmergencyRecordDetail(headerEC.getMapEmergencyContact());
			}
		}
		// Runs the slide for 2000 ms, ticking every 10 ms, so the user briefly sees the far
		// columns before the view settles at the left edge.
		animateScrollView(2000, 10);
	}

	/**
	 * Waits for a global layout pass, because the scroll extents are only known once layout is
	 * done. It then posts a full scroll to the requested edge after delay ms. The listener stays
	 * registered, so this repeats on each layout pass. A direction other than FOCUS_LEFT or
	 * FOCUS_RIGHT only logs.
	 */
	void doReverseScroll(final int direction,final int delay)
	{
		Logger.showFilteredLog(TAG, "doReverseScroll called");
		ViewTreeObserver vto = svEmergencyDetails.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				svEmergencyDetails.postDelayed(new Runnable() {
					public void run() {
						if (direction == View.FOCUS_LEFT) {
							svEmergencyDetails.fullScroll(View.FOCUS_LEFT);
						} else if (direction == View.FOCUS_RIGHT) {
							svEmergencyDetails.fullScroll(View.FOCUS_RIGHT);
						}
						Logger.showFilteredLog(TAG, "doReverseScroll fullScroll called");
					}
				}, delay);

			}
		});
	}
	/**
	 * Jumps the scroll view to horizontal offset 0, passing the view's bottom coordinate as the
	 * vertical offset.
	 */
	View.OnClickListener listenerOnTab= new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Logger.showFilteredLog(TAG, "listenerOnTab called");
			svEmergencyDetails.scrollTo(0, svEmergencyDetails.getBottom());
        }
	};


	/**
	 * CountDownTimer calls onTick about every countDownInterval ms on the thread that started it,
	 * and each tick repositions the scroll. onFinish pins the view at offset 0, whatever the last
	 * tick reached.
	 */
	public void animateScrollView (long milisInFuture, long countDownInterval) {
		new CountDownTimer(milisInFuture, countDownInterval)
		{
			@Override
			public void onTick (long millisUntilFinished) {
				moveScrollView(milisInFuture, millisUntilFinished);
			}

			@Override
			public void onFinish () {
				svEmergencyDetails.scrollTo(0, 0);
			}
		}.start();
	}
	public void moveScrollView (long milisInFuture, long millisUntilFinished) {
		long extraWidth = svEmergencyDetails.getWidth();
		// The offset shrinks linearly from the view's width to 0 as time passes. Multiplying
		// before dividing keeps the long arithmetic precise. Example: width 1000 and 2000 ms
		// total; at 500 ms elapsed, the offset is 1000 - 500*1000/2000 = 750.
		int diff = (int) (extraWidth - (milisInFuture-millisUntilFinished)*extraWidth/milisInFuture);
		// onFinish scrolls to 0 to set the final position. Offsets under 10 px
		// snap to 0 so the view ends flush left.
		if (diff < 10) {
			diff = 0;
		}
		svEmergencyDetails.scrollTo(diff, 0);
	}

	private void loadEmergencyRecordHeaders() {
 		// The labels come from the application object, so the activity must be attached when this
 		// runs.
 		MobiApplication mApp=(MobiApplication)getLifecycleActivity().getApplicationContext();
		Map<String,LabelText> lstLabels = mApp.getLabelTexts().getLabelsGetPatientEmergencyContactRecord();

		LinearLayout table= (LinearLayout) View.inflate(getLifecycleActivity(), R.layout.view_table, null);

		for (Map.Entry<String,LabelText> entry : lstLabels.entrySet()) {
			LabelText labeltext=entry.getValue();
			// Each label becomes one cell with an empty second text and no icon. The value columns
			// use the same entry order, so their rows line up with these cells.
			AppUtils.loadLinerLayoutView(getLifecycleActivity(), table, labeltext.getLabel() , "",false,null);
		}

		llEmergencyTitles.addView(table);
	}

	/**
	 * hmList maps label keys to this contact's values. A key with no entry passes a null value
	 * into the cell.
	 */
	private void loadEmergencyRecordDetail(HashMap<String, String> hmList) {
		MobiApplication mApp=(MobiApplication)getLifecycleActivity().getApplicationContext();
		Map<String,LabelText> lstLabels = mApp.getLabelTexts().getLabelsGetPatientEmergencyContactRecord();

		LinearLayout table= (LinearLayout) View.inflate(getLifecycleActivity(), R.layout.view_table, null);

		for (Map.Entry<String,LabelText> entry : lstLabels.entrySet()) {
			LabelText labeltext=entry.getValue();

			Drawable icon = null;
			HashMap<String, String> hmAttributes = labeltext.getAttributes();
			// The loop only logs each attribute of the label.
			for (Map.Entry<String, String> entryAttribute : hmAttributes.entrySet()) {
				Logger.showFilteredLog(TAG,"Attribute : " + entryAttribute.getKey() + "-" + entryAttribute.getValue());
			}
			// Only a label whose "tel" attribute equals exactly "yes" gets the phone-call icon.
			// Every other label keeps a null icon.
			if (hmAttributes.size() > 0) {
				if (hmAttributes.get("tel") != null) {
					if (hmAttributes.get("tel").equals("yes")) {
						icon = getLifecycleActivity().getResources().getDrawable(R.drawable.ic_phone_call);
					}
				}
			}
			AppUtils.loadLinerLayoutView(getLifecycleActivity(), table, hmList.get(entry.getKey()) , "",false,icon);
		}

		llEmergencyDetails.addView(table);
		// A vertical divider after each contact column separates it from the next one.
		llEmergencyDetails.addView(AppUtils.getLineView(getLifecycleActivity(), AppUtils.VERTICAL_LINE));
	}
}
