/*
 * Binds the application-wide map MobiApplication.checkedInResidents to list rows showing each
 * resident's name and check-in time, with a check-out button that reports the resident to the
 * listener. The adapter keeps no copy of the data: the item count is the map size and each
 * position is found by walking the map. The rows therefore follow the map's iteration order, and
 * that order must stay the same between binds.
 */
package com.garvotia.hopes.cura.view.logout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;
import java.util.Map;

public class RVCheckInListAdapter extends RecyclerView.Adapter<RVCheckInListAdapter.ViewHolder> {
    private CheckOutListener checkOutListener;

    public interface CheckOutListener{
        public void onClickCheckOut(PatientProfile residentData);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        Button btn_check_out;
        TextView tv_patient_name, tv_checkin_time, tv_checkout_time;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_patient_name = (TextView) itemView.findViewById(R.id.tv_patient_name);
            tv_checkin_time = (TextView) itemView.findViewById(R.id.tv_checkin_time);
            tv_checkout_time = (TextView) itemView.findViewById(R.id.tv_checkout_time);
            btn_check_out = (Button) itemView.findViewById(R.id.btn_check_out);

        }
    }

    /**
     * The listener may be null; the check-out click tests for this and then does nothing.
     */
    RVCheckInListAdapter(CheckOutListener listener) {
        checkOutListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkin_list_item, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

             // find the resident key at this position in map iteration order
             int i = 0;
             String key = null;
             for (Map.Entry<String, PatientProfile> residentMap : MobiApplication.checkedInResidents.entrySet()) {
                 if(i==position) {
                     key = residentMap.getKey();
                     break;
                 }
                 i++;
            }

            Calendar checkInTime = MobiApplication.checkedInResidents.get(key).checkInTime;

            holder.tv_patient_name.setText(MobiApplication.checkedInResidents.get(key).getPatientName());
            holder.tv_checkin_time.setText(CommonUtils.convertServerDateFormat(checkInTime));

        // The click looks the key up again when pressed, so it passes whatever profile the map
        // holds under that key at that moment, not the one shown at bind time.
        final String finalKey = key;
        holder.btn_check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkOutListener != null)
                    checkOutListener.onClickCheckOut(MobiApplication.checkedInResidents.get(finalKey));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Each change to the shared map shows up only when the list is rebound, because the count
        // is read from the map directly.
        return MobiApplication.checkedInResidents.size();
    }

}
