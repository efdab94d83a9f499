/*
 * Lets the user pick referring agencies from a list in a dialog, with a select-all box, and
 * returns the list through a static listener. newInstance stores the agency list, the ID list and
 * the referring flag as arguments. onCreateDialog restores them, inflates the shared layout into
 * an AlertDialog that touches outside cannot close, and wires the buttons. OK hands the same item
 * objects, with their edited SelectedStatus flags, and the flag to _listener. Either button then
 * clears _listener and dismisses.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class DialogReferringAgency extends MobiDialog {
    public static final String TAG = "DialogReferringAgency";
    /**
     * Shared across all instances. It has to be set before OK is pressed, and each button resets
     * it to null so a later dialog starts without one.
     */
    public static Dialog_SelectedListListener _listener;
    public static boolean isSelectedAll = false;
    Button positiveButton,negativeButton;
    ListView lvData;
    CheckBox selectAll_checkbox;
    ArrayList<SDMTransitionPlan.DataContractReferringAgency> AgencyList;
    ArrayList<Integer> IDs;
    TrasitionPlanReferringAgencyAdapter adapter;
    boolean isReferring;

    public static DialogReferringAgency newInstance(ArrayList<SDMTransitionPlan.DataContractReferringAgency> memberList, ArrayList<Integer> IDs,boolean isReferring)
    {
        DialogReferringAgency frag = new DialogReferringAgency();
        Bundle bundle = new Bundle();
        bundle.putSerializable("memberList", memberList);
        bundle.putSerializable("ids", IDs);
        bundle.putSerializable("isReferring",isReferring);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        IDs = (ArrayList) getArguments().getSerializable("ids");
        AgencyList = (ArrayList)  getArguments().getSerializable("memberList");
        // newInstance always stores this key, so the serialized Boolean here has a value to unbox.
        isReferring = (Boolean)  getArguments().getSerializable("isReferring");

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        View dialogViewLayout = inflater.inflate(R.layout.dialog_recommanded_actions_layout, null);

        positiveButton = (Button)dialogViewLayout.findViewById(R.id.btnPositive);
        negativeButton=(Button)dialogViewLayout.findViewById(R.id.btnNegative);
        lvData=(ListView) dialogViewLayout.findViewById(R.id.lvData);
        selectAll_checkbox=(CheckBox)dialogViewLayout.findViewById(R.id.selectall_checkbox);

        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getLifecycleActivity());
        dialog_builder.setCancelable(false);
        dialog_builder
                .setView(dialogViewLayout)
                .setCancelable(false);
        final AlertDialog alertDialog = dialog_builder.create();
        alertDialog.setCanceledOnTouchOutside(false);



        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is delivered without an adapter. The receiver gets every agency and must
                // filter by SelectedStatus itself.
                if (_listener != null && adapter != null) {
                    _listener.onListSelected(AgencyList,isReferring);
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
                boolean check=selectAll_checkbox.isChecked();
                // Copies the checkbox state into every agency's SelectedStatus, then replaces the
                // adapter so the rows show the new state. A null or empty list is left alone.
                if(AgencyList!=null && AgencyList.size()>0){
                    for(SDMTransitionPlan.DataContractReferringAgency item:AgencyList){
                        item.SelectedStatus =check;
                        IDs=new ArrayList<Integer>();
                    }
                    adapter=new TrasitionPlanReferringAgencyAdapter(getContext(),AgencyList,IDs);
                    lvData.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The initial adapter is built from the restored list and IDs so the rows appear before
        // any interaction.
        adapter=new TrasitionPlanReferringAgencyAdapter(getContext(),AgencyList,IDs);
        lvData.setAdapter(adapter);

        return alertDialog;
    }

    // Interface
    public interface Dialog_SelectedListListener {
        public void onListSelected(ArrayList<SDMTransitionPlan.DataContractReferringAgency> agency,boolean isReferring);
    }
}
