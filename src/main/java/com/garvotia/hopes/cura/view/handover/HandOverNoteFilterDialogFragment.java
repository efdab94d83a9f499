/*
 * Shows a modal filter dialog for handover notes, built from the arguments packed by newInstance,
 * and reports the user's radio-button choices to the host activity. onCreateDialog inflates the
 * layout, seeds the date boxes from the clock and the from/to calendars, and wires listeners so
 * that picking a task scope or a duration adjusts other buttons and the assessment date. The
 * assessment date comes from a separate picker whose result returns through
 * onDateTimePicker1SetAction, which updates the shared calSelectedAssessmentDate field and its
 * text box. The positive button writes six boolean flags into a copy of the incoming map and
 * passes it with the action id to the host. The negative button only closes the dialog.
 */
package com.garvotia.hopes.cura.view.handover;

import android.app.AlertDialog;
import android.app.Dialog;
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

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HandOverNoteFilterDialogFragment extends MobiDialog implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    /**
     * The DURATION_ and TASK_ values are the keys under which the positive button stores checked
     * states in the result map, so the host must read them back by these exact names.
     */
    public static final String DURATION_OVER_DUE = "OVERDUE";
    public static final String DURATION_NEXT_2_DAYS = "NEXT_2_DAYS";
    public static final String DURATION_TODAY = "TODAY";
    public static final String DURATION_TOMORROW = "TOMORROW";
    public static final String DURATION_NEXT_30_DAYS = "NEXT_30_DAYS";
    public static final String FROM_TIME = "Datefrom";
    public static final String TO_TIME = "ToTime";
    public static final String TASK_MYTASK = "MYTASK";
    public static final String TASK_ALLTASK = "ALLTASK";
    /**
     * Date shown in the assessment box. The duration listener and the picker callback replace it
     * rather than change it, and it is handed to the picker as its starting value.
     */
    private Calendar calSelectedAssessmentDate =null;

    /**
     * Packs every input into the fragment arguments so they survive re-creation. onCreateDialog
     * reads them back under the same string keys, so renaming a key here means renaming it there
     * too.
     */
    public static HandOverNoteFilterDialogFragment newInstance(String actionId, HashMap<String, Boolean> map,
                                                               HashMap<String, String> timeHashMap, Calendar from , Calendar to) {
        HandOverNoteFilterDialogFragment frag = new HandOverNoteFilterDialogFragment();
        Bundle args = new Bundle();
        args.putString("actionId", actionId);
        args.putSerializable("map",map);
        args.putSerializable("timeHashMap",timeHashMap);
        args.putSerializable("from",from);
        args.putSerializable("to",to);
        frag.setArguments(args);
        return frag;
    }
    public static final String TAG_FROM = "TAG_FROM";
    public static final String TAG_TO = "TAG_TO";
    /**
     * Contract the host activity must implement. onCreateDialog casts the activity to it, so a
     * host without it fails with ClassCastException when the dialog is built.
     */
    public interface HandOverNoteFilterDialogFragmentListener {
        public abstract void onFilterAction(String actionId, HashMap<String, Boolean> map);
    }
    /**
     * Working copy of the filter flags, filled on confirm and handed to the listener.
     */
    HashMap<String, Boolean> map;
    EditText in_time;
    EditText out_time;
    /**
     * Ends of the from/to range, taken from the arguments and given to the two range pickers as
     * their initial values.
     */
    Calendar fromDate,toDate;
    String nextdate;
    int checkintime;
    int checkOutTime;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        String actionId = getArguments().getString("actionId");
        HashMap<String, String> sd =(HashMap<String, String>) getArguments().getSerializable("timeHashMap");
        HashMap<String, Boolean> argMap = (HashMap<String, Boolean>) getArguments().getSerializable("map");
        // Copies the incoming flags, or starts empty when none were passed, so the puts on confirm
        // change this copy and not the map held in the arguments.
        map = argMap != null ? new HashMap<String, Boolean>(argMap) : new HashMap<String, Boolean>();
        final HandOverNoteFilterDialogFragmentListener mListener = (HandOverNoteFilterDialogFragmentListener) getLifecycleActivity();
        // initializing variables and views
        LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating through a Holo Light themed context styles the views to match the Holo Light
        // dialog built below.
        View dialogLayout = inflater.inflate(R.layout.fragment_handovernote_filter, null);

        Date date = new Date();

        // Uses a 12-hour clock with an AM/PM marker, so 14:05 shows as "02:05 PM". The label is
        // set once and does not update while the dialog is open.
        String format = new SimpleDateFormat("hh:mm a").format(date);
        TextView currentTime = (TextView)dialogLayout.findViewById(R.id.currentTime);
        currentTime.setText("Current Time : "+format);

        RadioButton radioButtonOverdue = (RadioButton)dialogLayout.findViewById(R.id.radioButtonOverdue);
        RadioButton radioButtonToday = (RadioButton)dialogLayout.findViewById(R.id.radioButtonToday);
        RadioButton radioButtonTomorrow = (RadioButton)dialogLayout.findViewById(R.id.radioButtonTomorrow);

        CheckBox chkOverdue = (CheckBox)  dialogLayout.findViewById(R.id.chkOverdue);
        CheckBox chkToday = (CheckBox)  dialogLayout.findViewById(R.id.chkToday);
        CheckBox chkTomorrow = (CheckBox)  dialogLayout.findViewById(R.id.chkTomorrow);
        CheckBox chkThisWeek = (CheckBox)  dialogLayout.findViewById(R.id.chkThisWeek);
        CheckBox chkThisMonth= (CheckBox)  dialogLayout.findViewById(R.id.chkThisMonth);


        final LinearLayout dateLinearLayout = (LinearLayout)  dialogLayout.findViewById(R.id.dateLL);


        edtAssessmentDateTime = (EditText) dialogLayout.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate =(ImageView)dialogLayout.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        // Starts the assessment date at the current moment, so the box shows today before any
        // choice is made.
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        final RadioGroup todoListGroup =(RadioGroup)dialogLayout.findViewById(R.id.radioGroupTodoList);

         final RadioButton radioButtonNext2days = (RadioButton) dialogLayout.findViewById(R.id.radioButton2Days);
        final RadioButton radioButtonAllTask = (RadioButton) dialogLayout.findViewById(R.id.radioAllTasks);
        final RadioButton radioButtonMyTask = (RadioButton) dialogLayout.findViewById(R.id.radioMyTasks);
        final RadioGroup radiotaskdurationGroup =(RadioGroup)dialogLayout.findViewById(R.id.radioTaskFilter);
        // All five checkboxes start unchecked and no task scope is selected, whatever the incoming
        // map holds; nothing here reads the map back into the views.
        chkOverdue.setChecked(false);chkToday.setChecked(false);chkTomorrow.setChecked(false);chkThisWeek.setChecked(false);chkThisMonth.setChecked(false);
        radiotaskdurationGroup.clearCheck();

          // Either task scope resets the durations the same way: the next-two-days option is shown
          // and cleared and Overdue is checked. Checking Overdue then fires the duration listener
          // below, which resets the assessment date to now.
          radiotaskdurationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){

                    case R.id.radioMyTasks:

                        radioButtonNext2days.setVisibility(View.VISIBLE);
                        radioButtonNext2days.setChecked(false);
                        radioButtonOverdue.setChecked(true);
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        break;
                    case   R.id.radioAllTasks:

                        radioButtonNext2days.setVisibility(View.VISIBLE);
                        radioButtonNext2days.setChecked(false);
                        radioButtonOverdue.setChecked(true);
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        break;
                }
            };

        });





        // Every duration choice shows the date row. Overdue and Today set the assessment date to
        // now, Tomorrow to now plus one day (the 31st becomes the 1st of the next month, because
        // Calendar.add rolls the month), and Next 2 days keeps the current date. A new Calendar is
        // assigned each time, so one already handed to the picker is left unchanged.
        todoListGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId){
                    case R.id.radioButtonOverdue:
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        calSelectedAssessmentDate = Calendar.getInstance();
                        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                      break;
                    case R.id.radioButtonToday:
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        calSelectedAssessmentDate = Calendar.getInstance();
                        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                        break;
                    case   R.id.radioButtonTomorrow:
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DATE, 1);
                        calSelectedAssessmentDate = c;
                        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

                        break;
                    case   R.id.radioButton2Days:
                        dateLinearLayout.setVisibility(View.VISIBLE);
                        break;
                }

            }

        });



        in_time=(EditText)dialogLayout.findViewById(R.id.in_time);

        ImageView btn_time=(ImageView)dialogLayout.findViewById(R.id.btn_time);

        Calendar cal_inTime = Calendar.getInstance();
        int mHou = cal_inTime.get(Calendar.HOUR_OF_DAY);
        int mMins = cal_inTime.get(Calendar.MINUTE);

        // Shown and passed to the pickers as they are; nothing in this class writes a picker's
        // result back into these calendars.
        fromDate = (Calendar) getArguments().getSerializable("from");
        toDate = (Calendar) getArguments().getSerializable("to");

        // Opens the range picker seeded with fromDate. TAG_FROM serves both as the fragment tag
        // and as the identifier given to the picker.
        btn_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickerDialogFragment datePicker = DateTimePickerDialogFragment.newInstance(
                        fromDate, TAG_FROM, "Select From",
                        true,
                        true);
                datePicker.show(getFragmentManager(), TAG_FROM);
            }
        });



        out_time=(EditText)dialogLayout.findViewById(R.id.out_time);

        ImageView btn_outtime=(ImageView)dialogLayout.findViewById(R.id.btn_outtime);
        Calendar cal_outTime = Calendar.getInstance();
        int mHoun = cal_outTime.get(Calendar.HOUR_OF_DAY);
        int mMon = cal_outTime.get(Calendar.MINUTE);


        // Both range boxes use the user's date format from CommonFunctions, the same format as the
        // assessment box.
        in_time.setText(CommonUtils.getFormattedDate(fromDate, CommonFunctions.getUserDateFormat()));
        out_time.setText(CommonUtils.getFormattedDate(toDate, CommonFunctions.getUserDateFormat()));

        // Mirrors the from picker, but seeded with toDate and tagged TAG_TO.
        btn_outtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DateTimePickerDialogFragment datePicker = DateTimePickerDialogFragment.newInstance(
                        toDate,
                        TAG_TO,
                        "Select To",
                        true,
                        true);
                datePicker.show(getFragmentManager(), TAG_TO);
            }
        });



        Button btnPositive=(Button)dialogLayout.findViewById(R.id.btnPositive);
        Button btnNegative=(Button)dialogLayout.findViewById(R.id.btnNegative);
        // The layout supplies its own buttons, so the builder adds none. Because the dialog is not
        // cancelable and ignores outside touches, it closes only through those two buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Handover Note Filter");
        builder.setView(dialogLayout).setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Dismissing first does not change the result, because the views keep their checked state
        // after dismissal. If neither task scope was chosen, as after the clearCheck above, both
        // task flags are false.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                map.put(DURATION_OVER_DUE, radioButtonOverdue.isChecked());
                map.put(DURATION_TODAY, radioButtonToday.isChecked());
                map.put(DURATION_TOMORROW, radioButtonTomorrow.isChecked());
                map.put(DURATION_NEXT_2_DAYS, radioButtonNext2days.isChecked());
                map.put(TASK_MYTASK, radioButtonMyTask.isChecked());
                map.put(TASK_ALLTASK, radioButtonAllTask.isChecked());
                // Pass the action id and filter map back to the host activity
              mListener.onFilterAction(actionId, map);
            }
        });

        // Closes without calling the listener, so the host keeps its previous filter.
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }



    /**
     * Created as a field initialiser, so it exists before onCreateDialog attaches it to the
     * calendar icon. It opens the date picker with the current assessment date and the
     * ACTIION_ASSESSMENT_DATE action, which onDateTimePicker1SetAction checks to recognise the
     * result.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                    "HandOverNoteFilterDialogFragment", ACTIION_ASSESSMENT_DATE, "Assessment Date",
                    calSelectedAssessmentDate);
        }
    };

    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;
    /**
     * Accepts only results tagged with the assessment action, compared case-insensitively. It
     * replaces the stored calendar with the picker's and reformats the box. A null action would
     * throw here.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar calSelectedDate, String action) {
        if (action.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {

            calSelectedAssessmentDate = calSelectedDate;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

        }
    }

    /**
     * Cancelling the picker leaves the previous assessment date and its text unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

}
