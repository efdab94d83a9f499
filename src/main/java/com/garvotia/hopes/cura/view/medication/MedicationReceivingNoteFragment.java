/*
 * Builds one button per date kind in a vertical layout. Each kind is keyed by an action string
 * that also serves as the picker's tag, while the label serves as the picker's title. When
 * setDateInfo is called with that action, it looks up the button by key, remembers the date and
 * shows it in the button text.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The receiving note of the legacy resident menu: the dates of a received medication (due,
 * expiry, last and next review, run out), each chosen with the date picker whose result the
 * host routes back through setDateInfo.
 */
public class MedicationReceivingNoteFragment extends MobiFragment {
    public static final String TAG = "MedicationReceivingNoteFragment";

    public interface OnMedicationReceivingNoteFragmentListener {
        void OnShowEditView(String title, String value);
    }

    /**
     * Maps each action key to its label in insertion order, which fixes the order of the buttons.
     */
    final Map<String, String> labels = new LinkedHashMap<>();
    final Map<String, Button> buttons = new LinkedHashMap<>();
    /**
     * Holds the last chosen date per action, kept on the fragment instance.
     */
    final Map<String, Calendar> dates = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Putting the same keys again on a later onCreateView keeps their position and adds no
        // duplicates.
        labels.put("ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE", "Due date");
        labels.put("ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE", "Expiry date");
        labels.put("ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE", "Last review date");
        labels.put("ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE", "Next review date");
        labels.put("ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE", "Run out date");
        LinearLayout layout = new LinearLayout(getLifecycleActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final Map.Entry<String, String> label : labels.entrySet()) {
            Button button = new Button(getLifecycleActivity());
            button.setText(label.getValue());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker reopens at the date chosen before, or at the current time when
                    // none was chosen.
                    Calendar date = dates.get(label.getKey());
                    AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(), label.getKey(), label.getValue(),
                            date == null ? Calendar.getInstance() : date, true);
                }
            });
            buttons.put(label.getKey(), button);
            layout.addView(button);
        }
        return layout;
    }

    public void setDateInfo(Calendar date, String action) {
        Button button = buttons.get(action);
        // An action with no button is ignored and its date is not stored. This covers a key from
        // another picker or a call made before the view exists.
        if (button == null) return;
        dates.put(action, date);
        // For example, the due-date action with a chosen date sets the text "Due date: " followed
        // by that date in the user's date format.
        button.setText(labels.get(action) + ": " + CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat()));
    }
}
