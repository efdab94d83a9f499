/*
 * Shows one row per water low pressure assessment, giving the assessment date, the next review
 * date, who the next review is assigned to, the total score and its analysis text. Date strings
 * are converted from server to client format and the reviewer value is turned into a display name.
 * The score is read as an int and mapped to text by the assessment entry screen, so this list and
 * the entry screen show the same wording for a score.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class WaterLowPressureRiskListAdapter extends BaseAdapter {
    private Context mContext = null;

    MobiFragment mFragment;
    private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arlItem;

    public WaterLowPressureRiskListAdapter(Context context, MobiFragment fragment, ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arlData) {
        mContext = context;
        arlItem = arlData;
    }

    @Override
    public int getCount() {
        return arlItem.size();
    }

    @Override
    public Object getItem(int position) {
        return arlItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder tag;
        // Views are inflated and looked up once per new row; the holder stored as the row's tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_assessment_waterlowpressure, null);

            tag = new ViewHolder();

            tag.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            tag.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);

            tag.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);

            tag.txtTotalScore = (TextView) convertView.findViewById(R.id.txtTotalScore);
            tag.txtScoreAnalysis =   (TextView) convertView.findViewById(R.id.txtScoreAnalysis);
            convertView.setTag(tag);
        } else {
            // A recycled row must have come from this method, otherwise casting its tag to
            // ViewHolder fails.
            tag = (ViewHolder) convertView.getTag();
        }
        // get single item from arraylist
        SDMAssessmentContainer.DataContractWaterLowPressure itemData = arlItem.get(position);
        // binding data from arraylist to view
        tag.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(itemData.DateOfAssessment));
        tag.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(itemData.NextReviewDate));

        tag.txtNextReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(itemData.NextReviewBy));

        // The score is parsed once and the same int feeds both the shown number and the analysis
        // lookup, so the two cannot disagree.
        int totalScore = CommonFunctions.getIntValue(itemData.TotalScore);
        String analysisText = WaterLowPressureAssessmentEntryFragment.getScoreAnalysis(totalScore);

        tag.txtTotalScore.setText(CommonFunctions.convertToString(totalScore));
        tag.txtScoreAnalysis.setText(analysisText);

        return convertView;
    }

    public class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtNextReviewDate;

        public TextView txtNextReviewBy;

        public TextView txtTotalScore;
        public TextView txtScoreAnalysis;
    }
}
