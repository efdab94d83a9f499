/*
 * Shows a list of two-option questions, each with radio buttons and Yes, No and Clear buttons, and
 * keeps the option1Selected and option2Selected flags of each DataListViewRadioOptions item in
 * step with them. getView builds a fresh row on each call and colours the Yes or No button to show
 * the current answer. When option 1 is chosen, it also reads or creates the matching question in
 * the local db through OralHealthGeneralQuestionSQLiteHelper. The Yes button opens
 * OralHealthGeneralQuestionDialog with that question, and updateRecord turns a GeneralQuestionItem
 * back into a row item. Callers collect the answers from the same list through
 * getDataUpdatedDataSource.
 */
package com.garvotia.cura.common;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.OralHealthGeneralQuestionSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.GeneralQuestionItem;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.assessment.OralHealthGeneralQuestionDialog;

import java.util.ArrayList;

public class AdapterRadioButtonSelection extends BaseAdapter {

	Context _mContext;
	private String _leftTitle, _rightTitle;
	/**
	 * This empty list is replaced by the constructor's argument, so the adapter works on the
	 * caller's list by reference.
	 */
	private ArrayList<DataListViewRadioOptions> _arrData = new ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions>();
	private LayoutInflater mInflater;

	OralHealthGeneralQuestionSQLiteHelper dbHelper;
	public AdapterRadioButtonSelection(Context context, ArrayList<DataListViewRadioOptions> items,String leftTitle,String rightTitle)
	{
		_mContext = context;
		mInflater = LayoutInflater.from(context);
		_arrData = items;
		_leftTitle=leftTitle;
		_rightTitle=rightTitle;
		
		// One helper per adapter, shared by getView and by the Yes button listeners of all rows.
		dbHelper = new OralHealthGeneralQuestionSQLiteHelper(_mContext);
	}
		
	@Override
	public int getCount() {
		return _arrData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final DataListViewRadioOptions dataItem = _arrData.get(position);
		// The row is inflated anew on every call and the recycled view is ignored, so each row's
		// listeners close over only this call's dataItem and viewHolder.
		view = mInflater.inflate(R.layout.item_list_radiooptions, parent, false);
		final ViewHolder viewHolder = new ViewHolder();

		viewHolder.txtTitleLeft = (TextView) view.findViewById(R.id.txtTitleLeft);
		viewHolder.txtTitleRight = (TextView) view.findViewById(R.id.txtTitleRight);
		viewHolder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		viewHolder.rdg = (RadioGroup) view.findViewById(R.id.rdg);
		viewHolder.rdoOption1 = (RadioButton) view.findViewById(R.id.rdoOption1);
		viewHolder.rdoOption2 = (RadioButton) view.findViewById(R.id.rdoOption2);
		viewHolder.lltHeader = (LinearLayout) view.findViewById(R.id.lltHeader);

		viewHolder.yesButton = (Button) view.findViewById(R.id.yesButton);
		viewHolder.noButton = (Button) view.findViewById(R.id.noButton);
		viewHolder.clearButton = (Button) view.findViewById(R.id.clearButton);
		viewHolder.txtTitle.setText(CommonFunctions.convertToString(dataItem.title));
		viewHolder.rdoOption1.setText(CommonFunctions.convertToString(dataItem.option1Title));
		viewHolder.rdoOption2.setText(CommonFunctions.convertToString(dataItem.option2Title));
		
		// Only row 0 shows the header strip with the two column titles.
		if(position==0)
		 {
			 
			 viewHolder.lltHeader.setVisibility(View.VISIBLE);
		 	
		    viewHolder.txtTitleLeft.setText(CommonFunctions.convertToString(_leftTitle));
		    viewHolder.txtTitleRight.setText(CommonFunctions.convertToString(_rightTitle));
		 }
		 else
		 {
			 viewHolder.lltHeader.setVisibility(View.GONE);	 
		 }
	
		// All three buttons start with the mynormalhopesblue drawable. The selected answer's
		// button is switched to mynormalbutton below, so Yes or No is highlighted by that
		// drawable.
		viewHolder.yesButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalhopesblue));
		viewHolder.noButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalhopesblue));
		viewHolder.clearButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalhopesblue));
		// Checks are cleared before the group listener is attached, so clearing here does not
		// reset the item's flags.
		viewHolder.rdg.clearCheck();
		viewHolder.rdoOption1.setChecked(false);
		viewHolder.rdoOption1.setChecked(false);
		
		// For a selected item, update or add its answer in the local db
		
		if(dataItem.option1Selected)
		{
			viewHolder.rdoOption1.setChecked(true);
			
			viewHolder.yesButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalbutton));
			viewHolder.noButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalhopesblue));
			
			// Because this runs inside getView, each drawing of a row with option 1 selected
			// touches the db. An existing record is fetched by its recordID as a string and passed
			// straight back to updateQuestionData; otherwise a new question is built and added.
			if(dbHelper.recordExist(dataItem.recordID)){
				GeneralQuestionItem question= dbHelper.getQuestion(CommonFunctions.convertToString(dataItem.recordID));
				dataItem.option1Selected = true;
				dbHelper.updateQuestionData(question);
			}
			else{
				GeneralQuestionItem question= new GeneralQuestionItem();
				question.setQuestion(dataItem.title);
				question.setQuestionID(CommonFunctions.convertToString(dataItem.recordID));
				dataItem.option1Selected = true;	
				// Empty strings are stored only when all four detail fields are null. If any one
				// is set, all four are copied as they are, so goals set with the other three null
				// still passes three nulls.
				if(dataItem.assessmentDetails==null && dataItem.goals==null && dataItem.treatment==null && dataItem.additionalInfo==null){
					question.setQuestionAssessmentDetail("");
					question.setGoals("");
					question.setTreatment("");
					question.setAdditionalInformation("");
				}else{
					question.setQuestionAssessmentDetail(dataItem.assessmentDetails);
					question.setGoals(dataItem.goals);
					question.setTreatment(dataItem.treatment);
					question.setAdditionalInformation(dataItem.additionalInfo);
				}
				dbHelper.addGeneralQuestion(question);
			}
		}
		else if(dataItem.option2Selected)
		{
			// Only an item with option2Selected shows option 2 as checked; an item with
			// neither flag keeps both options unchecked.
			viewHolder.rdoOption2.setChecked(true);
			viewHolder.yesButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalhopesblue));
			viewHolder.noButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalbutton));
		}

		viewHolder.rdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both flags are cleared first, so at most one ends up true, chosen by which radio
				// button is now checked; with neither checked, both stay false.
				dataItem.option1Selected = false;
				dataItem.option2Selected=false;
				if(viewHolder.rdoOption1.isChecked())
					dataItem.option1Selected = true;
				else if(viewHolder.rdoOption2.isChecked())
					dataItem.option2Selected = true;

			}
		});

		viewHolder.yesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewHolder.yesButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalbutton));
				viewHolder.noButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalhopesblue));
				
				// The cast needs the adapter's context to be an Activity, otherwise a
				// ClassCastException is thrown on click.
				FragmentManager fm = ((Activity)_mContext).getFragmentManager();
				GeneralQuestionItem question;
				// With option 1 already chosen, the dialog gets the stored question or one built
				// from the item's details. Otherwise it gets a blank question whose text and
				// detail fields are all empty strings.
				if(dataItem.option1Selected){
					if(dbHelper.recordExist(dataItem.recordID) ){
						question = dbHelper.getQuestion(CommonFunctions.convertToString(dataItem.recordID));
						dataItem.option1Selected = true;	
					}else{
						question= new GeneralQuestionItem();
						question.setQuestion(dataItem.title);
						
						dataItem.option1Selected = true;	
						if(dataItem.assessmentDetails==null && dataItem.goals==null && dataItem.treatment==null && dataItem.additionalInfo==null){
							question.setQuestionAssessmentDetail("");
							question.setGoals("");
							question.setTreatment("");
							question.setAdditionalInformation("");
						}else{
							question.setQuestionAssessmentDetail(dataItem.assessmentDetails);
							question.setGoals(dataItem.goals);
							question.setTreatment(dataItem.treatment);
							question.setAdditionalInformation(dataItem.additionalInfo);
						}
					}
					
				}
				else{
					question= new GeneralQuestionItem();
					question.setQuestion("");
					question.setQuestionAssessmentDetail("");
					question.setGoals("");
					question.setTreatment("");
					question.setAdditionalInformation("");
					
				}
				// The row title and recordID go to the dialog along with the question.
				OralHealthGeneralQuestionDialog dialogFragment = OralHealthGeneralQuestionDialog.newInstance( _mContext,dataItem.title ,dataItem.recordID,question );
				
				dialogFragment.show(fm, "OralHealthGeneralQuestionDialog");				
				// Option 1 is marked chosen after the dialog is shown, whichever branch ran above.
				// option2Selected is left as it was, and the radio buttons are not changed.
				dataItem.option1Selected = true;
				
				}});
		
		viewHolder.noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// option2Selected is set and option1Selected cleared; the radio buttons are left
				// unchanged.
				dataItem.option1Selected = false;
				dataItem.option2Selected = true;
				viewHolder.yesButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalhopesblue));
				viewHolder.noButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalbutton));
			}});
		
		viewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike No, Clear also unchecks both radio buttons, and it returns Yes and No to
				// the unselected drawable.
				dataItem.option1Selected = false;
				dataItem.option2Selected = false;
				
				viewHolder.rdoOption1.setChecked(false);
				viewHolder.rdoOption2.setChecked(false);
				viewHolder.yesButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalhopesblue));
				viewHolder.noButton.setBackgroundDrawable(_mContext.getResources().getDrawable(R.drawable.mynormalhopesblue));
			}});
		

		return view;
	}

	static class ViewHolder 
	{
		TextView txtTitleLeft, txtTitleRight, txtTitle;
		RadioGroup rdg;
		RadioButton rdoOption1, rdoOption2;
		LinearLayout lltHeader;
		Button yesButton, noButton,clearButton;
	}
	public static class DataListViewRadioOptions
	{
		public String title;
		public String option1Title;
		public String option2Title;
		public boolean option1Selected;
		public boolean option2Selected;
		public int recordID;
		public int subRecordID;
		public int questionId;
		public String assessmentDetails;
		public String goals;
		public String treatment;
		public String additionalInfo;
		
	}	
	
	/**
	 * Returns the list passed to the constructor, with the flags the listeners have set.
	 */
	public ArrayList<DataListViewRadioOptions> getDataUpdatedDataSource()
	{
		return _arrData;
	}
	
	/**
	 * Builds a new row item marked as option 1 from a stored question, without touching this
	 * adapter's list. The question ID string is turned into recordID by
	 * CommonFunctions.getIntValue, and detail fields that are null on the question stay null on
	 * the item.
	 */
	public DataListViewRadioOptions updateRecord(GeneralQuestionItem item){
		DataListViewRadioOptions obj= new DataListViewRadioOptions();
		obj.option1Selected = true;
		obj.recordID = CommonFunctions.getIntValue(item.getQuestionID());
		obj.title = item.getQuestion();
		
		if(item.getQuestionAssessmentDetail()!=null)
			obj.assessmentDetails = item.getQuestionAssessmentDetail();
		if(item.getGoals()!=null)
			obj.goals = item.getGoals();
		if(item.getTreatment()!=null)
			obj.treatment = item.getTreatment();
		if(item.getAdditionalInformation()!=null)
			obj.additionalInfo = item.getAdditionalInformation();
		
		return obj;
	}
	
}
