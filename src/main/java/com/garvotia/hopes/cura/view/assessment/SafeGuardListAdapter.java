/*
 * Binds safeguarding history records to list rows. Each row shows the assessment date and the next
 * review date converted to client format, plus Yes or No for the concern flag and the involvement
 * flag. Row views are inflated once, and their TextViews are cached in a ViewHolder stored as the
 * row's tag, so recycled rows skip findViewById.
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

public class SafeGuardListAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Held by reference, so the count and the items reflect the list as it stands whenever the
     * ListView asks.
     */
    private ArrayList<SDMAssessmentContainer.SafeGuardHistoryList> arlItem;
    MobiFragment mFragment;


    public SafeGuardListAdapter(Context context, MobiFragment mFragment, ArrayList<SDMAssessmentContainer.SafeGuardHistoryList> arlItem) {
        this.mContext = context;
        this.arlItem = arlItem;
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
        // The row position doubles as the ID; the fragment's click handler also works by position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is built only when there is no recycled view, since a recycled view already
        // carries its holder as its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_assessment_safeguard, null);
            ViewHolder holder = new ViewHolder();
            holder.txtAssessmentDate = convertView
                    .findViewById(R.id.txtAssessmentDate);
            holder.txtConcernedAboutMentalHealth = convertView
                            .findViewById(R.id.txtConcernedAboutMentalHealth);
            holder.txtResidentInvolved = convertView
                    .findViewById(R.id.txtResidentInvolved);
            holder.txtNextReviewDate = convertView
                            .findViewById(R.id.txtNextReviewDate);
            convertView.setTag(holder);
        }

        // New and recycled rows alike read the holder back from the tag, and every field is
        // rewritten on each call, so no stale text survives recycling.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        SDMAssessmentContainer.SafeGuardHistoryList safeGuard = arlItem.get(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(safeGuard.DateOfAssessment));

        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(safeGuard.NextReviewDate));

        // Any value that isTrue does not accept shows "No"; the involvement flag below follows the
        // same rule.
        if(CommonFunctions.isTrue(safeGuard.IsConcern)){
            holder.txtConcernedAboutMentalHealth.setText("Yes");
        }
        else {
            holder.txtConcernedAboutMentalHealth.setText("No");
        }

        if(CommonFunctions.isTrue(safeGuard.HasInvolved)){
            holder.txtResidentInvolved.setText("Yes");
        }
        else {
            holder.txtResidentInvolved.setText("No");
        }

        return convertView;
    }



    public class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtConcernedAboutMentalHealth;
        public TextView txtResidentInvolved;
        public TextView txtNextReviewDate;
    }
}
