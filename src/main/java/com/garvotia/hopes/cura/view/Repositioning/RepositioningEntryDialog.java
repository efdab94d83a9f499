/*
 * A dialog for recording one repositioning entry for a resident: it reads its arguments, fills two
 * position spinners from the local master lookup table, and shows the resident's history list with
 * position ids turned into names. While the form is open it fetches the branch's users over SOAP,
 * and their ids limit who may sign as a witness in up to three signature rows; each signature file
 * becomes encrypted Base64 text. Saving validates the form and posts a JSON request with id 388,
 * and a successful reply sets isSaved and dismisses. onDestroy then tells the static listener to
 * refresh. arrCategory must be filled before the spinners are bound or any id is looked up.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A fragment-based dialog that is also the callback target for four kinds of asynchronous results:
 * JSON save replies, SOAP user-list replies, date-time picker results and CSpinner activation
 * events. Callers should build it with newInstance so that onCreateDialog finds every argument key
 * it reads.
 */
public class RepositioningEntryDialog extends MobiDialog implements JSONWebServiceInterface, CSpinner.CSpinnerListener,DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface {
    /**
     * Static, so it is shared by every instance. onDestroy calls it without a null check whenever
     * isSaved is true, so the caller must assign it before a save can succeed.
     */
    public static RepositionListenerClass mListener;

    /**
     * Starts at the time the dialog object is created and changes only when the picker returns.
     * This value, not the DueDate text first shown in edtAssessmentDateTime, is sent as
     * DateOfAssessment.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();
    public static String TAG = "RepositioningEntryDialog";
    /**
     * The action id handed to the picker and matched again in onDateTimePicker1SetAction, so that
     * other picker results are ignored.
     */
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";

    public TextView txtHeader;
    public ImageView imgAssessmentDate, ivClose;

    /**
     * Read from the "history" argument. Item 0 supplies the previous-position text, and each row
     * opens a details dialog when tapped.
     */
    public ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> HistoryItems;

    public PatientProfile theResident;
    /**
     * The three name fields stay empty until a witness signs. isValidate reads them to decide
     * whether the required signatures exist, and saveData sends them as WitnessName1 to
     * WitnessName3.
     */
    public EditText edtAssessmentDateTime, edtRemarks, edtResuscitate_reviewandendorsementname1, edtResuscitate_reviewandendorsementname2, edtResuscitate_reviewandendorsementname3, edtResuscitate_reviewandendorsementdate1, edtResuscitate_reviewandendorsementdate2, edtResuscitate_reviewandendorsementdate3;
    public int TodoListID;
    public LinearLayout ltEndorsement1, ltEndorsement2, ltEndorsement3, llVerified;
    String AssignedToIDs, TaskDetailID;
    public ImageView imgEnorsement1, imgEnorsement2, imgEnorsement3;
    /**
     * The last user list parsed in onParse. Only its ids are used, and they go into UserIDs.
     */
    ArrayList<User> userList;
    /**
     * One progress dialog is shared by the user load and the save. It is created lazily by
     * whichever runs first and dismissed by the response and error callbacks.
     */
    Dialog childProgressDialog;
    /**
     * A comma-separated list of branch user ids with a trailing comma, leaving out the logged-in
     * user. While it is empty, tapping a witness icon does nothing.
     */
    public String UserIDs = "";
    /**
     * Each successful witness callback appends one endorsement here; the shown code only ever
     * appends.
     */
    ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement = new ArrayList<>();

    /**
     * The number of witnesses required, from the arguments. Values 1 to 3 decide which signature
     * rows are shown and which names isValidate requires; 0 hides the witness block.
     */
    public int witnessSize;
    public String DueDate;
    /**
     * Set only after a save reply reports success, so onDestroy refreshes the caller only for
     * saved entries.
     */
    public boolean isSaved = false;

    //Spinner
    public CSpinner spinCurrentPostion, spinNextPosition;
    public ListView lvDataHistory;
    public TextView txtPreviousPosition;
    /**
     * Stays false unless handlePermission grants add rights. When false, the save button is
     * hidden.
     */
    boolean CanAdd = false;
    /**
     * A spinner over the history list, hidden once the history adapter is attached or at once when
     * there is no history.
     */
    ProgressBar progress;

    //Listeners
    AdapterView.OnItemClickListener historyListener = new AdapterView.OnItemClickListener() {
        // Turns the tapped row's two stored position ids into names through arrCategory and opens
        // a read-only details dialog. An unknown id shows as an empty string.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            String Current = getPreviousPosition(HistoryItems.get(i).PreviousCurrentPositionID);
            String Next = getPreviousPosition(HistoryItems.get(i).PreviousNextPositionID);
            String resultCode = "";
            RepositioningHistoryDetailsDialogFragment theDialog = RepositioningHistoryDetailsDialogFragment.newInstance("Details", resultCode, Current, Next, HistoryItems.get(i), "Ok", "");
            theDialog.show(getLifecycleActivity().getSupportFragmentManager(), "ConfirmationDialog");
        }
    };
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        // Opens the date-time picker seeded with the current assessment calendar. The result comes
        // back through onDateTimePicker1SetAction with ACTION_ASSESSMENT_DATETIME.
        @Override
        public void onClick(View view) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };
    private String residentRefNo;

    /**
     * Packs every constructor value into the fragment's argument Bundle so it survives
     * re-creation. The keys must match the ones read in onCreateDialog, and the history list and
     * resident must be Serializable to be stored.
     */
    public static RepositioningEntryDialog newInstance(String Header, String residentRefNo, PatientProfile theResident, ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> Historyitems, int TodoListID, String TaskDetailID, String AssignedToIDs, int witnessSize, String DueDate) {
        RepositioningEntryDialog frag = new RepositioningEntryDialog();
        Bundle args = new Bundle();
        args.putString("actionId", Header);
        args.putString("PatientReferenceNo", residentRefNo);
        args.putString("DueDate", DueDate);
        args.putSerializable("theResident", theResident);
        args.putInt("TodoListID", TodoListID);
        args.putString("TaskDetailID", TaskDetailID);
        args.putString("AssignedToIDs", AssignedToIDs);
        args.putInt("witnessSize", witnessSize);
        args.putSerializable("history", Historyitems);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onDestroy() {
        // Refreshes the caller only after a successful save. A close through ivClose leaves
        // isSaved false and skips the callback.
        super.onDestroy();
            if (isSaved) {
                mListener.onRefreshList();
            }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the dialog first appears, even though it contains
        // edit fields.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void handlePermission() {
        // Checks the add right for the permission key shown; CanAdd is never set back to false.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_BEDSORETURNING")) {
            CanAdd = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the dialog window stays full width, sized to its content
        // and pinned to the top of the screen.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read before initData runs, because initData needs DueDate and
        // HistoryItems. handlePermission must run before the save button's visibility is decided
        // further down.
        residentRefNo = getArguments().getString("PatientReferenceNo");
        handlePermission();
        HistoryItems = (ArrayList<RequestBedSoreTurning.DataContractRepositionHistory>) getArguments().getSerializable("history");
        TodoListID = getArguments().getInt("TodoListID");
        TaskDetailID = getArguments().getString("TaskDetailID");
        AssignedToIDs = getArguments().getString("AssignedToIDs");
        theResident = (PatientProfile) getArguments().getSerializable("theResident");
        witnessSize = getArguments().getInt("witnessSize");
        DueDate = getArguments().getString("DueDate");
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_repositioning_entry_dialog, null);

        txtHeader = (TextView) view.findViewById(R.id.txtHeaderRepositioning);
        // The header combines a string resource with the resident's name in parentheses, so
        // theResident must be present in the arguments.
        txtHeader.setText(getString(R.string.pressureulcerschedule)+"( " + this.theResident.getPatientName() + " )");
        ivClose=view.findViewById(R.id.ivClose);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        // imgAssessmentDate and progress are looked up through a different R class from the other
        // views; both ids must exist in the inflated layout.
        imgAssessmentDate = (ImageView) view.findViewById(com.garvotia.hopes.cura.staging.R.id.imgAssessmentDate);
        txtPreviousPosition = (TextView) view.findViewById(R.id.txtPreviousPosition);
        spinCurrentPostion = view.findViewById(R.id.spinCurrentPostion);
        spinNextPosition = view.findViewById(R.id.spinNextPosition);
        edtRemarks = view.findViewById(R.id.edtRemarks);
        llVerified = view.findViewById(R.id.llVerified);
        lvDataHistory = view.findViewById(R.id.lvDataHistory);
        ltEndorsement1 = view.findViewById(R.id.ltEndorsement1);
        ltEndorsement2 = view.findViewById(R.id.ltEndorsement2);
        ltEndorsement3 = view.findViewById(R.id.ltEndorsement3);
        progress = view.findViewById(com.garvotia.hopes.cura.staging.R.id.progress);
        edtResuscitate_reviewandendorsementname1 = view.findViewById(R.id.edtResuscitate_reviewandendorsementname1);
        edtResuscitate_reviewandendorsementname2 = view.findViewById(R.id.edtResuscitate_reviewandendorsementname2);
        edtResuscitate_reviewandendorsementname3 = view.findViewById(R.id.edtResuscitate_reviewandendorsementname3);
        edtResuscitate_reviewandendorsementdate1 = view.findViewById(R.id.edtResuscitate_reviewandendorsementdate1);
        edtResuscitate_reviewandendorsementdate2 = view.findViewById(R.id.edtResuscitate_reviewandendorsementdate2);
        edtResuscitate_reviewandendorsementdate3 = view.findViewById(R.id.edtResuscitate_reviewandendorsementdate3);
        imgEnorsement1 = view.findViewById(R.id.imgEnorsement1);
        imgEnorsement2 = view.findViewById(R.id.imgEnorsement2);
        imgEnorsement3 = view.findViewById(R.id.imgEnorsement3);
        // Registers this dialog for activation events so that onCSpinnerActivated can rebind each
        // spinner.
        spinCurrentPostion.listener = this;
        spinNextPosition.listener = this;
        Button btnSave =  view.findViewById(R.id.btnSave);
        // The order matters. initData fills arrCategory through getPosition before the two bind
        // methods build adapters from it. loadUser only starts a background request, and its
        // result arrives later in onResponse.
        initData();
        loadUser(false);
        attachListeners();
        bindNextPosition();
        bindPosition();
        showWitnessLayout();


        // The dialog can't be cancelled by Back or by touching outside it. It closes only through
        // ivClose or after a successful save.
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(view).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });

        if(!CanAdd)
        {
            // INVISIBLE, unlike GONE, keeps the button's space in the layout, so users without add
            // rights see the same layout without a save action.
            btnSave.setVisibility(View.INVISIBLE);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(alertDialog!=null)
                {
                    alertDialog.dismiss();
                }
            }
        });

        lvDataHistory.setOnItemClickListener(historyListener);
        return alertDialog;
    }

    public void initData() {
        // The field first shows DueDate converted from server format. Picking a date replaces both
        // this text and calSelectedAssessmentDate.
        edtAssessmentDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateTimeString(DueDate));
        // Appends the lookup positions to arrCategory. The history adapter and getPreviousPosition
        // below both depend on it.
        getPosition();
        if (HistoryItems != null && HistoryItems.size() > 0) {
            // Only the first history item is used for the previous-position label. For example, if
            // its PreviousCurrentPositionID is 12 and arrCategory holds an entry with value "12",
            // that entry's text is shown; with no match the label is empty.
            txtPreviousPosition.setText(getPreviousPosition(HistoryItems.get(0).PreviousCurrentPositionID));
            // The adapter is attached one second later on the thread that created the Handler.
            // Until then the progress bar stays visible, and the list height is then fixed to fit
            // every row.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(View.GONE);
                    RepositioningHistoryAdaper adaper = new RepositioningHistoryAdaper(getLifecycleActivity(), HistoryItems, arrCategory);
                    lvDataHistory.setAdapter(adaper);
                    ListViewHelper.setListViewHeightBasedOnItems(lvDataHistory);
                }
            },1000);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    public void attachListeners() {
        // All three endorsement icons share one listener, which tells them apart by view id.
        imgAssessmentDate.setOnClickListener(listenerAssessmentDateTime);
        imgEnorsement1.setOnClickListener(listenerEndorsement);
        imgEnorsement2.setOnClickListener(listenerEndorsement);
        imgEnorsement3.setOnClickListener(listenerEndorsement);
    }

    //WITNESS VERIFIED LAYOUT
    public void showWitnessLayout() {
        // Each count shows that many signature rows. A witnessSize outside 0 to 3 leaves the
        // layout's default visibility, yet it is still copied into noOfWitnesses below.
        if (witnessSize == 0) {
            llVerified.setVisibility(View.GONE);
        } else if (witnessSize == 1) {
            llVerified.setVisibility(View.VISIBLE);
            ltEndorsement1.setVisibility(View.VISIBLE);
            ltEndorsement2.setVisibility(View.GONE);
            ltEndorsement3.setVisibility(View.GONE);
        } else if (witnessSize == 2) {
            llVerified.setVisibility(View.VISIBLE);
            ltEndorsement1.setVisibility(View.VISIBLE);
            ltEndorsement2.setVisibility(View.VISIBLE);
            ltEndorsement3.setVisibility(View.GONE);
        } else if (witnessSize == 3) {
            llVerified.setVisibility(View.VISIBLE);
            ltEndorsement1.setVisibility(View.VISIBLE);
            ltEndorsement2.setVisibility(View.VISIBLE);
            ltEndorsement3.setVisibility(View.VISIBLE);
        }
        // noOfWitnesses is the value saveData sends as NoOfWitnesses.
        noOfWitnesses = witnessSize;
    }

    /**
     * The single source of position entries. Both spinner adapters, the history adapter and
     * getPreviousPosition read it, and getPosition only appends to it, so a second call would
     * duplicate every entry.
     */
    ArrayList<SpinnerTextValueData> arrCategory = new ArrayList<>();

    // Shows as many witness rows as the selected number of witnesses
    AdapterView.OnItemSelectedListener witnessListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // The selected position is used directly as the witness count: 0 hides the block, 1
            // and 2 show that many rows, and any higher position shows all three.
            if (position == 0) {
                llVerified.setVisibility(View.GONE);
            } else if (position == 1) {
                llVerified.setVisibility(View.VISIBLE);
                ltEndorsement1.setVisibility(View.VISIBLE);
                ltEndorsement2.setVisibility(View.GONE);
                ltEndorsement3.setVisibility(View.GONE);
            } else if (position == 2) {
                llVerified.setVisibility(View.VISIBLE);
                ltEndorsement1.setVisibility(View.VISIBLE);
                ltEndorsement2.setVisibility(View.VISIBLE);
                ltEndorsement3.setVisibility(View.GONE);
            } else {
                llVerified.setVisibility(View.VISIBLE);
                ltEndorsement1.setVisibility(View.VISIBLE);
                ltEndorsement2.setVisibility(View.VISIBLE);
                ltEndorsement3.setVisibility(View.VISIBLE);
            }
            noOfWitnesses = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    //SPINNER
    public ArrayList<SpinnerTextValueData> getPosition() {
        // Each master lookup row for the code becomes a text/value pair whose value is the lookup
        // id as a string, which is what getPreviousPosition matches against. Any exception leaves
        // whatever was added so far, and the list is then sorted by name.
        try {
            MasterLookupSQLiteHelper des = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());
            ArrayList<MasterLookup> listCategory = des.getMasterLookupByCode("POSITIONREPOSITIONING");
            for (int i = 0; i < listCategory.size(); i++) {
                SpinnerTextValueData objSpinnerTextValueData = new SpinnerTextValueData(listCategory.get(i).getMasterLookupName(), CommonFunctions.convertToString(listCategory.get(i).getMasterLookupID()));
                objSpinnerTextValueData.code = "Position";
                arrCategory.add(objSpinnerTextValueData);
            }
        } catch (Exception ex) {
        }
        Collections.sort(arrCategory, new SortHelper.SimpleTextCompareByName());
        return arrCategory;
    }

    public void bindPosition() {
        // A new adapter is built on each call, with the spinner's current activated flag.
        // onCSpinnerActivated calls this again once the spinner becomes activated.
        SpinnerSimpleTextAdapter spinner = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrCategory, spinCurrentPostion.isActivated);
        spinCurrentPostion.setAdapter(spinner);
    }

    public void bindNextPosition() {
        // Same as bindPosition but for the next-position spinner; both read the same arrCategory
        // list.
        SpinnerSimpleTextAdapter spinner = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrCategory, spinNextPosition.isActivated);
        spinNextPosition.setAdapter(spinner);
    }

    //load all user
    void loadUser(boolean hideWeightedUser) {
        // Reuses the shared progress dialog, which saveData may also create. The branch-user
        // request reports back through onResponse, onParse or onError on this dialog.
        if (childProgressDialog == null) {
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getLifecycleActivity());
        }
        childProgressDialog.show();
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseMessage, int requestId) {
        // The progress dialog is dismissed for every JSON reply, whatever its request id.
        childProgressDialog.dismiss();
        // 388 is the request id saveData passes to doSaveRepositioning. Only a positive Result
        // together with a successful Status marks the entry saved and closes the dialog; any other
        // reply leaves the form open without a message.
        if (requestId == 388) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong result = gson.fromJson(responseMessage, ResponseModel.SaveRecordReturnsLong.class);
            if (result.Result > 0) {
                if (result.Status != null && result.Status.isSuccess()) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    isSaved = true;
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException mobiException) {
        // The null check covers an error that arrives before any progress dialog was created. The
        // isAdded check keeps a detached fragment from touching the activity's fragment manager.
        if (childProgressDialog != null) {
            childProgressDialog.dismiss();
        }
        if (!isAdded()) return;
        AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Unable to save. Please try again.", "", "OK");

    }

    @Override
    public void onJSONParse(int requestId, Response parsedResponse) {

    }

    @Override
    public void onDateTimePicker1CancelAction(String actionId) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selected, String actionId) {
        // Only picker results carrying this dialog's action id update the calendar sent on save
        // and the visible text, which is formatted in the user's date-time format.
        if (actionId.equalsIgnoreCase(ACTION_ASSESSMENT_DATETIME)) {
            calSelectedAssessmentDate = selected;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    //SPINNER CHANGER LISTENER
    @Override
    public void onCSpinnerActivated(CSpinner cspinner) {
        // Each spinner gets a fresh adapter built with its now-activated flag; which spinner fired
        // is found by reference.
        if (cspinner == spinCurrentPostion) {
            bindPosition();
        } else if (cspinner == spinNextPosition) {
            bindNextPosition();
        }
    }

    // Looks up the position name for a position id
    public String getPreviousPosition(int id) {
        // Compares the decimal text of the id with each entry's value in a linear scan and returns
        // the first match. For example, id 7 is compared as "7"; an id with no entry gives "".
        for (int i = 0; i < arrCategory.size(); i++) {
            if (Integer.toString(id).equalsIgnoreCase(arrCategory.get(i).value)) {
                return arrCategory.get(i).text;
            }
        }
        return "";
    }

    //USER LIST
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String s, int requestID) {
        // Returns before any UI work if the fragment has already been detached. For the user-list
        // request, the SOAP object is handed to a parser that calls back into onParse; other
        // request ids only dismiss the progress dialog.
        if (!isAdded()) return;
        childProgressDialog.dismiss();
        //get User List
        if (requestID == WSHLoadBranchUsers.REQUEST_CODE_USER_LIST) {
            ParserGetUserListRecord parser;
            if (soapObject != null && responseStatus != null) {
                parser = new ParserGetUserListRecord(soapObject, requestID, this);
                parser.execute();
            }
        }
    }

    @Override
    public void onParse(int requestID, Response response) {
        // Builds UserIDs from the parsed users, skipping the logged-in user. For example, users 4,
        // 7 and 9 with logged-in user 7 give "4,9,". Ids are appended to the existing value, so a
        // second load adds them again.
        if (!isAdded()) return;
        if (WSHLoadBranchUsers.REQUEST_CODE_USER_LIST == requestID && response != null) {
            ResponseGetUserListRecord responseUserListRecord = (ResponseGetUserListRecord) response;
            if (responseUserListRecord != null) {
                this.userList = responseUserListRecord.getListUsers();
                if (this.userList == null) {
                    return;
                }
                for (User objUserProfile : this.userList) {
                    int userid = CommonFunctions.getIntValue(objUserProfile.getMapUser().get("UserID"));
                    if (userid != Integer.parseInt(SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserId())) {
                        if (UserIDs.isEmpty()) {
                            UserIDs = userid + ",";
                        } else {
                            UserIDs += userid + ",";
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(int requestID, MobiException mobiException) {
        // A failed user load leaves UserIDs empty, which keeps the witness icons inactive.
        if (!isAdded()) return;
        childProgressDialog.dismiss();
    }

    //ENDORSEMENT
    private final int DIALOG_LOGINFORENDORSEMENT = 1;
    private final int ENDORSEMENTOPTION_REMOVEENDORSE = 2;

    View.OnClickListener listenerEndorsement = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Witness signing is limited to the users in UserIDs, so nothing happens until the
            // user list has loaded.
            if (UserIDs.isEmpty()) return;
            ConfirmByUserDialog.ReviewerRestriction ref = ConfirmByUserDialog.ReviewerRestriction.getInstance(true, CommonFunctions.convertToString(UserIDs), getString(R.string.message_userdonthavepermissionforwitness));
            ConfirmByUserDialog dlg = ConfirmByUserDialog.newInstance(DIALOG_LOGINFORENDORSEMENT, getString(R.string.header_witness_Reposition), ref, ConfirmByUserDialog.eConfirmByUserMethod.Sign);
            dlg.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
            // The shared static listener on ConfirmByUserDialog is set after show is called; the
            // signing result only arrives later, so each icon still gets its own row's callback.
            // An icon's tag is not checked here, so tapping a signed row starts a new signature.
            if (v.getId() == R.id.imgEnorsement1) {
                ConfirmByUserDialog.mListener = witness1SignDialogListener;
            } else if (v.getId() == R.id.imgEnorsement2) {
                ConfirmByUserDialog.mListener = witness2SignDialogListener;
            } else if (v.getId() == R.id.imgEnorsement3) {
                ConfirmByUserDialog.mListener = witness3SignDialogListener;
            }
        }
    };

    /**
     * noOfWitnesses is set by showWitnessLayout. Each pair of fields holds one slot's signature
     * file name and its encrypted Base64 content; both stay empty until that slot is signed and
     * are sent as they are in saveData.
     */
    public int noOfWitnesses = 0;
    public String Witness1FileName = "", Witness1EncryptedData = "", Witness2FileName = "", Witness2EncryptedData = "";
    public String Witness3FileName = "", Witness3EncryptedData = "";

    ConfirmByUserDialog.ConfirmByUserListener witness1SignDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int requestCode, ConfirmByUserDialog.eConfirmByUserMethod enmeRes, ResponseLoginUser userProfile, String pathEndorsement) {
            // Fills row 1 from the signing result. A null profile means no signature and changes
            // nothing.
            if (userProfile == null) return;
            try {
                SharedDataModal.ModalEndorsement ec = new SharedDataModal.ModalEndorsement();
                ec.endorsedByUserName = userProfile.getUserName();
                ec.endorsedByUserDisplayName = userProfile.UserDisplayName;
                ec.calEndorsedDateTime = Calendar.getInstance();
                ec.endorsementMethod = enmeRes;


                // For the Sign method, a missing signature file ends the callback before anything
                // is recorded. Other methods get an empty path, so the file step below finds no
                // file and skips encryption.
                if (enmeRes == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File path = new File(pathEndorsement);
                    if (!path.exists()) return;
                    ec.filePath = path.getAbsolutePath();
                    ec.uniqueFileName = "WITNESS_" + userProfile.ResidentReferenceNo;
                } else {
                    ec.filePath = "";
                }

                // Encrypt the witness signature image for upload
                try {
                    File file = new File(ec.filePath);
                    if (file.exists()) {
                        // Only a file that really exists fills Witness1FileName and
                        // Witness1EncryptedData. A read or encryption failure is logged, and the
                        // endorsement is still recorded below.
                        Witness1FileName = file.getName();
                        byte[] dataByte = FileUtils.readFileToByteArray(file);
                        // With Base64.DEFAULT the text can contain line breaks before it is
                        // encrypted.
                        String bas64Value = Base64.encodeToString(dataByte, Base64.DEFAULT);

                        if (!CommonFunctions.isNullOrEmpty(bas64Value)) {
                            Witness1EncryptedData = CryptHelper.getCryptLibObj().encrypt(bas64Value);
                        } else {
                            Witness1EncryptedData = "";
                        }
                    }
                } catch (Exception ec1) {
                    Log.d(TAG, ec1.getMessage(), ec1);
                }

                // The row is recorded and displayed even when no encrypted data was produced. The
                // icon switches to the remove image and is tagged as endorsed.
                arrDNAEndorsement.add(ec);

                String endorsedByDisplayName = CommonFunctions.convertToString(ec.endorsedByUserDisplayName);
                String endorsementDate = CommonUtils.getFormattedDate(ec.calEndorsedDateTime, CommonFunctions.getUserDateTimeFormat());
                edtResuscitate_reviewandendorsementname1.setText(endorsedByDisplayName);
                edtResuscitate_reviewandendorsementdate1.setText(endorsementDate);
                imgEnorsement1.setImageResource(R.drawable.ic_action_remove);
                imgEnorsement1.setTag(ENDORSEMENTOPTION_REMOVEENDORSE);


                for (SharedDataModal.ModalEndorsement endorsement : arrDNAEndorsement) {
                }
            }
            catch (Exception ex)
            {
                com.garvotia.cura.common.ExceptionHelper.HandleException(ex);
            }        }
    };

    ConfirmByUserDialog.ConfirmByUserListener witness2SignDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int requestCode, ConfirmByUserDialog.eConfirmByUserMethod enmeRes, ResponseLoginUser userProfile, String pathEndorsement) {
            // Fills row 2 in the same way as row 1, writing the Witness2 fields and the second
            // name, date and icon.
            if (userProfile == null) return;
            try {
                SharedDataModal.ModalEndorsement ec = new SharedDataModal.ModalEndorsement();
                ec.endorsedByUserName = userProfile.getUserName();
                ec.endorsedByUserDisplayName = userProfile.UserDisplayName;
                ec.calEndorsedDateTime = Calendar.getInstance();
                ec.endorsementMethod = enmeRes;


                if (enmeRes == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File path = new File(pathEndorsement);
                    // A Sign result without an existing file returns before anything in row 2
                    // changes.
                    if (!path.exists()) return;
                    ec.filePath = path.getAbsolutePath();
                    ec.uniqueFileName = "WITNESS_" + userProfile.ResidentReferenceNo;
                } else {
                    ec.filePath = "";
                }

                // Encrypt the witness signature image for upload
                try {
                    File file = new File(ec.filePath);
                    if (file.exists()) {
                        Witness2FileName = file.getName();
                        byte[] dataByte = FileUtils.readFileToByteArray(file);
                        String bas64Value = Base64.encodeToString(dataByte, Base64.DEFAULT);

                        if (!CommonFunctions.isNullOrEmpty(bas64Value)) {
                            Witness2EncryptedData = CryptHelper.getCryptLibObj().encrypt(bas64Value);
                        } else {
                            Witness2EncryptedData = "";
                        }
                    }
                } catch (Exception ec1) {
                    Log.d(TAG, ec1.getMessage(), ec1);
                }

                // The endorsement is added after the encryption attempt, so a failed read still
                // records the signer's name for validation.
                arrDNAEndorsement.add(ec);

                String endorsedByDisplayName = CommonFunctions.convertToString(ec.endorsedByUserDisplayName);
                String endorsementDate = CommonUtils.getFormattedDate(ec.calEndorsedDateTime, CommonFunctions.getUserDateTimeFormat());
                edtResuscitate_reviewandendorsementname2.setText(endorsedByDisplayName);
                edtResuscitate_reviewandendorsementdate2.setText(endorsementDate);
                imgEnorsement2.setImageResource(R.drawable.ic_action_remove);
                imgEnorsement2.setTag(ENDORSEMENTOPTION_REMOVEENDORSE);
            }
            catch (Exception ex)
            {
                ExceptionHelper.HandleException(ex);
            }
        }
    };

    ConfirmByUserDialog.ConfirmByUserListener witness3SignDialogListener = new ConfirmByUserDialog.ConfirmByUserListener() {
        @Override
        public void ConfirmByUserDone(int requestCode, ConfirmByUserDialog.eConfirmByUserMethod enmeRes, ResponseLoginUser userProfile, String pathEndorsement) {
            // Fills row 3 with the same rules as the first two rows.
            if (userProfile == null) return;
            try {
                SharedDataModal.ModalEndorsement ec = new SharedDataModal.ModalEndorsement();
                ec.endorsedByUserName = userProfile.getUserName();
                ec.endorsedByUserDisplayName = userProfile.UserDisplayName;
                ec.calEndorsedDateTime = Calendar.getInstance();
                ec.endorsementMethod = enmeRes;


                if (enmeRes == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File path = new File(pathEndorsement);
                    if (!path.exists()) return;
                    ec.filePath = path.getAbsolutePath();
                    ec.uniqueFileName = "WITNESS_" + userProfile.ResidentReferenceNo;
                } else {
                    ec.filePath = "";
                }
                // In this row the endorsement is added to arrDNAEndorsement before the file is
                // encrypted rather than after.
                arrDNAEndorsement.add(ec);

                // Encrypt the witness signature image for upload
                try {
                    File file = new File(ec.filePath);
                    if (file.exists()) {
                        Witness3FileName = file.getName();
                        byte[] dataByte = FileUtils.readFileToByteArray(file);
                        String bas64Value = Base64.encodeToString(dataByte, Base64.DEFAULT);

                        if (!CommonFunctions.isNullOrEmpty(bas64Value)) {
                            Witness3EncryptedData = CryptHelper.getCryptLibObj().encrypt(bas64Value);
                        } else {
                            Witness3EncryptedData = "";
                        }
                    }
                } catch (Exception ec1) {
                    Log.d(TAG, ec1.getMessage(), ec1);
                }

                // The name written here is what isValidate checks when witnessSize is 3.
                String endorsedByDisplayName = CommonFunctions.convertToString(ec.endorsedByUserDisplayName);
                String endorsementDate = CommonUtils.getFormattedDate(ec.calEndorsedDateTime, CommonFunctions.getUserDateTimeFormat());
                edtResuscitate_reviewandendorsementname3.setText(endorsedByDisplayName);
                edtResuscitate_reviewandendorsementdate3.setText(endorsementDate);
                imgEnorsement3.setImageResource(R.drawable.ic_action_remove);
                imgEnorsement3.setTag(ENDORSEMENTOPTION_REMOVEENDORSE);
            }
            catch (Exception ex)
            {
                ExceptionHelper.HandleException(ex);
            }        }
    };

    //SAVE

    public void saveData() {

        // Nothing is sent until validation passes. The request is then filled from the spinners,
        // remarks, pass-through task fields and witness slots, and the reply comes back to
        // onJSONResponse with id 388.
        if (isValidate()) {
            if (childProgressDialog == null) {
                childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getLifecycleActivity());
            }
            childProgressDialog.show();
            RequestBedSoreTurning.SaveRepostioning save = new RequestBedSoreTurning.SaveRepostioning(getLifecycleActivity());
            save.PatientReferenceNo = residentRefNo;
            // Sends the calendar held by the picker. If no date was picked, this is the time the
            // dialog object was created, not DueDate.
            save.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
            save.CurrentPositionID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCurrentPostion));
            save.NextPositionID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextPosition));
            save.Remarks = edtRemarks.getText().toString();
            save.NoOfWitnesses = noOfWitnesses;
            save.TodoListID = TodoListID;
            save.TaskDetailID = TaskDetailID;
            save.AssignedToIDs = AssignedToIDs;
            // Position names are looked up again from the selected ids, so an id missing from
            // arrCategory is sent with an empty name.
            save.CurrentPositionName = getPreviousPosition(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCurrentPostion)));
            save.NextPositionName = getPreviousPosition(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextPosition)));

            save.Witness1FileName = this.Witness1FileName;
            save.Witness1URLName = this.Witness1EncryptedData;
            save.Witness2FileName = this.Witness2FileName;
            save.Witness2URLName = this.Witness2EncryptedData;
            save.Witness3FileName = this.Witness3FileName;
            save.Witness3URLName = this.Witness3EncryptedData;
            save.WitnessName1 = edtResuscitate_reviewandendorsementname1.getText().toString();
            save.WitnessName2 = edtResuscitate_reviewandendorsementname2.getText().toString();
            save.WitnessName3 = edtResuscitate_reviewandendorsementname3.getText().toString();
            // Status, DeferredInMinutes and reAssignToStaffIDs are fixed values in every request
            // built here.
            save.Status = "D";
            save.DeferredInMinutes = 0;
            save.reAssignToStaffIDs = "";
            JSONWebService.doSaveRepositioning(388, this, save);
        }
    }

    public boolean isValidate() {
        // Checks run in order and stop at the first failure, each showing one message: the current
        // position, then the next position, then the witness names for the required count.
        if (!spinCurrentPostion.isActivated)
        {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please Select Current Position", "", "OK");
            return false;
        }else if (!spinNextPosition.isActivated)
        {
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Please Select Next Position", "", "OK");
            return false;
        }else if(witnessSize==1)
        {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname1.getText().toString())) {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Required Witness Signature", "", "OK");
                return false;
            }
        }else if (witnessSize == 2)
        {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname1.getText().toString()) ||
                    CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname2.getText().toString())) {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Required Witness Signature", "", "OK");
                return false;
            }

        }else if (witnessSize == 3)
        {
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname1.getText().toString())
                    || CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname2.getText().toString())
                    || CommonFunctions.isNullOrEmptyOrWhiteSpace(edtResuscitate_reviewandendorsementname3.getText()))
            {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "Required Witness Signature", "", "OK");
                return false;
            }

        }
        return true;

    }
    /**
     * Implemented by the opener and assigned to the static mListener; onRefreshList is called from
     * onDestroy after a successful save.
     */
    public interface RepositionListenerClass
    {
        public void onRefreshList();
    }

}
