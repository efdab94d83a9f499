/*
 * Feeds manual handling data to the score graph dialog. newInstance copies the list in reverse
 * order. getDates and getScores both read that copy in the same order, so each date lines up with
 * its score.
 */
package com.garvotia.hopes.cura.view.assessment;

import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The manual handling total scores of the loaded assessments, oldest first (the list comes newest
 * first).
 */
public class DialogManualHandlingGraph extends ScoreGraphDialog {
    public static final String TAG = "DialogManualHandlingGraph";
    ArrayList<SDMManualHandling.DataContractAssessmentManualHandlingDetails> arrData = new ArrayList<>();

    public static DialogManualHandlingGraph newInstance(ArrayList<SDMManualHandling.DataContractAssessmentManualHandlingDetails> arrData) {
        DialogManualHandlingGraph dialog = new DialogManualHandlingGraph();
        // Copies from the last index down to 0; for example [C, B, A] becomes [A, B, C], and the
        // caller's list keeps its order.
        for (int i = arrData.size() - 1; i >= 0; i--)
            dialog.arrData.add(arrData.get(i));
        return dialog;
    }

    @Override
    List<String> getDates() {
        List<String> list = new ArrayList<>();
        for (SDMManualHandling.DataContractAssessmentManualHandlingDetails item : arrData)
            list.add(CommonUtils.convertServertoClientDateStr(item.DateofAssessment));
        return list;
    }

    @Override
    List<Integer> getScores() {
        List<Integer> list = new ArrayList<>();
        for (SDMManualHandling.DataContractAssessmentManualHandlingDetails item : arrData)
            list.add(item.TotalScore);
        return list;
    }
}
