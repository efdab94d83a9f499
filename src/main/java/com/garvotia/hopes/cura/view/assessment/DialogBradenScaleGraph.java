/*
 * Feeds Braden data to the score graph dialog. newInstance copies the list, sorts it with
 * SortHelper.BradenScaleSorting and then reverses it. getDates and getScores both read that copy
 * in the same order, so the date and score lists line up index by index.
 */
package com.garvotia.hopes.cura.view.assessment;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Braden scale total scores of the loaded assessments, oldest first.
 */
public class DialogBradenScaleGraph extends ScoreGraphDialog {
    public static final String TAG = "DialogBradenScaleGraph";
    ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrData = new ArrayList<>();

    public static DialogBradenScaleGraph newInstance(ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrData) {
        DialogBradenScaleGraph dialog = new DialogBradenScaleGraph();
        // Sorting a copy leaves the caller's list order untouched; the item objects themselves are
        // shared.
        dialog.arrData.addAll(arrData);
        Collections.sort(dialog.arrData, new SortHelper.BradenScaleSorting());
        // Reversing after the sort puts the items in the opposite order to the comparator.
        Collections.reverse(dialog.arrData);
        return dialog;
    }

    @Override
    List<String> getDates() {
        List<String> list = new ArrayList<>();
        for (SDMBradenScale.DataContractAssessmentBradenScaleDetials item : arrData)
            list.add(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment));
        return list;
    }

    @Override
    List<Integer> getScores() {
        List<Integer> list = new ArrayList<>();
        for (SDMBradenScale.DataContractAssessmentBradenScaleDetials item : arrData)
            list.add(item.TotalScore);
        return list;
    }
}
