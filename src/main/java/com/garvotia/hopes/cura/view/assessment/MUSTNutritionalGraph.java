/*
 * Shows a dialog that plots weight history as a bar graph of up to seven assessment records, with
 * radio buttons to switch between kilograms and pounds. newInstance puts the list into the
 * arguments bundle, onCreate reads it back into the static arrData, and onCreateDialog builds the
 * views, attaches the listeners, trims the list into arrData2, selects kilograms and draws. Each
 * click on a radio button redraws through loadIndividualNEWSGraph, which sorts the records,
 * converts every weight to the chosen unit and replaces the graph inside llGraph. Both lists are
 * static, so every instance of the dialog shares them.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.graphview.GraphView;
import com.garvotia.hopes.cura.view.graphview.GraphViewDataInterface;
import com.garvotia.hopes.cura.view.graphview.GraphViewSeries;
import com.garvotia.hopes.cura.view.graphview.compatible.BarGraphView_VitalSigns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class MUSTNutritionalGraph extends MobiDialog {

	public static final String TAG = "MUSTNutritionalGraph";


	/**
	 * Static, so the latest onCreate overwrites it for every instance of the dialog.
	 */
	public static ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrData;
	/**
	 * The records actually drawn; assignValues fills it and loadIndividualNEWSGraph sorts it in
	 * place.
	 */
	public static ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrData2;
	LinearLayout llGraph;
	TextView txtHeader;

	String residentRefNo;
	RadioButton rdoKg, rdoLbs;
	ImageView imgInfo;
	ImageView ivClose;

	/**
	 * The list travels as a Serializable under the "listData" key, which onCreate reads back.
	 */
	public static MUSTNutritionalGraph newInstance(ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrData) {
		MUSTNutritionalGraph fragment = new MUSTNutritionalGraph();

		Bundle args = new Bundle();
		args.putSerializable("listData", arrData);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * One bar of the graph: the x value is the slot index given by loadIndividualNEWSGraph, and
	 * the y value is the weight in the selected unit.
	 */
	public static class PreviousRecords implements GraphViewDataInterface {
		private final int day;
		private double value;

		public PreviousRecords(int day, double value) {
			this.day = day;
			this.value = value;
		}

		@Override
		public double getX() {
			return day;
		}

		@Override
		public double getY() {
			return value;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is only set by newInstance, so a dialog created any other way has no bundle
		// here and this line throws.
		arrData = (ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail>) this.getArguments().getSerializable("listData");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the dialog resumes, its window is stretched to the full width and pinned to
		// the top centre.
		getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	AlertDialog theDialog;

	/**
	 * The clicked button is checked explicitly before the redraw, because loadIndividualNEWSGraph
	 * reads isChecked on both buttons to choose the unit.
	 */
	View.OnClickListener rdlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rdoKg) {
				rdoKg.setChecked(true);
				loadIndividualNEWSGraph();

			} else if (v.getId() == R.id.rdoLbs) {
				rdoLbs.setChecked(true);
				loadIndividualNEWSGraph();
			}
		}

	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater layoutInflater = (LayoutInflater) getLifecycleActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewAdd = layoutInflater.inflate(R.layout.layout_must_weight_graph, null);
		llGraph = (LinearLayout) viewAdd.findViewById(R.id.llGraph);
		txtHeader = (TextView) viewAdd.findViewById(R.id.txtHeader);
		rdoKg = (RadioButton) viewAdd.findViewById(R.id.rdoKg);
		rdoLbs = (RadioButton) viewAdd.findViewById(R.id.rdoLbs);
		txtHeader.setText("Weight History");
		imgInfo = (ImageView) viewAdd.findViewById(R.id.imgInfo);
		ivClose = (ImageView) viewAdd.findViewById(R.id.ivClose);

		AlertDialog.Builder viewSearchDialog = new AlertDialog.Builder(getLifecycleActivity());

		viewSearchDialog.setView(viewAdd);
		theDialog = viewSearchDialog.create();
		theDialog.setCanceledOnTouchOutside(false);
		theDialog.setCancelable(false);
		// Order matters: assignValues must fill arrData2 and kilograms must be checked before the
		// first draw, or loadIndividualNEWSGraph would return early on a null list or draw with no
		// unit selected.
		attachListener();
		assignValues();
		rdoKg.setChecked(true);
		loadIndividualNEWSGraph();
		return theDialog;
	}

	private void attachListener() {
		rdoKg.setOnClickListener(rdlistener);
		rdoLbs.setOnClickListener(rdlistener);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (theDialog != null) {
					theDialog.dismiss();
				}
			}
		});
		imgInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Only last 7 records can be visible.Values may have slight difference because of conversions", TAG, "OK");
			}
		});
	}

	/**
	 * Keeps the first seven entries in their incoming order, before any sorting. With seven or
	 * fewer entries, arrData2 is the same list object as arrData. Null or empty input leaves
	 * arrData2 null.
	 */
	void assignValues() {

		arrData2 = null;
		if (arrData != null) {
			if (arrData.size() > 0) {
				if (arrData.size() > 7) {
					arrData2 = new ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail>();
					for (int i = 0; i < 7; i++) {
						SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail dataContractAssessmentNewsFormDetail = arrData.get(i);
						arrData2.add(dataContractAssessmentNewsFormDetail);
					}
				} else {
					arrData2 = arrData;
				}

			}
		}
	}

	/**
	 * Returns without touching llGraph when there is nothing to draw, so any earlier graph stays
	 * on screen.
	 */
	void loadIndividualNEWSGraph() {
		if (arrData2 == null) return;
		if (arrData2.size() == 0) return;

		String[] strXLabel = new String[arrData2.size()];
		String[] strYLabel = new String[arrData2.size()];
		PreviousRecords[] arrPreviousRecords = new PreviousRecords[arrData2.size()];
		int iCount = 0;

		// Sorting is in place, and with seven or fewer records arrData2 is the same list as
		// arrData, so arrData is reordered too.
		Collections.sort(arrData2, new SortHelper.MustNutritionAssessmentDateValidation());
		for (SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail obj : arrData2) {
			String dateLabel = "";
			double yValue = 0.0;

			String dateEntry = "";
			// A weight whose unit does not match the selection is treated as the other unit and
			// converted. For example, "70" in KG shown in pounds is 70 × 2.20462 = 154.3234, and
			// "150" in LBS shown in kilograms is 150 × 0.453592 = 68.0388. Weight must parse as a
			// number and UnitWeight must be non-null, or this throws.
			if (rdoLbs.isChecked()) {
				if (obj.UnitWeight.equalsIgnoreCase("LBS")) {
					yValue = Double.parseDouble(obj.Weight);
					dateEntry = obj.DateOfAssessment;
				} else {
					yValue = Double.parseDouble(obj.Weight) * 2.20462;
					dateEntry = obj.DateOfAssessment;
				}
			} else if (rdoKg.isChecked()) {
				if (obj.UnitWeight.equalsIgnoreCase("KG")) {
					yValue = Double.parseDouble(obj.Weight);
					dateEntry = obj.DateOfAssessment;
				} else {
					yValue = Double.parseDouble(obj.Weight) * 0.453592;
					dateEntry = obj.DateOfAssessment;
				}
			}

			// A missing or empty date leaves that bar's horizontal label blank.
			if (dateEntry != null && !"".equals(dateEntry)) {
				Calendar entryDate = CommonUtils.convertServerDateTimeStringToCalendar(dateEntry);
				dateLabel = CommonUtils.getFormattedDateStringFromCalendar(entryDate, "dd MMM yyyy, hh:mm a");
			}
			// Bars take positions 0 to n−1 in sorted order, so each bar lines up with the date
			// label stored in the same slot.
			PreviousRecords myPrevRecord = new PreviousRecords(iCount, yValue);
			arrPreviousRecords[iCount] = myPrevRecord;
			strXLabel[iCount] = dateLabel;
			strYLabel[iCount] = CommonFunctions.convertToString(yValue);
			iCount++;
		}

		GraphView graphview = new BarGraphView_VitalSigns(getLifecycleActivity(), "");
		// Vertical labels count down to 30: pounds go from 390 in steps of 30, giving 13 labels,
		// and kilograms go from 170 in steps of 10, giving 15 labels.
		int bottomValue = 30;
		int yAxisCount = 0;
		ArrayList<Integer> alYAxis = new ArrayList<Integer>();

		//For LBS
		if (rdoLbs.isChecked()) {
			for (int i = 390; i >= bottomValue; i = i - 30) {
				alYAxis.add(i);
			}
		} else if (rdoKg.isChecked()) {
			for (int i = 170; i >= bottomValue; i = i - 10) {
				alYAxis.add(i);
			}
		}
		//Add empty value for y axis
		String[] strLabels = new String[alYAxis.size() + 1];
		for (int i : alYAxis) {
			strLabels[yAxisCount] = Integer.toString(i);
			yAxisCount++;
		}
		// The extra blank slot sits after the lowest value, so there are 14 labels for pounds and
		// 16 for kilograms.
		strLabels[yAxisCount] = "";

		//Add manual label values

		if (rdoLbs.isChecked()) {
			// The manual bounds run down to 20, below the lowest label of 30, with a top of 390
			// for pounds and 170 for kilograms.
			graphview.setManualYAxisBounds(390d, 20d);

		} else if (rdoKg.isChecked()) {
			graphview.setManualYAxisBounds(170d, 20d);
		}
		GraphViewSeries temperatureSeries = new GraphViewSeries(arrPreviousRecords);

		graphview.setHorizontalLabels(strXLabel);
		graphview.setVerticalLabels(strLabels);

		graphview.addSeries(temperatureSeries); // data
		graphview.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
		graphview.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
		graphview.getGraphViewStyle().setGridColor(getResources().getColor(R.color.gray_main_background));
		float textSize = getResources().getDimension(R.dimen.second_sub_details_font_size);
		graphview.getGraphViewStyle().setTextSize(textSize);
		// The old graph is removed first so each redraw replaces it instead of stacking another
		// view.
		llGraph.removeAllViews();
		llGraph.addView(graphview);
	}
}
