package com.garvotia.hopes.cura.view.tubeFeeding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;

import java.util.ArrayList;

/**
 * One tube feeding entry of a resident: a new one when item is null, else the tapped history row.
 * The feed and aspiration options and the branch users come from the list screen.
 */
public class TubeFeedingEntryFragment extends MobiFragment {
    public static final String TAG = "TubeFeedingEntryFragment";

    PatientProfile theResident;
    ArrayList<SDMTubeFeeding.Options> FeedOptions;
    ArrayList<SDMTubeFeeding.Options> AspirationOptions;
    ArrayList<User> userList;
    SDMTubeFeeding.HistoryList item;

    public static TubeFeedingEntryFragment newInstance(PatientProfile theResident, ArrayList<SDMTubeFeeding.Options> FeedOptions,
                                                       ArrayList<SDMTubeFeeding.Options> AspirationOptions, ArrayList<User> userList,
                                                       SDMTubeFeeding.HistoryList item) {
        TubeFeedingEntryFragment fragment = new TubeFeedingEntryFragment();
        fragment.theResident = theResident;
        fragment.FeedOptions = FeedOptions;
        fragment.AspirationOptions = AspirationOptions;
        fragment.userList = userList;
        fragment.item = item;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tube_feeding_entry, container, false);
        ((TextView) view.findViewById(R.id.title)).setText("Tube Feeding - " + theResident.getPatientName());
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLifecycleActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
