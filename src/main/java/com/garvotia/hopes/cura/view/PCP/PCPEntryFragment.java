/*
 * Shows a person-centred plan's header and an editable list of its goals, built in code inside a
 * ScrollView. newInstance sets the plan and its context directly on a new fragment. onCreateView
 * adds header lines, a permission-gated Add Goal button and a ListView fed by PCPGoalListAdapter.
 * Each goal or objective change comes through the GoalInterface callbacks below, which edit
 * goalsList in memory and then call bindGoals to rebuild the adapter. A static listener on
 * PCPGoalListAdapter routes saved objectives back here and is cleared in onDestroyView.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;
import com.garvotia.cura.common.SpinnerTextValueData;

import java.util.ArrayList;

/**
 * A person-centred plan: its start date, category and next review, and its goals, each with its
 * service objectives (PCPGoalListAdapter). A plan opened from the list or the first draft is
 * shown; goals and objectives are edited in place.
 */
public class PCPEntryFragment extends MobiFragment implements PCPGoalListAdapter.GoalInterface {
    public static final String TAG = "PCPEntryFragment";
    /**
     * Set by the list before this fragment is made: true when the plan shown is a draft.
     */
    public static boolean isDraft = false;

    PatientProfile theResident;
    boolean isNew;
    SDMPCPContainer.DataContractCarePlan carePlan;
    String mAllowedUserIDs;
    SDMPCPContainer.PCPConsentDC consentMaster;
    ArrayList<SDMPCPContainer.DataContractPCPConsentByCarePlan> pcpConsentByCarePlan;
    int ASSESSMENT_RECORD_ID;
    String text;
    ArrayList<SDMPCPContainer.DataContractCarePlan> draftList;

    ArrayList<SDMPCPContainer.DataContractGoals> goalsList = new ArrayList<>();
    ListView lvGoals;
    ServiceObjectAddDialog.iServiceObjectInterface serviceObjectAddListener;

    /**
     * An instance method that returns a different, new fragment. The values go into plain fields,
     * not into the arguments bundle.
     */
    public PCPEntryFragment newInstance(PatientProfile theResident, boolean isNew, SDMPCPContainer.DataContractCarePlan carePlan, String mAllowedUserIDs,
                                        SDMPCPContainer.PCPConsentDC consentMaster, ArrayList<SDMPCPContainer.DataContractPCPConsentByCarePlan> pcpConsentByCarePlan,
                                        int ASSESSMENT_RECORD_ID, String text, ArrayList<SDMPCPContainer.DataContractCarePlan> draftList) {
        PCPEntryFragment ret = new PCPEntryFragment();
        ret.theResident = theResident;
        ret.isNew = isNew;
        ret.carePlan = carePlan;
        ret.mAllowedUserIDs = mAllowedUserIDs;
        ret.consentMaster = consentMaster;
        ret.pcpConsentByCarePlan = pcpConsentByCarePlan;
        ret.ASSESSMENT_RECORD_ID = ASSESSMENT_RECORD_ID;
        ret.text = text;
        ret.draftList = draftList;
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root);

        // Without a plan no header is shown, and goals start as the empty list.
        if (carePlan != null) {
            // goalsList then is the plan's own list, so every goal edit below also changes
            // carePlan.GoalsList.
            if (carePlan.GoalsList != null)
                goalsList = carePlan.GoalsList;
            addLine(root, "Start Date", CommonUtils.convertServertoClientDateStr(carePlan.StartDate));
            addLine(root, "Category", categoryName(carePlan.CategoryID));
            addLine(root, "Next Review Date", CommonUtils.convertServertoClientDateStr(carePlan.NextReviewDate));
            addLine(root, "Next Review By", DetailedAssessmentFragment.getUserDisplayName(carePlan.NextReviewBy));
        }
        // Checked each time the view is built, so the flag's value at that moment decides whether
        // the status line appears.
        if (isDraft)
            addLine(root, "Status", "Draft");

        Button btnAddGoal = new Button(getContext());
        btnAddGoal.setText("Add Goal");
        // The enabled state is fixed from the add permission when the view is made.
        btnAddGoal.setEnabled(PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP"));
        btnAddGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 adds a goal using the blank name and the empty start and end dates.
                // onGoalAdd does not read the action value 1.
                onGoalAdd(0, "", 0, 1, "", "");
            }
        });
        root.addView(btnAddGoal);

        lvGoals = new ListView(getContext());
        root.addView(lvGoals);
        bindGoals();
        return scroll;
    }

    @Override
    public void onDestroyView() {
        // The static field is cleared only while it still holds this fragment's listener, so
        // another screen's listener stays in place. Clearing it also drops the static reference to
        // this fragment.
        if (PCPGoalListAdapter.mServiceObjectAddListener == serviceObjectAddListener)
            PCPGoalListAdapter.mServiceObjectAddListener = null;
        serviceObjectAddListener = null;
        super.onDestroyView();
    }

    void addLine(LinearLayout root, String label, String value) {
        TextView tv = new TextView(getContext());
        tv.setText(label + ": " + CommonFunctions.convertToString(value));
        root.addView(tv);
    }

    /**
     * Matching is by string form, so an int category 3 equals a list value of 3 or "3". An unknown
     * ID gives an empty name.
     */
    String categoryName(int categoryID) {
        for (SpinnerTextValueData item : SDMPCPContainer.getCarePlanCategoryList()) {
            if (CommonFunctions.convertToString(categoryID).equals(CommonFunctions.convertToString(item.value)))
                return item.text;
        }
        return "";
    }

    void bindGoals() {
        // Each call makes a new listener and a new adapter, replacing the previous ones. The
        // listener passes the objective's GoalID on to onServiceObjectAdd.
        serviceObjectAddListener = new ServiceObjectAddDialog.iServiceObjectInterface() {
            @Override
            public void onServiceObjectSave(SDMPCPContainer.DataContractServiceObject theObject) {
                onServiceObjectAdd(theObject, theObject.GoalID);
            }
        };
        PCPGoalListAdapter.mServiceObjectAddListener = serviceObjectAddListener;
        // The events list passed here is always a new, empty one.
        lvGoals.setAdapter(new PCPGoalListAdapter(getLifecycleActivity(), goalsList, new ArrayList<SDMPCPContainer.DataContractEvents>(), this, theResident));
        // Re-run after each new adapter, so the helper works on the current rows.
        ListViewHelper.setListViewHeightBasedOnItems(lvGoals);
    }

    /**
     * Linear search that returns the first goal with that ID, or null.
     */
    SDMPCPContainer.DataContractGoals findGoal(int goalId) {
        for (SDMPCPContainer.DataContractGoals goal : goalsList)
            if (goal.GoalID == goalId) return goal;
        return null;
    }

    /**
     * mode 0 adds a goal, mode 1 renames the goal with goalId.
     */
    @Override
    public void onGoalAdd(final int mode, String goalName, final int goalId, int action, final String startDate, final String endDate) {
        final EditText edtGoal = new EditText(getContext());
        edtGoal.setText(CommonFunctions.convertToString(goalName));
        new AlertDialog.Builder(getLifecycleActivity()).setTitle("Goal").setView(edtGoal)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = edtGoal.getText().toString().trim();
                        // A blank name makes Save do nothing, and the dialog still closes.
                        if (name.length() == 0) return;
                        // In mode 1 an unknown goalId falls through to adding a new goal, so a
                        // non-empty name is never lost.
                        SDMPCPContainer.DataContractGoals goal = mode == 1 ? findGoal(goalId) : null;
                        if (goal == null) {
                            goal = new SDMPCPContainer.DataContractGoals();
                            goal.StartDate = startDate;
                            goal.EndDate = endDate;
                            // A new goal starts with an empty, non-null objective list.
                            goal.PCPServiceObjectList = new ArrayList<>();
                            goalsList.add(goal);
                        }
                        goal.GoalName = name;
                        bindGoals();
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    @Override
    public void onGoalDelete(int index, int goalId) {
        // Removal is by index, not by goalId. An out-of-range index changes nothing, but the list
        // is still rebuilt.
        if (index >= 0 && index < goalsList.size())
            goalsList.remove(index);
        bindGoals();
    }

    @Override
    public void onServiceObjectAdd(SDMPCPContainer.DataContractServiceObject objective, int serviceId) {
        // The goal is found from the objective's own GoalID, and the serviceId argument is not
        // used. An objective whose goal is missing is not kept.
        SDMPCPContainer.DataContractGoals goal = findGoal(objective.GoalID);
        if (goal != null) {
            if (goal.PCPServiceObjectList == null)
                goal.PCPServiceObjectList = new ArrayList<>();
            // contains uses the objective's equals, so adding the same objective twice keeps only
            // one copy.
            if (!goal.PCPServiceObjectList.contains(objective))
                goal.PCPServiceObjectList.add(objective);
        }
        bindGoals();
    }

    @Override
    public void onServiceObjectDelete(int deleteFlag, int serviceObjectiveId, int serviceId) {
        // serviceId is used as the goal's ID here.
        SDMPCPContainer.DataContractGoals goal = findGoal(serviceId);
        if (goal != null && goal.PCPServiceObjectList != null) {
            // Walks backward so that removing an item does not shift the next one past the loop.
            // Every objective with the matching ID is removed.
            for (int i = goal.PCPServiceObjectList.size() - 1; i >= 0; i--)
                if (goal.PCPServiceObjectList.get(i).ServiceObjectiveID == serviceObjectiveId)
                    goal.PCPServiceObjectList.remove(i);
        }
        bindGoals();
    }

    @Override
    public void onServiceNameDelete(int deleteFlag, int serviceId, int goalId, int serviceObjectId) {
        // These three callbacks only rebuild the list; they change no data in this fragment.
        bindGoals();
    }

    @Override
    public void onServiceListAdd(SDMPCPContainer.DataContractServices service, int goalId) {
        bindGoals();
    }

    @Override
    public void onRefreshGoals() {
        bindGoals();
    }
}
