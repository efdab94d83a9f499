/*
 * Shows one progress record item for a patient, with an input control for recording the next
 * observation and a bar graph of earlier observations. newInstance packs the patient reference,
 * the list of all master records, the selected record and the history rows into the arguments;
 * onCreate reads them back, onCreateView binds the views and onActivityCreated calls loadDetails
 * to build the controls and the graph. The checkbox and radio controls write the chosen
 * observation into the shared observationId and observationValue fields. The save button turns
 * those two fields into XML and sends it with request code 45, and a successful response tells the
 * host activity through OnProgressRecordDetailsListener.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.ChildProgressReport;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MobiXML;
import com.garvotia.hopes.cura.utils.MobiXmlGenerator;
import com.garvotia.hopes.cura.view.graphview.BarGraphView;
import com.garvotia.hopes.cura.view.graphview.GraphView;
import com.garvotia.hopes.cura.view.graphview.GraphViewDataInterface;
import com.garvotia.hopes.cura.view.graphview.GraphViewSeries;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * As the WebServiceInterface, this fragment gets the callbacks of the save request: onResponse on
 * completion and onError on failure.
 */
public class ProgressRecordDetailsFragment extends MobiFragment implements WebServiceInterface{
	public static final String TAG = ProgressRecordDetailsFragment.class.getSimpleName();
	/**
	 * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
	 * constants.
	 */
	private static final String EXTRA_PATIENTREFNO = "EXTRA_PATIENTREFNO";
	private static final String EXTRA_ALLPROGRESRECORDMASTER = "EXTRA_ALLPROGRESRECORDMASTER";
	private static final String EXTRA_SELECTEDPROGRESSRECORDMASTER = "EXTRA_SELECTEDPROGRESSRECORDMASTER";
	private static final String EXTRA_MAPSELECTIONLIST = "EXTRA_MAPSELECTIONLIST";
	String patientReferenceNo;
	LinearLayout llRadioGroup,
				llGraph;
	ProgressRecord theProgressRecord;
	OnProgressRecordDetailsListener mProgressRecordDetailsListener;
	/**
	 * The one observation that the save button sends. It is set by createCheckBoxSingle or
	 * createRadioGroup while the controls are built, and again by their change listeners, so the
	 * last control built or changed decides what is saved.
	 */
	String observationId ="";
	String observationValue ="";
	ImageView imgCarePlan;
	TextView txtUpdatedOn;
	/**
	 * History rows, each keyed by an observation id (a record's getValue()) plus "observedDate"
	 * and "logcount"; the last row is treated as the latest observation.
	 */
	ArrayList<HashMap<String, String>> listMapSelections;
	ArrayList<ProgressRecord> mAllProgressMasterRecords;
	Button btnSave,
			btnHistory;
	/**
	 * Implemented by the hosting activity, which is called after a save succeeds so it can refresh
	 * its latest record.
	 */
	public interface OnProgressRecordDetailsListener {
        void onUpdateLatestRecord();
    }
	public ProgressRecordDetailsFragment() 
    {
         
    }
	
	
	/**
	 * Values go into the arguments Bundle so they survive recreation of the fragment; the lists
	 * and the record are stored with putSerializable.
	 */
	public static ProgressRecordDetailsFragment newInstance(String patientRefNo,ArrayList<ProgressRecord> allCurrentProgressMasterRecords,ProgressRecord currentProgressMasterRecord,ArrayList<HashMap<String, String>> ListMapSelections)
	{
		Bundle args = new Bundle();
		args.putString(EXTRA_PATIENTREFNO, patientRefNo);
		args.putSerializable(EXTRA_ALLPROGRESRECORDMASTER, allCurrentProgressMasterRecords);
		args.putSerializable(EXTRA_SELECTEDPROGRESSRECORDMASTER, currentProgressMasterRecord);
		args.putSerializable(EXTRA_MAPSELECTIONLIST, ListMapSelections);
		
		ProgressRecordDetailsFragment fragment = new ProgressRecordDetailsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back what newInstance stored; the casts are unchecked and depend on the same keys
		// having been written.
		patientReferenceNo = getArguments().getString(EXTRA_PATIENTREFNO);
		mAllProgressMasterRecords = (ArrayList<ProgressRecord>) getArguments().getSerializable(EXTRA_ALLPROGRESRECORDMASTER);
		theProgressRecord = (ProgressRecord) getArguments().getSerializable(EXTRA_SELECTEDPROGRESSRECORDMASTER);
		listMapSelections = (ArrayList<HashMap<String, String>>) getArguments().getSerializable(EXTRA_MAPSELECTIONLIST);
		
	}
	 @Override
	 public void onAttach(Context activity) {
	     super.onAttach(activity);
	     
	     try {
	    	 // The host must implement the listener; otherwise a ClassCastException is thrown
	    	 // again with the host's toString in the message.
	    	 mProgressRecordDetailsListener = (OnProgressRecordDetailsListener) activity;
	     } catch (ClassCastException e) {
	         throw new ClassCastException(activity.toString()
                     + " must implement menuSelectedListener");
	     }
         
	 }	 
	 View.OnClickListener listenerSave = new View.OnClickListener()
     {
       
		@Override
		public void onClick(View arg0) {
			
			Logger.showFilteredLog(TAG, "observationid::" + theProgressRecord.getValue());
			Logger.showFilteredLog(TAG, "value::" + theProgressRecord.getValue());
			
			// One timestamp serves both observedDate and updateddate, so the two always match;
			// CommonUtils.getCurrentDate(1) decides the format.
			String currentDate =  CommonUtils.getCurrentDate(1);
			
			//Create XML for Save
			MobiXML xmlRoot = new MobiXML("root", "");
			xmlRoot.setNameSpace("");
			MobiXML xmlProgressRecords = new MobiXML("progressrecords", "");
			MobiXML xmlProgressRecord = new MobiXML("progressrecord", "");
			
			xmlProgressRecord.setInnerElement(new MobiXML("observedDate", currentDate));
			xmlProgressRecord.setInnerElement(new MobiXML("activestatus", "Y"));
			// The updating user comes from the user details kept in shared preferences.
			xmlProgressRecord.setInnerElement(new MobiXML("updatedby", SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId()));
			xmlProgressRecord.setInnerElement(new MobiXML("updateddate", currentDate));
			
			MobiXML xmlObservations = new MobiXML("observations", "");
        	MobiXML xmlObservation = new MobiXML("observation ", "");
        	xmlObservation.setAttribute("observationid",observationId);
        	xmlObservation.setAttribute("value",observationValue);
        	xmlObservations.setInnerElement(xmlObservation);
			xmlProgressRecord.setInnerElement(xmlObservations);
			xmlProgressRecords.setInnerElement(xmlProgressRecord);
			xmlRoot.setInnerElement(xmlProgressRecords);
			
			// The XML string is generated once here for the log and again for the request.
			Logger.showFilteredLog(TAG, MobiXmlGenerator.getInstance().generateXmlFor(xmlRoot));
			//Call WS after creating the progress record XML
			callWSSaveProgressRecord(MobiXmlGenerator.getInstance().generateXmlFor(xmlRoot));
		}
     };	 
     View.OnClickListener listenerHistory = new View.OnClickListener()
     {
       
		@Override
		public void onClick(View arg0) {
			displayHistory();
		}
     };	 
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All view references are bound here, before handlePermission and loadDetails use them.
		View view = inflater.inflate(R.layout.fragment_progress_record_details, container, false);
		llRadioGroup = (LinearLayout)view.findViewById(R.id.llRadioGroup);
		llGraph = (LinearLayout)view.findViewById(R.id.llGraph);
		imgCarePlan = (ImageView)view.findViewById(R.id.imgCarePlan);
		txtUpdatedOn = (TextView)view.findViewById(R.id.txtUpdatedOn);
		
		btnSave = (Button)view.findViewById(R.id.btnSave);
		btnHistory = (Button)view.findViewById(R.id.btnHistory);
		imgCarePlan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.showInfoMessageDialog( getLifecycleActivity().getSupportFragmentManager(), "", "Review Module under developement", "", "OK");
				
			}
		});
		btnSave.setOnClickListener(listenerSave);
		btnHistory.setOnClickListener(listenerHistory);
		
		// Runs after btnSave is bound, because handlePermission changes its visibility.
		handlePermission();
		return view;
	}
	/**
	 * Sets the button visible first, so each call reflects the current add permission. INVISIBLE
	 * rather than GONE keeps the button's space in the layout.
	 */
	void handlePermission() 
	{ 
		btnSave.setVisibility(View.VISIBLE);
		if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_PROGRESSRECORD") )
		{
			btnSave.setVisibility(View.INVISIBLE);
		}
	}
	private void displayHistory() {
		// Passes the full list of master records, not just the selected one, to the summary
		// dialog.
		DialogProgressRecordGraphSummary newFragment =  DialogProgressRecordGraphSummary.newInstance(mAllProgressMasterRecords,patientReferenceNo);
		newFragment.show(getLifecycleActivity().getSupportFragmentManager(), DialogProgressRecordGraphSummary.TAG);
	}
	void callWSSaveProgressRecord(String xml)
	{
		// The dialog shown here is dismissed in onResponse. Request code 45 must match the case in
		// onResponse's switch.
		AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");
		WebService.doSaveProgressRecord(45,
				this,
				new RequestSaveProgressRecord(getLifecycleActivity(), patientReferenceNo, xml));
	}
	
	/**
	 * Clears both containers first so that repeated calls do not stack controls or graphs.
	 * mapSelectionList must be non-empty: the last row supplies the "Updated on" date, and an
	 * empty list throws into the catch below. A null record leaves both containers empty.
	 */
	public void loadDetails(String patientRefNo,
			ProgressRecord progressMasterRecord, ArrayList<HashMap<String, String>> mapSelectionList) {
		try 
		{
			llRadioGroup.removeAllViews();
			llGraph.removeAllViews();
			
			this.patientReferenceNo = patientRefNo;
			if(progressMasterRecord != null)
			{
				txtUpdatedOn.setText("Updated on "+ mapSelectionList.get( mapSelectionList.size() - 1).get("observedDate"));
				
				//CREATE GRAPH
				PreviousRecords[] seriesPreviousRecords = new PreviousRecords[mapSelectionList.size()];
				String[] arrayVerticalLabels = new String[]{"Yes", "No"};
				String[] arrayHorizontalLabels = new String[mapSelectionList.size()];
				
				// A "YesNo" select type, compared without case, gives checkboxes and a 0/1 graph;
				// any other type gives a radio group and a graph scaled to the child count.
				if(progressMasterRecord.getSelectType().equalsIgnoreCase("YesNo"))
				{
					if(progressMasterRecord.getListChild() != null && progressMasterRecord.getListChild().size() > 0)
					{
						//Create Check Box with Multiple Selection(Highlight)
						createCheckBoxGroup(progressMasterRecord);
					}
					else
					{
						//Create one Checkbox
						createCheckBoxSingle(progressMasterRecord);
					}
					
					
					//For Each Display History
					int count = 0;
					for (HashMap<String, String> mapSelection : mapSelectionList) {
						boolean isValue = false;
						
						// A row counts as 1 only when its value equals "yes" ignoring case; a
						// missing value, "no" or any other text gives 0.
						if((mapSelection.get(progressMasterRecord.getValue()) != null) && !mapSelection.get(progressMasterRecord.getValue()).equalsIgnoreCase("no")
								&& mapSelection.get(progressMasterRecord.getValue()).equalsIgnoreCase("yes"))
						{
							isValue = true;
						}
						else 
						{
							isValue = false;
						}
						Logger.showFilteredLog(TAG, "progressRecord.getText()::" + progressMasterRecord.getValue());
						Logger.showFilteredLog(TAG, "mapSelection.get(progressRecord.getText()::" + mapSelection.get(progressMasterRecord.getValue()));
						Logger.showFilteredLog(TAG, "logcount::" + mapSelection.get("logcount"));
						Logger.showFilteredLog(TAG, "value::" + (isValue == true ? 1 : 0));
						
						seriesPreviousRecords[count] = new PreviousRecords(count , (isValue == true ? 1 : 0));
						// Label is the first two characters of observedDate, a slash and logcount;
						// for example "05-..." with logcount "3" gives "05/3". observedDate must
						// be at least two characters long.
						arrayHorizontalLabels[count] = (mapSelection.get("observedDate").substring(0, 2)+ "/" + mapSelection.get("logcount"));
						count++;
					}
				}
				else
				{
					//Create Radio Group
					createRadioGroup(progressMasterRecord);
					
					//CREATE Vertical Array as per ListChild
					int count = 0;
					// One letter per child plus a trailing empty label; three children give {"A",
					// "B", "C", ""}.
					arrayVerticalLabels = new String[progressMasterRecord.getListChild().size()+1];
					HashMap<Integer, Integer> mapIntegerValuePosition = new HashMap<Integer, Integer>();
					for (ChildProgressReport childProgressReport : progressMasterRecord.getListChild()) {
						arrayVerticalLabels[count]= IntToLetter(count+1);
						// Maps each child's numeric value to a bar height that counts down from
						// the child count. For children with values 10, 20 and 30 this gives 10→3,
						// 20→2 and 30→1, so the first child draws the tallest bar.
						mapIntegerValuePosition.put(Integer.parseInt(childProgressReport.getValue()),progressMasterRecord.getListChild().size() -count );
						count++;
					}
					arrayVerticalLabels[count]= "";
					//END
					
					int countEach = 0;
					for (HashMap<String, String> mapSelection : mapSelectionList) 
					{
						// A row with no value for this record draws a bar of height 0.
						int valuePos = 0;
						if(mapSelection.get(progressMasterRecord.getValue()) != null)
						{
							// A value that is not one of the children's values finds no entry, and
							// unboxing the null throws; a non-numeric value fails in parseInt.
							// Both end in the catch with no graph added.
							valuePos = mapIntegerValuePosition.get(Integer.parseInt(mapSelection.get(progressMasterRecord.getValue())));
						}
						Logger.showFilteredLog(TAG, "progressRecord.getText()::" + progressMasterRecord.getValue());
						Logger.showFilteredLog(TAG, "mapSelection.get(progressRecord.getText()::" + mapSelection.get(progressMasterRecord.getValue()));
						Logger.showFilteredLog(TAG, "value::" + valuePos);
						
						seriesPreviousRecords[countEach] = new PreviousRecords(countEach , valuePos);
						arrayHorizontalLabels[countEach] = (mapSelection.get("observedDate").substring(0, 2)+ "/" + mapSelection.get("logcount"));
						countEach++;
					}
					
				}
				
				
			    // A new graph with an empty title is built on every call, which is why llGraph was
			    // cleared at the start.
			    GraphViewSeries exampleSeriesHistoryPrevious = new GraphViewSeries(seriesPreviousRecords);
			    GraphView mGraphBarView = new BarGraphView(getLifecycleActivity(), "");
			    mGraphBarView.setHorizontalLabels(arrayHorizontalLabels);
			    mGraphBarView.setVerticalLabels(arrayVerticalLabels);
			    mGraphBarView.addSeries(exampleSeriesHistoryPrevious); // data
			    mGraphBarView.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
			    mGraphBarView.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
			    mGraphBarView.getGraphViewStyle().setGridColor(getResources().getColor(R.color.gray_main_background));
			    mGraphBarView.getGraphViewStyle().setTextSize(getResources().getDimension(R.dimen.second_sub_details_font_size));
			    
			    llGraph.addView(mGraphBarView);
			}
		} 
		catch (Exception e) 
		{
			// Any failure is passed to ExceptionHelper. Controls added before the failure stay on
			// screen.
			ExceptionHelper.HandleException(e);
		}
	}
	/**
	 * Returns a new params object on each call, with margins given in raw pixels: 30 left and
	 * right, 20 top and bottom.
	 */
	private LinearLayout.LayoutParams getGroupLinearLayoutParameters(){
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(30, 20, 30, 20);
		return layoutParam;
	}
	/**
	 * Shows a gray caption made of the sequence number and text, then one checkbox per child
	 * tagged with the child's value. Nothing is preselected, and the listener is empty, so these
	 * boxes never change observationId or observationValue.
	 */
	private void createCheckBoxGroup(ProgressRecord progressMasterRecord){
		
		ArrayList<ChildProgressReport> listChild =  progressMasterRecord.getListChild();
		LinearLayout innerLayout = new LinearLayout(getLifecycleActivity());
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParam = getGroupLinearLayoutParameters();
		
		
		TextView txtContent = new TextView(getLifecycleActivity());
		txtContent.setBackgroundColor(Color.GRAY);
		
		txtContent.setText(progressMasterRecord.getSequenceNo() + " " +progressMasterRecord.getText());
		
		innerLayout.addView(txtContent);
		for(ChildProgressReport childProgress : listChild){
			CheckBox cbButton = new CheckBox(getLifecycleActivity());
			
			cbButton.setText(childProgress.getText());
			cbButton.setTag(childProgress.getValue());
			cbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
				}
				
			});
			innerLayout.addView(cbButton);
			
		}
		// The sequence number must parse as an int or a NumberFormatException is thrown.
		addToColumn(innerLayout, layoutParam, Integer.parseInt(progressMasterRecord.getSequenceNo()));
	}
	private void createCheckBoxSingle(final ProgressRecord progressRecord){
		// Reads the latest history row's value for this record; it may be null when that row has
		// no entry.
		String currentSelectedValue = listMapSelections.get(this.listMapSelections.size()-1).get(progressRecord.getValue());
		
		LinearLayout innerLayout = new LinearLayout(getLifecycleActivity());
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParam = getGroupLinearLayoutParameters();
		TextView txtSeqNo = new TextView(getLifecycleActivity());
		txtSeqNo.setText(progressRecord.getSequenceNo());
		txtSeqNo.setTypeface(null, Typeface.BOLD);
		txtSeqNo.setTextSize(18);
		CheckBox cbButton = new CheckBox(getLifecycleActivity());
		cbButton.setTextSize(18);
		cbButton.setTag(progressRecord.getValue());
		cbButton.setText(progressRecord.getText());
		
		Logger.showFilteredLog(TAG, "currentSelectedValue::" + currentSelectedValue);
		Logger.showFilteredLog(TAG, "progressRecord.getValue()::" + progressRecord.getValue());
		
		// Only an exact, case-sensitive "yes" checks the box. Both branches set the fields, so a
		// save always carries this record's id, with "no" by default.
		if(currentSelectedValue != null && currentSelectedValue.equals("yes") )
		{
			cbButton.setChecked(true);
			observationId = progressRecord.getValue();
			observationValue = "yes";
		}
		else
		{
			observationId = progressRecord.getValue();
			observationValue = "no";
		}
		// Registered after setChecked, so the preselection above does not trigger it; it fires
		// only on user changes.
		cbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			//Will give value to what is going to be actually saved
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				observationId = progressRecord.getValue();
				observationValue  = (isChecked == true ? "yes" : "no");
			}
			
		});
		innerLayout.addView(cbButton);
		addToColumn(innerLayout, layoutParam, Integer.parseInt(progressRecord.getSequenceNo()));
	}
	/**
	 * Builds a caption and one radio button per child, preselects the child that matches the
	 * latest history row and keeps the shared fields in step with the user's choice.
	 */
	private void createRadioGroup(final ProgressRecord progressRecord){
		ArrayList<ChildProgressReport> listChild =  progressRecord.getListChild();
		
		String currentSelectedValue = listMapSelections.get(this.listMapSelections.size()-1).get(progressRecord.getValue());
		
		LinearLayout innerLayout = new LinearLayout(getLifecycleActivity());
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParam = getGroupLinearLayoutParameters();
		
		
		TextView txtContent = new TextView(getLifecycleActivity());
		// Elements of type "header" show a bold sequence number and text at size 18; others show
		// the text only at size 16.
		if(progressRecord.getElementType().equalsIgnoreCase("header"))
		{
			txtContent.setTypeface(null, Typeface.BOLD);
			txtContent.setTextSize(18);
			txtContent.setText(progressRecord.getSequenceNo() + " " + progressRecord.getText());
		}
		else
		{
			txtContent.setText(progressRecord.getText());
			txtContent.setTextSize(16);
			
		}
		
		RadioGroup radioGroup = new RadioGroup(getLifecycleActivity());
		
		radioGroup.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
		radioGroup.setOrientation(LinearLayout.VERTICAL);
		int radioCount = 0;
		for(ChildProgressReport childProgress : listChild){
			radioCount++;
			RadioButton rdoButton = new RadioButton(getLifecycleActivity());
			// The button id is the child's numeric value, so checkedId in the listener below is
			// the value that gets saved. A non-numeric value throws here.
			rdoButton.setId(Integer.parseInt(childProgress.getValue()));
			rdoButton.setTag(childProgress.getValue());
			// Children are lettered from 1, so the third child reads "( C ) text".
			rdoButton.setText("( "+ IntToLetter(radioCount) + " ) " +  childProgress.getText());
			// Checked before the group listener is attached, so the preselection sets the fields
			// directly here instead of through the callback.
			if(currentSelectedValue != null && currentSelectedValue.equals(childProgress.getValue()))
			{
				rdoButton.setChecked(true);
				observationId = progressRecord.getValue();
				observationValue = childProgress.getValue();
			}
			rdoButton.setLayoutParams(new RadioGroup.LayoutParams(
		            RadioGroup.LayoutParams.WRAP_CONTENT,
		            RadioGroup.LayoutParams.WRAP_CONTENT,
		            1.0f));
			radioGroup.addView(rdoButton);
			
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			//Will give value to what is going to be actually saved
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Logger.showFilteredLog(TAG, "********************************");
				// Reads the record id from the group's tag, which is set to the parsed record
				// value during the build, before any user can change the selection.
				observationId = group.getTag().toString();
				observationValue  = Integer.toString(checkedId);
				
				Logger.showFilteredLog(TAG, "group Tag::" + group.getTag());
				Logger.showFilteredLog(TAG, "checkedId::" + checkedId);
			}
		});
		
		innerLayout.addView(radioGroup);
		// Stored as an Integer; the listener turns it back into a string through toString.
		radioGroup.setTag(Integer.parseInt(progressRecord.getValue()));
		addToColumn(innerLayout, layoutParam, Integer.parseInt(progressRecord.getSequenceNo()));
	}
	/**
	 * Converts a 1-based number to letters as spreadsheet columns do: 1→"A", 26→"Z", 27→"AA",
	 * 52→"AZ", 53→"BA". A remainder of 0 borrows one from the leading part, which is why 52
	 * becomes "A"+"Z". Numbers below 1 give non-letter characters.
	 */
	public static String IntToLetter( int col) {
	    String letter = "";
	    if ( col < 27 ) {
	        letter = Character.toString( (char) (col + 64));
	    } else {
	       int rem = col % 26;
	       if ( rem == 0 ) {
	            letter = IntToLetter( col/26 - 1) + IntToLetter(26);
	       } else {
	           letter = IntToLetter( col / 26) + IntToLetter(rem);
	       }
	    }
	    return letter;
	}       
	//All groups go into a single column; seqNo is not used
	private void addToColumn(LinearLayout innerLayout, LinearLayout.LayoutParams layoutParams, int seqNo){
		llRadioGroup.addView(innerLayout, layoutParams);

	}
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);

		// Runs here because it needs the views from onCreateView and the arguments read in
		// onCreate.
		loadDetails(patientReferenceNo, theProgressRecord, listMapSelections);

	}

	
		@Override
		public void onResponse(ResponseStatus responseStatus,
				SoapObject resultObject, SoapPrimitive resultPrimitive,
				String rawResponse, int requestCode) {
			// The progress dialog is dismissed for every response, before the request code is
			// checked.
			AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
            switch (requestCode) {
                case 45:
                    // Only a successful response to the save request notifies the host; any other
                    // status changes nothing here.
                    if(responseStatus != null && responseStatus.isSuccess())
                    {
                    	mProgressRecordDetailsListener.onUpdateLatestRecord();
                    }
                    break;
            }
            
		}
	
	/**
	 * One bar of the history graph: x is the row index and y is the bar height (0/1 for yes/no
	 * items, the child position for radio items).
	 */
	public static class PreviousRecords implements GraphViewDataInterface {
        private final int day;
        private final int value;


        public PreviousRecords(int Count, int Value) {
            this.day = Count;
            this.value = Value;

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
	public void onParse(int requestCode, Response response) {
		
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		// Shows the web service error to the user through the shared UI helper.
		CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), ex);
	}

	
}
