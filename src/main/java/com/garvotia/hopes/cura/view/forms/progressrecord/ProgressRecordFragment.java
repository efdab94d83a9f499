/*
 * Loads the question catalogue for a resident's progress record and the resident's recent answers,
 * then shows the questions in a two-level expandable list. Call 44 fetches the master records, and
 * its parsed result in onParse starts call 46 for the answers. onResponse hands each SOAP result
 * to a parser that calls back onParse. For 46, onParse sends the selection maps to the host
 * activity and either builds the question list or re-reports the current question. The click
 * listeners turn list positions back into ProgressRecord objects and report them to the host, so
 * listProgressMasterRecords must be loaded before any click or list build.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.ChildProgressReport;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveProgressRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetProgressRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetProgressRecord;
import com.garvotia.hopes.cura.parser.ParserGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MobiXML;
import com.garvotia.hopes.cura.utils.MobiXmlGenerator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ProgressRecordFragment extends MobiFragment implements WebServiceInterface {
	/**
	 * Log tag passed to every Logger.showFilteredLog call in this class.
	 */
	public static String TAG = "ProgressRecordFragment";
	/**
	 * Set only by the PatientProfile constructor; every request that carries the resident's
	 * reference number, and the cache save for call 46, reads it.
	 */
	PatientProfile theResident ;
	
	/**
	 * Master question tree from call 44; group position i in the expandable list indexes entry i
	 * here, because loadQuestions adds one group per entry in the same order.
	 */
	ArrayList<ProgressRecord> listProgressMasterRecords ; 
	/**
	 * Selection maps from call 46, handed whole to the host; an update response merges into it
	 * rather than replacing it.
	 */
	ArrayList<HashMap<String, String>> listMapSelection; 
	
	/**
	 * Raised by updateLatestProgressRecord and lowered once call 46 is parsed or fails; while
	 * raised, onParse merges the answers and skips rebuilding the list.
	 */
	boolean isUpdateRequest = false;
	/**
	 * Last record reported through onQuestionSelected; sent again after an update response.
	 */
	ProgressRecord theCurrentSelectedRecord = null;
	/**
	 * Group last allowed to expand; it is collapsed when a group without children is clicked.
	 */
	int currentExpandedGroupPossition = 0;
	
	ExpandableListView lvExpandableProgressRecord;
    ProgressRecordQuestionsListAdapter expListAdapter;
 
    /**
     * Group labels in the form "sequenceNo. text", one per master record.
     */
    ArrayList<String> mainQuestions;
    /**
     * Child labels keyed by the same group labels; the LinkedHashMap keeps insertion order so it
     * lines up with mainQuestions.
     */
    Map<String, List<String>> menuCollection;
    /**
     * Working list, replaced for each group while loadQuestions builds menuCollection.
     */
    List<String> subMenuList;
    
	/**
	 * Host activity, cast in onAttach and used for every callback.
	 */
	OnProgressrecordListener mProgressRecordSelectedListener;
	
	/**
	 * Radio group tag mapped to the id of its checked button, filled by the radio listener.
	 */
	HashMap<String, String> mapSelections = new HashMap<String, String>(); 

	public ProgressRecordFragment(PatientProfile residentInfo) {
		this.theResident = residentInfo;
	}

	public ProgressRecordFragment(HashMap<String, String> map) {
	}
 
	ProgressBar progressBar;
	Button btnSave;
	
    /**
     * Callbacks the host activity must implement; a normal load calls
     * onMasterProgressRecordRecieved, then onProgressRecordReceived if answers exist, then
     * onQuestionSelected for the first group.
     */
    public interface OnProgressrecordListener {
    	void onProgressRecordReceived(ArrayList<HashMap<String, String>> hashMap);
    	void onQuestionSelected(ProgressRecord record);
    	void onMasterProgressRecordRecieved(ArrayList<ProgressRecord> listMasterRecord);
    	void onMenuResumed();
    }
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
        try {
        	// A host that does not implement the interface fails here with a ClassCastException
        	// carrying its own name.
        	mProgressRecordSelectedListener = (OnProgressrecordListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewResidentFile = inflater.inflate(R.layout.fragment_progress_record, container, false);
		progressBar = (ProgressBar) viewResidentFile.findViewById(R.id.loadingProgressBar);
 
		lvExpandableProgressRecord 		=	(ExpandableListView) viewResidentFile.findViewById(R.id.lvExpandableProgressRecord);
		 
		// Starts the 44 then 46 chain, allowing a cached response (false means not forced).
		callWSGetMasterRecord(false);
 		return viewResidentFile;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Forces a fresh download; if the master records are already held, call 44 is skipped and only
	 * the answers are fetched again, with the host re-sent the held master list.
	 */
	public void refreshScreen() {
		if(listProgressMasterRecords!=null && listProgressMasterRecords.size()>0){
			callWSGetProgressRecord(true);
			mProgressRecordSelectedListener.onMasterProgressRecordRecieved(listProgressMasterRecords);
		}else{
			callWSGetMasterRecord(true);
		}
	}
	
	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			
			// Same choice as refreshScreen but without forcing, so cached responses may be used
			// after the network mode changes.
			if(listProgressMasterRecords!=null && listProgressMasterRecords.size()>0){
				callWSGetProgressRecord(false);
				mProgressRecordSelectedListener.onMasterProgressRecordRecieved(listProgressMasterRecords);
			}else{
				callWSGetMasterRecord(false);
			}
		} catch (Exception e) {
			// Any failure during the reload goes to ExceptionHelper instead of propagating out of
			// the mode change.
			ExceptionHelper.HandleException(e);
		}
	}
		
	/**
	 * Builds a root/progressrecords/progressrecord document with observedDate, activestatus "Y",
	 * the user id, updateddate and one observation whose id and value are both "1"; the generated
	 * XML is only written to the log.
	 */
	private void builSaveProgressRecordBuild() {
		
		MobiXML root = new MobiXML("root","");
		root.setNameSpace("");
		MobiXML progressRecords = new MobiXML("progressrecords","");
		MobiXML progressRecord =  new MobiXML("progressrecord","");
		MobiXML timestamp = new MobiXML("observedDate",CommonUtils.getCurrentDate(1));
		progressRecord.setInnerElement(timestamp);
		MobiXML activestatus = new MobiXML("activestatus","Y");
		progressRecord.setInnerElement(activestatus);
		MobiXML updatedby = new MobiXML("updatedby",SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId());
		progressRecord.setInnerElement(updatedby);
		MobiXML updatedDate = new MobiXML("updateddate",CommonUtils.getCurrentDate(1));
		progressRecord.setInnerElement(updatedDate);
		MobiXML observations = new MobiXML("observations","");
		MobiXML observation = new MobiXML("observation ","");
		observation.setAttribute("observationid", "1");
		observation.setAttribute("value", "1");
		observations.setInnerElement(observation);
		progressRecord.setInnerElement(observations);
		progressRecords.setInnerElement(progressRecord);
		root.setInnerElement(progressRecords);
		Logger.showFilteredLog(TAG, MobiXmlGenerator.getInstance().generateXmlFor(root));
	}

	/**
	 * Builds the same document as builSaveProgressRecordBuild on each click and writes it to the
	 * log.
	 */
	View.OnClickListener listenerSave = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			MobiXML root = new MobiXML("root","");
			root.setNameSpace("");
			MobiXML progressRecords = new MobiXML("progressrecords","");
			MobiXML progressRecord =  new MobiXML("progressrecord","");
			MobiXML timestamp = new MobiXML("observedDate",CommonUtils.getCurrentDate(1));
			progressRecord.setInnerElement(timestamp);
			MobiXML activestatus = new MobiXML("activestatus","Y");
			progressRecord.setInnerElement(activestatus);
			MobiXML updatedby = new MobiXML("updatedby",SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId());
			progressRecord.setInnerElement(updatedby);
			MobiXML updatedDate = new MobiXML("updateddate",CommonUtils.getCurrentDate(1));
			progressRecord.setInnerElement(updatedDate);
			MobiXML observations = new MobiXML("observations","");
			MobiXML observation = new MobiXML("observation ","");
			observation.setAttribute("observationid", "1");
			observation.setAttribute("value", "1");
			observations.setInnerElement(observation);
			progressRecord.setInnerElement(observations);
			progressRecords.setInnerElement(progressRecord);
			root.setInnerElement(progressRecords);
			Logger.showFilteredLog(TAG, MobiXmlGenerator.getInstance().generateXmlFor(root));
		}
	};
	
	/**
	 * Reference number 44 ties this request to its branch in onResponse and onParse.
	 */
	void callWSGetMasterRecord(boolean isForcedDownload){
		showProgress();
		WebService.doGetProgressRecordMasterRecord(44, this, new RequestGetProgressRecordMasterRecord(getLifecycleActivity()), isForcedDownload);
	}
	
	/**
	 * Requests the answers for a seven-day window ending today; for example, on the 10th the range
	 * runs from the 3rd to the 10th, both formatted with date format 1.
	 */
	void callWSGetProgressRecord(boolean isForcedDownload){

		showProgress();
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH,-7);

		WebService.doGetProgressRecord(46, this,
				new RequestGetProgressRecord(getLifecycleActivity(), theResident.getPatientReferenceNo(), CommonUtils
						.getFormattedDate(calendar, 1),
				CommonUtils.getCurrentDate(1)),
		"", isForcedDownload);
	}
	/**
	 * Re-fetches only today's answers, always forced; isUpdateRequest makes onParse merge them
	 * into the held list instead of rebuilding the question list.
	 */
	public void updateLatestProgressRecord(){
		isUpdateRequest = true;
		showProgress();
		String strCurrentDate = CommonUtils.getCurrentDate(1);
		WebService.doGetProgressRecord(46, this, new RequestGetProgressRecord(getLifecycleActivity(), theResident.getPatientReferenceNo(), strCurrentDate, strCurrentDate), "", true);
	}

	
	/**
	 * Call 45 shows a modal dialog that only the 45 branch of onResponse dismisses.
	 */
	void callWSSaveProgressRecord(String progressXML){
		AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");

		WebService.doSaveProgressRecord(45, this, new RequestSaveProgressRecord(getLifecycleActivity(), theResident.getPatientReferenceNo(),progressXML));
	}
	void showProgress(){
		showProgressIndicator();
	}
	void hideProgress(){
		hideProgressIndicator();
	}
	 
	/**
	 * Routes results by reference number; each parser runs through execute and reports back in
	 * onParse, while the raw response is saved to the cache right after the parser starts.
	 */
	@Override
	public void onResponse(ResponseStatus incomingStatus, SoapObject incomingResponse,
			SoapPrimitive primitiveResponse, String strResponse, int webserviceCallRefNo) {
		
		// Call 44 is parsed only when both status and response are present; call 46 is parsed in
		// every case.
		if(webserviceCallRefNo == 44 &&
				incomingStatus!=null && incomingResponse!=null) {
			new ParserGetProgressRecordMasterRecord(incomingResponse, webserviceCallRefNo, this).execute();
			WebServiceCacheSaveHelper.save_SOAP(webserviceCallRefNo, incomingStatus, strResponse, "", false);
		} else if(webserviceCallRefNo == 45) {
			AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
		}else if(webserviceCallRefNo == 46) {
			new ParserGetProgressRecord(incomingResponse, webserviceCallRefNo, this).execute();
			// The resident is passed to the cache save so stored answers are kept per resident.
			WebServiceCacheSaveHelper.save_SOAP(webserviceCallRefNo, incomingStatus, strResponse, theResident, "", false);
		}
	}

	/**
	 * Walks the record tree recursively; records with inner records become headers, records with
	 * children become radio groups ("One") or checkbox groups ("YesNo"), and records with neither
	 * become single checkboxes. Children with any other select type produce no view.
	 */
	private void displayForm(ArrayList<ProgressRecord> listProgressRecords, int elementLevel) {
		if(listProgressRecords.size()>0){
			
			Logger.showFilteredLog(TAG, "listProgressRecords.size() :: " + listProgressRecords.size());
			for (ProgressRecord progressRecord : listProgressRecords) {
				
				Logger.showFilteredLog(TAG, "progressRecord.getText() :: " + progressRecord.getText());
					if(progressRecord.getListInnerRecord().size() > 0) {
					
					Logger.showFilteredLog(TAG, "AVAILABLE :: progressRecord.getListInnerRecord().size() ::" + progressRecord.getListInnerRecord().size());
				
					// elementLevel grows for each header sibling, not only for each depth;
					// starting from 0, two header siblings get levels 1 and 2, so only the first
					// is drawn at size 18.
					elementLevel += 1;
					createHeader(progressRecord, elementLevel);
					displayForm(progressRecord.getListInnerRecord(), elementLevel);
				} else if(progressRecord.getListChild()!=null && progressRecord.getListChild().size() > 0){
					Logger.showFilteredLog(TAG, "progressRecord.getListChild().size(): " + progressRecord.getListChild().size());
					Logger.showFilteredLog(TAG, "progressRecord.getSelectType(): " + progressRecord.getSelectType());
					
					if(progressRecord.getSelectType().equalsIgnoreCase("One")){
						createRadioGroup(progressRecord);
					} else if(progressRecord.getSelectType().equalsIgnoreCase("YesNo")){
						createCheckBoxGroup(progressRecord);
					}
				} else{
					createCheckBoxSingle(progressRecord);
				}
			} 
		}
	}
	
	/**
	 * Flattens the tree into two list levels; a third level is folded into labels such as
	 * "Sleep-Night" for inner "Sleep" with child "Night", and deeper levels are not shown. It then
	 * selects and reports the first master record.
	 */
	private void loadQuestions(ArrayList<ProgressRecord> listProgressRecords) {
		
		builSaveProgressRecordBuild();
		
		// An empty list leaves the list view and its adapter untouched and reports no question.
		if(listProgressRecords.size()>0){
			mainQuestions = new ArrayList<String>();
			menuCollection = new LinkedHashMap<String, List<String>>();
			
			for (ProgressRecord progressRecord : listProgressRecords) {
				// A fresh list per group means a group without inner records maps to an empty
				// list, which listenerMainQuestion treats as a leaf.
				subMenuList = new ArrayList<String>();
				if(progressRecord.getListInnerRecord().size() > 0) {
					for (ProgressRecord progressRecordInner : progressRecord.getListInnerRecord()) {
						if(progressRecordInner.getListInnerRecord().size() > 0) {
							for (ProgressRecord innerChild : progressRecordInner.getListInnerRecord()) {
								subMenuList.add(progressRecordInner.getText() + "-" + innerChild.getText());
							}
						} else {
							subMenuList.add(progressRecordInner.getText());
						}
					}
				}
				mainQuestions.add(progressRecord.getSequenceNo() + ". " + progressRecord.getText());
				menuCollection.put(progressRecord.getSequenceNo() + ". " + progressRecord.getText(), subMenuList);
			}
			expListAdapter = new ProgressRecordQuestionsListAdapter(getLifecycleActivity(), mainQuestions, menuCollection);
			lvExpandableProgressRecord.setAdapter(expListAdapter);
			lvExpandableProgressRecord.setOnGroupClickListener(listenerMainQuestion);
			lvExpandableProgressRecord.setOnChildClickListener(listenerSubMenu);
			
			lvExpandableProgressRecord.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// With single choice mode, flat position 0 is the first group, matching the record
			// reported below.
			lvExpandableProgressRecord.setItemChecked(0, true);
			
			// Reads the field, not the parameter; onParse passes this same list.
			theCurrentSelectedRecord = listProgressMasterRecords.get(0);
			mProgressRecordSelectedListener.onQuestionSelected(theCurrentSelectedRecord);
		}
	}
	
	
	/**
	 * A group whose child list is empty or absent is reported as the selected question and
	 * checked, the last expanded group is collapsed, and true consumes the click so it does not
	 * expand. Any other group is remembered and false lets the list expand it.
	 */
	ExpandableListView.OnGroupClickListener listenerMainQuestion = new ExpandableListView.OnGroupClickListener() {
		 
 
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if(menuCollection.get(mainQuestions.get(groupPosition))==null || 
				menuCollection.get(mainQuestions.get(groupPosition)).size()==0) {
			final String selected = (String) expListAdapter.getGroup(groupPosition);
			theCurrentSelectedRecord = listProgressMasterRecords.get(groupPosition);
			mProgressRecordSelectedListener.onQuestionSelected(theCurrentSelectedRecord);
			lvExpandableProgressRecord.collapseGroup(currentExpandedGroupPossition);
			lvExpandableProgressRecord.setItemChecked(groupPosition, true);
			return true;
		}
		currentExpandedGroupPossition= groupPosition;
			return false;
		}
	};
	
	/**
	 * Counts leaf entries in the same order loadQuestions built the child labels. With inner
	 * records A (children x and y) and B (no children), child positions 0, 1 and 2 resolve to x, y
	 * and B.
	 */
	ExpandableListView.OnChildClickListener listenerSubMenu = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			final String selected = (String) expListAdapter.getChild(groupPosition, childPosition);
			ProgressRecord record = null;
			boolean isSelected = false;
			int nextCounter=0;
			v.setActivated(true);
		 
			// Map the flat child position back to its record, stepping into nested records
			for (ProgressRecord progressRecord : listProgressMasterRecords.get(groupPosition).getListInnerRecord()) {
				
				Logger.showFilteredLog(TAG,   "groupPosition::" + progressRecord.getText());
				if(progressRecord.getListInnerRecord()!=null && progressRecord.getListInnerRecord().size()>0) {
						for (ProgressRecord progressRecordinner : progressRecord.getListInnerRecord()) {
							if(childPosition == nextCounter){
								isSelected = true;
								record = progressRecordinner;
								// This break leaves only the inner loop; the isSelected check
								// below ends the outer one.
								break;
							}
							 
							nextCounter++;
						}
					}else{
						if(childPosition == nextCounter){
							isSelected = true;
							record = progressRecord;
						}
						 
						nextCounter++;
					}
				if(isSelected){break;}
			}
			// Converts the group and child pair to a packed position and then to a flat index,
			// which is what single choice mode checks.
			lvExpandableProgressRecord.setItemChecked(lvExpandableProgressRecord.getFlatListPosition(
					ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);

			// A position past every counted entry leaves record null, so nothing is reported,
			// though the click is still consumed.
			if(record!=null) {
				theCurrentSelectedRecord = record;
				mProgressRecordSelectedListener.onQuestionSelected(theCurrentSelectedRecord);
			}
			return true;
		}
	};
	
	/**
	 * The casts rely on each parser returning the response type for its reference number; any
	 * exception, including a failed cast, goes to ExceptionHelper.
	 */
	@Override
	public void onParse(int webserviceCallRefNo, Response response) {
		try {
			if(webserviceCallRefNo==44 && response != null) {
				ResponseGetProgressRecordMasterRecord respBean = (ResponseGetProgressRecordMasterRecord) response;
				listProgressMasterRecords =  respBean.getProgressRecord();
				// A non-empty catalogue keeps the progress indicator up and chains straight into
				// call 46; an empty one ends loading here.
				if(listProgressMasterRecords.size()>0){
					callWSGetProgressRecord(false);
					mProgressRecordSelectedListener.onMasterProgressRecordRecieved(listProgressMasterRecords);
				}else{
					hideProgress();
				}
				
			} else if(webserviceCallRefNo==46 && response != null) {
				hideProgress();
				ResponseGetProgressRecord respBean = (ResponseGetProgressRecord) response;
				
				// On an update, as many entries as the response holds (at most all held) are
				// dropped from the end of the held list, and the response's entries are appended.
				// For example, 10 held entries and 3 new ones drop the last 3, add 3, and leave 10.
				// Any other response replaces the list outright.
				if(listMapSelection!=null && isUpdateRequest && respBean.getMapSelection()!=null && respBean.getMapSelection().size()>0){
					// index only counts removals, and the size check stops early once the held
					// list is empty.
					for (int index = 0; index < respBean.getMapSelection().size() && listMapSelection.size() > 0; index++) {
						listMapSelection.remove(listMapSelection.size()-1);
					}
					
					for (HashMap<String, String> hashMap : respBean.getMapSelection()) {
						listMapSelection.add(hashMap);
					}
				}else{
					// May set the list to null when the response has no selections; the check
					// below then skips the host callback.
					listMapSelection = respBean.getMapSelection();
				}
				
				if(listMapSelection!=null && listMapSelection.size()>0){
					Logger.showFilteredLog(TAG, "::: listMapSelection.size() ::" + listMapSelection.size());
					mProgressRecordSelectedListener.onProgressRecordReceived(listMapSelection);
				}
				
				// An update only re-reports the current question so the host can refresh it; a
				// full load rebuilds the question list.
				if(isUpdateRequest){
					mProgressRecordSelectedListener.onQuestionSelected(theCurrentSelectedRecord);
					isUpdateRequest = false;
				}else{
					loadQuestions(listProgressMasterRecords);
				}
				
			}
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}
	}
	
	/**
	 * Margins of 30 left and right and 20 top and bottom are in pixels, since setMargins takes
	 * pixel values.
	 */
	private LinearLayout.LayoutParams getGroupLinearLayoutParameters(){
		LinearLayout.LayoutParams parameter;
		parameter = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parameter.setMargins(30, 20, 30, 20);
		
		return parameter;
	}
	
	/**
	 * Shows the record text, in bold with its sequence number when the element type is "header",
	 * above a horizontal radio group holding one button per child.
	 */
	private void createRadioGroup(ProgressRecord record) {
		ArrayList<ChildProgressReport> lisChildProgressReport = record.getListChild();
		
		LinearLayout lLayout = new LinearLayout(getLifecycleActivity());
		lLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams parameter = getGroupLinearLayoutParameters();

		TextView textview;
		textview = new TextView(getLifecycleActivity());
		if(record.getElementType().equalsIgnoreCase("header")) {
			textview.setTypeface(null, Typeface.BOLD);
			textview.setTextSize(18);
			textview.setText(record.getSequenceNo() + " " + record.getText());
		} else {
			textview.setText(record.getText());
			textview.setTextSize(16);
		}
		
		RadioGroup rGroup = new RadioGroup(getLifecycleActivity());
		rGroup.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
		rGroup.setOrientation(RadioGroup.HORIZONTAL);
		
		for (ChildProgressReport childProgressReport : lisChildProgressReport) {
			RadioButton radioButton = new RadioButton(getLifecycleActivity());
			// Each child value must be numeric; Integer.parseInt throws NumberFormatException
			// otherwise, and that number becomes the button id reported as checkedId.
			radioButton.setId( Integer.parseInt(childProgressReport.getValue()));
			radioButton.setTag(childProgressReport.getValue());

			radioButton.setText(childProgressReport.getText());
			radioButton.setChecked(true);
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT,1));
			rGroup.addView(radioButton);
		}	
	
		
		// Stores the checked button id under the group's tag in mapSelections, then logs every
		// stored pair.
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				Logger.showFilteredLog(TAG, "********************************");
				Logger.showFilteredLog(TAG, "group Tag::" + group.getTag());
				Logger.showFilteredLog(TAG, "checkedId::" + checkedId);

				// The tag is the record value as an Integer, set below, so toString yields its
				// digits.
				mapSelections.put(group.getTag().toString(), Integer.toString(checkedId));
				
				Set<Entry<String, String>> set = mapSelections.entrySet();
				Iterator<Entry<String, String>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> fields = iterator.next();
					String key = fields.getKey();
					Object value = fields.getValue();	
					Logger.showFilteredLog(TAG, "::Key:: " + key + " ::: Value :: " + value);
				}
				
			}
		});
	
		lLayout.addView(textview);
		lLayout.addView(rGroup);
		// The record value must also be numeric, as must the sequence number passed to
		// addToColumn.
		rGroup.setTag(Integer.parseInt(record.getValue()));
		
		addToColumn(lLayout, parameter, Integer.parseInt(record.getSequenceNo()));
	}

	/**
	 * Level 1 headers show the sequence number at size 18; any other level shows only the text at
	 * size 16, both in bold.
	 */
	private void createHeader(ProgressRecord record, int elementLevel) {
		LinearLayout lLayout = new LinearLayout(getLifecycleActivity());
		lLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams parameter = getGroupLinearLayoutParameters();

		TextView textview;
		textview = new TextView(getLifecycleActivity());
		textview.setTypeface(null, Typeface.BOLD);
		if(elementLevel == 1) {
			textview.setTextSize(18);
			textview.setText(record.getSequenceNo() + " " + record.getText());
		} else {
			textview.setTextSize(16);
			textview.setText(record.getText());
		}
		lLayout.addView(textview);

		addToColumn(lLayout, parameter, Integer.parseInt(record.getSequenceNo()));
	}

	/**
	 * Shows the numbered record text on a gray background, with one checkbox per child tagged with
	 * the child's value.
	 */
	private void createCheckBoxGroup(ProgressRecord record) {
		ArrayList<ChildProgressReport> lisChildProgressReport = record.getListChild();
		
		LinearLayout lLayout = new LinearLayout(getLifecycleActivity());
		lLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams parameter = getGroupLinearLayoutParameters();

		TextView textview;
		textview = new TextView(getLifecycleActivity());
		textview.setBackgroundColor(Color.GRAY);
		textview.setText(record.getSequenceNo() + " " + record.getText());
		lLayout.addView(textview);

		for (ChildProgressReport childProgressReport : lisChildProgressReport) {
			CheckBox checkBox = new CheckBox(getLifecycleActivity());
			checkBox.setText(childProgressReport.getText());
			checkBox.setTag(childProgressReport.getValue());
			
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});
			lLayout.addView(checkBox);
		}

		addToColumn(lLayout, parameter, Integer.parseInt(record.getSequenceNo()));
	}
	/**
	 * Puts the bold sequence number and a bold checkbox carrying the record text side by side in
	 * one horizontal row.
	 */
	private void createCheckBoxSingle(ProgressRecord progressRecord) {
		LinearLayout lLayout = new LinearLayout(getLifecycleActivity());
		lLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams parameter = getGroupLinearLayoutParameters();
		
		TextView textview;
		
		textview = new TextView(getLifecycleActivity());
		textview.setText(progressRecord.getSequenceNo() );
		textview.setTypeface(null, Typeface.BOLD);
		textview.setTextSize(18);
		lLayout.addView(textview);
		
		CheckBox checkBox = new CheckBox(getLifecycleActivity());
		checkBox.setTypeface(null, Typeface.BOLD);
		checkBox.setTextSize(18);
		checkBox.setText(progressRecord.getText());
		lLayout.addView(checkBox);
		
		addToColumn(lLayout, parameter, Integer.parseInt(progressRecord.getSequenceNo()));
	}

	/**
	 * The update flag is cleared for call 46 before the isAdded check, so it resets even when the
	 * fragment is detached; the progress indicator and error message are shown only while
	 * attached.
	 */
	@Override
	public void onError(int webServiceMethod, MobiException exception) {
		if(webServiceMethod == 46) {
			isUpdateRequest = false;
		}
		if(!isAdded()) {
			return;
		}
		hideProgress();
		CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), exception);
	}
	
	private void addToColumn(LinearLayout lLayout, LinearLayout.LayoutParams parameter, int columnIndex) {
	}
}
