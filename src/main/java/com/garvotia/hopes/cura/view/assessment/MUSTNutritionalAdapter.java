/*
 * Renders one list row per MUST nutritional assessment record, showing the date, height and weight
 * with their units, MUAC in centimetres, BMI to one decimal place, a total score and a risk label.
 * The total score is the sum of three per-record scores, and
 * MustNutritionalScreeningListFragment.getRiskType turns it into the risk text. When the record's
 * MUACBMICategory matches an entry in the lookup list, the BMI field shows that entry's name
 * instead of the number. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MUSTNutritionalAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrData;
	/**
	 * Lookup entries that getMUACCategory searches to turn a category ID into a display name; the
	 * constructor replaces this initial empty list with the caller's list.
	 */
	ArrayList<MasterLookup> muacList = new ArrayList<MasterLookup>();
	MobiFragment mFragment;
	
	public MUSTNutritionalAdapter(Context context, MobiFragment mFragment0,
			ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> arrDataContractAssessmentMustnutritionaldetail,
			ArrayList<MasterLookup> MUACList) {
		mContext = context;
		arrData = arrDataContractAssessmentMustnutritionaldetail;
		muacList = MUACList;
	}

	/**
	 * Caches the seven TextViews of a row so findViewById runs only once per inflated view.
	 */
	public class ViewHolder {
		TextView txtAssessmentDate;
		TextView txtHeight;
		TextView txtWeight;
		TextView txtBMI;
		TextView txtRisk;
		TextView txtTotalScore;
		TextView txtMUAC;
	}
	

	@Override
	public int getCount() {
		return this.arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		// A view is inflated only when no recycled view is offered, and its holder is stored as
		// the tag so the read below works for both new and recycled rows.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_assessment_mustnutrient, null);
			vh = new ViewHolder();
			vh.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
			vh.txtHeight = (TextView) convertView.findViewById(R.id.txtHeight);
			vh.txtWeight = (TextView) convertView.findViewById(R.id.txtWeight);
			vh.txtBMI = (TextView) convertView.findViewById(R.id.txtBMI);
			vh.txtRisk = (TextView) convertView.findViewById(R.id.txtRisk);
			vh.txtTotalScore = (TextView) convertView.findViewById(R.id.txtTotalScore);
			vh.txtMUAC = (TextView) convertView.findViewById(R.id.txtMUAC);
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();

		SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail obj = this.arrData.get(position);
		String strDateAssessment = CommonUtils.convertServerDateTimeStringToClientDateString(obj.DateOfAssessment);
		vh.txtAssessmentDate.setText(strDateAssessment);
		String height = CommonFunctions.convertToString(obj.Height) + " " + CommonFunctions.convertToString(obj.UnitHeight);
		String weight = CommonFunctions.convertToString(obj.Weight) + " " + CommonFunctions.convertToString(obj.UnitWeight);
		String MUAC = CommonFunctions.convertToString(obj.MUAC) + " CM";
		String BMI = CommonFunctions.formatDouble(obj.BMI, 1);
		// For example, scores of 1, 0 and 2 give a total of 3, which picks the risk label and is
		// also shown as text.
		int totalScore = calcTotalScore(obj);
		String risk = MustNutritionalScreeningListFragment.getRiskType(totalScore);

		vh.txtHeight.setText(height);
		vh.txtWeight.setText(weight);
		vh.txtBMI.setText(BMI);
		vh.txtRisk.setText(risk);
		vh.txtTotalScore.setText(CommonFunctions.convertToString(totalScore));
		vh.txtMUAC.setText(MUAC);
		// The numeric BMI set above is kept unless the lookup returns non-blank text; because the
		// BMI text is reset on every call, a recycled row never keeps an old category name.
		if(!Strings.isEmptyOrWhitespace(getMUACCategory(obj.MUACBMICategory))) {
			vh.txtBMI.setText(getMUACCategory(obj.MUACBMICategory));
		}

		return convertView;
	}
	
	/**
	 * A null record scores 0, and each score is converted through CommonFunctions.getIntValue
	 * before the three are added.
	 */
	private int calcTotalScore(SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail obj) {
		if (obj == null) return 0;
		int iScore1 = CommonFunctions.getIntValue(obj.Score1);
		int iScore2 = CommonFunctions.getIntValue(obj.Score2);
		int iScore3 = CommonFunctions.getIntValue(obj.Score3);
		return iScore1 + iScore2 + iScore3;
	}

	/**
	 * Linear search in which the first entry with a matching ID wins; an empty string means no
	 * match, which getView treats as keeping the numeric BMI.
	 */
	public String getMUACCategory(int lookupID) {
		for (MasterLookup masterLookup : muacList) {
			if (masterLookup.MasterLookupID == lookupID) {
				return CommonUtils.convertString(masterLookup.MasterLookupName);
			}
		}
		return "";
	}

}
