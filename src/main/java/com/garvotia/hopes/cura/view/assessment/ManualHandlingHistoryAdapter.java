/*
 * Lists manual-handling questions from answersData and compares them side by side for two
 * assessments, showing for each whether it was selected ("Yes" or "No"), its score and its
 * remarks. A question counts as selected in an assessment when that assessment's detail list has
 * an entry whose SettingID equals the question's QuestionID. The result is written back onto the
 * answer item as checkedStatus1/checkedStatus2 and Remarks1/Remarks2, so getView changes the data
 * it displays. The second column is hidden when there is no second assessment, and it is tinted
 * when the two selections differ.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;

import java.util.ArrayList;

public class ManualHandlingHistoryAdapter extends BaseAdapter {

	Context mContext = null;

	/**
	 * When true, getSelectedItemByQuestionID returns null for every question, so both columns show
	 * "No".
	 */
	boolean mIsNewEntryMode;
	SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails;
	SDMManualHandling.DataContractAssessmentManualHandlingDetails mSelectedAssessmentDetails2;
	TextView totScore1,totScore2;
	ArrayList<SDMManualHandling.DataContractobjManualHandlingAnswerDetails> answersData;
	ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arrData;
	int totalScore;
	MobiFragment mobiFragment;
	/**
	 * Resolved once in the constructor and applied to the second column of rows whose two
	 * selections differ.
	 */
	int compareValueDifferentColor;
	int listType=1;


	public ManualHandlingHistoryAdapter(Context context,ArrayList<SDMManualHandling.DataContractManualHandlingListDeatils> arrData,
										ArrayList<SDMManualHandling.DataContractobjManualHandlingAnswerDetails> answersData,
										boolean mIsNewEntryMode,
										SDMManualHandling.DataContractAssessmentManualHandlingDetails  mSelectedAssessmentDetails,
										SDMManualHandling.DataContractAssessmentManualHandlingDetails  mSelectedAssessmentDetails2,
										TextView totalScore1,int listtype) {
		mContext = context;
		this.answersData = answersData;
		this.mIsNewEntryMode = mIsNewEntryMode;
		this.mSelectedAssessmentDetails=mSelectedAssessmentDetails;
		this.mSelectedAssessmentDetails2=mSelectedAssessmentDetails2;
		this.totScore1=totalScore1;
		this.arrData=arrData;
		this.listType=listtype;
		compareValueDifferentColor=context.getResources().getColor(R.color.comparevaluediffent);
	}

	public class ViewHolder {
		TextView txtDescription;
		TextView txtRemarks1,txtRemarks2;
		TextView txtSelected1,txtSelected2;
		TextView txtScore1,txtScore2;
		LinearLayout linearLayoutlist2;
		EditText editRemarks1,editRemarks2;
		CheckBox chkbox1,chkbox2;
	}

	/**
	 * Row count comes from answersData, the question list, not from arrData.
	 */
	@Override
	public int getCount() {
		return this.answersData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.answersData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the checkboxes start
		// in whatever state the layout gives them and no colour or visibility carries over from an
		// earlier row.
		ViewHolder hdlr = new ViewHolder();
		convertView = View.inflate(mContext, R.layout.itemlist_manualhandling_history_sublistitem, null);

		hdlr.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);

		hdlr.linearLayoutlist2 = (LinearLayout) convertView.findViewById(R.id.llTitle2);

		hdlr.chkbox1 = (CheckBox) convertView.findViewById(R.id.chkSelect1);
		hdlr.txtSelected1 = (TextView) convertView.findViewById(R.id.txtSelected1);
		hdlr.txtScore1 = (TextView) convertView.findViewById(R.id.txtScore1);
		hdlr.txtRemarks1 = (TextView) convertView.findViewById(R.id.txtRemarks1);

		hdlr.chkbox2 = (CheckBox) convertView.findViewById(R.id.chkSelect2);
		hdlr.txtSelected2 = (TextView) convertView.findViewById(R.id.txtSelected2);
		hdlr.txtScore2 = (TextView) convertView.findViewById(R.id.txtScore2);
		hdlr.txtRemarks2 = (TextView) convertView.findViewById(R.id.txtRemarks2);

		convertView.setTag(hdlr);

		SDMManualHandling.DataContractobjManualHandlingAnswerDetails currentItem = this.answersData.get(position);

		// While the fresh checkbox is unchecked, the first status is recomputed from scratch: it
		// is reset to false, then set to true, with the remarks copied, only when the first
		// assessment has a matching entry.
		if(hdlr.chkbox1.isChecked()==false) {
				SDMManualHandling.DataContractObjMaualHandlingDetails objMaual = getSelectedItemByQuestionID(currentItem.QuestionID,this.mSelectedAssessmentDetails);
				currentItem.checkedStatus1=false;
				if(objMaual!=null){
					// The box itself is set from checkedStatus1 further down, after this block.
					hdlr.chkbox1.setChecked(false);
					currentItem.checkedStatus1 = true;
					currentItem.Remarks1=objMaual.OtherRemarks;
					hdlr.txtRemarks1.setText(objMaual.OtherRemarks);
					hdlr.txtSelected1.setText("Yes");
				}
			}
		// INVISIBLE hides the second column but keeps its space. With no second assessment the
		// lookup below returns null, so checkedStatus2 stays false.
		if(this.mSelectedAssessmentDetails2==null) {//If Second List is null make it invisible

			hdlr.linearLayoutlist2.setVisibility(View.INVISIBLE);

		}
		if(hdlr.chkbox2.isChecked()==false) {
			SDMManualHandling.DataContractObjMaualHandlingDetails objMaual = getSelectedItemByQuestionID(currentItem.QuestionID,this.mSelectedAssessmentDetails2);
			currentItem.checkedStatus2=false;
			if(objMaual!=null){
				hdlr.chkbox2.setChecked(false);
				currentItem.checkedStatus2 = true;
				currentItem.Remarks2=objMaual.OtherRemarks;
				hdlr.txtRemarks2.setText(objMaual.OtherRemarks);
				hdlr.txtSelected2.setText("Yes");
			}
		}
		// Both score fields show the same per-question Score, whatever each assessment's selection
		// is.
		hdlr.txtScore1.setText(CommonFunctions.convertToString(currentItem.Score));

		hdlr.chkbox1.setChecked(currentItem.checkedStatus1);
		if(hdlr.chkbox1.isChecked())
			hdlr.txtSelected1.setText("Yes");
		else
			hdlr.txtSelected1.setText("No");
		hdlr.txtScore2.setText(CommonFunctions.convertToString(currentItem.Score));

		hdlr.chkbox2.setChecked(currentItem.checkedStatus2);

		if(hdlr.chkbox2.isChecked())
			hdlr.txtSelected2.setText("Yes");
		else
			hdlr.txtSelected2.setText("No");

		// For example, "Yes" in the first assessment and "No" in the second tints the second
		// column; matching answers leave the layout's background.
		if(currentItem.checkedStatus1!=currentItem.checkedStatus2){
			hdlr.linearLayoutlist2.setBackgroundColor(compareValueDifferentColor);
		}

		hdlr.txtDescription.setText(currentItem.QuestionDescription);
		return convertView;
	}

	/**
	 * Returns the first detail whose SettingID equals questionID. It returns null in new entry
	 * mode, when the assessment or its detail list is null, or when nothing matches.
	 */
	public SDMManualHandling.DataContractObjMaualHandlingDetails getSelectedItemByQuestionID(int questionID, SDMManualHandling.DataContractAssessmentManualHandlingDetails dataContractAssessmentTimedUpAndGoDetailModel) {
		if (!mIsNewEntryMode && dataContractAssessmentTimedUpAndGoDetailModel != null) {
			if (dataContractAssessmentTimedUpAndGoDetailModel.objManualHandlingDetail != null) {
				for (int i = 0; i < dataContractAssessmentTimedUpAndGoDetailModel.objManualHandlingDetail.size(); i++) {
					SDMManualHandling.DataContractObjMaualHandlingDetails objContractDetails = dataContractAssessmentTimedUpAndGoDetailModel.objManualHandlingDetail.get(i);
					if (objContractDetails.SettingID == questionID) {
						objContractDetails.OtherRemarks=dataContractAssessmentTimedUpAndGoDetailModel.objManualHandlingDetail.get(i).OtherRemarks;
						return objContractDetails;
					}
				}
			}
		}
		return null;
	}
}
