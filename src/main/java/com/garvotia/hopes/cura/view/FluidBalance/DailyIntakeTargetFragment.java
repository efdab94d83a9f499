/*
 * Shows a resident's most recent daily fluid intake target and lets users who may add fluid
 * balance records save a new whole-number target with a chosen start time. The resident comes in
 * through newInstance's arguments and is read back in onCreate, and onCreateView wires the views
 * and starts a load. Both the load and the save go through WSHFluidBalance with this fragment as
 * the callback. onJSONResponse tells them apart by request type: a load fills the recent-target
 * fields through bindView, and a successful save reloads from the server. The calendar field holds
 * the start time shared by the picker, the text field and saveData.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyIntakeTargetFragment extends MobiFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener,JSONWebServiceInterface {
    public static final String TAG=DailyIntakeTargetFragment.class.getSimpleName();
    PatientProfile theResident;
    Button btnSave;
    EditText txtDailyIntake,txtIntakeStartTime;
    ImageView imgIntakeStartTime;
    TextView txtRecentDailyIntake,txtRecentDailyIntakeTime,txtLastUpdatedDate;
    /**
     * Filled from each successful load response; bindView reads only its first element.
     */
    ArrayList<SDMFluidBalance.DataContractPatientDailyIntakeTarget> mPatientDailyIntakeTarget;
    private final String ACTION_FROM_DATE = "ACTION_FROM_DATE";
    private final String ACTION_TO_DATE = "ACTION_TO_DATE";
    /**
     * The start time used when saving; initDate and the time picker replace it.
     */
    Calendar calendar = Calendar.getInstance();
    public static DailyIntakeTargetFragment newInstance(PatientProfile acityTemplate) {
        Bundle args = new Bundle();
        // Stored under THE_RESIDENT so onCreate can read it back, including when the framework
        // recreates the fragment from its arguments.
        args.putSerializable("THE_RESIDENT", acityTemplate);
        DailyIntakeTargetFragment fragment = new DailyIntakeTargetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_intake_target, container, false);
        txtRecentDailyIntake=(TextView)view.findViewById(R.id.txtRecentDailyIntake);
        txtRecentDailyIntakeTime=(TextView)view.findViewById(R.id.txtRecentDailyIntakeTime);
        txtDailyIntake=(EditText)view.findViewById(R.id.txtDailyIntake);
        txtIntakeStartTime=(EditText)view.findViewById(R.id.txtIntakeStartTime);
        imgIntakeStartTime=(ImageView)view.findViewById(R.id.imgIntakeStartTime);
        btnSave =(Button) view.findViewById(R.id.btnSave);

        // Permission is applied before the load, so input is locked and Save hidden while the
        // first response is pending.
        handlePermission();
        attachListener();
        initDate();
        loadData(false);
        return view;
    }

    private void handlePermission() {
        // INVISIBLE rather than GONE keeps the button's space in the layout when the user may not
        // add records.
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE")){
            txtDailyIntake.setEnabled(true);
            btnSave.setVisibility(View.VISIBLE);
        }else{
            txtDailyIntake.setEnabled(false);
            btnSave.setVisibility(View.INVISIBLE);
        }
    }

    private void initDate() {
        // Starts from the current time, shown in the user's time format.
        calendar = Calendar.getInstance();
        txtIntakeStartTime.setText(CommonUtils.getFormattedDate(calendar,CommonFunctions.getUserTimeFormat()));
    }

    /**
     * The first display passes false. Save and refresh pass true to force a server read. The
     * progress indicator is hidden in onJSONResponse or onJSONError.
     */
    private void loadData(boolean isFromServer) {
        showProgressIndicator();
        WSHFluidBalance.getInstance().loadFluidBalance(getLifecycleActivity(),this,isFromServer,this.theResident);
    }



    private void attachListener() {
        imgIntakeStartTime.setOnClickListener(onToDateClickListener);
        btnSave.setOnClickListener(btnSaveListener);
    }


    View.OnClickListener onToDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag ACTION_TO_DATE comes back in onDateTimePicker1SetAction, and the current
            // calendar is passed as the picker's starting value.
            AppUtils.showTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_TO_DATE, getString(R.string.daily_intake_start_time), calendar);
        }
    };

    /**
     * Cancelling keeps the previous start time and its text unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String actionTag) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calendarRef, String actionTag) {
        // Results for other tags are ignored. The picker's calendar replaces the field, so
        // saveData sends the chosen time.
        if (actionTag.equalsIgnoreCase(ACTION_TO_DATE)) {
            this.calendar = calendarRef;
            txtIntakeStartTime.setText(CommonUtils.getFormattedDate(calendar,CommonFunctions.getUserTimeFormat()));
        }
    }

    View.OnClickListener btnSaveListener= new View.OnClickListener(){

        @Override
        public void onClick(View v) {
           // Nothing is sent when validation fails, because isValidData has already shown the
           // reason.
           if(isValidData()){
               saveData();
           }
        }
    };

    boolean isValidData(){
        // Emptiness is checked first. saveData parses with Integer.valueOf, so text that is not a
        // whole number, such as "1.5", is rejected here as well.
        if(TextUtils.isEmpty(txtDailyIntake.getText().toString())){
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter Daily Intake Value",TAG,"OK");
            return false;
        }
        try{
            Integer.valueOf(txtDailyIntake.getText().toString());
        }catch(NumberFormatException e){
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"","Please enter a whole number for Daily Intake Value",TAG,"OK");
            return false;
        }
        return true;
    }

    void saveData(){
        // isValidData has already checked that this text parses; for example "1500" gives 1500.
        int DailyIntakeTarget=Integer.valueOf(txtDailyIntake.getText().toString());
        // The start time is converted from client to server time before it is sent.
        String DailyIntakeDate= CommonUtils.converClienttoServerTime(calendar);
        WSHFluidBalance.getInstance().saveDailyIntakeTarget(getLifecycleActivity(),this,true,theResident,DailyIntakeTarget,DailyIntakeDate);
    }

    @Override
    public void onJSONResponse(ResponseStatus result, String response, int requestType) {
        // Responses that arrive after the fragment is detached are dropped before any view or
        // activity is touched.
        if (!isAdded())
            return;
        hideProgressIndicator();
        if (result != null) {
            if(result.isSuccess()) {
                // 303: fluid balance load, 511: daily intake target save
                if (requestType == 303) {
                    Gson gson = new Gson();
                    SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate parserTemplate = gson.fromJson(response, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);
                    // A null parse or a missing Result leaves the shown values as they were.
                    if(parserTemplate!=null&&parserTemplate.Result!=null) {
                        mPatientDailyIntakeTarget = parserTemplate.Result.PatientDailyInTakeTarget;
                        bindView();
                    }
                }else if(requestType==511){
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong parserTemplate = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                    // A positive Result counts as a saved record. Any other value shows nothing
                    // and skips the reload.
                    if(parserTemplate.Result>0){
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),"Saved Successfully.");
                        // Forces a server read so the recent-target fields show the value just
                        // saved.
                        loadData(true);
                    }
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestType, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus result, int requestType, MobiException ex) {
        // Errors only hide the progress indicator; no message is shown here.
        if (!isAdded())
            return;
        hideProgressIndicator();
    }
    void bindView(){
        // A null or empty list leaves the previous text in place.
        if(mPatientDailyIntakeTarget!=null&&mPatientDailyIntakeTarget.size()>0){
            String s=mPatientDailyIntakeTarget.get(0).DailyIntakeTarget;
            // Everything from the first dot on is cut without rounding, so "1500.00" shows as
            // "1500", "1499.9" as "1499", and "1500" stays as it is. DailyIntakeTarget must be
            // non-null.
            int dotIndex=s.indexOf(".");
            String value=dotIndex>=0?s.substring(0,dotIndex):s;
            txtRecentDailyIntake.setText(value);
            txtRecentDailyIntakeTime.setText(mPatientDailyIntakeTarget.get(0).DailyIntakeTime);
        }
    }

    public void refreshMenuClicked() {
        // The same forced server read as after a save.
        loadData(true);
    }
}
