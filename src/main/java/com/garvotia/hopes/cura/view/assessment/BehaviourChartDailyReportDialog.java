/*
 * Builds a dialog that shows a behaviour note and asks whether to share it with handover, together
 * with a priority, assignees and an emotion rating. onCreateDialog inflates the layout, reads the
 * note from the arguments and wires the six emotion icons, the priority spinner, the assign-to
 * picker and the buttons. Tapping an icon highlights it and sets selectedEmotionId, and a long
 * press shows that icon's label. The user picker reports back through onUsersSelected, which fills
 * assignedIDs. Yes requires at least one assignee and sends "Y" to the static listener, No sends
 * "N" with empty priority and IDs, and both then dismiss.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroups;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class BehaviourChartDailyReportDialog extends MobiDialog implements Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener {

    /**
     * assignTo_hiddenIDs is an on-screen store of the chosen IDs as a comma-terminated string,
     * which is handed back to the picker when it is reopened.
     */
    TextView tv_select_assign_to, assignTo_hiddenIDs, tv_daily_report_note;

    CSpinner spinPriority;

    ImageView emotionalicon_veryhappy, emotionalicon_happy, emotionalicon_contented, emotionalicon_calm, emotionalicon_sad, emotionalicon_angry;

    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    /**
     * Zero means no emotion chosen; emotionalIconClicked sets a value from 1 to 6.
     */
    int selectedEmotionId;
    public static final String USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO";

    public String shareWithHandover;

    /**
     * assignedIDs ends with a comma, for example "12,7," for two users; priority stays null until
     * the spinner reports a selection.
     */
    String behaviorNote, assignedIDs, priority;

    /**
     * Static, so it is shared by every instance; the caller must set it before a button is
     * pressed, and when it is null the buttons only dismiss.
     */
    public static BehaviourChartDailyReportDialogListener listener;
    ArrayList<String> listPriority;
    public static BehaviourChartDailyReportDialog newInstance(PatientProfile theResident, String behaviourNote) {
        BehaviourChartDailyReportDialog dialogFragment = new BehaviourChartDailyReportDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putString("BEHAVIOUR_NOTE", behaviourNote);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_behavior_chart_daily_report, null);

        // The note comes only from the arguments that newInstance sets.
        behaviorNote = getArguments().getString("BEHAVIOUR_NOTE");
        tv_select_assign_to = (TextView) view.findViewById(R.id.tv_select_assign_to);
        tv_daily_report_note = (TextView) view.findViewById(R.id.tv_daily_report_note);

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        spinPriority = (CSpinner) view.findViewById(R.id.spinPriority);
        emotionalicon_veryhappy = (ImageView) view.findViewById(R.id.emotionalicon_veryhappy);
        emotionalicon_happy = (ImageView) view.findViewById(R.id.emotionalicon_happy);
        emotionalicon_contented = (ImageView) view.findViewById(R.id.emotionalicon_contented);
        emotionalicon_calm = (ImageView) view.findViewById(R.id.emotionalicon_calm);
        emotionalicon_sad = (ImageView) view.findViewById(R.id.emotionalicon_sad);
        emotionalicon_angry = (ImageView) view.findViewById(R.id.emotionalicon_angry);
        assignTo_hiddenIDs = view.findViewById(R.id.assignTo_hiddenIDs);

        Button btn_no = view.findViewById(R.id.noButton);
        Button btn_yes = view.findViewById(R.id.yesButton);
        btn_yes.setBackgroundDrawable(null);
        btn_no.setBackgroundDrawable(null);

        builder = new AlertDialog.Builder(getLifecycleActivity());
        // Back and outside taps close the dialog without calling the listener; only Yes and No
        // report a result.
        builder.setView(view).setCancelable(true);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        //set data
        tv_daily_report_note.setText(behaviorNote);

        //add listeners
        emotionalicon_veryhappy.setOnClickListener(listenerSmilieRating);
        emotionalicon_happy.setOnClickListener(listenerSmilieRating);
        emotionalicon_contented.setOnClickListener(listenerSmilieRating);
        emotionalicon_calm.setOnClickListener(listenerSmilieRating);
        emotionalicon_sad.setOnClickListener(listenerSmilieRating);
        emotionalicon_angry.setOnClickListener(listenerSmilieRating);

        emotionalicon_veryhappy.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_happy.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_contented.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_calm.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_sad.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_angry.setOnLongClickListener(listenerLongPressSmilies);

        // Order matters: onItemSelected maps the spinner position straight into this list, so
        // position 0 is "High".
        listPriority = new ArrayList<>();
        listPriority.add("High");
        listPriority.add("Medium");
        listPriority.add("Low");

        bindPriority();

        tv_select_assign_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The IDs currently held go to the picker, and the USERCHOOSEFORASSIGNTO tag comes
                // back in onUsersSelected to route the result.
                Dialog_SelectUsersAndAllGroups dialog = Dialog_SelectUsersAndAllGroups.newInstance(0,
                        USERCHOOSEFORASSIGNTO, CommonFunctions.getTextViewValue(assignTo_hiddenIDs));
                // The picker's static listener must point here before show, so the selection
                // returns to this dialog.
                Dialog_SelectUsersAndAllGroups._listener = BehaviourChartDailyReportDialog.this;
                dialog.show(getLifecycleActivity().getSupportFragmentManager(), Dialog_SelectUsersAndAllGroups.TAG);
            }
        });


        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWithHandover = "Y";
                // Validation uses the normalised ID list, but the listener still receives the raw
                // assignedIDs with its trailing comma.
                if(CommonFunctions.isNullOrEmptyOrWhiteSpace(getSelectedAssignedToId())) {
                    String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.handover_assign_to);
                    AppUtils.showToastAccessabilityMessage(getLifecycleActivity(), message);
                    return;
                }
                if(listener != null) {
                    listener.getHandOverNoteDetailsListener(shareWithHandover, priority, selectedEmotionId, assignedIDs);
                }
                alertDialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No clears priority and assignees but keeps any emotion already chosen.
                shareWithHandover = "N";
                priority = "";
                assignedIDs = "";
                if(listener != null) {
                    listener.getHandOverNoteDetailsListener(shareWithHandover, priority, selectedEmotionId, assignedIDs);
                }
                alertDialog.dismiss();
            }
        });

        spinPriority.isActivated = true;
        spinPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, selecting position 2 sets priority to "Low".
                priority = listPriority.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no selection the priority falls back to "Low".
                priority = "Low";
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    @Override
    public void onUsersSelected(String tag, ArrayList<UserModel> users) {
        StringBuilder sbIDs = new StringBuilder();
        StringBuilder sDisplayNames = new StringBuilder();
        for (UserModel model : users) {
            // Each ID and name is followed by a separator, so users 12 and 7 give "12,7," and "A,
            // B, ".
            sbIDs.append(CommonFunctions.convertToString(model.UserID) + ",");
            String userDisplayname = model.UserDisplayName;
            // A blank display name falls back to the login name.
            if (Strings.isEmptyOrWhitespace(userDisplayname)) {
                userDisplayname = model.Username;
            }
            sDisplayNames.append(userDisplayname + ", ");
        }
        // Only a result with the assign-to tag updates the fields; results with any other tag are
        // ignored.
        if (CommonFunctions.ifStringsSame(tag, USERCHOOSEFORASSIGNTO)) {
            assignedIDs = sbIDs.toString();
            assignTo_hiddenIDs.setText(sbIDs.toString());
            tv_select_assign_to.setText(sDisplayNames.toString());

        }
    }

    private void bindPriority() {
        ArrayList<SpinnerTextValueData> listData = CommonFunctions.getTextValueObject(listPriority);

        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listData, true);
        spinPriority.setAdapter(adapter);
    }

    private String getSelectedAssignedToId() {
        // Stays empty if parsing throws, which the Yes button treats as no assignee.
        String ids = "";
        try {
            String val = assignedIDs;
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(val))
                return "";
            // Blank pieces are dropped, so "12,7," yields "12,7" once the trailing comma is
            // trimmed.
            String[] arrayToShare = val.split(",");
            StringBuilder sbIDs = new StringBuilder();
            for (String id : arrayToShare) {
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(id)) {
                    int iCat = CommonFunctions.getIntValue(id);
                    sbIDs.append(iCat);
                    sbIDs.append(",");
                }
            }
            ids = CommonFunctions.trimEnd(sbIDs.toString(), ",");
        } catch (Exception exe) {
        }
        return ids;
    }

    public void emotionalIconClicked(View view) {
        //clear all
        emotionalicon_veryhappy.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_happy.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_contented.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_calm.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_sad.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_angry.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        // Reset before the null check, so a null view leaves no emotion selected.
        selectedEmotionId = 0;
        if (view != null) {
            view.setBackground(getResources().getDrawable(R.drawable.outline_selected_option));
        } else {
            return;
        }

        // The IDs do not follow icon order: sad maps to 1 and angry to 2, so tapping angry sets 2.
        switch (view.getId()) {
            case R.id.emotionalicon_veryhappy:
                selectedEmotionId = 6;
                break;
            case R.id.emotionalicon_happy:
                selectedEmotionId = 5;
                break;
            case R.id.emotionalicon_contented:
                selectedEmotionId = 4;
                break;
            case R.id.emotionalicon_calm:
                selectedEmotionId = 3;
                break;
            case R.id.emotionalicon_sad:
                selectedEmotionId = 1;
                break;
            case R.id.emotionalicon_angry:
                selectedEmotionId = 2;
                break;
        }
    }


    View.OnClickListener listenerSmilieRating = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emotionalIconClicked(v);
        }
    };

    View.OnLongClickListener listenerLongPressSmilies = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Stays empty for any view that is not one of the six icons.
            String message = "";
            switch (v.getId()) {
                case R.id.emotionalicon_veryhappy:
                    message = "Very happy";
                    break;
                case R.id.emotionalicon_happy:
                    message = "Satisfied/ Happy";
                    break;
                case R.id.emotionalicon_contented:
                    message = "Contented/relaxed/sociable";
                    break;
                case R.id.emotionalicon_calm:
                    message = "Somewhat calm";
                    break;
                case R.id.emotionalicon_sad:
                    message = "Sad/lonely/crying/negative";
                    break;
                case R.id.emotionalicon_angry:
                    message = "Unhappy/angry/anxious";
                    break;
            }

            Toast toast = Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_SHORT);
            // The toast is anchored at the icon's left and top within its parent, pushed down by
            // twice the icon's height so it appears below the icon.
            toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, v.getLeft(), v.getTop() + v.getHeight() * 2);

            toast.show();
            // Returning false leaves the long press unconsumed, so when the finger lifts the click
            // listener also runs and selects the icon.
            return false;
        }
    };
    /**
     * The caller receives "Y" or "N", the priority, the emotion ID (0 if none) and the
     * comma-terminated assignee IDs.
     */
    public interface BehaviourChartDailyReportDialogListener {
        void getHandOverNoteDetailsListener(String shareWithHandover, String priority, int selectedEmotionId, String assignedIds);
    }
}
