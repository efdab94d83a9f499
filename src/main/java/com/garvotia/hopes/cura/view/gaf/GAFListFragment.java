/*
 * Loads and lists one resident's GAF assessments. Each load is a chain: loadUsers fetches the
 * branch users (request 106) and parses them into userList and userModelList. loadData then
 * requests the GAF data (request 706), whose JSON reply fills data, is shown by bindData and is
 * saved to the cache. userModelList supplies each row's reviewer name, and userList with
 * data.GAFDescriptionList is handed to the entry form. The static isRefresh flag is cleared by
 * refreshFragment and by every successful 706 reply, and onResume reloads while it is set.
 */
package com.garvotia.hopes.cura.view.gaf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.ConvertUserToUserModel;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMGAF;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;

/**
 * Lists a resident's GAF assessments. The branch users load first (for the next reviewer's name),
 * then the assessments. Add opens the draft when there is one, else a new entry; a row opens that
 * assessment. A save elsewhere (the entry or its care plan) sets isRefresh so the list reloads
 * when it shows again.
 */
public class GAFListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "GAFListFragment";
    /**
     * Because the flag is static, it is shared by every instance, so code outside this fragment
     * can request a reload before the list shows again.
     */
    public static boolean isRefresh;

    PatientProfile theResident;
    ListView lvData;
    Button btnAdd;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    /**
     * This stays null until the first successful 706 reply, and the Add button does nothing before
     * that.
     */
    SDMGAF.SDMGAFDC data;

    /**
     * The resident travels in the arguments Bundle, which Android restores with the fragment, so
     * onCreate can read it back after recreation.
     */
    public static GAFListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        GAFListFragment fragment = new GAFListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gaf_list, container, false);
        lvData = view.findViewById(R.id.lvData);
        btnAdd = view.findViewById(R.id.btnAdd);
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF"), true);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked again at tap time, and the denied alert is shown instead
                // of opening a form.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_GAF")) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    return;
                }
                if (data == null) return;
                // When drafts exist, Add opens the first draft (index 0) for editing instead of
                // starting a new entry.
                if (data.GAFDraftList != null && data.GAFDraftList.size() > 0)
                    showEntry(data.GAFDraftList.get(0));
                else
                    addEntry(new GAFEntryFragment().newInstance(theResident, data.GAFDescriptionList, userList));
            }
        });
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes GAFScaleList directly, which matches bindData adding one
                // row per item in list order. Rows exist only after data is set, so data is not
                // null here.
                showEntry(data.GAFScaleList.get(position));
            }
        });
        // Every new view starts a load with forceLoad true, and that flag is passed on to both the
        // users request and the GAF request.
        loadUsers(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload starts here only while the static flag is still set, for example after
        // returning from a save.
        if (isRefresh) refreshFragment();
    }

    void showEntry(SDMGAF.GAFScaleList item) {
        // The chosen row's fields are copied into a save model for the entry form, and fields not
        // copied keep SDMGAFSave's defaults.
        SDMGAF.SDMGAFSave editData = new SDMGAF.SDMGAFSave(getLifecycleActivity());
        editData.residentRefNo = theResident.getPatientReferenceNo();
        editData.GAFCode = item.GAFCode;
        editData.DateOfAssessment = item.DateOfAssessment;
        editData.NextReviewDate = item.NextReviewDate;
        editData.NextReviewBy = item.NextReviewBy;
        editData.ActiveStatus = item.ActiveStatus;
        editData.UpdatedBy = item.UpdatedBy;
        editData.UpdatedDate = item.UpdatedDate;
        editData.IsCarePlan = item.IsCarePlan;
        addEntry(new GAFEntryFragment().newInstance(theResident, editData, data.GAFDescriptionList, userList));
    }

    void addEntry(GAFEntryFragment fragment) {
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, GAFEntryFragment.TAG);
    }

    void loadUsers(final boolean forceLoad) {
        // The indicator shown here is hidden only by the 706 reply or by an error callback, so
        // every branch of the chain must reach one of them.
        showProgressIndicator();
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus response, SoapObject result, SoapPrimitive primitive, String xml, int requestCode) {
                // Replies can arrive after the fragment is detached, and other request codes are
                // not meant for this chain, so both are dropped.
                if (!isAdded() || requestCode != 106) return;
                // Without a SOAP result, parsing is skipped but the GAF data still loads; reviewer
                // names then come out as "" unless an earlier load filled the lists.
                if (result != null)
                    new ParserGetUserListRecord(result, requestCode, this).execute();
                else
                    loadData(forceLoad);
            }

            @Override
            public void onParse(int requestCode, Response parsed) {
                if (!isAdded() || requestCode != 106) return;
                // A null parse keeps the previous user lists instead of clearing them.
                if (parsed != null) {
                    userList = ((ResponseGetUserListRecord) parsed).getListUsers();
                    userModelList = ConvertUserToUserModel.convertToUsers(userList);
                }
                // The GAF request goes out whether or not users were parsed, so the chain does not
                // stop at this step.
                loadData(forceLoad);
            }

            @Override
            public void onError(int requestCode, MobiException ex) {
                // A users error only hides the indicator, so the GAF data is not requested and the
                // list keeps what it showed before.
                if (isAdded()) hideProgressIndicator();
            }
        }, forceLoad);
    }

    void loadData(boolean forceLoad) {
        SDMGAF.SDMGAFGet request = new SDMGAF.SDMGAFGet(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        // Request code 706 must match the check in onJSONResponse, or the reply is ignored.
        JSONWebService.doGetGAF(706, this, request, forceLoad);
    }

    void bindData() {
        ArrayList<String> rows = new ArrayList<>();
        // A null GAFScaleList gives an empty adapter. A row reads: assessment date, "    GAF code:
        // 45    Next review: ", the review date, a space and the reviewer's name.
        if (data.GAFScaleList != null)
            for (SDMGAF.GAFScaleList item : data.GAFScaleList)
                rows.add(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment) + "    GAF code: " + item.GAFCode
                        + "    Next review: " + CommonUtils.convertServertoClientDateStr(item.NextReviewDate) + " " + getUserName(item.NextReviewBy));
        lvData.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
    }

    /**
     * This is a linear search by UserID; no list or no match gives "".
     */
    String getUserName(int userID) {
        if (userModelList != null)
            for (UserModel user : userModelList)
                if (user.UserID == userID) return CommonFunctions.convertToString(user.UserDisplayName);
        return "";
    }

    @Override
    public void refreshFragment() {
        // The flag is cleared before the reload so that an onResume during the load does not start
        // a second one.
        isRefresh = false;
        loadUsers(true);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();
        // On failure, data and the shown rows keep their previous contents.
        if (status == null || !status.isSuccess() || requestCode != 706) return;
        SDMGAF.SDMGAFGet.ParserGetTemplate result = new Gson().fromJson(json, SDMGAF.SDMGAFGet.ParserGetTemplate.class);
        if (result == null || result.Result == null) return;
        data = result.Result;
        isRefresh = false;
        bindData();
        // The raw reply is cached only after it has parsed to a non-null Result and been bound.
        WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, theResident, "0", false);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // On error, only the indicator is hidden; data and the list stay as they were.
        if (isAdded()) hideProgressIndicator();
    }
}
