/*
 * Builds a scrolling transition plan form in code: an optional Draft label, the text of the opened
 * record, and three buttons that each open a selection dialog with a summary line beneath.
 * Area-of-service choices live in this fragment's list. Referring and potential receiving agency
 * choices live in static lists on TransitionPlanListFragment, so they are shared with that
 * fragment. Each dialog reports back through the listener interfaces implemented here, which store
 * the returned list and redraw all three summaries through showSelected. The fragment has to be
 * made through newInstance, so that its fields are set before onCreateView.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.view.assessment.RecordText;

import java.util.ArrayList;

/**
 * A transition plan: the record opened from the list, the first draft, or a blank one for Add,
 * with its areas of service and its referring and potential receiving agencies chosen through
 * DialogAreaOfServices and DialogReferringAgency.
 */
public class TransitionPlanEntryFragment extends MobiFragment implements DialogAreaOfServices.Dialog_SelectedCaseMangementListListener,
        DialogReferringAgency.Dialog_SelectedListListener {
    public static final String TAG = "TransitionPlanEntryFragment";
    /**
     * Set by the list before this fragment is made: true when the record shown is a draft.
     */
    public static boolean draft = false;

    PatientProfile theResident;
    /**
     * When isNew is true the record text is hidden even if a record is passed.
     */
    boolean isNew;
    SDMTransitionPlan.DataContractTransitionRecords record;
    SDMTransitionPlan.DataContractPresavedData presavedData;
    ArrayList<SDMTransitionPlan.DataContractMembers> familyList, staffList, contactPersonList;
    ArrayList<SDMTransitionPlan.DataContractAreaOfServices> areaOfServicesList;
    ArrayList<SDMTransitionPlan.DataContractReferrerList> agencyReferredList;
    String managerIDs;

    /**
     * These are the summary lines under each selector button. showSelected writes to them, so it
     * can only run after onCreateView has built them.
     */
    TextView txtAreaOfServices, txtReferringAgency, txtPotentialAgency;

    /**
     * Stores every argument directly in the fields of a new fragment rather than in its arguments
     * Bundle.
     */
    public TransitionPlanEntryFragment newInstance(PatientProfile theResident, boolean isNew, SDMTransitionPlan.DataContractTransitionRecords record,
                                                   SDMTransitionPlan.DataContractPresavedData presavedData,
                                                   ArrayList<SDMTransitionPlan.DataContractMembers> familyList, ArrayList<SDMTransitionPlan.DataContractMembers> staffList,
                                                   ArrayList<SDMTransitionPlan.DataContractAreaOfServices> areaOfServicesList,
                                                   ArrayList<SDMTransitionPlan.DataContractReferrerList> agencyReferredList,
                                                   ArrayList<SDMTransitionPlan.DataContractMembers> contactPersonList, String managerIDs) {
        TransitionPlanEntryFragment ret = new TransitionPlanEntryFragment();
        ret.theResident = theResident;
        ret.isNew = isNew;
        ret.record = record;
        ret.presavedData = presavedData;
        ret.familyList = familyList;
        ret.staffList = staffList;
        ret.areaOfServicesList = areaOfServicesList;
        ret.agencyReferredList = agencyReferredList;
        ret.contactPersonList = contactPersonList;
        ret.managerIDs = managerIDs;
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root);
        // draft is read at view creation, so it has to be set before the view is built.
        if (draft) {
            TextView txtDraft = new TextView(getContext());
            txtDraft.setText("Draft");
            root.addView(txtDraft);
        }
        // The record's text comes from RecordText.describe and is shown only for an existing
        // record.
        if (!isNew && record != null) {
            TextView txtRecord = new TextView(getContext());
            txtRecord.setText(RecordText.describe(record));
            root.addView(txtRecord);
        }
        txtAreaOfServices = addSelector(root, "Area Of Services", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is a static field on the dialog, so it is set to this fragment
                // right before each show, which sends the result back here.
                DialogAreaOfServices._listener = TransitionPlanEntryFragment.this;
                // The empty ID list adds no ticks, so the dialog starts from the flags already on
                // areaOfServicesList.
                DialogAreaOfServices.newInstance(areaOfServicesList, new ArrayList<Integer>(), true).show(getChildFragmentManager(), DialogAreaOfServices.TAG);
            }
        });
        txtReferringAgency = addSelector(root, "Referring Agency", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogReferringAgency._listener = TransitionPlanEntryFragment.this;
                // The same dialog serves both agency lists; the third argument is true here and
                // false for the potential receiving agencies.
                DialogReferringAgency.newInstance(TransitionPlanListFragment.ReferringAgencyList, new ArrayList<Integer>(), true).show(getChildFragmentManager(), DialogReferringAgency.TAG);
            }
        });
        txtPotentialAgency = addSelector(root, "Potential Receiving Agency", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogReferringAgency._listener = TransitionPlanEntryFragment.this;
                DialogReferringAgency.newInstance(TransitionPlanListFragment.PotentialReceivingAgencyList, new ArrayList<Integer>(), false).show(getChildFragmentManager(), DialogReferringAgency.TAG);
            }
        });
        showSelected();
        return scroll;
    }

    /**
     * Adds a labelled button, then an empty text line under it, to root, and returns the text line
     * so its summary can be written later.
     */
    TextView addSelector(LinearLayout root, String label, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        root.addView(button);
        TextView summary = new TextView(getContext());
        root.addView(summary);
        return summary;
    }

    void showSelected() {
        // Each summary joins the names of the ticked items with ", ". For areas A, B and C with A
        // and C ticked, the line reads "A, C". With nothing ticked, or with a null list, the line
        // is empty.
        StringBuilder services = new StringBuilder(), referring = new StringBuilder(), potential = new StringBuilder();
        if (areaOfServicesList != null)
            for (SDMTransitionPlan.DataContractAreaOfServices s : areaOfServicesList) if (s.SelectedStatus) append(services, s.ServiceName);
        if (TransitionPlanListFragment.ReferringAgencyList != null)
            for (SDMTransitionPlan.DataContractReferringAgency a : TransitionPlanListFragment.ReferringAgencyList) if (a.SelectedStatus) append(referring, a.AgencyName);
        if (TransitionPlanListFragment.PotentialReceivingAgencyList != null)
            for (SDMTransitionPlan.DataContractReferringAgency a : TransitionPlanListFragment.PotentialReceivingAgencyList) if (a.SelectedStatus) append(potential, a.AgencyName);
        // Called from onCreateView and after each dialog result, so the lines follow the current
        // flags.
        txtAreaOfServices.setText(services);
        txtReferringAgency.setText(referring);
        txtPotentialAgency.setText(potential);
    }

    /**
     * The separator goes before every name except the first, so no trailing comma appears. Each
     * name passes through convertToString first.
     */
    static void append(StringBuilder sb, String name) {
        if (sb.length() > 0) sb.append(", ");
        sb.append(CommonFunctions.convertToString(name));
    }

    @Override
    public void onCaseManagementSelected(ArrayList<SDMTransitionPlan.DataContractAreaOfServices> areaOfServices, boolean isCaseManagement) {
        // The dialog's list replaces the field, so the next time the dialog opens it starts from
        // the returned flags.
        areaOfServicesList = areaOfServices;
        showSelected();
    }

    @Override
    public void onListSelected(ArrayList<SDMTransitionPlan.DataContractReferringAgency> agency, boolean isReferring) {
        // Writes to the static lists on TransitionPlanListFragment, so the list fragment and any
        // later entry screen see the same choice.
        if (isReferring) TransitionPlanListFragment.ReferringAgencyList = agency;
        else TransitionPlanListFragment.PotentialReceivingAgencyList = agency;
        showSelected();
    }
}
