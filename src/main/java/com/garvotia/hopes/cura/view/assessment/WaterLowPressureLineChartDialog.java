/*
 * Shows up to seven water low pressure scores as a labelled line chart in a dialog. newInstance
 * packs the rows and the maximum score into the arguments, and onCreate reads them back into
 * static fields. onCreateDialog inflates a shared graph layout, hides the weight-unit radios, the
 * labels panel and the info icon, wires the close button, trims the rows with assignValues, draws
 * the chart with drawChart and wraps everything in a non-cancelable AlertDialog. assignValues must
 * run before drawChart, because the chart and both axis helpers read arrData2. onResume stretches
 * the window to full width at the top of the screen.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class WaterLowPressureLineChartDialog extends MobiDialog {
    public static String TAG = "WaterLowPressureLineChartDialog";

    /**
     * Static and written in onCreate, then read by drawChart to set the top of the viewport; every
     * instance shares it.
     */
    public static int maxYValue = 0;
    ImageView ivClose,imgInfo;
    public LineChartView lineChart;
    /**
     * arrData holds the full list from the arguments, and arrData2 holds the at most seven records
     * that get plotted. Both are static, so opening a second dialog overwrites the first one's
     * data.
     */
    public static ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arrData,arrData2;
    public AlertDialog theDialog;
    ArrayList<Integer> weightValues = new ArrayList<Integer>();
    public LinearLayout lllabels;
    RadioButton rdoKg,rdoLbs;
    TextView txtHeader;

    /**
     * The values travel in the arguments bundle, so onCreate can read them back when the dialog is
     * recreated.
     */
    public static WaterLowPressureLineChartDialog newInstance(ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> listData,int YMaxValue) {
        WaterLowPressureLineChartDialog f = new WaterLowPressureLineChartDialog();
        Bundle args = new Bundle();
        args.putSerializable("listData", listData);
        args.putInt("YmaxValue",YMaxValue);
        f.setArguments(args);
        return f;
    } 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the arguments must hold the list under "listData", as newInstance puts
        // it there.
        arrData = (ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure>) getArguments().getSerializable("listData");
        maxYValue = getArguments().getInt("YmaxValue");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get existing layout params for the window
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // Assign window properties to fill the parent
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The size and gravity are set in onResume, when getDialog() has a window: full width,
        // height wrapping the content, pinned to the top centre.
        getDialog().getWindow().setLayout(params.width, params.height);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);


    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        LayoutInflater factory = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = factory.inflate(R.layout.layout_must_graph_linechart, null);

        lineChart = (LineChartView) layout.findViewById(R.id.linechart);
        lllabels = (LinearLayout)layout.findViewById(R.id.lllabels);

        // Hiding the labels panel, the unit radios and the info icon leaves only the header, the
        // close button and the chart.
        lllabels.setVisibility(View.GONE);

        txtHeader = (TextView)layout.findViewById(R.id.txtHeader);
        rdoKg = (RadioButton)layout.findViewById(R.id.rdoKg);
        rdoLbs = (RadioButton)layout.findViewById(R.id.rdoLbs);

        rdoKg.setVisibility(View.GONE);
        rdoLbs.setVisibility(View.GONE);
        txtHeader.setText("Score Graph");


        imgInfo = (ImageView)layout.findViewById(R.id.imgInfo);
        ivClose = (ImageView) layout.findViewById(R.id.ivClose);

        imgInfo.setVisibility(View.GONE);

        attachListener();

        // Must come before drawChart, which reads arrData2 through getXValues and getYAxisValues.
        assignValues();

        drawChart();
        

         AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setView(layout);
        theDialog = builder.create();
        // Outside taps and the back button do not close the dialog; only the close icon does.
        theDialog.setCanceledOnTouchOutside(false);
        theDialog.setCancelable(false);

        return theDialog;
    }

    private void attachListener(){
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theDialog != null) {
                    theDialog.dismiss();
                }
            }
        });

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imgInfo is hidden in onCreateDialog, so this message appears only if the icon is
                // made visible again.
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Only last 7 records can be visible."+"Values may have slight difference because of conversions", TAG, "OK");

            }
        });



    }

    public List<String> getXValues(){

        List<String> listXValues = new ArrayList<String>();
        for (int i=0;i<arrData2.size();i++){
            // A record gets a label only when its date is not null, so this list can be shorter
            // than arrData2. After a skipped record, its indexes no longer match record positions.
            if (arrData2.get(i).DateOfAssessment != null || "".equals(arrData2.get(i).DateOfAssessment)) {

                // Converts the server string to a Calendar, then formats it with the pattern "dd
                // MMM yyyy" (day, short month name, four-digit year).
                listXValues.add(CommonUtils.getFormattedDateStringFromCalendar(CommonUtils.convertServerDateTimeStringToCalendar(arrData2.get(i).DateOfAssessment), "dd MMM yyyy"));
            }
        }

        return listXValues;
    }

    public ArrayList<Float> getYAxisValues(){
        ArrayList<Float> listYvalues = new ArrayList<Float>();
        for (int i=0;i<arrData2.size();i++){
            // One float per record, in order and with no filtering, so each y index equals the
            // record's position.
            listYvalues.add(Float.valueOf(arrData2.get(i).TotalScore));
        }
        return listYvalues;
    }

    public void drawChart(){


        List<PointValue> values = new ArrayList<PointValue>();
        List<AxisValue> axisValuesReg = new ArrayList<AxisValue>();

        Line theLineReg = new Line(values).setColor(Color.parseColor("#9C27B0"));
        theLineReg.setHasLabels(true);

        theLineReg.setHasPoints(true);
        // add x and y values to axis
        int index = 0;
        // Each label's AxisValue index equals its record position. A record with a date at
        // position n therefore gets its label under point x = n.
        for (int count = 0; count < arrData2.size(); count++) {
            if (arrData2.get(count).DateOfAssessment != null || "".equals(arrData2.get(count).DateOfAssessment)) {
                // The label sits at x = count, the record's position, and is taken from getXValues
                // at index, the count of labelled records. Example: if records 0 to 2 exist and
                // record 1 has no date, labels go at x = 0 and x = 2 using entries 0 and 1.
                axisValuesReg.add(index, new AxisValue(count).setLabel(getXValues().get(index)));
                index++;
            }
        }

        int counter=0;
        // Points take x = 0 to n-1 in record order, matching the x values the axis labels use.
        for (int i = 0; i < getYAxisValues().size(); i++) {
            int score = Math.round(getYAxisValues().get(i));
            // Each point's label is the rounded score, " - ", and the text getScoreAnalysis
            // returns for it; a score of 12.0 shows as "12 - " followed by that text.
            values.add(new PointValue(counter, getYAxisValues().get(i)).setLabel(Math.round(getYAxisValues().get(i)) + " - " +WaterLowPressureAssessmentEntryFragment.getScoreAnalysis(score) ));
            counter++;
        }

        List<Line> lines = new ArrayList<Line>();

        lines.add(theLineReg);


        LineChartData data = new LineChartData();
        data.setLines(lines);

        //****** Adding X Axis *************
        Axis xAxis = new Axis();
        xAxis.setValues(axisValuesReg);
        xAxis.setTextSize(16);
        xAxis.setTextColor(Color.parseColor("#9CB9C7"));
        data.setAxisXBottom(xAxis);
        //***************

        // Y axis start
        Axis axisY = new Axis();
        axisY.setName("Score");
        axisY.setHasSeparationLine(true);
        axisY.setLineColor(Color.parseColor("#9CB9C7"));
        axisY.setHasLines(true);
        axisY.setTextColor(Color.parseColor("#9CB9C7"));
        axisY.setTextSize(16);
        data.setAxisYLeft(axisY);

        lineChart.setLineChartData(data);

        // Copies the chart's computed maximum viewport and overrides only top and bottom, so the x
        // range stays as the chart worked it out.
        final Viewport v = new Viewport(lineChart.getMaximumViewport());

        // Adds two units of headroom above the highest score: a maximum of 14 gives a top of 16
        // with the bottom at 0. The maximum comes from every record in showGraph, so a high score
        // outside the seven plotted still sets the top.
        v.top = maxYValue+2;
        v.bottom = 0;

        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);

    }

    void assignValues(){

        // With a null or empty arrData, arrData2 is left as it was.
        if(arrData!=null && arrData.size()>0){

            // With more than seven records, only indexes 0 to 6 are plotted; for 10 records,
            // records 7 to 9 are left out.
            if (arrData.size()>7){
                arrData2 = new ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure>();
                for (int i = 0; i<7;i++){
                    SDMAssessmentContainer.DataContractWaterLowPressure current = arrData.get(i);
                    arrData2.add(current);
                }

            }
            else {
                // With seven or fewer records, arrData2 shares the same list object as arrData.
                arrData2 = arrData;
            }


        }
    }


}
