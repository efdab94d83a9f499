/*
 * Shows the entries of one loaded food chart as a plain list inside a dialog fragment. newInstance
 * stores the data in the arguments as a Serializable, so it survives recreation. onCreateView
 * reads the data back, copies its FoodChartDetail list and hands it to MealDetailDataAdapter, with
 * every meal time in one list and no filtering.
 */
package com.garvotia.hopes.cura.view.FoodChart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/**
 * Every loaded food chart entry, all meal times together.
 */
public class FoodChartHistoryFragment extends MobiDialog {
    public static final String TAG = "FoodChartHistoryFragment";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    public static FoodChartHistoryFragment newInstance(SDMFoodChart.FoodChartGetDC data) {
        FoodChartHistoryFragment fragment = new FoodChartHistoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Food Chart History");
        // The cast matches the Serializable that newInstance put under EXTRA_DATA.
        SDMFoodChart.FoodChartGetDC data = (SDMFoodChart.FoodChartGetDC) getArguments().getSerializable(EXTRA_DATA);
        ListView listView = new ListView(getLifecycleActivity());
        // The copy gives the adapter its own ArrayList, whatever list type the data holds.
        ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> list = new ArrayList<>(data.FoodChartDetail);
        listView.setAdapter(new MealDetailDataAdapter(getLifecycleActivity(), list));
        return listView;
    }
}
