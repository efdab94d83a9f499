/*
 * Shows handover notes in two lists, filtered by a patient reference number taken from the
 * fragment arguments: open notes addressed to the user in lvNewer, and the user's own notes plus
 * finished ones in lvOthers. newInstance copies the note rows into listAllNotes, and onCreateView
 * reads the arguments, wires the header rows that switch between the two lists, and builds both
 * lists through bindData(String). Scrolling a list to its end, or tapping a header arrow, asks the
 * host HandOverNoteActivity for more notes. The paging overload of bindData merges further rows
 * into the same lists in place and notifies their adapters. A patient-record web service call,
 * with callback id 9, feeds listPatients through onResponse and onParse and then rebinds the
 * lists.
 */
package com.garvotia.hopes.cura.view.handover;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMHandOverNotes;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements WebServiceInterface so that the patient-record request made in callWebServices
 * reports back through onResponse, onParse and onError.
 */
public class HandOverNoteSummaryFragment extends MobiFragment implements WebServiceInterface{

	public static final String TAG = HandOverNoteSummaryFragment.class.getSimpleName();
	CSpinner residentSpinner;
	/**
	 * Open NOTESTOME rows shown in lvNewer; the item click listener indexes into this list, so its
	 * order must match the adapter's rows.
	 */
	ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listNotes = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
	/**
	 * MYNOTES rows plus NOTESTOME rows whose DoneFlag is true, shown in lvOthers.
	 */
	ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listHistory = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();

	/**
	 * Raw note rows as maps read by the keys NotesType, PatientReferenceNo and DoneFlag; only
	 * newInstance fills it, and the paging overload of bindData does not add to it.
	 */
	ArrayList<HashMap<String,Object>> 	listAllNotes;
	HandOverNotesActionListAdapter	listAdapter, historyAdapter;
	public ArrayList<SpinnerTextValueData> spinnerValues = new ArrayList<SpinnerTextValueData>();

	public ListView lvNewer, lvOthers;
	RelativeLayout rlNewer, rlHistory;
	ImageView imgNewerArrow, imgHistoryArrow;
	TextView txtNewer, txtHistory;
	
	int selectedPosition = 0;
	String tabPriority = "";
	int position = 0;
	/**
	 * Patient reference number used as the filter, or "All"; newInstance sets it directly and also
	 * puts it in the arguments, which onCreateView reads back.
	 */
	String	spinnerSelectionReferenceNo;
	
	private int pageCount = 0;
	
	/**
	 * Set in onStart only when the host is a HandOverNoteActivity; the arrow, scroll and
	 * left/right listeners all call through it.
	 */
	HandOverNoteActivity handOverNoteActivity;

	/**
	 * Filled by onParse from the patient-record response; read by getPatientValues to build
	 * spinner entries.
	 */
	ArrayList<PatientProfile> listPatients;
	
	ImageView left, right;
    /**
     * The loop adds the same map objects that the caller passed, into a new list; a null input
     * leaves listAllNotes empty rather than null, so bindData(String) then binds two empty lists.
     */
    public static HandOverNoteSummaryFragment newInstance(ArrayList<HashMap<String, Object>> ArrayListNotes, int position, String spinnerSelectionReferenceNo) {
    	HandOverNoteSummaryFragment fragment = new HandOverNoteSummaryFragment();
    	fragment.listAllNotes = new ArrayList<HashMap<String,Object>>();
    	fragment.listAllNotes = new ArrayList<HashMap<String,Object>>();
    	fragment.listAllNotes = new ArrayList<HashMap<String,Object>>();
		fragment.spinnerSelectionReferenceNo = spinnerSelectionReferenceNo;
        Bundle args = new Bundle();
        args.putInt("param1", position);
        args.putString("RefNo", spinnerSelectionReferenceNo);
        fragment.setArguments(args);
        fragment.tabPriority = "Summary : All Priorities are displaying";

        if(ArrayListNotes != null) {
			for (HashMap<String, Object> arr : ArrayListNotes) {
				fragment.listAllNotes.add(arr);
			}
		}
        
        return fragment;
    }
	/**
	 * Android re-creates fragments through this no-argument constructor; after that kind of
	 * re-creation listAllNotes stays null, and bindData(String) only clears lvNewer.
	 */
	public HandOverNoteSummaryFragment() {
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs before the user can interact, so the listeners set in onCreateView find
		// handOverNoteActivity already assigned when the host is a HandOverNoteActivity.
		if(getLifecycleActivity() instanceof HandOverNoteActivity)
		{
			handOverNoteActivity = (HandOverNoteActivity)getLifecycleActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_hand_over_note_action, container, false);
		// Relies on arguments from newInstance; the framework keeps them across re-creation,
		// unlike the plain fields.
		position = getArguments().getInt("param1");
		spinnerSelectionReferenceNo = getArguments().getString("RefNo");
		
		lvNewer = (ListView)rootView.findViewById(R.id.lvImportant);
		lvOthers = (ListView)rootView.findViewById(R.id.lvOthers);
		txtHistory = (TextView)rootView.findViewById(R.id.txtHistory);
		txtNewer = (TextView)rootView.findViewById(R.id.txtNewer);
		rlNewer=(RelativeLayout)rootView.findViewById(R.id.rlNewerRecords);
		rlHistory=(RelativeLayout)rootView.findViewById(R.id.rlHistoryRecords);
		imgNewerArrow=(ImageView)rootView.findViewById(R.id.imgNewerArrow);
		imgHistoryArrow=(ImageView)rootView.findViewById(R.id.imgHistoryArrow);
		residentSpinner = (CSpinner)rootView.findViewById(R.id.spinResident);
				 
		// Tapping the history header hides the open list and shows the history list, so only one
		// of the two lists is visible at a time, and the arrow icons follow whichever one is open.
		rlHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lvNewer.setVisibility(View.GONE);
				lvOthers.setVisibility(View.VISIBLE);
				imgHistoryArrow.setImageResource(R.drawable.ic_navigation_collapse);
				imgNewerArrow.setImageResource(R.drawable.ic_navigation_expand);
				
			}
		});
		rlNewer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lvOthers.setVisibility(View.GONE);
				lvNewer.setVisibility(View.VISIBLE);
				imgNewerArrow.setImageResource(R.drawable.ic_navigation_collapse);
				imgHistoryArrow.setImageResource(R.drawable.ic_navigation_expand);
				
			}
		});
		
		// Initial icons mark the open-notes list as the expanded one.
		imgNewerArrow.setImageResource(R.drawable.ic_navigation_collapse);
		imgHistoryArrow.setImageResource(R.drawable.ic_navigation_expand);
		
		// Binds with the reference number from the arguments. A value of "All" shows notes for
		// every resident. A view made again (back from a note) gets new adapters on its lists.
		resetData();
		bindData(spinnerSelectionReferenceNo);
		
		setHasOptionsMenu(true);
		mHasScreenContainsTabsLink = true;
		
		// Only lvNewer gets an item click listener, so only open notes open a details screen from
		// here.
		lvNewer.setOnScrollListener(listViewDynamiceLoadListener);
		lvNewer.setOnItemClickListener(listenerListNewerActions);
		lvOthers.setOnScrollListener(historyViewDynamiceLoadListener);
		
		imgNewerArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both arrows ask the activity for notes with the same true argument that the
				// scroll listeners use.
				handOverNoteActivity.callWSGetHandOverNotesRecord(true);
			}
		});
		imgHistoryArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				handOverNoteActivity.callWSGetHandOverNotesRecord(true);
			}
		});
		
		left = (ImageView)rootView.findViewById(R.id.left);
		right = (ImageView)rootView.findViewById(R.id.right);
		
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The left and right images only forward to the host activity's scroll methods.
				handOverNoteActivity.scrollLeft();
			}
		});
		
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				handOverNoteActivity.scrollRight();
			}
		});
		return rootView;
	}

	/**
	 * The position indexes listNotes directly; dataToTag turns the note back into a map for
	 * HandOverNoteActionDetailsFragment, which is placed in R.id.content_frame.
	 */
	AdapterView.OnItemClickListener listenerListNewerActions = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			if (listNotes == null) {
				return;
			}
			HashMap<String, Object> arrgsNew = HandOverNotesActionListAdapter.dataToTag(listNotes.get(position));

			HandOverNoteActionDetailsFragment 	fragment = new HandOverNoteActionDetailsFragment(arrgsNew);
			AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, "HandOverNotesNewEntryFragment");
			
		}
	};
	
	// Loads more notes once the list is scrolled to its last item
	AbsListView.OnScrollListener listViewDynamiceLoadListener = new AbsListView.OnScrollListener() {
		

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			// With threshold 1 and 20 rows, a load starts once the last visible position is 19 or
			// more, so the final row must be on screen; an empty list gives -1 >= -1, so an idle
			// scroll on it also starts a load.
			int threshold = 1;
			int count = lvNewer.getCount();

			// Checking only the idle state sends one request when scrolling stops, not one per
			// scroll event.
			if (scrollState == SCROLL_STATE_IDLE) {
			    if (lvNewer.getLastVisiblePosition() >= count - threshold) { 
			    	Log.i(TAG, "handovernotes loading more data");
			        // The indicator shown here is hidden when either bindData overload runs.
			        showProgressIndicator();
			        handOverNoteActivity.callWSGetHandOverNotesRecord(true);
			    }
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		} 
	};
	
	/**
	 * Same end-of-list rule as listViewDynamiceLoadListener, applied to lvOthers.
	 */
	AbsListView.OnScrollListener historyViewDynamiceLoadListener = new AbsListView.OnScrollListener() {
		

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			int threshold = 1;
			int count = lvOthers.getCount();

			if (scrollState == SCROLL_STATE_IDLE) {
			    if (lvOthers.getLastVisiblePosition() >= count - threshold) { 
			    	Log.i(TAG, "lvOthers loading more data");
			        showProgressIndicator();
			        handOverNoteActivity.callWSGetHandOverNotesRecord(true);
			    }
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		} 
	};
	
	/**
	 * Rebuilds both lists from listAllNotes: a row that matches the reference number (or any row
	 * when it is "All") goes to history if it is MYNOTES or finished NOTESTOME, and to the open
	 * list if it is unfinished NOTESTOME; any other NotesType is dropped. For example, with "P1",
	 * an unfinished NOTESTOME row for P1 goes to listNotes, and a MYNOTES row for P2 is skipped.
	 */
	public void bindData(String categoryReferenceNo)
	{
		// Hides the indicator shown by the scroll listeners or callWebServices.
		hideProgressIndicator();
		
		// Only lvNewer is cleared on this path; lvOthers keeps whatever adapter it already has.
		if(listAllNotes == null) { 
			lvNewer.setAdapter(null); 
			return; 
		}

		listNotes = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
		listHistory =new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();

		for (HashMap<String, Object> arr : listAllNotes) {
			String tblType = CommonFunctions.convertToString(arr.get("NotesType"));
			// The exact reference match is tested first, so the "All" branch only sees rows whose
			// PatientReferenceNo differs from the filter.
			if(CommonFunctions.ifStringsSame(CommonFunctions.convertToString(arr.get("PatientReferenceNo")),categoryReferenceNo)) {
				if(CommonFunctions.ifStringsSame(tblType,"MYNOTES"))
				{
					SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
					listHistory.add(dataSDM);
				}
				else if(CommonFunctions.ifStringsSame(tblType,"NOTESTOME"))
				{
					if (CommonFunctions.isTrue(CommonFunctions.convertToString(arr.get("DoneFlag")))){
						SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
						listHistory.add(dataSDM);
					}
					else
					{
						SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
						listNotes.add(dataSDM);
					}

				}
			}
			else 				if("All".equalsIgnoreCase(categoryReferenceNo))
			{
				if(CommonFunctions.ifStringsSame(tblType,"MYNOTES"))
				{
					SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
					listHistory.add(dataSDM);

				}
				else if(CommonFunctions.ifStringsSame(tblType,"NOTESTOME"))
				{
					if (CommonFunctions.isTrue(CommonFunctions.convertToString(arr.get("DoneFlag"))))
					{
						SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
						listHistory.add(dataSDM);
					}
					else
					{
						SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
						listNotes.add(dataSDM);
					}
				}
			}
		}
		
		// Both lists are ordered newest first by HandoverNotesCustomComparator before the adapters
		// are built.
		Collections.sort(listNotes, new HandoverNotesCustomComparator());
		Collections.sort(listHistory, new HandoverNotesCustomComparator());
        // The lists are new on every call, so the adapters are always rebuilt around them.
        listAdapter = new HandOverNotesActionListAdapter(getLifecycleActivity(),listNotes, false,PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES"));
        lvNewer.setAdapter(listAdapter);
        historyAdapter = new HandOverNotesActionListAdapter(getLifecycleActivity(),listHistory,true);
        lvOthers.setAdapter(historyAdapter);
	}

	// Appends notes to the current lists, skipping ones that are already present
	public void bindData(int newPageCount, String categoryReferenceNo, ArrayList<HashMap<String, Object>> alllistAllNotes, boolean showAll )
	{
			hideProgressIndicator();

				ArrayList<HashMap<String,Object>> 	alllistNotes = new ArrayList<HashMap<String,Object>>();

				if(alllistAllNotes != null) {

					for (HashMap<String, Object> arr : alllistAllNotes) {
						alllistNotes.add(arr);
					}
				}



			for (HashMap<String, Object> arr : alllistNotes) {
					String tblType = CommonFunctions.convertToString(arr.get("NotesType"));
					// Rows for the selected patient are de-duplicated by HandOverNotesDetailsID,
					// while rows taken in under showAll are matched on AssignedBy, AssignedTo and
					// CreatedDateTime together. So two rows with the same sender, recipient and
					// time but different IDs are both kept on this path, and the second is dropped
					// on the showAll path.
					if(CommonFunctions.ifStringsSame(CommonFunctions.convertToString(arr.get("PatientReferenceNo")),categoryReferenceNo)) {
						if(CommonFunctions.ifStringsSame(tblType,"MYNOTES"))
						{
							SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
							// An empty list skips the scan and takes the row directly; otherwise
							// each new row is checked against every row already present.
							if(listHistory!=null && listHistory.size()>0)
							{

									boolean dataExists = false;
									for(SDMHandOverNotes.DataContractHandoverNotes categ : listHistory)
									{
										if(CommonFunctions.ifStringsSame(categ.HandOverNotesDetailsID, dataSDM.HandOverNotesDetailsID))
										{
											dataExists = true;
											break;
										}

									}
									if(dataExists == false)
									{
										listHistory.add(dataSDM);
									}
							}
							else
							{
								listHistory.add(dataSDM);
							}

						}
						else if(CommonFunctions.ifStringsSame(tblType,"NOTESTOME"))
						{
							if (CommonFunctions.isTrue(CommonFunctions.convertToString(arr.get("DoneFlag")))){
								SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
								if(listHistory!=null && listHistory.size()>0)
								{

										boolean dataExists = false;
										for(SDMHandOverNotes.DataContractHandoverNotes categ : listHistory)
										{
											if(CommonFunctions.ifStringsSame(categ.HandOverNotesDetailsID, dataSDM.HandOverNotesDetailsID))
											{
												dataExists = true;
												break;
											}

										}
										if(dataExists == false)
										{
											listHistory.add(dataSDM);
										}
								}
								else
								{
									listHistory.add(dataSDM);
								}
							}
							else
							{
								SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
								if(listNotes!=null && listNotes.size()>0)
								{
										ArrayList<SDMHandOverNotes.DataContractHandoverNotes> new_listNotes = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
										boolean dataExists = false;
										for(SDMHandOverNotes.DataContractHandoverNotes categ : listNotes)
										{
											if(CommonFunctions.ifStringsSame(categ.HandOverNotesDetailsID, dataSDM.HandOverNotesDetailsID))
											{
												dataExists = true;
												break;
											}

										}
										if(dataExists == false)
										{
											listNotes.add(dataSDM);
										}
								}
								else
								{
									listNotes.add(dataSDM);
								}

							}

						}
					}
					else if(showAll == true) {

						if (CommonFunctions.ifStringsSame(tblType, "MYNOTES")) {
							SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
							if (listHistory != null && listHistory.size() > 0) {

								boolean dataExists = false;
								for (SDMHandOverNotes.DataContractHandoverNotes categ : listHistory) {
									if (CommonFunctions.ifStringsSame(categ.AssignedBy, dataSDM.AssignedBy) && CommonFunctions.ifStringsSame(categ.AssignedTo, dataSDM.AssignedTo) && CommonFunctions.ifStringsSame(categ.CreatedDateTime, dataSDM.CreatedDateTime)) {
										dataExists = true;
										break;
									}

								}
								if (dataExists == false) {
									listHistory.add(dataSDM);
								}
							} else {
								listHistory.add(dataSDM);
							}

						} else if (CommonFunctions.ifStringsSame(tblType, "NOTESTOME")) {
							if (CommonFunctions.isTrue(CommonFunctions.convertToString(arr.get("DoneFlag")))) {
								SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
								if (listHistory != null && listHistory.size() > 0) {

									boolean dataExists = false;
									for (SDMHandOverNotes.DataContractHandoverNotes categ : listHistory) {
										if (CommonFunctions.ifStringsSame(categ.AssignedBy, dataSDM.AssignedBy) && CommonFunctions.ifStringsSame(categ.AssignedTo, dataSDM.AssignedTo) && CommonFunctions.ifStringsSame(categ.CreatedDateTime, dataSDM.CreatedDateTime)) {
											dataExists = true;
											break;
										}

									}
									if (dataExists == false) {
										listHistory.add(dataSDM);
									}
								} else {
									listHistory.add(dataSDM);
								}
							} else {
								SDMHandOverNotes.DataContractHandoverNotes dataSDM = HandOverNotesActionListAdapter.TagToData(arr);
								if (listNotes != null && listNotes.size() > 0) {
									ArrayList<SDMHandOverNotes.DataContractHandoverNotes> new_listNotes = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
									boolean dataExists = false;
									for (SDMHandOverNotes.DataContractHandoverNotes categ : listNotes) {
										if (CommonFunctions.ifStringsSame(categ.AssignedBy, dataSDM.AssignedBy) && CommonFunctions.ifStringsSame(categ.AssignedTo, dataSDM.AssignedTo) && CommonFunctions.ifStringsSame(categ.CreatedDateTime, dataSDM.CreatedDateTime)) {
											dataExists = true;
											break;
										}

									}
									if (dataExists == false) {
										listNotes.add(dataSDM);
									}
								} else {
									listNotes.add(dataSDM);
								}

							}

						}

					}
			}

			// Appended rows are not sorted, so they stay after the existing rows in arrival order.
			// An adapter cleared by resetData is created here around the current list; otherwise
			// the existing adapter is notified of the in-place appends.
			if(listAdapter == null)
			{
				listAdapter = new HandOverNotesActionListAdapter(getLifecycleActivity(),listNotes,false,PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES"));
				lvNewer.setAdapter(listAdapter);
			}
			else
			{
				listAdapter.notifyDataSetChanged();
			}

			if(historyAdapter == null)
			{
				historyAdapter = new HandOverNotesActionListAdapter(getLifecycleActivity(),listHistory,true);
				lvOthers.setAdapter(historyAdapter);
			}
			else
			{
				historyAdapter.notifyDataSetChanged();
			}
	}
	/**
	 * Gives both lists fresh empty contents and detaches both adapters, so the next paging
	 * bindData builds new adapters. It needs the list views, so it must run after onCreateView has
	 * found them.
	 */
	public void resetData()
	{
		listNotes = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
		listAdapter = null;
		lvNewer.setAdapter(listAdapter);
		
		listHistory = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
		historyAdapter = null;
		lvOthers.setAdapter(historyAdapter);
	}
	/**
	 * Requests admitted patients with callback id 9, the id that onResponse handles; forceRefresh
	 * is passed through to WebService, and an inactive device goes to handleDeviceNotActivated
	 * instead.
	 */
	private void callWebServices(boolean forceRefresh) {
		if (DataHelperDeviceRegistration.isDeviceActivated()) {
			showProgressIndicator();

			RequestGetMyPatientRecord requestObject = new RequestGetMyPatientRecord(getLifecycleActivity());
			requestObject.patientStatus = "ADMITTED";
			WebService.doGetMyPatientRecord(9, this, requestObject, forceRefresh);
		} else {
			handleDeviceNotActivated();
		}
	}
	 /**
	  * isActivated is set before the adapter is built because the adapter receives that value in
	  * its constructor.
	  */
	 void bindCategory() {
		residentSpinner.isActivated = true;

		ArrayList<SpinnerTextValueData> spinCategoryValues = getPatientValues();

		SpinnerSimpleTextAdapter spinCategoryAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), spinCategoryValues, residentSpinner.isActivated);
		residentSpinner.setAdapter(spinCategoryAdapter);
	}
	
	/**
	 * Replaces spinnerValues on each call: first a "General Notes" entry with an empty value, then
	 * one entry per patient in listPatients order, with the name as text and sort value and the
	 * reference number as value. A null listPatients yields only the first entry.
	 */
	private ArrayList<SpinnerTextValueData> getPatientValues() {

		spinnerValues = new ArrayList<SpinnerTextValueData>();

			SpinnerTextValueData ptw = new SpinnerTextValueData(
					"General Notes", "");
			ptw.text = "General Notes";
			ptw.value = CommonFunctions.convertToString("");
			ptw.sortValue = "General Notes";
			spinnerValues.add(ptw);

            if(listPatients!=null) {

                for (int index = 0; index < listPatients.size(); index++) {

                    SpinnerTextValueData txt = new SpinnerTextValueData();
                    txt.text = listPatients.get(index).getPatientName();

                    txt.value = CommonFunctions.convertToString(listPatients.get(index).getPatientReferenceNo());
                    txt.sortValue = listPatients.get(index).getPatientName();

                    spinnerValues.add(txt);
                }
            }

		return spinnerValues;
	}

	@Override
	public void onResponse(ResponseStatus status,
			SoapObject responseForParsing, SoapPrimitive simpleResponse,
			String unparsedResponse, int callBack) {

		// Ignores responses that arrive after the fragment is detached, before anything touches
		// its activity or views.
		if (!isAdded()) {
			return;
		}
		
		if (9 == callBack) {	
			if (status != null && responseForParsing != null) {
				// The indicator stays up while parsing and is hidden in onParse; the raw SOAP text
				// is cached under the "ADMITTED" key.
				showProgressIndicator();
				new ParserGetPatientRecord(responseForParsing, callBack, this, this.getLifecycleActivity()).execute();
				WebServiceCacheSaveHelper.save_SOAP(callBack, status, unparsedResponse, "ADMITTED", true);
			}
		}
	}

	@Override
	public void onParse(int callBack, Response parsedResponse) {

		// The same detachment guard as onResponse, since parsing finishes after the request.
		if (!isAdded()) {
			return;
		}

		hideProgressIndicator();
		
		// Callback ids 9 and 10 are both handled the same way: the response is cast to
		// ResponseGetPatientRecord and the lists are rebuilt from listAllNotes for the current
		// filter.
		if (9 == callBack || 10 == callBack) {
			if (parsedResponse != null) {
				listPatients = ((ResponseGetPatientRecord) parsedResponse).getListPatients(); 
				

	        	bindData(spinnerSelectionReferenceNo);
			}
		}
	}

	/**
	 * Errors from the patient-record call lead to no action here.
	 */
	@Override
	public void onError(int callBack, MobiException exceptionHandler) {
	}

	/**
	 * Orders notes by CreatedDateTime string, newest first; Strings compare character by
	 * character, so this matches time order only for fixed-width, most-significant-first formats.
	 */
	public class HandoverNotesCustomComparator implements Comparator<SDMHandOverNotes.DataContractHandoverNotes> {
		@Override
		public int compare(SDMHandOverNotes.DataContractHandoverNotes o1, SDMHandOverNotes.DataContractHandoverNotes o2) {
			int ret = 0;
			try {
				String created1 = o1.CreatedDateTime;
				String created2 = o2.CreatedDateTime;
				if (created1 == null || created2 == null) {
					// Notes without a creation date are placed after dated ones
					ret = (created1 == null ? 1 : 0) - (created2 == null ? 1 : 0);
				} else {
					// The swapped operands turn String's ascending order into descending, so the
					// later text comes first.
					ret = created2.compareTo(created1);
				}
			} catch (Exception ex) {
				// Notes that cannot be compared are treated as equal
			}
			// Returns 0 when the comparison throws, for example when a note itself is null.
			return ret;
		}
	}
}
