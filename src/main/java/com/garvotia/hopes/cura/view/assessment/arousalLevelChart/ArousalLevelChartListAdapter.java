/*
 * Binds saved arousal level chart records to list rows. getView fills each row from the record at
 * its position: the converted assessment date, the names of the levels in the record's rows joined
 * by commas, and the next reviewer with the next review date. getLevelName and getUserName look up
 * IDs in the lists given to the constructor and fall back to an empty string. A tap on a row's
 * graph button passes that row's position to the Handler.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Rows of the arousal level chart history: date, the levels recorded, next review by and date,
 * and a button that opens the record's graph.
 */
public class ArousalLevelChartListAdapter extends BaseAdapter {

    /**
     * Implemented by the screen that holds the list; showGraph receives the index into list of the
     * row whose button was tapped.
     */
    public interface Handler {
        void showGraph(int pos);
    }

    Context context;
    ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> list;
    ArrayList<SDMArousalLevelChart.ArousalLevelDetail> levels;
    ArrayList<UserModel> users;
    Handler handler;

    public ArousalLevelChartListAdapter(Context context, ArrayList<SDMArousalLevelChart.SDMArousalLevelChartDCFormList> list,
                                        ArrayList<SDMArousalLevelChart.ArousalLevelDetail> levels, ArrayList<UserModel> users, Handler handler) {
        this.context = context;
        this.list = list;
        this.levels = levels;
        this.users = users;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given; every text and listener is set again
        // below, so a reused row keeps nothing from its previous record.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_arousal_level_chart, parent, false);
        }
        SDMArousalLevelChart.SDMArousalLevelChartDCFormList item = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtDate)).setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment));
        StringBuilder detail = new StringBuilder();
        // Level names follow ItemList order, e.g. rows with level IDs 2 and 4 named Low and High
        // give "Low, High"; an ID not found in levels adds an empty name.
        if (item.ItemList != null) {
            for (SDMArousalLevelChart.SDMArousalLevelChartDCForm form : item.ItemList) {
                if (detail.length() > 0) detail.append(", ");
                detail.append(getLevelName(form.ArousalLevelID));
            }
        }
        detail.append("\nNext review: ").append(getUserName(item.NextReviewBy)).append(" ")
                .append(CommonUtils.convertServerDateTimeStringToClientString(item.NextReviewDate));
        ((TextView) convertView.findViewById(R.id.txtDetail)).setText(detail.toString());
        // A focusable button inside a ListView row would keep the list from receiving the row's
        // clicks, so it is made non-focusable.
        convertView.findViewById(R.id.btnGraph).setFocusable(false);
        convertView.findViewById(R.id.btnGraph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.showGraph(position);
            }
        });
        return convertView;
    }

    String getLevelName(int id) {
        if (levels != null) {
            for (SDMArousalLevelChart.ArousalLevelDetail level : levels) {
                if (level.ArousalLevelID == id) return level.ArousalLevelName;
            }
        }
        return "";
    }

    /**
     * Returns the display name, or the username when the display name is null or empty; an unknown
     * ID, or no user list, gives an empty string.
     */
    String getUserName(int id) {
        if (users != null) {
            for (UserModel user : users) {
                if (user.UserID == id) return user.UserDisplayName != null && user.UserDisplayName.length() > 0 ? user.UserDisplayName : user.Username;
            }
        }
        return "";
    }
}
