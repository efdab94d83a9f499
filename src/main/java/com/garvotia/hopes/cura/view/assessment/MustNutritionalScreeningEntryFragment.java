/*
 * Builds and scores a three-step nutritional screening form for one resident. Step one scores a
 * BMI derived from height and weight. Step two scores unplanned weight loss as a percentage of a
 * previous weight, and step three scores an acute-disease answer. newInstance packs the resident,
 * record ID and previous reading into arguments, onCreate reads them, and onCreateView wires
 * widgets and listeners and starts loadData; its response (request 183) supplies age, gender, ULNA
 * settings and, for a saved record, the values that bindData writes back. The three score labels
 * are the shared state: each calculateScore method writes its own label and then
 * calculateTotalScore rereads all three, while saveData posts a new assessment (request 184) only
 * when recordID is not positive.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMWeightMonitoringReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMustNutritional;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class MustNutritionalScreeningEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener {
	/**
	 * Passed as the tag argument whenever the date picker dialog is shown.
	 */
	public static String TAG = "MustNutritionalScreeningFragment";
    /**
     * Argument keys written by newInstance and read back in onCreate; the resident itself is
     * stored under a literal key instead.
     */
    private static final String EXTRA_RECORDID = "EXTRA_RECORDID";
    private static final String EXTRA_PREVIOUSRECORD = "EXTRA_PREVIOUSRECORD";
    /**
     * Set in onAttach; the care-plan link checks it for null before navigating.
     */
    private MobiFragmentActivity _attachedActivity;

    /**
     * Zero means a new assessment: bindData then only offers a newer weight, calculateScore2 runs,
     * and saveData may post. A positive ID blocks saving and leaves the saved step-two score in
     * place.
     */
    long recordID = 0;
    PatientProfile theResident;
	
	 EditText edtAssessmentDateTime, edtNextReviewDate;
	 ImageView imgAssessmentDate,imgNextReviewDate;
	 Spinner spinNextReviewType;
	
	 TextView lblPersonAcuteDiseaseEffectLabel;
	 TextView lnkNutritionalCarePlanLink;

	 EditText edtHeight;
	 TextView lblBMI,lblBMIMUAC;
	 RadioGroup rdgHeight, rdgWeight;
	 RadioButton rdoHeightMetric, rdoHeightFeet ;
	 RadioButton rdoKg, rdoLbs,rdoWeight,rdoMUAC;
	 EditText edtWeight;
	 EditText edtMUAC;
	 Spinner spinnerMUAC;
	 LinearLayout heightLayout,weightLayout,muacLayout;
	 TextView lblScoreStep1;
	
	 EditText edtUnPlannedWeightLoss;
	 RadioGroup rdgWeightLoss;
	 RadioButton rdoWeightLossKG, rdoWeightLossLBS;
	 TextView lblScoreStep2;
	
	 RadioGroup rdgPersonAcuteDiseaseEffect;
	 RadioButton rdoPersonAcuteDiseaseEffectYes, rdoPersonAcuteDiseaseEffectNo;
	 TextView lblScoreStep3;
	 TextView lblRiskType, lblTotalScore;
	
	 EditText edtPreviousWeight;
	 RadioButton rdoPreviousWeightKG, rdoPreviousWeightLBS;
	 TextView txtPreviousWeightDate;
	 RadioGroup rdgPreviousWeight;
	 TextView hdPreviousWeightDate;

	 CheckBox ulna_checkbox;
	 CSpinner ulna_spinner;
	 /**
	  * Filled from the request-183 response; stays null until then, and bindULNAMaster returns
	  * early while it is null.
	  */
	 ArrayList<SDMAssessmentContainer.MustNutritionalULNASettingDC> masterULNASettings;
	 /**
	  * Age and gender from the same response; handleULNASelected needs a non-zero age and a
	  * non-blank gender before it derives a height.
	  */
	 public int mPatientAge;
	 public String mPatientGender;
	 LinearLayout lltNutritionalCarePlanLink;
	 /**
	  * Stores the arguments in a Bundle so they survive fragment recreation. previousData may be
	  * null, in which case bindLastWeight leaves the previous-weight fields editable for a new
	  * record.
	  */
	 public static MustNutritionalScreeningEntryFragment newInstance(PatientProfile residentProfile, long recordID, DataHelperMustNutrition.MustNutritionPreviousData previousData) {
			MustNutritionalScreeningEntryFragment newFragment = new MustNutritionalScreeningEntryFragment();

			Bundle arguments = new Bundle();
			arguments.putLong(EXTRA_RECORDID, recordID);
			arguments.putSerializable("THE_RESIDENT", residentProfile);
			arguments.putSerializable(EXTRA_PREVIOUSRECORD, previousData);
			newFragment.setArguments(arguments);

			return newFragment;
		}
	 /**
	  * Reads the arguments and builds the MUAC category labels. spinnerValues starts with a select
	  * prompt, so spinner position n maps to muacList index n-1; initData and
	  * setSelectedSpinnerMUAC both rely on that one-position offset.
	  */
	 @Override
		  public void onCreate(Bundle savedInstanceState) {
		      super.onCreate(savedInstanceState);

		      this.theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	          this.recordID = getArguments().getLong(EXTRA_RECORDID);
	          mPreviousReadingData = (DataHelperMustNutrition.MustNutritionPreviousData) getArguments().getSerializable(EXTRA_PREVIOUSRECORD);
	    	    
		      MasterLookupSQLiteHelper masterLookupSQLite = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());
		      muacList = masterLookupSQLite.getMasterLookupByCode("MUAC_BMI_CATEGORY");
		      
				// The prompt must be added before the lookup names, or every category would pair
				// with the wrong lookup ID.
				spinnerValues.add(getString(R.string.select));
		      for (MasterLookup mst : muacList) {
		    	  spinnerValues.add(CommonUtils.convertString(mst.MasterLookupName));
		    	  }	
		  }
		   /**
		    * Keeps the host cast to MobiFragmentActivity; the cast throws a ClassCastException if
		    * the host is any other activity type.
		    */
		   @Override
		    public void onAttach(Activity activity) {
		    	_attachedActivity = (MobiFragmentActivity)activity;
		    	
		        super.onAttach(activity);
		    }
		  /**
		   * Binds views and registers listeners, then runs setup in a fixed order: date and link
		   * handlers, previous weight, the server request, label text, default dates and the MUAC
		   * adapter, and last the unit-conversion and ULNA listeners.
		   */
		  @Override
		  public View onCreateView(LayoutInflater inflater, ViewGroup container,
				  Bundle savedInstanceState) {
		        View view = inflater.inflate(R.layout.fragment_mustnutritionalscreeningentry, container, false);
		    	
		        edtAssessmentDateTime = (EditText)view.findViewById(R.id.edtAssessmentDateTime);
		        imgAssessmentDate = (ImageView)view.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);

		        edtNextReviewDate= (EditText)view.findViewById(R.id.edtNextReviewDate);
		        imgNextReviewDate= (ImageView)view.findViewById(R.id.imgNextReviewDate);
		        spinNextReviewType= (Spinner)view.findViewById(R.id.spinNextReviewType);
		        

		        lblPersonAcuteDiseaseEffectLabel= (TextView)view.findViewById(R.id.lblPersonAcuteDiseaseEffectLabel);

		        lnkNutritionalCarePlanLink= (TextView)view.findViewById(R.id.lnkNutritionalCarePlanLink);
		        lltNutritionalCarePlanLink= (LinearLayout)view.findViewById(R.id.lltNutritionalCarePlanLink);

		        edtHeight= (EditText)view.findViewById(com.garvotia.hopes.cura.staging.R.id.edtHeight);		      

		        rdgHeight = (RadioGroup)view.findViewById(R.id.rdgHeight);
		        rdoHeightMetric= (RadioButton)view.findViewById(R.id.rdoHeightMetric);
		        
		        rdoHeightFeet= (RadioButton)view.findViewById(R.id.rdoHeightFeet);
		        
		        
		        edtWeight= (EditText)view.findViewById(R.id.edtWeight);
		        
		        rdgWeight = (RadioGroup)view.findViewById(R.id.rdgWeight);
		        rdoKg= (RadioButton)view.findViewById(R.id.rdoKg);
		        rdoLbs= (RadioButton)view.findViewById(R.id.rdoLbs);
		
		        lblBMI= (TextView)view.findViewById(R.id.lblBMI);
		        lblBMIMUAC= (TextView)view.findViewById(R.id.lblBMIMUAC);
		        lblScoreStep1= (TextView)view.findViewById(R.id.lblScoreStep1);		   
		        
		        edtMUAC = (EditText)view.findViewById(R.id.edtMUAC);
		        spinnerMUAC = (Spinner)view.findViewById(R.id.spinnerMUAC);
		
		        edtUnPlannedWeightLoss= (EditText)view.findViewById(R.id.edtUnPlannedWeightLoss);
		        rdgWeightLoss = (RadioGroup)view.findViewById(R.id.rdgWeightLoss);
		        rdoWeightLossKG= (RadioButton)view.findViewById(R.id.rdoWeightLossKG);
		        rdoWeightLossLBS= (RadioButton)view.findViewById(R.id.rdoWeightLossLBS);
		        lblScoreStep2= (TextView)view.findViewById(R.id.lblScoreStep2);
		
		        rdgPersonAcuteDiseaseEffect = (RadioGroup)view.findViewById(R.id.rdgPersonAcuteDiseaseEffect);
		        rdoPersonAcuteDiseaseEffectYes= (RadioButton)view.findViewById(R.id.rdoPersonAcuteDiseaseEffectYes);
		        rdoPersonAcuteDiseaseEffectNo= (RadioButton)view.findViewById(R.id.rdoPersonAcuteDiseaseEffectNo);
		        lblScoreStep3= (TextView)view.findViewById(R.id.lblScoreStep3);		        
		       
		        lblRiskType= (TextView)view.findViewById(R.id.lblRiskType);
		        lblTotalScore= (TextView)view.findViewById(R.id.lblTotalScore);

		        edtPreviousWeight= (EditText)view.findViewById(R.id.edtPreviousWeight);
		        rdoPreviousWeightKG= (RadioButton)view.findViewById(R.id.rdoPreviousWeightKG);
		        rdoPreviousWeightLBS= (RadioButton)view.findViewById(R.id.rdoPreviousWeightLBS);
		        txtPreviousWeightDate= (TextView)view.findViewById(R.id.txtPreviousWeightDate);
		        rdgPreviousWeight= (RadioGroup)view.findViewById(R.id.rdgPreviousWeight);
		        hdPreviousWeightDate= (TextView)view.findViewById(R.id.hdPreviousWeightDate);

		        ulna_spinner = (CSpinner) view.findViewById(R.id.ulna_spinner);
		        ulna_checkbox = (CheckBox) view.findViewById(R.id.ulna_checkbox);
		        
		        heightLayout= (LinearLayout)view.findViewById(R.id.heightLayout);
		        rdoGroupWeight = (RadioGroup)view.findViewById(R.id.rdoGroupWeight);
		        rdoWeight= (RadioButton)view.findViewById(R.id.rdoWeight );
		        rdoMUAC= (RadioButton)view.findViewById(R.id.rdoMUAC );
		        weightLayout= (LinearLayout)view.findViewById(R.id.weightLayout);
		        muacLayout= (LinearLayout)view.findViewById(R.id.muacLayout);
		       
		        // Registers this fragment for CSpinner activation callbacks, handled in
		        // onCSpinnerActivated. The initial toggle leaves the ULNA spinner disabled unless
		        // the checkbox starts checked.
		        ulna_spinner.listener = this;
		        toggleULNADropDown();
		        
				// A change of height or weight unit, or of the height or weight text, reruns step
				// one.
				rdgHeight.setOnCheckedChangeListener(listenerRadioGroupScore1);
				rdgWeight.setOnCheckedChangeListener(listenerRadioGroupScore1);
				
		        edtHeight.addTextChangedListener(listenerEditTextScore1);
		        edtWeight.addTextChangedListener(listenerEditTextScore1);
		        
		        // The previous weight, the unplanned loss and both their unit groups feed step
		        // two, so changing any of them rescores it.
		        edtPreviousWeight.addTextChangedListener(listenerEditTextScore2);
				rdgPreviousWeight.setOnCheckedChangeListener(listenerRadioGroupScore2);

		        edtUnPlannedWeightLoss.addTextChangedListener(listenerEditTextScore2);
				rdgWeightLoss.setOnCheckedChangeListener(listenerRadioGroupScore2);

				rdgPersonAcuteDiseaseEffect.setOnCheckedChangeListener(listenerRadioGroupScore3);
				
				// Switches the visible inputs between height-and-weight and MUAC. INVISIBLE keeps
				// the hidden layouts' space, unlike GONE, so the screen does not shift when
				// toggling.
				rdoGroupWeight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rdoWeight) {
							heightLayout.setVisibility(View.VISIBLE);
							weightLayout.setVisibility(View.VISIBLE);
							muacLayout.setVisibility(View.INVISIBLE);
							
							lblBMI.setVisibility(View.VISIBLE);
							lblBMIMUAC.setVisibility(View.INVISIBLE);
						} else if (checkedId == R.id.rdoMUAC) {
							heightLayout.setVisibility(View.INVISIBLE);
							weightLayout.setVisibility(View.INVISIBLE);
							muacLayout.setVisibility(View.VISIBLE);
							
							lblBMI.setVisibility(View.INVISIBLE);
							lblBMIMUAC.setVisibility(View.VISIBLE);
						}
					}
				});
				
				edtMUAC.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				
				// Tapping the MUAC label opens the MUAC info dialog.
				lblBMIMUAC.setOnClickListener(v->{
					MustNutritionalScreeningMUACInfoDialog.getInstance().show(getFragmentManager());
				});
				
				view.findViewById(R.id.weightMonitoringReport).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar a90d = Calendar.getInstance();
						// The start is 90 days before now. The time of day stays at the current
						// time.
						a90d.add(Calendar.DAY_OF_YEAR, -90);
						String startDate= CommonUtils.convertClienttoServer(a90d);

						Calendar todayCal = Calendar.getInstance();
						// Only hour and minute are moved to 23:59; seconds and milliseconds keep
						// their current values.
						todayCal.set(Calendar.HOUR_OF_DAY, 23);
						todayCal.set(Calendar.MINUTE, 59);
						String endDate = CommonUtils.convertClienttoServer(todayCal);

						// The request covers roughly the last 90 days up to the end of today.
						loadWeightReport(startDate,endDate);
					}
				});
				// bindLastWeight runs before the unit listeners are attached in
				// attachKGLBConversionListener, so checking the previous-weight unit here converts
				// nothing. bindData calls it again once the server data arrives.
				attachAssessmentDateHandlers();
				bindLastWeight();
		        loadData(true);
				initScreen();
		        initData();
				toggleScreen();
		        attachKGLBConversionListener();
				attachListener();
		        return view;
		    }

	 /**
	  * Ticking the ULNA box enables the spinner; unticking resets it by reattaching the select
	  * prompt, rebinding the settings and disabling it.
	  */
	 private void attachListener() {
		 ulna_checkbox.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if (ulna_checkbox.isChecked()) {
					 toggleULNADropDown();
				 } else {
					 ulna_spinner.reAttachSelectPromptListener(MustNutritionalScreeningEntryFragment.this);
					 bindULNAMaster();
					 ulna_spinner.setEnabled(false);
				 }
			 }
		 });
		 ulna_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			 @Override
			 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				 // Selections are ignored until the spinner is activated and while bindData is
				 // rebinding, so a programmatic selection does not overwrite a saved height.
				 if (!ulna_spinner.isActivated) {
					 return;
				 } else if (isRebinding) {
					 return;
				 } else {
					 handleULNASelected();
				 }
			 }

			 @Override
			 public void onNothingSelected(AdapterView<?> parent) {

			 }
		 });
	 }

	 /**
	  * Looks up the selected ULNA row and writes the height for the resident's gender and age band
	  * into the height field, then rescores step one. Example: a resident aged 70 whose gender is
	  * Male gets MenAgeGreaterThan65; age 65 also takes that column because the test is strictly
	  * below 65.
	  */
	 private void handleULNASelected() {	     
	     String ule = SpinnerTextValueData.getSelectedValue(ulna_spinner);
		 SDMAssessmentContainer.MustNutritionalULNASettingDC selectedItem = DataHelperMustNutrition.getSelectedULNAItem(masterULNASettings, ule);
		 if (selectedItem == null) {
			 return;
		 }
		 if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mPatientGender)) {
			 return;
		 }
		 if (mPatientAge == 0) {
			 return;
		 }
		 double v = 0d;
		 // For a gender value other than Male or Female, v stays at zero.
		 if (CommonFunctions.ifStringsSame(mPatientGender, "Male")) {
			 v = (mPatientAge < 65) ? selectedItem.MenAgeLessThan65 : selectedItem.MenAgeGreaterThan65;
		 } else if (CommonFunctions.ifStringsSame(mPatientGender, "Female")) {
			 v = (mPatientAge < 65) ? 
					 selectedItem.WomenAgeLessThan65 : selectedItem.WomenAgeGreaterThan65;
		 }
		 // setText fires the height text watcher before the unit is switched to metric; the
		 // explicit recalculation afterwards makes sure the final score reads the value as
		 // centimetres.
		 edtHeight.setText(CommonFunctions.convertToString(Double.valueOf(v)));
		 rdoHeightMetric.setChecked(true);
		 calculateScore1();
	 }

	 /**
	  * Keeps the spinner's enabled state in line with the checkbox.
	  */
	 private void toggleULNADropDown() {
		 if (ulna_checkbox.isChecked()) {
			 ulna_spinner.setEnabled(true);
		 } else {
			 ulna_spinner.setEnabled(false);
		 }
	 }

	 /**
	  * Any review-type selection recomputes the next review date from the assessment date.
	  */
	 AdapterView.OnItemSelectedListener onPersonAcuteSelctedListener = new AdapterView.OnItemSelectedListener() {

         @Override
         public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                         long arg3) {
				 handleNextReviewTypeChanged();
         }

         @Override
         public void onNothingSelected(AdapterView<?> arg0) {

         }
     };
     /**
      * Wires the review-type spinner, both date icons and the care-plan link.
      */
     void attachAssessmentDateHandlers() {
    	 spinNextReviewType.setOnItemSelectedListener(onPersonAcuteSelctedListener);

    	 imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
    	 imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
    	
    	 lnkNutritionalCarePlanLink.setOnClickListener(listenerNutritionalCarePlan);
     }
     /**
      * Rebuilds the ULNA adapter from masterULNASettings, passing the spinner's current
      * isActivated flag; does nothing until the settings arrive.
      */
     private void bindULNAMaster() {
         if (masterULNASettings == null) {
             return;
         }
         ArrayList<SpinnerTextValueData> settings = DataHelperMustNutrition.getULNASettings(masterULNASettings);
         SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(),  settings, ulna_spinner.isActivated  );
         ulna_spinner.setAdapter(spinnerAdapter);
     }

     /**
      * Action keys passed to the shared date picker and matched in onDateTimePicker1SetAction to
      * tell which date was picked; both sides must use the same constant.
      */
     private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
     private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
     /**
      * Opens the picker seeded with the currently selected assessment calendar.
      */
     View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                     AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), MustNutritionalScreeningEntryFragment.TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
             }
     };
     /**
      * Opens the picker seeded with the currently selected next review calendar.
      */
     View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), MustNutritionalScreeningEntryFragment.TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
         }
     };
     /**
      * Asks the host activity to open the care plan for this resident; does nothing once the
      * fragment is detached.
      */
     View.OnClickListener listenerNutritionalCarePlan = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             if(_attachedActivity!= null)
            	 _attachedActivity.onMenuSelected("Care Plan", theResident, "MN_MUSTNUTRITIONAL", "");
         }
     };
     /**
      * Puts the resident's name into the acute-disease question and underlines the care-plan link
      * text.
      */
     void initScreen() {
         String txtPatientAcuteDisease = CommonFunctions.convertToString(theResident.getPatientName());
         String msgPatientAcuteDisease =
                 CommonFunctions.getResidentNameReplacedText(getString(R.string.label_doesresidenthaveacutediseaseeffect), txtPatientAcuteDisease);
         
         lblPersonAcuteDiseaseEffectLabel.setText(msgPatientAcuteDisease);
         SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_nutritionalcareplan));
         lnkNutritionalCarePlanLink.setText(spanString);
         lltNutritionalCarePlanLink.setVisibility(View.VISIBLE);
     }
     void toggleScreen() {

         if(recordID > 0)
         {
             lltNutritionalCarePlanLink.setVisibility(View.VISIBLE);
         }
         else
         {
             lltNutritionalCarePlanLink.setVisibility(View.VISIBLE);
         }
     }
     /**
      * Derives the next review date from the assessment date and the selected review type text. A
      * null result leaves both the stored next-review calendar and its text unchanged.
      */
     void handleNextReviewTypeChanged()
     {      String nextReviewType = spinNextReviewType.getSelectedItem().toString();
             Calendar nextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, nextReviewType);
             if(nextReviewDate == null) return ;
             calSelectedNextReviewDate = nextReviewDate;
             edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDate,  CommonFunctions.getUserDateFormat()));
     }
     /**
      * Null until initData, which onCreateView calls after loadData. The date pickers, next-review
      * calculation, validation and save all read these.
      */
     private Calendar calSelectedAssessmentDate = null;
     private Calendar calSelectedNextReviewDate = null;
     /**
      * Defaults both dates to now, shows the assessment date and binds the MUAC category spinner.
      * Position 0 is the prompt and resets selectedMUACID to 0, which validateData rejects in MUAC
      * mode. Example: position 2 maps to muacList.get(1).
      */
     void initData() {
         calSelectedAssessmentDate = Calendar.getInstance();
         calSelectedNextReviewDate = Calendar.getInstance();
         this.edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

         ArrayAdapter spinnerAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item_small,  spinnerValues);
         spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
         spinnerMUAC.setAdapter(spinnerAdapter);
         spinnerMUAC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int entry, long arg3) {
				if(entry >0 && muacList.size() > 0){
					selectedMUACID = muacList.get(entry-1).MasterLookupID;
				}else{
					selectedMUACID = 0;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
     }
     /**
      * Selects the row whose lookup ID matches; the +1 skips the prompt row. A non-positive or
      * unknown ID leaves the selection unchanged. Example: an ID found at list index 0 selects
      * position 1.
      */
     void setSelectedSpinnerMUAC(int masterLookupID)
     {
         if(masterLookupID >0 && muacList.size() > 0)
         {   for(MasterLookup item : muacList)
	         {
	        	 if(masterLookupID == item.MasterLookupID ){
	        		 int selIndex = muacList.indexOf(item);
	        		 spinnerMUAC.setSelection (selIndex + 1);
	        		 return;
	        	 }
	         }
         }
     }
     /**
      * True only while bindData writes saved values into the widgets. The unit listeners and the
      * ULNA selection handler return early while it is set, so loaded values are neither converted
      * nor overwritten.
      */
     private boolean isRebinding = false;
     /**
      * Converts the typed current weight when the unit is switched, so the same mass is shown in
      * the new unit, rounded to one decimal. Both buttons share this listener and a switch fires
      * it for the button turning off too; the isChecked tests make only the newly checked button
      * convert.
      */
     CompoundButton.OnCheckedChangeListener listenerWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
	           @Override
	           public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	             {
	        	     if(isRebinding) return;
		             String wt = CommonFunctions.getEditTextValue(edtWeight);
		             float weightValidValue = CommonFunctions.getFloatValue(wt);
		             // An empty or zero weight has nothing to convert.
		             if(CommonFunctions.isEditorNullOrEmpty(edtWeight) || weightValidValue == 0)
		            	 return;
		               
         	                 if(arg0 == rdoKg && rdoKg.isChecked())
         	                     {float v = CommonFunctions.LBToKG(weightValidValue);
         	                      edtWeight.setText( CommonFunctions.formatDouble(v, 1));
                	             }
            	            else 
            	            if(arg0 == rdoLbs && rdoLbs.isChecked())
                	            {float v = CommonFunctions.KGToLB(weightValidValue);
                	                 edtWeight.setText( CommonFunctions.formatDouble(v, 1));
                    	          }
	        	}
	           }
         };

	     /**
	      * Same conversion for the previous-weight field and its unit buttons.
	      */
	     CompoundButton.OnCheckedChangeListener listenerPreviousWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
	         @Override
	         public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	             {
	            	 if(isRebinding) return;
			             String wt = CommonFunctions.getEditTextValue(edtPreviousWeight);
			             float weightValidValue = CommonFunctions.getFloatValue(wt);
			             if(CommonFunctions.isEditorNullOrEmpty(edtPreviousWeight) || weightValidValue == 0)
			            	 return;
			            
	                 if(arg0 == rdoPreviousWeightKG && rdoPreviousWeightKG.isChecked())
	                     {float v = CommonFunctions.LBToKG(weightValidValue);
	                                 edtPreviousWeight.setText(CommonFunctions.formatDouble(v, 1));
	                     }
	                else if(arg0 == rdoPreviousWeightLBS && rdoPreviousWeightLBS.isChecked())
	                        {float v = CommonFunctions.KGToLB(weightValidValue);
	                                  edtPreviousWeight.setText(CommonFunctions.formatDouble(v, 1));
	                        }
	             }
	         }
	     };
	     /**
	      * Attached last in onCreateView, after the initial binding has set the unit buttons.
	      */
	     private void attachKGLBConversionListener() {
	    	 rdoKg.setOnCheckedChangeListener(listenerWeightUnitChanged);
	    	 rdoLbs.setOnCheckedChangeListener(listenerWeightUnitChanged);
	    	 rdoPreviousWeightKG.setOnCheckedChangeListener(listenerPreviousWeightUnitChanged);
	    	 rdoPreviousWeightLBS.setOnCheckedChangeListener(listenerPreviousWeightUnitChanged);
		 }

		/**
		 * Sends request 183 for this record and resident; the result arrives in onJSONResponse,
		 * which fills the ULNA settings and calls bindData. recordID is sent as text.
		 */
		public void loadData(boolean isRefresh) {
			 showProgressIndicator();
			 SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet getTemplate = new SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet(getLifecycleActivity());
			 getTemplate.recordID = CommonFunctions.convertToString(recordID);
			 getTemplate.residentRefNo = theResident.getPatientReferenceNo();
			 JSONWebService.doGetAssessmentMUSTNutritionalGet(183, MustNutritionalScreeningEntryFragment.this, getTemplate, isRefresh);
		 }

	 /**
	  * Loads the weight monitoring report between the given server dates.
	  */
	 public void loadWeightReport(String startDate,String endDate) {
		 // The progress indicator is hidden again in onJSONResponse.
		 showProgressIndicator();
		 SDMWeightMonitoringReport.SDMWeightMonitoringGet getTemplate = new SDMWeightMonitoringReport.SDMWeightMonitoringGet(getLifecycleActivity());
		 getTemplate.PatientReferenceNo = theResident.getPatientReferenceNo();
		 getTemplate.startDate = startDate;
		 getTemplate.endDate = endDate;


		 // Sent as request 600; on success the report dialog opens only when the KG list is
		 // non-empty.
		 JSONWebService.doGetWeightMonitoringReport(600, MustNutritionalScreeningEntryFragment.this, getTemplate, true);
	 }

	 /**
	  * Previous reading from the arguments; null when none was passed.
	  */
	 DataHelperMustNutrition.MustNutritionPreviousData mPreviousReadingData = null;
	 /**
	  * Resets the previous-weight unit, then fills value, unit and date from the previous reading.
	  * hdPreviousWeightDate keeps the raw server date that calculateScore2 parses, while
	  * txtPreviousWeightDate shows it in the user's format. Only a new record with no previous
	  * reading stays editable; otherwise the fields are disabled.
	  */
	 private void bindLastWeight() {
		 // Cleared first so a unit left from an earlier call does not stay checked when the
		 // reading has no recognised unit.
		 rdgPreviousWeight.clearCheck();
		 rdoPreviousWeightKG.setChecked(false);
		 rdoPreviousWeightLBS.setChecked(false);
		 
		 if(mPreviousReadingData != null)
		 {
			 String unitMeasurement = CommonFunctions.convertToString(mPreviousReadingData.WeightUnit);

			 if(CommonFunctions.ifStringsSame(unitMeasurement, "KG"))
				 rdoPreviousWeightKG.setChecked(true);
			 else if(CommonFunctions.ifStringsSame(unitMeasurement, "LBS"))
				 rdoPreviousWeightLBS.setChecked(true);


			 float valMeasurement = CommonFunctions.getFloatValue(mPreviousReadingData.Weight);

			 // A zero or unparsable weight leaves the field as it was.
			 if(valMeasurement > 0)
				 edtPreviousWeight.setText(CommonFunctions.convertToString(Float.valueOf(valMeasurement)));

			 hdPreviousWeightDate.setText( CommonFunctions.convertToString(mPreviousReadingData.ReadingDate));
			 Calendar calTempDate= CommonUtils.convertServerDateTimeStringToCalendar(mPreviousReadingData.ReadingDate);
			 String displayDateLast = CommonUtils.getFormattedDate(calTempDate, CommonFunctions.getUserDateFormat( ));

			 txtPreviousWeightDate.setText(displayDateLast );
		 }

		 if (recordID == 0 && mPreviousReadingData == null) {
			 edtPreviousWeight.setEnabled(true);
	            rdoPreviousWeightKG.setEnabled(true);
	            rdoPreviousWeightLBS.setEnabled(true);

	            rdoPreviousWeightKG.setChecked(true);
	            String currentServer = CommonUtils.getCurrentServer();
	            // Stamping the current server time as the reading date keeps manual entry inside
	            // the 180-day window that calculateScore2 checks.
	            hdPreviousWeightDate.setText(currentServer);
	        } else {

	            edtPreviousWeight.setEnabled(false);
	            rdoPreviousWeightKG.setEnabled(false);
	            rdoPreviousWeightLBS.setEnabled(false);
	        }


	       	}
	    /**
	     * Lookup ID of the chosen MUAC category, 0 while the prompt row is selected; saved as
	     * MUACBMICategory.
	     */
	    int selectedMUACID;
	     /**
	      * Runs after request 183 returns. For a new record it only offers a newer weight. For a
	      * saved record it writes every field back with isRebinding set, recomputes steps one and
	      * three and keeps the saved step-two score. Units are set before calculateScore1 so the
	      * BMI uses the saved units.
	      */
	     void bindData(double latestWeightInKg, double latestWeightInLb, String latestDateOfAssessment) {
	         if (detailData == null) {
	             return;
	         }
	         if (recordID == 0) {
	        	 checkLatestWeightValue(latestWeightInKg, latestWeightInLb, latestDateOfAssessment);
	             return;
	         }
	         // Set before any widget change so the unit and ULNA listeners ignore the programmatic
	         // changes; cleared at the end of this method.
	         isRebinding = true;
	         calSelectedAssessmentDate =
	                 CommonUtils.convertServerDateTimeStringToCalendar(detailData.DateOfAssessment);
	         calSelectedNextReviewDate =
	                 CommonUtils.convertServerDateTimeStringToCalendar(detailData.NextReviewDate);
	         this.edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
	         this.edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
	         // A zero or blank saved height leaves the field empty.
	         float heightValue = CommonFunctions.getFloatValue(detailData.Height);
	         if (heightValue > 0) {
	             edtHeight.setText(CommonFunctions.convertToString(detailData.Height));
	         }
	         // A non-zero saved ULNA length activates and fills the spinner before its value is
	         // selected, then ticks the box, so the saved length is what is shown.
	         if (detailData.ULNALenght != 0) {
	            ulna_spinner.isActivated = true;
	             bindULNAMaster();
	        	 CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(ulna_spinner, CommonFunctions.convertToString(detailData.ULNALenght));
	             ulna_spinner.setEnabled(true);
	             ulna_checkbox.setChecked(true);
	         }

	         // A positive saved MUAC selects MUAC mode and restores its category; otherwise weight
	         // mode is used and the saved weight, if positive, is filled in.
	         float val = CommonFunctions.getFloatValue(detailData.MUAC);
	         if(val>0){
	        	 heightLayout.setVisibility(View.INVISIBLE);
	        	 edtMUAC.setText(CommonFunctions.convertToString(Float.valueOf(val)));
	        	 rdoMUAC.setChecked(true);
	        	 rdoWeight.setChecked(false);
	        	 setSelectedSpinnerMUAC(detailData.MUACBMICategory);
	         }else{
	        	 heightLayout.setVisibility(View.VISIBLE);
	        	 val = CommonFunctions.getFloatValue(detailData.Weight);
	             if (val > 0) {
	                 edtWeight.setText(CommonFunctions.convertToString(Float.valueOf(val)));
	             }
	        	 rdoMUAC.setChecked(false);
	        	 rdoWeight.setChecked(true);
	        	 
	         }
	         
	         // Units are cleared first, so saved unit text that matches neither option leaves both
	         // buttons unchecked.
	         rdgHeight.clearCheck();
	         rdoHeightFeet.setChecked(false);
	         rdoHeightMetric.setChecked(false);
	         String unitHeight = CommonFunctions.convertToString(detailData.UnitHeight);
	         if (CommonFunctions.ifStringsSame(unitHeight, "cm")) {
	             rdoHeightMetric.setChecked(true);
	         } else if (CommonFunctions.ifStringsSame(unitHeight, Constants.MeasurementDescription.FeetOrInch)) {
	             rdoHeightFeet.setChecked(true);
	         }
	         rdgWeight.clearCheck();
	         rdoKg.setChecked(false);
	         rdoLbs.setChecked(false);
	         String unitWeight = CommonFunctions.convertToString(detailData.UnitWeight);
	         if (CommonFunctions.ifStringsSame(unitWeight, "KG")) {
	             rdoKg.setChecked(true);
	         } else if (CommonFunctions.ifStringsSame(unitWeight, "LBS")) {
	             rdoLbs.setChecked(true);
	         }
	         // Scored only after height, weight and both units are in place.
	         calculateScore1();


	         rdgWeightLoss.clearCheck();
	         rdoWeightLossKG.setChecked(false);
	         rdoWeightLossLBS.setChecked(false);
	         float unplannedWeightLossValue = CommonFunctions.getFloatValue(detailData.UnplannedWeightLoss);
	         if (unplannedWeightLossValue > 0) {
	             edtUnPlannedWeightLoss.setText(CommonFunctions.convertToString(Float.valueOf(unplannedWeightLossValue)));
	         }
	         String unplannedWeightLossMeasurement =
	                 CommonFunctions.convertToString(detailData.UnitUnplannedWeightLoss);
	         if (CommonFunctions.ifStringsSame(unplannedWeightLossMeasurement, "KG")) {
	             rdoWeightLossKG.setChecked(true);
	         } else if (CommonFunctions.ifStringsSame(unplannedWeightLossMeasurement, "LBS")) {
	             rdoWeightLossLBS.setChecked(true);
	         }
	         // calculateScore2 returns at once for a saved record, so this saved text is what the
	         // total uses.
	         lblScoreStep2.setText(detailData.Score2);
			 bindLastWeight();
	         calculateScore2();

	         rdgPersonAcuteDiseaseEffect.clearCheck();
	         rdoPersonAcuteDiseaseEffectYes.setChecked(false);
	         rdoPersonAcuteDiseaseEffectNo.setChecked(false);
	         // A saved step-three score of 2 maps back to Yes; any other value, including a
	         // missing one, maps to No.
	         if (CommonFunctions.getIntValue(CommonFunctions.convertToString(detailData.Score3)) == 2) {
	             rdoPersonAcuteDiseaseEffectYes.setChecked(true);
	         } else {
	             rdoPersonAcuteDiseaseEffectNo.setChecked(true);
	         }
	         calculateScore3();


	         isRebinding = false;
	     }
	     /**
	      * Offers a newer weight for a new record when the server reports one in both units with a
	      * date. If the loaded detail has its own weight and date, the prompt appears only when
	      * the latest weight is later; otherwise it appears whenever the latest weight exists.
	      */
	     void checkLatestWeightValue(double latestWeightInKg,double latestWeightInLb,String latestDateOfAssessment){
	    	 if (latestWeightInKg > 0 && latestWeightInLb > 0 && Strings.isEmptyOrWhitespace(latestDateOfAssessment) == false) {



	             Calendar latestWeightDate =
	                     CommonUtils.convertServerDateTimeStringToCalendar(latestDateOfAssessment);
	             String dateTime = CommonUtils.getFormattedDate(latestWeightDate, CommonFunctions.getUserDateTimeFormat());
	             if (CommonFunctions.getFloatValue(detailData.Weight)>0 && Strings.isEmptyOrWhitespace(detailData.DateOfAssessment) == false) {
	                 Calendar latestAssessmentWeightDate =
	                         CommonUtils.convertServerDateTimeStringToCalendar(detailData.DateOfAssessment);

	                 // An equal timestamp does not prompt, because after is strict.
	                 if (latestWeightDate.after(latestAssessmentWeightDate)) {
	                     confirmLatestWeightValue(latestWeightInKg, dateTime);
	                 }
	             }else{
	            	 confirmLatestWeightValue(latestWeightInKg, dateTime);
	             }
	         }
	     }
	     /**
	      * Asks whether to use the given kilogram weight; on confirm it writes the value into the
	      * current weight field, and the text watcher then rescores step one.
	      */
	     void confirmLatestWeightValue(double LatestWeight,String dateTime){
	    	 String msg = "A more recent weight measurement (" + LatestWeight + "kg on " + dateTime + ")" + " is available, do you wish to update?";
	         CommonUIFunctions.showConfirmDialog(getContext(), msg, new DialogInterface.OnClickListener() {
	             @Override
	             public void onClick(DialogInterface dialog, int which) {
	                 dialog.dismiss();
	                 float val = CommonFunctions.getFloatValue(LatestWeight);

	                 if(val>0){
	                	 edtWeight.setText(CommonFunctions.convertToString(Float.valueOf(val)));
	                 }
	             }
	         });

	     }
	     /**
	      * Scores step one from the height and weight fields. The score label is set to 0 and the
	      * BMI label cleared first, so an early return or exception leaves a zero score, and
	      * finally always refreshes the total. Weight in lbs is converted to kg; height is read as
	      * centimetres unless feet is checked.
	      */
	     void calculateScore1() {
	         String score = "0";
	         try {
	        	 lblScoreStep1.setText("0");
	             lblBMI.setText("");
	             String txtHeight = CommonFunctions.getEditTextValue(edtHeight);
	             String weightValue = CommonFunctions.getEditTextValue(edtWeight);
	             float heightValidValue = 0;
	             float heightMetric = 0;
	             if (rdoHeightFeet.isChecked()) {
	                 // feet.inches entered as one decimal value
	                 String strHeight = txtHeight;
	                 // A whole number such as 5 becomes 5.0 so the split yields two parts.
	                 // Example: 5.6 gives 5 * 0.3048 + 6 * 0.0254 = 1.524 + 0.1524 = 1.6764 m. The
	                 // part after the dot counts whole inches, so 5.10 means 5 ft 10 in while 5.1
	                 // means 5 ft 1 in.
	                 if(strHeight.contains(".") == false)
	                 {
	                     strHeight += ".0";
	                 }
	                 String[] arrHeight = strHeight.split(Pattern.quote("."));
	                 if (arrHeight.length >= 2) {
	                     float val = CommonFunctions.getFloatValue(arrHeight[0]);
	                     heightMetric += 0.3048f * val;
	                     val = CommonFunctions.getFloatValue(arrHeight[1]);
	                     heightMetric += 0.0254f * val;
	                 }
	                 heightValidValue = heightMetric;
	             } else {
	                 heightMetric = CommonFunctions.getFloatValue(txtHeight);
	                 heightMetric = heightMetric/100; //Convert cm to m
	                 heightValidValue = heightMetric;
	             }
	             
	             float weightValidValue = 0;
	             if (rdoLbs.isChecked()) //lbs
	             {
	                 weightValidValue = CommonFunctions.LBToKG(CommonFunctions.getFloatValue(weightValue));
	             } else {
	                 weightValidValue = CommonFunctions.getFloatValue(weightValue);
	             }
	           
	                // A missing height or weight leaves the reset score of 0 and an empty BMI.
	                if (weightValidValue == 0 || heightValidValue == 0)
	                return;
	            	 
	             float bmi = 0;
	             
	           if (heightValidValue > 0) {
	               // Example: 70 kg and 175 cm give 70 / (1.75 * 1.75) = 22.9, which scores 0.
	               bmi = (float) (weightValidValue / (heightValidValue * heightValidValue));
	           }
	           String bmiStr = CommonFunctions.formatDouble(bmi, 1);
	           lblBMI.setText( bmiStr);

	           
	             // Bands: below 18.5 scores 2, 18.5 to 20 inclusive scores 1, above 20 scores 0.
	             // Example: a BMI of 19.0 scores 1, and exactly 20.0 still scores 1.
	             if (bmi <  18.5 ) {
	                 score = "2";
	             }
	             else if (bmi >= 18.5 && bmi <= 20){
	                 score = "1";
	             } else if (bmi > 20) {
	                 score = "0";
	             }
	             lblScoreStep1.setText(score);
	             
	         } catch (Exception ex) {
	         } finally {
	             calculateTotalScore();
	         }
	     }
	     
	     @Deprecated
	     float MUACBMI = 0;
	     /**
	      * Maps the MUAC field to a band label and a representative BMI, then scores that BMI with
	      * step-one style bands; finally refreshes the total.
	      */
	     @Deprecated
	     void calculateScore1MUAC() {
	    	 String mInfo="";
	    	 String score = "0";
	         try {
	        	 lblScoreStep1.setText("0");
	             lblBMIMUAC.setText("");
	             double mCurrent=CommonFunctions.getFloatValue(edtMUAC.getText().toString());
	             
	             if (mCurrent <=  23.31 ) {
	                 mInfo="Underweight \u2264 18.5";
	                 MUACBMI = 18.5f;
	                 
	             }
	             else if (26.87 <= mCurrent  && mCurrent <= 27.51){
	            	 mInfo="Overweight 25.0 - 29.9";
	            	 MUACBMI = 25.0f;
	             } else if (30.27 <= mCurrent  && mCurrent <= 30.86) {
	            	 mInfo="Obese 30.0 - 39.9";
	            	 MUACBMI = 30.0f;
	             }  else if(36.74 <= mCurrent) {
	            	 mInfo="Morbidly obese \u2265 40 ";
	            	 MUACBMI = 40.0f;
	             }
	             
	             lblBMIMUAC.setText(mInfo);
	             
	             // Here 18.5 itself scores 2, because the first test is <= rather than <.
	             if (MUACBMI <=  18.5 ) {
	                 score = "2";
	             }
	             else if (MUACBMI >= 18.5 && MUACBMI <= 20){
	                 score = "1";
	             } else if (MUACBMI > 20) {
	                 score = "0";
	             }
	             lblScoreStep1.setText(score);
	             
	         } catch (Exception ex) {
	         } finally {
	             calculateTotalScore();
	         }
	     }
	     
	     /**
	      * Scores step two as the unplanned loss divided by the previous weight, in percent, with
	      * both in kg. Skipped for saved records so the saved score stays. Returns with 0 when the
	      * loss or previous weight is zero, no previous date exists, or that date is over 180 days
	      * ago; finally always refreshes the total.
	      */
	     void calculateScore2() {
	         try {
	        	 if(recordID > 0){
	        		 return;
	        	 }
	             lblScoreStep2.setText("0");
	             String unplannedWeight = CommonFunctions.getEditTextValue(edtUnPlannedWeightLoss);
	             float unplannedUnValidValue =
	                     CommonFunctions.getFloatValue(unplannedWeight);
	             if (unplannedUnValidValue == 0) {
	                 return;
	             }
	             String strDateOfLastAssessment = CommonFunctions.getTextViewValue(hdPreviousWeightDate);
	             if(CommonFunctions.isNullOrEmpty(strDateOfLastAssessment))
	            	 return;
	             Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(strDateOfLastAssessment);
	             // Joda-Time Days.daysBetween counts whole days from the previous reading to now;
	             // a reading 181 days old stops here.
	             Days d = Days.daysBetween(new DateTime(cal.getTime()), new DateTime(Calendar.getInstance().getTime()));
	             float diff = d.getDays();
	             if(diff > 180) 
	            	 return;

	             float unplannedInKg = 0;
	             
	             if (rdoWeightLossLBS.isChecked()) {
	                 unplannedInKg  = CommonFunctions.LBToKG(unplannedUnValidValue);
	             } else {
	                 unplannedInKg = unplannedUnValidValue;
	             }            
	             
	             String txtLastWeight = CommonFunctions.getEditTextValue(edtPreviousWeight);
	             float lastWeightVal = CommonFunctions.getFloatValue(txtLastWeight);
	             // Any state other than KG checked, including neither button checked, is treated
	             // as LBS.
	             String measurementLastWeight = (rdoPreviousWeightKG.isChecked() ) ? "KG" : "LBS";

	             if (lastWeightVal == 0) {
	                 return;
	             }

	             // Example: 4 kg lost from a previous 70 kg gives 400 / 70 = 5.7 percent, which
	             // scores 1; 3 kg gives 4.3 and scores 0; 8 kg gives 11.4 and scores 2. Exactly 5
	             // and exactly 10 both score 1.
	             float percentage = (unplannedInKg *  100);
	             float temp = percentage / ((CommonFunctions.ifStringsSame(measurementLastWeight, "LBS"))
	            		 					? CommonFunctions.LBToKG(lastWeightVal) : lastWeightVal);
	             percentage = temp;

	             if (percentage < 5) {
	                 lblScoreStep2.setText("0");
	             } else if (percentage > 10) {
	                 lblScoreStep2.setText("2");
	             } else {
	                 lblScoreStep2.setText("1");
	             }

	         } catch (Exception ex) {
	         }
	         finally {
	             calculateTotalScore();
	         }
	     }

	     /**
	      * Yes scores 2; No or no answer scores 0. Finally refreshes the total.
	      */
	     void calculateScore3() {
	         try {
	             lblScoreStep3.setText("0");
	             if (rdoPersonAcuteDiseaseEffectYes.isChecked()) {
	                 lblScoreStep3.setText("2");
	             }

	         } catch (Exception ex) {
	         }
	         finally {
	             calculateTotalScore();
	         }

	     }
	     /**
	      * Sums the three score labels as text, so it reflects whatever each step last wrote,
	      * including a saved step-two score. Example: 1 + 1 + 2 gives 4, and the risk wording for
	      * 4 comes from the list fragment's mapping.
	      */
	     void calculateTotalScore() {
	         int totalScore = CommonFunctions.getIntValue(lblScoreStep1.getText().toString());
	         totalScore += CommonFunctions.getIntValue(lblScoreStep2.getText().toString());
	         totalScore += CommonFunctions.getIntValue(lblScoreStep3.getText().toString());

	         lblTotalScore.setText(CommonFunctions.convertToString(Integer.valueOf(totalScore)));
	         String riskType = MustNutritionalScreeningListFragment.getRiskType(totalScore);
	         lblRiskType.setText(riskType);
	     }
	     /**
	      * Checks that the current weight fits the previous weight minus the stated loss, all in
	      * kg. Applies only in weight mode with all three values non-zero. Fails when the current
	      * weight exceeds previous minus loss by 1 kg or more. Example: previous 70, loss 5,
	      * current 66 gives 66 - 65 = 1 and fails; current 65.5 passes.
	      */
	     private boolean isUnPlannedWeightLossValueCorrect() {
	    	 boolean isCorrect=  true;
	    	 try{
	    		 String strCurrentWeight = CommonFunctions.getEditTextValue(edtWeight);
	    		 String strPreviousWeight = CommonFunctions.getEditTextValue(edtPreviousWeight);
	    		 String strUnplannedWeight = CommonFunctions.getEditTextValue(edtUnPlannedWeightLoss);
	    		 
	    		 float CurrentWeight = CommonFunctions.getFloatValue(strCurrentWeight);
	    		 float PreviousWeight =  CommonFunctions.getFloatValue(strPreviousWeight);
	    		 float UnplannedWeight =  CommonFunctions.getFloatValue(strUnplannedWeight);

	    		 if(!rdoWeight.isChecked())
	    			 return true;
	    		 if(CurrentWeight == 0 || PreviousWeight == 0 || UnplannedWeight == 0)
	    			 return true;
	    		 
	    		 if (rdoLbs.isChecked()) 
                 {
	    			 CurrentWeight =  CommonFunctions.LBToKG(CurrentWeight);
                 } 
	    		 if (rdoPreviousWeightLBS.isChecked()) 
                 {
                       PreviousWeight = CommonFunctions.LBToKG(PreviousWeight);
                 } 
	    	     
	    		 UnplannedWeight = 
	    				 ( rdoWeightLossLBS.isChecked()) 
	                              ?  CommonFunctions.LBToKG(UnplannedWeight) : UnplannedWeight;
	             
                 float input = (PreviousWeight - UnplannedWeight);
	    		 float diff = CurrentWeight - input;
	    		 if(diff >=1){
	    			 isCorrect = false;
	    		 }
	    	 }catch(Exception ex){return true;}
	    	 
			return isCorrect;
		
	    }
	     /**
	      * Checks in order: assessment date, a next review date present, next review not before
	      * assessment, no assessment after the chosen date, weight or MUAC input, and weight-loss
	      * consistency. Some failures return at once; the invalid-date, review-order and
	      * weight-loss failures only clear isValid and continue, so several messages can appear.
	      */
	     boolean validateData() {
	         boolean isValid = true;
	         
	         if (!CommonFunctions.isAssessmentDateValid( calSelectedAssessmentDate)) {
                 String message = getString(R.string.validation_invalidassessmentdate);
                 AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
                 isValid = false;
	         } else if (CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)==true) {
                 String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.next_review_date);
                 AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
	             return false;
	         } else
	         {
	        	if(!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate, calSelectedNextReviewDate))
	             {
                     String message = getString(R.string.validation_assessmentcannotbeafternextreview);
                     AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
	            	isValid = false;
	             }
	         }
	         // Blocks saving when the shared helper reports an assessment after the chosen date;
	         // this one uses a dialog and returns at once.
	         if (DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate)) {
                 String selectedDate = CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat());
                 String message = getString(R.string.message_alreadyassessmentforfuturedate, selectedDate);
        	        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", message, "", "OK", false);
	        	 return false;
	         }
	         
	         //validation(edtWeight)
	         if(rdoWeight.isChecked()){
		         // Weight mode needs a positive current weight.
		         if (CommonFunctions.getFloatValue(edtWeight.getText().toString()) <= 0) {
	                 String message = getString(R.string.msg_enter_weight_or_macu);
	                 AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
		             return false;
		         }
	         }else if(rdoMUAC.isChecked()){
	        	 // MUAC mode needs both a positive value and a category other than the prompt row.
	        	 if(CommonUtils.convertDouble(edtMUAC.getText().toString()) <=0){
                     String message = getString(R.string.message_incorrectMACUValue);
                     AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
	        		 return false;
	        	 }else if(selectedMUACID <=0){
                     String message = getString(R.string.message_select_muac_category);
                     AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
	        		 return false;
	        	 }
	         }
	         if(!isUnPlannedWeightLossValueCorrect())
	         {
                 String message = getString(R.string.message_incorrectvalueinweightloss);
                 AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
	        	isValid = false;
         
	         }
	         return isValid;
	     }
	     
	     /**
	      * A positive recordID shows a message and stops. Otherwise builds the request from the
	      * widgets: units fall back to LBS or the feet option whenever the KG or metric button is
	      * not checked, a blank height is sent as 0.0, and scores and BMI are read back from the
	      * labels. Sent as request 184.
	      */
	     public void saveData() {

	         if(recordID > 0)
	         {
	        	 String message = getString(R.string.message_cannoteditassessmentform);
	        	 AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", message, "", "OK", false);
	             return;
	         }
	         if (!validateData()) {
	             return;
	         }
	         showProgressIndicator();
	         SDMAssessmentContainer.SDMAssessmentMUSTNutritationalSave saveForm = new SDMAssessmentContainer.SDMAssessmentMUSTNutritationalSave(getLifecycleActivity());
	         // Read from the label, so it matches what calculateTotalScore last displayed.
	         int totalScore = CommonFunctions.getIntValue(CommonFunctions.getTextViewValue(lblTotalScore));

	         String txtHeight = CommonFunctions.getEditTextValue(edtHeight);

	         String strWeight = CommonFunctions.getEditTextValue(edtWeight);
	         float weight = CommonFunctions.getFloatValue(strWeight);

	         String heightMeasurementUnit = (rdoHeightMetric.isChecked()) ? Constants.MeasurementDescription.Metric : Constants.MeasurementDescription.FeetOrInch;

	         String weightMeasurementUnit = (rdoKg.isChecked()) ? "KG" : "LBS";

	         String strUnplannedWeight = CommonFunctions.getEditTextValue(edtUnPlannedWeightLoss);
	         float unplannedWeight = CommonFunctions.getFloatValue(strUnplannedWeight);

	         String unplannedWeightMeasurement = (rdoWeightLossKG.isChecked()) ? "KG" : "LBS";

	         String strBMI = CommonFunctions.getTextViewValue(lblBMI);
	         float bmi = CommonFunctions.getFloatValue(strBMI);

	         String strScore1 = CommonFunctions.getTextViewValue(lblScoreStep1);
	         String strScore2 = CommonFunctions.getTextViewValue(lblScoreStep2);
	         String strScore3 = CommonFunctions.getTextViewValue(lblScoreStep3);

	         int score1 = CommonFunctions.getIntValue(strScore1);
	         int score2 = CommonFunctions.getIntValue(strScore2);
	         int score3 = CommonFunctions.getIntValue(strScore3);
	         saveForm.residentRefNo = theResident.getPatientReferenceNo();
	         saveForm.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
	         saveForm.nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
	         saveForm.totalScore = totalScore;
	         saveForm.mustNutritionalScoreID = recordID;
	         saveForm.height =  (Strings.isEmptyOrWhitespace(txtHeight) ? "0.0" : txtHeight);
	         saveForm.weight = weight;
	         saveForm.unitHeight = heightMeasurementUnit;
	         saveForm.unitWeight = weightMeasurementUnit;
	         saveForm.unPlannedWeightLoss = unplannedWeight;
	         saveForm.unitUnPlannedWeight = unplannedWeightMeasurement;
	         // An unticked box sends 0, matching bindData, which treats a zero ULNA length as
	         // none.
	         double ULNALength = (ulna_checkbox.isChecked()) ? CommonFunctions.getFloatValue(SpinnerTextValueData.getSelectedValue(ulna_spinner)) : 0;
	         saveForm.bmi = bmi;
	         saveForm.score1 = score1;
	         saveForm.score2 = score2;
	         saveForm.score3 = score3;
	         saveForm.ULNALenght = ULNALength;
	         saveForm.MUAC = CommonFunctions.getFloatValue2Degit(edtMUAC.getText().toString());
	         saveForm.MUACBMICategory = selectedMUACID;
	         JSONWebService.doSaveAssessmentMUSTNutritional(184, MustNutritionalScreeningEntryFragment.this, saveForm);
	     }

	     /**
	      * Filled in onCreate from the local lookup table; index i pairs with MUAC spinner
	      * position i+1.
	      */
	     ArrayList<MasterLookup> muacList = new ArrayList<MasterLookup>();
	     ArrayList<String> spinnerValues = new ArrayList<String>();
	     /**
	      * First saved assessment from request 183; bindData returns while it is null.
	      */
	     SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail detailData;
	      
		 // *********************** Listeners
	    
	      RadioGroup rdoGroupWeight;
		 /**
		  * Each listener recomputes its own step, and each step ends by refreshing the total.
		  */
		 RadioGroup.OnCheckedChangeListener listenerRadioGroupScore1 = new RadioGroup.OnCheckedChangeListener() {
	           @Override
	           public void onCheckedChanged(RadioGroup arg0, int arg1) {
	               calculateScore1();
	           }
	     };
	     RadioGroup.OnCheckedChangeListener listenerRadioGroupScore2 = new RadioGroup.OnCheckedChangeListener() {
	           @Override
	           public void onCheckedChanged(RadioGroup arg0, int arg1) {
	               calculateScore2();
	           }
	     };
	     RadioGroup.OnCheckedChangeListener listenerRadioGroupScore3 = new RadioGroup.OnCheckedChangeListener() {
	           @Override
	           public void onCheckedChanged(RadioGroup arg0, int arg1) {
	               calculateScore3();
	           }
	     };
	     /**
	      * Only afterTextChanged reacts, so scoring reads the text once the edit is applied.
	      */
	     TextWatcher listenerEditTextScore1 = new TextWatcher() {

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,
	                    int count) {
	                
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,
	                    int after) {
	                
	            }

	            @Override
	            public void afterTextChanged(Editable s) {
	                calculateScore1();
	            }
	        };
	        TextWatcher listenerEditTextScore2 = new TextWatcher() {

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,
	                    int count) {
	                
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,
	                    int after) {
	                
	            }

	            @Override
	            public void afterTextChanged(Editable s) {
	                calculateScore2();
	            }
	        };
			/**
			 * Dispatches by request ID: 183 loads the assessment, 600 the weight report, 184 the
			 * save result. Responses arriving after the fragment is detached are dropped before
			 * touching views; a null status only hides the progress indicator.
			 */
			@Override
			public void onJSONResponse(ResponseStatus responseStatus, String jsonText, int requestID) {
			    if (!isAdded()) {
			        return;
			    }
			    hideProgressIndicator();
			    
			    if (responseStatus == null) {
			      return;
			    }
			    if (responseStatus.isSuccess()) {
			      if (requestID == 183) {
			        SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate parser =
			            new Gson().fromJson(jsonText, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate.class);

			        if (parser != null && parser.Result != null && parser.Status.isSuccess()) {
			            if(parser.Result == null) return;
			            mPatientAge = parser.Result.Age;
			            mPatientGender = parser.Result.Gender;
			            // ULNA settings are bound before the assessment list is checked, so a new
			            // record with no saved assessment still gets the dropdown.
			            masterULNASettings = parser.Result.MustNutritionalULNASetting;
			            bindULNAMaster();
			            if(parser.Result == null ) 
			                return ;
			            if(parser.Result.MustNutritionalAssessment == null) return;
			            if(parser.Result.MustNutritionalAssessment.size() == 0)
			            {
			                return ;
			            }
			            // Only the first assessment in the list is used.
			            detailData = parser.Result.MustNutritionalAssessment.get(0);
		            	bindData(parser.Result.LatestWeightInKg,parser.Result.LatestWeightInLB,parser.Result.LatestDateOfAssessment);


		            	// The raw response is cached under the resident and record ID after
		            	// binding.
		            	WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonText, requestID, theResident, CommonFunctions.convertToString(Long.valueOf(recordID)), false);
			        }
			      } else if(requestID == 600) {
					  SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate parser =
							  new Gson().fromJson(jsonText, SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate.class);

					  if (parser != null && parser.Result != null && parser.Status.isSuccess()) {
						  if (parser.Result == null || parser.Result.WeightMonitoringListInKG == null || parser.Result.WeightMonitoringListInKG.size() == 0)
							  return;
						  showWeightMonitoringReport(parser.Result.WeightMonitoringListInKG);
						  WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonText, requestID, theResident, "", false);
					  }
				  }else if(requestID == 184) {
			    	  ResponseModel.SaveRecordReturnsLong parser =
				          new Gson().fromJson(jsonText, ResponseModel.SaveRecordReturnsLong.class);
					  // A positive returned ID means success: the form switches to that record and
					  // reloads it, which blocks further saving, and the resident's screening list
					  // is reloaded.
					  if(parser.Result > 0){
                        MUACBMI = 0;
						AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");

						recordID  = (int)parser.Result;
						loadData(true);
						 toggleScreen();
						WSHMustNutritional.getInstance().loadMustNutritional(getLifecycleActivity(), this, true, theResident, 0);
					  }
			    	  
			      }
			    }

			}

			@Override
			public void onJSONParse(int requestID, Response parsedObject) {
			    
			}

			@Override
			public void onJSONError(ResponseStatus responseStatus,
			    int requestID, MobiException error) {
			    
			}
			/**
			 * A new assessment date also recomputes the next review date from the selected review
			 * type; a manually picked next review date is stored as chosen.
			 */
			@Override
			public void onDateTimePicker1SetAction(Calendar selectedDateTime,
			        String actionKey) {
			    if (actionKey.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
			        calSelectedAssessmentDate = selectedDateTime;
			        this.edtAssessmentDateTime.setText(CommonUtils
			                .getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
			        handleNextReviewTypeChanged();
			    } else if (actionKey.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
			        calSelectedNextReviewDate = selectedDateTime;
			        this.edtNextReviewDate.setText(CommonUtils
			                .getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
			    }
			}
			@Override
			public void onDateTimePicker1CancelAction(String actionKey) {
			    
			}

			/**
			 * When the ULNA spinner is activated, its adapter is rebuilt so it is created with the
			 * spinner's new isActivated value.
			 */
			@Override
			public void onCSpinnerActivated(CSpinner spinner) {
				if (spinner == ulna_spinner) {
					bindULNAMaster();
				}
			}

    /**
     * Shows the report layout in a dialog whose OK button dismisses it.
     */
    void showWeightMonitoringReport(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> weightMonitoringList) {
        View v = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report, null);
        new AlertDialog.Builder(getContext())
                .setView(v)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
