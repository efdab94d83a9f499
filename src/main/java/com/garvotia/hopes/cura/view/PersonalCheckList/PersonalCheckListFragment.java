/*
 * Shows and edits one resident's monthly personal care checklist: the user picks a year and month,
 * loadData asks WSHPersonalCheckList for that month, and onJSONResponse handles the reply under
 * request code 262. That reply becomes mData, each day cell is normalised by initiateDefaultData,
 * and bindData then draws one button per activity plus the day grid of the activity at
 * currentPosition. Grid rows are added one at a time by a chain of MyAsyncTask instances started
 * through loadMore. A separate name column (subListLayout) scrolls in step with the grid's
 * ScrollView. saveData posts the whole activity list as JSON under request code 263, and a
 * positive result triggers a forced reload. The loaded year and month guard saving, so edits go
 * back only to the month they were loaded for.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.DividerItemDecoration;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPersonalCheckList;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class PersonalCheckListFragment extends MobiFragment implements JSONWebServiceInterface{
    public static String TAG = "PersonalCheckListFragment";
    /**
     * Activities whose IsMultiSelectType equals this value, ignoring case, are drawn and
     * normalised as checkbox columns; any other value is treated as a spinner or field column,
     * both in generatePersonalCheckListView and in initiateDefaultData.
     */
    public static final String TYPE_CHECKBOX = "N";
    /**
     * Width of each day cell built in bindDay, converted once from 30 dp to pixels for the device
     * density.
     */
    public static int individualDayItemWidth = CommonUIFunctions.dPToPX(30);
    /**
     * Last month that loaded with at least one activity; assigned only in onJSONResponse, so it
     * stays null until then, and bindData and saveData return early while it is null.
     */
    public SDMPersonalCheckList.DataContractPersonalCareActivityContainer mData;
    /**
     * Logged-in user read once in onCreate and handed to every RecyclerAdapter row.
     */
    ResponseLoginUser user;
    /**
     * True from onCreate until the first bindData with data, which then replaces the local year
     * list with the server's YearsList exactly once.
     */
    boolean firstTimeLoading;
    /**
     * Option list for spinner-type cells, built lazily by getToolValue when the first row is
     * generated and reused for later rows while it is non-empty.
     */
    public ArrayList<SpinnerTextValueData> spinnerValues;
    LinearLayout header_listview;

    CSpinner year_spinner,month_spinner;
    ImageView search_imageview;
    Button btnSave,btnClose;

    TextView txtview_updatedDate,txtview_updatedBy;
    TextView txtFluidBalance;

    /**
     * Captured when the fragment instance is created and sent as DateOfAssessment by every save
     * from this instance, not the time of the save itself.
     */
    Calendar todayDate = Calendar.getInstance();

    TextView titleTextview;
    LinearLayout buttonsLayout;
    LinearLayout dynamicLayout;
    /**
     * Option names filled by getToolValue alongside spinnerValues and passed to each
     * RecyclerAdapter.
     */
    String[] spinnerTextList;

    CheckBox today_checkbox;
    /**
     * Index into mData.PersonalCareActivityDetails of the activity whose grid is shown; set by the
     * activity buttons and not reset on reload, so if a newly loaded month has fewer activities,
     * bindData's bounds check skips the grid.
     */
    int currentPosition =  0;
    HorizontalScrollView horizontalScrollView;
    EditText remarks_edit_text;
    /**
     * Assigned in generatePersonalCheckListSubList just before getToolValue reads it to build the
     * option lists.
     */
    ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList;
    /**
     * requested* are set when a load request is sent, and loaded* are copied from them only when a
     * non-empty month arrives; saveData compares the spinners to loaded* so edits are never sent
     * under a month other than the one they were made in.
     */
    int requestedYear, requestedMonth, loadedYear, loadedMonth;
    /**
     * Kept as a field so bindData can detach and reattach this same listener while it swaps the
     * year adapter; a change only clears the grid and remarks, and nothing loads until the search
     * icon is tapped.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            clearListData();
            toggleTodayCheckbox();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Unchecks and hides the today filter, then shows it again only when the spinners match the
     * current calendar year and month; Calendar.MONTH is zero-based, so for example index 2
     * becomes 3 to match the third entry of the month spinner.
     */
    private void toggleTodayCheckbox() {
        today_checkbox.setChecked(false);
        today_checkbox.setVisibility(View.GONE);
        int currentSelectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
        int currentSelectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);
        int monthNow = Calendar.getInstance().get(Calendar.MONTH)+1;

        if(currentSelectedYear == yearNow && currentSelectedMonth == monthNow){
            today_checkbox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears only the visible grid and remarks; mData, the activity buttons and the name column
     * stay as they were until the next bind.
     */
    private void clearListData() {
        header_listview.removeAllViews();
        remarks_edit_text.setText("");
    }

    /**
     * Name column beside the grid; its children are rebuilt from the shown activity's
     * sub-activities by bindData and reloadList.
     */
    LinearLayout subListLayout;
    PatientProfile theResident;

    /**
     * The resident travels in the arguments bundle under "THE_RESIDENT" so onCreate can read it
     * back after the fragment is recreated.
     */
    public static PersonalCheckListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        PersonalCheckListFragment fragment = new PersonalCheckListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Sub-activity rows that the MyAsyncTask chain is currently adding; replaced by each
     * generatePersonalCheckListView call, so a running chain checks its position against whatever
     * list is current.
     */
    ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> currentLoadingData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built through newInstance; without arguments getArguments
        // returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        firstTimeLoading = true;
        user = SharedPreferenceUtils.getUserDetails(getContext());
    }


    /**
     * Forces a fresh fetch from the service for the month selected in the spinners.
     */
    public void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_personal_checklist, container, false);

        year_spinner = v.findViewById(R.id.year_spinner);
        month_spinner = v.findViewById(R.id.month_spinner);
        today_checkbox = v.findViewById(R.id.today_checkbox);

        titleTextview = v.findViewById(R.id.titleTextview);
        subListScrollView = v.findViewById(R.id.subListScrollView);
        subListLayout = v.findViewById(R.id.subListLayout);

        // The name column only scrolls in sync with the day grid, never by direct touch
        subListScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every event means this ScrollView never reacts to gestures itself and
                // only moves through the scrollTo calls made from the grid's listeners.
                return true;
            }
        });

        header_listview = v.findViewById(R.id.personalchecklist_listview);


        search_imageview = v.findViewById(R.id.search_imageview);
        btnSave = v.findViewById(R.id.btnSave);
        remarks_edit_text = v.findViewById(R.id.remarks_edit_text);

        txtview_updatedBy = v.findViewById(R.id.updatedByText);
        txtFluidBalance = v.findViewById(R.id.txtFluidBalance);
        txtview_updatedDate = v.findViewById(R.id.updatedDateText);
        btnClose = v.findViewById(R.id.btnClose);
        buttonsLayout = v.findViewById(R.id.buttonsLayout);

        // Raw 200-pixel width, not dp, applied to each day number TextView created in bindDay.
        itemLayoutParams = new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLayoutParams.setMargins(0,0,0,0);
        itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        bindYearDropDown();
        dynamicLayout = v.findViewById(R.id.dynamicLayout);
        loadingLayout = v.findViewById(R.id.loadingLayout);

        horizontalScrollView = v.findViewById(R.id.horizontalScrollView);
        horizontalScrollView.setTag(5);
        bindMonthDropDown();
        bindParallelListView();
        attachListener();
        handlePermission();
        // Initial load for the default selections, which bindYearDropDown and bindMonthDropDown
        // set to the current year and month.
        loadData(true);
        return v;
    }
    LinearLayout loadingLayout;
    /**
     * Shown when an activity button is tapped and hidden again when reloadList or bindData has
     * rebuilt the grid.
     */
    void showDynamicLayoutLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
    }
    void hideDynamicLayoutLoading(){
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * The Save button gets the permission flag only with add rights on the checklist menu, and
     * displaySaveButton is called either way; the fluid balance link is shown and underlined only
     * with view rights on the fluid balance menu.
     */
    private void handlePermission() {

        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_CHECKLIST")){
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
        }
        if(PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")){
            txtFluidBalance.setVisibility(View.VISIBLE);
            txtFluidBalance.setPaintFlags(txtFluidBalance.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        PermissionButtonHelper.displaySaveButton(btnSave);
    }

    private void attachListener() {

        txtFluidBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the fluid balance screen for the same resident, passing "FLUID_OUTPUT" as
                // its first extra argument.
                Intent intent  = new Intent(getLifecycleActivity(), FluidBalanceActivity.class);
                intent.putExtra("THE_RESIDENT", theResident);
                intent.putExtra("EXTRA_ARGUMENT1", "FLUID_OUTPUT");
                startActivity(intent);
            }
        });

        search_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search icon loads without forcing the service, unlike refreshMenuClicked and
                // the reload after a successful save.
                loadData(false);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveData();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });



        year_spinner.setOnItemSelectedListener(spinnerListener);

        // A separate listener with the same effect as spinnerListener, so detaching the year
        // listener in bindData leaves month changes handled.
        month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                clearListData();
                toggleTodayCheckbox();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        today_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the today filter redraws the grid from the loaded mData without any
                // network call.
                bindData();
            }
        });


    }

    ScrollView subListScrollView;
    LinearLayout.LayoutParams itemLayoutParams;

    ListView leftHeaderItemListView;

    private void bindParallelListView() {

    }

    /**
     * Clears the grid, rebuilds the day cells, validates the spinners and sends the request; the
     * reply arrives in onJSONResponse or onJSONError, which hide the progress indicator shown
     * here.
     */
    public void loadData(boolean isForceLoadFromService) {
        header_listview.removeAllViews();
        bindDay();

        int selectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));

        int selectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));

        // A zero year or month is treated as no selection and reported as a validation toast
        // naming both fields, and no request is sent.
        if (selectedYear == 0 || selectedMonth == 0) {
            String errorString = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), getString(R.string.label_year) +","+ getString(R.string.label_month));
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorString);
            return;
        }

        // Remembered so onJSONResponse can record which month the arriving data belongs to.
        requestedYear = selectedYear;
        requestedMonth = selectedMonth;

        //indicate user that loading is in progress
        getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressIndicator();
            }
        });

        WSHPersonalCheckList wshPersonalCheckList = new WSHPersonalCheckList();
        wshPersonalCheckList.loadPersonalChecklist(getLifecycleActivity(), this, isForceLoadFromService, theResident, selectedYear, selectedMonth);
    }

    /**
     * Builds a local year list running from six years back to the current year and selects the
     * current year; the first successful load replaces it with the server's YearsList in bindData.
     */
    private void bindYearDropDown() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<MasterLookup> masterLookupYear = DataModal.getYearListMasterLookup(currentYear - 6, currentYear, true);
        ArrayList<SpinnerTextValueData> yearSpinnerValueData = new HelperClassConvert().getSpinnerTextValue(masterLookupYear);
        SpinnerSimpleTextAdapter yearAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), yearSpinnerValueData, true);
        year_spinner.setAdapter(yearAdapter);
        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(currentYear));
    }

    /**
     * The default is selected by the one-based month number as text, so the month lookup values
     * must be month numbers for the current month to be picked.
     */
    private void bindMonthDropDown() {
        ArrayList<MasterLookup> masterLookupMonth = DataModal.getMonthNameListMasterLookup();
        ArrayList<SpinnerTextValueData> monthSpinnerValueData = new HelperClassConvert().getSpinnerTextValue(masterLookupMonth);
        SpinnerSimpleTextAdapter monthAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), monthSpinnerValueData, true);
        month_spinner.setAdapter(monthAdapter);
        int currentMonthNumber = Calendar.getInstance().get(Calendar.MONTH)+1;
        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(month_spinner, String.valueOf(currentMonthNumber));


    }

    /**
     * Silently does nothing when no data is loaded or the spinners no longer match the loaded
     * month; for example, after loading month 3 and switching the spinner to 4 without searching,
     * 4 differs from loadedMonth 3 and the method returns.
     */
    public void saveData() {

        int selectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));

        int selectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));

        if (mData == null || selectedYear != loadedYear || selectedMonth != loadedMonth) {
            return;
        }

        String remarks = CommonFunctions.getEditTextValue(remarks_edit_text);


        Gson gson = new Gson();
        // Serialises the whole activity list, including activities whose grid is not shown, so
        // every edit held in mData is sent in one request.
        String PersonalCareActivityDetails = gson.toJson(mData.PersonalCareActivityDetails);

        showProgressIndicator();
        SDMPersonalCheckList.SDMPersonalCheckListSave request = new SDMPersonalCheckList.SDMPersonalCheckListSave(getLifecycleActivity());

        request.patientReferenceNo = theResident.getPatientReferenceNo();
        request.DateOfAssessment = CommonUtils.converClienttoServer(todayDate);
        request.year = selectedYear;

        request.month = selectedMonth;
        request.PersonalCareActivityDetails = PersonalCareActivityDetails;
        request.remarks = remarks;

        // Request code 263 is the one onJSONResponse treats as a save reply.
        JSONWebService.doSavePersonalCheckList(263, this, request);
    }

    private int mColumnItemCount = 0;
    /**
     * getMaximum returns the largest day-of-month value the calendar allows, not the length of the
     * selected month, so this loop always builds the same number of day cells; with the today
     * filter on, every cell except today's is hidden.
     */
    private void bindDay() {
        mColumnItemCount = Calendar.getInstance().getMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(individualDayItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        int currentDayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= mColumnItemCount; i++) {
            final LinearLayout linearLayout = CommonUIDynamicForms.getLinearLayout(getLifecycleActivity());
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setGravity(Gravity.CENTER);
            final TextView textView = CommonUIDynamicForms.getTextView(getLifecycleActivity(), String.valueOf(i), false);
            textView.setLayoutParams(itemLayoutParams);
            linearLayout.addView(textView);
            if (today_checkbox.isChecked() && i != currentDayOfMonth) {
                linearLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int requestCode) {
        // Replies that arrive after the fragment has been detached are dropped before touching any
        // view.
        if (!isAdded())
            return;
        // An invalid reply only hides the progress indicator; the grid that loadData cleared stays
        // empty.
        if (!WSHBase.isResponseValid(responseStatus, jsonResponse)) {
            hideProgressIndicator();
            return;
        }
        if (requestCode == 262) {
            Gson gson = new Gson();
            SDMPersonalCheckList.SDMPersonalCheckListGet.ParserGetTemplate result =
                    gson.fromJson(jsonResponse, SDMPersonalCheckList.SDMPersonalCheckListGet.ParserGetTemplate.class);

            if (result != null) {
                if (result.Result != null) {

                    // An empty or missing activity list leaves mData and loaded* at the previous
                    // month, so the grid stays empty and saveData's month check blocks saving over
                    // it.
                    if(result.Result.PersonalCareActivityDetails!=null && result.Result.PersonalCareActivityDetails.size()>0){
                        mData = result.Result;
                        loadedYear = requestedYear;
                        loadedMonth = requestedMonth;
                        // Fills the *Changed working fields of every day cell before bindData
                        // renders the rows from them.
                        initiateDefaultData();
                        bindData();
                    }
                }
            }
            hideProgressIndicator();


        } else if (requestCode == 263) {
            hideProgressIndicator();
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong result = gson.fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
            if (result.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                loadData(true);
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException error) {
        if (!isAdded())
            return;
        hideProgressIndicator();
    }

    /**
     * Draws the loaded month: on the first call it swaps in the server year list, then builds the
     * grid and name column for the activity at currentPosition, and finally the activity buttons
     * and remarks.
     */
    public void bindData() {
        if (mData == null) {
            return;

        }

        if (firstTimeLoading) {
            // The year listener is detached while the adapter is replaced and the current year
            // reselected, so that selection does not clear the grid and remarks through
            // spinnerListener.
            year_spinner.setOnItemSelectedListener(null);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);

            ArrayList<SpinnerTextValueData> spinnerYearItems = new ArrayList<>();

            // With a missing or empty YearsList the year spinner gets an empty adapter.
            if (mData.YearsList != null && mData.YearsList.size() > 0) {
                for (SDMPersonalCheckList.YearsList yearData : mData.YearsList) {
                    SpinnerTextValueData yearItem = new SpinnerTextValueData();
                    yearItem.text = CommonFunctions.convertToString(yearData.CurrentYear);
                    yearItem.value = CommonFunctions.convertToString(yearData.CurrentYear);
                    yearItem.code = CommonFunctions.convertToString(yearData.CurrentYear);
                    spinnerYearItems.add(yearItem);
                }

            }
            SpinnerSimpleTextAdapter yearAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), spinnerYearItems, true);
            year_spinner.setAdapter(yearAdapter);
            CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(currentYear));
            year_spinner.setOnItemSelectedListener(spinnerListener);
            firstTimeLoading = false;
        }
        // Skips the grid and name column when currentPosition points past the loaded activities,
        // while buttons and remarks are still rebuilt below.
        if(currentPosition<mData.PersonalCareActivityDetails.size()) {
            ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> currentDataShowList = new ArrayList<>();
            currentDataShowList.add(mData.PersonalCareActivityDetails.get(currentPosition));

            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressIndicator();
                    header_listview.removeAllViews();
                    header_listview.addView(generatePersonalCheckListView(currentDataShowList));
                    hideDynamicLayoutLoading();
                }
            });
            new LeftHeaderAdapter(getLifecycleActivity(), currentDataShowList, mData.UnderBowelBLadderCare,   txtview_updatedBy, txtview_updatedDate);

            SDMPersonalCheckList.DataContractPersonalCareActivityDetails data = currentDataShowList.get(0);
            titleTextview.setText(data.ActivityName);
            new SubLeftHeaderAdapter(getContext(), data.SubPersonalCareActivityDetails, mData.UnderBowelBLadderCare, txtview_updatedBy, txtview_updatedDate);
            // One name row is added per sub-activity, walking the same list object that the grid
            // sorts in place.
            subListLayout.removeAllViews();

            if(data.SubPersonalCareActivityDetails!=null) {
                for (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails item : data.SubPersonalCareActivityDetails) {
                    LinearLayout view = generateLeftHeaderItems(item);
                    subListLayout.addView(view);
                }
            }
            subListLayout.invalidate();
        }

        createButtons();
        // Remarks come from the month header, replacing anything typed since the last bind.
        String remarks = CommonFunctions.convertToString(mData.PersonalCareActivityHeader.Remarks);
        remarks_edit_text.setText(remarks);

    }

    /**
     * Builds one row of the name column; tapping the name opens a dialog showing the full activity
     * name with a single Close button.
     */
    LinearLayout generateLeftHeaderItems(SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails data){

        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.sublist_header_item_personal_checklist, null, false);
        TextView txtName = view.findViewById(R.id.txtName);
        txtName.setText(CommonFunctions.convertToString(data.ActivityName));

        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(txtName.getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("")
                        .setMessage("Activity Name : " + data.ActivityName + "\n")
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("", null).show();
            }
        });


        return view;
    }

    /**
     * Builds the grid for one activity: a header of day numbers whose count follows the activity's
     * DayDetailList, not the calendar, then sub-activity rows added later by the MyAsyncTask
     * chain; only the first entry of dataList is used.
     */
    LinearLayout generatePersonalCheckListView(ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> dataList){

        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.listitem_personal_checklist, null, false);

        boolean showTodayOnly = today_checkbox.isChecked();
        int mTodayDayNumber = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // This local variable shadows the fragment's titleTextview and is hidden, because the
        // fragment's own title shows the activity name.
        TextView titleTextview = (TextView) view.findViewById(R.id.titleTextview);
        LinearLayout daynum_placeholder = (LinearLayout) view.findViewById(R.id.daynum_placeholder);
        LinearLayout subListView = view.findViewById(R.id.personalchecklist_sublistview);
        ScrollView scrollView = view.findViewById(R.id.scrollView);

        SDMPersonalCheckList.DataContractPersonalCareActivityDetails data = dataList.get(0);

        titleTextview.setText(data.ActivityName);
        titleTextview.setVisibility(View.INVISIBLE);
        boolean isSpinnerOrField = !data.IsMultiSelectType.equalsIgnoreCase(TYPE_CHECKBOX);

        if(daynum_placeholder.getChildCount()>0){
            daynum_placeholder.removeAllViews();
        }
        for(int i=1;i<=data.DayDetailList.size();i++){
            // With the today filter on, only the header whose number equals today's day-of-month
            // is added; for example with 30 day entries and today being day 14, the header holds a
            // single "14", and none at all if the list is shorter than today's day number.
            if(showTodayOnly){
                if(i==mTodayDayNumber){
                    View dayLayout ;
                    // The header layout differs for spinner or field columns and for checkbox
                    // columns, so column widths match the cells drawn by the RecyclerAdapter.
                    if(isSpinnerOrField) {
                        dayLayout = getLayoutInflater().inflate(R.layout.personal_check_list_spinner_header, null, false);
                        TextView day_numberTextView = dayLayout.findViewById(R.id.textView);
                        day_numberTextView.setText(String.valueOf(i));
                    }else{
                        dayLayout = getLayoutInflater().inflate(R.layout.personal_check_list_check_box_header, null, false);
                        TextView day_numberTextView = dayLayout.findViewById(R.id.textView);
                        day_numberTextView.setText(String.valueOf(i));
                    }
                    dayLayout.setVisibility(View.VISIBLE);
                    daynum_placeholder.addView(dayLayout);
                }
            }else{
                View dayLayout ;
                if(isSpinnerOrField) {
                    dayLayout = getLayoutInflater().inflate(R.layout.personal_check_list_spinner_header, null, false);
                    TextView day_numberTextView = dayLayout.findViewById(R.id.textView);
                    day_numberTextView.setText(String.valueOf(i));
                }else{
                    dayLayout = getLayoutInflater().inflate(R.layout.personal_check_list_check_box_header, null, false);
                    TextView day_numberTextView = dayLayout.findViewById(R.id.textView);
                    day_numberTextView.setText(String.valueOf(i));
                }
                dayLayout.setVisibility(View.VISIBLE);
                daynum_placeholder.addView(dayLayout);
            }

        }
        // Sorts the shared sub-activity list in place, so the name column built later from the
        // same list follows this order, as in reloadList, where this method runs first.
        Collections.sort(data.SubPersonalCareActivityDetails, new SortHelper.PCAHeaderNames());
        subListView.removeAllViews();
        getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress indicator stays up while rows load and is hidden at once when there
                // are no rows, because loadMore then starts no task to hide it.
                if (data.SubPersonalCareActivityDetails.isEmpty()) {
                    hideProgressIndicator();
                } else {
                    showProgressIndicator();
                }
            }
        });

        // The chain reads rows from this field, so it must be set before loadMore starts at
        // position 0.
        currentLoadingData = data.SubPersonalCareActivityDetails;
        loadMore(0, showTodayOnly,mTodayDayNumber, subListView);

        // Keep the name column aligned with the day grid while it scrolls
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                subListScrollView.scrollTo(0,view.getScrollY());
                // Returning false lets the grid's ScrollView still handle the gesture while the
                // name column follows it.
                return false;
            }
        });
        // The scroll-change callback exists only from API 23; on older devices the name column is
        // synced only from touch events, so fling movement after the finger lifts is not mirrored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    subListScrollView.scrollTo(0, view.getScrollY());

                }
            });
        }


        return view;

    }


    /**
     * Adds one sub-activity row per task: doInBackground only sleeps 1 ms and returns the
     * position, and onPostExecute builds the row on the main thread and starts the task for the
     * next position.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Integer, Integer>{
        int position;
        boolean showTodayOnly;
        int mTodayDayNumber;
        LinearLayout listview;
        public MyAsyncTask(int position, boolean showTodayOnly, int mTodayDayNumber, LinearLayout listview) {
            this.position = position;
            this.showTodayOnly = showTodayOnly;
            this.mTodayDayNumber = mTodayDayNumber;
            this.listview = listview;
        }

        @Override
        protected Integer doInBackground(Integer... pos_Counter) {

            try {
                // Overwrites the constructor's position with the same value, since loadMore passes
                // that position to both.
                position = pos_Counter[0];
                Thread.sleep(1l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return position;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Stops the chain when the fragment is being removed or has lost its activity, so no
            // rows are built for a gone screen.
            if(isRemoving() || getLifecycleActivity()==null)
                return;
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressIndicator();
                    Calendar first = Calendar.getInstance();
                    // Ends the chain if the row list was cleared or replaced by a shorter one
                    // while this task waited.
                    if(currentLoadingData==null || currentLoadingData.size()<=position)
                        return;
                    listview.addView(generatePersonalCheckListSubList(currentLoadingData.get((position)), mData.UnderBowelBLadderCare, txtview_updatedBy, txtview_updatedDate, showTodayOnly, position, mTodayDayNumber));
                    Calendar second = Calendar.getInstance();
                    long milli1 = first.getTimeInMillis();
                    long milli2 = second.getTimeInMillis();
                    // Rows are added one at a time so the UI stays responsive
                    if(position==currentLoadingData.size()-1){

                        // The last row ends the chain and hides the progress indicator shown when
                        // loading started.
                        hideProgressIndicator();
                    }else{
                        loadMore(position+1, showTodayOnly, mTodayDayNumber, listview);
                    }
                }
            });
        }
    }

    /**
     * Starts no task when position is past the end, so an empty or missing row list simply ends
     * the chain.
     */
    public void loadMore(int position, boolean showTodayOnly, int mTodayDayNumber, LinearLayout listview){
        if(currentLoadingData != null && currentLoadingData.size()>position) {
            MyAsyncTask mAsyncTask = new MyAsyncTask(position, showTodayOnly, mTodayDayNumber, listview);
            mAsyncTask.execute(position);
        }
    }

    /**
     * Builds one grid row as a horizontal RecyclerView of day cells, and also writes this row's
     * updater and update date into the shared footer TextViews, so after the whole chain they show
     * the last row's values.
     */
    LinearLayout generatePersonalCheckListSubList(SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails data, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList, TextView updatedByTextView, TextView updatedDateTextview, boolean showTodayOnly, int individualItemPosition, int mTodayDayNumber){
        // Stored on the fragment because getToolValue reads the option list from this field.
        this.mBowelList = mBowelList;
        LinearLayout mView = (LinearLayout) getLayoutInflater().inflate(R.layout.sublist_item_personal_checklist, null, false);
        TextView txtName = mView.findViewById(R.id.txtName);
        RecyclerView recyclerView = mView.findViewById(com.garvotia.hopes.cura.staging.R.id.recyclerView);



        txtName.setText(CommonFunctions.convertToString(data.ActivityName));
        txtName.setVisibility(View.INVISIBLE);

        if(data.UpdatedBy.equals("")) {
            updatedByTextView.setText("Last updatedBy : ");
        }else{
            updatedByTextView.setText("Last updatedBy : " + data.UpdatedBy);
        }


        if(data.UpdatedDate.equals("")) {
            updatedDateTextview.setText("Last updatedDate : ");
        }else{
            updatedDateTextview.setText("Last updatedDate : "+data.UpdatedDate);
        }

        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getContext());
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(horizontalLayoutManagaer);

        // Built only once while non-empty, so every later row reuses the options derived from the
        // first row's list.
        if(spinnerValues ==null || spinnerValues.size()==0){
            spinnerValues = getToolValue();
        }
        // Dividers between day cells are drawn only in full-month mode, where several cells sit
        // side by side.
        if(!showTodayOnly) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL));
        }

        RecyclerAdapter recyclerAdapter = new RecyclerAdapter( data, data.DayDetailList, individualItemPosition, showTodayOnly, mTodayDayNumber, user, Calendar.getInstance(), mBowelList, spinnerValues, spinnerTextList, new RecyclerAdapter.IRecyclerAdapter() {
            @Override
            public void onFinishedLoading() {
            }
        });

        recyclerView.setAdapter(recyclerAdapter);

        return mView;
    }

    /**
     * Redraws only the grid and name column for the activity at currentPosition, without touching
     * buttons, remarks or the year list; it runs 500 ms after an activity button is tapped.
     */
    void reloadList() {
        header_listview.removeAllViews();
        if(currentPosition<mData.PersonalCareActivityDetails.size()) {
            ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> currentDataShowList = new ArrayList<>();
            currentDataShowList.add(mData.PersonalCareActivityDetails.get(currentPosition));


            // The loading layout is hidden on both branches, so a position past the end still
            // removes the loading state.
            hideDynamicLayoutLoading();
            header_listview.removeAllViews();
            header_listview.addView(generatePersonalCheckListView(currentDataShowList));

            SDMPersonalCheckList.DataContractPersonalCareActivityDetails data = currentDataShowList.get(0);
            titleTextview.setText(data.ActivityName);
            new SubLeftHeaderAdapter(getContext(), data.SubPersonalCareActivityDetails, mData.UnderBowelBLadderCare, txtview_updatedBy, txtview_updatedDate);
            subListLayout.removeAllViews();

            if(data.SubPersonalCareActivityDetails!=null) {
                for (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails item : data.SubPersonalCareActivityDetails) {
                    LinearLayout view = generateLeftHeaderItems(item);
                    subListLayout.addView(view);
                }
            }
            subListLayout.invalidate();
        }else{
            hideDynamicLayoutLoading();
        }
    }

    /**
     * Rebuilds one equally weighted button per activity; each button's tag holds its index into
     * mData.PersonalCareActivityDetails.
     */
    public void createButtons() {
        if(buttonsLayout.getChildCount()>0){
            buttonsLayout.removeAllViews();
        }
        for(int i=0;i<mData.PersonalCareActivityDetails.size();i++) {
            Button button = new Button(getLifecycleActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
            );
            button.setText(mData.PersonalCareActivityDetails.get(i).ActivityName);
            button.setBackground(getResources().getDrawable(R.drawable.mynormalbutton));
            layoutParams.setMargins(5,5,5,5);
            buttonsLayout.addView(button, layoutParams);
            button.setTag(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDynamicLayoutLoading();
                    int clickedPosition = (int) button.getTag();
                    currentPosition = clickedPosition;
                    // The 500 ms delay lets the loading layout, just made visible, be drawn before
                    // reloadList rebuilds the grid on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadList();
                        }
                    }, 500);
                }
            });

        }
    }

    /**
     * Builds the spinner options: a blank first entry with value "-1" meaning no choice, then one
     * entry per item of mBowelList with its ID as value and its Name as text and sort key; for two
     * items A with ID 3 and B with ID 7 the result is blank/-1, A/3, B/7 and spinnerTextList
     * becomes A, B.
     */
    private ArrayList<SpinnerTextValueData> getToolValue() {
        spinnerValues = new ArrayList<>();
        spinnerTextList = new String[mBowelList == null ? 0 : mBowelList.size()];
        SpinnerTextValueData yearItem = new SpinnerTextValueData("", "-1");
        yearItem.text = "";
        yearItem.value = CommonFunctions.convertToString(-1);
        yearItem.sortValue = "";
        spinnerValues.add(yearItem);
        // With a missing or empty option list only the blank entry is returned and spinnerTextList
        // has length zero.
        if(spinnerTextList.length<=0)
            return spinnerValues;
        else
            spinnerTextList[0] = " ";

        if (mBowelList != null) {
            for (int i = 0; i<mBowelList.size();i++) {
                SpinnerTextValueData item = new SpinnerTextValueData();
                SDMPersonalCheckList.DataContractUnderBowelBLadderCare data = mBowelList.get(i);
                item.text = data.Name;
                item.value = CommonFunctions.convertToString(mBowelList.get(i).ID);
                item.sortValue = mBowelList.get(i).Name;
                spinnerValues.add(item);
                spinnerTextList[i] = data.Name;

            }
        }


        return spinnerValues;
    }
    /**
     * Walks every day cell of every sub-activity of every activity, choosing checkbox or spinner
     * normalisation from the parent activity's IsMultiSelectType.
     */
    void initiateDefaultData(){
        for (SDMPersonalCheckList.DataContractPersonalCareActivityDetails responseData : mData.PersonalCareActivityDetails) {
            for (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails subResponseData : responseData.SubPersonalCareActivityDetails) {
                for (SDMPersonalCheckList.DataContractDayList detail : subResponseData.DayDetailList) {
                    if (TYPE_CHECKBOX.equalsIgnoreCase(responseData.IsMultiSelectType)) {
                        initiateCheckBoxData(detail);
                    } else {
                        initiateSpinnerData(detail);
                    }
                }
            }
        }
    }

    /**
     * Sets up the *Changed working copies of a checkbox cell from the stored values; a selected
     * cell keeps its updater, user and date.
     */
    void initiateCheckBoxData(SDMPersonalCheckList.DataContractDayList dayDetail) {
        boolean checkBoxSelected = getSelectedStatus(dayDetail.Checked);
        if (checkBoxSelected) {
            dayDetail.UpdatedByChanged = dayDetail.UpdatedBy;
            dayDetail.UserIdChanged = dayDetail.UserId;
            dayDetail.UpdatedDateChanged = dayDetail.UpdatedDate;
            dayDetail.CheckedChanged = "Y";
        } else {
            dayDetail.CheckedChanged = "N";
        }
        if (!"".equalsIgnoreCase(dayDetail.UpdatedBy) || !"N".equalsIgnoreCase(dayDetail.UpdatedBy)) {
            dayDetail.UpdatedByChanged = dayDetail.UpdatedBy;
            dayDetail.UserIdChanged = dayDetail.UserId;
            dayDetail.UpdatedDateChanged = dayDetail.UpdatedDate;
            dayDetail.CheckedChanged = dayDetail.Checked;
        }

        // An updater or user of "N" marks a cell with no real author: CheckedChanged takes the
        // stored Checked value, and the author fields and their copies become empty; for example
        // Checked "Y" with UpdatedBy "N" ends with CheckedChanged "Y" and empty UpdatedBy and
        // UserId.
        if ("N".equalsIgnoreCase(dayDetail.UpdatedBy) || "N".equalsIgnoreCase(dayDetail.UserId)) {
            dayDetail.CheckedChanged = dayDetail.Checked;
            dayDetail.UpdatedByChanged = "";
            dayDetail.UserIdChanged = "";
            dayDetail.UpdatedDateChanged = "";
            dayDetail.UserId = "";
            dayDetail.UpdatedBy = "";
        }
    }

    /**
     * Checked holds an option ID as text for spinner cells; when that ID is found among the loaded
     * options, the stored values are copied into the *Changed fields.
     */
    void initiateSpinnerData(SDMPersonalCheckList.DataContractDayList dayDetail) {
        int position = getSelectedBowelPosition(CommonFunctions.getIntValue(dayDetail.Checked));
        if (position >= 0) {
            dayDetail.UpdatedByChanged = dayDetail.UpdatedBy;
            dayDetail.UserIdChanged = dayDetail.UserId;
            dayDetail.CheckedChanged = dayDetail.Checked;
            dayDetail.UpdatedDateChanged = dayDetail.UpdatedDate;
        }

        // "N", empty or "0" mean no option chosen, so the audit fields and their copies are
        // cleared, including UpdatedDate; for example "0" converts to 0, getSelectedBowelPosition
        // returns -1, the copy above is skipped, and this block sets CheckedChanged to "0" with
        // empty author fields.
        if ("N".equalsIgnoreCase(dayDetail.Checked) || "".equalsIgnoreCase(dayDetail.Checked)  || "0".equalsIgnoreCase(dayDetail.Checked)) {
            dayDetail.CheckedChanged = dayDetail.Checked;
            dayDetail.UpdatedByChanged = "";
            dayDetail.UserIdChanged = "";
            dayDetail.UpdatedDateChanged = "";
            dayDetail.UpdatedBy = "";
            dayDetail.UserId = "";
            dayDetail.UpdatedDate = "";
        }
        // Same "N" author rule as for checkbox cells; UpdatedDate is kept here unless the block
        // above already cleared it.
        if ("N".equalsIgnoreCase(dayDetail.UpdatedBy) || "N".equalsIgnoreCase(dayDetail.UserId)) {
            dayDetail.CheckedChanged = dayDetail.Checked;
            dayDetail.UpdatedByChanged = "";
            dayDetail.UserIdChanged = "";
            dayDetail.UpdatedDateChanged = "";
            dayDetail.UserId = "";
            dayDetail.UpdatedBy = "";
        }

    }


    /**
     * Only "Y", in any case, counts as checked; "N", an empty string and any other value return
     * false.
     */
    boolean getSelectedStatus(String rawData) {

        if (rawData.equalsIgnoreCase("N")) {
            return false;
        } else if (rawData.equalsIgnoreCase("Y")) {
            return true;
        }
        return false;

    }

    /**
     * Returns the index of the first option whose ID matches, or -1 for a zero ID or no match;
     * with option IDs 3 and 7, a raw value of 7 returns 1 and 5 returns -1.
     */
    public int getSelectedBowelPosition(int rawPosition) {
        int position = 0;
        if (rawPosition != 0) {
            for (SDMPersonalCheckList.DataContractUnderBowelBLadderCare item : mData.UnderBowelBLadderCare) {
                if (rawPosition == item.ID) {
                    return position;
                }
                position++;
            }
        }
        return -1;
    }

    /**
     * Lowercases the text, splits on single spaces and uppercases each word's first letter,
     * leaving a trailing space; "HAND WASH" becomes "Hand Wash ". Each word must be non-empty,
     * since two spaces in a row give an empty word, on which substring(0, 1) throws
     * StringIndexOutOfBoundsException.
     */
    String capitalize(String str) {
        String[] words = str.toLowerCase().split(" ");
        StringBuilder result = new StringBuilder();

        for (String w : words) {
            String first = w.substring(0, 1);
            String afterfirst = w.substring(1);
            result.append(first.toUpperCase() + afterfirst + " ");
        }

        return result.toString();
    }

    /**
     * List adapter over activities that shows each activity's name in a header item, reusing
     * inflated views through a ViewHolder stored in the view's tag.
     */
    @Deprecated
    public class LeftHeaderAdapter extends BaseAdapter {

        public Context mContext;
        public LayoutInflater layoutInflater;
        public ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> mPersonalCheckList;
        private LinearLayout.LayoutParams itemLayoutParams;
        public ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> UnderBowelBladderCareList;
        public TextView updatedByTextView;
        public TextView updatedDateTextview;

        public LeftHeaderAdapter(Context context, ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> data, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList, TextView updatedBy, TextView updatedDate) {
            mContext = context;
            layoutInflater = LayoutInflater.from(mContext);
            mPersonalCheckList = data;
            itemLayoutParams = new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT);
            itemLayoutParams.setMargins(0, 0, 0, 0);
            itemLayoutParams.gravity = Gravity.CENTER;
            UnderBowelBladderCareList = mBowelList;
            updatedByTextView = updatedBy;
            updatedDateTextview = updatedDate;
        }

        @Override
        public int getCount() {
            return mPersonalCheckList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPersonalCheckList.get(position) ;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.header_listitem_personal_checklist, parent, false);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.titleTextview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SDMPersonalCheckList.DataContractPersonalCareActivityDetails data = mPersonalCheckList.get(position);
            holder.titleText.setText(data.ActivityName);
            new SubLeftHeaderAdapter(mContext, data.SubPersonalCareActivityDetails, UnderBowelBladderCareList,   updatedByTextView, updatedDateTextview);

            return convertView;
        }

        class ViewHolder {
            TextView titleText;
        }
    }
    /**
     * List adapter over sub-activities that shows each name in a sublist header item, reusing
     * inflated views through a ViewHolder stored in the view's tag.
     */
    public class SubLeftHeaderAdapter extends BaseAdapter {

        public Context mContext;
        public LayoutInflater layoutInflater;
        public ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> listData;
        private LinearLayout.LayoutParams itemLayoutParams;
        public ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList;
        TextView updatedByTextView;
        TextView updatedDateTextview;

        public SubLeftHeaderAdapter(Context context, ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> data, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> UnderBowelBladderCareList, TextView updatedBy, TextView updatedDate) {
            mContext = context;
            listData = data;
            layoutInflater = LayoutInflater.from(mContext);
            itemLayoutParams = new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT);
            itemLayoutParams.setMargins(0, 0, 0, 0);
            itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            mBowelList = UnderBowelBladderCareList;
            updatedByTextView = updatedBy;
            updatedDateTextview = updatedDate;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position) ;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder convertViewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.sublist_header_item_personal_checklist, parent, false);
                convertViewHolder = new ViewHolder();
                convertViewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                convertViewHolder.item_placeholder = convertView.findViewById(R.id.item_placeholder);
                convertViewHolder.divider = (View) convertView.findViewById(R.id.divider);
                convertView.setTag(convertViewHolder);
            } else {
                // View recycled!
                convertViewHolder = (ViewHolder) convertView.getTag();
            }

            // Both extras are hidden on every bind, recycled views included, so each row shows
            // only the name.
            convertViewHolder.item_placeholder.setVisibility(View.GONE);
            convertViewHolder.divider.setVisibility(View.GONE);

            SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails data = (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails)getItem(position);

            convertViewHolder.txtName.setText(CommonFunctions.convertToString(data.ActivityName));

            return convertView;
        }
        class ViewHolder {
            TextView txtName;
             View divider;
            LinearLayout item_placeholder;
        }
    }
}
