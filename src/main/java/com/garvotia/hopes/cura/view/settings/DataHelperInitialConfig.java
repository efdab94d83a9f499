/*
 * Status model for the initial configuration steps: six fixed step names, a status enum, and a
 * per-step holder. The holder turns its status into display text, a colour, and a flag for whether
 * the step should be run again. Text and colours come from resources through the Context passed
 * in.
 */
package com.garvotia.hopes.cura.view.settings;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.garvotia.hopes.cura.R;

public class DataHelperInitialConfig {
    /**
     * NotAvailableInOfflineMode marks a step that was skipped because the app is offline, as
     * distinct from a step that failed.
     */
    public enum eInitialConfigStepStatus {
        Pending,
        InProgress,
        CompletedSuccessfully,
        CompletedWithFailure,
        NotAvailableInOfflineMode

    }

    public static final String STEP1NAME = "Step 1 (validating device licence)";
    public static final String STEP2NAME = "Step 2 (retrieving master setting data)";
    public static final String STEP3NAME = "Step 3 (validating app version)";
    public static final String STEP4NAME = "Step 4 (retrieving dynamic label data)";
    public static final String STEP5NAME = "Step 5 (validating device cleaning history)";
    public static final String STEP6NAME = "Step 6 (retrieving offline mode setting)";


    /**
     * Pairs a step's display name with its current status; both fields are public and set directly
     * by callers.
     */
    public static class InitialConfigStepStatus {
        public String stepName;
        public eInitialConfigStepStatus stepStatus;

        /**
         * Each status maps to its own string resource; a null status falls through to an empty
         * string.
         */
        public String getStatusDecription(Context context) {
            if (stepStatus == eInitialConfigStepStatus.Pending)
                return context.getString(R.string.initialsettings_pending);
            else if (stepStatus == eInitialConfigStepStatus.InProgress)
                return context.getString(R.string.initialsettings_inprogress);
            else if (stepStatus == eInitialConfigStepStatus.CompletedSuccessfully)
                return context.getString(R.string.initialsettings_done);
            else if (stepStatus == eInitialConfigStepStatus.CompletedWithFailure)
                return context.getString(R.string.initialsettings_failed);
            else if (stepStatus == eInitialConfigStepStatus.NotAvailableInOfflineMode)
                return context.getString(R.string.initialsettings_offlineskipped);
            else
                return "";
        }

        /**
         * A step needs a refresh only when it failed or is still in progress. Pending, successful
         * and offline-skipped steps return false.
         */
        public boolean isRefreshRequired() {
            return (stepStatus == eInitialConfigStepStatus.CompletedWithFailure || stepStatus == eInitialConfigStepStatus.InProgress);
        }

        /**
         * Pending shares the red of a failed step; in-progress, offline-skipped and null all fall
         * through to black.
         */
        public int getStatusColor(Context context) {
            if (stepStatus == eInitialConfigStepStatus.CompletedSuccessfully)
                return ContextCompat.getColor(context, R.color.greentext);
            else if (stepStatus == eInitialConfigStepStatus.CompletedWithFailure || stepStatus == eInitialConfigStepStatus.Pending)
                return ContextCompat.getColor(context, R.color.red);
            else
                return ContextCompat.getColor(context, R.color.black);
        }
    }
}
