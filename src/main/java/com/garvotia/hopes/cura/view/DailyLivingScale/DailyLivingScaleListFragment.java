/*
 * Lists a resident's daily living scale assessments and opens the screens to add, edit or review
 * them. Loading is a chain: loadUserData asks for the branch users over SOAP, onResponse hands the
 * result to ParserGetUserListRecord, and onParse builds userModelList and then calls loadData. The
 * JSON reply with mode 336 then fills arrData, draftListData and rangeList, shows the Add button
 * and binds the list. The click listeners and showHistory read those three lists and the two user
 * lists, so they only have data after the chain has completed.
 */
package com.garvotia.hopes.cura.view.DailyLivingScale;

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
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDailyLivingScale;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DailyLivingScaleListFragment extends  MobiFragment  implements JSONWebServiceInterface ,
        WebServiceInterface, IGeneralInfaces.iRefreshFragment {

    /**
     * Read back in onCreate from the "THE_RESIDENT" argument, then passed to every load, the cache
     * save and each fragment opened from here.
     */
    PatientProfile theResident;

    public static String TAG = "DailyLivingScaleListFragment";

    /**
     * Assessments from the last successful mode 336 reply; null until then, which showHistory uses
     * as its "not loaded yet" test.
     */
    public ArrayList<SDMDailyLivingScale.DataContractAssessmentList> arrData;
    /**
     * Draft assessments from the same reply; the Add listener passes them to the entry screen only
     * when the list is non-empty.
     */
    public ArrayList<SDMDailyLivingScale.DataContractAssessmentList> draftListData;
    /**
     * Score range rows from the same reply, forwarded unchanged to every entry screen opened here.
     */
    public ArrayList<SDMDailyLivingScale.DataContractDailyLivingScoreRangeList> rangeList;

    ListView lvData;
    Button btnAdd,btnHistory;
    /**
     * Raw users from the SOAP parse, handed to the entry screen; replaced on each successful user
     * load.
     */
    ArrayList<User> userList;
    /**
     * Flattened copy of userList built in onParse; it stays null if the user load fails, and the
     * adapter and history dialog then receive null.
     */
    ArrayList<UserModel> userModelList;


    /**
     * Packs the resident under "THE_RESIDENT", the key onCreate reads back, and returns a new
     * fragment rather than configuring the one it is called on.
     */
    public DailyLivingScaleListFragment newInstance(PatientProfile theResident)
    {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT",theResident);

        DailyLivingScaleListFragment fragment = new DailyLivingScaleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments set as in newInstance; without them getArguments() returns null and
        // this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_iadl_list_fragment, container, false);


        lvData = (ListView) rootView.findViewById(R.id.lvData);

        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);

        btnAdd.setOnClickListener(listenerAdd);
        btnHistory.setOnClickListener(listenerHistory);
        lvData.setOnItemClickListener(listenerItemClicked);

        // Add stays hidden until onJSONResponse makes it visible, so no entry screen can open
        // before rangeList and draftListData are filled.
        btnAdd.setVisibility(View.INVISIBLE);

        // Sets only whether Add is enabled; whether it is visible is handled separately by the
        // load chain.
        handlePermission();
        loadUserData();
        return rootView;
    }

    void handlePermission()
    {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE"),
                true);
    }


    @Override
    public void onStart() {
        super.onStart();

        // onStart runs after onCreateView, so whenever the fragment becomes visible the full
        // users-then-assessments chain starts again.
        loadUserData();
    }

    /**
     * isFromServer is true when reached through the user-load chain and false after a network mode
     * change; the reply arrives in onJSONResponse.
     */
    void loadData(boolean isFromServer)
    {
        showProgressIndicator();

        WSHDailyLivingScale.getInstance().loadDailyLivingScaleGetData(getLifecycleActivity(), this, isFromServer, theResident);
    }

    /**
     * Called through the refresh interface; it reloads users first, and onParse or onError then
     * reloads the assessments.
     */
    @Override
    public void refreshFragment() {

        showProgressIndicator();

        loadUserData();
    }


    public void bindData()
    {

        // With null or empty arrData the adapter is removed, so the list shows no rows.
        if(arrData!=null && arrData.size()>0) {

            // The adapter also takes userModelList, which may still be null if the user load
            // failed.
            DailyLivingListAdapter adapter = new DailyLivingListAdapter(getLifecycleActivity(), arrData, userModelList);
            lvData.setAdapter(adapter);
        }
        else {
            lvData.setAdapter(null);
        }

    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Permission is checked again at click time and a denial alert is shown instead of
            // opening the entry screen.
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE") == false ) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            }

            // An empty draft list is passed as null; otherwise the drafts go through. In both
            // cases the record argument is null, which is how a new entry is opened, unlike
            // editClicked.
            if(draftListData.size() == 0) {

                DailyLivingScaleEntryFragment fragment = DailyLivingScaleEntryFragment.newInstance(theResident, userList, null, null,rangeList);
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DailyLivingScaleEntryFragment.TAG);

            }

            else {

                DailyLivingScaleEntryFragment fragment = DailyLivingScaleEntryFragment.newInstance(theResident, userList, null, draftListData,rangeList);
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DailyLivingScaleEntryFragment.TAG);
            }
        }
    };

    @Override
    protected void handleNetworkModeChanged() {
        try {

            super.handleNetworkModeChanged();

            loadData(false);

        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }

    }

    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override

        public void onClick(View v) {


            showHistory();

        }
    };

    void showHistory()
    {


        // Before the first assessment reply there is nothing to show, so a refresh is started
        // instead and no dialog opens on this click.
        if(arrData == null)
        {
            refreshFragment();
        }
        else {
            // Display text must be filled in before the dialog reads the records.
            assignValues();

            // The factory is called on a throwaway instance, and the fragment it returns is the
            // one shown.
            DailyLivingHistoryDialogFragment fragment = new DailyLivingHistoryDialogFragment().newInstance(theResident, arrData, userModelList);
            fragment.show(getLifecycleActivity().getSupportFragmentManager(), DailyLivingHistoryDialogFragment.TAG);
        }
    }

    /**
     * For each record, each numeric answer code is turned into its localized label: code n selects
     * resource Answer(n+1). Telephone, shopping and food preparation accept 0 to 3, housekeeping
     * and transport 0 to 4, and laundry, own medication and finances 0 to 2; any other code gives
     * "". Example: ShoppingAnswer 2 selects label_shoppingAnswer3. The records in arrData are
     * changed in place, so list rows built from them see the same text. getString needs the
     * fragment attached to a context.
     */
    void assignValues() {

        for(int i=0;i<arrData.size();i++) {


            if (arrData.get(i).UseTelephoneAnswer == 0) {
                arrData.get(i).UseTelephoneQuesion = getString(R.string.label_telephoneAnswer1);
            } else if (arrData.get(i).UseTelephoneAnswer == 1) {
                arrData.get(i).UseTelephoneQuesion = getString(R.string.label_telephoneAnswer2);
            } else if (arrData.get(i).UseTelephoneAnswer == 2) {
                arrData.get(i).UseTelephoneQuesion = getString(R.string.label_telephoneAnswer3);
            } else if (arrData.get(i).UseTelephoneAnswer == 3) {
                arrData.get(i).UseTelephoneQuesion = getString(R.string.label_telephoneAnswer4);
            }
            else
            {
                arrData.get(i).UseTelephoneQuesion = "";
            }



            if (arrData.get(i).ShoppingAnswer == 0) {
                arrData.get(i).ShoppingQuestion = getString(R.string.label_shoppingAnswer1);
            } else if (arrData.get(i).ShoppingAnswer == 1) {
                arrData.get(i).ShoppingQuestion = getString(R.string.label_shoppingAnswer2);
            } else if (arrData.get(i).ShoppingAnswer == 2) {
                arrData.get(i).ShoppingQuestion = getString(R.string.label_shoppingAnswer3);
            } else if (arrData.get(i).ShoppingAnswer == 3) {
                arrData.get(i).ShoppingQuestion = getString(R.string.label_shoppingAnswer4);
            }
            else
            {
                arrData.get(i).ShoppingQuestion = "";
            }



            if (arrData.get(i).FoodPreparationAnswer == 0) {
                arrData.get(i).FoodPreparationQuestion = getString(R.string.label_foodPreparationAnswer1);
            } else if (arrData.get(i).FoodPreparationAnswer == 1) {
                arrData.get(i).FoodPreparationQuestion = getString(R.string.label_foodPreparationAnswer2);
            } else if (arrData.get(i).FoodPreparationAnswer == 2) {
                arrData.get(i).FoodPreparationQuestion = getString(R.string.label_foodPreparationAnswer3);
            } else if (arrData.get(i).FoodPreparationAnswer == 3) {
                arrData.get(i).FoodPreparationQuestion = getString(R.string.label_foodPreparationAnswer4);
            }
            else
            {
                arrData.get(i).FoodPreparationQuestion = "";
            }



            if (arrData.get(i).HouseKeepingAnswer == 0) {
                arrData.get(i).HouseKeepingQuesion = getString(R.string.label_housekeepingAnswer1);
            } else if (arrData.get(i).HouseKeepingAnswer == 1) {
                arrData.get(i).HouseKeepingQuesion = getString(R.string.label_housekeepingAnswer2);
            } else if (arrData.get(i).HouseKeepingAnswer == 2) {
                arrData.get(i).HouseKeepingQuesion = getString(R.string.label_housekeepingAnswer3);
            } else if (arrData.get(i).HouseKeepingAnswer == 3) {
                arrData.get(i).HouseKeepingQuesion = getString(R.string.label_housekeepingAnswer4);
            } else if (arrData.get(i).HouseKeepingAnswer == 4) {
                arrData.get(i).HouseKeepingQuesion = getString(R.string.label_housekeepingAnswer5);
            }

            else
            {
                arrData.get(i).HouseKeepingQuesion = "";
            }






            if (arrData.get(i).LaundryAnswer == 0) {
                arrData.get(i).LaundrQuesion = getString(R.string.label_LaundryAnswer1);
            } else if (arrData.get(i).LaundryAnswer == 1) {
                arrData.get(i).LaundrQuesion = getString(R.string.label_LaundryAnswer2);
            } else if (arrData.get(i).LaundryAnswer == 2) {
                arrData.get(i).LaundrQuesion = getString(R.string.label_LaundryAnswer3);
            }
            else
            {
                arrData.get(i).LaundrQuesion = "";
            }






            if (arrData.get(i).ModeOfTransportationAnswer == 0) {
                arrData.get(i).ModeOfTransportationQuestion = getString(R.string.label_modeOfTransportationAnswer1);
            } else if (arrData.get(i).ModeOfTransportationAnswer == 1) {
                arrData.get(i).ModeOfTransportationQuestion = getString(R.string.label_modeOfTransportationAnswer2);
            } else if (arrData.get(i).ModeOfTransportationAnswer == 2) {
                arrData.get(i).ModeOfTransportationQuestion = getString(R.string.label_modeOfTransportationAnswer3);
            } else if (arrData.get(i).ModeOfTransportationAnswer == 3) {
                arrData.get(i).ModeOfTransportationQuestion = getString(R.string.label_modeOfTransportationAnswer4);
            } else if (arrData.get(i).ModeOfTransportationAnswer == 4) {
                arrData.get(i).ModeOfTransportationQuestion = getString(R.string.label_modeOfTransportationAnswer5);
            }
            else
            {
                arrData.get(i).ModeOfTransportationQuestion = "";
            }






            if (arrData.get(i).OwnMedicationAnswer == 0) {
                arrData.get(i).OwnMedicationQuestion = getString(R.string.label_ownMedicationsAnswer1);
            } else if (arrData.get(i).OwnMedicationAnswer == 1) {
                arrData.get(i).OwnMedicationQuestion = getString(R.string.label_ownMedicationsAnswer2);
            } else if (arrData.get(i).OwnMedicationAnswer == 2) {
                arrData.get(i).OwnMedicationQuestion = getString(R.string.label_ownMedicationsAnswer3);
            }
            else
            {
                arrData.get(i).OwnMedicationQuestion = "";
            }


            if (arrData.get(i).HandleFinancesAnswer == 0) {
                arrData.get(i).HandleFinancesQuesion = getString(R.string.label_handleFinancesAnswer1);
            } else if (arrData.get(i).HandleFinancesAnswer == 1) {
                arrData.get(i).HandleFinancesQuesion = getString(R.string.label_handleFinancesAnswer2);
            } else if (arrData.get(i).HandleFinancesAnswer == 2) {
                arrData.get(i).HandleFinancesQuesion = getString(R.string.label_handleFinancesAnswer3);
            }
            else
            {
                arrData.get(i).HandleFinancesQuesion = "";
            }
        }

    }

    /**
     * The position indexes arrData directly; this matches the rows because the adapter is built
     * from the same list.
     */
    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            SDMDailyLivingScale.DataContractAssessmentList theRecord = arrData.get(position);
            editClicked(theRecord);
        }
    };

    /**
     * Opens the entry screen with the chosen record and null drafts, which the entry screen
     * receives as an edit of that row.
     */
    public void editClicked(SDMDailyLivingScale.DataContractAssessmentList row)
    {
        DailyLivingScaleEntryFragment fragment = DailyLivingScaleEntryFragment.newInstance(theResident, userList, row , null,rangeList);
        AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DailyLivingScaleEntryFragment.TAG);

    }



    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int mode) {

        // Replies can arrive after the fragment is detached; the guard stops view updates and
        // getString calls on a fragment with no activity.
        if(isAdded()==false) return;

        hideProgressIndicator();

        if (responseStatus != null) {
            if(responseStatus.isSuccess())
            {
                // 336: daily living scale get request
                if(mode == 336) {


                    // The whole reply string is mapped by Gson onto the template type; the three
                    // lists below come from its Result.
                    SDMDailyLivingScale.SDMDailyLivingScaleGet.ParserGetTemplate parser = new Gson().fromJson(responseString, SDMDailyLivingScale.SDMDailyLivingScaleGet.ParserGetTemplate.class);

                    if (responseString != null && parser.Result != null) {

                        // All three lists are replaced together from one reply, so drafts and
                        // ranges always match the shown assessments.
                        arrData = parser.Result.DailyLivingScaleAssessment;
                        draftListData =  parser.Result.DraftList;
                        rangeList = parser.Result.RangeList;
                        btnAdd.setVisibility(View.VISIBLE);
                        bindData();


                        // The raw reply is cached with the resident only after it has been bound
                        // successfully.
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString, mode, theResident, "0", false);
                    }
                }
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {

        // On error only the spinner is hidden; the list, the lists held in fields and Add's
        // visibility keep their previous state.
        hideProgressIndicator();

    }

    /**
     * Start of the load chain; the reply comes back through onResponse with the user-list request
     * code.
     */
    void loadUserData() {

        showProgressIndicator();

        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus response, SoapObject _Result, SoapPrimitive result, String xmlResponse, int tag) {

        // Same detached-fragment guard as onJSONResponse, since the parse and the later loads use
        // the activity.
        if(isAdded()==false) return;

        // Only the user-list request is handled here; any other tag is ignored.
        if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == tag) {
            // With a null status or body nothing further happens: no parse and no assessment load.
            if (response != null && _Result != null) {
                // The parser is given this fragment as its listener, so its result comes back
                // through onParse or onError.
                new ParserGetUserListRecord(_Result, tag, this).execute();
            }
        }
    }

    @Override
    public void onParse(int tag, Response response) {

        if(isAdded()==false) return;

        if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == tag) {

            if (response != null) {

                ResponseGetUserListRecord res = (ResponseGetUserListRecord) response;

                if (res != null) {

                    userList = res.getListUsers();

                    // With no user list this returns before loadData, so in this path the
                    // assessments are not requested.
                    if (userList == null) {

                        return;
                    }

                    // A new list is built on each parse, so users from earlier loads do not pile
                    // up.
                    userModelList = new ArrayList<>();

                    for (User user : userList) {

                        UserModel userModel = new UserModel();


                        HashMap<String, String> mapUser = user.getMapUser();

                        // The map values are converted by CommonFunctions helpers; Username below
                        // is taken from the map without conversion.
                        String UserDisplayName = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));

                        int UserID = CommonFunctions.getIntValue(mapUser.get("UserID"));

                        String UserPhotoURL = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));

                        String IsInNextShift = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));

                        String IsInGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));

                        String Username = (mapUser.get("UserName"));

                        userModel.UserID = UserID;
                        userModel.UserDisplayName = UserDisplayName;
                        userModel.UserPhotoURL = UserPhotoURL;
                        userModel.IsInNextShift = IsInNextShift;
                        userModel.IsInGroup = IsInGroup;
                        userModel.Username = Username;

                        userModelList.add(userModel);
                    }

                    // The assessment request starts only after the user list is parsed (or has
                    // failed, see onError), because the list adapter and history dialog both take
                    // userModelList. This fixes the order: users (106), then assessments (336).
                    loadData(true);
                }
            }
        }
    }

    /**
     * The error is reported only while attached; the parse for this tag ends here instead of in
     * onParse.
     */
    @Override
    public void onError(int tag, MobiException ex) {
        if(isAdded()==false) return;
        hideProgressIndicator();
        // The failure is shown, and the assessments are still loaded, without the staff names.
        CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), ex);
        loadData(true);
    }

    @Override
    public void onJSONParse(int tag, Response response) {

    }
}
