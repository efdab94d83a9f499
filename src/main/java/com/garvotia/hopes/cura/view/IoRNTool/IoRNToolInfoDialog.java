/*
 * Shows a dialog that marks one of eight group radio buttons, A to H. The group letter travels
 * from newInstance through the fragment arguments, is read back in onCreate, and is applied by
 * bindView after initView inflates the layout, so a recreated dialog restores the same mark from
 * its saved arguments. The close button dismisses it, and cancelling it hides the soft keyboard.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;


public class IoRNToolInfoDialog extends DialogFragment {
    public static final String TAG = IoRNToolInfoDialog.class.getSimpleName();

    /**
     * Group letter read from the arguments in onCreate. bindView switches on it, so it must not be
     * null: a switch on a null String throws NullPointerException.
     */
    String group;

    /**
     * group is the group letter from "A" to "H". Any other value, including "", leaves every
     * group button unchecked.
     */
    public static IoRNToolInfoDialog newInstance(String group) {
        IoRNToolInfoDialog f = new IoRNToolInfoDialog();
        Bundle args = new Bundle();
        args.putString("EXTRA_ARGUMENT1", group);
        f.setArguments(args);

        return f;
    }

    public IoRNToolInfoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the dialog was built through newInstance, which
        // sets the bundle.
        group = getArguments().getString("EXTRA_ARGUMENT1");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return initView(inflater);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window is sized on each resume to full width and content height, centred. The root
        // was inflated with no parent, so its own layout params would not size it.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Hides the soft keyboard using this dialog's content view. The close button calls
        // dismiss(), which does not reach onCancel, so only back or an outside touch runs this.
        CommonUtils.hideKeyboard(getContext(), getView());
    }


    View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_adl_score_info_dialog, null, false);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        bindView(view);
        return view;
    }

    void bindView(View view) {

        RadioButton rdoGroupA = view.findViewById(R.id.rdoGroupA);
        RadioButton rdoGroupB = view.findViewById(R.id.rdoGroupB);
        RadioButton rdoGroupC = view.findViewById(R.id.rdoGroupC);
        RadioButton rdoGroupD = view.findViewById(R.id.rdoGroupD);
        RadioButton rdoGroupE = view.findViewById(R.id.rdoGroupE);
        RadioButton rdoGroupF = view.findViewById(R.id.rdoGroupF);
        RadioButton rdoGroupG = view.findViewById(R.id.rdoGroupG);
        RadioButton rdoGroupH = view.findViewById(R.id.rdoGroupH);


        // Only the matching button is checked and enabled, and the other seven keep their layout
        // state. For "C", rdoGroupC alone is set; "" or a lowercase "c" reaches default and sets
        // none.
        switch (group) {
            case "A": {
                rdoGroupA.setChecked(true);
                rdoGroupA.setEnabled(true);
                break;
            }
            case "B": {
                rdoGroupB.setChecked(true);
                rdoGroupB.setEnabled(true);
                break;
            }
            case "C": {
                rdoGroupC.setChecked(true);
                rdoGroupC.setEnabled(true);
                break;
            }
            case "D": {
                rdoGroupD.setChecked(true);
                rdoGroupD.setEnabled(true);
                break;
            }
            case "E": {
                rdoGroupE.setChecked(true);
                rdoGroupE.setEnabled(true);
                break;
            }
            case "F": {
                rdoGroupF.setChecked(true);
                rdoGroupF.setEnabled(true);
                break;
            }
            case "G": {
                rdoGroupG.setChecked(true);
                rdoGroupG.setEnabled(true);
                break;
            }
            case "H": {
                rdoGroupH.setChecked(true);
                rdoGroupH.setEnabled(true);
                break;
            }
            default:
                break;
        }


    }


}
