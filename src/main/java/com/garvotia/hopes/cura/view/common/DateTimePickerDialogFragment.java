/*
 * Shows a modal picker for a date, a time or both, and always reports to the hosting activity,
 * which it casts to the listener interface. The factory methods choose date-only, date-and-time or
 * time-only mode. The second newInstance also stores isCalenderViewRequired. onCreateDialog clones
 * the starting Calendar, the widget listeners change that copy and refresh the summary, Set passes
 * the copy with the tag, and Cancel passes only the tag.
 */
package com.garvotia.hopes.cura.view.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

public class DateTimePickerDialogFragment extends MobiDialog {

    Calendar dateTime = Calendar.getInstance();
    String tag = "";
    String title = "";

    boolean isDateOnly = false;
    boolean isTimeOnly = false;
    boolean isCalenderViewRequired = false;

    TextView txtDateTime;

    /**
     * With isDateOnly true only the calendar shows; with false both the calendar and the time
     * picker show.
     */
    public static DateTimePickerDialogFragment newInstance(Calendar dateTime, String tag, String title, boolean isDateOnly){
        DateTimePickerDialogFragment dateTimePickerDialogFragment = new DateTimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dateTime);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", isDateOnly);
        args.putBoolean("isTimeOnly", false);
        dateTimePickerDialogFragment.setArguments(args);
        return dateTimePickerDialogFragment;
    }

    /**
     * Same as the four-argument factory, but also stores isCalenderViewRequired, which
     * onCreateDialog reads into the field of that name.
     */
    public static DateTimePickerDialogFragment newInstance(Calendar dateTime, String tag, String title, boolean isDateOnly, boolean isCalenderViewRequired){
        DateTimePickerDialogFragment dateTimePickerDialogFragment = new DateTimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dateTime);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", isDateOnly);
        args.putBoolean("isTimeOnly", false);
        args.putBoolean("isCalenderViewRequired", isCalenderViewRequired);
        dateTimePickerDialogFragment.setArguments(args);
        return dateTimePickerDialogFragment;
    }


    /**
     * Time-only mode: the calendar is hidden and the summary stays empty.
     */
    public static DateTimePickerDialogFragment newTimePickerInstance(Calendar dateTime, String tag, String title){
        DateTimePickerDialogFragment dateTimePickerDialogFragment = new DateTimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dateTime);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", false);
        args.putBoolean("isTimeOnly", true);
        dateTimePickerDialogFragment.setArguments(args);
        return dateTimePickerDialogFragment;
    }




    /**
     * Both methods are abstract, so the host activity must implement Set and Cancel.
     */
    public interface DateTimePickerDialogListener {
        public void onSetAction(Calendar dateTime, String tag);
        public void onCancelAction(String tag);

    }


    private static final String TAG = "DateTimePickerDialogFragment";


    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The cast fails with a ClassCastException when the host activity does not implement the
        // listener.
        final DateTimePickerDialogListener mListener = (DateTimePickerDialogListener)getLifecycleActivity();

        // The clone keeps the caller's Calendar unchanged until Set; a missing dateTime argument
        // throws a NullPointerException here.
        dateTime = (Calendar) ((Calendar) getArguments().getSerializable("dateTime")).clone();
        tag = getArguments().getString("tag");
        title = getArguments().getString("title");
        isDateOnly = getArguments().getBoolean("isDateOnly", false);
        isCalenderViewRequired = getArguments().getBoolean("isCalenderViewRequired", false);
        isTimeOnly = getArguments().getBoolean("isTimeOnly", false);
        Context contextThemeWrapper = new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater localInflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = localInflater.inflate(R.layout.dialog_date_time_picker1, null);

        CalendarView calView = promptView.findViewById(R.id.calView);
        TimePicker tpDueDate = (TimePicker) promptView.findViewById(R.id.tpDueDate);
        txtDateTime = promptView.findViewById(R.id.txtDateTime);

        // Scrolls to the starting day with animation and centres it.
        calView.setDate(dateTime.getTimeInMillis(), true, true);

        calView.setOnDateChangeListener(listenerDate);
        // Seeds the picker from the 24-hour fields before the change listener is attached.
        tpDueDate.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
        tpDueDate.setCurrentMinute(dateTime.get(Calendar.MINUTE));
        tpDueDate.setOnTimeChangedListener(listenerTime);

        if(isDateOnly){
            tpDueDate.setVisibility(View.GONE);
        }
        if(isTimeOnly){
            calView.setVisibility(View.GONE);
        }
        displayDateTime();


        Button btnPositive = (Button)promptView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button)promptView.findViewById(R.id.btnNegative);
        btnPositive.setText("Set");
        btnNegative.setText(getString(R.string.option_cancel));
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), 3); // AlertDialog.THEME_HOLO_LIGHT

        // A null, empty or whitespace-only title falls back to the default title.
        if(title != null && !title.trim().equals(""))
            builder.setTitle(title);
        else
            builder.setTitle("Set Due Date");
        builder.setView(promptView).setCancelable(false);
        final AlertDialog alertDialog = builder.create();

        // Touches outside the dialog do not close it, so closing normally goes through the
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then calls the activity, with no check that the fragment is
                // still attached.
                alertDialog.dismiss();
                mListener.onSetAction(dateTime,tag);
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The cancel callback receives this.tag.
                mListener.onCancelAction(tag);
            }
        });

        return alertDialog;
    }

    CalendarView.OnDateChangeListener listenerDate = new CalendarView.OnDateChangeListener() {
        @Override
        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
            // The widget's 0-based month goes straight into Calendar.MONTH; hour and minute are
            // kept.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            displayDateTime();
        }
    };

    /**
     * Like the date listener, this calls displayDateTime so the shown text follows time changes.
     */
    TimePicker.OnTimeChangedListener listenerTime = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // Only hour and minute change, so the picked date is kept.
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);
            displayDateTime();
        }
    };

    /**
     * Chooses the format by mode, and shows empty text in time-only mode; txtDateTime must be
     * assigned first.
     */
    void displayDateTime(){
        String dText = "";
        if(isDateOnly)
            dText = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat());
        else if(isTimeOnly)
            dText = "";
        else
            dText = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateTimeFormat());
        txtDateTime.setText(dText);
    }

}
