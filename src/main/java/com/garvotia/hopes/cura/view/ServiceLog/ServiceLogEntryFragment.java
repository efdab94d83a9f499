/*
 * Builds the service log entry screen in code. A scroll view holds, for an existing record, its
 * description, then six selector buttons each with a summary line below. Each button first
 * registers this fragment as the static listener of one of three selection dialogs, then opens it
 * on a list. The dialog's callback returns a list that replaces one of three pairs, chosen by its
 * boolean: family or staff, case management or counselling, and referring or potential agency.
 * showSelected then redraws all six summaries from the items' SelectedStatus flags.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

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
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.view.assessment.RecordText;

import java.util.ArrayList;

/**
 * A service log entry: the record opened from the list (or a blank one for Add) and the people
 * and agencies it involves, each chosen from the lookup lists through the selection dialogs of
 * this package.
 */
public class ServiceLogEntryFragment extends MobiFragment implements Dialog_Select_Family_Members.Dialog_SelectedFamilyListListener,
        Dialog_Select_CaseManagement_OR_Counselling.Dialog_SelectedCaseMangementListListener, DialogServiceLogReferringAgency.Dialog_SelectedListListener {
    public static final String TAG = "ServiceLogEntryFragment";

    PatientProfile theResident;
    /**
     * When false and data is present, the record's description is shown above the selectors.
     */
    boolean isNew;
    /**
     * Selection lives in each item's SelectedStatus, so these lists hold both the choices and the
     * current picks.
     */
    ArrayList<SDMServiceLog.DataContractMembers> FamilyList, StaffList;
    ArrayList<SDMServiceLog.DataContractCaseManagement> CaseManagementList, CounsellingList;
    SDMServiceLog.DataContractServiceLogDetails data;
    ArrayList<SDMServiceLog.DataContractReferringAgency> ReferringAgencyList, PotentialReceivingAgencyList;
    ArrayList<SDMServiceLog.DataContractCategoryList> CategoryList;

    TextView txtFamily, txtStaff, txtCaseManagement, txtCounselling, txtReferringAgency, txtPotentialAgency;

    /**
     * Stores each value in a field of the new instance. The lists are kept by reference, not
     * copied.
     */
    public ServiceLogEntryFragment newInstance(PatientProfile theResident, boolean isNew, ArrayList<SDMServiceLog.DataContractMembers> FamilyList,
                                               ArrayList<SDMServiceLog.DataContractMembers> StaffList, ArrayList<SDMServiceLog.DataContractCaseManagement> CaseManagementList,
                                               ArrayList<SDMServiceLog.DataContractCaseManagement> CounsellingList, SDMServiceLog.DataContractServiceLogDetails data,
                                               ArrayList<SDMServiceLog.DataContractReferringAgency> ReferringAgencyList,
                                               ArrayList<SDMServiceLog.DataContractReferringAgency> PotentialReceivingAgencyList,
                                               ArrayList<SDMServiceLog.DataContractCategoryList> CategoryList) {
        ServiceLogEntryFragment ret = new ServiceLogEntryFragment();
        ret.theResident = theResident;
        ret.isNew = isNew;
        ret.FamilyList = FamilyList;
        ret.StaffList = StaffList;
        ret.CaseManagementList = CaseManagementList;
        ret.CounsellingList = CounsellingList;
        ret.data = data;
        ret.ReferringAgencyList = ReferringAgencyList;
        ret.PotentialReceivingAgencyList = PotentialReceivingAgencyList;
        ret.CategoryList = CategoryList;
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root);
        // A new entry, or one without a record, starts directly with the selectors.
        if (!isNew && data != null) {
            TextView txtRecord = new TextView(getContext());
            txtRecord.setText(RecordText.describe(data));
            root.addView(txtRecord);
        }
        txtFamily = addSelector(root, "Family Members", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports back through a static listener, so it is set to this fragment
                // before every show.
                Dialog_Select_Family_Members._listener = ServiceLogEntryFragment.this;
                // The third argument is true here and false for staff, matching the isFamily
                // branch in onFamilySelected.
                Dialog_Select_Family_Members.newInstance(FamilyList, new ArrayList<Integer>(), true).show(getChildFragmentManager(), Dialog_Select_Family_Members.TAG);
            }
        });
        txtStaff = addSelector(root, "Staff", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Select_Family_Members._listener = ServiceLogEntryFragment.this;
                Dialog_Select_Family_Members.newInstance(StaffList, new ArrayList<Integer>(), false).show(getChildFragmentManager(), Dialog_Select_Family_Members.TAG);
            }
        });
        txtCaseManagement = addSelector(root, "Case Management", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Select_CaseManagement_OR_Counselling._listener = ServiceLogEntryFragment.this;
                // true marks case management and false counselling, matching the branch in
                // onCaseManagementSelected.
                Dialog_Select_CaseManagement_OR_Counselling.newInstance(CaseManagementList, new ArrayList<Integer>(), true).show(getChildFragmentManager(), Dialog_Select_CaseManagement_OR_Counselling.TAG);
            }
        });
        txtCounselling = addSelector(root, "Counselling", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Select_CaseManagement_OR_Counselling._listener = ServiceLogEntryFragment.this;
                Dialog_Select_CaseManagement_OR_Counselling.newInstance(CounsellingList, new ArrayList<Integer>(), false).show(getChildFragmentManager(), Dialog_Select_CaseManagement_OR_Counselling.TAG);
            }
        });
        txtReferringAgency = addSelector(root, "Referring Agency", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogServiceLogReferringAgency._listener = ServiceLogEntryFragment.this;
                // true marks the referring agency and false the potential receiving agency,
                // matching the branch in onListSelected.
                DialogServiceLogReferringAgency.newInstance(ReferringAgencyList, new ArrayList<Integer>(), true).show(getChildFragmentManager(), DialogServiceLogReferringAgency.TAG);
            }
        });
        txtPotentialAgency = addSelector(root, "Potential Receiving Agency", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogServiceLogReferringAgency._listener = ServiceLogEntryFragment.this;
                DialogServiceLogReferringAgency.newInstance(PotentialReceivingAgencyList, new ArrayList<Integer>(), false).show(getChildFragmentManager(), DialogServiceLogReferringAgency.TAG);
            }
        });
        // Fills the summaries from flags already set on the incoming lists.
        showSelected();
        return scroll;
    }

    /**
     * Adds a labelled button with an empty summary line under it, and returns the summary so
     * showSelected can fill it.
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

    /**
     * Rebuilds all six summaries from scratch on each call, and a null list leaves its summary
     * empty. For example, family items A (ticked), B and C (ticked) give "A, C".
     */
    void showSelected() {
        StringBuilder family = new StringBuilder(), staff = new StringBuilder(), caseManagement = new StringBuilder(),
                counselling = new StringBuilder(), referring = new StringBuilder(), potential = new StringBuilder();
        if (FamilyList != null) for (SDMServiceLog.DataContractMembers m : FamilyList) if (m.SelectedStatus) append(family, m.MemberName);
        if (StaffList != null) for (SDMServiceLog.DataContractMembers m : StaffList) if (m.SelectedStatus) append(staff, m.MemberName);
        if (CaseManagementList != null) for (SDMServiceLog.DataContractCaseManagement c : CaseManagementList) if (c.SelectedStatus) append(caseManagement, c.Name);
        if (CounsellingList != null) for (SDMServiceLog.DataContractCaseManagement c : CounsellingList) if (c.SelectedStatus) append(counselling, c.Name);
        if (ReferringAgencyList != null) for (SDMServiceLog.DataContractReferringAgency a : ReferringAgencyList) if (a.SelectedStatus) append(referring, a.AgencyName);
        if (PotentialReceivingAgencyList != null) for (SDMServiceLog.DataContractReferringAgency a : PotentialReceivingAgencyList) if (a.SelectedStatus) append(potential, a.AgencyName);
        txtFamily.setText(family);
        txtStaff.setText(staff);
        txtCaseManagement.setText(caseManagement);
        txtCounselling.setText(counselling);
        txtReferringAgency.setText(referring);
        txtPotentialAgency.setText(potential);
    }

    /**
     * Adds the comma separator only once something is already there. For example, appending "B" to
     * "A" gives "A, B", and the first name goes in without a separator.
     */
    static void append(StringBuilder sb, String name) {
        if (sb.length() > 0) sb.append(", ");
        sb.append(CommonFunctions.convertToString(name));
    }

    @Override
    public void onFamilySelected(ArrayList<SDMServiceLog.DataContractMembers> familyList, boolean isFamily) {
        // The returned list replaces the field wholesale, and the other list of the pair is left
        // untouched.
        if (isFamily) FamilyList = familyList;
        else StaffList = familyList;
        showSelected();
    }

    @Override
    public void onCaseManagementSelected(ArrayList<SDMServiceLog.DataContractCaseManagement> memberList, boolean isBtnCaseManagementClicked) {
        // true replaces the case management list and false the counselling list before the redraw.
        if (isBtnCaseManagementClicked) CaseManagementList = memberList;
        else CounsellingList = memberList;
        showSelected();
    }

    @Override
    public void onListSelected(ArrayList<SDMServiceLog.DataContractReferringAgency> memberList, boolean isBtnReffering) {
        // true replaces the referring agency list and false the potential receiving agency list
        // before the redraw.
        if (isBtnReffering) ReferringAgencyList = memberList;
        else PotentialReceivingAgencyList = memberList;
        showSelected();
    }
}
