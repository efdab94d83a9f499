/*
 * Builds a task filter dialog that restores duration and task-scope choices from a Boolean map and
 * lets the user pick a date and an optional in and out time. On the positive button it writes the
 * choices back into that map, stores a from/to range in a string map and reports to the host
 * activity. onCreateDialog reads the map, the selected calendar and the widgets once, then shares
 * them with the listeners it installs. calSelectedAssessmentDate is the state they all move: the
 * date picker callback, the duration radio listener and the positive button each change it. The
 * restore step runs before the change listeners are attached, and the Tomorrow date shift after it
 * makes up for that.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements the date picker callback so a chosen date can update the shared calendar and its text
 * field.
 */
public class ToDoListFilterDialogFragment extends MobiDialog implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener{
    public interface ToDoListFilterDialogFragmentListener {
        /**
         * Receives the action id given to newInstance and the updated filter map, and only after a
         * positive click that passes the time check.
         */
        void onToDoListFilterAction(String actionId, HashMap<String, Boolean> map);
    }
    /**
     * Keys of the Boolean filter map; each must be present in the map passed to newInstance, since
     * onCreateDialog unboxes the looked-up values directly.
     */
    public static final String DURATION_OVER_DUE = "OVERDUE";
    public static final String DURATION_TODAY = "TODAY";
    public static final String DURATION_TOMORROW = "TOMORROW";
    public static final String DURATION_NEXT_2_DAYS = "NEXT_2_DAYS";
    public static final String DURATION_NEXT_30_DAYS = "NEXT_30_DAYS";
    public static final String TASK_MYTASK = "MYTASK";
    public static final String TASK_ALLTASK = "ALLTASK";

    /**
     * Keys under which the positive button stores the server-formatted range bounds in
     * timeHashMap.
     */
    public static final String FROM_TIME = "Datefrom";
    public static final String TO_TIME = "ToTime";

    /**
     * Written only by the out-time picker: the date text, or the next day's date on rollover,
     * followed by the out time as HH:mm.
     */
    String nextdate;

    HashMap<String, Boolean> map;

    /**
     * Hours from 0 to 23 taken from the in and out pickers; both stay 0 until a time is picked, so
     * without an in time the rollover test never passes.
     */
    int checkOutTime,checkintime;

    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    /**
     * Shared selected date, set to now in onCreateDialog and later replaced by the picker
     * callback, the Overdue, Today and Tomorrow cases and the Overdue branch of the positive
     * button; code that derives an end date clones it first so the selection stays put.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Opens the date picker tagged ACTIION_ASSESSMENT_DATE and seeded with the current selection;
     * onDateTimePicker1SetAction acts only on that tag.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), "ToDoListFilterDialogFragment", ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };
    @Override
    public void onDateTimePicker1SetAction(Calendar calDateTime, String selectedOptionTag) {
        // Results carrying any other tag are ignored.
        if(selectedOptionTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE))
        {
            // The picker's calendar becomes the selection, which the positive button's non-Overdue
            // branch uses as the range start.
            calSelectedAssessmentDate = calDateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calDateTime, CommonFunctions.getUserDateFormat()));
        }
    }
    /**
     * Cancelling leaves the selection and its text as they were.
     */
    @Override
    public void onDateTimePicker1CancelAction(String selectedOptionTag) {

    }

    /**
     * Packs the action id and both maps into the arguments, which onCreateDialog reads back under
     * the same keys; the filter map must hold all seven duration and task keys.
     */
    public static ToDoListFilterDialogFragment newInstance(String strActionId, HashMap<String, Boolean> map, HashMap<String,String> timeHashMap){
        ToDoListFilterDialogFragment dialogFragment = new ToDoListFilterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("actionId", strActionId);
        bundle.putSerializable("map", map);
        bundle.putSerializable("timeHashMap",timeHashMap);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String strActionId = getArguments().getString("actionId");
        final HashMap<String, Boolean> map = (HashMap<String, Boolean>) getArguments().getSerializable("map");
        final HashMap<String, String> timeHashMap = (HashMap<String, String>) getArguments().getSerializable("timeHashMap");

        final ToDoListFilterDialogFragmentListener mListener = (ToDoListFilterDialogFragmentListener) getLifecycleActivity();
        // Inflating through a Holo Light themed context styles the layout with that theme whatever
        // the activity's own theme is.
        LayoutInflater inflater1 = (LayoutInflater) new ContextThemeWrapper(getLifecycleActivity(),
                android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater1.inflate(R.layout.fragment_todolist_filter, null);

      Date date = new Date();
        // A 12-hour clock with an AM/PM marker, so 14:05 shows as 02:05 PM; the label is set once
        // and does not update.
        SimpleDateFormat format1 = new SimpleDateFormat("hh:mm a");
        String CurrentTime = format1.format(date);


        TextView tvcr;
        tvcr=(TextView)rootView.findViewById(R.id.currentTime);
        tvcr.setText("Current Time : "+CurrentTime);

        final CheckBox chkOverdue = (CheckBox) rootView.findViewById(R.id.chkOverdue);
        final CheckBox chkToday = (CheckBox) rootView.findViewById(R.id.chkToday);
        final CheckBox chkTomorrow = (CheckBox) rootView.findViewById(R.id.chkTomorrow);
        final CheckBox chkThisWeek = (CheckBox) rootView.findViewById(R.id.chkThisWeek);
        final CheckBox chkThisMonth = (CheckBox) rootView.findViewById(R.id.chkThisMonth);
        final LinearLayout dateLinearLayout = (LinearLayout) rootView.findViewById(R.id.dateLL);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) rootView.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        // The selection starts at the current date and time of day; the restore below may move it.
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);

        final RadioGroup todoListGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupTodoList);
        final RadioButton radioButtonOverdue = (RadioButton) rootView.findViewById(R.id.radioButtonOverdue);
        final RadioButton radioButtonToday = (RadioButton) rootView.findViewById(R.id.radioButtonToday);
        final RadioButton radioButtonTomorrow = (RadioButton) rootView.findViewById(R.id.radioButtonTomorrow);
        final RadioButton radioButton2Days = (RadioButton) rootView.findViewById(R.id.radioButton2Days);

        final RadioButton radioAllTasks = (RadioButton) rootView.findViewById(R.id.radioAllTasks);
        final RadioButton radioMyTasks = (RadioButton) rootView.findViewById(R.id.radioMyTasks);
        final RadioGroup taskFilterGroup = (RadioGroup) rootView.findViewById(R.id.radioTaskFilter);

        // Starts from a blank state so that only keys which are true in the map end up checked.
        chkOverdue.setChecked(false);
        chkToday.setChecked(false);
        chkTomorrow.setChecked(false);
        chkThisWeek.setChecked(false);
        chkThisMonth.setChecked(false);
        taskFilterGroup.clearCheck();

        // The radio buttons share a group, so when several keys are true, the last one set here
        // stays checked. No change listeners are attached yet, so restoring this state does not
        // reset the date row; the date is matched to a restored Tomorrow further below.
        if(map.get(DURATION_OVER_DUE))
        {
            chkOverdue.setChecked(true);
            radioButtonOverdue.setChecked(true);
        }
        if(map.get(DURATION_TODAY))
        {
            chkToday.setChecked(true);
            radioButtonToday.setChecked(true);
        }
        if(map.get(DURATION_TOMORROW))
        {
            chkTomorrow.setChecked(true);
            radioButtonTomorrow.setChecked(true);
        }
        if(map.get(DURATION_NEXT_2_DAYS))
        {
            chkThisWeek.setChecked(true);
            radioButton2Days.setChecked(true);
        }
        if(map.get(DURATION_NEXT_30_DAYS))
        {
            chkThisMonth.setChecked(true);
        }

        // MYTASK takes precedence over ALLTASK; if neither is true the task group stays cleared.
        if(map.get(TASK_MYTASK))
        {
            radioMyTasks.setChecked(true);
        }
        else if(map.get(TASK_ALLTASK))
        {
            radioAllTasks.setChecked(true);
            // For All Tasks the saved Overdue state is applied again before Today and Tomorrow are
            // applied.
            radioButtonOverdue.setChecked(map.get(DURATION_OVER_DUE));
            if(map.get(DURATION_TODAY))
            {
                chkToday.setChecked(true);
                radioButtonToday.setChecked(true);
                // Today unchecks Tomorrow here; the next block checks it again if Tomorrow is also
                // saved, so with both true Tomorrow stays checked.
                radioButtonTomorrow.setChecked(false);
            }
            if(map.get(DURATION_TOMORROW))
            {
                chkTomorrow.setChecked(true);

                // A saved Tomorrow is checked in place of Today.
                radioButtonToday.setChecked(false);
                radioButtonTomorrow.setChecked(true);
            }
        }
        if(radioButtonTomorrow.isChecked())
        {
            calSelectedAssessmentDate.add(Calendar.DATE,1);
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }

        // Picking either task scope resets the duration to Overdue, unchecks Next 2 Days and shows
        // the date row; both cases do the same thing.
        taskFilterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.radioAllTasks:
                        radioButton2Days.setVisibility(View.VISIBLE);
                        radioButton2Days.setChecked(false);
                        radioButtonOverdue.setChecked(true);
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radioMyTasks:
                        radioButton2Days.setVisibility(View.VISIBLE);
                        radioButton2Days.setChecked(false);
                        radioButtonOverdue.setChecked(true);
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        break;
                    default:

                }
            }
        });

        todoListGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonOverdue:
                        // INVISIBLE hides the date row but keeps its space; the date is reset to
                        // now, and for Overdue the positive button computes its own range anyway.
                        dateLinearLayout.setVisibility(View.INVISIBLE);
                        calSelectedAssessmentDate = Calendar.getInstance();
                        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                        break;
                    case R.id.radioButtonToday:
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        calSelectedAssessmentDate = Calendar.getInstance();
                        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                        break;
                    case R.id.radioButtonTomorrow:
                        dateLinearLayout.setVisibility(View.VISIBLE);
                       // A fresh calendar one day ahead that keeps the current time of day;
                       // Calendar.add rolls over month ends, so 23:30 on 31 January gives 23:30 on
                       // 1 February.
                       Calendar calender = Calendar.getInstance();
                        calender.add(Calendar.DATE,1);
                        calSelectedAssessmentDate = calender;
                        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                        break;
                    case R.id.radioButton2Days:
                        // Only shows the row; the selected date stays as it was.
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });


        final EditText in_time = (EditText) rootView.findViewById(R.id.in_time);
        ImageView btnTime = (ImageView) rootView.findViewById(R.id.btn_time);

        // The picker opens at the time captured when the dialog was built, not at the time the
        // button is tapped.
        Calendar mcurrentTime = Calendar.getInstance();
        int mHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int mMinute = mcurrentTime.get(Calendar.MINUTE);


        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(getLifecycleActivity(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // The picker runs in 12-hour mode, but hourOfDay is 0 to 23, so
                                // 9:05 PM is written as 21:05; only the hour is kept for the
                                // rollover test.
                                in_time.setText(String.format("%02d:%02d", hourOfDay, minute));
                                checkintime=hourOfDay;
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        final EditText out_time = (EditText) rootView.findViewById(R.id.out_time);
        ImageView btnOutTime = (ImageView) rootView.findViewById(R.id.btn_outtime);

        Calendar mcurrentOutTime = Calendar.getInstance();
        int mOutHour = mcurrentOutTime.get(Calendar.HOUR_OF_DAY);
        int mOutMinute = mcurrentOutTime.get(Calendar.MINUTE);

        btnOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(getLifecycleActivity(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                out_time.setText(hourOfDay + ":" + minute);
                                out_time.setText(String.format("%02d:%02d", hourOfDay, minute));
                                checkOutTime=hourOfDay;

                                // Default end date and time: the date text as shown followed by
                                // the out time.
                                nextdate=edtAssessmentDateTime.getText().toString()+" "+out_time.getText().toString();

                                Calendar.getInstance();
                                // An afternoon start with an end at or before noon rolls over to the next day
                                if(checkintime>=12 && checkOutTime<=12)
                                {
                                    // Only the end date moves to the next day; the shared selected
                                    // date is left as it is. With in 22:00 and out 06:00, the end
                                    // date is one day after the selected date.
                                    Calendar nextCal = (Calendar) calSelectedAssessmentDate.clone();
                                    nextCal.add(Calendar.DATE,1);
                                    nextdate=CommonUtils.getFormattedDate(nextCal, CommonFunctions.getUserDateFormat())+" "+out_time.getText().toString();


                                }

                            }
                        }, mOutHour, mOutMinute, false);
                timePickerDialog.show();
            }
        });

        // The layout's own buttons close the dialog through dismiss; the builder is given no
        // buttons.
        Button btnPositive = (Button) rootView.findViewById(R.id.btnPositive);
        Button btnNegative  = (Button) rootView.findViewById(R.id.btnNegative);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle("Task Filter");
        alertDialogBuilder.setView(rootView).setCancelable(false);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);



        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put(DURATION_OVER_DUE,chkOverdue.isChecked());
                map.put(DURATION_TODAY,chkToday.isChecked());
                map.put(DURATION_TOMORROW,chkTomorrow.isChecked());
                map.put(DURATION_NEXT_2_DAYS,chkThisWeek.isChecked());
                map.put(DURATION_NEXT_30_DAYS,chkThisMonth.isChecked());
                map.put(TASK_MYTASK,radioMyTasks.isChecked());
                map.put(TASK_ALLTASK,radioAllTasks.isChecked());
                // These puts replace the checkbox values just stored under the same keys, so the
                // duration keys end up holding the radio buttons' states; NEXT_30_DAYS comes from
                // chkThisMonth either way.
                map.put(DURATION_OVER_DUE,radioButtonOverdue.isChecked());
                map.put(DURATION_TODAY,radioButtonToday.isChecked());
                map.put(DURATION_TOMORROW,radioButtonTomorrow.isChecked());
                map.put(DURATION_NEXT_2_DAYS,radioButton2Days.isChecked());
                map.put(DURATION_NEXT_30_DAYS,chkThisMonth.isChecked());
                map.put(TASK_MYTASK,radioMyTasks.isChecked());
                map.put(TASK_ALLTASK,radioAllTasks.isChecked());

                String fromTime="";
                String toTime="";
                // The range is chosen by the Overdue radio button, as the map is. The time of day
                // is zeroed, so on the 15th at 14:25 the range runs from the 1st of the
                // previous month at 00:00 to now. In January it reaches back to
                // December of the previous year.
                if(radioButtonOverdue.isChecked()) {
                    calSelectedAssessmentDate = Calendar.getInstance();
                    calSelectedAssessmentDate.add(Calendar.MONTH, -1);
                    calSelectedAssessmentDate.set(Calendar.DAY_OF_MONTH, 1);
                    calSelectedAssessmentDate.set(Calendar.HOUR_OF_DAY, 0);
                    calSelectedAssessmentDate.set(Calendar.MINUTE, 0);
                    calSelectedAssessmentDate.set(Calendar.SECOND, 0);
                    calSelectedAssessmentDate.set(Calendar.MILLISECOND, 0);
                    fromTime = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
                    toTime = CommonUtils.converClienttoServer(Calendar.getInstance());
                }
                    else {
                        // Otherwise the range spans one day from the selected date and its time of
                        // day, so a selection made at 14:25 on the 15th gives 14:25 on the 15th to
                        // 14:25 on the 16th; cloning leaves the selection itself unchanged.
                        fromTime = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
                        Calendar clonedCal = (Calendar) calSelectedAssessmentDate.clone();
                        clonedCal.add(Calendar.DAY_OF_MONTH, 1);
                        toTime = CommonUtils.converClienttoServer(clonedCal);
                    }
                // Both maps are written before the time check below, so they already hold the new
                // values when the toast keeps the dialog open.
                timeHashMap.put(FROM_TIME,fromTime);
                timeHashMap.put(TO_TIME,toTime);

                // Blocks only when exactly one of the in time and the out time is filled; both
                // empty or both filled pass.
                if((out_time.getText().toString().length()==0)&&(in_time.getText().toString().length()>0)||(out_time.getText().toString().length()>0)&&(in_time.getText().toString().length()==0))
                {

                    Toast.makeText(getLifecycleActivity(),"Please enter Time",
                            Toast.LENGTH_SHORT).show();
                    }
                else {
                    // The dialog is dismissed before the host is told, and the host is told only
                    // on this path.
                    alertDialog.dismiss();
                    mListener.onToDoListFilterAction(strActionId, map);
                }
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves timeHashMap alone and does not call the listener.
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }
}
