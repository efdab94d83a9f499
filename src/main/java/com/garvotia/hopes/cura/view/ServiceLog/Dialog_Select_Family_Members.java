/*
 * Lets the user tick family members in a modal list and passes the resulting list back to a static
 * listener. newInstance serializes the members, an ID list and an isFamily flag into the
 * arguments, which onCreateDialog casts back before inflating the shared list layout. A
 * FamilyListAdapter binds the members to the list view. Select-all sets every member's
 * SelectedStatus to the checkbox state and rebinds a fresh adapter. Confirming calls
 * onFamilySelected with the same list and flag, then dismisses.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class Dialog_Select_Family_Members extends MobiDialog {
    public static boolean isSelectedAll = false;
    ListView lvData;
    Button positiveButton, negativeButton;
    CheckBox selectAll_checkbox;
    ArrayList<Integer> IDs;
    ArrayList<SDMServiceLog.DataContractMembers> familyList;
    FamilyListAdapter adapter;
    public static final String TAG = Dialog_Select_Family_Members.class.getSimpleName();
    /**
     * Shared across instances; it must be set before the user confirms, or the result is dropped
     * when the dialog closes.
     */
    public static Dialog_SelectedFamilyListListener _listener;
    boolean isFamily=false;

    public static Dialog_Select_Family_Members newInstance(@Nullable ArrayList<SDMServiceLog.DataContractMembers> memberList, ArrayList<Integer> ids,boolean isFamily) {
        Dialog_Select_Family_Members fragmentFirst = new Dialog_Select_Family_Members();
        Bundle args = new Bundle();
        args.putSerializable("memberList", memberList);
        args.putSerializable("ids", ids);
        // Written boxed and unboxed again in onCreateDialog, so this key must be present.
        args.putSerializable("isFamily",isFamily);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Depends on the argument bundle that newInstance writes; the unchecked casts assume those
        // exact types under these keys.
        IDs = (ArrayList<Integer>) getArguments().getSerializable("ids");
        familyList = (ArrayList<SDMServiceLog.DataContractMembers>) getArguments().getSerializable("memberList");
        isFamily = (boolean) getArguments().getSerializable("isFamily");
        // get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_recommanded_actions_layout, null);

        positiveButton = (Button) dialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) dialogView.findViewById(R.id.btnNegative);
        lvData = (ListView) dialogView.findViewById(R.id.lvData);
        selectAll_checkbox= (CheckBox) dialogView.findViewById(R.id.selectall_checkbox);
        AlertDialog.Builder alertBuilderConnete = new AlertDialog.Builder(getLifecycleActivity());
        alertBuilderConnete.setCancelable(false);
        alertBuilderConnete.setView(dialogView).setCancelable(false);



        final AlertDialog diadlog = alertBuilderConnete.create();
        // Outside taps do not dismiss; only the buttons close the dialog.
        diadlog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands over familyList itself, so the receiver reads each member's SelectedStatus
                // rather than a separate selection.
                if (_listener != null && adapter != null) {
                    _listener.onFamilySelected(familyList,isFamily);

                }
                diadlog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                diadlog.dismiss();
            }
        });


        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = selectAll_checkbox.isChecked();

                // A null or empty list makes select-all a no-op.
                if (familyList!=null && familyList.size()>0){
                    for (SDMServiceLog.DataContractMembers e:familyList ) {
                        e.SelectedStatus =checked;
                        // Runs once per member but leaves just one new empty list; with four
                        // members ticked, all four become selected and the rebuilt adapter starts
                        // from no IDs.
                        IDs=new ArrayList<>();
                    }
                    adapter=new FamilyListAdapter(getContext(),
                            familyList, IDs);
                    lvData.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Binds the members with the argument IDs; select-all replaces this adapter.
        adapter=new FamilyListAdapter(getContext(),
                familyList, IDs);
        lvData.setAdapter(adapter);

        return diadlog;
    }



    public interface  Dialog_SelectedFamilyListListener {
        void onFamilySelected(ArrayList<SDMServiceLog.DataContractMembers> familyList, boolean isFamily);
    }

}
