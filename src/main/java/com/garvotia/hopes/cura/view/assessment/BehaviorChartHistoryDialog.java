/*
 * Shows a read-only side-by-side view of two behavior chart records from the ParserGetTemplate
 * given to newInstance, each chosen by its assessment date in its own spinner. Both spinners list
 * the same dates, built from mData.Result and sorted with SortHelper's descending comparator. Each
 * item's sortValue keeps the raw server date used to find the record again. Choosing in the first
 * spinner fills the left column and choosing in the second fills the right one; compareData then
 * colors each right-hand field by whether it matches the left. The close icon is the only way to
 * dismiss it.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rebinds a spinner's dates when the CSpinner reports it activated.
 */
public class BehaviorChartHistoryDialog extends MobiDialog implements CSpinner.CSpinnerListener{
	public static final String TAG = BehaviorChartHistoryDialog.class.getName();
	CSpinner spinAssessmentDate1;
	CSpinner spinAssessmentDate2;
	TextView edtInvention;
	TextView edtInvention2;
	TextView edtAntecedent;
	TextView edtAntecedent2;
	TextView edtBehavior;
	TextView edtBehavior2;
	TextView edtConsequesnces;
	TextView edtConsequesnces2;
	
	LinearLayout layoutAntedecent;
	LinearLayout layoutBehaviour;
	LinearLayout layoutConsequences;
	LinearLayout layoutIntevention;
	ImageView ivClose;
	TextView conclusion;
	TextView conclusion2;
	LinearLayout linearLayoutConclusion;
	private static final String EXTRA_DATA = "EXTRA_DATA";
	/**
	 * Both colors are read in onCreate, which runs before onCreateDialog and the selection
	 * listeners that use them.
	 */
	int compareValueDifferentColor;
	int colorWhite; 
	/**
	 * Raw server date strings of the current selections, matched against DateOfAssessment.
	 */
	String date1,date2;
	public SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate mData;
	public static BehaviorChartHistoryDialog newInstance(SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate data) {
		BehaviorChartHistoryDialog dialog = new BehaviorChartHistoryDialog();
		Bundle extras = new Bundle();
		extras.putSerializable(EXTRA_DATA, data);
		dialog.setArguments(extras);
		return dialog;

	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read back from the arguments, so the records come back when the dialog is recreated.
		mData = (SDMBehaviorChart.SDMAssessmentBehaviorChartGet.ParserGetTemplate) getArguments().getSerializable(EXTRA_DATA);
		
		compareValueDifferentColor=getResources().getColor(R.color.comparevaluediffent);
		colorWhite=getResources().getColor(R.color.white);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The dialog's window exists once super.onResume has run. It is stretched to full width at
		// the top on every resume.
		Window window = getDialog().getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);	
		View rootView = inflater.inflate(R.layout.layout_behaviorchart_history, null);
		spinAssessmentDate1 =  (CSpinner)rootView.findViewById(R.id.spinAssessmentDate1);
		spinAssessmentDate2 =  (CSpinner)rootView.findViewById(R.id.spinAssessmentDate2);
		
		
		edtInvention=(TextView) rootView.findViewById(R.id.edtInvention);
		edtInvention2=(TextView) rootView.findViewById(R.id.edtInvention2);
		edtAntecedent=(TextView) rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.edtAntecedent);
		edtAntecedent2=(TextView) rootView.findViewById(R.id.edtAntecedent2);
		edtBehavior=(TextView) rootView.findViewById(R.id.edtBehavior);
		edtBehavior2=(TextView) rootView.findViewById(R.id.edtBehavior2);
		edtConsequesnces=(TextView) rootView.findViewById(R.id.edtConsequesnces);
		edtConsequesnces2=(TextView) rootView.findViewById(R.id.edtConsequesnces2);
		
		layoutAntedecent=(LinearLayout)rootView.findViewById(R.id.linearLayoutAntedecent);
		layoutBehaviour=(LinearLayout)rootView.findViewById(R.id.linearLayoutBehavior);
		layoutConsequences=(LinearLayout)rootView.findViewById(R.id.linearLayoutConsequences);
		layoutIntevention=(LinearLayout)rootView.findViewById(R.id.linearLayoutInvention);
		ivClose=(ImageView)rootView.findViewById(R.id.ivClose);
		conclusion=(TextView)rootView.findViewById(R.id.conclusion);
		conclusion2=(TextView)rootView.findViewById(R.id.conclusion2);
		linearLayoutConclusion=(LinearLayout)rootView.findViewById(R.id.linearLayoutConclusion);

		spinAssessmentDate1.listener = this;
		spinAssessmentDate2.listener = this;
		
		// With cancelling turned off here and for outside touches below, back and taps outside do
		// not close it. Only ivClose does.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
		alertDialogBuilder
		.setView(rootView)
		.setCancelable(false)
		;

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		
		// Adapters are set before the selection listeners are attached.
		bindAssessmentDate1();
		bindAssessmentDate2();

		attachListener();

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(alertDialog != null)
					alertDialog.dismiss();
			}
		});


		return alertDialog;
	}
	
	/**
	 * The first spinner becomes active as soon as there is at least one date. The second is never
	 * activated here and depends on the CSpinner calling onCSpinnerActivated.
	 */
	public void bindAssessmentDate1() {
		ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
		if(arr != null && arr.size() > 0)
			spinAssessmentDate1.isActivated=true;
		
		SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arr, spinAssessmentDate1.isActivated);
		spinAssessmentDate1.setAdapter(spinAdapter);
	}
	private void bindAssessmentDate2() {
		ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
		SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arr, spinAssessmentDate2.isActivated);
		spinAssessmentDate2.setAdapter(spinAdapter);
	}
	private void attachListener() {

		spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
		spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
	}
	AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Selections on an inactive spinner are ignored.
			if(!spinAssessmentDate1.isActivated)
				return;
			// arr holds the list from the latest bind. Both binds build the same sorted list from
			// mData, so a position means the same date in either spinner.
			date1		= 	arr.get(position).sortValue;
			
			// If several records share the date, the last one wins. If none match, assessment
			// keeps its previous value.
			for(int i=0;i<mData.Result.size();i++){
				if(date1.equals(mData.Result.get(i).DateOfAssessment)){
					assessment=null;
					assessment=mData.Result.get(i);
				}
			}
			
			// compareData returns at once until the second spinner is active, so at first only the
			// left column is filled.
			showData();
			compareData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
			
		}
	};
	
	/**
	 * The left-column and right-column records, compared field by field in compareData.
	 */
	public SDMBehaviorChart.DataContractBehaviorDetails assessment;
	public SDMBehaviorChart.DataContractBehaviorDetails assessment2;
	AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			if(!spinAssessmentDate2.isActivated)
				return;
			date2		=	arr.get(position).sortValue;
			
			// The layouts, the right column and the comparison are refreshed for each matching
			// record. With duplicate dates this runs more than once and the last match stays.
			for(int i=0;i<mData.Result.size();i++){
				if(date2.equals(mData.Result.get(i).DateOfAssessment)){
					assessment2=null;
					assessment2=mData.Result.get(i);
					 showLayouts();
					 showData2();
					 compareData();
				}
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
			
		}
	};
	
	/**
	 * Rebinds only the spinner that was activated, so its adapter is rebuilt with the new
	 * isActivated state.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		if(spinner == spinAssessmentDate1) {
			bindAssessmentDate1();
		}else if(spinner == spinAssessmentDate2) {
			bindAssessmentDate2();
		}
		
	}
	
	/**
	 * INVISIBLE keeps the rows' space in the layout while hiding them.
	 */
	public void hideLayouts(){
		layoutAntedecent.setVisibility(View.INVISIBLE);
		layoutBehaviour.setVisibility(View.INVISIBLE);
		layoutConsequences.setVisibility(View.INVISIBLE);
		layoutIntevention.setVisibility(View.INVISIBLE);
		linearLayoutConclusion.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Called when a record is found for the second spinner's date.
	 */
	public void showLayouts(){
		layoutAntedecent.setVisibility(View.VISIBLE);
		layoutBehaviour.setVisibility(View.VISIBLE);
		layoutConsequences.setVisibility(View.VISIBLE);
		layoutIntevention.setVisibility(View.VISIBLE);
		linearLayoutConclusion.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaced by a new list on every getAssessmentDate call.
	 */
	ArrayList<SpinnerTextValueData> arr;
	private ArrayList<SpinnerTextValueData> getAssessmentDate() {
		arr=  new ArrayList<SpinnerTextValueData>();
		// With no records, both spinners get an empty list and the first one is left inactive.
		if(mData == null || mData.Result == null)
			return arr;
		SpinnerTextValueData item = null;
		
		for(SDMBehaviorChart.DataContractBehaviorDetails detail : mData.Result){
			item = new SpinnerTextValueData();
			// The spinner shows the client-formatted date, while sortValue keeps the server string
			// for lookup.
			item.text = CommonUtils.convertServerDateTimeStringToClientString(detail.DateOfAssessment);
			item.sortValue = detail.DateOfAssessment;
			arr.add(item);
		}
		Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
		return arr;
	}
	
	/**
	 * Only the right column is colored. TextUtils.equals treats two nulls as equal but null and ""
	 * as different. For example, left Behavior "Agitated" and right "Calm" give the right field
	 * compareValueDifferentColor, and matching text sets it back to white.
	 */
	public void compareData(){
		if(!spinAssessmentDate2.isActivated)
			return;
		
		if(TextUtils.equals(assessment.AntecedentEvent, assessment2.AntecedentEvent)){
			edtAntecedent2.setBackgroundColor(colorWhite);
		}else{
			edtAntecedent2.setBackgroundColor(compareValueDifferentColor);
		}
		if(TextUtils.equals(assessment.Behavior, assessment2.Behavior)){
			edtBehavior2.setBackgroundColor(colorWhite);
		}else{
			edtBehavior2.setBackgroundColor(compareValueDifferentColor);
		}
		
		if(TextUtils.equals(assessment.Consequences, assessment2.Consequences)){
			edtConsequesnces2.setBackgroundColor(colorWhite);
		}else{
			edtConsequesnces2.setBackgroundColor(compareValueDifferentColor);
		}
		if(TextUtils.equals(assessment.Intervention, assessment2.Intervention)){
			edtInvention2.setBackgroundColor(colorWhite);
		}else{
			edtInvention2.setBackgroundColor(compareValueDifferentColor);
		}
		// Both Conclusions are normalised before comparing, and the first record's normalised value
		// is written back into that record.
		assessment.Conclusion=CommonUtils.convertString(assessment.Conclusion);
		if(TextUtils.equals(assessment.Conclusion, CommonUtils.convertString(assessment2.Conclusion))){
			conclusion2.setBackgroundColor(colorWhite);
		}else{
			conclusion2.setBackgroundColor(compareValueDifferentColor);
		}
	}
	/**
	 * Fills the right column from assessment2 without any conversion.
	 */
	public void showData2(){
		edtAntecedent2.setText(assessment2.AntecedentEvent);
		edtBehavior2.setText(assessment2.Behavior);
		edtConsequesnces2.setText(assessment2.Consequences);
		edtInvention2.setText(assessment2.Intervention);
		conclusion2.setText(assessment2.Conclusion);
	}
	
	/**
	 * Fills the left column from assessment. compareData may have already normalised its
	 * Conclusion.
	 */
	public void showData(){
		edtAntecedent.setText(assessment.AntecedentEvent);
		edtBehavior.setText(assessment.Behavior);
		edtConsequesnces.setText(assessment.Consequences);
		edtInvention.setText(assessment.Intervention);
		conclusion.setText(assessment.Conclusion);
	}
	
	
}
