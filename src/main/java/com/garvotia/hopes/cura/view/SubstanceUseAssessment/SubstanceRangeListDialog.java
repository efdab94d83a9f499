/*
 * Shows a full-screen dialog that lists substance use score ranges and that back-press or an
 * outside touch can't close. The caller builds it with newInstance, which stores the range list in
 * the fragment arguments. onCreate reads that list back, onCreateDialog inflates the shared
 * range-list layout and binds the list to a range adapter, and onResume resizes the window. The
 * close icon is the only control that dismisses the dialog.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;

import java.util.ArrayList;

public class SubstanceRangeListDialog extends MobiDialog
{
    public static final String TAG = SubstanceRangeListDialog.class.getName();
    private static final String EXTRA_DATA = "EXTRA_DATA";


    /**
     * The list goes into the arguments Bundle rather than a field, so the framework hands it back
     * in onCreate when the dialog fragment is recreated.
     */
    public static SubstanceRangeListDialog newInstance(ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> arrData)
    {
        SubstanceRangeListDialog f = new SubstanceRangeListDialog();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, arrData);
        f.setArguments(args);
        return f;
    }
    public ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> rangeList;
    SubstanceUseAssessmentRangeListAdapter rangeAdapter;

    ListView lvData;
    ImageView ivClose;
    TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rangeList = (  ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> )getArguments().getSerializable(EXTRA_DATA);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This runs in onResume because the dialog window exists by then. MATCH_PARENT on both
        // axes makes the window fill the screen, and the gravity pins it to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater layoutInflate = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        View view = layoutInflate.inflate(R.layout.layout_common_rangelist, null);
        lvData = (ListView)view.findViewById(R.id.lvData);
        ivClose = (ImageView)view.findViewById(R.id.ivClose);

        title = (TextView)view.findViewById(R.id.title);
        title.setText(getString(R.string.label_Substance_use));

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        // The builder's setCancelable(false) blocks back-press dismissal and
        // setCanceledOnTouchOutside(false) blocks outside touches, so ivClose is the way out.
        builder.setView(view).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // rangeList must already be set here, which holds because onCreate runs before
        // onCreateDialog.
        rangeAdapter = new SubstanceUseAssessmentRangeListAdapter(getLifecycleActivity(),rangeList);
        lvData.setAdapter(rangeAdapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog!=null)alertDialog.dismiss();
            }
        });
        return alertDialog;
    }


    }
