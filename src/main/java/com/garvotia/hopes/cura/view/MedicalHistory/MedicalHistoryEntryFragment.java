/*
 * Entry form for a resident's medical history, with a problem field, a detail field and a Save
 * button. onCreate reads the resident from the fragment arguments. onCreateView binds the fields
 * and requests the resident's medical history for the logged-in user's branch. Save goes on only
 * while the fragment is attached and both fields are filled, then shows the progress indicator.
 */
package com.garvotia.hopes.cura.view.MedicalHistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedicalHistory;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

public class MedicalHistoryEntryFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "MedicalHistoryEntryFragment";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    PatientProfile theResident;

    EditText edtProblem;
    EditText edtDetail;
    Button btnSave;


    /**
     * Stores the resident under "THE_RESIDENT", the key onCreate reads.
     */
    public static MedicalHistoryEntryFragment newInstance(PatientProfile theResident) {
        MedicalHistoryEntryFragment fragment = new MedicalHistoryEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments from newInstance; without them getArguments() returns null and this line
        // throws.
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medical_history_entry, container, false);

        edtProblem = (EditText) view.findViewById(R.id.edtProblem);
        edtDetail = (EditText) view.findViewById(R.id.edtDetailMedicalHistory);
        btnSave = (Button) view.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(saveListener);

        // The load starts as soon as the view exists, with forceRefresh false.
        loadData(false);
        return view;
    }

    void loadData(boolean forceRefresh)
    {
        // The branch ID comes from the user details stored in shared preferences and is turned
        // into an int before it is sent with the request.
        int branchId = CommonFunctions.getIntValue(SharedPreferenceUtils.getUserDetails(getContext()).getUserBranchID());
        new WSHMedicalHistory().loadMedicalHistoryGetData(getLifecycleActivity(), this, forceRefresh, theResident, branchId);
    }
    @Override
    public void refreshFragment() {
    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };

    public void saveData() {
        // A click that arrives after the fragment is detached does nothing.
        if(!isAdded()) return;
        // If either field is empty, the progress indicator is never shown.
        if(!validateData()) return;


        showProgressIndicator();

    }
    /**
     * Both fields are always checked, so two empty fields give two toasts. The result is false if
     * either field is empty.
     */
    boolean validateData() {
        boolean isSuccess=true;
        String fieldName="";

        if (CommonFunctions.isNullOrEmpty( CommonFunctions.getEditTextValue(edtProblem) )==true) {
            // The problem field's toast text is built by getFieldValidationMessage, while the
            // detail field below uses its label string as it is.
            fieldName = CommonFunctionValidations.getFieldValidationMessage(getLifecycleActivity(), R.string.label_problem);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), fieldName);
            isSuccess = false;
        }
        if (CommonFunctions.isNullOrEmpty( CommonFunctions.getEditTextValue(edtDetail) )==true) {
            fieldName = getString(R.string.label_detail);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), fieldName);
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {

    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiException) {

    }
}
