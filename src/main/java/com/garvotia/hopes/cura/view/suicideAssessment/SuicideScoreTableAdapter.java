/*
 * Lists the risk levels as radio buttons whose checked state comes from each
 * RiskLevelDetail.isSelected. A tap rewrites the flags of the whole list, writes the tapped level
 * to txtLevelOfRisk and redraws, so the list itself holds the selection.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvotia.hopes.cura.model.request.SDMSuicide;

import java.util.ArrayList;

/**
 * The suicide risk levels, one radio button each; one level at a time is selected (isSelected)
 * and shown in the level of risk view.
 */
public class SuicideScoreTableAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SDMSuicide.RiskLevelDetail> arrData;
    TextView txtLevelOfRisk;

    public SuicideScoreTableAdapter(Context context, ArrayList<SDMSuicide.RiskLevelDetail> arrData, TextView txtLevelOfRisk) {
        mContext = context;
        this.arrData = arrData;
        this.txtLevelOfRisk = txtLevelOfRisk;
    }

    /**
     * The selected level, or "" when none is selected.
     */
    public String getSelectedScore() {
        // Returns the first flagged level; after any tap only one is flagged.
        for (SDMSuicide.RiskLevelDetail detail : arrData)
            if (detail.isSelected) return detail.RiskLevel;
        return "";
    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SDMSuicide.RiskLevelDetail detail = arrData.get(position);
        // A new button on each call, so its checked state always comes from the model and never
        // from a recycled view.
        RadioButton button = new RadioButton(mContext);
        button.setText(detail.RiskLevel);
        button.setChecked(detail.isSelected);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isSelected true only on the tapped detail: with three levels and a tap on
                // the second, the flags become false, true, false.
                for (SDMSuicide.RiskLevelDetail item : arrData) item.isSelected = item == detail;
                txtLevelOfRisk.setText(detail.RiskLevel);
                // Redraws so that the button checked before now shows unchecked.
                notifyDataSetChanged();
            }
        });
        return button;
    }
}
