/*
 * Modal dialog that records a device cleaning and shows the cleaning history. onCreateDialog
 * inflates the layout, wires the Close and Cleaned controls, binds with whatever history is held,
 * then requests the full history for the ID from DataHelperDeviceRegistration. History responses
 * (222 or 223) are sorted, stored in HistoryList and rebound. Rebinding works out the last-cleaned
 * and next-due times from the stored interval. A save response (224) with a positive result shows
 * a toast and loads the history again.
 */
package com.garvotia.hopes.cura.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDeviceCleaning;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CleanDeviceDialog extends MobiDialog implements JSONWebServiceInterface {
    @SuppressWarnings("unused")
    private static final String tag = "CleanDeviceDialog";
    ImageView ivClose;
    Button btnDeviceCleaned;
    TextView next_cleaningduedate_textview, cleaninginterval_textview;
    TextView last_cleaningdate_textview;
    ListView history_listview;

    /**
     * bindCleaningDetail reads element 0 as the latest cleaning, so this list is kept in the order
     * set in onJSONResponse.
     */
    ArrayList<SDMDeviceCleaning.DeviceCleaningHistory> HistoryList;

    public static CleanDeviceDialog newInstance() {
        return new CleanDeviceDialog();
    }

    AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Keep the soft keyboard hidden when the dialog opens
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the view becomes the AlertDialog's content rather than
        // part of an existing layout.
        View view = inflater.inflate(R.layout.dialog_cleantablet, null);

        btnDeviceCleaned = (Button) view.findViewById(R.id.btnDeviceCleaned);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        next_cleaningduedate_textview = (TextView) view.findViewById(R.id.next_cleaningduedate_textview);
        cleaninginterval_textview = (TextView) view.findViewById(R.id.cleaninginterval_textview);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);
        history_listview = (ListView) view.findViewById(R.id.history_listview);
        last_cleaningdate_textview = (TextView) view.findViewById(R.id.last_cleaningdate_textview);


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
        // Back presses and outside taps cannot close the dialog, so the close icon is the way to
        // dismiss it.
        dialogBuilder.setView(view).setCancelable(false);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        attachListeners();
        // At this point HistoryList is still null, so the next-due field shows the current time
        // until the history request returns.
        bindCleaningDetail();

        loadHistory();

        return alertDialog;

    }

    private void loadHistory() {
        // The progress bar is hidden again in both onJSONResponse and onJSONError.
        showProgress();
        WSHDeviceCleaning whDeviceCleaning = new WSHDeviceCleaning();
        String UUID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        whDeviceCleaning.loadDeviceAllCleaningHistory(getLifecycleActivity(), this, true, UUID);
    }

    private void saveCleaned() {
        WSHDeviceCleaning whDeviceCleaning = new WSHDeviceCleaning();
        String UUID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        SDMDeviceCleaning.SDMSaveDeviceCleaningRequest request = new SDMDeviceCleaning.SDMSaveDeviceCleaningRequest(getLifecycleActivity());
        request.deviceIdentifier = UUID;
        // The cleaning time is taken from CommonUtils.getCurrentServer at the moment of the tap.
        request.cleanedDateTime = CommonUtils.getCurrentServer();
        whDeviceCleaning.saveDeviceCleaning(getLifecycleActivity(), this, request);
    }

    View.OnClickListener listenerCleaned = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            saveCleaned();
        }
    };

    View.OnClickListener listenerClose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (alertDialog != null)
                alertDialog.dismiss();
        }
    };
    View.OnClickListener historyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };


    private void attachListeners() {
        ivClose.setOnClickListener(listenerClose);
        btnDeviceCleaned.setOnClickListener(listenerCleaned);
    }

    private void bindCleaningDetail() {
        CryptHelper.getCryptLibObj();
        // The interval is in minutes. It is shown with a unit here and added to the last cleaning
        // time below.
        int intervalMin = SharedPreferenceUtils.getDeviceCleaningTimeinMinutes();
        cleaninginterval_textview.setText(CommonFunctions.getTimeWithUnit(intervalMin));

        // Worked example: last cleaned at 10:00 with an interval of 1440 minutes gives a due time
        // of 10:00 the next day. That shows red once it is at or before now, and black while it is
        // still ahead.
        if (HistoryList != null && HistoryList.size() > 0) {
            String lastCleaned = HistoryList.get(0).CleanedDateTime;
            // With a blank latest timestamp the method returns here, so neither the dates nor the
            // history list are updated.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(lastCleaned))
                return;
            Calendar dateLastCleaned = CommonUtils.convertServerDateTimeStringToCalendar(lastCleaned);
            last_cleaningdate_textview.setText(CommonUtils.getFormattedDate(dateLastCleaned, CommonFunctions.getUserDateTimeFormat()));

            // add() changes dateLastCleaned in place, which is why the last-cleaned text is set
            // before this line.
            dateLastCleaned.add(Calendar.MINUTE, intervalMin);
            next_cleaningduedate_textview.setText(CommonUtils.getFormattedDate(dateLastCleaned, CommonFunctions.getUserDateTimeFormat()));
            if (dateLastCleaned.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis())
                next_cleaningduedate_textview.setTextColor(getResources().getColor(R.color.darkbackground_redtext));
            else
                next_cleaningduedate_textview.setTextColor(getResources().getColor(R.color.black));
        } else {
            // With no history at all, cleaning is shown as due now.
            next_cleaningduedate_textview.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat()));

        }

        // The adapter needs the activity, which may be gone once the dialog is detached.
        if (!isAdded())
            return;
        DeviceCleaningHistoryAdapter adapter = new DeviceCleaningHistoryAdapter(getLifecycleActivity(), HistoryList);
        history_listview.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    //BEGIN: WEBSERVICE ROUTINES
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String rawResponse,
                               int requestCode) {
        if (!isAdded())
            return;

        hideProgress();
        // Invalid responses stop here, with the progress already hidden and the current display
        // left as it is.
        if (!WSHBase.isResponseValid(responseStatus, rawResponse))
            return;

        if (requestCode == 223 || requestCode == 222) {
            Gson gs = new Gson();
            SDMDeviceCleaning.SDMGetDeviceCleaningHistory.ParserGetTemplate resObj = gs.fromJson(rawResponse, SDMDeviceCleaning.SDMGetDeviceCleaningHistory.ParserGetTemplate.class);
            if (resObj != null && resObj.Result != null) {
                // bindCleaningDetail treats element 0 as the most recent cleaning, so this
                // comparator must put the latest entry first.
                Collections.sort(resObj.Result, new SortHelper.DeviceCleaningDescending());
                HistoryList = resObj.Result;
                bindCleaningDetail();
                hideProgress();
                // Asks the activity to rebuild its options menu so the menu reflects the newly
                // loaded history.
                hideCleaningNotification();
            }
        } else if (requestCode == 224) {
            Gson gs = new Gson();
            SaveRecordReturnsInt saveResult = gs.fromJson(rawResponse, SaveRecordReturnsInt.class);
            // A positive result counts as saved; reloading the history shows the new entry and
            // moves the due date forward. Any other result leaves the dialog as it is.
            if (saveResult.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                loadHistory();
            }
        }
    }

    private void hideCleaningNotification() {
        try {
            // Any exception is swallowed, for example when the activity is already gone, so a
            // failure here does not stop the history update.
            getLifecycleActivity().invalidateOptionsMenu();
        } catch (Exception e) {
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode,
                            MobiException objException) {
        // Errors only hide the progress bar; no message is shown and the displayed history stays
        // as it was.
        hideProgress();
    }

    @Override
    public void onJSONParse(int requestCode, Response parsedResponse) {

    }
}
