/*
 * Draws one line of total scores against point indexes inside the shared MUST graph layout, hiding
 * its weight-unit, label and info controls. onCreateDialog builds the AlertDialog, wires the close
 * icon and calls drawChart, which reads getDates and getScores from the subclass. onResume then
 * widens the window and pins it to the top.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * A line chart of assessment total scores over their dates, in the MUST graph layout. Subclasses
 * give the dates (x labels) and scores in the order they are drawn.
 */
abstract class ScoreGraphDialog extends MobiDialog {

    abstract List<String> getDates();

    abstract List<Integer> getScores();

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized and placed here, after the dialog is shown, rather than while it is
        // being built.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = View.inflate(getLifecycleActivity(), R.layout.layout_must_graph_linechart, null);
        ((TextView) layout.findViewById(R.id.txtHeader)).setText("Score Graph");
        layout.findViewById(R.id.lllabels).setVisibility(View.GONE);
        layout.findViewById(R.id.rdoKg).setVisibility(View.GONE);
        layout.findViewById(R.id.rdoLbs).setVisibility(View.GONE);
        layout.findViewById(R.id.imgInfo).setVisibility(View.GONE);
        final AlertDialog dialog = new AlertDialog.Builder(getLifecycleActivity()).setView(layout).create();
        // Taps outside do not close the chart; the close icon dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        ((ImageView) layout.findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        drawChart((LineChartView) layout.findViewById(R.id.linechart));
        return dialog;
    }

    void drawChart(LineChartView chart) {
        List<String> dates = getDates();
        List<Integer> scores = getScores();
        List<PointValue> values = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        // The loop runs over the scores and reads the date at the same index, so getDates must
        // return at least as many entries as getScores. For scores 4 and 7 with two dates, points
        // (0, 4) and (1, 7) are drawn, labelled 4 and 7, with the dates under x 0 and 1.
        for (int i = 0; i < scores.size(); i++) {
            // x is the list index, so points are evenly spaced whatever the gap between dates.
            values.add(new PointValue(i, scores.get(i)).setLabel(String.valueOf(scores.get(i))));
            axisValues.add(new AxisValue(i).setLabel(dates.get(i)));
        }
        Line line = new Line(values).setColor(Color.parseColor("#9C27B0")).setHasLabels(true).setHasPoints(true);
        List<Line> lines = new ArrayList<>();
        lines.add(line);
        LineChartData data = new LineChartData(lines);
        data.setAxisXBottom(new Axis(axisValues).setTextSize(16).setTextColor(Color.parseColor("#9CB9C7")));
        // The y axis gets a name and grid lines but no values of its own.
        data.setAxisYLeft(new Axis().setName("Score").setHasLines(true).setTextSize(16).setTextColor(Color.parseColor("#9CB9C7")));
        chart.setLineChartData(data);
    }
}
