/*
 * A form for writing a new note for one resident. Save trims the text, rejects an empty note with
 * an info dialog, and otherwise sends request 15 with the reference number, current server and
 * note. Tapping the text box opens EditTextActivity through the host activity, whose
 * onActivityResult hands the edited text back through setTextToEditText. On success it shows a
 * dialog whose OK the host handles in onOKAction; Cancel asks the host to remove the form.
 */
package com.garvotia.hopes.cura.view.notes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestSaveSpecialNotesRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NotesResidentAddNewFragment extends MobiFragment implements WebServiceInterface{

    public static String TAG = NotesResidentAddNewFragment.class.getSimpleName();

    EditText edtNewNote;
    /**
     * Target of text returned from EditTextActivity; starts as edtNewNote.
     */
    EditText currentSelectedEditText;
    Button btnSave;
    Button btnCancel;
    Button btnClear;

    OnNotesResidentAddNewFragmentListener mFragmentListener;

    String patientReferenceNo;
    /**
     * Action id of the success dialog; NotesResidentActivity.onOKAction compares against it to
     * trigger the reload.
     */
    public static String ACTIION_EVENT_ADD_NEW_NOTE_SUCCESS = "action_add_new_note_success";


    /**
     * Clear empties the box but keeps the form open.
     */
    View.OnClickListener listenerClear = new View.OnClickListener() {
        public void onClick(View v) {
            edtNewNote.setText("");
            CommonUtils.hideKeyboard(getLifecycleActivity(),edtNewNote);
        }
    };
    /**
     * Cancel leaves removal of the form to the host activity.
     */
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        public void onClick(View v) {
            CommonUtils.hideKeyboard(getLifecycleActivity(),edtNewNote);
            mFragmentListener.onCancelAddNewNoteAction();
        }
    };
    View.OnClickListener listenerSave = new View.OnClickListener() {
        public void onClick(View v) {
            CommonUtils.hideKeyboard(getLifecycleActivity(),edtNewNote);
            // Trimming means a note of only spaces counts as empty and is not sent.
            String newNote = edtNewNote.getText().toString().trim();
            if (!newNote.equals("")) {
                // The dialog is dismissed in onResponse or onError.
                AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");
                // 15: save special notes record request
                WebService.doSaveSpecialNotesRecord(15, NotesResidentAddNewFragment.this, new RequestSaveSpecialNotesRecord(getLifecycleActivity(), patientReferenceNo, CommonUtils.getCurrentServer(), newNote));
            }else{
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Notes empty", TAG, "OK");
            }
        }
    };

    /**
     * Used when the system recreates the fragment; onCreateView then restores patientReferenceNo
     * from the saved state.
     */
    public NotesResidentAddNewFragment() {}
    /**
     * Used by the host when opening the form; the reference number is also saved in
     * onSaveInstanceState.
     */
    public NotesResidentAddNewFragment(String patientReferenceNo) {
        super();
        this.patientReferenceNo = patientReferenceNo;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnNotesResidentAddNewFragmentListener, otherwise
        // attaching throws ClassCastException.
        try {
            mFragmentListener = (OnNotesResidentAddNewFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_resident_new_note, container, false);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnClear =(Button) view.findViewById(R.id.btnClear);
        btnCancel =(Button) view.findViewById(R.id.btnCancel);
        edtNewNote = (EditText) view.findViewById(R.id.edtNewNotes);
        currentSelectedEditText = edtNewNote;
        // Restores the reference number after recreation through the no-argument constructor.
        if (savedInstanceState != null) {
            patientReferenceNo = savedInstanceState.getString("patientReferenceNo");
        }
        edtNewNote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onExpandEditText(v);
            }
        });

        btnSave.setOnClickListener(listenerSave);
        btnClear.setOnClickListener(listenerClear);
        btnCancel.setOnClickListener(listenerCancel);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("patientReferenceNo", patientReferenceNo);
    }

    /**
     * Sends the current text and cursor position to the editor. It starts from the activity, so
     * the result comes back to NotesResidentActivity.onActivityResult, not to this fragment, and
     * the screen change runs with no animation.
     */
    public void onExpandEditText(View v){
        currentSelectedEditText = (EditText)v;
        Intent intent = new Intent(getLifecycleActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        getLifecycleActivity().startActivityForResult(intent, NotesResidentActivity.NOTES_RESIDENT_ADD_NEW_FRAGMENT_EDT_NEW_NOTE);
        getLifecycleActivity().overridePendingTransition(0, 0);
    }
    /**
     * Writes into currentSelectedEditText, which onExpandEditText sets and which defaults to edtNewNote.
     */
    public void setTextToEditText(String result){
        currentSelectedEditText.setText(result);
        currentSelectedEditText.setCursorVisible(true);
    }



    @Override
    public void onResponse(ResponseStatus response, SoapObject responseObj,
                           SoapPrimitive responseRaw, String tagName, int requestId) {
        // The dialog is dismissed on any response, but the success dialog appears only for request
        // 15 when the status reports success.
        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());

        if ( requestId == 15 && response != null && response.isSuccess()) {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "New note added successfully", ACTIION_EVENT_ADD_NEW_NOTE_SUCCESS, "OK");
        }
    }


    @Override
    public void onError(int requestId, MobiException mobiException) {
        // Dismisses the progress dialog, then shows the web service error message.
        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
        CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), mobiException);
    }

    @Override
    public void onParse(int requestId, Response response) {

    }

    public interface OnNotesResidentAddNewFragmentListener {
        public void onCancelAddNewNoteAction();
        public void onNewNoteCompletion();
    }
}
