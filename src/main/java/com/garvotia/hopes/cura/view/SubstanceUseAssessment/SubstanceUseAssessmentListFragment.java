/*
 * Lists one resident's substance use assessments and opens the entry and history screens from
 * them. Loading runs as a chain: loadUserData asks for the branch users over SOAP, and onResponse
 * hands the reply to a parser. onParse turns the parsed users into UserModel entries and then
 * calls loadData, whose JSON reply in onJSONResponse fills the assessment, draft and range lists
 * and binds the adapter. Assessments are fetched only after the users arrive, because the adapter
 * and the entry screens need those user lists. The add button, history button and row clicks all
 * rely on the fields this chain fills, and add and history start a reload when their list is still
 * null.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSubstanceUseAssessment;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SubstanceUseAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface , IGeneralInfaces.iRefreshFragment
{
    public static String TAG = SubstanceUseAssessmentListFragment.class.getSimpleName();
    PatientProfile theResident;

    /**
     * Each of these is set only by onJSONResponse and stays null until the first successful load.
     * addListener and showHistory treat null as the sign to reload.
     */
    public ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> arrData, draftListData;
    public ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> rangeList;

    ListView lvData;
    Button btnAdd, btnHistory;
    /**
     * It is called on an instance, as the activity does, but it builds and returns a new fragment.
     * The resident goes into that fragment's arguments, which the framework keeps across
     * recreation.
     */
    public SubstanceUseAssessmentListFragment newInstance(PatientProfile resident)
    {
        SubstanceUseAssessmentListFragment f = new SubstanceUseAssessmentListFragment();

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT",resident);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_substance_use_assessment_list_fragment, container, false);

        lvData = (ListView)view.findViewById(R.id.lvData);

        btnAdd = (Button)view.findViewById(R.id.btnAdd);
        btnHistory = (Button)view.findViewById(R.id.btnHistory);
        btnAdd.setOnClickListener(listener);
        btnHistory.setOnClickListener(listener);

        lvData.setOnItemClickListener(listenerItemClicked);

        // The buttons must be found before this call, because it sets btnAdd's enabled state from
        // the add permission for this resident menu.
        handlePermission();

        // Starts the user-then-assessment load chain. onStart calls loadUserData as well, so the
        // first display requests users from both places.
        loadUserData();
        return view;
    }

    void handlePermission()
    {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"), true);
    }

    @Override
    public void onStart() {
        super.onStart();

        loadUserData();
    }

    void loadData(boolean forceRefresh)
    {
        showProgressIndicator();
        // forceRefresh is passed on to the helper, and the reply is handled in onJSONResponse.
        WSHSubstanceUseAssessment.getInstance().loadSubstanceUseAssessmentGetData(getLifecycleActivity(), this, forceRefresh, theResident);
    }

    @Override
    public void refreshFragment() {
        // Restarts the whole chain from the users, not just the assessments, so the user lists are
        // rebuilt too.
        showProgressIndicator();
        loadUserData();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                case R.id.btnAdd:
                    // The permission is checked again at click time, not only through the enabled
                    // state set in handlePermission.
                    if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"))
                    {
                        CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                        break;
                    }
                    addListener();
                    break;
                case R.id.btnHistory:
                    showHistory();
                    break;
            }
        }
    };
    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position indexes arrData directly. This matches because bindData builds the
            // adapter from that same list.
            editClicked(arrData.get(i));
        }
    };

    void addListener()
    {
        // A null draft list means no load has succeeded yet. This starts one and returns, so the
        // user must tap Add again once it completes.
        if(draftListData == null){
            loadData(true);
            return;
        }

        // With no drafts the entry screen gets null rather than an empty list; otherwise it gets
        // the drafts. Neither branch passes an assessment to edit.
        if(draftListData.size()==0)
        {
            SubstanceUseEntryFragment addFragment = SubstanceUseEntryFragment.newInstance(theResident,userList, null,null, rangeList);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, addFragment, true, SubstanceUseEntryFragment.TAG);
        }
        else{
            SubstanceUseEntryFragment addFragment = SubstanceUseEntryFragment.newInstance(theResident,userList, null,draftListData, rangeList);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, addFragment, true, SubstanceUseEntryFragment.TAG);
        }
    }

    void showHistory(){
        // The history needs assessments, so without them a full reload starts instead of the
        // dialog.
        if(arrData == null)
        {
            refreshFragment();
        }
        else
        {
            // The history dialog gets userModelList, the converted users, while the entry
            // fragments get the raw userList.
            new SubstanceUseHistoryDialogFragment().newInstance(theResident,arrData, userModelList)
                    .show(getLifecycleActivity().getSupportFragmentManager(), SubstanceUseHistoryDialogFragment.TAG);
        }
    }
    public void editClicked(SDMSubstanceUseAssessment.DataContractAssessmentList item)
    {
        // Editing passes the clicked assessment and no drafts, the reverse of the add path.
        SubstanceUseEntryFragment addFragment = SubstanceUseEntryFragment.newInstance(theResident,userList, item,null, rangeList);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, addFragment, true, SubstanceUseEntryFragment.TAG);
    }

    public void bindData() {

        // A null result sets no adapter, so whatever adapter was set before stays on screen.
        if(arrData != null)
        {
            SubstanceUseAssessmentAdapter adapter = new SubstanceUseAssessmentAdapter(getLifecycleActivity(), arrData, userModelList);
            lvData.setAdapter(adapter);
        }
    }
    @Override
    protected void handleNetworkModeChanged()
    {
        try
        {
            super.handleNetworkModeChanged();
            // Reloads the assessments with forceRefresh false, unlike the true passed from onParse
            // and addListener. Exceptions from the base handling or the load go to ExceptionHelper
            // rather than being thrown.
            loadData(false);
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }


    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode)
    {
        // Replies can arrive after the fragment is detached, and returning early avoids touching
        // the activity or views then.
        if (isAdded() == false) { return; }
        hideProgressIndicator();
        if (status != null && status.isSuccess())
        {
            switch (requestCode)
            {
                // Only request code 338 is handled. Other codes are ignored once the progress
                // indicator is hidden.
                case 338:
                    SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet.ParserGetTemplate resultGetTemplate = (new Gson()).fromJson(response, SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet.ParserGetTemplate.class);
                    // The three lists are replaced together, and the reply is cached, only when
                    // Gson produced a result with a non-null Result. Otherwise the previous lists
                    // stay as they were.
                    if (response != null && resultGetTemplate!=null && resultGetTemplate.Result!=null)
                    {
                        arrData = resultGetTemplate.Result.SubstanceUseAssesmentList;
                        draftListData = resultGetTemplate.Result.SubstanceUseAssesmentDraftList;
                        rangeList = resultGetTemplate.Result.RangeList;

                        bindData();
                        WebServiceCacheSaveHelper.save_JSON(status, response, requestCode, theResident, "0", false);
                    }
                    break;


                default:
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
        // A failure only hides the progress indicator. The lists keep whatever the last successful
        // load set.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }



    /**
     * Built in onParse from userList and given to the list adapter and the history dialog.
     */
    ArrayList<UserModel> userModelList;

    /**
     * Raw users from the last parse, passed to the entry fragments.
     */
    ArrayList<User> userList;
    void loadUserData()
    {
        showProgressIndicator();
        // The reply goes to onResponse and, through the parser, to onParse.
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this,true);
    }
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String requestXML, int requestCode) {

        if (isAdded() == false) return;

        // Only the user-list reply that has both a status and a SOAP object is parsed. The parser
        // is given this fragment, and onParse handles the same request code.
        if (requestCode == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST && responseStatus != null) {
            if(soapObject!=null)
                new ParserGetUserListRecord(soapObject, requestCode, this).execute();
        }
    }

    @Override
    public void onError(int requestCode, MobiException mobiException) {
        if (isAdded() == false) return;
        hideProgressIndicator();
    }

    @Override
    public void onParse(int requestCode, Response response)
    {
        if (isAdded() == false) { return; }

        switch (requestCode)
        {
            case WSHLoadBranchUsers.REQUEST_CODE_USER_LIST:
                // Any early return in this branch leaves the assessments unloaded, since loadData
                // is called only at its end.
                if(response!=null){
                    ResponseGetUserListRecord user = (ResponseGetUserListRecord) response;

                    if(user == null)
                    {
                        return;
                    }
                    userList = user.getListUsers();
                    if(userList == null)
                    {
                        return;
                    }
                    // A new list is built on each parse, so repeated loads don't duplicate users.
                    userModelList = new ArrayList<>();

                    UserModel uitem;
                    for(User u : userList)
                    {
                        uitem = new UserModel();
                        // Each user arrives as a string map. The display name, ID, photo URL and
                        // the two flags go through CommonFunctions converters, while UserName is
                        // taken as is and is null when the key is absent.
                        HashMap<String,String> userMap = u.getMapUser();
                        String UserDisplayName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                        int UserID = CommonFunctions.getIntValue(userMap.get("UserID"));
                        String UserPhotoURL = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                        String IsInNextShift = CommonFunctions.convertToString(userMap.get("IsInNextShift"));
                        String IsInGroup = CommonFunctions.convertToString(userMap.get("IsInGroup"));
                        String Username = userMap.get("UserName");

                        uitem.UserID = UserID;
                        uitem.UserDisplayName = UserDisplayName;
                        uitem.UserPhotoURL = UserPhotoURL;
                        uitem.IsInNextShift = IsInNextShift;
                        uitem.IsInGroup = IsInGroup;
                        uitem.Username = Username;

                        userModelList.add(uitem);
                    }
                    // Assessments are requested only now, with a forced refresh, so the adapter
                    // built in bindData has the user names it needs.
                    loadData(true);
                }
                break;
        }
    }

}
