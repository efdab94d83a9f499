/*
 * Runs a screen where one patient's Braden scale answers are entered and saved. onCreateView finds
 * the views and asks WSHBradenScale to load data for the resident. The get response (code 245)
 * returns through onJSONResponse, which stores the question list and the past assessments and
 * builds the list adapter. saveData checks the form, turns each question's chosen option into JSON
 * and sends save request 246. A positive saved id sets mDataSaved and reloads online, so later
 * responses refresh the stored data without rebuilding the list.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBradenScale;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives web-service results through JSONWebServiceInterface and date-picker results through the
 * picker listener, which tells its callers apart by action name.
 */
public class BradenScaleEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener
{
    /**
     * Action name passed to the date picker and matched again in onDateTimePicker1SetAction.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    public static int BRADEN_ENTRYSCREEN_EDIT=2;

    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    /**
     * When false, saveData refuses to save and shows a message; it is also passed to the adapter.
     */
    private boolean mIsNewEntryMode;

    public static String TAG="BradenScaleEntryFragment";
    private PatientProfile theResident;
    private Calendar calSelectedAssessmentDate=null;
    ListView lv ;
    /**
     * Static, so it is shared by every instance; a load response sets it to the first returned
     * assessment unless isListItemSelected is true.
     */
    public static SDMBradenScale.DataContractAssessmentBradenScaleDetials selectedBradenScaleAssessment;
    public static SDMBradenScale.DataContractAssessmentBradenScaleDetials secondaryBradenScaleAssessment;
    /**
     * Question list from the last successful get response; saveData reads QuestionID,
     * SelectedOptionID, SelectedValue and LastBradenScaleItemID from each entry.
     */
    public ArrayList<SDMBradenScale.DataContractBradenScaleQuestionList> arrData;
    /**
     * Past assessments from the last get response; validateData checks their DateOfAssessment
     * against the chosen date.
     */
    public ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> assessmentList;

    public BradenScaleQuestionsAdapter bradenScaleQuestionsAdapter;

    /**
     * Set after a successful save so the reload that follows does not rebuild the list; reset to
     * false in onCreateView.
     */
    private boolean mDataSaved;
    Toast toast;
    /**
     * When true, a load response keeps the current static assessments instead of replacing them;
     * onDestroy sets it back to false.
     */
    public static boolean isListItemSelected = false;


    /**
     * The resident and the mode travel in the arguments bundle so onCreate can read them back.
     */
    public static BradenScaleEntryFragment newInstance(PatientProfile residentInfo, boolean pNewEntryMode)
    {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", residentInfo);
        args.putBoolean(EXTRA_NEWENTRY, pNewEntryMode);
        BradenScaleEntryFragment fragment = new BradenScaleEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance; without arguments getArguments() returns null and
        // these reads throw.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bradenscale_entry, container, false);

        lv = (ListView) rootView.findViewById(R.id.lvData_entry);
        edtAssessmentDateTime = (EditText)rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView)rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        txtviewLevelOfRisk = (TextView)rootView.findViewById(R.id.txt_Assessmentlevelofrisk);
        txtviewTotalScore = (TextView)rootView.findViewById(R.id.txt_Assessmenttotalscore);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressLayout);

        mDataSaved = false;


        // The views are looked up first because the load response binds into lv, progressLayout
        // and the score and risk text views.
        loadData(NetworkHelper.HasAppInOnlineMode);
        initData();
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);

        // With a selected assessment this sets the date to the current time again; with none, the
        // value from initData stays.
        rebindScreen();
        return rootView;
    }


    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;
    TextView txtviewLevelOfRisk;
    TextView txtviewTotalScore;
    RelativeLayout progressLayout;
    /**
     * Opens the picker on the current date; the chosen value returns through
     * onDateTimePicker1SetAction under ACTIION_ASSESSMENT_DATE.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                    ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    private void rebindScreen() {
        if(selectedBradenScaleAssessment==null) return;

        calSelectedAssessmentDate=Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Passing this fragment as the listener routes the result to onJSONResponse or onJSONError.
     */
    public void loadData(boolean pIsOnline){
        WSHBradenScale.getInstance().loadBradenScaleGetData(getLifecycleActivity(), this, pIsOnline, theResident);
    }

    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateFormat() ));
    }

    /**
     * Drops both static assessments, then rebinds so the adapter is rebuilt without them; with no
     * questions loaded nothing is rebuilt.
     */
    public void clearData(){


        selectedBradenScaleAssessment = null;
        secondaryBradenScaleAssessment = null;
        bindData();
    }

    /**
     * Builds a new adapter on every call. With an empty or null question list it does nothing and
     * the progress layout stays visible.
     */
    public void bindData() {
        if (arrData != null && arrData.size() > 0) {
            bradenScaleQuestionsAdapter = new BradenScaleQuestionsAdapter(getLifecycleActivity(), arrData, mIsNewEntryMode,
                    selectedBradenScaleAssessment, secondaryBradenScaleAssessment, txtviewTotalScore, txtviewLevelOfRisk);
            lv.setAdapter(bradenScaleQuestionsAdapter);
            progressLayout.setVisibility(View.GONE);
            // Posting lets the ListView lay out the new adapter first: it jumps to the last row,
            // then after 200 ms smooth-scrolls to the position given by lv.getPaddingTop().
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    lv.setSelection(arrData.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            lv.smoothScrollToPosition(lv.getPaddingTop());
                        }
                    }, 200);

                }
            }, 0);

        }



    }
    /**
     * Order matters: mode check, then validation, then the progress indicator, then the request.
     * For example, three answered questions become a three-element JSON array, one object per
     * question.
     */
    public void saveData(){

        if (!mIsNewEntryMode) {
            String msg = getString(R.string.message_cannoteditassessmentform);
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", msg, "", "OK", false);
            return;
        }

        if (!validateData()) {
            return;
        }
        // Hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        ArrayList<SDMBradenScale.DataContractBradenScaleSelectedItems> items = new ArrayList<SDMBradenScale.DataContractBradenScaleSelectedItems>();
        SDMBradenScale.DataContractBradenScaleQuestionList objBradenScaleQuestionList;
        for (int i = 0; i < arrData.size(); i++) {
            objBradenScaleQuestionList = arrData.get(i);
            SDMBradenScale.DataContractBradenScaleSelectedItems objSelectedItems = new SDMBradenScale.DataContractBradenScaleSelectedItems();
            objSelectedItems.QuestionID = objBradenScaleQuestionList.QuestionID;
            objSelectedItems.SelectedOptionID = objBradenScaleQuestionList.SelectedOptionID;
            objSelectedItems.SelectedScore = objBradenScaleQuestionList.SelectedValue;
            objSelectedItems.LastBradenScaleItemID = objBradenScaleQuestionList.LastBradenScaleItemID;

            items.add(objSelectedItems);
        }
        String tempScoreDetail = new Gson().toJson(items);

        SDMBradenScale.SDMAssessmentBradenScaleSave objSDM = new SDMBradenScale.SDMAssessmentBradenScaleSave(getLifecycleActivity());
        objSDM.residentRefNo = theResident.getPatientReferenceNo();
        // The date is converted to the server's form before sending.
        objSDM.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        objSDM.bradenScaleSelectedItems = tempScoreDetail;

        // 246: Braden scale save request
        JSONWebService.doSaveAssessmentBradenScale(246, this, objSDM);
    }



    @Override
    public void onDateTimePicker1SetAction(Calendar sdtAssessmentDate, String actionName) {
        // Other action names are ignored, so only this screen's picker changes the assessment
        // date.
        if(actionName.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE))
        {
            calSelectedAssessmentDate=sdtAssessmentDate;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionName) {

    }

    /**
     * An invalid date only clears the flag and shows a toast, so the later checks still run. For
     * example, an invalid date with a later assessment on file shows both the toast and the
     * dialog. The later-date and empty-score checks return false at once.
     */
    boolean validateData() {
        boolean isValid = true;

        if(!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)){
            isValid=false;
            String valueMessage = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), valueMessage);
        }

        // A loaded Braden assessment dated on a later day than the chosen date blocks the save.
        if((DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate, assessmentList, a -> a.DateOfAssessment))){
            String msgAssessmentFuture = getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(),"" , msgAssessmentFuture,"" ,"OK",false );
            return false;
        }

        // An empty total-score text is taken to mean no option has been chosen.
        if (Strings.isEmptyOrWhitespace(txtviewTotalScore.getText().toString())) {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please select option");
            return false;
        }

        return isValid;
    }
    @Override
    public void onJSONParse(int methodCode, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int requestCode) {
        // Skips the callback once the fragment is detached, because getString and
        // getLifecycleActivity need an attached host.
        if(!isAdded()) return;
        hideProgressIndicator();


        if(responseStatus!=null && responseStatus.isSuccess()){
            // 245: Braden scale get request
            if(requestCode==245){
                SDMBradenScale.SDMAssessmentBradenScaleGet.ParserGetTemplate parserTemplate = new Gson().fromJson(jsonResponse, SDMBradenScale.SDMAssessmentBradenScaleGet.ParserGetTemplate.class);
                // A missing Result or a failed inner Status leaves the screen unchanged and skips
                // the cache write.
                if (jsonResponse == null || parserTemplate.Result == null || !parserTemplate.Status.isSuccess()) return;


                // A selection made elsewhere survives reloads; otherwise the secondary assessment
                // is cleared and the first returned assessment becomes the selection.
                if(!isListItemSelected){
                    selectedBradenScaleAssessment = null;
                    secondaryBradenScaleAssessment = null;
                    if (parserTemplate.Result.AssessmentList != null && parserTemplate.Result.AssessmentList.size() > 0) {
                        selectedBradenScaleAssessment = parserTemplate.Result.AssessmentList.get(0);
                    }

                }


                arrData=parserTemplate.Result.QuestionList;
                assessmentList=parserTemplate.Result.AssessmentList;
                // After a save, the reload still refreshes arrData and assessmentList, but the
                // list on screen is not rebuilt.
                if (!mDataSaved)
                    bindData();
                // Stores the raw response through WebServiceCacheSaveHelper for this resident.
                WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponse, requestCode, theResident, "0", false);
            }else if(requestCode== 246){
                ResponseModel.SaveRecordReturnsLong rtnThing = new Gson().fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                // Only a positive returned id counts as saved; zero or less shows nothing, and the
                // progress indicator is already hidden.
                if(rtnThing.Result>0){
                    // The toast is created once and shown again on later saves.
                    if(toast==null)
                        toast = Toast.makeText(getContext(),"Saved Successfully.", Toast.LENGTH_SHORT);
                    toast.show();
                    mDataSaved=true;
                    // Reloading online refreshes assessmentList, so the next validation also sees
                    // the record just saved.
                    loadData(true);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        // Errors only hide the progress indicator and show no message.
        if(!isAdded()) return;
        hideProgressIndicator();
    }

    /**
     * Resets the shared statics so the next instance's load picks its own selection;
     * selectedBradenScaleAssessment is left as is, and that load replaces it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isListItemSelected =false;
        secondaryBradenScaleAssessment=null;
    }
}
