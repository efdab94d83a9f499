/*
 * A non-cancelable dialog for choosing who receives a handbook, using three lists passed as
 * arguments: users, branches and group users. The radio group decides which list is shown. The
 * select-all checkbox sets isSelected on every item of that list, and row checks update the
 * checkbox through checkBoxListener. The positive button sends the adapter's updated list and the
 * isBranch flag to the static _listener. Selection lives on the DataUserList items themselves, so
 * the adapter, the select-all logic and bindCheckStatus all see the same state.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class HandBookAssignDialog extends MobiDialog {
    public static final String TAG = HandBookAssignDialog.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and must be set before the positive button is
     * pressed, or the click does nothing.
     */
    public static Dialog_SelectUsersListener _listener;
    RadioGroup usertypeselection_radiogroup;
    RadioButton usertypeselection_alluser_radiobutton;
    RadioButton usertypeselection_nextshiftuser_radiobutton;
    RadioButton usertypeselection_groupuser_radiobutton;
    RadioButton spinBranch;
    CheckBox selectAll_checkbox;
    ListView lvData;
    int _GivenBranchID;
    private String mSelectedStaffIDs = "";
    private String mfunctionIDTag = "";
    public boolean canCancel = false;
    public String content = "";
    HandBookAssingDialogAdapter mUserAdapter;
    Button positiveButton = null;
    Button negativeButton = null;
    ArrayList<SDMEmployeeHandbook.DataUserList> userList;
    ArrayList<SDMEmployeeHandbook.DataUserList> branchList;
    ArrayList<SDMEmployeeHandbook.DataUserList> groupUserList;
    /**
     * Points to one of the three argument lists, not to a copy.
     */
    ArrayList<SDMEmployeeHandbook.DataUserList> userAndbranchList;
    /**
     * True only when the branch option was the last one bound.
     */
    boolean isBranch = false;
    public static HandBookAssignDialog newInstance(ArrayList<SDMEmployeeHandbook.DataUserList> userList, ArrayList<SDMEmployeeHandbook.DataUserList> branchList, ArrayList<SDMEmployeeHandbook.DataUserList> groupUserList) {
        HandBookAssignDialog dialog = new HandBookAssignDialog();

        Bundle args = new Bundle();
        args.putSerializable("userList", userList);
        args.putSerializable("branchList", branchList);
        args.putSerializable("groupUserList", groupUserList);
        dialog.setArguments(args);

        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Unchecked casts back from the argument bundle; the keys must match newInstance.
        userList = (ArrayList<SDMEmployeeHandbook.DataUserList>) getArguments().getSerializable("userList");
        branchList = (ArrayList<SDMEmployeeHandbook.DataUserList>) getArguments().getSerializable("branchList");
        groupUserList = (ArrayList<SDMEmployeeHandbook.DataUserList>) getArguments().getSerializable("groupUserList");

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_handbook_assign, null);

        positiveButton = (Button) view.findViewById(R.id.btnPositive);
        negativeButton = (Button) view.findViewById(R.id.btnNegative);

        // progressbarcontrol is a field inherited from MobiDialog.
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);
        lvData = view.findViewById(R.id.lvData);

        usertypeselection_radiogroup = view.findViewById(R.id.usertypeselection_radiogroup);
        usertypeselection_alluser_radiobutton = view.findViewById(R.id.usertypeselection_alluser_radiobutton);
        usertypeselection_nextshiftuser_radiobutton = view.findViewById(R.id.usertypeselection_nextshiftuser_radiobutton);
        usertypeselection_groupuser_radiobutton = view.findViewById(R.id.usertypeselection_groupuser_radiobutton);
        spinBranch = view.findViewById(R.id.spinBranch);
        selectAll_checkbox = view.findViewById(R.id.selectall_checkbox);

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        // Combined with setCanceledOnTouchOutside below, only the two buttons can close the
        // dialog.
        builder.setCancelable(false);
        builder.setView(view)
                .setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);// prevent dialog box from getting dismissed on outside touch

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a listener and a bound adapter. An empty selection shows a toast and
                // keeps the dialog open.
                if (_listener != null && mUserAdapter != null) {
                    ArrayList<SDMEmployeeHandbook.DataUserList> selectedList = mUserAdapter.getUpdatedDataSource();

                    if (selectedList.size() > 0) {
                        _listener.onUsersSelected(isBranch, selectedList);
                        alertDialog.dismiss();
                    } else
                        AppUtils.showShortToast(getLifecycleActivity(), getString(R.string.label_select_users));
                }
            }
        });

        // Each change rebuilds the adapter from the newly chosen list.
        usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                handleUserTypeChanged();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // A click listener, not a checked-change listener, so the setChecked calls in
        // bindCheckStatus and onCheck never start a bulk toggle.
        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = selectAll_checkbox.isChecked();
                if (userAndbranchList != null && userAndbranchList.size() > 0) {
                    for (SDMEmployeeHandbook.DataUserList user : userAndbranchList) {
                        user.isSelected = isChecked;
                    }
                    mUserAdapter.notifyDataSetChanged();
                }
            }
        });

        bindUsers();

        return alertDialog;
    }

    private void handleUserTypeChanged() {
        bindUsers();
    }

    /**
     * Picks the list from whichever option is checked. When the next-shift option is checked,
     * neither userAndbranchList nor isBranch changes, so the previous list stays bound.
     */
    void bindUsers() {
        if (usertypeselection_alluser_radiobutton.isChecked()) {
            userAndbranchList = userList;
            isBranch = false;
        } else if (usertypeselection_nextshiftuser_radiobutton.isChecked()) ;
        else if (usertypeselection_groupuser_radiobutton.isChecked()) {
            isBranch = false;
            userAndbranchList = groupUserList;
        } else if(spinBranch.isChecked()){
            isBranch = true;
            userAndbranchList = branchList;
        }
        // A null list, or no option checked on the first bind, becomes an empty list so the
        // adapter and the loops always get a list.
        if (userAndbranchList == null)
            userAndbranchList = new ArrayList<>();
        // A fresh adapter is built each time and gets the same checkBoxListener and the current
        // isBranch flag.
        mUserAdapter = new HandBookAssingDialogAdapter(getLifecycleActivity(), userAndbranchList, checkBoxListener, isBranch);
        lvData.setAdapter(mUserAdapter);
        bindSelectAllCheckBox();
    }

    /**
     * Hides select-all when the shown list is empty.
     */
    void bindSelectAllCheckBox() {
        if (userAndbranchList != null && userAndbranchList.size() > 0) {
            selectAll_checkbox.setVisibility(View.VISIBLE);
            bindCheckStatus();
        } else
            selectAll_checkbox.setVisibility(View.GONE);
    }

    /**
     * For example, 3 items with 2 selected leaves select-all unchecked. The empty case never
     * reaches here because bindSelectAllCheckBox guards it.
     */
    void bindCheckStatus() {
        boolean isAllChecked = true;
        for (SDMEmployeeHandbook.DataUserList obj : userAndbranchList) {
            if (!obj.isSelected)
                isAllChecked = false;
        }
        selectAll_checkbox.setChecked(isAllChecked);
    }

    /**
     * Receives a row's new check state. An uncheck clears select-all at once; a check rescans the
     * list, because select-all should only turn on when every item is selected.
     */
    public HandBookAssingDialogAdapter.CheckBoxListener checkBoxListener = new HandBookAssingDialogAdapter.CheckBoxListener() {
        @Override
        public void onCheck(boolean checked) {
            if (checked) {
                boolean isAllChecked = true;
                for (SDMEmployeeHandbook.DataUserList obj : userAndbranchList) {
                    if (obj.isSelected == false)
                        isAllChecked = false;
                }
                selectAll_checkbox.setChecked(isAllChecked);
            } else
                selectAll_checkbox.setChecked(false);
        }
    };


    public interface Dialog_SelectUsersListener {
        void onUsersSelected(boolean isBranch, ArrayList<SDMEmployeeHandbook.DataUserList> selectedList);
    }


    /**
     * Finds a fragment by id in the activity's support fragment manager and casts it. Any
     * exception, including a failed cast, is swallowed and returns null.
     */
    public HandBookAssignDialog.Dialog_SelectUsersListener GetListener(String id) {
        HandBookAssignDialog.Dialog_SelectUsersListener m = null;
        try {
            Fragment frg = AppUtils.getFragmentFromList(getLifecycleActivity().getSupportFragmentManager(), id);
            if (frg != null)
                m = (HandBookAssignDialog.Dialog_SelectUsersListener) frg;
        } catch (Exception ex) {
        }
        return m;
    }


}
