/*
 * Shows a non-cancelable dialog listing residents with checkboxes and reports the checked ones
 * back through a static listener. onCreateDialog reads the factory arguments, inflates the layout
 * and starts loadResidents. That call sends JSON request 175, and onJSONResponse receives the
 * result asynchronously. The response is decrypted, optionally narrowed to the currently selected
 * resident, bound to the list by bindResident and cached when it came from the network. When the
 * positive button is pressed, the adapter's rows are split into all checked residents and the
 * checked ones flagged as new. Both lists go to onResidentsSelected together with the function
 * tag, so the caller can tell which request they answer.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.view.SelectResidentsAdapter;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfile;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.SDMResidentProfileListGet;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class Dialog_AssignSelectedResidents extends MobiDialog implements JSONWebServiceInterface {

	public static final String TAG = "Dialog_AssignSelectedResidents";

	/**
	 * Static and public, so callers set it directly or through GetListener. When it is null,
	 * pressing the positive button only closes the dialog.
	 */
	public static Dialog_AssignSelectedResidentsListener _listener;
	
	private String mSelectedResidentIDs = "";
	private String mfunctionIDTag = "";
	
	int _GivenBranchID;
	
	public boolean canCancel = false;
	public String content = "";
	
	Button positiveButton = null;
	Button negativeButton = null;
	
	ProgressBar progressBar;
	ListView lvData;
	
	SelectResidentsAdapter _residentAdapter;
	String _residentBaseTypeFilter;
	
	boolean isRemovable  = true;

	
	/**
	 * Rows from the last successful response, after decryption and location filtering. Null until
	 * the first response arrives, and bindResident then clears the list.
	 */
	ArrayList<DataContractResidentProfile> arrResident; 
	
	public static Dialog_AssignSelectedResidents newInstance(String residentBaseTypeFilter, int branchID, String functionIDTag, String selectedResidentIDs) {
		Dialog_AssignSelectedResidents f = new Dialog_AssignSelectedResidents();
	    // Supply input as an argument.
	    Bundle args = new Bundle();
	    args.putString("ResidentBaseTypeFilter", residentBaseTypeFilter);
	    args.putInt("BranchID", branchID);
	    args.putString("SelectedResidentIDs", selectedResidentIDs);
	    args.putString("FunctionIDTag", functionIDTag);
	    f.setArguments(args);
	    return f;
	}
	
	/**
	 * Same as the four-argument factory but also stores IsRemovable. The other factory leaves the
	 * key out, so onCreateDialog falls back to true.
	 */
	public static Dialog_AssignSelectedResidents newInstance(String residentBaseTypeFilter, int branchID, String functionIDTag, String selectedResidentIDs, boolean isRemovable) {
		Dialog_AssignSelectedResidents f = new Dialog_AssignSelectedResidents();
		// Supply input as an argument.
		Bundle args = new Bundle();
		args.putString("ResidentBaseTypeFilter", residentBaseTypeFilter);
		args.putInt("BranchID", branchID);
		args.putString("SelectedResidentIDs", selectedResidentIDs);
		args.putString("FunctionIDTag", functionIDTag);
		args.putBoolean("IsRemovable",isRemovable);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

        mSelectedResidentIDs = getArguments().getString("SelectedResidentIDs");
        mfunctionIDTag = getArguments().getString("FunctionIDTag");
        
        _residentBaseTypeFilter = getArguments().getString("ResidentBaseTypeFilter");
        _GivenBranchID = getArguments().getInt("BranchID");

        // Defaults to true when the bundle has no IsRemovable entry, which is the case for the
        // four-argument factory.
        isRemovable = getArguments().getBoolean("IsRemovable",true);
        int selectedThemeResource = android.R.style.Theme_Holo_Light;

		final LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getLifecycleActivity(), selectedThemeResource).getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View textEntryView = inflater.inflate(R.layout.dialog_selectresidents, null);

		positiveButton = (Button) textEntryView.findViewById(R.id.btnPositive);
		negativeButton = (Button) textEntryView.findViewById(R.id.btnNegative);

		progressBar = (ProgressBar) textEntryView.findViewById(com.garvotia.hopes.cura.staging.R.id.progressBar);	
		lvData = (ListView) textEntryView.findViewById(R.id.lvData);
		
		
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.selectresident));
		builder.setCancelable(false);
        builder.setView(textEntryView).setCancelable(false);
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		
		// Only collects a selection once an adapter exists, which means a response has been bound
		// and the fragment is attached. In every case the dialog is dismissed straight after the
		// Runnable is posted, not after the listener runs.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                if (_listener != null) {
                    if (_residentAdapter != null) {
                        if(isAdded()){
                            getLifecycleActivity().runOnUiThread(new Runnable() {
                                public void run() {

                                    ArrayList<DataContractResidentProfile> coll_SelectedResidents = new ArrayList<DataContractResidentProfile>();
                                    // check the selected checkbox
                                    ArrayList<DataContractResidentProfile> coll_NewlySelectedResidents = new ArrayList<DataContractResidentProfile>();
                                    // A resident goes into the second list only when it is both
                                    // checked and marked isNewSelection, so that list is always a
                                    // subset of the first.
                                    for (DataContractResidentProfile resident : _residentAdapter._arrData) {
                                        if (resident.clientSelectedStatus) {
                                            coll_SelectedResidents.add(resident);
                                            if (resident.isNewSelection) {
                                                coll_NewlySelectedResidents.add(resident);
                                            }
                                        }
                                    }

                                    _listener.onResidentsSelected(mfunctionIDTag, coll_SelectedResidents, coll_NewlySelectedResidents);
                                }
                            });
                        }
                    }
				}

				alertDialog.dismiss();
			}
		});
		
		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});

		// The first load follows the app-wide online flag, whereas refreshClicked always asks for
		// the online result.
		loadResidents(NetworkHelper.HasAppInOnlineMode);
		return alertDialog;
	}

    /**
     * Cache key suffix built from the filter and branch sent, for example filter "A" with branch
     * 12 gives "A_12". It stays empty until loadResidents runs, and onJSONResponse skips caching
     * while it is empty.
     */
    String cacheOtherFilter = "";
	private void loadResidents(boolean loadOnlineFirst) {
        showProgress();
        SDMResidentProfileListGet req;
        req = new SDMResidentProfileListGet(getLifecycleActivity());
        req.baseTypeFilter = _residentBaseTypeFilter;
        
        // A branch of 0 means none was given, so the logged-in user's branch is used instead. If
        // no user details are stored, branchID keeps the request's default.
        if(_GivenBranchID != 0){
        	req.branchID = _GivenBranchID;
        }else{
        	ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            if(userDetails != null){
            	req.branchID = CommonFunctions.getIntValue(userDetails.getUserBranchID());
            }
        }

        cacheOtherFilter = CommonFunctions.convertToString(req.baseTypeFilter) + "_" + CommonFunctions.convertToString(req.branchID);
        // The request ID 175 is matched in onJSONResponse to recognise this reply.
        JSONWebService.doGetResidentList(175, this, req, loadOnlineFirst);
	}

    void bindResident(){	
		if(arrResident == null){
			lvData.setAdapter(null);
			return;
		}

        // The adapter receives the preselected ID string and the removable flag unchanged and owns
        // the checked state that the positive button later reads from _arrData.
        _residentAdapter = new SelectResidentsAdapter(getLifecycleActivity(), arrResident, mSelectedResidentIDs, isRemovable);
		lvData.setAdapter(_residentAdapter);
	}
	
	public void showProgress(){
		// Skips the UI update once the fragment is detached, so a load started after dismissal
		// does not touch a stale view.
		if(!isAdded()){
			return;
		}

		if(progressBar != null){
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void refreshClicked(){
		loadResidents(true);
	}

	public void hideProgress(){
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);	
		}			
	}

	/**
	 * Finds a fragment by tag and returns it as the listener. It returns null when no fragment has
	 * that tag, when it does not implement the interface (the ClassCastException is swallowed), or
	 * when any other exception occurs.
	 */
	public Dialog_AssignSelectedResidentsListener GetListener(String tag)
	{
		try{								
			Fragment frag = AppUtils.getFragmentFromList(getLifecycleActivity().getSupportFragmentManager(), tag);
			if (frag != null) {					
				return (Dialog_AssignSelectedResidentsListener) frag;
			}
		}catch(Exception ex){
		}

		return null;
	}

	public interface Dialog_AssignSelectedResidentsListener{
		public void onResidentsSelected(String functionTag, ArrayList<DataContractResidentProfile> selectedResidentDetails, ArrayList<DataContractResidentProfile> newlySelectedResidents);
	}

    /**
     * Applies only when the user is restricted to residents by location and a resident is
     * currently selected app-wide. In that case it returns a one-element list holding the profile
     * whose ResidentReferenceNo matches that resident's reference case-insensitively. With no
     * match, or when the restriction does not apply, the full list comes back unchanged.
     */
    ArrayList<DataContractResidentProfile> filterAcccessByLocationAndRFID(){
        ArrayList<DataContractResidentProfile> list = new ArrayList<DataContractResidentProfile>();
        if(SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation() && MobiApplication.theSelectedResident!=null) {
            for (DataContractResidentProfile profile : arrResident) {
                if (MobiApplication.theSelectedResident.getPatientReferenceNo().equalsIgnoreCase(profile.ResidentReferenceNo)) {
                    list.add(profile);
                    return list;
                }
            }
            return arrResident;
        }
        return arrResident;
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestID) {
        // Late replies after the dialog is gone are dropped before any view is touched.
        if(!isAdded()){
            return;
        }
        hideProgress();

        if(responseStatus != null){
            if(responseStatus.isSuccess()){
                if(requestID == 175){
                    SDMResidentProfileListGet.ParserGetTemplate template = new Gson().fromJson(response, SDMResidentProfileListGet.ParserGetTemplate.class);

                    if (template != null) {
                        if (template.Result != null) {
                            // Decrypts the received profiles before filtering, so the location
                            // match compares decrypted reference numbers.
                            arrResident = CustomDataEncryptionHelper.GetEncrypted(template.Result, true);
                            arrResident = filterAcccessByLocationAndRFID();
                            bindResident();

                            try {
                                // Only network responses are written back to the cache. Data that
                                // itself came from the local cache is not saved again, and any
                                // failure while saving is ignored so the list still shows.
                                if(!responseStatus.IsLocalCache && !CommonFunctions.isNullOrEmpty(cacheOtherFilter)) {
                                    WebServiceCacheHelper.saveCachedJsonResponse(requestID, "", SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId(),
                                            cacheOtherFilter, response, 10);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onJSONParse(int requestID, Response parsedResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestID, MobiException error) {

    }
}
