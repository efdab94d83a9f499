/*
 * Shows one resident's daily-life activities for a chosen year, month and branch, as a grid with a
 * fixed column of activity names, a row of day numbers and a remarks box, and saves the grid and
 * remarks back. onCreateView fills the year and month spinners, links the scrolling of the two
 * lists, requests the user's branches and starts a data load. Web-service replies all arrive in
 * onJSONResponse and are told apart by request ID: 309 brings the month's data into mData, 310 is
 * a save result, and 376 is the branch list. mData, loadedYear and loadedMonth are shared between
 * loading, binding and saving, and a save is refused unless they match the current spinner
 * selection.
 */
package com.garvotia.hopes.cura.view.DailyLife;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDailyLifeActivity;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyLifeFragment extends MobiFragment
        implements JSONWebServiceInterface, CSpinner.CSpinnerListener {

    public static String TAG = "DailyLifeFragment";
    CSpinner year_spinner, month_spinner;
    CheckBox today_checkbox;
    ListView dailylife_listview_left_header;
    ListView dailylife_listview;
    ImageView search_imageview;
    LinearLayout daynum_placeholder;

    SDMDailyLifeActivity.DataContractDailyLifeActivityContainer mData;
    int loadedYear = 0, loadedMonth = 0;
    ImageView info_daily_life_remarks;
    String remarkString = "";
    EditText remarks_edit_text;
    Button btnSave;
    Button btnClose;

    CSpinner spinBranch;
    int BranchId = 0;

    /**
     * The resident is stored as a Serializable under "THE_RESIDENT", and onCreate reads it back
     * under that key. A fragment built with the bare constructor has no arguments, so onCreate
     * would fail when it reads them.
     */
    public static DailyLifeFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        DailyLifeFragment fragment = new DailyLifeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Width in pixels of one day column, converted from 30dp when the class loads. The day-number
     * header and LeftHeaderAdapter's item params both use it, so their columns line up.
     */
    public static int individualDayItemWidth = CommonUIFunctions.dPToPX(30);

    PatientProfile theResident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // Setting this in onCreate means bindData replaces the year list with the server's years
        // only once for each fragment instance.
        isFirstTiemLoading = true;
    }

    /**
     * Reloads with isForceRefresh true; the search icon loads with false.
     */
    public void refreshMenuClicked(){
        loadData(true);
    }

    /**
     * Shows the remarks text saved in remarkString by the last bindData, not the text currently in
     * the edit box.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "Remarks", remarkString, "", "OK");
        }
    };

    public DailyLifeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dailylifeactivity, container, false);

        year_spinner = v.findViewById(R.id.year_spinner);
        month_spinner = v.findViewById(R.id.month_spinner);
        today_checkbox = v.findViewById(R.id.today_checkbox);
        dailylife_listview_left_header = v.findViewById(R.id.dailylife_listview_left_header);
        dailylife_listview = v.findViewById(R.id.dailylife_listview);
        search_imageview = v.findViewById(R.id.search_imageview);
        daynum_placeholder = v.findViewById(R.id.daynum_placeholder);

        btnSave = v.findViewById(R.id.btnSave);
        remarks_edit_text = v.findViewById(R.id.remarks_edit_text);
        info_daily_life_remarks = v.findViewById(R.id.info_daily_life_remarks);
        btnClose = v.findViewById(R.id.btnClose);

        spinBranch = v.findViewById(R.id.spinBranch);

        // The view setup below runs in a fixed order: the spinners must hold their defaults before
        // toggleTodayCheckbox and loadData read the selected year and month.
        info_daily_life_remarks.setOnClickListener(infoListener);

        bindParallelListView();

        bindYearDropDown();
        bindMonthDropDown();
        toggleTodayCheckbox();

        attachListener();
        // Unless the branch reply has already been handled, BranchId is still 0 when loadData runs
        // on the next line. bindBranch later sets the user's branch.
        loadUserBranch();
        loadData(false);

        handlePermission();

        return v;
    }

    private void bindParallelListView(){
        // the left header list is not scrolled by touch; it follows the main list
        dailylife_listview_left_header.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // On every scroll of the main list, the header list is placed at the same first row and
        // pixel offset. For example, if row 4 is first and its top sits 12px above the list
        // padding, the offset is -12 and the header also shows row 4 moved up 12px.
        dailylife_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int top = dailylife_listview.getFirstVisiblePosition();
                View v = dailylife_listview.getChildAt(0);
                // Before any child is laid out, getChildAt(0) is null, so the offset falls back to
                // 0.
                int offset = (v == null) ? 0 : v.getTop() - dailylife_listview.getPaddingTop();

                dailylife_listview_left_header.setSelectionFromTop(top, offset);
            }
        });
    }

    private void handlePermission() {
        // The save flag is set only when the add permission for this menu key is granted.
        // displaySaveButton is called in either case.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILYLIFEACTIVITY")) {
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
        }
        PermissionButtonHelper.displaySaveButton(btnSave);
    }

    /**
     * mData is kept, so the old results are only hidden. A save is still blocked by validateData
     * once the spinners no longer match loadedYear and loadedMonth.
     */
    private void clearListData() {
        dailylife_listview.setAdapter(null);
        remarks_edit_text.setText("");
        dailylife_listview_left_header.setAdapter(null);
    }

    private void attachListener() {
        // The search icon is the only control that loads data for a newly chosen year or month.
        // Changing a spinner only clears the lists.
        search_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Does the same work as spinnerListener on the year spinner: it clears the shown data and
        // decides again whether the today checkbox applies.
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

        // Rebuilds the header and the grid from the data already in mData to show or hide the
        // other days. No new request is made.
        today_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindDay();
                bindData();
            }
        });
    }

    /**
     * The checkbox is unchecked and hidden first, so it can only be visible when the selection is
     * the current month. The +1 turns Calendar's zero-based month into the 1-to-12 value that
     * bindMonthDropDown selects the month spinner by.
     */
    private void toggleTodayCheckbox() {
        today_checkbox.setChecked(false);
        today_checkbox.setVisibility(View.GONE);
        int selectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
        int selectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        if (selectedYear == currentYear && selectedMonth == currentMonth) {
            today_checkbox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same current-month test as toggleTodayCheckbox, but it leaves the box hidden and
     * only checks it.
     */
    private void defaultToTodayOnlyView() {
        today_checkbox.setChecked(false);
        today_checkbox.setVisibility(View.GONE);
        int selectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
        int selectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        if (selectedYear == currentYear && selectedMonth == currentMonth) {
            today_checkbox.setChecked(true);
        }
    }

    /**
     * The whole DailyLifeDetails list is sent as one JSON string, together with the remarks text
     * and BranchId. The reply comes back under ID 310, where a Result above 0 triggers a forced
     * reload.
     */
    private void saveData() {
        if(!validateData()){
            return;
        }

        int year = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
        int month = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));
        String activitySummary = CommonFunctions.getEditTextValue(remarks_edit_text);
        // These items may already hold default DaysInfo strings that LeftHeaderAdapter wrote into
        // blank entries, so those defaults are saved as well.
        String arrDailylifeDetails = new Gson().toJson(mData.DailyLifeDetails);

        final SDMDailyLifeActivity.SDMDailyLifeActivitySave request = new SDMDailyLifeActivity.SDMDailyLifeActivitySave(getLifecycleActivity());
        request.patientReferenceNo = theResident.getPatientReferenceNo();
        request.year = year;
        request.month = month;
        request.dailyLifeDetails = arrDailylifeDetails;
        request.socialActivitySummary = activitySummary;
        request.BranchId = BranchId;
        showProgressIndicator();
        JSONWebService.doSaveDailyLifeActivity(310, this, request);
    }

    private boolean validateData() {

        // Saving needs a delivered load result for the year and month currently selected.
        int selectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
        int selectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));
        // mData is null from the moment loadData sends a request until a 309 reply arrives.
        // Example: after loading month 3, switching the spinner to month 4 makes selectedMonth 4
        // and loadedMonth 3, so saving does nothing until the search icon reloads.
        return mData != null && selectedYear == loadedYear && selectedMonth == loadedMonth;
    }

    private void loadData(boolean isForceRefresh) {
        // isLoading is true only while bindData is filling the lists, so a load asked for during
        // that time is dropped.
        if (isLoading) {
            return;
        }

        showProgressIndicator();

        dailylife_listview.setAdapter(null);

        dailylife_listview_left_header.setAdapter(null);

        // The day header is rebuilt before the request so it matches the current state of the
        // today checkbox.
        bindDay();

        int selectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
        int selectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));
        // A year or month value of 0 counts as no selection. The progress indicator shown above is
        // hidden again because no request is sent.
        if (selectedYear == 0 || selectedMonth == 0) {
            String selectField = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), getString(R.string.label_year) + "," +
                    getString(R.string.label_month));
            hideProgressIndicator();

            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), selectField);
        }
        else {
            // The period is recorded when the request goes out, not when the reply arrives, and
            // mData is cleared so a save stays blocked until the reply arrives.
            loadedYear = selectedYear;
            loadedMonth = selectedMonth;
            mData = null;
            WSHDailyLifeActivity.getInstance().loadDailyLifeActivity(getLifecycleActivity(), this, isForceRefresh, theResident, selectedYear, selectedMonth, BranchId);
        }
    }

    private void bindYearDropDown() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Offers the current year and the six years before it, then selects the current year.
        // bindData may later replace this list with the years the server returns.
        ArrayList<MasterLookup> yearsList = DataModal.getYearListMasterLookup(currentYear - 6, currentYear, true);
        ArrayList<SpinnerTextValueData> yearsSpinnerData = new HelperClassConvert().getSpinnerTextValue(yearsList);

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), yearsSpinnerData, true);
        year_spinner.setAdapter(adapter);

        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(currentYear));
    }

    private void bindMonthDropDown() {
        ArrayList<MasterLookup> monthList = DataModal.getMonthNameListMasterLookup();
        ArrayList<SpinnerTextValueData> monthSpinnerData = new HelperClassConvert().getSpinnerTextValue(monthList);

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), monthSpinnerData, true);
        month_spinner.setAdapter(adapter);

        // The value is 1-based (1 to 12), so the month list must use the same numbering for this
        // selection to match.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(month_spinner, String.valueOf(currentMonth));
    }

    /**
     * The number of day columns, set by bindDay and passed to both adapters.
     */
    private int mColumnItemCount = 0;

    private void bindDay() {
        daynum_placeholder.removeAllViews();
        // getMaximum gives the largest day count of any month, which is 31 for the Gregorian
        // calendar. So the header always has 31 columns, even for shorter months.
        mColumnItemCount = Calendar.getInstance().getMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(individualDayItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);

        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        for(int dayNo = 1; dayNo <= mColumnItemCount; dayNo++){
            LinearLayout itemLayout = CommonUIDynamicForms.getLinearLayout(getLifecycleActivity());
            daynum_placeholder.addView(itemLayout);

            itemLayout.setLayoutParams(params);
            itemLayout.setGravity(Gravity.CENTER);

            TextView dayNoTxt = CommonUIDynamicForms.getTextView(getLifecycleActivity(), String.valueOf(dayNo), false);
            itemLayout.addView(dayNoTxt);

            // In today-only mode, every day column except today's is set to GONE. With 31 columns
            // and today being day 5, only the column labelled 5 stays visible.
            if(today_checkbox.isChecked() && (dayNo != today)){
                itemLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * adapter, currentPosition and currentLoading are used only by loadMore. allData is set in
     * bindData to the list being shown.
     */
    DailyLifeAdapter adapter;
    int currentPosition;
    ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> allData, currentLoading;

    boolean isLoading = false;
    /**
     * Must run on the UI thread. onJSONResponse posts it with runOnUiThread, and the checkbox
     * handler calls it directly.
     */
    private void bindData() {
        if (mData == null) {
            isLoading = false;
            hideProgressIndicator();
            return;
        }

        isLoading = true;
        showProgressIndicator();

        // On the first data bind, the fixed seven-year list is replaced by mData.YearsList, and
        // the current year is selected again. The year listener is detached while this happens and
        // reattached afterwards. If YearsList is null or empty, the spinner ends up with no items.
        if (isFirstTiemLoading) {
            isFirstTiemLoading = false;

            year_spinner.setOnItemSelectedListener(null);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);

            ArrayList<SpinnerTextValueData> yearsSpinnerData = new ArrayList<>();
            if (mData.YearsList != null && mData.YearsList.size() > 0) {
                for (SDMDailyLifeActivity.YearsList yearsItem : mData.YearsList) {
                    SpinnerTextValueData itemData = new SpinnerTextValueData();
                    itemData.text = CommonFunctions.convertToString(yearsItem.CurrentYear);
                    itemData.value = CommonFunctions.convertToString(yearsItem.CurrentYear);
                    itemData.code = CommonFunctions.convertToString(yearsItem.CurrentYear);

                    yearsSpinnerData.add(itemData);
                }
            }

            SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), yearsSpinnerData, true);
            year_spinner.setAdapter(adapter);

            CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(currentYear));

            year_spinner.setOnItemSelectedListener(spinnerListener);
        }

        allData = mData.DailyLifeDetails;
        // Both adapters get the same DailyLifeDetails list, column count and today-only flag. Any
        // change one adapter makes to the items is seen by the other and by saveData.
        DailyLifeAdapter dailyLifeAdapter = new DailyLifeAdapter(getLifecycleActivity(), mData.DailyLifeDetails, mColumnItemCount, today_checkbox.isChecked());
        dailylife_listview.setAdapter(dailyLifeAdapter);

        LeftHeaderAdapter leftHeaderAdapter = new LeftHeaderAdapter(getLifecycleActivity(), mData.DailyLifeDetails, mColumnItemCount, today_checkbox.isChecked());
        dailylife_listview_left_header.setAdapter(leftHeaderAdapter);

        String remarks = CommonFunctions.convertToString(mData.SocialActivitySummary);
        remarks_edit_text.setText(remarks);
        // Kept as a separate copy for the info dialog, so later edits in the box do not change
        // what the dialog shows.
        remarkString = remarks;

        isLoading = false;
        hideProgressIndicator();
    }

    boolean isFirstTiemLoading;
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
     * Each call moves currentPosition forward by one. While that index is still inside allData, it
     * schedules a step 100 ms later that adds allData[currentPosition] to currentLoading and then
     * calls loadMore again, so items are added one at a time. It stops at once if the fragment is
     * being removed.
     */
    void loadMore() {
        if (isRemoving()) {
            return;
        }

        ++currentPosition;
        if (allData == null || allData.size() <= currentPosition) {
            return;
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (allData.size() > currentPosition) {
                    currentLoading.add(allData.get(currentPosition));
                }
                if (currentPosition == allData.size()) {
                    adapter.notifyDataSetChanged();
                    hideProgressIndicator();
                } else {
                    loadMore();
                }
            }
        }, 100);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int requestID) {
        // Replies can arrive after the fragment is detached, and then getLifecycleActivity and the
        // views can no longer be used, so such replies are ignored.
        if(!isAdded()){
            return;
        }
        // The progress indicator is hidden before the validity check, so an invalid reply still
        // clears it.
        hideProgressIndicator();

        if (!WSHBase.isResponseValid(responseStatus, jsonResponse)) {
            return;
        }
        if (requestID == 309) {
            SDMDailyLifeActivity.SDMDailyLifeActivityGet.ParserGetTemplate parserData = new Gson().fromJson(jsonResponse,
                    SDMDailyLifeActivity.SDMDailyLifeActivityGet.ParserGetTemplate.class);
            // A reply without a Result leaves mData null, so saving stays blocked for this period.
            if (parserData != null && parserData.Result != null) {
                mData = parserData.Result;
                getLifecycleActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindData();
                    }
                });
                info_daily_life_remarks.setVisibility(View.VISIBLE);
            }
        } else if (requestID == 310) {
            ResponseModel.SaveRecordReturnsLong parserData = new Gson().fromJson(jsonResponse,
                    ResponseModel.SaveRecordReturnsLong.class);
            // A Result of 0 or less is treated as a failed save, and no message is shown.
            if (parserData.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                loadData(true);
            }
        } else if (requestID == 376) {
            SDMUserBranches.SDMBranchesGet.ParserGetTemplate template = new Gson().fromJson(jsonResponse,
                    SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);
            if (template != null && template.Result != null) {
                // The list is kept in server order. bindBranch builds the spinner items in that
                // same order, so a spinner position can be used as an index into arrBranchList.
                arrBranchList = template.Result;
                bindBranch();
            }
        }
    }

    @Override
    public void onJSONParse(int requestID, Response responseEntity) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestID, MobiException e) {
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();

    }

    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<>();

    /**
     * The false argument is passed through to doGetUserBranchs, and the reply is handled under ID
     * 376.
     */
    public void loadUserBranch() {
        SDMUserBranches.SDMBranchesGet get = new SDMUserBranches.SDMBranchesGet(getLifecycleActivity());
        JSONWebService.doGetUserBranchs(376, this, get, false);
    }

    /**
     * Runs after the branch reply arrives and also when the spinner reports activation. With no
     * branches it returns early, so the spinner and BranchId stay as they were.
     */
    void bindBranch() {
        if (arrBranchList == null || arrBranchList.size() == 0) {
            return;
        }

        arrBranchTextValue = new ArrayList<>();
        for (SDMUserBranches.DataContractBranch item : arrBranchList) {
            SpinnerTextValueData ob = new SpinnerTextValueData();
            final String BYDISPLAYNAME = CommonFunctions.convertToString(item.BranchName);
            final String ByValue = CommonFunctions.convertToString(item.BranchId);
            ob.text = BYDISPLAYNAME;
            ob.value = CommonFunctions.convertToString(ByValue);
            arrBranchTextValue.add(ob);
        }

        spinBranch.isActivated = true;
        SpinnerSimpleTextAdapter BranchTextValueAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrBranchTextValue, spinBranch.isActivated);
        spinBranch.setAdapter(BranchTextValueAdapter);

        // The user's saved branch ID is selected when user details exist. BranchId is then read
        // from whatever the spinner selected, which may be the first item if that ID is not in the
        // list.
        ResponseLoginUser userData = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if (userData != null) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, userData.getUserBranchID());
        }

        BranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spinBranch.isActivated) {
                    return;
                }

                // Looks the branch up by position rather than by spinner value, which relies on
                // arrBranchTextValue and arrBranchList being in the same order. Each branch change
                // does a forced reload.
                BranchId = CommonFunctions.getIntValue(arrBranchList.get(i).BranchId);
                loadData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if (!isAdded())
            return;

        // Only the branch spinner is handled. Activating it rebuilds its items from the branch
        // list already loaded.
        if (cSpinner == spinBranch) {
            bindBranch();
        }
    }

    /**
     * Provides the fixed left column of activity names for the grid, one row for each item in the
     * same list the main grid uses. Its rows are scrolled to match the main list by the scroll
     * listener in bindParallelListView.
     */
    public class LeftHeaderAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private int mColumnCount;
        private int mTodayDayNumber;
        private ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> mDailyLifeActivityList;

        private boolean mShowTodayOnly;
        private LinearLayout.LayoutParams itemLayoutParams;

        /**
         * Records today's day number and the day-column layout params, then fills in blank
         * DaysInfo on the shared items before any row is drawn.
         */
        public LeftHeaderAdapter(Context context, ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> dailyLifeActivityList, int columnCount, boolean showTodayOnly) {
            this.mDailyLifeActivityList = dailyLifeActivityList;
            this.mLayoutInflater = LayoutInflater.from(context);
            this.mColumnCount = columnCount;
            this.mContext = context;

            mShowTodayOnly = showTodayOnly;
            mTodayDayNumber = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            itemLayoutParams = new LinearLayout.LayoutParams(individualDayItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            itemLayoutParams.setMargins(0, 0, 0, 0);

            checkAndUpdateDaysInfo();
        }

        private void checkAndUpdateDaysInfo() {
            if (mDailyLifeActivityList == null) {
                return;
            }
            // One default string for mColumnCount days, made by DataHelperDailyLifeActivity, is
            // given to every item whose DaysInfo is null, empty or whitespace. Items that already
            // have values are left unchanged.
            String defaultDaysInfo = DataHelperDailyLifeActivity.getDefaultDayInfo(mColumnCount);
            for (SDMDailyLifeActivity.DataContractDailyLifeActivityItem item : mDailyLifeActivityList) {
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(item.DaysInfo)) {
                    item.DaysInfo = defaultDaysInfo;
                }
            }
        }

        @Override
        public int getCount() {
            // A null list shows as an empty column instead of failing.
            return mDailyLifeActivityList == null ? 0 : mDailyLifeActivityList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDailyLifeActivityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each call and the recycled convertView is not reused. The
            // item placeholder is hidden, so each row shows only the activity name.
            convertView = mLayoutInflater.inflate(R.layout.left_header_item_dailylife_activity, parent, false);

            SDMDailyLifeActivity.DataContractDailyLifeActivityItem item = (SDMDailyLifeActivity.DataContractDailyLifeActivityItem) getItem(position);
            TextView txtName = convertView.findViewById(R.id.txtName);
            txtName.setText(CommonFunctions.convertToString(item.DailyLifeActivityItemName));

            View item_placeholder = convertView.findViewById(R.id.item_placeholder);
            item_placeholder.setVisibility(View.GONE);

            return convertView;
        }
    }
}
