/*
 * Shows a modal picker for a date, a time or both, and reports the chosen value to a listener. A
 * factory method stores the starting Calendar, tags, title and mode flags in the fragment
 * arguments. onCreateDialog reads them back, resolves the listener and wires the calendar and time
 * widgets. Both widget listeners change the shared dateTime copy and refresh the summary text
 * through displayDateTime. The Set button hands that copy and the tag to the listener, and Cancel
 * reports only the tag.
 */
package com.garvotia.hopes.cura.view.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

public class DateTimePicker1DialogFragment extends MobiDialog {

    /**
     * Working value of the dialog: onCreateDialog replaces it, both widget listeners change it in
     * place, and Set passes this same object to the callback.
     */
    Calendar dateTime = Calendar.getInstance();
    String tag = "";
    String title = "";

    /**
     * Mode flags: isDateOnly hides the time picker, and isTimeOnly hides the calendar and blanks
     * the summary text.
     */
    boolean isDateOnly = false;
    boolean isTimeOnly = false;
    boolean isCalenderViewRequired = false;

    TextView txtDateTime;

    /**
     * Tag of the fragment that receives the callbacks, looked up in onCreateDialog when no static
     * listener is pending.
     */
    String callingFragmentTag;
    /**
     * Static, so it is shared by every instance. Its callers set it right before they show a
     * picker; that picker takes it in onCreateDialog, where it overrides the callingFragmentTag
     * lookup, and clears it, so a later picker of another screen finds its own fragment.
     */
    public static DateTimePicker1DialogListener  _listener;
    /**
     * Time-only mode: the calendar is hidden and displayDateTime shows an empty summary.
     */
    public static DateTimePicker1DialogFragment newTimePickerInstance(Calendar dateTime, String callingFragmentTag, String tag, String title){
        DateTimePicker1DialogFragment dateTimePickerDialogFragment = new DateTimePicker1DialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dateTime);
        args.putString("tag", tag);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", false);
        args.putBoolean("isTimeOnly", true);
        dateTimePickerDialogFragment.setArguments(args);
        return dateTimePickerDialogFragment;
    }

    /**
     * Date-only mode: the time picker is hidden and the summary uses the user's date format.
     */
    public static DateTimePicker1DialogFragment newDatePickerInstance(Calendar dateTime, String callingFragmentTag, String tag, String title){
        DateTimePicker1DialogFragment dateTimePickerDialogFragment = new DateTimePicker1DialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dateTime);
        args.putString("tag", tag);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", true); //always true
        args.putBoolean("isTimeOnly", false);
        dateTimePickerDialogFragment.setArguments(args);
        return dateTimePickerDialogFragment;
    }


    /**
     * With both flags false, both widgets stay visible and the summary uses the user's date-time
     * format.
     */
    public static DateTimePicker1DialogFragment newDateTimePickerInstance(Calendar dateTime, String callingFragmentTag, String tag, String title){
        DateTimePicker1DialogFragment dateTimePickerDialogFragment = new DateTimePicker1DialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dateTime);
        args.putString("tag", tag);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", false);
        args.putBoolean("isTimeOnly", false);
        dateTimePickerDialogFragment.setArguments(args);
        return dateTimePickerDialogFragment;
    }


    /**
     * Runs on every resume, so the full-size, top-centred window layout is reapplied each time the
     * dialog returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    }


    /**
     * Only the Set callback must be implemented; Cancel has an empty default, so hosts that ignore
     * cancelling need not override it.
     */
    public interface DateTimePicker1DialogListener {
        public void onDateTimePicker1SetAction(Calendar dateTime, String tag);
        public default void onDateTimePicker1CancelAction(String tag) {}

    }


    /**
     * Filled in onCreateDialog; when no listener is resolved it stays null, and both buttons then
     * only dismiss.
     */
    public DateTimePicker1DialogListener mListenerPick = null;
    private static final String TAG = "DateTimePickerDialogFragment";


    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        callingFragmentTag = getArguments().getString("callingFragmentTag");
        // A pending static listener wins even when a tag was given; with an empty tag and no
        // static listener, mListenerPick becomes null.
        if(CommonFunctions.isNullOrEmpty(callingFragmentTag) || _listener != null) {
            mListenerPick = _listener;
            _listener = null;
        }
        else{
            Fragment fragmentParent = null;

            // Searches only the activity's own fragment manager, so fragments nested in another
            // fragment's child manager are not found here.
            FragmentManager fm = getLifecycleActivity().getSupportFragmentManager();
            fragmentParent = fm.findFragmentByTag(callingFragmentTag);
            if(fragmentParent == null){
                // fall back to a fragment whose class name contains the calling tag
                for (Fragment fragment : fm.getFragments()) {
                    // Class.toString gives "class " plus the qualified name, so a tag equal to a
                    // simple class name matches; the first match in list order wins.
                    if(fragment != null && fragment.getClass() != null && CommonFunctions.convertToString(fragment.getClass().toString()).contains(callingFragmentTag) ){
                        fragmentParent = fragment;
                        break;
                    }
                }
            }

            // A parent that is not found or does not implement the listener is swallowed here,
            // leaving mListenerPick unchanged. The buttons then only dismiss.
            try {
                mListenerPick = (DateTimePicker1DialogListener) fragmentParent;
            } catch (Exception e) {

            }
        }
        // Final copy captured by the button handlers; it fixes the listener chosen at creation
        // time.
        final DateTimePicker1DialogListener  mListener = mListenerPick ;

        // A missing dateTime falls back to now. The listeners below change a copy, so Cancel
        // leaves the caller's Calendar as it was, and Set hands the copy over.
        dateTime = (Calendar) getArguments().getSerializable("dateTime");
        if(dateTime == null)
            dateTime = Calendar.getInstance();
        else
            dateTime = (Calendar) dateTime.clone();
        tag = getArguments().getString("tag");
        title = getArguments().getString("title");
        isDateOnly = getArguments().getBoolean("isDateOnly", false);
        isCalenderViewRequired = getArguments().getBoolean("isCalenderViewRequired", false);
        isTimeOnly = getArguments().getBoolean("isTimeOnly", false);
        // Inflating through a Holo Light theme wrapper gives the layout's widgets that theme,
        // whatever the activity theme is.
        Context contextThemeWrapper = new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater localInflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = localInflater.inflate(R.layout.dialog_date_time_picker1, null);

        CalendarView calView = promptView.findViewById(R.id.calView);
        TimePicker tpDueDate = (TimePicker) promptView.findViewById(R.id.tpDueDate);
        txtDateTime = promptView.findViewById(R.id.txtDateTime);

        // Selects the starting day without animation and centres it in the calendar.
        calView.setDate(dateTime.getTimeInMillis(), false, true);

        calView.setOnDateChangeListener(listenerDate);
        // Seeds the picker from the 24-hour field, so 21:05 shows hour 21 and minute 5 before the
        // change listener is attached.
        tpDueDate.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
        tpDueDate.setCurrentMinute(dateTime.get(Calendar.MINUTE));
        tpDueDate.setOnTimeChangedListener(listenerTime);

        if(isDateOnly){
            tpDueDate.setVisibility(View.GONE);
        }
        if(isTimeOnly){
            calView.setVisibility(View.GONE);
        }
        // Fills the summary once for the starting value; later updates come from the widget
        // listeners.
        displayDateTime();


        Button btnPositive = (Button)promptView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button)promptView.findViewById(R.id.btnNegative);
        btnPositive.setText("Set");
        btnNegative.setText(getString(R.string.option_cancel));
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), 3); // AlertDialog.THEME_HOLO_LIGHT

        // A null, empty or whitespace-only title such as "  " falls back to the default title.
        if(title != null && !title.trim().equals(""))
            builder.setTitle(title);
        else
            builder.setTitle("Set Due Date");
        builder.setView(promptView).setCancelable(false);
        AlertDialog alertDialog = builder.create();

        // Touches outside the dialog do not close it, so closing normally goes through the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the callback when the fragment is no longer attached, but the dialog is
                // still dismissed below.
                if(mListener != null && DateTimePicker1DialogFragment.this.isAdded()) {

                    // A click already runs on the UI thread, where runOnUiThread runs the task at
                    // once, so the listener is called before the dismiss below.
                    getLifecycleActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDateTimePicker1SetAction(dateTime,tag);
                        }
                    });
                }
                alertDialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike Set, Cancel dismisses first and then reports the cancel.
                alertDialog.dismiss();
                // The cancel callback receives this.tag, like the set callback.
                if(mListener != null && DateTimePicker1DialogFragment.this.isAdded())
                    mListener.onDateTimePicker1CancelAction(tag);
            }
        });

        return alertDialog;
    }

    /**
     * CalendarView months are 0-based like Calendar.MONTH, so picking 5 March stores month 2
     * unchanged; hour and minute are kept.
     */
    CalendarView.OnDateChangeListener listenerDate = new CalendarView.OnDateChangeListener() {
        @Override
        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            displayDateTime();
        }
    };

    /**
     * Only hour and minute change, so a date picked earlier is kept.
     */
    TimePicker.OnTimeChangedListener listenerTime = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);
            displayDateTime();
        }
    };

    /**
     * Needs txtDateTime, which is assigned in onCreateDialog before the first call.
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
