/*
 * Shows a full-screen dialog listing a resident's completed to-do tasks between two dates,
 * defaulting to the last fourteen days. onCreateDialog builds the view, fills the date fields and
 * sends the first request. The search button clears the current list and requests again with
 * whatever dates the pickers last set. loadData sends the request through WSHCompletedToDoList
 * with this fragment as the callback, and onJSONResponse parses replies keyed 314 into
 * completedTaskesList before bindData sorts it and hands it to a new list adapter. The fromDate
 * and toDate fields are shared by initDate, the picker callback and loadData.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCompletedToDoList;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class  CompletedToDoListFragment extends MobiDialog implements  JSONWebServiceInterface,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static final String TAG = "CompletedToDoListFragment";
    /**
     * Action codes passed to the date picker and handed back in onDateTimePicker1SetAction, so
     * that one callback can tell which bound the user picked.
     */
    private static final String ACTION_FROM_DATE = "ACTION_FROM_DATE";
    private static final String ACTION_TO_DATE = "ACTION_TO_DATE";

    EditText fromdatetime_edit_text;
    EditText todatetime_edit_text;
    ImageView fromdatetime_image_view;
    ImageView todatetime_image_view;
    Button btnSearch;
    AlertDialog theDialog;
    PatientProfile theResident;
    ListView listview;
    ImageView ivClose;

    /**
     * These are the current search bounds. initDate overwrites them before any request, and the
     * picker callback replaces them with the Calendar objects it receives.
     */
    Calendar fromDate = Calendar.getInstance();
    Calendar toDate = Calendar.getInstance();

    /**
     * Set only by onJSONResponse. It is null until the first reply that carries a Result, and the
     * search button empties it before each new request.
     */
    public ArrayList<SDMCompletedToDoList.DataContractCompletedTasks> completedTaskesList;
    public CompletedToDoListAdapter adapter;

    ProgressDialog progressDialog;

    /**
     * The resident travels in the arguments bundle, and onCreate reads it back under the same
     * "THE_RESIDENT" key.
     */
    public static CompletedToDoListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        CompletedToDoListFragment fragment = new CompletedToDoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        progressDialog = new ProgressDialog(getLifecycleActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // This runs in onResume, once the dialog exists, to stretch its window across the screen
        // and pin it to the top.
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_completedtodolist, null);
        fromdatetime_edit_text = (EditText) view.findViewById(R.id.fromdatetime_edit_text);
        todatetime_edit_text = (EditText) view.findViewById(R.id.todatetime_edit_text);
        fromdatetime_image_view = (ImageView) view.findViewById(R.id.fromdatetime_image_view);
        todatetime_image_view = (ImageView) view.findViewById(R.id.todatetime_image_view);
        btnSearch = view.findViewById(R.id.btnSearch);
        listview = (ListView) view.findViewById(R.id.lvData);
        ivClose = view.findViewById(R.id.ivClose);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getLifecycleActivity());
        builderSingle.setView(view);

        // Order matters here. initDate needs the edit texts found above, and loadData reads the
        // fromDate and toDate that initDate sets, so the first request covers the default range.
        initDate();
        attachListener();
        Toast.makeText(getLifecycleActivity(), "Please wait data is loading...", Toast.LENGTH_SHORT).show();
        loadData();
        // The request above is sent before the dialog is created; its reply is bound into the
        // listview found earlier.
        theDialog = builderSingle.create();

        return theDialog;
    }

    private void initDate() {
        fromDate = Calendar.getInstance();
        // For example, if today is the 20th of a month, the range starts on the 6th and ends on
        // the 20th.
        fromDate.add(Calendar.DAY_OF_MONTH, -14); // set to last 2 weeks.
        toDate = Calendar.getInstance();
        CommonFunctions.clearTimePart(fromDate);
        CommonFunctions.clearTimePart(toDate);
        fromdatetime_edit_text.setText(CommonUtils.getFormattedDate((fromDate), CommonFunctions.getUserDateTimeFormat()));
        todatetime_edit_text.setText(CommonUtils.getFormattedDate(toDate, CommonFunctions.getUserDateTimeFormat()));
    }

    private void attachListener() {
        fromdatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current fromDate and reports back through
                // onDateTimePicker1SetAction with ACTION_FROM_DATE.
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                        ACTION_FROM_DATE, getString(R.string.label_from), fromDate);
            }
        });

        todatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG,
                        ACTION_TO_DATE, getString(R.string.label_to), toDate);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // theDialog is assigned only at the end of onCreateDialog, so it is checked before
                // dismissing.
                if (theDialog != null)
                    theDialog.dismiss();
            }
        });

        btnSearch.setOnClickListener(searchListener);

    }

    View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The search reads fromDate and toDate as the pickers last left them; no request is
            // sent when a date is picked, only when this button is pressed.
            if (completedTaskesList != null && completedTaskesList.size() > 0) {
                completedTaskesList.clear();
            }
            Toast.makeText(getLifecycleActivity(), "Please wait data is loading...", Toast.LENGTH_SHORT).show();
            loadData();
        }
    };

    /**
     * Each call sorts with SDMCompletedToDoListDateSorting and builds a fresh adapter. An empty
     * result clears the list view instead, and the "No records Found" toast appears only while the
     * dialog is visible.
     */
    public void bindData(){
        if (completedTaskesList != null && completedTaskesList.size() > 0) {
            Collections.sort(completedTaskesList, new SortHelper.SDMCompletedToDoListDateSorting());
            adapter = new CompletedToDoListAdapter(getLifecycleActivity(), completedTaskesList);
            listview.setAdapter(adapter);
        } else {
            if(completedTaskesList.size()==0 && isVisible())Toast.makeText(getLifecycleActivity(),"No records Found",Toast.LENGTH_SHORT).show();
            listview.setAdapter(null);
        }
    }

    public void loadData() {
        // loadData can be triggered from the search button, so nothing is requested once the
        // fragment is no longer added.
        if(!isAdded()) return;
        showProgress();
        // the end date is exclusive, so query up to the start of the next day
        Calendar toDate1=(Calendar) toDate.clone();
        // Worked example: with fromDate on the 6th and toDate on the 20th, the request asks for
        // the 6th up to the 21st.
        toDate1.add(Calendar.DATE,1);
        SDMCompletedToDoList.SDMCompletedToDoListGet theRequest = new SDMCompletedToDoList.SDMCompletedToDoListGet(getLifecycleActivity());
        theRequest.status = "D";
        theRequest.startDate = CommonUtils.getFormattedDate(fromDate, 1);
        theRequest.endDate = CommonUtils.getFormattedDate(toDate1, 1);
        // The reply comes back to this fragment through onJSONResponse or onJSONError.
        WSHCompletedToDoList.getInstance().loadCompletedToDoList(getLifecycleActivity(), this, true, theResident, theRequest);
    }

    /**
     * method use to get response from web service.
     *
     * @param responseStatus  Service response status.
     * @param jsonResponse    Service response
     * @param moduleReturnKey Module Service Key.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int moduleReturnKey) {
        if(!isAdded()) return;
        hideProgress();
        // Only a reply keyed 314 is parsed; any other key just hides the progress.
        if (moduleReturnKey == 314) {
            Gson gson = new Gson();
            SDMCompletedToDoList.SDMCompletedToDoListGet.ParserGetTemplate oneLevelResponseSDMRes = gson.fromJson(jsonResponse, SDMCompletedToDoList.SDMCompletedToDoListGet.ParserGetTemplate.class);
            // A reply with no body or no Result leaves completedTaskesList and the list view as
            // they were.
            if (oneLevelResponseSDMRes != null && oneLevelResponseSDMRes.Result != null) {
                completedTaskesList = oneLevelResponseSDMRes.Result;
                bindData();
            }
        }
    }

    /**
     * @param actionCode      Code which represent method called or result.
     * @param jsonResponseObj Service response.
     */
    @Override
    public void onJSONParse(int actionCode, Response jsonResponseObj) {

    }

    /**
     * method use to handle errors.
     *
     * @param errorResponseStatus Service response status.
     * @param actionCode          Error code
     * @param responseException   Exception
     */
    @Override
    public void onJSONError(ResponseStatus errorResponseStatus, int actionCode, MobiException responseException) {
        if(!isAdded()) return;
        // An error only hides the progress, so the list keeps whatever it showed before.
        hideProgress();
    }


    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar newCalendar, String action) {
        // The action string set in attachListener decides which bound and which text field change.
        // The picked Calendar is stored as given, without the clearTimePart call that initDate
        // applies.
        if (action.equalsIgnoreCase(ACTION_FROM_DATE)) {
            fromDate = newCalendar;
            fromdatetime_edit_text.setText(CommonUtils.getFormattedDate(newCalendar, CommonFunctions.getUserDateTimeFormat()));
        } else if (action.equalsIgnoreCase(ACTION_TO_DATE)) {
            toDate = newCalendar;
            todatetime_edit_text.setText(CommonUtils.getFormattedDate(newCalendar, CommonFunctions.getUserDateTimeFormat()));
        }
    }

}
