/*
 * Backs a list of audit review history entries, building one row per entry. Reviewer and assignee
 * names are decrypted through a CryptLib obtained once in the constructor. A failed review also
 * shows its remedial-action block. When an incident report exists, its reference number appears as
 * an underlined link. A tap on that link either hands the report id to the host through
 * `IAuditReviewHistoryAdapter` or, without view permission, shows a message naming the resident.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class AuditReviewHistoryAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<SDMAuditReview.DataContractAuditReviewHistory> mHistoryList;
    CryptLib mCryptLib;
    LayoutInflater inflater;

    /**
     * Implemented by the host screen to open an incident report when its link in a row is tapped.
     */
    public interface IAuditReviewHistoryAdapter {
        void handleIncidentReportClicked(int incidentReportID);
    }
    public IAuditReviewHistoryAdapter mListener;
    PatientProfile theResident;
    FragmentActivity mActivity;
    public AuditReviewHistoryAdapter(Context context, ArrayList<SDMAuditReview.DataContractAuditReviewHistory> listHistory, PatientProfile modelResident, FragmentActivity activity, IAuditReviewHistoryAdapter listener)
    {
        mContext = context;
        mCryptLib = CryptHelper.getCryptLibObj();
        mHistoryList = listHistory;

        theResident = modelResident;
        mActivity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mListener = listener;

        processData();
    }

    private void processData() {

    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so the list never asks for items by position.
        if(mHistoryList == null)
            return 0;

        return mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when entries are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row instead of reusing `convertView`, so every widget below
        // is set on each call.
        View rowView = inflater.inflate(R.layout.item_list_audithistory, null);

        TextView reviewby_text_view = (TextView)rowView.findViewById(R.id.reviewby_text_view);
        TextView reviewdate_text_view = (TextView)rowView.findViewById(R.id.reviewdate_text_view);
        TextView reviewstatus_text_view = (TextView)rowView.findViewById(R.id.reviewstatus_text_view);
        TextView reviewremarks_text_view  = (TextView)rowView.findViewById(R.id.reviewremarks_text_view );
        TextView remedialactionremarks_text_view  = (TextView)rowView.findViewById(R.id.remedialactionremarks_text_view );
        TextView assignto_text_view  = (TextView)rowView.findViewById(R.id.assignto_text_view );
        TextView remedialaction_text_view  = (TextView)rowView.findViewById(R.id.remedialaction_text_view );
        TextView duedate_text_view  = (TextView)rowView.findViewById(R.id.duedate_text_view );

        ViewGroup remedialaction_container  = (ViewGroup)rowView.findViewById(R.id.remedialaction_container );


        TextView incidentreport_text_view  = (TextView)rowView.findViewById(R.id.incidentreport_text_view );
        TextView incidentreport_refno_text_view  = (TextView)rowView.findViewById(R.id.incidentreport_refno_text_view );


        SDMAuditReview.DataContractAuditReviewHistory theData = (SDMAuditReview.DataContractAuditReviewHistory)getItem(position);

        reviewby_text_view.setText(CommonFunctions.convertToString(theData.AuditReviewedByName));
        reviewdate_text_view.setText(CommonUtils.convertServerDateTimeStringToClientString(theData.AuditReviewDate));
        reviewremarks_text_view.setText(CommonFunctions.convertToString(theData.AuditRemarks));


        // The decrypted reviewer name replaces the text set a few lines above.
        reviewby_text_view.setText(mCryptLib.decrypt(theData.AuditReviewedByName));

        // A true success flag hides the remedial-action block. Otherwise the block is shown in red
        // status with the decrypted assignee, the converted due date, the action and the remarks.
        if(CommonFunctions.isTrue(theData.AuditReviewSuccessStatus)) {
            remedialaction_container.setVisibility(View.GONE);
            reviewstatus_text_view.setText(mContext.getString(R.string.label_succeeded));
            reviewstatus_text_view.setTextColor(mContext.getResources().getColor(R.color.green_success));
        }
        else {
            remedialaction_container.setVisibility(View.VISIBLE);
            reviewstatus_text_view.setText(mContext.getString(R.string.label_failed));
            reviewstatus_text_view.setTextColor(Color.RED);

            assignto_text_view.setText(mCryptLib.decrypt(theData.AssignToName));
            duedate_text_view.setText(CommonUtils.convertServerDateTimeStringToClientString(theData.DueDate));
            remedialaction_text_view.setText(CommonFunctions.convertToString(theData.RemedialAction));
            remedialactionremarks_text_view.setText(CommonFunctions.convertToString(theData.Remarks));

        }

        // The ref-number tag holds the report id as a string, and the click handler turns it back
        // into an int with `getIntValue`. Rows without a report tag the yes/no text with 0 and
        // hide the link.
        if(CommonFunctions.isTrue(theData.HasIncidentReport)) {
            incidentreport_text_view.setText(mContext.getString(R.string.yes));
            incidentreport_text_view.setTag(theData.IncidentReportID);

            String strRefNo = CommonFunctions.convertToString(theData.IncidentReportRefNo);
            SpannableString spanLink = new SpannableString(strRefNo);
            spanLink.setSpan(new UnderlineSpan(), 0, spanLink.length(), 0);
            incidentreport_refno_text_view.setText(spanLink);
            incidentreport_refno_text_view.setTag(CommonFunctions.convertToString(theData.IncidentReportID));
            incidentreport_refno_text_view.setOnClickListener(handleIncidentReportLinkClick);
            incidentreport_refno_text_view.setVisibility(View.VISIBLE);

        }
        else{
            incidentreport_text_view.setTag(0);
            incidentreport_text_view.setText(mContext.getString(R.string.no));
            incidentreport_refno_text_view.setVisibility(View.GONE);
        }

        return rowView;
    }

    private View.OnClickListener handleIncidentReportLinkClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // View permission for the incident-report menu decides whether the listener is called;
            // the listener is also skipped when it is null.
            if(PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT"))
            {

                int incidentReportID = CommonFunctions.getIntValue(view.getTag());
                if(mListener != null)
                    mListener.handleIncidentReportClicked(incidentReportID);
            }
            else
            {
                // Denial builds the message from the resident's name, so this path needs the
                // resident passed in at construction.
                String strMessage = mContext.getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname,  theResident.getPatientName());
                AppUtils.showInfoMessageDialog(mActivity.getSupportFragmentManager(), "", strMessage, "", "OK", false );
                return;
            }

        }
    };
}
