/*
 * Inflates a layout that holds a list and two buttons, and keeps the resident profile taken from
 * its arguments. Building the view triggers loadData(true). The web-service callbacks and
 * refreshFragment take no action, and loadData has an empty body, so the list stays empty.
 */
package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

public class ChokingListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static String TAG = ChokingListFragment.class.getSimpleName();

    PatientProfile theResident;

    ListView lvData;
    Button btnAdd;
    Button btnHistory;
    /**
     * This is an instance method, so it needs an existing fragment to call it on. The new fragment
     * it returns gets its arguments set here, and onCreate depends on them.
     */
    public ChokingListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        ChokingListFragment fragment = new ChokingListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment built without newInstance, so this line would
        // throw. A missing "THE_RESIDENT" key leaves theResident null.
        theResident=(PatientProfile) getArguments().getSerializable("THE_RESIDENT") ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView=null;
        rootView = inflater.inflate(R.layout.choking_list_fragment, container, false);
        lvData=(ListView) rootView.findViewById(R.id.lvData);
        btnAdd=(Button) rootView.findViewById(R.id.btnAdd);
        btnHistory=(Button) rootView.findViewById(R.id.btnHistory);

        // Each time the view is recreated this runs again with the online flag set to true, for
        // example when the fragment comes back from the back stack.
        loadData(true);
        return rootView;
    }

    void loadData(boolean getOnlineData)
    {

    }


    @Override
    public void onJSONResponse(ResponseStatus requestStatus, String jsonResponse, int methodIdentifier) {

    }

    @Override
    public void onJSONParse(int status, Response theResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus requestStatus, int methodIdentifier, MobiException mobiExp) {

    }

    @Override
    public void refreshFragment() {

    }
}
