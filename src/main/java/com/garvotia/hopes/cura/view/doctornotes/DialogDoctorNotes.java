/*
 * Shows a list of doctor notes in a dialog headed with a related item's name. newInstance packs
 * the note list and title into the fragment arguments, and onCreate reads them into fields.
 * onCreateDialog, which the fragment runs after onCreate, inflates the layout, sets the heading
 * and binds the list through DoctorNotesAdapter. The close icon dismisses the dialog, and onResume
 * stretches the window to full width at the top of the screen.
 */
package com.garvotia.hopes.cura.view.doctornotes;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.view.medication.DoctorNotesAdapter;

import java.util.ArrayList;

public class DialogDoctorNotes extends MobiDialog {
    public static String TAG = "DialogDoctorNotes";
    public static final String EXTRA_RECORD = "EXTRA_RECORD";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    ListView lvData;
    ImageView ivClose;
    TextView lblTitle;
    private ArrayList<SDMDoctorNotes.DataContractDoctorNotes> doctorNotes;
    private String relatedTitle;

    /**
     * Use this factory: onCreate reads both values from the arguments, so an instance made with
     * the bare constructor has no arguments and fails there. The list travels in the Bundle as a
     * Serializable.
     */
    public static DialogDoctorNotes newInstance(ArrayList<SDMDoctorNotes.DataContractDoctorNotes> records, String title) {
        DialogDoctorNotes dialog = new DialogDoctorNotes();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, records);
        bundle.putString(EXTRA_TITLE, title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.doctorNotes = (ArrayList<SDMDoctorNotes.DataContractDoctorNotes>) getArguments().getSerializable(EXTRA_RECORD);
        // A missing title becomes empty, so the heading still ends in "()".
        this.relatedTitle = getArguments().getString(EXTRA_TITLE, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is applied on every resume, once the dialog's window exists: full width, with the
        // height fitted to the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_relateddoctornotes, null);

        ivClose = dialogView.findViewById(R.id.ivClose);
        lblTitle = dialogView.findViewById(R.id.lblTitle);
        lvData = dialogView.findViewById(R.id.lvData);

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setView(dialogView)
                .setCancelable(false);


        final AlertDialog alertDialog = builder.create();
        // Touches outside the dialog do not close it; the click listener on ivClose below
        // dismisses it.
        alertDialog.setCanceledOnTouchOutside(false);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        // For a title of X the heading is the label text followed directly by "(X)", with no space
        // between them.
        lblTitle.setText(getString(R.string.label_doctornotes) + "(" + this.relatedTitle + ")");


        bindNotes();


        return alertDialog;

    }

    private void bindNotes() {
        // With no list the ListView gets no adapter and shows nothing.
        if (doctorNotes == null) {
            return;
        }

        DoctorNotesAdapter adapter = new DoctorNotesAdapter(getLifecycleActivity(), doctorNotes, true);
        lvData.setAdapter(adapter);
    }
}
