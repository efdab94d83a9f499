/*
 * Lists a resident's mental capacity assessment records and opens panels to add or edit one or to
 * view their history. On start it fetches the branch's users through a SOAP call with request code
 * 106 and turns each parsed user into a UserModel. It then requests the assessment list, whose
 * JSON reply with request code 518 is parsed with Gson and bound to the list view along with those
 * user models. The user list and the assessment list are shared state: the item click, Add and
 * History actions check them first and reload users or data when they are missing. The resident
 * comes from the arguments written by newInstance.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMCA;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MCAListFragment extends MobiFragment implements CSpinner.CSpinnerListener , JSONWebServiceInterface ,
        View.OnClickListener{

    public static String TAG = "MCAListFragment";

    /**
     * Resident whose records are listed; read in onCreate and used by loadData and
     * generateSaveForm.
     */
    PatientProfile theResident;

    /**
     * Stores the resident under "THE_RESIDENT", the same key onCreate reads, so the fragment
     * survives recreation with its resident.
     */
    public static MCAListFragment newInstance(PatientProfile theResident){

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT" , theResident);
        MCAListFragment frag = new MCAListFragment();
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built by newInstance; without arguments
        // getArguments() is null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    /**
     * Required by CSpinnerListener, but no spinner activation is handled here.
     */
    @Override
    public void onCSpinnerActivated(CSpinner theCSpinner) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mca_list, container, false);
        initView(rootView);
        // Runs after initView because it needs btnAdd to be assigned.
        handlePermission();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // userModels starts empty, so the first start loads users and the parse step then calls
        // loadData; later starts reuse the cached users and only reload assessments.
        if(userModels == null || userModels.size() <= 0) {
            loadUser();
        }else {
            loadData(true);
        }
    }

    private void loadUser(){
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(),new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive PrimitiveResult, String RequestTag, int RequestCode) {
                // Replies can arrive after the fragment is detached, when getContext() and the
                // views are no longer usable, so they are dropped.
                if(!isAdded()) return;
                // Only the 106 reply is parsed; passing this listener to the parser routes the
                // parsed result back to onParse below.
                if(RequestCode == 106) {
                    if (status != null && response != null) {
                        ParserGetUserListRecord theParser = new ParserGetUserListRecord(response, RequestCode, this);
                        theParser.execute();
                    }
                }
            }

            @Override
            public void onParse(int RequestCode, Response parsedResponse) {
                if(!isAdded()) return;
                // Hides any indicator shown by the callers that reload users, such as the item
                // click and the Add and History actions.
                hideProgressIndicator();
                if(106 == RequestCode) {
                    if (parsedResponse != null) {
                        ResponseGetUserListRecord theResponseClass = (ResponseGetUserListRecord) parsedResponse;
                        if (theResponseClass != null) {
                            userList = theResponseClass.getListUsers();
                            // A null user list leaves the earlier models untouched and skips
                            // loadData, so the assessment list is not refreshed on this path.
                            if (userList == null ) {
                                return;
                            }
                            // Cleared before rebuilding so that repeated loads do not add the same
                            // users twice.
                            userModels.clear();
                            for (Iterator<User> userListIterator = userList.iterator(); userListIterator.hasNext(); ) {
                                User usr = userListIterator.next();
                                UserModel um = new UserModel();

                                HashMap<String, String> userMap = usr.getMapUser();
                                String userDisplayName = CommonFunctions.convertToString(userMap.get("UserDisplayName"));
                                int userID = CommonFunctions.getIntValue(userMap.get("UserID"));
                                String userPhotoURL = CommonFunctions.convertToString(userMap.get("ImageAccessURL"));
                                String isInNextShift = CommonFunctions.convertToString(userMap.get("IsInNextShift"));
                                String isInGroup = CommonFunctions.convertToString(userMap.get("IsInGroup"));
                                // Read without conversion, so it is null when the map has no
                                // "UserName" key.
                                String username = (userMap.get("UserName"));

                                um.UserID = userID;
                                um.UserDisplayName = userDisplayName;
                                um.UserPhotoURL = userPhotoURL;
                                um.IsInNextShift = isInNextShift;
                                um.IsInGroup = isInGroup;
                                um.Username = username;
                                userModels.add(um);
                            }
                            // Assessments load only after the models are filled, so the adapter
                            // built in onJSONResponse gets the full user list.
                            loadData(true);

                        }
                    }
                }
            }

            @Override
            public void onError(int RequestCode, MobiException theError) {
                if(!isAdded()) return;
                hideProgressIndicator();
                // A toast is shown only when the error carries a message; otherwise the failure is
                // silent.
                if(theError != null && theError.getMessage() != null) {
                    Toast.makeText(getContext(), theError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } , false);
    }

    /**
     * The reply comes back to onJSONResponse because this fragment is passed as the listener.
     */
    public void loadData(boolean isPullToRefresh){
        showProgressIndicator();
        new WSHMCA().loadMCAGetData(getLifecycleActivity() , this ,  isPullToRefresh , theResident);
    }

    /**
     * Filled from the 518 reply; its positions match the list rows, which the item click relies
     * on.
     */
    ArrayList<SDMMCA.MentalCapacityFormDetails> MentalCapacityFormDetails;

    ListView lvData;

    Button btnHistory , btnAdd;
    void initView(View rootView){
        lvData = (ListView) rootView.findViewById(R.id.lvData);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Editing needs the user list; when it is empty the users are reloaded instead and
                // the user must tap the row again.
                if(userList != null && userList.size() > 0) {
                    MCASaveFragment add = new MCASaveFragment();
                    // newInstance is called on a spare instance and its returned fragment is the
                    // one shown, prefilled from the tapped record.
                    MCASaveFragment addFragment = add.newInstance(theResident , generateSaveForm(MentalCapacityFormDetails.get(position)) ,userList);
                    AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame , addFragment, true , MCASaveFragment.TAG); //Add open panel
                }else{
                    showProgressIndicator();
                    loadUser();
                }
            }
        });

        btnHistory.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    void handlePermission(){
        // The Add button is enabled or disabled by the add permission for the MCA form key.
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM") , true);
    }

    void refreshFragment(){
        showProgressIndicator();
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                // The permission is checked again at click time, so a click still gets the denial
                // alert rather than opening the form.
                if( !PermissionHelper.ResidentMenuCanAdd("TABL_R_MCA_FORM") ){
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }

                showEntryFragment();
                break;
            case R.id.btnHistory:
                showHistory();
                break;
        }
    }
    void showHistory() {
        // With no assessments loaded yet, tapping History only reloads them; a later tap shows the
        // history.
        if(MentalCapacityFormDetails == null) {
            refreshFragment();
        }else{
            if(userModels == null) {
                showProgressIndicator();
                loadUser();
            }else {
                MCAHistoryFragment historyList = new MCAHistoryFragment();
                // The history fragment is shown as a dialog through show(FragmentManager, tag),
                // with the current records and user models.
                historyList.newInstance(theResident, MentalCapacityFormDetails, userModels).show(getLifecycleActivity().getSupportFragmentManager(), MCAHistoryFragment.TAG);
            }
        }
    }
    void showEntryFragment() {

        // Like the item click, a new entry needs the user list; without it the users are reloaded
        // and the tap must be repeated.
        if(userList != null && userList.size() > 0) {
            MCASaveFragment add = new MCASaveFragment();
            MCASaveFragment addFragment = add.newInstance(theResident , userList);
            AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame , addFragment, true , MCASaveFragment.TAG); //Add open panel
        }else{
            showProgressIndicator();
            loadUser();
        }
    }



    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonString, int RequestCode) {
        if(!isAdded()) return;
        // The indicator is hidden for every reply, whether it succeeds or fails.
        hideProgressIndicator();
        if(status!= null && status.isSuccess()) {

            // 518 is the code of the assessment-list request sent by loadData.
            if (518 == RequestCode) {
                SDMMCA.SDMMCAGet.ParserGetTemplate theParsedClass = new Gson().fromJson(jsonString, SDMMCA.SDMMCAGet.ParserGetTemplate.class);
                // Gson returns null for a null string, so the parsed-class check also covers an
                // empty reply; a reply without Result keeps the previous list on screen.
                if(jsonString != null && theParsedClass != null && theParsedClass.Result != null && (theParsedClass.Status.isSuccess())) {

                    MentalCapacityFormDetails = theParsedClass.Result.MentalCapacityAssessmentList;

                    // A new adapter is built on each load, so the rows always reflect the latest
                    // records and user models.
                    MCAAdapter mAdapter = new MCAAdapter(getContext() , MentalCapacityFormDetails , userModels);
                    lvData.setAdapter(mAdapter);
                }
            }
        }
    }

    /**
     * Unused, since the JSON is parsed directly in onJSONResponse.
     */
    @Override
    public void onJSONParse(int RequestCode, Response parsedResponse) {
    }
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int RequestCode, MobiException theError) {
        // Errors only hide the indicator; no message is shown to the user.
        if(!isAdded()) return;
        hideProgressIndicator();
    }

    /**
     * Starts as an empty list rather than null, which is what onStart's size check tests on first
     * start.
     */
    ArrayList<UserModel> userModels = new ArrayList<>();
    /**
     * Raw users from the 106 reply; null until the first successful parse, and passed on to the
     * save panel.
     */
    ArrayList<User> userList;

    /**
     * Copies a listed record into a save request tied to the resident's reference number, so the
     * save panel opens with that assessment's answers, dates, assessor and reviewer filled in.
     */
    public SDMMCA.SDMMCASave generateSaveForm(SDMMCA.MentalCapacityFormDetails details) {
        SDMMCA.SDMMCASave post = new SDMMCA.SDMMCASave(getLifecycleActivity());

        post.residentRefNo = theResident.getPatientReferenceNo();

        post.DateOfAssessment = details.DateOfAssessment;
        post.DateOfAssessment = details.DateOfAssessment;
        post.HasImpairment = details.HasImpairment;
        post.IsWashing = details.IsWashing;
        post.IsFeeding = details.IsFeeding;
        post.IsChanging = details.IsChanging;
        post.IsDressing = details.IsDressing;
        post.Other = details.Other;
        post.DecisionDetail = details.DecisionDetail;

        post.IsUnderstandDecision = details.IsUnderstandDecision;
        post.IsRetainInfo = details.IsRetainInfo;
        post.IsDiscussDecision = details.IsDiscussDecision;
        post.IsCommunicate = details.IsCommunicate;

        post.HasCapacity = details.HasCapacity;
        post.Detail = details.Detail;
        post.ReviewDate = details.ReviewDate;
        post.NameOfAssessor = details.NameOfAssessor;
        post.ReviewByUserID = details.ReviewByUserID;
        post.AssessorUsername = details.AssessorUsername;
        post.ContactDetail = details.ContactDetail;
        return post;
    }

}
