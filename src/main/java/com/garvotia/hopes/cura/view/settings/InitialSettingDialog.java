/*
 * Runs a six-step device setup inside a non-cancellable dialog and shows each step's state in a
 * list. Online, the steps run one at a time: processScreen starts the first Pending step, and its
 * web-service callback writes that step's status and calls processScreen again, which picks the
 * next step. Offline, most statuses come from the local databases and preferences instead of the
 * network. The six status fields are shared by all these methods, and the step label strings
 * double as keys for them. A static flag and a static listener carry the outcome past the life of
 * one dialog instance.
 */
package com.garvotia.hopes.cura.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.hopes.db.ClientDynamicLabelSQLiteHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCuraDeviceRegistration;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDeviceCleaning;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMasterData;
import com.garvotia.hopes.cura.sharedpreference.DeviceActivationSharedPreference;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;

import java.util.ArrayList;
import java.util.Calendar;

public class InitialSettingDialog extends MobiDialog implements JSONWebServiceInterface,InitialConfigStepAdapter.iInitialConfigStepAdapter{
    public  static String TAG="InitialSettingDialog";

    /**
     * The static flag answers first and lasts only while the process lives. After a restart the
     * persisted setup status decides.
     */
    public  static boolean isInitialSettingRequired(){
        if(InitialSettingDialogDone){
            return false;
        }
        boolean isInitialStepDone=SharedPreferenceUtils.getInitialConfigSetupStatus(MobiApplication.getAppContext());
        return !isInitialStepDone;
    }

    /**
     * Only the in-memory flag is cleared, so this forces another run only when the persisted
     * status is not marked done either.
     */
    public static void setInitialSettingRequired(){
        InitialSettingDialogDone=false;
    }

    ImageView ivClose;
    ListView lvData;

    /**
     * Built in onCreateDialog. The close icon and the delayed auto-dismiss both act on it.
     */
    AlertDialog alertDialog;

    /**
     * Set to true only in processScreen, once every step is complete, so it is shared across every
     * instance.
     */
    private static boolean InitialSettingDialogDone;


    /**
     * Pending means the step still needs its call, and processLoaded moves it to InProgress. Both
     * CompletedSuccessfully and CompletedWithFailure count as complete. NotAvailableInOfflineMode
     * is set only by the offline path, and it never counts as complete.
     */
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP1_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP2_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP3_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP4_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP5_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
    private DataHelperInitialConfig.eInitialConfigStepStatus STEP6_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.Pending;

    /**
     * Static, so it holds one listener for all instances. It is notified from onDismiss, and from
     * the close icon only when no dialog was built.
     */
    public static IInitialSettingDialogListener listener;
    public interface IInitialSettingDialogListener
    {
        void InitialSettingFinished();
    }

    /**
     * Returns a fresh dialog on each call, and its step statuses always start at Pending.
     */
    public static InitialSettingDialog getInstance()
    {
        return new InitialSettingDialog();
    }

    View.OnClickListener listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the dialog exists, dismissing it reaches onDismiss, which notifies the
            // listener, so each path notifies it once.
            if(alertDialog != null){
                alertDialog.dismiss();
            }else if(listener != null){
                listener.InitialSettingFinished();
            }
        }
    };
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Cleared again in onDismiss and onDestroyView.
        MobiApplication.isInitialSettingDialogShowing =true;
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_initialconfiguration, (ViewGroup) null);
        ivClose=(ImageView)view.findViewById(R.id.ivClose);
        progressbarcontrol=(ProgressBar)view.findViewById(R.id.progressbarcontrol);
        lvData=(ListView)view.findViewById(R.id.lvData);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
        // The dialog cannot be cancelled by back or an outside touch. It closes only through the
        // close icon, which is shown once all steps complete or an offline run ends, or through the automatic dismiss.
        alertDialogBuilder.setView(view)
                .setCancelable(false);
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // The mode is read once, when the dialog is built. A later change of network mode does not
        // switch paths for this dialog.
        if(NetworkHelper.HasAppInOnlineMode){
            processScreen();
        }else {
            processScreenForOffine();
        }
        // Hooked up after the first processing pass. That pass may already have made the icon
        // visible, and the dialog is not on screen yet.
        ivClose.setOnClickListener(listenerClose);
        return alertDialog;
    }
    ArrayList<DataHelperInitialConfig.InitialConfigStepStatus> arrStep;
    /**
     * Builds a new list and a new adapter on every call from the current six statuses. This dialog
     * is passed in as the callback for the per-step refresh action.
     */
    private void updateStatusList(boolean loadAdapter){
        arrStep=new ArrayList<DataHelperInitialConfig.InitialConfigStepStatus>();

        // These labels must match, character for character, the ones compared in processLoaded and
        // initialConfigRefreshClicked. A step whose label differs would never change state.
        addStep("Step 1 (validating device licence)",STEP1_STATUS);
        addStep("Step 2 (retrieving master setting data)",STEP2_STATUS);

        addStep("Step 3 (validating app version)",STEP3_STATUS);
        addStep("Step 4 (retrieving dynamic label data)",STEP4_STATUS);
        addStep("Step 5 (validating device cleaning history)",STEP5_STATUS);
        addStep("Step 6 (retrieving offline mode setting)",STEP6_STATUS);
        lvData.setAdapter(new InitialConfigStepAdapter(getLifecycleActivity(),arrStep,this,loadAdapter));
    }

    private void addStep(String stepName,DataHelperInitialConfig.eInitialConfigStepStatus stepStatus){
        DataHelperInitialConfig.InitialConfigStepStatus i=new DataHelperInitialConfig.InitialConfigStepStatus();
        i.stepName=stepName;
        i.stepStatus=stepStatus;

        arrStep.add(i);

    }

    /**
     * Step 1 is marked successful either way. The stored activation object is only re-applied when
     * one exists.
     */
    private void processScreenForOffine() {
        SDMDeviceRegistration.DeviceRegistrationStatus objDeviceRegistrationStatus= DeviceActivationSharedPreference.getDeviveActivationObject();
        if(objDeviceRegistrationStatus != null){
            DataHelperDeviceRegistration.setDeviceActivationStatus(objDeviceRegistrationStatus,false);
            STEP1_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
        }else {
            STEP1_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
        }
        MasterLookupSQLiteHelper masterLookupSQLiteHelper  = new MasterLookupSQLiteHelper(getLifecycleActivity());
       // Step 2 succeeds only when getMax returns more than zero. A value of 0 marks it failed.
       long masterLookupCount =  masterLookupSQLiteHelper.getMax();
       if(masterLookupCount > 0){
           STEP2_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
       }else {
           STEP2_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure;
       }
        STEP3_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.NotAvailableInOfflineMode;
        ClientDynamicLabelSQLiteHelper clientDynamicLabelSQLiteHelper = new ClientDynamicLabelSQLiteHelper(getLifecycleActivity());
        if(clientDynamicLabelSQLiteHelper.fetchDynamicLabelList().size() > 0){
            STEP4_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
        }else {
            STEP4_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure;
        }
        STEP5_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.NotAvailableInOfflineMode;
        // Step 6 is still Pending here, so loadStep6 marks it InProgress and sends the
        // offline-settings request. The next line then sets it to success at once. When the
        // request returns, updateStep6Status runs processScreen, which lands in its step-3 offline
        // branch.
        loadStep6();
        STEP6_STATUS=DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully;
        updateStatusList(false);
        // The setup is stored as done even if step 2 or step 4 failed. The static done flag is
        // left unset.
        SharedPreferenceUtils.setInitialConfigSetupDone(getLifecycleActivity());

    }

    /**
     * Refreshes the list first so it shows the latest statuses, then picks one of three outcomes.
     * All complete closes the dialog, an offline run offers the close icon, and otherwise the next
     * Pending step starts.
     */
    private void processScreen() {
        updateStatusList(true);
        // A failed step also counts as complete here, so a run with failures still stores the done
        // status and closes itself.
        if(hasAllItemsCompleted()) {
            SharedPreferenceUtils.setInitialConfigSetupDone(getLifecycleActivity());
            InitialSettingDialogDone=true;
            ivClose.setVisibility(View.VISIBLE);
            hideProgress();
              // The Handler binds to the calling thread's looper. The dismiss runs one second
              // later and leads to onDismiss and the listener.
              final Handler handler = new Handler();
              handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                          if(alertDialog != null){
                              alertDialog.dismiss();
                          }
                      }
              }, 1000);
        }else if(STEP3_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.NotAvailableInOfflineMode){
            // Offline run: steps 3 and 5 never complete, so the close icon is offered here.
            ivClose.setVisibility(View.VISIBLE);
            hideProgress();
        }else {
            ivClose.setVisibility(View.INVISIBLE);
            //got some step pending to be processed
            if(!hasSomePendingItemToProcess()){
                // No step is Pending, so some step is InProgress. Its callback will call
                // processScreen again.
                return; //something going on,may be webservice loading some step already
            }

            // Only the first Pending step in order 1 to 6 starts. For example, statuses Success,
            // Pending, Pending, Pending, Pending, Pending start step 2, and the others wait for
            // later passes.
            if(isWebServiceInvokeRequired(STEP1_STATUS)){
                loadStep1();
            }else if(isWebServiceInvokeRequired(STEP2_STATUS)){
                loadStep2();
            }else if(isWebServiceInvokeRequired(STEP3_STATUS)){
                loadStep3();
            }else if(isWebServiceInvokeRequired(STEP4_STATUS)){
                loadStep4();
            }else if(isWebServiceInvokeRequired(STEP5_STATUS)){
                loadStep5();
            }else if(isWebServiceInvokeRequired(STEP6_STATUS)){
                loadStep6();
            }

        }
    }
    /**
     * True if at least one of the six statuses is still Pending.
     */
    private boolean hasSomePendingItemToProcess(){
        boolean hasPendingItems=STEP1_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending || STEP2_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending||STEP3_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending||STEP4_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending||STEP5_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending||STEP6_STATUS == DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
        return hasPendingItems;
    }

    /**
     * InProgress, Pending and NotAvailableInOfflineMode each make this false.
     */
    private boolean hasAllItemsCompleted(){
        boolean hasAllComplete=isStepCompleted(STEP1_STATUS) && isStepCompleted(STEP2_STATUS)&&isStepCompleted(STEP3_STATUS)&&isStepCompleted(STEP4_STATUS)&&isStepCompleted(STEP5_STATUS)&&isStepCompleted(STEP6_STATUS);
        return hasAllComplete;
    }

    /**
     * A step is started only from Pending. This keeps an InProgress step from being requested
     * twice.
     */
    private boolean isWebServiceInvokeRequired(DataHelperInitialConfig.eInitialConfigStepStatus stepStatus){
        boolean isInvoke=false;
        if( stepStatus== DataHelperInitialConfig.eInitialConfigStepStatus.Pending){
           isInvoke=true;
        }
        return isInvoke;
    }
    private boolean isStepCompleted(DataHelperInitialConfig.eInitialConfigStepStatus stepStatus){
        boolean isCompleted=false;
        if(stepStatus== DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully || stepStatus== DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure){
            isCompleted=true;
        }
        return isCompleted;
    }

    /**
     * Marks the named step InProgress before its request goes out, so processScreen will not start
     * it again while waiting. An unknown label changes no status, but the progress bar and list
     * still refresh.
     */
    private void processLoaded(String stepName){
        if(CommonFunctions.ifStringsSame(stepName,"Step 1 (validating device licence)")){
            STEP1_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }else if (CommonFunctions.ifStringsSame(stepName,"Step 2 (retrieving master setting data)")){
            STEP2_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }else if (CommonFunctions.ifStringsSame(stepName,"Step 3 (validating app version)")){
            STEP3_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }else if (CommonFunctions.ifStringsSame(stepName,"Step 4 (retrieving dynamic label data)")){
            STEP4_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }else if (CommonFunctions.ifStringsSame(stepName,"Step 5 (validating device cleaning history)")){
            STEP5_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        } else if (CommonFunctions.ifStringsSame(stepName,"Step 6 (retrieving offline mode setting)")){
           STEP6_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.InProgress;
        }
        showProgress();
        updateStatusList(true);
    }
    /**
     * Sends the device licence check with the device id from checkAndCreateCuraDeviceID. The
     * result comes back to this dialog through onJSONResponse or onJSONError.
     */
    private void loadStep1(){
        if(!isWebServiceInvokeRequired(STEP1_STATUS)){
            return;
        }
        processLoaded("Step 1 (validating device licence)");
        String curaDeviceID= DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        WSHCuraDeviceRegistration wshCuraDeviceRegistration=new WSHCuraDeviceRegistration();
        wshCuraDeviceRegistration.loadDeviceRegistrationStatus(getLifecycleActivity(), this, true, curaDeviceID);

    }
    private void loadStep2(){
        if(!isWebServiceInvokeRequired(STEP2_STATUS)){
            return;
        }
        processLoaded("Step 2 (retrieving master setting data)");
        // Success for this step is reported through onJSONParse, and failure through onJSONError.
        new WSHMasterData().loadMasterLookup(getLifecycleActivity(), this);

    }
    private void loadStep3(){
        if(!isWebServiceInvokeRequired(STEP3_STATUS)){
            return;
        }
        processLoaded("Step 3 (validating app version)");
        new WSHMasterData().loadAppBasicInfo(getLifecycleActivity(), this);
    }
    private void loadStep4(){
        if(!isWebServiceInvokeRequired(STEP4_STATUS)){
            return;
        }
        processLoaded("Step 4 (retrieving dynamic label data)");
        new WSHMasterData().loadClientDynamicLabels(getLifecycleActivity(), this);
    }
    private void loadStep5(){
        if(!isWebServiceInvokeRequired(STEP5_STATUS)){
            return;
        }
        processLoaded("Step 5 (validating device cleaning history)");
        WSHDeviceCleaning wshDeviceCleaning=new WSHDeviceCleaning();

        // Uses the same device id source as step 1.
        String curaDeviceID= DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        wshDeviceCleaning.loadDeviceLastCleaningHistory(getLifecycleActivity(),this,true,curaDeviceID);

    }

    /**
     * Failures from either call are caught here and turn into a failed step 6. That change goes
     * through updateStep6Status, so the flow moves on.
     */
    private void loadStep6(){
        if(!isWebServiceInvokeRequired(STEP6_STATUS)){
            return;
        }
        processLoaded("Step 6 (retrieving offline mode setting)");
        try {
            processClientValidation();
            loadOfflineModeSettings();
        } catch (Exception e) {
            updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }
    }

    private  void loadOfflineModeSettings(){
        SDMOfflineModeSettings.SDMOfflineModeSettingsGet offlineModeSettingsGet = new SDMOfflineModeSettings.SDMOfflineModeSettingsGet(getContext());
        // Request code 541 is the code onJSONResponse and onJSONError map to step 6.
        JSONWebService.doGetOfflineModeSettings(541,this,offlineModeSettingsGet,true);

    }

    private void processClientValidation() throws Exception {

    }

    /**
     * Called by the step list's refresh action. The named step is reset to Pending so its loadStep
     * guard passes, whatever state the other steps are in.
     */
    @Override
    public void initialConfigRefreshClicked(String stepName) {
        if(CommonFunctions.ifStringsSame(stepName,"Step 1 (validating device licence)")){
            STEP1_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
            loadStep1();
        }else if (CommonFunctions.ifStringsSame(stepName,"Step 2 (retrieving master setting data)")){
            STEP2_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
            loadStep2();
        }else if (CommonFunctions.ifStringsSame(stepName,"Step 3 (validating app version)")){
            STEP3_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
            loadStep3();
        }else if (CommonFunctions.ifStringsSame(stepName,"Step 4 (retrieving dynamic label data)")){
            STEP4_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
            loadStep4();
        }else if (CommonFunctions.ifStringsSame(stepName,"Step 5 (validating device cleaning history)")){
            STEP5_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
            loadStep5();
        } else if (CommonFunctions.ifStringsSame(stepName,"Step 6 (retrieving offline mode setting)")){
            STEP6_STATUS= DataHelperInitialConfig.eInitialConfigStepStatus.Pending;
            loadStep6();
        }
    }



    /**
     * Each updateStepNStatus sets its step and calls processScreen, and these calls keep the step
     * chain going. Without them the next step would never start.
     */
    private void updateStep1Status(DataHelperInitialConfig.eInitialConfigStepStatus status){
        STEP1_STATUS=status;
        processScreen();
    }
    private void updateStep2Status(DataHelperInitialConfig.eInitialConfigStepStatus status){
        STEP2_STATUS=status;
        processScreen();
    }
    private void updateStep3Status(DataHelperInitialConfig.eInitialConfigStepStatus status){
        STEP3_STATUS=status;
        processScreen();
    }
    private void updateStep4Status(DataHelperInitialConfig.eInitialConfigStepStatus status){
        STEP4_STATUS=status;
        processScreen();
    }
    private void updateStep5Status(DataHelperInitialConfig.eInitialConfigStepStatus status){
        STEP5_STATUS=status;

        processScreen();
    }
    private void updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus status){
        STEP6_STATUS=status;
        processScreen();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Clears the showing flag before telling the listener, so the listener sees the dialog as
        // closed.
        MobiApplication.isInitialSettingDialogShowing= false;
        if(listener != null){
            listener.InitialSettingFinished();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also cleared here for the case where the view is destroyed without passing through
        // onDismiss.
        MobiApplication.isInitialSettingDialogShowing= false;
    }

    @Override
    public void onJSONResponse(ResponseStatus oResponseStatus, String strJSONResult, int requestCode) {
        // Callbacks that arrive after the fragment is detached are dropped, since the status
        // updates touch views and the activity.
        if (!this.isAdded()) {
            return;
        }
        if(!WSHBase.isResponseValid(oResponseStatus,strJSONResult)){
            onJSONError(oResponseStatus, requestCode, null);
            return;
        }


        // Maps request codes to steps: 213 is step 1, 191 step 3, 154 step 4, 223 or 222 step 5,
        // and 541 step 6. Step 2 success arrives through onJSONParse instead. A response that
        // fails isResponseValid is handled as an error for its step.
        if(requestCode == 213){
            updateStep1Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
        } else if(requestCode == 191){
            updateStep3Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
        }else if(requestCode== 154){
            updateStep4Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
        }else if(requestCode==223 || requestCode==222){
            updateStep5Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
        }else if(requestCode == 541){
            try {
                // Parses the body with Gson. A null Status on a non-null result throws inside the
                // try and is caught, so step 6 is marked failed.
                SDMOfflineModeSettings.SDMOfflineModeSettingsGet.ParserGetTemplate oParser=new Gson().fromJson(strJSONResult, SDMOfflineModeSettings.SDMOfflineModeSettingsGet.ParserGetTemplate.class);
                if(strJSONResult != null && oParser!= null && oParser.Result != null && oParser.Status.isSuccess()){
                    // The settings are saved before the step is marked successful, so the next
                    // processScreen pass sees them stored.
                    saveOfflineModeSettings(oParser.Result);
                    updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
                }else {
                    updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
                }
            } catch (Exception e) {
                updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
            }
        }

    }

    @Override
    public void onJSONParse(int requestCode, Response oEntity) {

        if (!this.isAdded()) {
            return;
        }
        if(requestCode == 2){
            updateStep2Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedSuccessfully);
        }


    }

    @Override
    public void onJSONError(ResponseStatus oResponseStatus, int requestCode, MobiException e) {

        // Same guard as in onJSONResponse. An unknown request code changes nothing, and its step
        // stays InProgress.
        if (!this.isAdded()) {
            return;
        }

        // A failed 223 or 222 marks step 5 failed.
        if(requestCode == 213){
            updateStep1Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }else if(requestCode == 2){
            updateStep2Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }
        else if(requestCode == 191){
            updateStep3Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }else if(requestCode== 154){
            updateStep4Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);

        }else if(requestCode==223 || requestCode==222){
            updateStep5Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        } else if (requestCode == 541) {
            updateStep6Status(DataHelperInitialConfig.eInitialConfigStepStatus.CompletedWithFailure);
        }

    }

    /**
     * Static, so it can be called without a dialog. The back-date days are always stored, and the
     * expiry values only when a matching entry exists.
     */
    public static  void saveOfflineModeSettings(SDMOfflineModeSettings.ResultData resultData){
        SharedPreferenceUtils.setAssessmentBackDateDays(resultData.AssessmentBackDateDays);
        // A null list is replaced in the passed object itself, and the loop then sees no entries.
        if(resultData.OfflineModeSettings == null){
            resultData.OfflineModeSettings = new ArrayList<>();
        }
        for (SDMOfflineModeSettings.OfflineModeSettings settings: resultData.OfflineModeSettings) {
            // The key comparison ignores case. Only the first matching entry is used, because the
            // loop breaks after it.
            if(!"OfflineMode_ExpireDurationInDays".equalsIgnoreCase(settings.TabletMenu)){
                continue;
            }
            int offlineDaysExpiry = settings.TabletValue;
            SharedPreferenceUtils.setOfflineDataExpiryDays(offlineDaysExpiry);
            Calendar offlineEndDate = Calendar.getInstance();
            // Expiry is now plus the given days, rolling over months as needed. For example, 7
            // days from the 28th of a 30-day month gives the 5th of the next month, and its
            // millisecond value is stored.
            offlineEndDate.add(Calendar.DAY_OF_MONTH, offlineDaysExpiry);
            SharedPreferenceUtils.setOfflineDataExpiryDateTime(offlineEndDate.getTimeInMillis());
            break;
        }

    }
}
