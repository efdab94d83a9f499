/*
 * Adapts a list of MentalCapacityFormDetails records into itemlist_mca rows that show the
 * assessment date, record ID, next review date, reviewer and assessor. Rows are recycled through a
 * ViewHolder stored as each view's tag. The reviewer is shown by name, looked up by user ID in the
 * userModels list given to the constructor. getDecision and getCapacityDetail turn a record's
 * flags into display text, but getView does not call them.
 */
package com.garvotia.hopes.cura.view.mentalcapacityassessment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MCAAdapter extends BaseAdapter {

    /**
     * The inflater is fetched once and reused for every new row.
     */
    private LayoutInflater layoutInflater;
    Context context;
    ArrayList<SDMMCA.MentalCapacityFormDetails> dataList;
    ArrayList<UserModel> userModels;

    /**
     * The list references are stored as given. dataList may be null and is then treated as empty;
     * userModels may be null or empty, which leaves reviewer names blank.
     */
    public MCAAdapter( Context mContext, ArrayList<SDMMCA.MentalCapacityFormDetails> dataList,
                                ArrayList<UserModel> userModels ) {

        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context=mContext;
        this.userModels=userModels;
    }

    public int getCount() {
        // A null list counts as zero rows, so the ListView shows nothing instead of failing.
        return (dataList == null) ? 0 : dataList.size();
    }

    public Object getItem(int position) {
        // There is no bounds or null check here, so it relies on the caller using a position below
        // getCount().
        return dataList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated only when there is no recycled view. The findViewById lookups then
        // run once and are cached in the holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_mca, parent, false);
            holder=new ViewHolder();
            holder.date=(TextView)convertView.findViewById(R.id.date);
            holder.electronicID=(TextView)convertView.findViewById(R.id.electronicID);
            holder.nextReviewDate=(TextView)convertView.findViewById(R.id.nextReviewDate);
            holder.nextReviewBy=(TextView)convertView.findViewById(R.id.nextReviewBy);
            holder.assessor=(TextView)convertView.findViewById(R.id.assessor);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMMCA.MentalCapacityFormDetails mentalCapacityFormDetails = (SDMMCA.MentalCapacityFormDetails) getItem(position);

        // Both dates arrive in the server's date-time format and are converted for display by
        // CommonUtils.
        holder.date.setText(CommonUtils.convertServerDateTimeStringToClientString(mentalCapacityFormDetails.DateOfAssessment));
        // String.valueOf makes the ID into text. If the ID is an int, passing it bare to setText
        // would be read as a string resource ID.
        holder.electronicID.setText(String.valueOf(mentalCapacityFormDetails.ElectronicRecordID));
        holder.nextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(mentalCapacityFormDetails.ReviewDate));
        // The reviewer is stored as a user ID and is blank when no user in userModels matches.
        holder.nextReviewBy.setText(getUserName(mentalCapacityFormDetails.ReviewByUserID));
        holder.assessor.setText(mentalCapacityFormDetails.NameOfAssessor);

        return convertView;
    }

    private class ViewHolder {
        public TextView date;
        public TextView electronicID;
        public TextView nextReviewDate;
        public TextView nextReviewBy;
        public TextView assessor;
    }

    /**
     * Builds one line for each care decision flag that is set, in a fixed order, then an "Other :
     * " line with no trailing newline. For example, IsFeeding and IsDressing set with Other
     * "Walks" gives "Feeding/Nutrition\nDressing\nOther : Walks". The result is empty when nothing
     * is set.
     */
    public String getDecision(SDMMCA.MentalCapacityFormDetails mca2FormDetails){
        StringBuilder sb=new StringBuilder();

        if (mca2FormDetails.IsWashing){
            sb.append("Washing/Showering\n");
        }
        if (mca2FormDetails.IsFeeding){
            sb.append("Feeding/Nutrition\n");
        }
        if (mca2FormDetails.IsChanging){
            sb.append("Changing incontinence pads\n");
        }
        if (mca2FormDetails.IsDressing){
            sb.append("Dressing\n");
        }
        if (!TextUtils.isEmpty(mca2FormDetails.Other)){
            sb.append("Other : "+mca2FormDetails.Other);
        }

        return sb.toString();
    }

    public String getCapacityDetail(SDMMCA.MentalCapacityFormDetails mca2FormDetails){
        // The text is picked from string resources, so the wording comes from the app's resources,
        // not from this code.
        if (mca2FormDetails.HasCapacity){
            return context.getString(R.string.has_capacity);
        }else{
            return context.getString(R.string.lack_capacity);
        }
    }

    /**
     * Scans the whole list without breaking out, so if several users share the ID, the last match
     * wins. The display name is preferred and Username is used when it is null or empty; for
     * example, user 7 with display name "" and username "nurse01" gives "nurse01". The result is
     * "" when nothing matches.
     */
    public String getUserName(int userId){
        String userName="";

        if (userModels != null && userModels.size() > 0){
            for (UserModel userModel : userModels){
                if (userModel.UserID == userId){
                    userName = TextUtils.isEmpty(userModel.UserDisplayName)?userModel.Username:userModel.UserDisplayName;
                }
            }
        }

        return userName;
    }

}
