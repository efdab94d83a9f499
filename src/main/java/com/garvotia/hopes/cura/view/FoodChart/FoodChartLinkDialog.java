/*
 * Shows a full-screen dialog for one resident's meal on one date, builds an editable description
 * and a row of portion choices for each menu item marked as taken, and sends the collected details
 * to a web service. newInstance packs the resident, item lists, header, date and meal type into
 * the arguments, and onCreate reads them back into fields. onCreateDialog builds the view and
 * starts the load; the response with request ID 257 fills mealPortions and then calls createMeals.
 * createMeals adds one SDMFoodChart.MealDetail per taken item to mealDetailsList, and the row
 * listeners keep those entries updated in place. The Save button serializes that list as request
 * 258, and its response or error shows a toast.
 */
package com.garvotia.hopes.cura.view.FoodChart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFoodChart;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/**
 * Also acts as the web-service callback, so the load and the save both report back to
 * onJSONResponse or onJSONError and are told apart by request ID.
 */
public class FoodChartLinkDialog extends MobiDialog implements JSONWebServiceInterface {
    public static String TAG = "FoodChartLinkDialog";
    AlertDialog alertDialog;
    PatientProfile theResident;
    Button btnClsoe, btnSave;
    LayoutInflater inflater;
    /**
     * Portion choices from the load response; null until request 257 succeeds. The list order sets
     * the radio button IDs, and their names are mapped back to lookup IDs.
     */
    public ArrayList<SDMFoodChart.DataContractFoodChartMasterMealTypeAmountNames> mealPortions;
    int mealAdded = 0;
    LinearLayout mealTypeLinearLayout, mealEntryParentLayout;
    TextView txtviewselectedMealTime;
    ScrollView scrollView;
    ImageView addMealButton;
    ListView mealDetailListView;
    MealDetailDataAdapter mealDetailAdapter;
    /**
     * Checklist items passed in; only those whose isTaken is "Y" (any case) get rows and
     * MealDetail entries.
     */
    ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> updatedTakenItems;
    /**
     * Menu orders searched by getMealName to turn a meal ID into its display name.
     */
    ArrayList<SDMFoodMenuContainer.FoodOrderCheckListOrderDataContract> orderList;

    String header, date;
    int mealTypeID;
    /**
     * Spinner shown while a save runs; created on the first save, reused after that, and dismissed
     * by either callback.
     */
    private Dialog childProgressDialog;

    /**
     * The argument keys here must match the ones onCreate reads, because the fields are rebuilt
     * only from this bundle.
     */
    public static FoodChartLinkDialog newInstance(PatientProfile thePatient, ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> updatedTakenItems, ArrayList<SDMFoodMenuContainer.FoodOrderCheckListOrderDataContract> orderList, String header, String date, int mealTypeID) {
        FoodChartLinkDialog frag = new FoodChartLinkDialog();

        Bundle args = new Bundle();
        args.putSerializable("patient", thePatient);
        args.putSerializable("items", updatedTakenItems);
        args.putSerializable("order", orderList);
        args.putSerializable("header", header);
        args.putString("date", date);
        args.putInt("mealTypeID", mealTypeID);
        frag.setArguments(args);

        return frag;
    }


    /**
     * Runs on every resume, after the dialog window exists, and stretches it to full width and
     * height anchored to the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("patient");
        updatedTakenItems = (ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem>) getArguments().getSerializable("items");
        orderList = (ArrayList<SDMFoodMenuContainer.FoodOrderCheckListOrderDataContract>) getArguments().getSerializable("order");
        header = getArguments().getString("header");
        mealTypeID = getArguments().getInt("mealTypeID");
        date = getArguments().getString("date");

    }

    /**
     * Rows for the meals are not built here; they are added later by createMeals once the
     * asynchronous load returns.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        inflater = (LayoutInflater) getLifecycleActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_foodchart, null);
        mealEntryParentLayout = (LinearLayout) view.findViewById(R.id.entry_layout);
        mealTypeLinearLayout = (LinearLayout) view.findViewById(R.id.MealTypeLinearLayout);
        scrollView = (ScrollView) view.findViewById(R.id.type_scroll_view);
        txtviewselectedMealTime = (TextView) view.findViewById(R.id.txtviewselectedMealTime);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnClsoe = (Button) view.findViewById(R.id.btnCancel);
        addMealButton = (ImageView) view.findViewById(R.id.addMealButton);
        mealDetailListView = (ListView) view.findViewById(R.id.lv_meal_detail);

        btnSave.setOnClickListener(saveListener);

        // Save is shown only when the permission check for "TABL_R_FOOD_CHART" passes; INVISIBLE
        // keeps the button's space in the layout.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FOOD_CHART"))
            btnSave.setVisibility(View.VISIBLE);
        else
            btnSave.setVisibility(View.INVISIBLE);



        addMealButton.setVisibility(View.GONE);

        // Meal time text is the header after its 14-character prefix, up to the last "("
        String mealHeader = header.substring(14, header.length());
        // Requires the header to be at least 14 characters long and to contain "(" after that
        // prefix; otherwise lastIndexOf returns -1 and substring throws.
        mealHeader = mealHeader.substring(0, mealHeader.lastIndexOf("("));
        txtviewselectedMealTime.setText(mealHeader);

        initData();

        // Starts the food chart request with a progress indicator, and its result comes back
        // through onJSONResponse.
        loadData(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getLifecycleActivity());

        builder.setTitle(theResident.getPatientName() + " Food Chart (" + date + " )");
        // setCancelable(false) on the next call wins, so the builder ends up not cancelable, and
        // the Cancel button is the intended way to close.
        builder.setCancelable(true);
        builder.setView(view)
                .setCancelable(false);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Cancel only dismisses the dialog; nothing in mealDetailsList is sent.
        btnClsoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        return alertDialog;
    }

    public void initData() {
    }


    /**
     * Needs mealPortions and orderList, because it is called only after the load succeeds. Each
     * taken item adds a description row and a portion row to mealEntryParentLayout, plus one
     * MealDetail. Example: three items, two with isTaken "y", give four rows and two details. A
     * second call would add duplicate rows and entries.
     */
    public void createMeals() {
        for (int i = 0; i < updatedTakenItems.size(); i++) {
            if (updatedTakenItems.get(i).isTaken.equalsIgnoreCase("Y")) {
                SDMFoodChart.MealDetail mealDetail = new SDMFoodChart.MealDetail();

                LinearLayout linLayout = new LinearLayout(getLifecycleActivity());
                LinearLayout.LayoutParams params;
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linLayout.setLayoutParams(params);

                TextView label = new TextView(getLifecycleActivity());
                label.setText(getMealName(updatedTakenItems.get(i).mealID));
                label.setText("Meal Description");
                label.setTextColor(Color.parseColor("#000000"));
                label.setTextSize(18f);
                linLayout.addView(label);

                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                labelParams.gravity = Gravity.CENTER_HORIZONTAL;
                labelParams.setMargins(20, 5, 15, 5);
                label.setLayoutParams(labelParams);

                final EditText dynamicControlEditText = new EditText(getLifecycleActivity());

                LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                editParams.setMargins(15, 5, 15, 5);
                dynamicControlEditText.setLayoutParams(editParams);
                dynamicControlEditText.setGravity(Gravity.LEFT);
                dynamicControlEditText.setSingleLine(true);
                dynamicControlEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                dynamicControlEditText.setBackgroundResource(R.drawable.outline_edit_whitebg);
                dynamicControlEditText.setPadding(CommonUIFunctions.dPToPX(12), CommonUIFunctions.dPToPX(10), 0, CommonUIFunctions.dPToPX(10));
                dynamicControlEditText.setLines(1);
                // Pre-fills the meal name, or "" when no order matches, and copies it into
                // mealDetail straight away so that an untouched field still has a value when
                // saved.
                dynamicControlEditText.setText(getMealName(updatedTakenItems.get(i).mealID));
                mealDetail.MealTypeDescription = dynamicControlEditText.getText().toString();
                // The watcher holds this item's own mealDetail, so each edit updates only its
                // entry in mealDetailsList.
                dynamicControlEditText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        mealDetail.MealTypeDescription = dynamicControlEditText.getText().toString();

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });

                linLayout.addView(dynamicControlEditText);

                mealEntryParentLayout.addView(linLayout);

                LinearLayout linLayout2 = new LinearLayout(getLifecycleActivity());
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                linLayout.setLayoutParams(params);

                final TextView portion = new TextView(getLifecycleActivity());
                portion.setTextSize(18f);
                portion.setText("Portion");
                portion.setTextColor(Color.parseColor("#000000"));
                portion.setLayoutParams(params2);
                params2.setMargins(20, 5, 15, 5);
                linLayout2.addView(portion);
                LinearLayout.LayoutParams lpParams2 = (LinearLayout.LayoutParams) portion.getLayoutParams();
                lpParams2.gravity = Gravity.CENTER_HORIZONTAL;

                final RadioGroup dynamicControl = new RadioGroup(getLifecycleActivity());

                params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                params2.setMargins(15, 5, 1, 1);
                dynamicControl.setLayoutParams(params2);
                dynamicControl.setOrientation(RadioGroup.HORIZONTAL);

                // Adds one button per portion. If mealPortions is empty, the group has no buttons
                // and this item's portion is never set by the UI.
                addMealPortionsLayout(dynamicControl);
                dynamicControl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        String selectedIDString = null;
                        // Finds the checked button by ID, then maps its label back to a
                        // MasterLookupID and stores it as a string. The inner loop variable i
                        // shadows the outer item index.
                        for (int i = 0; i < dynamicControl.getChildCount(); i++) {
                            final RadioButton btn = (RadioButton) dynamicControl.getChildAt(i);
                            if (btn.getId() == checkedId) {
                                selectedIDString = btn.getText().toString();
                                getDynamiRadioControlID(selectedIDString);
                                mealDetail.MealPortionAmountID = CommonFunctions.convertToString(getDynamiRadioControlID(selectedIDString));
                                break;
                            }


                        }
                    }


                });

                linLayout2.addView(dynamicControl);

                mealEntryParentLayout.addView(linLayout2);

                // Every detail gets the same date and meal type from the dialog arguments.
                mealDetail.MealDateTime = date;
                mealDetail.MealTypeID = mealTypeID;

                // Entries are appended in item order, and saveData sends this list as it is.
                mealDetailsList.add(mealDetail);
            }
        }
    }

    /**
     * Button IDs run from 1, so they are unique within the group. Example: portions [Small, Large]
     * give button 1 "Small" and button 2 "Large". A null or empty list adds nothing.
     */
    public void addMealPortionsLayout(RadioGroup dynamicControl) {
        if (mealPortions != null && mealPortions.size() > 0) {
            for (int i = 0; i < mealPortions.size(); i++) {
                RadioButton b1 = new RadioButton(getLifecycleActivity());
                b1.setId(i + 1);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                b1.setText(mealPortions.get(i).MasterLookupName);
                b1.setLayoutParams(lp);
                dynamicControl.addView(b1);
            }

        }
    }


    /**
     * The list shared by createMeals, which fills it, and saveData, which serializes it.
     */
    ArrayList<SDMFoodChart.MealDetail> mealDetailsList = new ArrayList<>();


    public void loadData(boolean shouldShowProgressDialog) {

        // Sends the resident to the food chart load helper; this fragment receives the callback.
        new WSHFoodChart().loadFoodChartGetData(getLifecycleActivity(), this, shouldShowProgressDialog, theResident);

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String JSON, int jsonRequestID) {
        // Drops responses that arrive after the fragment is detached, since the code below needs
        // its activity.
        if (!isAdded()) return;
        if (childProgressDialog != null) {
            childProgressDialog.dismiss();
        }
        if (responseStatus != null && responseStatus.isSuccess()) {
            // A load result gives the portion list, then builds the meal rows and caches the raw
            // JSON. Rows are built only when the parsed status is successful and Result is
            // present.
            if (jsonRequestID == 257) {
                Gson gson = new Gson();
                SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate foodChartObj = gson.fromJson(JSON, SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate.class);
                if (JSON != null) {
                    if (foodChartObj.Result != null && foodChartObj.Status.isSuccess()) {
                        mealPortions = foodChartObj.Result.MealPortionsDetail;
                        createMeals();

                        WebServiceCacheSaveHelper.save_JSON(responseStatus, JSON, jsonRequestID, theResident, "", false);
                    }
                }

            } else if (jsonRequestID == 258) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong foodChartObj = gson.fromJson(JSON, ResponseModel.SaveRecordReturnsLong.class);
                if (foodChartObj.Result > 0) {

                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");

                }
            }
        }

    }

    @Override
    public void onJSONParse(int jsonRequestID, Response responseData) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int jsonRequestID, MobiException e) {
        // The spinner is dismissed before the attached check, so it closes even if the fragment
        // has gone.
        if (childProgressDialog != null) {
            childProgressDialog.dismiss();
        }
        if (!isAdded()) return;
        // The message depends on the request ID: 258 reports a failed save, and any other ID
        // reports a failed load.
        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), jsonRequestID == 258 ? "Food chart was not saved." : "Food chart could not be loaded.");
    }

    /**
     * Linear search where the first order with a matching MealID wins; returns "" if none match.
     */
    public String getMealName(int mealID) {
        for (SDMFoodMenuContainer.FoodOrderCheckListOrderDataContract mealItems : orderList) {
            if (mealItems.MealID == mealID) {
                return mealItems.MealName;
            }
        }
        return "";
    }


    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };


    /**
     * The spinner is shown before the request and hidden by onJSONResponse or onJSONError. Each
     * tap sends the whole current list again, including entries that have no portion chosen.
     */
    public void saveData() {
        if (childProgressDialog == null) {
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getLifecycleActivity());
        }
        childProgressDialog.show();

        SDMFoodChart.SDMAssessmentFoodChartSave foodChartTempObj = new SDMFoodChart.SDMAssessmentFoodChartSave(getLifecycleActivity());
        foodChartTempObj.residentRefNo = theResident.getPatientReferenceNo();
        // The details are serialized at click time, so edits made after this point need another
        // save.
        foodChartTempObj.MealDetails = new Gson().toJson(mealDetailsList);

        // Request ID 258 sends the reply to the save branch of the callbacks.
        JSONWebService.doSaveAssessmentFoodChart(258, this, foodChartTempObj);
    }


    /**
     * Case-insensitive name match where the first match wins, so duplicate names resolve to the
     * earlier ID; returns 0 when nothing matches. Example: "small" matches "Small" and returns its
     * MasterLookupID.
     */
    public int getDynamiRadioControlID(String controlText) {
        for (int i = 0; i < mealPortions.size(); i++) {
            if (mealPortions.get(i).MasterLookupName.equalsIgnoreCase(controlText))
                return mealPortions.get(i).MasterLookupID;
        }
        return 0;
    }


}
