/*
 * Lets the user pick a category from the given assessment and care plan list and a file from the
 * system picker. It then sends the file as encrypted Base64 content under request 242. The
 * categories travel as JSON in the arguments, are rebuilt in onCreate, and the spinner starts on
 * the entry whose ID matches carePlanID. The picked Uri waits in selectedFile until upload
 * validates it, builds the request and disables save. The reply re-enables save, and on success
 * close pops this fragment and asks ResidentDocumentListFragment to hide its entry area.
 */
package com.garvotia.hopes.cura.view.residentDocuments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Uploads a file to the resident's documents under a chosen assessment or care plan; shown over
 * the document list, which it reloads when done.
 */
public class ResidentDocumentFileUploadFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "ResidentDocumentFileUploadFragment";
    /**
     * Used only to recognise the picker's result in onActivityResult.
     */
    private static final int REQUEST_SELECT_FILE = 11;

    PatientProfile theResident;
    ArrayList<SDMResidentDocuments.AssessmentCarePlanList> categories;
    int carePlanID;
    Spinner spinCategory;
    TextView txtFileName;
    Button btnSave;
    /**
     * Null until the picker returns a Uri; upload refuses to send while it is null.
     */
    Uri selectedFile;

    public ResidentDocumentFileUploadFragment newInstance(PatientProfile theResident, ArrayList<SDMResidentDocuments.AssessmentCarePlanList> categories, int carePlanID) {
        ResidentDocumentFileUploadFragment fragment = new ResidentDocumentFileUploadFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        // A null list is stored as an empty JSON array, so onCreate always has an array to copy
        // from.
        args.putString("CATEGORIES", new Gson().toJson(categories == null ? new ArrayList<SDMResidentDocuments.AssessmentCarePlanList>() : categories));
        args.putInt("CAREPLANID", carePlanID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        categories = new ArrayList<>();
        // Parsed as an array and copied into a new ArrayList, so the spinner names and upload's
        // position lookup use one list in the given order.
        for (SDMResidentDocuments.AssessmentCarePlanList item : new Gson().fromJson(getArguments().getString("CATEGORIES"), SDMResidentDocuments.AssessmentCarePlanList[].class)) {
            categories.add(item);
        }
        carePlanID = getArguments().getInt("CAREPLANID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resident_document_upload, container, false);
        spinCategory = view.findViewById(R.id.spinCategory);
        txtFileName = view.findViewById(R.id.txtFileName);
        btnSave = view.findViewById(R.id.btnSave);
        ArrayList<String> names = new ArrayList<>();
        // Defaults to the first entry when no ID matches carePlanID; with several matches, the
        // last one wins because the loop keeps overwriting selected.
        int selected = 0;
        for (int i = 0; i < categories.size(); i++) {
            names.add(categories.get(i).AssessmentCarePlanName);
            if (CommonFunctions.ifStringsSame(categories.get(i).AssessmentCarePlanID, String.valueOf(carePlanID))) selected = i;
        }
        spinCategory.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        spinCategory.setSelection(selected);
        view.findViewById(R.id.btnSelectFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri leaves the previous selection and file name
        // untouched.
        if (requestCode == REQUEST_SELECT_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            selectedFile = data.getData();
            txtFileName.setText(MediaUtilFunctions.getFileNameFromURLString(selectedFile.toString(), getLifecycleActivity()));
        }
    }

    void upload() {
        int position = spinCategory.getSelectedItemPosition();
        // An empty category list leaves the spinner with no selection, so its position is -1 and
        // this check stops the upload before categories.get is reached.
        if (position < 0 || position >= categories.size()) {
            Toast.makeText(getLifecycleActivity(), "Please select a category", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedFile == null) {
            Toast.makeText(getLifecycleActivity(), "Please select a file", Toast.LENGTH_SHORT).show();
            return;
        }
        String fileName = MediaUtilFunctions.getFileNameFromURLString(selectedFile.toString(), getLifecycleActivity());
        // The extension keeps its dot and comes from the last dot in the name; for example,
        // "scan.final.pdf" gives ".pdf". A name without a dot, or a null name, gives an empty
        // extension.
        String extension = fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
        SDMCarePlanContainer.SDMCarePlanDocumentSave request = new SDMCarePlanContainer.SDMCarePlanDocumentSave(getLifecycleActivity());
        request.patientReferenceNo = theResident.getPatientReferenceNo();
        request.documentOriginalName = fileName;
        // The stored name is a random UUID plus that extension, so two uploads of the same file
        // get different stored names. documentOriginalName keeps the name the list shows.
        request.documentSaveName = UUID.randomUUID().toString() + extension;
        // The file is read as Base64 and then encrypted with the shared CryptLib before it goes
        // into the request.
        request.fileContent = CryptHelper.getCryptLibObj().encrypt(MediaUtilFunctions.getBase64ContentFromURI(selectedFile, getLifecycleActivity()));
        request.carePlanDocumentType = "RESIDENTDOCUMENT";
        // The chosen category's string ID is converted to the int master ID the request field
        // holds.
        request.carePlanMasterID = CommonFunctions.getIntValue(categories.get(position).AssessmentCarePlanID);
        btnSave.setEnabled(false);
        showProgressIndicator();
        JSONWebService.doSaveDynamicCarePlanDocument(242, this, request);
    }

    void close() {
        // The back stack is popped first, then every ResidentDocumentListFragment still held by
        // the manager is told to hide its entry area.
        getFragmentManager().popBackStack();
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof ResidentDocumentListFragment) ((ResidentDocumentListFragment) fragment).hideEntryFragment();
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        if (!isAdded()) return;
        hideProgressIndicator();
        btnSave.setEnabled(true);
        // Only a successful reply to request 242 closes the screen; any other reply leaves it open
        // with save enabled again.
        if (status != null && status.isSuccess() && requestCode == 242) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            close();
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        if (!isAdded()) return;
        hideProgressIndicator();
        btnSave.setEnabled(true);
        // On failure the file and category stay selected, so pressing save again retries the same
        // upload.
        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
    }
}
