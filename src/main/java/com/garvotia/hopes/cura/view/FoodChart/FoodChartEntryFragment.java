/*
 * Shows a meal-entry screen for one resident, using a food chart template fetched through the web
 * service. onCreateView wires the buttons and calls initData, which calls loadData. When the
 * response with id 257 arrives, onJSONResponse stores the meal times, portions, history and
 * consistency values, then calls bindData and bindInfoLayout to build the meal-time buttons, the
 * first entry form and the info panel. Save runs validData and then saveData, which turns every
 * form into a MealDetail and sends them as request 258. A successful save reloads the template,
 * and that rebuild clears the forms.
 */
package com.garvotia.hopes.cura.view.FoodChart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFoodChart;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives date-picker results through the DateTimePicker1DialogListener callbacks and web-service
 * results through the JSONWebServiceInterface callbacks; the CSpinner callback does nothing.
 */
public class FoodChartEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {

    public static String TAG = "FoodChartEntryFragment";
    View foodChartEntryLayout;
    TextView txtMealDateTime, txtMealTime;
    /**
     * Name of the meal time shown in txtMealTime. bindData sets it to the first meal time, and the
     * meal-time buttons change it.
     */
    String selectedMealTime;

    /**
     * Tag passed to the date picker and checked in onDateTimePicker1SetAction, so only this
     * picker's result updates the meal date.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    /**
     * Date and time written into every MealDetail on save. It is replaced when the user picks a
     * new value.
     */
    private Calendar calSelectedAssessmentDate = null;
    Calendar calTakenDateTime = Calendar.getInstance();

    public static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    PatientProfile theResident;
    Button btnSave, btnHistory, btnClsoe;
    ImageView datePicker;
    ImageView addMealButton;
    ImageView info;
    /**
     * Filled from the template's MealTimeDetail. addMealTypeLayout makes one button per entry, in
     * list order.
     */
    public ArrayList<SDMFoodChart.DataContractFoodChartMasterDetails> masterMealTypes;
    ListView mealDetailListView;
    MealDetailDataAdapter mealDetailAdapter;
    /**
     * The order of this list fixes the radio button ids in every form (index plus one). saveData
     * maps a checked id back through the same order, so the list must not change between building
     * the forms and saving.
     */
    public ArrayList<SDMFoodChart.DataContractFoodChartMasterMealTypeAmountNames> mealPortions;
    public SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate data;
    LinearLayout mealTypeLinearLayout;
    /**
     * Lookup id of the selected meal time. saveData copies it into every meal detail, so all forms
     * in one save share one meal time.
     */
    int mealTimeId;
    /**
     * Holds one inflated entry form per meal. validData and saveData walk its children in display
     * order.
     */
    LinearLayout mealEntryParentLayout;
    LayoutInflater inflater;
    ViewGroup container;
    ScrollView scrollView;
    /**
     * Created the first time it is needed and reused on later calls to showEmptyDialog.
     */
    AlertDialog alertDialog;
    public ArrayList<SpinnerTextValueData> mealPortionValues;
    public ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> assessmentList;

    int mealAdded = 0;
    /**
     * Counter used to give each new form its view id (counter plus one). bindData resets it to
     * zero when it clears the forms, and the add button increments it.
     */
    int currentPosition = 0;
    String mealDescription;
    LinearLayout infoLayout;
    /**
     * The consistency and framework values come from the template response. bindInfoLayout
     * displays them and passes them to the info dialog.
     */
    public String FoodConsistency;
    public int FoodFrameworkId;
    public String DrinkConsistency;
    public int DrinkFrameworkId;

    /**
     * Builds a fresh fragment with the resident stored under the key THE_RESIDENT, which onCreate
     * reads back. The instance the method is called on is not changed.
     */
    public FoodChartEntryFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        FoodChartEntryFragment fragment = new FoodChartEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set through newInstance. The resident is needed for loading,
        // caching and saving.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept because addNewMealForm inflates more forms after onCreateView has
        // returned.
        this.inflater = inflater;
        this.container = container;
        foodChartEntryLayout = inflater.inflate(R.layout.fragment_foodchart_entry, container, false);
        mealEntryParentLayout = foodChartEntryLayout.findViewById(R.id.entry_layout);
        mealTypeLinearLayout = foodChartEntryLayout.findViewById(R.id.MealTypeLinearLayout);
        scrollView = foodChartEntryLayout.findViewById(R.id.type_scroll_view);
        btnSave = foodChartEntryLayout.findViewById(R.id.btnSave);
        btnHistory = foodChartEntryLayout.findViewById(R.id.btnHistory);
        btnClsoe = foodChartEntryLayout.findViewById(R.id.btnCancel);
        addMealButton = foodChartEntryLayout.findViewById(R.id.addMealButton);
        mealDetailListView = foodChartEntryLayout.findViewById(R.id.lv_meal_detail);
        info = foodChartEntryLayout.findViewById(R.id.info);
        infoLayout = foodChartEntryLayout.findViewById(R.id.infoLayout);
        btnSave.setOnClickListener(saveListener);
        btnHistory.setOnClickListener(historyListener);
        addMealButton.setOnClickListener(addMealListener);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new androidx.appcompat.app.AlertDialog.Builder(v.getContext())
                        .setMessage(R.string.food_chart_info)
                        .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        // Hides the Save button without the add permission. saveListener checks the permission
        // again when clicked.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FOOD_CHART")) {
            btnSave.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.INVISIBLE);
        }
        // Only starts the load. The meal-time buttons, the forms and the info panel are built
        // later, in onJSONResponse.
        initData();
        return foodChartEntryLayout;
    }

    /**
     * Calling dismiss before show means repeated taps on History leave a single message dialog on
     * screen.
     */
    void showEmptyDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getLifecycleActivity()).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(true);
            alertDialog.setMessage("No record found.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        alertDialog.dismiss();
        alertDialog.show();
    }

    /**
     * Shows the progress indicator, which onJSONResponse or onJSONError hides. The refresh flag is
     * handed to WSHFoodChart unchanged.
     */
    public void loadData(boolean doRefresh) {
        showProgressIndicator();
        new WSHFoodChart().loadFoodChartGetData(getLifecycleActivity(), this, doRefresh, theResident);
    }

    public void refreshFragment() {
        boolean doRefresh = true;
        loadData(doRefresh);
    }

    void initData() {
        // Both fields point to one Calendar object, so the picker's starting value and the saved
        // date begin as the same moment.
        calSelectedAssessmentDate = calTakenDateTime = Calendar.getInstance();
        assessmentList = null;
        // The refresh flag follows the app's current online mode.
        loadData(NetworkHelper.HasAppInOnlineMode);
    }

    /**
     * Rebuilds the entry area from scratch: it removes old forms, resets the counter, selects the
     * first meal time, recreates the meal-type buttons and adds one blank form. If masterMealTypes
     * is null or empty, the forms are still cleared but nothing new is added.
     */
    public void bindData() {
        if (mealEntryParentLayout.getChildCount() > 0) {
            mealEntryParentLayout.removeAllViews();
            currentPosition = 0;
        }
        if (currentPosition == 0) {
            if (masterMealTypes != null && masterMealTypes.size() > 0) {
                mealTimeId = masterMealTypes.get(0).MasterLookupID;
                selectedMealTime = masterMealTypes.get(0).MasterLookupName;
                txtMealDateTime = foodChartEntryLayout.findViewById(R.id.edtAssessmentDateTime);
                txtMealTime = foodChartEntryLayout.findViewById(R.id.txtviewselectedMealTime);
                LinearLayout mealTypeLayout = foodChartEntryLayout.findViewById(R.id.MealTypeLinearLayout);
                datePicker = foodChartEntryLayout.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
                txtMealDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
                txtMealTime.setText(selectedMealTime);
                datePicker.setOnClickListener(onTakenDateClickListener);
                // Removes the buttons from a previous load so a reload after saving does not
                // duplicate them.
                if (mealTypeLayout.getChildCount() > 0) {
                    mealTypeLayout.removeAllViews();
                }
                addMealTypeLayout(mealTypeLayout);
                // With currentPosition at 0, the first form gets view id 1.
                addNewMealForm(selectedMealTime, currentPosition, calSelectedAssessmentDate);
            }
        }
    }

    /**
     * Inflates one entry form, gives it view id position+1, tags its delete button with the same
     * id and fills its portion radio group. For example, the first tap on the add button raises
     * currentPosition to 1, so the new form gets id 2.
     */
    public void addNewMealForm(String mealTime, int position, Calendar calSelectedAssessmentDate) {
        View formLayout = inflater.inflate(R.layout.embedded_layout_food_chart_entry, null, false);
        position = position + 1;
        formLayout.setId(position);
        RadioGroup portionGroup = formLayout.findViewById(R.id.radioGroupPortion);
        ImageView removeMealButton = formLayout.findViewById(R.id.delMealButton);
        // The tag equals the form's view id, so the click handler can find the form it belongs to.
        removeMealButton.setTag(position);
        addMealPortionsLayout(portionGroup);
        removeMealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the form by its id, then searches the children for that id to get an
                // index for removeViewAt. If no child matches, the index stays -1 and nothing is
                // removed.
                int viewIndex = (int) v.getTag();
                View theVieTobeRemoved = mealEntryParentLayout.findViewById(viewIndex);
                int indexToBeRemoved = -1;
                for (int i = 0; i < mealEntryParentLayout.getChildCount(); i++) {
                    int id = mealEntryParentLayout.getChildAt(i).getId();
                    if (id == theVieTobeRemoved.getId()) {
                        indexToBeRemoved = i;
                        break;
                    }
                }
                if (indexToBeRemoved != -1)
                    mealEntryParentLayout.removeViewAt(indexToBeRemoved);
            }
        });
        mealEntryParentLayout.addView(formLayout);
        formLayout.forceLayout();
    }

    /**
     * Makes one button per meal time, each with weight 1.0 so they share the row. The tag holds
     * the list index, and a click sets selectedMealTime, mealTimeId and the label. The choice
     * applies to every form when saving.
     */
    public void addMealTypeLayout(LinearLayout mealTypeLayout) {
        for (int i = 0; i < masterMealTypes.size(); i++) {
            Button btn = new Button(getLifecycleActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            btn.setText(masterMealTypes.get(i).MasterLookupName);
            btn.setTextColor(getResources().getColor(R.color.white));
            btn.setGravity(Gravity.CENTER);
            params.setMargins(10, 10, 10, 10);
            btn.setLayoutParams(params);
            btn.setBackground(getResources().getDrawable(R.drawable.mynormalbutton));
            btn.setTag(i);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mealIndex = (int) v.getTag();
                    selectedMealTime = masterMealTypes.get(mealIndex).MasterLookupName;
                    mealTimeId = masterMealTypes.get(mealIndex).MasterLookupID;
                    txtMealTime.setText(selectedMealTime);
                }
            });
            mealTypeLayout.addView(btn);
        }
    }

    /**
     * Adds one radio button per portion, or none when the list is null or empty. Each form has its
     * own RadioGroup, so the same ids repeat across forms without clashing inside a group.
     */
    public void addMealPortionsLayout(RadioGroup portionRadioGroup) {
        if (mealPortions != null && mealPortions.size() > 0) {
            RadioButton radioButton = null;
            for (int i = 0; i < mealPortions.size(); i++) {
                radioButton = new RadioButton(getLifecycleActivity());
                // Radio button ids are the portion index plus one
                radioButton.setId(i + 1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                radioButton.setText(mealPortions.get(i).MasterLookupName);
                radioButton.setLayoutParams(params);
                portionRadioGroup.addView(radioButton);
            }
        }
    }

    /**
     * Keeps only the history records whose MealTime matches the given name, ignoring case, and
     * shows them in the list view. When the history list is null or empty, the adapter is left as
     * it was.
     */
    private void bindFoodDetailsView(String mealTime) {
        if (assessmentList != null && assessmentList.size() > 0) {
            ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> mealTypeList = new ArrayList<>();
            for (SDMFoodChart.DataContractFoodChartAssessmentDetails item : this.assessmentList) {
                if (item.MealTime.equalsIgnoreCase(mealTime)) {
                    mealTypeList.add(item);
                }
            }
            mealDetailAdapter = new MealDetailDataAdapter(getContext(), mealTypeList);
            mealDetailListView.setAdapter(mealDetailAdapter);
        }
    }

    /**
     * Builds text/value pairs for the portions. The text comes from mealPortions, and the value
     * and sort value come from data.Result.MealPortionsDetail at the same index; after a
     * successful load, mealPortions is assigned from that same list.
     */
    private ArrayList<SpinnerTextValueData> getPortionValues() {
        mealPortionValues = new ArrayList<SpinnerTextValueData>();
        if (mealPortions != null) {
            for (int i = 0; i < mealPortions.size(); i++) {
                SpinnerTextValueData spinnerTextValue = new SpinnerTextValueData();
                spinnerTextValue.text = mealPortions.get(i).MasterLookupName;
                spinnerTextValue.value = CommonFunctions.convertToString(data.Result.MealPortionsDetail.get(i).MasterLookupID);
                spinnerTextValue.sortValue = data.Result.MealPortionsDetail.get(i).MasterLookupName;
                mealPortionValues.add(spinnerTextValue);
            }
        }
        return mealPortionValues;
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar chosenDateTime, String tag) {
        // Ignores results from pickers opened with another tag.
        if (tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = chosenDateTime;
            txtMealDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    /**
     * Reloads without forcing a refresh when the network mode changes. Any exception goes to
     * ExceptionHelper instead of propagating.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            boolean doRefresh = false;
            this.loadData(doRefresh);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Does nothing unless validData passes. Otherwise it builds one MealDetail per form, taking
     * the portion id from that form's checked radio button and the same meal type and date for all
     * forms. The list is sent as a JSON string with request id 258, which onJSONResponse uses to
     * recognise the save result.
     */
    public void saveData() {
        if (validData()) {
            showProgressIndicator();

            SDMFoodChart.SDMAssessmentFoodChartSave saveRequest = new SDMFoodChart.SDMAssessmentFoodChartSave(getLifecycleActivity());

            ArrayList<SDMFoodChart.MealDetail> mealDetails = new ArrayList<>();

            for (int i = 0; i < mealEntryParentLayout.getChildCount(); i++) {

                View parentLayout = mealEntryParentLayout.getChildAt(i);
                EditText mealDescription = parentLayout.findViewById(R.id.edit_text_selectedMealDescription);
                RadioGroup radioGroup = parentLayout.findViewById(R.id.radioGroupPortion);

                int rb1_id = radioGroup.getCheckedRadioButtonId();
                // Reverses the id rule from addMealPortionsLayout. validData has already rejected
                // forms with no checked button, whose id would be -1.
                int index = rb1_id - 1;
                int selectedPortionID = mealPortions.get(index).MasterLookupID;

                SDMFoodChart.MealDetail temp = new SDMFoodChart.MealDetail();
                // The same resident reference is written on every pass through the loop.
                saveRequest.residentRefNo = theResident.getPatientReferenceNo();
                temp.MealTypeID = mealTimeId;
                // The chosen date is converted with converClienttoServer before being stored in
                // the meal detail.
                temp.MealDateTime = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
                temp.MealPortionAmountID = CommonFunctions.convertToString(selectedPortionID);
                temp.MealTypeDescription = mealDescription.getText().toString();
                mealDetails.add(temp);
            }

            Gson gson = new Gson();
            // MealDetails holds the Gson-serialised list as text inside the save request, not as a
            // nested object.
            saveRequest.MealDetails = gson.toJson(mealDetails);
            JSONWebService.doSaveAssessmentFoodChart(258, this, saveRequest);
        }

    }

    View.OnClickListener onTakenDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker reports back through a static listener, so it is pointed at this fragment
            // before the dialog opens.
            DateTimePicker1DialogFragment._listener = FoodChartEntryFragment.this;
            // The picker opens at calTakenDateTime, which initData set. A chosen value is stored
            // only in calSelectedAssessmentDate.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "",
                    ACTIION_ASSESSMENT_DATE, getString(R.string.dateandtime_taken), calTakenDateTime);
        }
    };

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks the permission again at click time and shows the denial alert instead of
            // saving.
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FOOD_CHART") == false) {
                {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    return;
                }
            }
            saveData();
        }
    };

    View.OnClickListener historyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the history dialog only when loaded history records exist; otherwise it shows
            // the "No record found." message.
            if (data != null && data.Result != null && data.Result.FoodChartDetail.size() > 0) {
                FoodChartHistoryFragment fragment = new FoodChartHistoryFragment().newInstance(data.Result);
                FragmentManager fragmentManager = getLifecycleActivity().getSupportFragmentManager();
                fragment.show(fragmentManager, FoodChartHistoryFragment.TAG);
            } else {
                showEmptyDialog();
            }
        }
    };
    View.OnClickListener addMealListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Increments the counter before adding the form, so each new form takes the next id.
            currentPosition++;
            addNewMealForm(selectedMealTime, currentPosition, calSelectedAssessmentDate);
        }
    };

    /**
     * Checks the assessment date first, then each form in display order, and stops at the first
     * blank (or whitespace-only) description or missing portion with a dialog. With no forms on
     * screen it returns true once the date is valid.
     */
    boolean validData() {
        if (CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate) == false) {
            String msg = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            return false;
        }

        for (int i = 0; i < mealEntryParentLayout.getChildCount(); i++) {

            View parentLayout = mealEntryParentLayout.getChildAt(i);
            EditText mealDescription = parentLayout.findViewById(R.id.edit_text_selectedMealDescription);
            RadioGroup radioGroup = parentLayout.findViewById(R.id.radioGroupPortion);

            if ("".equals(mealDescription.getText().toString().trim())) {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please enter the detail ", TAG, "OK");
                return false;
            } else if (radioGroup.getCheckedRadioButtonId() == -1) {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please select meal portion", TAG, "OK");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onJSONParse(int requestId, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestId) {
        // A response can arrive after the fragment has left its activity. Returning early avoids
        // touching views, resources and the activity while detached.
        if (isAdded() == false) {
            return;
        }
        // Hides the indicator for every response while attached, whether it succeeded or failed.
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            if (requestId == 257) {
                SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate assessmentTemplate = new Gson().fromJson(response, SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate.class);
                // Accepts the template only when it has a Result and its own Status reports
                // success. It then copies the lists and values, rebuilds the screen and caches the
                // raw response through WebServiceCacheSaveHelper.
                if (response != null && assessmentTemplate.Result != null && assessmentTemplate.Status.isSuccess()) {
                    data = assessmentTemplate;
                    this.assessmentList = assessmentTemplate.Result.FoodChartDetail;
                    this.masterMealTypes = assessmentTemplate.Result.MealTimeDetail;
                    this.mealPortions = assessmentTemplate.Result.MealPortionsDetail;
                    this.FoodConsistency = assessmentTemplate.Result.FoodConsistency;
                    this.FoodFrameworkId = assessmentTemplate.Result.FoodFrameworkId;
                    this.DrinkConsistency = assessmentTemplate.Result.DrinkConsistency;
                    this.DrinkFrameworkId = assessmentTemplate.Result.DrinkFrameworkId;
                    bindData();
                    bindInfoLayout();
                    WebServiceCacheSaveHelper.save_JSON(status, response, requestId, theResident, "", false);
                }
            } else if (requestId == 258) {
                ResponseModel.SaveRecordReturnsLong savedDataResponse = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                // Treats the save as done only when the returned record id is above zero. It then
                // reloads with refresh on, and bindData clears the entered forms.
                if (savedDataResponse.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    boolean doRefresh = true;
                    this.loadData(doRefresh);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestId, MobiException ex) {
        if (isAdded() == false) {
            return;
        }
        hideProgressIndicator();

    }

    /**
     * The consistency labels are always set. The framework text and colour swatches are set only
     * when the id is above zero and the local lookup table has a matching row. ColorCode is read
     * with Color.parseColor, which expects a form such as #RRGGBB. Tapping the panel opens a
     * dialog with the current four values.
     */
    void bindInfoLayout() {
        TextView foodConsistency = (TextView) infoLayout.findViewById(R.id.foodConsistency);
        TextView foodFrameWork = (TextView) infoLayout.findViewById(R.id.foodFrameWork);
        TextView drinkConsistency = (TextView) infoLayout.findViewById(R.id.drinkConsistency);
        TextView drinkFrameWork = (TextView) infoLayout.findViewById(R.id.drinkFrameWork);
        TextView foodColor = (TextView) infoLayout.findViewById(R.id.foodColor);
        TextView drinkColor = (TextView) infoLayout.findViewById(R.id.drinkColor);

        foodConsistency.setText(getString(R.string.label_food_consistency) + " : " + CommonUtils.convertString(FoodConsistency));
        drinkConsistency.setText(getString(R.string.label_drink_consistency) + " : " + CommonUtils.convertString(DrinkConsistency));
        MasterLookupSQLiteHelper dbhelper = new MasterLookupSQLiteHelper(getLifecycleActivity());

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUIFunctions.showFoodAndDrinkInfoDialog(getContext(), FoodConsistency, DrinkConsistency, FoodFrameworkId, DrinkFrameworkId);
            }
        });
        if (FoodFrameworkId > 0) {
            MasterLookup foodFrameWorkMasLookup = dbhelper.getSelectedFoodFrameWork(FoodFrameworkId);
            if (foodFrameWorkMasLookup != null) {
                String foodFrameWorkRating = CommonUtils.convertString(foodFrameWorkMasLookup.getMasterLookupName()) + " (" + foodFrameWorkMasLookup.Rating + ") ";
                foodFrameWork.setText(getString(R.string.label_food_framework) + " : " + foodFrameWorkRating);
                foodColor.setBackgroundColor(Color.parseColor(foodFrameWorkMasLookup.ColorCode));
            }
        }
        if (DrinkFrameworkId > 0) {
            MasterLookup drinkFrameWorkMasLookup = dbhelper.getSelectedDrinkFrameWork(DrinkFrameworkId);
            if (drinkFrameWorkMasLookup != null) {
                String drinkFrameWorkRating = CommonUtils.convertString(drinkFrameWorkMasLookup.getMasterLookupName()) + " (" + drinkFrameWorkMasLookup.Rating + ") ";
                drinkFrameWork.setText(getString(R.string.label_drink_framework) + " : " + drinkFrameWorkRating);
                drinkColor.setBackgroundColor(Color.parseColor(drinkFrameWorkMasLookup.ColorCode));
            }
        }

    }
}
