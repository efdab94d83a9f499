/*
 * Shows a list of complaint and feedback headers filtered by a category spinner, either for one
 * resident or for all residents. Creating the view binds the spinner and sets the Add button's
 * visibility from permissions. Once the spinner is activated, picking a category saves it in the
 * shared ActivityViewStateHolder.COMPLAINTCATEGORY and calls loadData, which sends request code
 * 176 to the web service. onJSONResponse parses the reply, replaces arrData, rebinds the list and
 * caches the raw JSON with the resident and category. Tapping a row or Add opens an entry panel,
 * and the public static isRefresh flag forces one reload on the next start or resume.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class ComplaintListFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener
{
	public final static String TAG = "ComplaintListFragment";
	
	/**
	 * Static, so it is shared by every instance; onStart and onResume both check it, and whichever
	 * runs first reloads and clears it, so only one reload happens.
	 */
	public static boolean isRefresh = false;
	/**
	 * Replaced wholesale by each successful 176 response; row clicks index into it by position, so
	 * it must match the list the adapter was built from.
	 */
	private ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData> arrData = new ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData>();
	private ComplaintListAdapter mListAdapter;
	
	CSpinner spinCategory;
	ListView lvData;
	Button btnAdd;
	
	PatientProfile theResident = null;
	Boolean bFromResidentMenu = false;
	
	/**
	 * General list: theResident stays null and loadData sends an empty resident reference.
	 */
	public ComplaintListFragment(){
		bFromResidentMenu = false;
	}
	/**
	 * Resident list: loadData filters by this resident's reference number, so residentProfile must
	 * not be null.
	 */
	public ComplaintListFragment(PatientProfile residentProfile)
	{
		theResident = residentProfile;
		bFromResidentMenu = true;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_complaintslist, container, false);
		
		spinCategory = (CSpinner)rootView.findViewById(R.id.spinCategory);
		lvData = (ListView)rootView.findViewById(R.id.lvData);
		btnAdd = (Button)rootView.findViewById(R.id.btnAdd);
		
		// Registering here lets onCSpinnerActivated rebuild the adapter when the spinner becomes
		// active.
		spinCategory.listener =this;
		btnAdd.setOnClickListener(listenerAdd);
		lvData.setOnItemClickListener(listenerItemClicked);
		spinCategory.setOnItemSelectedListener(listenerCategory);
		
		// The adapter is built with the spinner's current isActivated value, so it is rebuilt
		// later when activation changes.
		bindCategory() ;
		
		handlePermission();
		
		return rootView;
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		if(isRefresh == true)
		{	
			refreshMenuClicked();
			isRefresh = false;
		}
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		
		if(isRefresh == true)
		{	
			refreshMenuClicked();
			isRefresh = false;
		}
	}
	
	/**
	 * Restores a category saved by an earlier selection; both host activities clear it to "" on
	 * create, so a fresh screen skips this.
	 */
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		if(CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.COMPLAINTCATEGORY) == false)
		{
			rebindSelectedCategoryFromViewState();
		}
	}
	
	void rebindSelectedCategoryFromViewState()
	{
		if(CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.COMPLAINTCATEGORY) == false)
		{
			// Activation is set before binding so the new adapter is built active and the
			// isActivated guards in loadData and the selection listener let requests through.
			spinCategory.isActivated = true;
			bindCategory();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategory, ActivityViewStateHolder.COMPLAINTCATEGORY);
		}
	}
	
	public void refreshMenuClicked()
	{
		loadData(true);
	}
	
	@Override
	protected void handleNetworkModeChanged() 
	{
		// A network mode switch reloads without forcing a refresh; any exception goes to
		// ExceptionHelper instead of propagating.
		try
    	{
			super.handleNetworkModeChanged();
	    	loadData(false); 
    	}
    	catch(Exception ex)
    	{
    		ExceptionHelper.HandleException(ex);
    	}
	}
	
	void bindCategory()
	{
	    ArrayList<SpinnerTextValueData> data = DataModal.getSpinnerComplaintFeedbackCategory(getLifecycleActivity());
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), data,spinCategory.isActivated);
		spinCategory.setAdapter(adapter);
	}
	
	void handlePermission()
	{
		//set add mode/can edit
		btnAdd.setVisibility(View.INVISIBLE);
		if(bFromResidentMenu)
		{
			if(PermissionHelper.ResidentMenuCanAdd("TABL_R_COMPLAINTSFEEDBACK"))
				btnAdd.setVisibility(View.VISIBLE);
		}
		else
		{
			if(PermissionHelper.GeneralMenuCanAdd("TABL_G_COMPLAINTSFEEDBACK"))
				btnAdd.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The refresh menu passes true, a network mode change false, and a category change the current
	 * online-mode flag.
	 */
	void loadData(boolean IsRefresh)
	{
		if(spinCategory.isActivated == false) return ;
		
		SDMComplaintContainer.SDMComplaintGet objParam = new SDMComplaintContainer.SDMComplaintGet(getLifecycleActivity());
		if(bFromResidentMenu)
			objParam.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		else 
			objParam.residentRefNo = "";
		
		objParam.category = SpinnerTextValueData.getSelectedValue(spinCategory);
		
		// Hidden again in onJSONResponse or onJSONError.
		showProgressIndicator();
		// 176 is the request code that onJSONResponse matches.
		JSONWebService.doGetComplaintList(176, this, objParam, IsRefresh);
	}
	void bindData()
	{
		if (arrData != null && arrData.size() > 0) 
		{
			mListAdapter = new ComplaintListAdapter(getLifecycleActivity(), arrData);
			lvData.setAdapter(mListAdapter);
		}
		else
		{
			// A null or empty result clears the adapter so rows from the last category do not
			// remain.
			lvData.setAdapter(null);
		}
		hideProgressIndicator();	
	}
	
	void addClicked()
	{
		// Record ID 0 opens the panel for a new entry; the tag is what the host activities use to
		// find this panel.
		ComplaintEntryFragmentPanel addFragment = new ComplaintEntryFragmentPanel(theResident, 0L);
		String tagFragment = "ComplaintEntryFragmentPanel";
		AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),R.id.content_frame, addFragment, true, tagFragment);
	}
	
	void editClicked(SDMComplaintContainer.DataContractComplaintHeaderData data)
	{	
		// The header's ComplaintFeedbackID becomes the record ID that the edit panel loads.
		long recID = CommonFunctions.getLongValue(data.ComplaintFeedbackID);
		ComplaintEntryFragmentPanel addFragment = new ComplaintEntryFragmentPanel(theResident, recID);
		String tagFragment = "ComplaintEntryFragmentPanel";
		AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(),R.id.content_frame, addFragment, true, tagFragment);
	}
	
	
	AdapterView.OnItemSelectedListener listenerCategory = new AdapterView.OnItemSelectedListener() {

		 
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) 
		{
			// Ignores selection events fired before the spinner is activated.
			if(spinCategory.isActivated == false) return ;
			
			ActivityViewStateHolder.COMPLAINTCATEGORY = SpinnerTextValueData.getSelectedValue(spinCategory);
			loadData(NetworkHelper.HasAppInOnlineMode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	View.OnClickListener listenerAdd = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			addClicked();
		}
	};
	
	AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Indexes arrData directly, which works because the adapter was built from this same
			// list.
			SDMComplaintContainer.DataContractComplaintHeaderData data = arrData.get(position);
			editClicked(data);
		}
		
	};
	
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonResponseString, int requestCode) {
		// A response that arrives after the fragment is detached is dropped before any view is
		// touched.
		if(isAdded() == false) return;
		
		hideProgressIndicator();
		// On failure the previous list stays on screen; only the progress indicator is cleared.
		if(jsonResponseString == null || responseStatus == null || responseStatus.isSuccess() == false)
			return ;
		
		if(requestCode == 176)
		{
			Gson gsonData = new Gson();
			SDMComplaintContainer.SDMComplaintGet.ParserGetTemplate data = gsonData.fromJson(jsonResponseString, SDMComplaintContainer.SDMComplaintGet.ParserGetTemplate.class);
			
			// A null Result keeps the old arrData; an empty Result reaches bindData and clears the
			// list.
			if(data == null || data.Result == null)
				return;

			arrData = data.Result;
			bindData();
			String selValue = SpinnerTextValueData.getSelectedValue(spinCategory);
			WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponseString, requestCode, theResident, selValue, true);
		}
	}
	@Override
	public void onJSONParse(int requestCode, Response response) {
	}
	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException curaException) {
		// Errors only hide the progress indicator; the list is left unchanged.
		hideProgressIndicator();
	}
	@Override
	public void onCSpinnerActivated(CSpinner spinner) 
	{
		// Rebuilds the adapter so it reflects the spinner's new activation state.
		if(spinner==spinCategory) 
			bindCategory();
	}
}
