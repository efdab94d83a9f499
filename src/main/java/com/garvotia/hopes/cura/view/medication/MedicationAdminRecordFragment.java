/*
 * Fetches a resident's administration records by posting a request built from
 * SDMMedicationAdminRecordGet's field names, then flattens each record into one multi-line text
 * row of a plain list. The records list keeps the parsed entries in row order, so a tapped
 * position leads straight to its record's print URL. The chart downloads on the thread pool and
 * reports back through the downloader callbacks, which show the file in MARChartDialog or show a
 * toast.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicationAdminRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The "Medication Admin Record" tab (MAR) of the last seven days: each medicine with its route,
 * frequency and the doses given. A tap on a medicine downloads its printable chart (URLPrint, a
 * GetDocument query) and shows it in the MAR chart dialog.
 */
public class MedicationAdminRecordFragment extends MobiFragment implements JSONWebServiceInterface, DownloadFileHelper.IFileDownloaderInterface {
    public static final String TAG = "MedicationAdminRecordFragment";

    PatientProfile theResident;
    ListView lvList;
    TextView txtEmpty;
    /**
     * This list is cleared and refilled only on a successful response. Each record gives exactly
     * one row, so an adapter position is also an index into this list.
     */
    final ArrayList<SDMMedicationAdminRecord.SDMMedicationAdminRecordDC> records = new ArrayList<>();

    public static MedicationAdminRecordFragment newInstance(PatientProfile theResident) {
        MedicationAdminRecordFragment f = new MedicationAdminRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        View view = inflater.inflate(R.layout.fragment_record_list, container, false);
        lvList = view.findViewById(R.id.lvList);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes records directly because the rows were built one per record
                // in the same order. A record with a blank URL makes the tap do nothing.
                String url = records.get(position).URLPrint;
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(url))
                    new DownloadFileHelper(TAG, MedicationAdminRecordFragment.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, "MARChart.pdf");
            }
        });
        // The list is loaded each time the view is created, including when the view is rebuilt
        // after returning to the tab.
        refreshMenuClicked();
        return view;
    }

    public void refreshMenuClicked() {
        SDMMedicationAdminRecord.SDMMedicationAdminRecordGet request = new SDMMedicationAdminRecord.SDMMedicationAdminRecordGet(getLifecycleActivity());
        Calendar start = Calendar.getInstance();
        // Going back six days and counting today gives seven calendar days. For example, if run on
        // the 10th, the start is the 4th and the end is the 10th, both at the current time of day.
        start.add(Calendar.DAY_OF_MONTH, -6);
        JSONObject json = new JSONObject();
        try {
            json.put("TokenID", SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
            json.put("ClientTypeID", "1");
            json.put(request.FIELD_RESIDENTREFNO, theResident.getPatientReferenceNo());
            json.put(request.FIELD_START_DATE, CommonUtils.converClienttoServerDate(start));
            json.put(request.FIELD_END_DATE, CommonUtils.converClienttoServerDate(Calendar.getInstance()));
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and no progress indicator is shown.
            return;
        }
        showProgressIndicator();
        new JSONWebServiceAsyncTaskPost(json.toString(), request.METHOD_NAME, this, 1, getLifecycleActivity()).execute();
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonData, int requestCode) {
        hideProgressIndicator();
        // The indicator is hidden first, so it does not stay up when the fragment is detached or
        // the call fails; in those cases the previous rows stay as they were.
        if (!isAdded() || status == null || !status.isSuccess()) return;
        SDMMedicationAdminRecord.SDMMedicationAdminRecordGet.ParserGetTemplate parser = new Gson().fromJson(jsonData, SDMMedicationAdminRecord.SDMMedicationAdminRecordGet.ParserGetTemplate.class);
        records.clear();
        // A null parse result or a missing list leaves records empty, which shows the empty text
        // below.
        if (parser != null && parser.Result != null && parser.Result.MARChartPrintList != null) records.addAll(parser.Result.MARChartPrintList);
        ArrayList<String> rows = new ArrayList<>();
        for (SDMMedicationAdminRecord.SDMMedicationAdminRecordDC record : records) {
            StringBuilder row = new StringBuilder(CommonFunctions.convertToString(record.Medicine)).append("  ")
                    .append(CommonFunctions.convertToString(record.Route)).append("  ").append(CommonFunctions.convertToString(record.Frequency));
            if (record.DoList != null) {
                // Each dose adds a line under the medicine's route and frequency, so one row holds
                // the whole record.
                for (SDMMedicationAdminRecord.Dos dose : record.DoList) {
                    row.append("\n").append(CommonFunctions.convertToString(dose.DateTime)).append("  ")
                            .append(CommonFunctions.formatDouble(dose.Dos, 1)).append("  (balance ").append(CommonFunctions.formatDouble(dose.Balance, 1)).append(")");
                }
            }
            rows.add(row.toString());
        }
        lvList.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
        txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        // An error only hides the progress indicator, and the list keeps its previous contents.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void downloadCompleted(String activityIdentifier, File downloadedFile) {
        // The download can finish after the fragment has left its activity; isAdded guards the
        // dialog, which is shown through the child fragment manager.
        if (isAdded()) MARChartDialog.newInstance(downloadedFile.getAbsolutePath()).show(getChildFragmentManager(), MARChartDialog.TAG);
    }

    @Override
    public void downloadFileFailed() {
        // Without isAdded there may be no activity to show the toast on.
        if (isAdded()) AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Downloading file failed. Please try again later.");
    }
}
