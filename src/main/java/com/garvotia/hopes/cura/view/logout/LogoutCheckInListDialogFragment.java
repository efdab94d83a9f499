/*
 * Shows a non-cancelable dialog listing checked-in residents, closed by its close label or by
 * checking someone out. RVCheckInListAdapter fills the list from the application-wide checked-in
 * map and calls onClickCheckOut when a row's button is pressed. The fragment then opens
 * ProgressReportActivity in night-check mode for that resident and dismisses itself.
 */
package com.garvotia.hopes.cura.view.logout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;

import java.util.HashMap;

public class LogoutCheckInListDialogFragment extends MobiDialog implements RVCheckInListAdapter.CheckOutListener {
    RecyclerView rv_checkin_users_list;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    public static LogoutCheckInListDialogFragment newInstance(HashMap<String, PatientProfile> mLoggedInList) {
        LogoutCheckInListDialogFragment frag = new LogoutCheckInListDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", mLoggedInList);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_fragment_logout_checklist, null);
        rv_checkin_users_list = (RecyclerView) view.findViewById(R.id.rv_checkin_users_list);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);

        builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setView(view)
                .setCancelable(false);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Tells RecyclerView that item changes do not alter the list's own size, so it can skip a
        // full relayout.
        rv_checkin_users_list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv_checkin_users_list.setLayoutManager(llm);

        // The fragment passes itself as the CheckOutListener, so row button presses arrive at
        // onClickCheckOut.
        RVCheckInListAdapter adapter = new RVCheckInListAdapter(this);
        rv_checkin_users_list.setAdapter(adapter);
        return alertDialog;
    }

    @Override
    public void onClickCheckOut(PatientProfile resident) {
        // The report screen is started before this dialog is dismissed.
        showNightCheckScreen(resident);
        dismiss();
    }

    /**
     * Opens the progress report with night-check on and auto check-in off; PatientProfile is
     * passed as an extra, so it must be Serializable or Parcelable for putExtra to accept it.
     */
    void showNightCheckScreen(PatientProfile residentData) {
        Intent intent = new Intent(getContext(), ProgressReportActivity.class);
        intent.putExtra("THE_RESIDENT", residentData);
        intent.putExtra("IS_NIGHT_CHECK_LIST", true);
        intent.putExtra("IS_AUTO_CHECKIN", false);
        startActivity(intent);
    }
}
