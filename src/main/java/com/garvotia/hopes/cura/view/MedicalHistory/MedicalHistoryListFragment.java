/*
 * Lists a resident's medical history and opens the entry screen from its Add button. onCreateView
 * reads the resident and wires the list, the empty text and the Add button of the shared
 * record-list layout. It then calls refreshMenuClicked, which shows the progress indicator and
 * requests the history with request code 356. onJSONResponse fills a MedicalHistoryAdapter or,
 * when nothing came back, clears the list and shows the empty text.
 */
package com.garvotia.hopes.cura.view.MedicalHistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.details.MedicalHistoryAdapter;

/** The "Medical History" tab of the resident details: the conditions recorded; Add opens the entry. */
public class MedicalHistoryListFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "MedicalHistoryListFragment";

    PatientProfile theResident;
    ListView lvList;
    TextView txtEmpty;

    public static MedicalHistoryListFragment newInstance(PatientProfile theResident) {
        MedicalHistoryListFragment f = new MedicalHistoryListFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here rather than in onCreate, so the resident is in place before the request below
        // uses it.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        View view = inflater.inflate(R.layout.fragment_record_list, container, false);
        lvList = view.findViewById(R.id.lvList);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        Button btnAdd = view.findViewById(R.id.btnAdd);
        // The shared layout's button is relabelled and made visible here.
        btnAdd.setText("Add");
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the entry fragment for the same resident in the activity's content frame.
                AppUtils.addFragmentPanel(getLifecycleActivity().getSupportFragmentManager(), R.id.content_frame,
                        MedicalHistoryEntryFragment.newInstance(theResident), true, "MedicalHistoryEntryFragment");
            }
        });
        // Runs on every view creation, so each rebuilt view fetches the list again.
        refreshMenuClicked();
        return view;
    }

    /**
     * Public, so it can be called again to reload. Each call shows the indicator, which the
     * response or error callback hides.
     */
    public void refreshMenuClicked() {
        showProgressIndicator();
        SDMMedicalHistory.SDMMedicalHistoryGet request = new SDMMedicalHistory.SDMMedicalHistoryGet(getLifecycleActivity());
        request.residentRefNo = theResident.getPatientReferenceNo();
        JSONWebService.doGetMedicalHistory(356, this, request, true);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonData, int requestCode) {
        // The indicator is hidden before the isAdded check, so it clears even when the reply is
        // then ignored.
        hideProgressIndicator();
        // The request code is not checked; 356 is the only request this fragment sends.
        if (!isAdded() || status == null || !status.isSuccess()) return;
        SDMMedicalHistory.SDMMedicalHistoryGet.ParserGetTemplate parser = new Gson().fromJson(jsonData, SDMMedicalHistory.SDMMedicalHistoryGet.ParserGetTemplate.class);
        // A null at any level, or an empty list, counts as empty. For example, a Result whose
        // MedicalHistory has size 0 shows the empty text, and the null adapter clears any old
        // rows.
        boolean empty = parser == null || parser.Result == null || parser.Result.MedicalHistory == null || parser.Result.MedicalHistory.isEmpty();
        lvList.setAdapter(empty ? null : new MedicalHistoryAdapter(getLifecycleActivity(), parser.Result.MedicalHistory));
        txtEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }
}
