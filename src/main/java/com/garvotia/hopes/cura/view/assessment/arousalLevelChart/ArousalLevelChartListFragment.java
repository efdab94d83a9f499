/*
 * Shows a resident's arousal level chart history as a list and opens the screens that view, graph
 * or add records. onStart either reuses the user lists cached on DetailedAssessmentFragment or
 * fetches branch users over SOAP. It then calls loadData, whose JSON reply comes back to
 * onJSONResponse. That method stores the history and lookup lists, sorts them and binds the
 * adapter. Row taps, the Add and History buttons and the adapter's graph handler all read these
 * same fields, so they only work once a load has finished. The static isIsReloadRequire flag
 * forces a full reload on the next resume.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHArousalLevelChart;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ArousalLevelChartListFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

	public static String TAG = "ArousalLevelChartListFragment";
	PatientProfile theResident;
	/**
	 * Filled from the JSON reply and sorted with DateDesc before binding. List view positions
	 * index straight into it, so it must keep the order the adapter was built with.
	 */
	public ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> HistoryList;
	
	/**
	 * Lookup lists from the same reply, sorted by their own comparators and passed unchanged to
	 * the entry, history and graph screens.
	 */
	public ArrayList<SDMArousalLevelChart.ArousalLevelDetail> ArousalLevelList;
	public ArrayList<SDMArousalLevelChart.BehaviourDetail> BehaviourList;
	public ArrayList<SDMArousalLevelChart.ResponseDetail> ResponseList;
	
	/**
	 * When its RecordID is above zero, Add reopens this record in draft mode instead of starting a
	 * new entry.
	 */
	public SDMArousalLevelChart.SDMArousalLevelChartDCFormList DraftRecord;
	
	int mainRecordID = 0;
	
	Button btnHistory, btnAdd;
    TextView empty;
    ListView lvData;

	/**
	 * The resident travels as a serializable argument under "THE_RESIDENT", so onCreate can read
	 * it back after the fragment is recreated.
	 */
	public static ArousalLevelChartListFragment newInstance(PatientProfile theResident) {
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		ArousalLevelChartListFragment fragment = new ArousalLevelChartListFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	}

	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		int layoutID = R.layout.fragment_arousal_level_chart_list;
		View rootView = inflater.inflate(layoutID, container, false);

		initView(rootView);
		
		return rootView;
	}
	
	void handlePermission() {
        // Add is enabled only when the permission key allows adding; the third argument is passed
        // as true.
        boolean hasTaskAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_AROUSAL_LEVEL_CHART");
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, hasTaskAdd, true);

    }
	
	@Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the entry panel. A non-empty cached user
        // model list lets history load without forcing the server (false). Otherwise users are
        // fetched with force true, and that same flag later drives loadData.
        if (DetailedAssessmentFragment.userModelList != null && DetailedAssessmentFragment.userModelList.size() > 0) {
            this.userList = DetailedAssessmentFragment.userList;
            this.userModelList = DetailedAssessmentFragment.userModelList;
            loadData(false);
        } else {
            loadUser(true);
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is cleared before refreshing, so each set triggers one reload.
		if (isIsReloadRequire) {
			isIsReloadRequire = false;
			refreshFragment();
		}
		
	}

	/**
	 * Static, so another screen can request a reload without a reference to this instance; every
	 * instance shares it.
	 */
	public static boolean isIsReloadRequire = false;

	
	ArrayList<User> userList;
	ArrayList<UserModel> userModelList;
	/**
	 * The force flag is forwarded both to the user loader and, after parsing, to loadData. A
	 * forced user refresh therefore also forces a server history load.
	 */
	private void loadUser(boolean force){

		isIsReloadRequire = false;
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(this.getLifecycleActivity(),new WebServiceInterface(){

			@Override
			public void onResponse(ResponseStatus status, SoapObject soapResult,
								   SoapPrimitive soapPrimitiveResult, String errorDescription, int requestID) {
				// Replies can arrive after the fragment is removed; touching views or the activity
				// then would fail.
				if(!isAdded()) return;
				// Only user list responses are parsed. Other request IDs are ignored.
				if(requestID == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST){
					if(status != null && soapResult != null) {
						// The parser reports back through onParse on this same callback object.
						ParserGetUserListRecord parser = new ParserGetUserListRecord(soapResult, requestID, this);
						parser.execute();
					}
				}
			}

			@Override
			public void onParse(int requestID, Response parsedResponse) {
				if(!isAdded()) return;
				// Hidden here, but loadData shows the indicator again right after, until the
				// history reply arrives.
				hideProgressIndicator();
				if(WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == requestID) {
					if(parsedResponse != null) { 
						ResponseGetUserListRecord response = (ResponseGetUserListRecord)parsedResponse;
						if(response != null) {

							userList = response.getListUsers();

							// With no user list the flow stops here and history is never
							// requested.
							if(userList == null) return;
							userModelList = new ArrayList<UserModel>();
							// Each user's string map becomes a UserModel; all fields but UserName
							// go through CommonFunctions conversion.
							for(User u :userList){
								UserModel um = new UserModel();
								HashMap<String, String> mapCaring = u.getMapUser();
								String userDisplayName =	CommonFunctions.convertToString(mapCaring.get("UserDisplayName"));
								int userID =	CommonFunctions.getIntValue(mapCaring.get("UserID"));
								String userPhotoURL =	CommonFunctions.convertToString(mapCaring.get("ImageAccessURL"));
								String isInNextShift =	CommonFunctions.convertToString(mapCaring.get("IsInNextShift"));
								String isInGroup =	CommonFunctions.convertToString(mapCaring.get("IsInGroup"));
								String username =	mapCaring.get("UserName");

								um.UserID				= userID			;
								um.UserDisplayName		= userDisplayName	;
								um.UserPhotoURL			= userPhotoURL		;
								um.IsInNextShift		= isInNextShift		;
								um.IsInGroup			= isInGroup	;
								um.Username				= username	;
								userModelList.add(um);
							}

							// History is requested only after the user models exist, because the
							// adapter is built with them.
							loadData(force);
						}
					}
				}
			}

			@Override
			public void onError(int requestID, MobiException ex) {
				if(!isAdded()) return;
				hideProgressIndicator();
				// A failed user load shows the empty text instead of the list.
				lvData.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}
		}, force);
	}
	
	public void loadData(boolean isLoadFromServer){

		// The indicator stays up until onJSONResponse or onJSONError hides it; this fragment is
		// the JSON callback.
		showProgressIndicator();
		WSHArousalLevelChart.getInstance().loadArousalLevelChartHistory(this.getLifecycleActivity(), this, isLoadFromServer, this.theResident);

	}
	
	void initView(View v){

        lvData = (ListView) v.findViewById(R.id.lvData);
        btnHistory = (Button) v.findViewById(R.id.btnHistory);
        btnAdd = (Button) v.findViewById(R.id.btnAdd);
        empty =(TextView) v.findViewById(com.garvotia.hopes.cura.staging.R.id.empty);
        
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				// A tap before users are loaded starts a forced reload instead of opening the
				// entry, so the user has to tap again.
				if(userList == null){
					loadUser(true);
					return;
				}
				
				// Opens the tapped history record with the draft flag false, the same flag value
				// used when Add starts a new entry.
				ArousalLevelChartEntryFragment dlg = new ArousalLevelChartEntryFragment().newInstance(theResident, userList,userModelList,
						ArousalLevelList,BehaviourList,ResponseList,
						HistoryList.get(position), false);
				AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, dlg, true, ArousalLevelChartEntryFragment.TAG );

			}
		});
        
        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);        
    }
	
	
	/**
	 * The adapter calls showGraph with a row position, which indexes HistoryList just like a row
	 * tap does.
	 */
	public ArousalLevelChartListAdapter.Handler handler = new ArousalLevelChartListAdapter.Handler() {

		@Override
		public void showGraph(int pos) {
			new ArousalLevelChartDialog().newInstance(ArousalLevelList,BehaviourList,ResponseList,HistoryList.get(pos))
					.show(getLifecycleActivity().getSupportFragmentManager(), ArousalLevelChartDialog.TAG);
		}
	};
	
	void refreshFragment() {
		
     	// Shows progress, then forces users and history from the server.
     	showProgressIndicator();
        loadUser(true);

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHistory:
			showHistory();
			break;
		case R.id.btnAdd:
			showEntryFragment();
			break;
		}
		
	}
	
	void showHistory() {
		// With no users or no history, History triggers a reload instead of a dialog.
		if (this.userModelList == null || this.userModelList.size() <= 0
				|| HistoryList == null || HistoryList.size() <= 0) {
			refreshFragment();
		} else {
			
			ArousalLevelChartHistoryFragment dlg = ArousalLevelChartHistoryFragment.newInstance(theResident, HistoryList,ArousalLevelList,BehaviourList,ResponseList,this.userModelList);
			dlg.show(getLifecycleActivity().getSupportFragmentManager(), ArousalLevelChartHistoryFragment.TAG);
		}
	}

	void showEntryFragment() {
		ArousalLevelChartEntryFragment dlg;
		// The draft is reused only when it has a positive RecordID; otherwise the entry starts
		// with a null record.
		if(DraftRecord != null && DraftRecord.RecordID > 0){
			dlg =  new ArousalLevelChartEntryFragment().newInstance(theResident, userList,userModelList,
					ArousalLevelList,BehaviourList,ResponseList,
					DraftRecord, true);
		} else {
			dlg =  new ArousalLevelChartEntryFragment().newInstance(theResident, userList,userModelList,
					ArousalLevelList,BehaviourList,ResponseList, null, false);
		}
		
		AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, dlg, true, ArousalLevelChartEntryFragment.TAG );
	}
	
	/**
	 * Left empty because the reply is parsed inline with Gson in onJSONResponse.
	 */
	@Override
	public void onJSONParse(int requestID, Response parsedResponse) {
		
	}

	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String soapResult, int requestID) {
		if(!isAdded()) return;
		hideProgressIndicator();
		// Only successful replies with request ID 545 are read; any other reply just hides the
		// progress indicator.
		if (status != null && status.isSuccess() && requestID == 545) {
			
			Gson gson = new Gson();
			SDMArousalLevelChart.SDMArousalLevelChartGet.ParserGetTemplate parser = gson.fromJson(soapResult, SDMArousalLevelChart.SDMArousalLevelChartGet.ParserGetTemplate.class);
			
			// Both the transport status and the parsed Status must succeed. If they don't, or
			// Result is null, the previous lists and list view stay as they were.
			if ((soapResult != null) && (parser != null) && (parser.Result != null)	&& parser.Status.isSuccess()) {
				
				this.HistoryList 		= parser.Result.HistoryList;
				this.DraftRecord		= parser.Result.DraftRecord;
				this.ArousalLevelList	= parser.Result.ArousalLevelList;
				this.BehaviourList		= parser.Result.BehaviourList;
				this.ResponseList		= parser.Result.ResponseList;
				
				if(this.ArousalLevelList != null){
					Collections.sort(ArousalLevelList, new SDMArousalLevelChart.ArousalLevelSort());
				}
				if(this.BehaviourList != null){
					Collections.sort(this.BehaviourList, new SDMArousalLevelChart.BehaviourSort());
				}
				if(this.ResponseList != null){
					Collections.sort(ResponseList, new SDMArousalLevelChart.ResponseSort());
				}
				
				// A non-empty history gets a fresh adapter; an empty one clears the adapter and
				// shows the empty text.
				if (this.HistoryList != null && this.HistoryList.size() > 0) {
					lvData.setVisibility(View.VISIBLE);
					empty.setVisibility(View.GONE);
					Collections.sort(HistoryList, new SDMArousalLevelChart.DateDesc());
					ArousalLevelChartListAdapter adapter = new ArousalLevelChartListAdapter(getContext(), HistoryList,ArousalLevelList, userModelList,handler);
					lvData.setAdapter(adapter);
				} else {
					lvData.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
					lvData.setAdapter(null);
				}
			}
		}
		
	}

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestID, MobiException ex) {
		// Any JSON failure hides the list and shows the empty text; the stored lists are kept.
		if(!isAdded()) return;
		hideProgressIndicator();
		lvData.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
	}
	
}
