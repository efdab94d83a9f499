/*
 * Shows a dialog listing the staff records passed in its arguments, where a select-all box sets
 * each record's clientSelectedStatus flag and redraws the list. The positive button hands the
 * whole list, with its flags, to the shared static listener. Either button then clears that
 * listener and dismisses. The dialog is built in code, and its buttons come from the inflated
 * layout, not from the builder. The user-type radio buttons and the free-text field are looked up,
 * but beyond showing the list area and hiding the others area nothing else acts on them.
 */
package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMChoking;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class Dialog_Choking_selectedUsers extends MobiDialog{
    public static final String TAG = Dialog_Choking_selectedUsers.class.getSimpleName();
    /**
     * This listener is static, so one is shared by every instance. It is cleared when either
     * button closes the dialog. It must be assigned before the positive button is pressed, or the
     * selection is dropped.
     */
    public static Dialog_SelectUsersListener _listener;
    String selectedType;
    LinearLayout othersLayout, usersLayout;
    EditText edtOthers;
    CheckBox selectAll_checkbox;
    ListView lvData;
    RadioGroup usertypeselection_radiogroup;
    RadioButton staffs, externalResources, others;
    public static ArrayList<SDMChoking.DataContractStaffList> filteredUserModelList;
    ChokingSelectedUsersAdapter mUserAdapter;
    PatientProfile theResident;
    ArrayList<SDMChoking.DataContractStaffList> staffLists;

    private String mSelectedStaffIDs = "";
    private String mfunctionIDTag = "";

    int _GivenBranchID;
    public boolean canCancel = false;

    public String content = "";

    Button positiveButton = null;
    Button negativeButton = null;

    /**
     * Only the staff list and the resident go into the arguments. The other keys read in
     * onCreateDialog stay absent unless the caller adds them, so they come back as null strings
     * and a branch ID of 0.
     */
    public static Dialog_Choking_selectedUsers newInstance(ArrayList<SDMChoking.DataContractStaffList> staffList, PatientProfile theResident) {

        Dialog_Choking_selectedUsers f = new Dialog_Choking_selectedUsers();
        Bundle args = new Bundle();
        args.putSerializable("staffList",staffList);
        args.putSerializable("Resident",theResident);
        f.setArguments(args);
        return f;
    }


    public interface Dialog_SelectUsersListener {
        void onUsersSelected(ArrayList<SDMChoking.DataContractStaffList> userList);

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getString returns null for an absent key, so these assignments replace the empty-string
        // defaults with null.
        mSelectedStaffIDs = getArguments().getString("SelectedStaffIDs");
        mfunctionIDTag = getArguments().getString("FunctionIDTag");
        _GivenBranchID = getArguments().getInt("BranchID");
        theResident = (PatientProfile) getArguments().getSerializable("Resident");

        // Both the adapter and the positive button use this one list reference. Flags toggled in
        // the rows or by select-all are therefore what the listener receives.
        staffLists = (ArrayList<SDMChoking.DataContractStaffList>) getArguments().getSerializable("staffList");

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getLifecycleActivity();
        View selectUserLayout = inflater.inflate(R.layout.dialog_selectusers_choking, null);


        positiveButton = (Button) selectUserLayout.findViewById(R.id.btnPositive);
        negativeButton = (Button) selectUserLayout.findViewById(R.id.btnNegative);
        progressbarcontrol = (ProgressBar) selectUserLayout.findViewById(R.id.progressbarcontrol);
        lvData = (ListView) selectUserLayout.findViewById(R.id.lvData);
        usertypeselection_radiogroup = (RadioGroup) selectUserLayout.findViewById(R.id.usertypeselection_radiogroup);
        staffs = (RadioButton) selectUserLayout.findViewById(R.id.staffs);
        externalResources = (RadioButton) selectUserLayout.findViewById(R.id.externalResources);
        others = (RadioButton) selectUserLayout.findViewById(R.id.others);
        selectAll_checkbox = (CheckBox) selectUserLayout.findViewById(R.id.selectall_checkbox);
        usersLayout = (LinearLayout) selectUserLayout.findViewById(R.id.usersLayout);
        othersLayout = (LinearLayout) selectUserLayout.findViewById(com.garvotia.hopes.cura.staging.R.id.othersLayout);
        edtOthers = (EditText) selectUserLayout.findViewById(R.id.edtOthers);

        // The dialog opens with the user list showing and the free-text area hidden.
        usersLayout.setVisibility(View.VISIBLE);
        othersLayout.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        // Together with setCanceledOnTouchOutside(false), this stops back presses and taps outside
        // from closing the AlertDialog, so only the two layout buttons close it.
        builder.setCancelable(false);
        builder.setView(selectUserLayout).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);


        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mUserAdapter is assigned before this dialog is returned, so in practice the
                // listener is the deciding check. Every entry is passed, not just the checked
                // ones. With three staff and one ticked, the listener gets all three and exactly
                // one has clientSelectedStatus true, so it must filter on that flag.
                if (_listener != null && mUserAdapter!=null) {
                    _listener.onUsersSelected(staffLists);
                }
                _listener = null;
                alertDialog.dismiss();
            }

        });
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                _listener = null;
                alertDialog.dismiss();
            }
        });


        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checkedstatus = selectAll_checkbox.isChecked();
                // A null or empty list skips the loop and the adapter refresh, so ticking
                // select-all then has no effect.
                if (staffLists != null && staffLists.size() > 0) {
                    for (SDMChoking.DataContractStaffList userModel : staffLists) {
                        userModel.clientSelectedStatus = checkedstatus;

                    }
                    // Without this, the rows on screen would keep their old check state even
                    // though the flags have changed.
                    mUserAdapter.notifyDataSetChanged();
                }
            }
        });

        mUserAdapter = new ChokingSelectedUsersAdapter(getContext(),staffLists);
        lvData.setAdapter(mUserAdapter);


        return alertDialog;
    }

}
