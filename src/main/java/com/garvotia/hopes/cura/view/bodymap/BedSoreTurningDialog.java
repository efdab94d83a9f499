/*
 * Loads a resident's turning schedule from the web service when the dialog is created and posts
 * the edited schedule back on Save. onCreateDialog builds the form and sends the get request;
 * onJSONResponse fills the fields and keeps the returned record, whose Frequency and DetailList
 * are sent back by save. Both calls start from the body built by request() and come back to
 * onJSONResponse, told apart by requestCode. The Save handler is attached in onShow, so a failed
 * validation keeps the dialog open.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The resident's turning schedule against bed sores: first and last turn of the day, the hours
 * between turns and remarks. It is read when the dialog opens and saved with Save.
 */
public class BedSoreTurningDialog extends MobiDialog implements JSONWebServiceInterface {
    public static final String TAG = "BedSoreTurningDialog";
    /**
     * Request codes that steer onJSONResponse: REQUEST_GET fills the form, REQUEST_SAVE toasts and
     * dismisses.
     */
    private static final int REQUEST_GET = 1, REQUEST_SAVE = 2;

    String residentRefNo;
    /**
     * Schedule from the last get; it stays null when the get fails or has no Result, and save then
     * sends Frequency 0 and an empty DetailList.
     */
    RequestBedSoreTurning.ParserHelperBedSoreTemplateWrapper record;
    EditText edtFirstTurn, edtLastTurn, edtRepeatHour, edtRemarks;
    TextView txtTimes;

    /**
     * Arguments go into a Bundle so they are still there when the fragment is recreated.
     */
    public static BedSoreTurningDialog newInstance(String callerTag, String residentRefNo) {
        BedSoreTurningDialog dialog = new BedSoreTurningDialog();
        Bundle args = new Bundle();
        args.putString("CALLER_TAG", callerTag);
        args.putString("RESIDENT_REFNO", residentRefNo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null here, which holds when the dialog is created through
        // newInstance.
        residentRefNo = getArguments().getString("RESIDENT_REFNO");
        View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_bedsore_turning, null);
        edtFirstTurn = view.findViewById(R.id.edtFirstTurn);
        edtLastTurn = view.findViewById(R.id.edtLastTurn);
        edtRepeatHour = view.findViewById(R.id.edtRepeatHour);
        edtRemarks = view.findViewById(R.id.edtRemarks);
        txtTimes = view.findViewById(R.id.txtTimes);
        final AlertDialog dialog = new AlertDialog.Builder(getLifecycleActivity()).setTitle("Repositioning / Turning Schedule").setView(view)
                .setPositiveButton("Save", null).setNegativeButton("Cancel", null).create();
        // getButton returns null before the dialog is shown, so the listener is set in onShow;
        // replacing the button's listener also stops the automatic dismiss, leaving dismissal to a
        // successful save response.
        dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            @Override
            public void onShow(android.content.DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save();
                    }
                });
            }
        });
        // The get request goes out each time the dialog is created, including after recreation,
        // and its answer fills the fields when it arrives.
        JSONObject json = request();
        try {
            json.put(RequestBedSoreTurning.GetBedSoreTurning.FIELD_RESIDENT_REFNO, residentRefNo);
        } catch (JSONException ignored) {
        }
        new JSONWebServiceAsyncTaskPost(json.toString(), RequestBedSoreTurning.GetBedSoreTurning.METHOD_NAME, this, REQUEST_GET, getLifecycleActivity()).execute();
        return dialog;
    }

    /**
     * Common body of both calls, the stored token and ClientTypeID "1"; callers add their own
     * fields to the returned object.
     */
    private JSONObject request() {
        JSONObject json = new JSONObject();
        try {
            json.put("TokenID", SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
            json.put("ClientTypeID", "1");
        } catch (JSONException ignored) {
        }
        return json;
    }

    private void save() {
        // The first turn must be filled and the repeat hours positive, while last turn and remarks
        // may be empty; for example, a first turn of 08:00 with 0 hours shows the validation toast
        // and sends nothing.
        int repeatHour = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtRepeatHour));
        if (CommonFunctions.isEditorNullOrEmpty(edtFirstTurn) || repeatHour <= 0) {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.validation_fillalldata));
            return;
        }
        JSONObject json = request();
        try {
            json.put(RequestBedSoreTurning.UpdateBedSoreTurning.FIELD_RESIDENT_REFNO, residentRefNo);
            json.put(RequestBedSoreTurning.UpdateBedSoreTurning.FIELD_FIRSTTURN, CommonFunctions.getEditTextValue(edtFirstTurn));
            json.put(RequestBedSoreTurning.UpdateBedSoreTurning.FIELD_LASTTURN, CommonFunctions.getEditTextValue(edtLastTurn));
            json.put(RequestBedSoreTurning.UpdateBedSoreTurning.FIELD_REMARKS, CommonFunctions.getEditTextValue(edtRemarks));
            // Frequency and DetailList go back as loaded, since the form has no fields to edit
            // them.
            json.put(RequestBedSoreTurning.UpdateBedSoreTurning.FIELD_FREQUENCY, record == null ? 0 : record.Frequency);
            json.put(RequestBedSoreTurning.UpdateBedSoreTurning.FIELD_DETAILLIST, record == null ? "" : CommonFunctions.convertToString(record.DetailList));
            json.put(RequestBedSoreTurning.UpdateBedSoreTurning.FIELD_REPEATHOUR, repeatHour);
            // The mode flags mark the schedule as hourly, matching the repeat-hour value sent
            // above.
            json.put(RequestBedSoreTurning.UpdateBedSoreTurning.FIELD_ISREPEATMODEFREQUENCY, 0);
            json.put(RequestBedSoreTurning.UpdateBedSoreTurning.FIELD_ISREPEATMODEHOURLY, 1);
        } catch (JSONException ignored) {
        }
        new JSONWebServiceAsyncTaskPost(json.toString(), RequestBedSoreTurning.UpdateBedSoreTurning.METHOD_NAME, this, REQUEST_SAVE, getLifecycleActivity()).execute();
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonData, int requestCode) {
        // Responses arriving after the dialog has left its activity are dropped, since the toasts
        // and fields below need it.
        if (!isAdded()) return;
        // A failed save shows the server message and leaves the dialog open for another try.
        if (status == null || !status.isSuccess()) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), status == null ? "" : CommonFunctions.convertToString(status.getMessage()));
            return;
        }
        // Parsed before the request code is checked, though only the get path reads the result.
        RequestBedSoreTurning.ParserHelperBedSoreTemplateResponse parser = new Gson().fromJson(jsonData, RequestBedSoreTurning.ParserHelperBedSoreTemplateResponse.class);
        if (requestCode == REQUEST_SAVE) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved.");
            dismiss();
            return;
        }
        // record is replaced even by null, so a get without Result makes save fall back to the
        // defaults.
        record = parser == null ? null : parser.Result;
        if (record == null) return;
        edtFirstTurn.setText(CommonFunctions.convertToString(record.FirstTurn));
        edtLastTurn.setText(CommonFunctions.convertToString(record.LastTurn));
        // Zero or negative hours leave the box empty, so the user has to enter a positive value
        // before save passes.
        edtRepeatHour.setText(record.RepeatHour > 0 ? String.valueOf(record.RepeatHour) : "");
        edtRemarks.setText(CommonFunctions.convertToString(record.Remarks));
        StringBuilder times = new StringBuilder();
        if (record.ArrDetail != null) {
            for (RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail : record.ArrDetail) {
                // Only details with IsEnabled 1 are listed: enabled times 08:00 and 12:00 read
                // "Turns: 08:00, 12:00", and with none enabled the text is empty.
                if (detail.IsEnabled == 1) times.append(times.length() == 0 ? "Turns: " : ", ").append(CommonFunctions.convertToString(detail.Time));
            }
        }
        txtTimes.setText(times.toString());
    }

    /**
     * Errors reported here show nothing and leave the form as it was.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }
}
