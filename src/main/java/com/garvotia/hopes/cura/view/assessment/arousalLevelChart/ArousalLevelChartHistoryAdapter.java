package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.content.Context;

import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.hopes.cura.view.dailyoccurrences.DailyOccurrencesHistoryAdapter;

import java.util.ArrayList;

/**
 * Two arousal level chart records side by side, rows that differ tinted.
 */
public class ArousalLevelChartHistoryAdapter extends DailyOccurrencesHistoryAdapter {

    public ArousalLevelChartHistoryAdapter(Context context, ArrayList<SimpleListViewData> list, boolean isDoubleValue) {
        super(context, list, isDoubleValue, true);
    }
}
