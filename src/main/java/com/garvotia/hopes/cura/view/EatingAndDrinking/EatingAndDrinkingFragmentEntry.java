/*
 * Builds and saves a resident's eating and drinking assessment as a form drawn at run time from a
 * list of question groups passed in the fragment arguments. bindData turns each group into a
 * title, plain questions with remark boxes, and header blocks whose sub-questions are Yes/No radio
 * groups or free-text boxes; listeners on those widgets write each edit straight back into the
 * same model objects. saveData serialises that whole list with Gson and sends it with the chosen
 * assessment date under request code 321. loadData asks for the template, and onJSONResponse
 * parses and caches the code-320 reply. A successful save shows a toast and forces a reload, and
 * each request shows a progress indicator that the reply or error callback hides.
 */
package com.garvotia.hopes.cura.view.EatingAndDrinking;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMEatingAndDrinking;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEatingAndDrinking;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.dynamicforms.DynamicFormBaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One instance serves as the listener for its own web-service calls, date picker and refresh
 * requests, so both request codes come back to onJSONResponse and the picked date comes back to
 * onDateTimePicker1SetAction.
 */
public class EatingAndDrinkingFragmentEntry extends  DynamicFormBaseFragment implements CSpinner.CSpinnerListener,DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    Button btnCancel , btnSave ;
    ScrollView svEntry;
    EditText edtAssessmentDateTime ;
    ImageView imgAssessmentDate;
    private static String	INTENTEXTRA_CURERNTFORM = "INTENTEXTRA_CURERNTFORM";
    LinearLayout lltContainer;

    public static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    public static final String LIST_DATA = "LIST_DATA";

    /**
     * Filled only from a successful code-320 reply in onJSONResponse.
     */
    public SDMEatingAndDrinking.EatingAndDrinkingTemplateDC arrData ;
    /**
     * Question groups read from the arguments in onCreate; bindData renders them and the widget
     * listeners edit these objects in place.
     */
    public ArrayList<SDMEatingAndDrinking.EatingAndDrinkingDC> list ;

    public static final String TAG = "EatingAndDrinkingFragmentEntry";
    /**
     * Read from the arguments in onCreate; when true, radio answers start from each sub-question's
     * DefaultValue instead of its saved RadioOption.
     */
    boolean	mIsNewEntry = false;

    /**
     * Set to list in bindData, so both fields name the same list object, and this is the list
     * saveData serialises.
     */
    public ArrayList<SDMEatingAndDrinking.EatingAndDrinkingDC> TemplateList;

    PatientProfile theResident;

    /**
     * Starts at the time the fragment object is created and is replaced by the calendar handed to
     * onDateTimePicker1SetAction.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();

    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";
    private static final String   ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String   ACTIION_ASSESSMENT_DATE_REBIND = "ACTIION_ASSESSMENT_DATE_REBIND";

    /**
     * Stores the resident, the question list and the new-entry flag under the keys onCreate reads
     * back; the flag is autoboxed to a Boolean under EXTRA_NEWENTRY.
     */
    public static EatingAndDrinkingFragmentEntry newInstance(PatientProfile resident, ArrayList<SDMEatingAndDrinking.EatingAndDrinkingDC> list, boolean isNewEntry) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable(LIST_DATA, list);
        args.putSerializable(EXTRA_NEWENTRY, isNewEntry);

        EatingAndDrinkingFragmentEntry fragment = new EatingAndDrinkingFragmentEntry();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleNetworkModeChanged() {
        // Reloads with forceRefresh false after the base class handles the switch; any exception
        // goes to ExceptionHelper instead of escaping.
        try{
            super.handleNetworkModeChanged();
            loadData(false);
        }catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        list=(ArrayList<SDMEatingAndDrinking.EatingAndDrinkingDC>) getArguments().getSerializable(LIST_DATA);
        // The cast unboxes the Boolean stored by newInstance, so the arguments must hold that key;
        // a missing value would fail to unbox.
        mIsNewEntry=(boolean) getArguments().getSerializable(EXTRA_NEWENTRY);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eating_drinking, container, false);

        // Views are looked up before anything writes to them: the date call below fills
        // edtAssessmentDateTime and bindData fills lltContainer.
        lltContainer = (LinearLayout) view.findViewById(R.id.lltContainer);
        svEntry = (ScrollView) view.findViewById(R.id.svEntry);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        btnSave = (Button) view.findViewById(R.id.btnSave);

        // Routes the default calendar through the picker callback, so the date box shows the
        // current time in the user's date-time format before any pick.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);

        attachEvents();

        handlePermission();

        bindData();

        return view;
    }

    void handlePermission(){
        // Save is enabled or disabled by the add permission for the eating and drinking menu;
        // saveListener checks the same permission again at click time.
        CommonUIFunctions.ToggleButtonEnableState(btnSave,PermissionHelper.ResidentMenuCanAdd("TABL_R_EATING_AND_DRINKING"), true);
    }

    private void attachEvents() {
        imgAssessmentDate.setOnClickListener(listenerAssessmentDateTime);
        btnSave.setOnClickListener(saveListener);
    }

    @Override
    public void refreshFragment() {
        // Unlike the network-change path, this asks for a forced refresh.
        loadData(true);
    }

    void initData() {
        // Resets the assessment date to now and shows it the same way as the picker callback does.
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    public void loadData(boolean forceRefresh){
        // The indicator shown here is hidden in onJSONResponse or onJSONError when the reply comes
        // back.
        showProgressIndicator();
        WSHEatingAndDrinking.getInstance().loadEatingAndDrinkingFormDetail(getLifecycleActivity(), EatingAndDrinkingFragmentEntry.this, forceRefresh, theResident);
    }

    public void bindData()
    {
        // The body reads resources and builds views with the host activity, which needs the
        // fragment attached.
        if (!isAdded())  {
            return;
        }

        TemplateList=list;

        // With no list there is nothing to draw, and the container keeps whatever children it
        // already has.
        if(TemplateList==null)
            return;


        // Clears earlier widgets so calling bindData again does not stack a second copy of the
        // form.
        lltContainer.removeAllViews();

        for (final SDMEatingAndDrinking.EatingAndDrinkingDC obj: TemplateList) {

            TextView textView = getTextView(CommonFunctions.convertToString(obj.GroupHeaderText), true);
            // Adding first gives the title default LinearLayout params, which is what makes the
            // cast on the next line work and lets the gravity centre it.
            lltContainer.addView(textView);
            ((LinearLayout.LayoutParams)textView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            textView.setTextSize(20);
            textView.setTextColor(getLifecycleActivity().getResources().getColor(R.color.black));

            final ArrayList<SDMEatingAndDrinking.EatingAndDrinkingStageTwoDC> listQuestion = obj.DynamicFormQuestions;

            // A group with no questions shows only its title.
            if (listQuestion == null ||  listQuestion.size() == 0)
                continue;


            // Holds the group's plain questions. Header blocks are added to lltContainer itself,
            // after this layout, so for questions [plain A, header H, plain B] the screen shows
            // the title, then A and B inside this layout, then H.
            final LinearLayout lltInner = new LinearLayout(getLifecycleActivity());
            LinearLayout.LayoutParams innerlltLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lltContainer.addView(lltInner);
            lltInner.setLayoutParams(innerlltLayout);
            lltInner.setOrientation(LinearLayout.VERTICAL);

            for (final SDMEatingAndDrinking.EatingAndDrinkingStageTwoDC QuestionObject : listQuestion)
            {
                // Only a null IsHeader makes a plain question; any non-null value, whatever it
                // holds, takes the header branch.
                if(QuestionObject.IsHeader==null)
                {
                    final TextView textView1=getTextView(CommonFunctions.convertToString(QuestionObject.QuestionName), false);
                    textView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView1.setGravity(Gravity.LEFT);
                    textView1.setTextColor(getLifecycleActivity().getResources().getColor(R.color.black));
                    lltInner.addView(textView1);

                    // Remark box for a plain question; its watcher is attached before the setText
                    // calls below.
                    final EditText remarksEdtText= getEditTextView("",false,true);
                    LinearLayout.LayoutParams remarkslp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    remarksEdtText.setLayoutParams(remarkslp);
                    remarksEdtText.setGravity(Gravity.LEFT);
                    // The same params object is already attached to the box, so these margins
                    // still apply.
                    remarkslp.setMargins(5, 5, 5, 5);

                    lltInner.addView(remarksEdtText);

                    remarksEdtText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Non-empty text is written back, and clearing the box clears any
                            // earlier Remarks in the model; a null Remarks stays null while empty.
                            if(s.length()>0 || QuestionObject.Remarks != null)
                                QuestionObject.Remarks =remarksEdtText.getText().toString();
                        }
                    });

                    // The check is case-sensitive: only "Y" adds the link.
                    if((QuestionObject.IsLinkAvailable != null) && (QuestionObject.IsLinkAvailable.equals("Y")))
                    {
                        final TextView textLink=getTextView("Click here to Go", false);
                        textLink.setTextColor(getResources().getColor(R.color.linkcolor));
                        textLink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        textLink.setGravity(Gravity.LEFT);
                        remarkslp.setMargins(5, 5, 5, 5);
                        lltInner.addView(textLink);

                        // A linked question's remark cannot be focused for typing, and its text
                        // comes from the model.
                        remarksEdtText.setFocusable(false);
                        remarksEdtText.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_background));
                        remarksEdtText.setText(QuestionObject.Remarks);

                        textLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The menu code picks the module, and any other code makes the
                                // click do nothing. Each branch shows the no-permission dialog
                                // when view rights are missing.
                                if (QuestionObject.MenuCode.equalsIgnoreCase("MN_MUSTNUTRITIONAL")) {
                                    if (hasPermissionForAssessments("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                                        navigeToModule("Forms", "MN_MUSTNUTRITIONAL", "");
                                    }
                                }else if (QuestionObject.MenuCode.equalsIgnoreCase("MN_FLUIDBALANCE")) {
                                    if (hasPermissionForAssessments("TABL_R_FLUIDBALANCE")) {
                                        navigeToModule("Fluid Balance");
                                    }
                                }else if (QuestionObject.MenuCode.equalsIgnoreCase("MN_PERSONALCATERINGS")) {
                                    if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                                        navigeToModule("TABL_R_RESIDENTSDETAIL_PREFERENCES");
                                    } else {
                                        displayNotHavePermission();
                                    }
                                }
                            }
                        });
                    }
                    // Runs after the watcher is attached, so it also fires afterTextChanged: a
                    // non-null Remarks is written back unchanged, and a null one shows as an empty
                    // box and stays null.
                    remarksEdtText.setText(QuestionObject.Remarks);

                    // One-pixel black divider closing each plain question.
                    LinearLayout lineLayout = new LinearLayout(getLifecycleActivity());
                    LinearLayout.LayoutParams lineLayoutlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lineLayout.setLayoutParams(lineLayoutlp);
                    lineLayout.setBackgroundColor(getResources().getColor(R.color.black));

                    lltInner.addView(lineLayout);
                }
                else
                {
                    // Each header block is its own vertical layout with 5-pixel margins, added
                    // straight to lltContainer rather than to lltInner.
                    final LinearLayout lltInnerHeader = new LinearLayout(getLifecycleActivity());
                    LinearLayout.LayoutParams innerlltLayoutHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lltContainer.addView(lltInnerHeader);
                    lltInnerHeader.setLayoutParams(innerlltLayoutHeader);
                    lltInnerHeader.setOrientation(LinearLayout.VERTICAL);
                    innerlltLayoutHeader.setMargins(5, 5, 5, 5);

                    final TextView textViewHeader = getTextView(CommonFunctions.convertToString(QuestionObject.QuestionName), false);
                    LinearLayout.LayoutParams textHeaderlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    textViewHeader.setLayoutParams(textHeaderlp);
                    textViewHeader.setGravity(Gravity.LEFT);
                    textViewHeader.setPadding(15, 10, 10, 5);
                    textViewHeader.setBackgroundColor(getLifecycleActivity().getResources().getColor(R.color.accordion_header_color));
                    textViewHeader.setTextColor(getLifecycleActivity().getResources().getColor(R.color.black));
                    textViewHeader.setTextSize(18);
                    lltInnerHeader.addView(textViewHeader);

                    // The if guards only the loop, so a header with no sub-questions shows just
                    // its title.
                    if(QuestionObject.Questions!=null && 0 < QuestionObject.Questions.size())
                    for (final SDMEatingAndDrinking.EatingAndDrinkingStageThreeDC subQuestions : QuestionObject.Questions){

                        TextView  textSubQuestionObj = getTextView(CommonFunctions.convertToString(subQuestions.QuestionName), false);
                        textSubQuestionObj.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        textSubQuestionObj.setGravity(Gravity.LEFT);
                        lltInnerHeader.addView(textSubQuestionObj);

                        // QuestionType "Radio", in any case, gives a Yes/No group with a remark
                        // box; every other type gets a free-text box only.
                        if(subQuestions.QuestionType.equalsIgnoreCase("Radio"))
                        {
                            RadioGroup rdgYesno = getRadioButtonGroup();
                            // Ids come from SubQuestionID with slots 0 to 2. The checked-change
                            // listener finds the picked button by id, so the two buttons need
                            // distinct ids.
                            setDynamicControlID(rdgYesno, subQuestions.SubQuestionID, 0);

                            final RadioButton rdbYes = getRadioButton("Yes", false, "");
                            setDynamicControlID(rdbYes, subQuestions.SubQuestionID, 1);

                            final RadioButton rdbNo =  getRadioButton("No", false, "");
                            setDynamicControlID(rdbNo, subQuestions.SubQuestionID, 2);

                            rdgYesno.addView(rdbYes);
                            rdgYesno.addView(rdbNo);

                            // These setChecked calls run before the checked-change listener is
                            // attached, so nothing fires and RadioOption is written by hand to
                            // match the screen. A saved entry checks Yes only when RadioOption is
                            // "Yes" in any case, and No otherwise.
                            if (!mIsNewEntry)
                            {
                                if (subQuestions.RadioOption.equalsIgnoreCase("Yes"))
                                    rdbYes.setChecked(true);
                                else
                                    rdbNo.setChecked(true);
                            }
                            else
                            {
                                // For a new entry the order is DefaultValue "Y", then "N", then a
                                // linked question, which defaults to Yes; anything else defaults
                                // to No.
                                if(subQuestions.DefaultValue.equals("Y"))
                                {
                                    rdbYes.setChecked(true);
                                    subQuestions.RadioOption="Yes";
                                }
                                else if(subQuestions.DefaultValue.equals("N"))
                                {
                                    rdbNo.setChecked(true);
                                    subQuestions.RadioOption="No";
                                }
                                else if(subQuestions.IsLinkAvailable.equalsIgnoreCase("Y"))
                                {
                                    rdbYes.setChecked(true);
                                    subQuestions.RadioOption="Yes";
                                }
                                else
                                {
                                    rdbNo.setChecked(true);
                                    subQuestions.RadioOption="No";
                                }
                            }

                            lltInnerHeader.addView(rdgYesno);

                            // Remark box for a radio sub-question. It is added to the block after
                            // the optional link, so the link sits between the radio group and this
                            // box.
                            final EditText remarksEdtText= getEditTextView("",false,true);
                            LinearLayout.LayoutParams remarkslp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            remarksEdtText.setLayoutParams(remarkslp);
                            remarksEdtText.setGravity(Gravity.LEFT);
                            textHeaderlp.setMargins(5, 5, 5, 5);

                            remarksEdtText.addTextChangedListener(new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    if(s.length()>0 || subQuestions.Remarks != null)
                                        subQuestions.Remarks =remarksEdtText.getText().toString();
                                }
                            });


                            // Finds the checked child by id and reads its label to decide the
                            // stored answer.
                            rdgYesno.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    // find the radiobutton by returned id
                                    RadioButton rb;
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        rb = (RadioButton) group.getChildAt(i);
                                        if (rb.getId() == checkedId) {
                                            String val = rb.getText().toString();
                                            rb.setChecked(true);
                                            // A choice matching DefaultValue keeps the remark box
                                            // visible and copies its text into Remarks. Any other
                                            // choice stores the label, clears Remarks and hides
                                            // the box. Example: with DefaultValue "Y" and box text
                                            // "soft diet", picking No gives RadioOption "No" and
                                            // Remarks "", and picking Yes again restores Remarks
                                            // to "soft diet" because the hidden box kept its text.
                                            if (val.equalsIgnoreCase("Yes") && subQuestions.DefaultValue.equals("Y")) {
                                                subQuestions.RadioOption = "Yes";
                                                subQuestions.Remarks=remarksEdtText.getText().toString();
                                                remarksEdtText.setVisibility(View.VISIBLE);
                                            }  else if (val.equalsIgnoreCase("No") && subQuestions.DefaultValue.equals("N")) {
                                                remarksEdtText.setVisibility(View.VISIBLE);
                                                subQuestions.RadioOption = "No";
                                                subQuestions.Remarks=remarksEdtText.getText().toString();
                                            } else {
                                                subQuestions.RadioOption = val;
                                                subQuestions.Remarks = "";
                                                remarksEdtText.setVisibility(View.GONE);
                                            }
                                                // Stops once the checked button has been handled.
                                                break;
                                        }
                                    }
                                }
                            });

                            // Same case-sensitive "Y" check as for plain questions, and the link
                            // click works the same way.
                            if((subQuestions.IsLinkAvailable != null) && (subQuestions.IsLinkAvailable.equals("Y")))
                            {
                                final TextView textLink=getTextView("Click here to Go", false);
                                textLink.setTextColor(getResources().getColor(R.color.linkcolor));
                                textLink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                textLink.setGravity(Gravity.LEFT);
                                textHeaderlp.setMargins(5, 5, 5, 5);
                                lltInnerHeader.addView(textLink);

                                remarksEdtText.setFocusable(false);
                                remarksEdtText.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_background));
                                remarksEdtText.setText(subQuestions.Remarks);

                                textLink.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        if(subQuestions.MenuCode.equalsIgnoreCase("MN_MUSTNUTRITIONAL")) {
                                            if (hasPermissionForAssessments("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                                                navigeToModule("Forms", "MN_MUSTNUTRITIONAL", "");
                                            }
                                        }
                                        else if(subQuestions.MenuCode.equalsIgnoreCase("MN_FLUIDBALANCE"))
                                        {
                                            if (hasPermissionForAssessments("TABL_R_FLUIDBALANCE")) {
                                                navigeToModule("Fluid Balance");
                                            }
                                        }
                                        else if (subQuestions.MenuCode.equalsIgnoreCase("MN_PERSONALCATERINGS")) {
                                            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                                                navigeToModule("TABL_R_RESIDENTSDETAIL_PREFERENCES");
                                            } else {
                                                displayNotHavePermission();
                                            }
                                        }
                                    }
                                });
                            }
                            // Fires the watcher as at the plain question: a null Remarks stays
                            // null.
                            remarksEdtText.setText(subQuestions.Remarks);
                            lltInnerHeader.addView(remarksEdtText);
                        }
                        else
                        {
                            // Free-text sub-question: only a remark box is shown, and it writes
                            // into the sub-question's Remarks.
                            final EditText radioRemarksEdtText= getEditTextView("",false,true);
                            LinearLayout.LayoutParams remarkslp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            radioRemarksEdtText.setLayoutParams(remarkslp);
                            radioRemarksEdtText.setGravity(Gravity.LEFT);
                            textHeaderlp.setMargins(5, 5, 5, 5);

                            lltInnerHeader.addView(radioRemarksEdtText);

                            radioRemarksEdtText.addTextChangedListener(new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    if(s.length()>0 || subQuestions.Remarks != null)
                                        subQuestions.Remarks =radioRemarksEdtText.getText().toString();
                                }
                            });

                            // Set after the watcher is attached, as elsewhere, so a saved remark
                            // round-trips unchanged.
                            radioRemarksEdtText.setText(subQuestions.Remarks);
                        }

                        // Divider after every sub-question of either type.
                        LinearLayout lineLayoutInnerHeader = new LinearLayout(getLifecycleActivity());
                        LinearLayout.LayoutParams lineLayoutlpInnerHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        lineLayoutInnerHeader.setLayoutParams(lineLayoutlpInnerHeader);
                        lineLayoutInnerHeader.setBackgroundColor(getResources().getColor(R.color.black));

                        lltInnerHeader.addView(lineLayoutInnerHeader);
                    }
                }
            }
        }
    }



    public void saveData()
    {
        // Serialises the entire template list, including every answer and remark the listeners
        // wrote back, as the details string of the save request.
        String jsonString = new Gson().toJson(TemplateList);

        Log.d("jsonString ",jsonString);

        showProgressIndicator();

        // In the save request, EatingDrinkingID is always 0, and the date is the picked calendar
        // converted by converClienttoServer.
        SDMEatingAndDrinking.SDMEatingAndDrinkingSave SDMEatingAndDrinkingSave=new SDMEatingAndDrinking.SDMEatingAndDrinkingSave(getLifecycleActivity());
        SDMEatingAndDrinkingSave.patientReferenceNo=theResident.getPatientReferenceNo();
        SDMEatingAndDrinkingSave.DateOfAssessment=CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        SDMEatingAndDrinkingSave.EatingDrinkingID=0;
        SDMEatingAndDrinkingSave.EatingAndDrinkingDetails=jsonString;
        // Request code 321 is the one onJSONResponse treats as a save reply.
        JSONWebService.doSaveEatingAndDrinking(321, EatingAndDrinkingFragmentEntry.this, SDMEatingAndDrinkingSave);
    }

    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes ACTION_ASSESSMENT_DATETIME, the only action onDateTimePicker1SetAction acts
            // on, with the current calendar as the starting value.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                    TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };

    /**
     * Returns true when the resident menu can be viewed. Otherwise it shows the no-permission
     * dialog and returns false, so callers navigate only on true.
     */
    private boolean hasPermissionForAssessments(String menuCode){
        boolean hasPermission=false;
        if (PermissionHelper.ResidentMenuCanView(menuCode)) {
            hasPermission = true;
        } else {
            displayNotHavePermission();
        }
        return hasPermission;
    }

    private void displayNotHavePermission(){
        try {
            // The message names the resident. Any exception while building or showing it is
            // dropped, so a failure leaves no dialog.
            String message = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", message, "", "OK", false);
        }catch (Exception e){
        }
    }

    /**
     * Navigation goes only through a MobiFragmentActivity host, and with any other host the call
     * does nothing. Errors are passed to ExceptionHelper.
     */
    private void navigeToModule(String moduleName){
        try {
            if(getLifecycleActivity() instanceof MobiFragmentActivity)
                ((MobiFragmentActivity)getLifecycleActivity()).onMenuSelected(moduleName, theResident);
        }catch (Exception e){
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Works the same way but also passes the template or menu code and the selected template; here
     * it opens the nutritional form.
     */
    private void navigeToModule(String moduleName, String templateOrMenuCode, String selectedTemplate){
        try {
            if(getLifecycleActivity() instanceof MobiFragmentActivity)
                ((MobiFragmentActivity)getLifecycleActivity()).onMenuSelected(moduleName, theResident, templateOrMenuCode, selectedTemplate);
        }catch (Exception e){
            ExceptionHelper.HandleException(e);
        }
    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Checks add permission again at click time. Without it an alert is shown and nothing
            // is sent.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_EATING_AND_DRINKING")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }

            saveData();
        }
    };

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {

    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String responseString, int requestCode) {
        // Replies can arrive after the fragment is detached; returning first avoids touching views
        // and resources then.
        if(!isAdded())//do not do anything when not added to activity
            return;

        // Hidden before the status check, so a failed reply still clears the indicator.
        hideProgressIndicator();

        if (status == null || !status.isSuccess())
            return;

        if(requestCode == 320){
            // Code 320 carries the form template. The reply is ignored unless it parses with a
            // result and a successful inner status.
            SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet.ParserGetTemplate parser = new Gson().fromJson(responseString, SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet.ParserGetTemplate.class);

            if(responseString == null || (parser.Result == null) || (!parser.Status.isSuccess())) {
                return;
            }
            arrData= parser.Result;
            // Only a template reply that passed those checks is cached through
            // WebServiceCacheSaveHelper for this resident.
            WebServiceCacheSaveHelper.save_JSON(status, responseString, requestCode, theResident, "0", false);
        }else if(requestCode == 321){
            ResponseModel.SaveRecordReturnsLong parser = new Gson().fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
            // A Result above 0 counts as saved: a toast shows and the form is reloaded with
            // forceRefresh true. A Result of 0 or less does nothing further.
            if(parser.Result > 0){
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                loadData(true);
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        // Only clears the progress indicator; no message is shown.
        hideProgressIndicator();
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String Action) {

        // Other action strings are ignored. The calendar reference is kept as given rather than
        // copied, and the box shows it in the user's date-time format.
        if (Action.equalsIgnoreCase(ACTION_ASSESSMENT_DATETIME)) {
            calSelectedAssessmentDate = cal;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String Action) {

    }
}
