/*
 * Hosts a two-pane notes screen for one resident: the list fragment fills the left pane and either
 * a details fragment or the add-note form fills the right pane. The notes list, reference number
 * and name come from the launching intent. The add icon swaps the form into the right pane and
 * greys out the list. After a successful save, the OK on the form's success dialog reaches
 * onOKAction, which removes the form, marks the data as changed and fetches the notes again. That
 * response goes through the parser to onParse, which reloads the list. finish reports back whether
 * anything changed.
 */
package com.garvotia.hopes.cura.view.notes;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.SpecialNote;
import com.garvotia.hopes.cura.model.request.RequestGetSpecialNotesRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetSpecialNotesRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetSpecialNotesRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.todolist.ToDoListResidentDetailsFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NotesResidentActivity extends MobiFragmentActivity implements
        NotesResidentListFragment.OnListSelectListener,
        NotesResidentAddNewFragment.OnNotesResidentAddNewFragmentListener,
        InfoDialogFragment.InfoDialogListener, WebServiceInterface{


    public static String TAG = NotesResidentActivity.class.getSimpleName();

    public String TITLE_NOTES = "Notes";
    public String TITLE_ADD_NOTE = "Add Note";

    TextView txtHeader;
    TextView txtSubHeader;

    RelativeLayout rlProgressBar;
    LinearLayout llFullPanel;
    ImageView imgAdd;


    NotesResidentDetailsFragment detailsFrag;
    NotesResidentListFragment listFrag;

    ArrayList<SpecialNote> listSpecialNotes;

    String patientReferenceNo;
    String patientName;


    /**
     * Request code shared by the form's startActivityForResult call and the check in
     * onActivityResult, so the edited text is routed back to the form.
     */
    public static int NOTES_RESIDENT_ADD_NEW_FRAGMENT_EDT_NEW_NOTE;

    /**
     * Result extra key; finish puts isDataChanged under it so the caller can tell whether a note
     * was saved.
     */
    public static String KEY_IS_DATA_CHANGED = "key_is_data_changed";
    /**
     * Set only in onOKAction after a successful save.
     */
    boolean isDataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.view_two_pane_holder);
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        txtHeader = (TextView) findViewById(R.id.txtMenuHeader);
        txtSubHeader = (TextView) findViewById(R.id.txtMenuSubHeader);

        txtHeader.setText(TITLE_NOTES);

        rlProgressBar = (RelativeLayout) findViewById(R.id.rlLoadingProgressBar);
        llFullPanel = (LinearLayout) findViewById(R.id.llFullPanel);
        imgAdd = (ImageView) findViewById(R.id.icMenuAdd);
        imgAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeToAddNewNote();
            }
        });

        // If an extra is missing or the cast fails, the fields stay null; a null list reaches the
        // list fragment, which then skips loading.
        try {
            Intent intentParams = getIntent();
            listSpecialNotes = (ArrayList<SpecialNote>) intentParams.getSerializableExtra("pref_key_resident_notes");

            patientReferenceNo = intentParams.getStringExtra("pref_key_user_token");
            patientName = intentParams.getStringExtra("pref_key_resident_name");
        }catch (Exception e){
            e.printStackTrace();
        }
        txtSubHeader.setVisibility(View.VISIBLE);
        txtSubHeader.setText(patientName);


        // Shows the two panes and hides the loading spinner, since no request is running at start.
        hideProgress();
        // Only the left pane is filled here; the right pane is filled when the list fragment
        // auto-selects the first note.
        addFragmentPanels();
    }

    /**
     * Looks up the list fragment by tag on each call and does nothing if it is absent. For a
     * nonempty list, the fragment also calls onListItemSelected(0) back on this activity.
     */
    public void setDisabledOverlayView(boolean columnToDisable){
        listFrag = (NotesResidentListFragment) getSupportFragmentManager().findFragmentByTag(NotesResidentListFragment.TAG);
        if (listFrag != null) {
            listFrag.setDisabledOverlayView(columnToDisable);
        }
    }
    /**
     * Disables the list first; that may reselect item 0 and update the right pane, and the form's
     * replace is committed after it, so the form ends up shown.
     */
    public void changeToAddNewNote(){
        setDisabledOverlayView(true);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.right_pane, new NotesResidentAddNewFragment(this.patientReferenceNo), NotesResidentAddNewFragment.TAG);
        ft.commit();

        imgAdd.setVisibility(View.INVISIBLE);
        txtHeader.setText(TITLE_ADD_NOTE);
    }

    /**
     * Removes the form if present, then re-enables the list, which for a nonempty list reselects
     * note 0 so the right pane shows a note again.
     */
    public void removeAddNewNote() {
        NotesResidentAddNewFragment frag = (NotesResidentAddNewFragment) getSupportFragmentManager().findFragmentByTag(NotesResidentAddNewFragment.TAG);
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(frag);
            ft.commit();
        }

        setDisabledOverlayView(false);
        imgAdd.setVisibility(View.VISIBLE);
        txtHeader.setText(TITLE_NOTES);

    }

    public void addFragmentPanels(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.left_pane, new NotesResidentListFragment(listSpecialNotes), NotesResidentListFragment.TAG);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that closing runs with no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onNewNoteCompletion() {

    }

    @Override
    public void onCancelAddNewNoteAction() {
        removeAddNewNote();
    }

    /**
     * Updates an existing details fragment in place with the selected note's map; otherwise
     * creates one from the whole list and passes the position as an argument.
     */
    @Override
    public void onListItemSelected(int position) {
        detailsFrag = (NotesResidentDetailsFragment)getSupportFragmentManager().findFragmentByTag(NotesResidentDetailsFragment.TAG);
        if (detailsFrag != null) {
            detailsFrag.updateNotesDetails(listSpecialNotes.get(position).getMapSpecialNotes());
        } else {
            NotesResidentDetailsFragment newFragment = new NotesResidentDetailsFragment(listSpecialNotes);

            Bundle args = new Bundle();
            args.putInt(ToDoListResidentDetailsFragment.ARG_POSITION, position);
            newFragment.setArguments(args);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.right_pane, newFragment, ToDoListResidentDetailsFragment.TAG);
            ft.commit();
        }

    }
    /**
     * Swaps the panel for the spinner; hideProgress reverses it.
     */
    public void showProgress(){
        rlProgressBar.setVisibility(View.VISIBLE);
        llFullPanel.setVisibility(View.GONE);
    }
    public void hideProgress(){
        rlProgressBar.setVisibility(View.GONE);
        llFullPanel.setVisibility(View.VISIBLE);
    }
    /**
     * Every close that goes through finish, back press included, returns RESULT_OK with the
     * changed flag.
     */
    @Override
    public void finish() {
        // Prepare data intent
        Intent data = new Intent();
        data.putExtra(KEY_IS_DATA_CHANGED, isDataChanged);
        // Activity finished ok, return the data
        setResult(RESULT_OK, data);

        super.finish();
    }
    /**
     * Only an OK result that carries data and matches the form's request code is used; if the form
     * is no longer attached, the text is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.showFilteredLog(TAG, "onActivityResult -- :: called");
        if (resultCode == RESULT_OK && data != null) {
            String result=data.getStringExtra("RESULT");
            if (requestCode == NOTES_RESIDENT_ADD_NEW_FRAGMENT_EDT_NEW_NOTE){
                Logger.showFilteredLog(TAG, "result="+result);
                NotesResidentAddNewFragment frag = (NotesResidentAddNewFragment) getSupportFragmentManager().findFragmentByTag(NotesResidentAddNewFragment.TAG);
                if (frag != null) {
                    frag.setTextToEditText(result);
                }
            }
        }
    }


    /**
     * Handles the OK of info dialogs: the form's success action triggers a reload, and the
     * session-expired code clears the session.
     */
    @Override
    public void onOKAction(String actionId) {
        Logger.showFilteredLog(TAG, "actionId::"+actionId);
        if (actionId.equals(NotesResidentAddNewFragment.ACTIION_EVENT_ADD_NEW_NOTE_SUCCESS)) {
            isDataChanged = true;
            removeAddNewNote();
            // 14: get special notes record request
            WebService.doGetSpecialNotesRecord(14, NotesResidentActivity.this, new RequestGetSpecialNotesRecord(this, this.patientReferenceNo));
            // The progress dialog opened here is dismissed in onError or onParse.
            AppUtils.showProgressDialog(getSupportFragmentManager(), "Loading");
        }else if(actionId.equalsIgnoreCase(WebServiceException.ERROR_CODE_SESSION_EXPIRED)){
            AppUtils.clearSession(this);
        }
    }

    @Override
    public void onError(int requestId, MobiException mobiException) {
        AppUtils.dismissProgressDialog(getSupportFragmentManager());
        CommonUIFunctions.displayWebServiceErrorMessage(this, mobiException);
    }


    @Override
    public void onResponse(ResponseStatus response, SoapObject responseObj,
                           SoapPrimitive responseRaw, String tagName, int requestId) {
        // Only request 14 with a status and a body is parsed; the parser gets this activity as its
        // listener, so its result arrives in onParse.
        if ( requestId == 14 && response != null && responseObj != null) {
            Logger.showFilteredLog(TAG, "GET_SPECIAL_NOTES_RECORD received");
            new ParserGetSpecialNotesRecord(responseObj, requestId, NotesResidentActivity.this, this).execute();
        }


    }

    @Override
    public void onParse(int requestId, Response response) {
        AppUtils.dismissProgressDialog(getSupportFragmentManager());

        if(14 == requestId && response != null) {
            // The field is replaced so that later positions from onListItemSelected index the
            // fresh list; loadSpecialNotesList then selects the first note.
            listSpecialNotes = ((ResponseGetSpecialNotesRecord) response).getListSpecialNotes();
            listFrag = (NotesResidentListFragment) getSupportFragmentManager().findFragmentByTag(NotesResidentListFragment.TAG);
            if (listFrag != null) {
                listFrag.loadSpecialNotesList(listSpecialNotes);
            }
        }
    }



}
