/*
 * Shows a dialog where two assessment dates can be picked from the assessment data passed to
 * newInstance, and fills one list comparing the manual handling items of the chosen assessments.
 * newInstance stores the data in the arguments bundle, onCreate reads it back into mData, and
 * onCreateDialog inflates the layout, fills both date spinners through getAssessmentDate and
 * attaches the selection listeners. Picking a date finds the assessment whose DateofAssessment
 * equals the picked sort value, stores it in a static field and calls compareLists, which rebuilds
 * the list adapter from both selections. A spinner's listener does nothing until that spinner's
 * isActivated flag is set, and onCSpinnerActivated rebinds whichever spinner it is given.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ManualHandlingHistoryDialog extends MobiDialog  implements CSpinner.CSpinnerListener
{
	private static final String EXTRA_DATA = "EXTRA_DATA";
	public static final String TAG = ManualHandlingHistoryDialog.class.getName();
	ImageView ivClose;
	CSpinner spinAssessmentDate1,spinAssessmentDate2;
	ListView lvData1;
	TextView totalScore1,totalScore2;
	/**
	 * Being static, these selections are shared by every instance of the dialog and keep their
	 * values after it is dismissed, so compareLists can pair a new first selection with a second
	 * one picked in an earlier showing.
	 */
	public static SDMManualHandling.DataContractAssessmentManualHandlingDetails selectedAssessmentDetails1,selectedAssessmentDetails2;
	public ManualHandlingListAdapter manualHandlingListAdapter;
	/**
	 * Set to 1 by the first spinner's listener and to 2 by the second's.
	 */
	public int listType=1;
	SDMManualHandling.ManualHandlingGetDC mData;
	String date1,date2;
	/**
	 * Rebuilt by every getAssessmentDate call; both spinners are bound from the same mData in the
	 * same sorted order, which is what lets either listener index this list by its own spinner
	 * position.
	 */
	ArrayList<SpinnerTextValueData> arr;
	public ManualHandlingHistoryDialog() {}
	/**
	 * The data goes into the arguments bundle rather than a field so that it is still there when
	 * the system recreates the dialog fragment.
	 */
	public static ManualHandlingHistoryDialog newInstance(SDMManualHandling.ManualHandlingGetDC data)
	{
		ManualHandlingHistoryDialog frag = new ManualHandlingHistoryDialog();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_DATA, data);
		frag.setArguments(args);
		return frag;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// mData may end up null here; getAssessmentDate then yields an empty list instead of
		// failing.
		mData= (SDMManualHandling.ManualHandlingGetDC) getArguments().getSerializable(EXTRA_DATA);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Full screen width, height wrapped to the content, pinned to the top centre of the
		// screen.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater factory = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.layout_manualhandling_history, null);
		spinAssessmentDate1=(CSpinner)dialogView.findViewById(R.id.spinAssessmentDate1);
		lvData1=(ListView)dialogView.findViewById(R.id.lvDate);
		spinAssessmentDate2=(CSpinner)dialogView.findViewById(R.id.spinAssessmentDate2);
		ivClose=(ImageView)dialogView.findViewById(R.id.ivClose);
		// Registering this dialog lets each CSpinner report its activation to onCSpinnerActivated.
		spinAssessmentDate1.listener=this;
		spinAssessmentDate2.listener=this;
		AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setView(dialogView)
                .setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		// Adapters are set before the listeners are attached, and the listeners ignore events
		// while their spinner is not activated.
		bindAssessmentDate1();
		bindAssessmentDate2();
		attachListener();
		ivClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(alertDialog!=null)
				{
					alertDialog.dismiss();
				}
				
			}
		});
		return alertDialog;
	}
	public void bindAssessmentDate1()
	{
		ArrayList<SpinnerTextValueData> l=getAssessmentDate();
		if(l != null && l.size() > 0)
		{
			// The first spinner is activated as soon as there is at least one date; the second
			// keeps whatever state it already has.
			spinAssessmentDate1.isActivated = true; //load the combo values
		}
		SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), l, spinAssessmentDate1.isActivated);
		spinAssessmentDate1.setAdapter(spinnerAdapter);
	}
	private void bindAssessmentDate2()
	{
		ArrayList<SpinnerTextValueData> l=getAssessmentDate();
		SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), l, spinAssessmentDate2.isActivated);
		spinAssessmentDate2.setAdapter(spinnerAdapter);
	}
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
        	if(!spinAssessmentDate1.isActivated) return;
        	// sortValue holds the raw server date string, so the match below is an exact string
        	// comparison. If two assessments share a date, the loop keeps going and the later one
        	// in AssessmentList wins; if none matches, the previous selection is left in place.
        	date1= arr.get(position).sortValue;
        	for (int i=0;i<mData.AssessmentList.size();i++)
        	{
        			if (date1.equals(mData.AssessmentList.get(i).DateofAssessment))
        			{
        				selectedAssessmentDetails1 = null;
        				selectedAssessmentDetails1 = mData.AssessmentList.get(i);
        			}
        	}
        	listType=1;
        	compareLists();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView)
        {
        	
        }
    };
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
        	if(!spinAssessmentDate2.isActivated) return;
        	date2= arr.get(position).sortValue;
        	// Unlike the first listener, compareLists runs once per matching assessment, so two
        	// matches rebuild the list twice, and a date with no match leaves the list as it was.
        	for (int i=0;i<mData.AssessmentList.size();i++)
        	{
        			if (date2.equals(mData.AssessmentList.get(i).DateofAssessment))
        			{
        				selectedAssessmentDetails2 = mData.AssessmentList.get(i);
        				compareLists();
        			}
        	}
        	listType=2;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView)
        {
        	
        }

    };
    private void attachListener()
    {
    	spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
    	spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }
	@Override
	public void onCSpinnerActivated(CSpinner cSpinner)
	{
		if(cSpinner == spinAssessmentDate1)
		{
			bindAssessmentDate1();
		}
		else if(cSpinner == spinAssessmentDate2)
		{
			bindAssessmentDate2();
		}
		
	}
	/**
	 * Each entry shows the date converted for display but keeps the raw server string as its sort
	 * value, which the listeners match against. The result is sorted with SortHelper's
	 * SimpleTextSortValueDescending comparator, and is empty when mData or its list is null.
	 */
	private ArrayList<SpinnerTextValueData> getAssessmentDate()
	{
		arr = new ArrayList<SpinnerTextValueData>();
		if(mData != null && mData.AssessmentList != null)
		{
			for(SDMManualHandling.DataContractAssessmentManualHandlingDetails obj : mData.AssessmentList)
			{
				SpinnerTextValueData temp = new SpinnerTextValueData();
				temp.text=CommonUtils.convertServerDateTimeStringToClientString(obj.DateofAssessment);
				temp.sortValue = obj.DateofAssessment;
				arr.add(temp);
			}

		}
		Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
		return arr;
	}
	
	public void compareLists()
	{
		ManualHandlingListAdapter manualHandlingListAdapter;
		// The second selection is only passed while the second spinner is activated; otherwise the
		// adapter gets null and shows just the first assessment.
		if(spinAssessmentDate2.isActivated)
		{
		 manualHandlingListAdapter= new ManualHandlingListAdapter(getLifecycleActivity(), mData.ManualHandlingList,false,selectedAssessmentDetails1,selectedAssessmentDetails2,totalScore1,2);
		}
		else
		{
			manualHandlingListAdapter= new ManualHandlingListAdapter(getLifecycleActivity(), mData.ManualHandlingList,false,selectedAssessmentDetails1,null,totalScore1,2);
		}
		// A fresh adapter replaces the old one on every call, and invalidateViews forces the
		// visible rows to redraw.
		lvData1.setAdapter(manualHandlingListAdapter);
		lvData1.invalidateViews();
		manualHandlingListAdapter.notifyDataSetChanged();
	}
}
