/*
 * Turns a list of assessment form summaries into list rows. Each row shows the assessment date and
 * next review date converted from server format, the form name styled as an underlined link, and
 * the total score. The reviewer is stored encrypted; it is decrypted and mapped to a display name.
 */
package com.garvotia.hopes.cura.view.AssessmentFormsSummary;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentFormSummary;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public  class AssessmentFormSummaryAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The adapter keeps the list reference it was given, and getCount and getItem read it
     * directly, so rows reflect that same list.
     */
    public ArrayList<SDMAssessmentFormSummary.DataContractFormsList> formsList;

    Context mContext;

    public AssessmentFormSummaryAdapter(Context context,  ArrayList<SDMAssessmentFormSummary.DataContractFormsList> formsList) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.formsList = formsList;
        mContext = context;
    }

    public int getCount() {
        return formsList.size();
    }


    public Object getItem(int position) {
        return formsList.get(position);
    }

    /**
     * The row position doubles as the item ID, so IDs follow positions rather than particular
     * forms.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(int position,  View convertView,  ViewGroup parent) {
        // Every call inflates and fills a fresh row, so no text carries over from a previously
        // shown row.
        View view = layoutInflater.inflate(R.layout.layout_summary_form_assessment_listitem, parent, false);
        ViewHolder holder = new ViewHolder();

        holder.txtdateOfAssessment = (TextView) view.findViewById(R.id.txtAssessmentDate);
        holder.txtFormName = (TextView) view.findViewById(R.id.txtFormName);
        holder.txtNextReviewBy = (TextView) view.findViewById(R.id.txtNextReviewBy);
        holder.txtNextReviewDate = (TextView) view.findViewById(R.id.txtNextReviewDate);
        holder.txtScore = (TextView) view.findViewById(R.id.txtToalScore);


        view.setTag(holder);
        SDMAssessmentFormSummary.DataContractFormsList assessmentMOd = formsList.get(position);


        // A blank or whitespace date leaves the field as the layout defines it instead of showing
        // a converted empty value.
        if(!Strings.isEmptyOrWhitespace(assessmentMOd.DateOfAssessment)) {
            String date = CommonUtils.convertServertoClientDateStr(assessmentMOd.DateOfAssessment);
            holder.txtdateOfAssessment.setText(date);
        }

        holder.txtFormName.setText(assessmentMOd.FormName);
        holder.txtFormName.setTextColor(mContext.getResources().getColor(R.color.linkcolor));
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint flags already set and adds the underline.
        holder.txtFormName.setPaintFlags(holder.txtFormName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // A score of exactly 0 is shown as "N/A"; for example, 0 shows "N/A" and 12 shows "12".
        if(assessmentMOd.TotalScore == 0)
        {
            holder.txtScore.setText("N/A");
        }else {
            holder.txtScore.setText(CommonFunctions.convertToString(Integer.valueOf(assessmentMOd.TotalScore)));
        }

        if(!Strings.isEmptyOrWhitespace(assessmentMOd.NextReviewDate)) {
            holder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(assessmentMOd.NextReviewDate));
        }
        // NextReviewBy arrives encrypted; it is decrypted with the shared CryptLib object before
        // DetailedAssessmentFragment maps it to a user display name.
        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
        holder.txtNextReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(cryptLibObj.decrypt(assessmentMOd.NextReviewBy)));

        return view;
    }

    class ViewHolder {
        TextView txtdateOfAssessment;
        TextView txtFormName;
        TextView txtNextReviewBy;
        TextView txtScore;
        TextView txtNextReviewDate;
    }
}
