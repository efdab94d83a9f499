/*
 * Lists a resident's manual handling assessments and opens the entry, history and graph views from
 * that list. onStart first makes sure the branch user list is loaded through WSHLoadBranchUsers
 * and ParserGetUserListRecord, turning each user map into a UserModel. It then calls loadData,
 * which asks WSHManualHandling for the assessments. The JSON reply arrives in onJSONResponse,
 * which keeps the whole result in data and its assessment list in the static arrData, binds the
 * list and caches the reply. Tapping a row hands the chosen assessment to
 * ManualHanlingEntryFragment through its static field and asks the DetailedAssessmentFragment
 * callback to show the entry screen; handleHistory and showGraph open dialogs over the loaded
 * data.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHManualHandling;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ManualHandlingListFragment extends MobiFragment implements JSONWebServiceInterface,IGeneralInfaces.iRefreshFragment
{
	public static String TAG = ManualHandlingListFragment.class.getSimpleName();
	ListView lv;
	/**
	 * Set by refreshFragment and consumed when a user load finishes, so only one data load after a
	 * refresh bypasses the cache flag.
	 */
	boolean isForceLoad =false;
	 public SDMManualHandling.ManualHandlingGetDC data;
	/**
	 * Static, so it is shared by all instances; onStart clears it so that clicks and showGraph see
	 * no stale list until the new reply arrives.
	 */
	public static ArrayList<SDMManualHandling.DataContractAssessmentManualHandlingDetails> arrData;
	PatientProfile theResident;
	ArrayList<User> userList;
	ArrayList<UserModel> userModelList;
	private DetailedAssessmentFragment callbackListener;
	public ManualHandlingListFragment() {}
	/**
	 * Values given here live only in fields; after the framework recreates the fragment with the
	 * empty constructor, theResident comes back from the bundle but callbackListener stays null,
	 * and row clicks then do nothing.
	 */
	public ManualHandlingListFragment(PatientProfile theResident,DetailedAssessmentFragment callbackListener)
	{
	this.theResident=theResident;
	this.callbackListener = callbackListener;
	}
	public static ManualHandlingListFragment newInstance(final PatientProfile residentInfo,DetailedAssessmentFragment callbackListener) 
	{
		Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT",residentInfo);
        ManualHandlingListFragment fragment = new ManualHandlingListFragment();
        fragment.setArguments(args);
        fragment.callbackListener = callbackListener;
        return fragment;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		arrData = null;
		// Users are loaded first because the list adapter needs userModelList; once they are
		// present, only the assessments are reloaded.
		if(userList == null || (userList != null && userList.size() == 0))
		{
			loadUser(isForceLoad);
		}
		else
		{
			loadData(false);
		}
	}

	private void loadUser(boolean isForceLoadFlag)
	{
		WebServiceInterface webServiceUser = new WebServiceInterface() {
			@Override
			public void onResponse(ResponseStatus ws_responsestatus_forBranchUserList, SoapObject ws_soapObject_forBranchUserList, SoapPrimitive ws_soapPrimitive_forBranchUserList, String responseJSONString, int id)
			{
				// Replies that arrive after the fragment has left its activity are dropped.
				if(!isAdded()) return;
				if (id == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST &&
						ws_responsestatus_forBranchUserList != null && ws_soapObject_forBranchUserList!=null)
				{
					(new ParserGetUserListRecord(ws_soapObject_forBranchUserList, id, this)).execute();
				}
			}

			@Override
			public void onError(int id, MobiException ex)
			{

			}


			@Override
			public void onParse(int id, Response webServiceResponse)
			{
				if(!isAdded()) return;

				hideProgressIndicator();
				if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == id && webServiceResponse!=null)
				{
					ResponseGetUserListRecord bmRes = (ResponseGetUserListRecord) webServiceResponse;
					if(bmRes!=null)
					{
						userList = bmRes.getListUsers();
						// A null user list ends here, so loadData is not reached and the
						// assessment list stays unloaded.
						if(userList == null) return;
						userModelList = new ArrayList<>();
						for(User user : userList)
						{
							UserModel userModel= new UserModel();
							HashMap<String,String> map = user.getMapUser();
							// Missing keys go through the CommonFunctions converters, while the
							// user name is taken as is and may be null.
							String userDisplayname = CommonFunctions.convertToString(map.get("UserDisplayName"));
							int userID = CommonFunctions.getIntValue(map.get("UserID"));
							String userAccessURL = CommonFunctions.convertToString(map.get("ImageAccessURL"));
							String IsInNextShift=CommonFunctions.convertToString(map.get("IsInNextShift"));
							String IsInGroup=CommonFunctions.convertToString(map.get("IsInGroup"));
							String Username=map.get("UserName");

							userModel.UserID=userID;
							userModel.UserDisplayName=userDisplayname;
							userModel.UserPhotoURL=userAccessURL;
							userModel.IsInNextShift = IsInNextShift;
							userModel.IsInGroup = IsInGroup;
							userModel.Username=Username;
							userModelList.add(userModel);

						}
						// The flag is cleared right after use, so later loads fall back to the
						// cached path.
						loadData(isForceLoad);
						isForceLoad=false;
					}
				}
			}
		};
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), webServiceUser, isForceLoadFlag);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Only when the resident was not passed to the constructor is it read back from the
		// arguments.
		if(theResident == null && getArguments() != null)
		{
			theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		}
		View view = inflater.inflate(R.layout.fragment_manualhandlinglist, container, false);
		lv=(ListView)view.findViewById(R.id.lvData);
		attachAssessmentSelectHandler();
		return view;
		
	}
	public void loadData(boolean isForceloadFlag) 
	{
		// The indicator is hidden again in onJSONResponse or onJSONError.
		showProgressIndicator();
		WSHManualHandling wshManualHandling = WSHManualHandling.getInstance();
		wshManualHandling.loadManualHandlingGetData(getLifecycleActivity(), this, isForceloadFlag,theResident);
	}
	public void bindData()
	{
		// A null or empty list clears the view by removing the adapter.
		if(arrData == null || (arrData != null && arrData.size() <=0))
		{
			lv.setAdapter(null);
		} 
		else
		{
		    // arrData is the same list object as data.AssessmentList, so this in-place sort also
		    // changes the order the history dialog receives.
		    Collections.sort(arrData,new SortHelper.ManualHandlingAssessmentDateValidation());
			ManulaHandlingAdapter manulaHandlingAdapter=new ManulaHandlingAdapter(getLifecycleActivity(),this,arrData,userModelList);
			lv.setAdapter(manulaHandlingAdapter);
		}
	}
	public void attachAssessmentSelectHandler()
	{
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				if(callbackListener!=null && arrData!=null)
				{
					// Row position matches the arrData index because the adapter was built from
					// this sorted list.
					ManualHanlingEntryFragment.selectedAssessmentDetails = arrData.get(position);
                    callbackListener.handleFragmentDisplay(true, true, ManualHanlingEntryFragment.MANUALHANDLING_ENTRY_MODE);
				}
			}
		});
	}
	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String AsyncData, int id)
	{
		if(!isAdded()) return;

		hideProgressIndicator();
		
		if (status!=null && status.isSuccess())
		{
			// 247: manual handling assessment request
			if (id ==  247)
			{
				Gson gson=new Gson();
				SDMManualHandling.SDMAssessmentManualHandlingGet.ParserGetTemplate response=gson.fromJson(AsyncData,SDMManualHandling.SDMAssessmentManualHandlingGet.ParserGetTemplate.class);
				// Both the outer status and the status inside the parsed body must report success
				// before anything is shown.
				if(AsyncData!=null && response!=null && response.Result!=null && response.Status.isSuccess())
				{
					data=response.Result;
					arrData=response.Result.AssessmentList;
					bindData();
					// The reply is cached only after it parsed and bound successfully.
					WebServiceCacheSaveHelper.save_JSON(status,AsyncData,id,theResident, "0",false);
				}
			}
		}
		
	}

	@Override
	public void onJSONParse(int id, Response webServiceResponse) {

	}

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus transactionStatus, int id, MobiException ex)
	{
		if(!isAdded()) return;

		// On error only the indicator is hidden; the list keeps what it showed before.
		hideProgressIndicator();
	}

	public void handleHistory()
	{
		// data stays null until the first successful reply, so the user gets a retry message
		// instead of an empty dialog.
		if(data==null)
		{
			AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(),getString(R.string.dataloadingtryaftersecond));
			return;
		}
		ManualHandlingHistoryDialog manualHandlingHistoryDialog = ManualHandlingHistoryDialog.newInstance(data);
		manualHandlingHistoryDialog.show(getLifecycleActivity().getSupportFragmentManager(), ManualHandlingHistoryDialog.TAG);
		
	}
	public void showGraph()
	{
		if(arrData==null)
		{
			AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(),getString(R.string.dataloadingtryaftersecond));
			return;
		}
		DialogManualHandlingGraph manualHandlingHistoryDialog = DialogManualHandlingGraph.newInstance(arrData);
		manualHandlingHistoryDialog.show(getLifecycleActivity().getSupportFragmentManager(), DialogManualHandlingGraph.TAG);

	}

	@Override
	protected void handleNetworkModeChanged() {
		try
		{
			super.handleNetworkModeChanged();
			// A network mode change reloads the assessments without forcing.
			loadData(false);
		}catch (Exception ex)
		{
			ExceptionHelper.HandleException(ex);
		}

	}

	@Override
	public void refreshFragment() {
		// When users are already loaded, isForceLoad stays true until a later user load consumes
		// it. An empty but non-null user list takes the data-only path here, whereas onStart would
		// reload the users.
		isForceLoad = true;
		if(userList == null)
		{
			loadUser(true);
		}
		else
		{
			loadData(true);
		}

	}

}
