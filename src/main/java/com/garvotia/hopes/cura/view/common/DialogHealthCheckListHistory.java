/*
 * Shows a read-only dialog with the recorded history of one health and safety checklist entry,
 * fetched from a web service when the view is created. newInstance packs the calling tag,
 * checklist ID, resident reference and branch ID into the arguments, and onCreateView reads them
 * back, looks up the views, hides the pending panels and starts the request. The JSON callback
 * parses the reply into arrCheckLists, and bindData then fills the review fields, the status
 * button, the task panels and up to two photos. Request code 165 ties the request to its response,
 * and a progress dialog covers the wait until either callback dismisses it.
 */
package com.garvotia.hopes.cura.view.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.CustomDialogBase;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DialogHealthCheckListHistory extends CustomDialogBase implements JSONWebServiceInterface {
    public static final String TAG = "DialogHealthCheckListHistory";

    public String callingFragmentTag = "";
    /**
     * True when a non-empty resident reference was passed in; loadData uses it to choose between
     * the resident template and the branch template.
     */
    private boolean isResidentBase;
    private String selectedBranchID;
    long selectedCheckListID;
    private String _residentRefNo;

    /**
     * Stays null until a successful response is parsed; bindData only displays it when it holds
     * exactly one entry.
     */
    private ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyCheckListHistory> arrCheckLists;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);

    /**
     * The values travel in a Bundle so they survive fragment re-creation; the keys must match the
     * ones read in onCreateView. A null or empty residentRefNo makes the dialog branch-based.
     */
    public static DialogHealthCheckListHistory newInstance(String callingFragmentTag, long selectedCheckListID, String residentRefNo, String branchID) {
        DialogHealthCheckListHistory newFragment = new DialogHealthCheckListHistory();
        Bundle args = new Bundle();
        args.putString("CallingFragmentTag", callingFragmentTag);
        args.putLong("CheckListID", selectedCheckListID);
        args.putString("ResidentRefNo", residentRefNo);
        args.putString("BranchID", branchID);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        callingFragmentTag = getArguments().getString("CallingFragmentTag");
        selectedCheckListID = getArguments().getLong("CheckListID");
        _residentRefNo = getArguments().getString("ResidentRefNo");
        // For example, residentRefNo "" gives false, so loadData later sends templateType "2".
        isResidentBase = !CommonFunctions.isNullOrEmpty(_residentRefNo);
        selectedBranchID = getArguments().getString("BranchID");

        View view = inflater.inflate(R.layout.dialog_checklist_history, null);
        Button btnPositive = (Button) view.findViewById(R.id.btnPositive);

        mPhotoPickImageView1 = (ImageView) view.findViewById(R.id.mImageView1);
        mPhotoPickImageView2 = (ImageView) view.findViewById(R.id.mImageView2);
        edtLastReviewedDate = (EditText) view.findViewById(R.id.edtLastReviewedDate);
        edtReviewedBy = (EditText) view.findViewById(R.id.edtReviewedBy);
        btnStatus = (Button) view.findViewById(R.id.btnStatus);
        edtDueDate = (EditText) view.findViewById(R.id.edtDueDate);

        edtReason = (EditText) view.findViewById(R.id.edtReason);
        edtAssignTo = (EditText) view.findViewById(R.id.edtAssignTo);
        lltPending = (LinearLayout) view.findViewById(R.id.lltPending);
        lltPendingReassign = (LinearLayout) view.findViewById(R.id.lltPendingReassign);
        edtTaskNotes = (EditText) view.findViewById(R.id.edtTaskNotes);
        edtTaskStatus = (EditText) view.findViewById(R.id.edtTaskStatus);
        spinPriority = (CSpinner) view.findViewById(R.id.spinPriority);
        // Set before any adapter is built, because bindPriority passes this flag to
        // SpinnerSimpleTextAdapter.
        spinPriority.isActivated = true;

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // init has to follow the view lookups because togglePending touches lltPending and
        // lltPendingReassign. loadData comes last so that the views exist when the response is
        // bound.
        init();
        loadData();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    void init() {
        initCameraPick();
        togglePending(false, false, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Done here because the dialog window exists by now: full width, height fitted to the
        // content, pinned to the top of the screen.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
    }

    EditText edtLastReviewedDate, edtReviewedBy, edtDueDate, edtReason, edtAssignTo, edtTaskNotes, edtTaskStatus;
    Button btnStatus;
    LinearLayout lltPending, lltPendingReassign;
    CSpinner spinPriority;

    /**
     * Both panels are reset to GONE before the requested ones are shown, so a later call never
     * leaves a stale panel visible.
     */
    void togglePending(boolean showPending, boolean showReassign, boolean showOther) {
        lltPending.setVisibility(View.GONE);
        lltPendingReassign.setVisibility(View.GONE);

        if(showPending) {
            lltPending.setVisibility(View.VISIBLE);
        }
        if(showReassign) {
            lltPendingReassign.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        // Dismissed again in onJSONResponse or onJSONError once the service answers.
        AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "");

        SDMHealthSafetyContainer.SDMHSCheckListHistoryGet request = new SDMHealthSafetyContainer.SDMHSCheckListHistoryGet(getLifecycleActivity());
        // A resident-based dialog requests templateType "1" with its reference, and a branch-based
        // one requests templateType "2" with an empty reference.
        if(isResidentBase) {
            request.residentRefNo = _residentRefNo;
            request.templateType = "1";
        } else {
            request.residentRefNo = "";
            request.templateType = "2";
        }
        request.branchID = selectedBranchID;
        request.healthSafetyID = selectedCheckListID;

        // The code 165 must match the check in onJSONResponse, or the reply is ignored.
        JSONWebService.doGetHealthSafetyCheckListHistory(165, this, request);
    }

    private void bindData() {
        if(arrCheckLists == null) {
            return;
        }

        CryptLib _crypt = CryptHelper.getCryptLibObj();

        // Only a single-entry result is displayed; an empty or longer list leaves every field as
        // inflated.
        if(arrCheckLists.size() == 1) {
            SDMHealthSafetyContainer.DataContractHealthSafetyCheckListHistory history = arrCheckLists.get(0);

            String icon = CommonFunctions.convertToString(history.HealthSafetyTopicStatus);
            String review = CommonFunctions.convertToString(history.Review);
            // UpdatedBy arrives encrypted and is decrypted with the shared CryptLib instance
            // before display.
            String updatedBy = _crypt.decrypt(history.UpdatedBy);
            String updatedDate = CommonUtils.convertServerDateTimeStringToClientString(history.UpdatedDate);
            String photo1 = CommonFunctions.convertToString(history.Photo1);
            String photo2 = CommonFunctions.convertToString(history.Photo2);

            // An empty status code leaves the button untouched. Y, N and P pick a style and the
            // label Yes, No or Pending. Any other code keeps the default style and sets empty
            // text.
            if(!CommonFunctions.isNullOrEmpty(icon)) {
                String status = "";
                if(CommonFunctions.ifStringsSame(icon, "Y")) {
                    btnStatus.setBackgroundResource(R.drawable.mynormalbutton);
                    btnStatus.setTextAppearance(getLifecycleActivity(), R.style.text_action_button_positive);
                    status = "Yes";
                } else if(CommonFunctions.ifStringsSame(icon, "N")) {
                    btnStatus.setBackgroundResource(R.drawable.myalertbutton);
                    btnStatus.setTextAppearance(getLifecycleActivity(), R.style.text_action_button_negative);
                    status = "No";
                } else if(CommonFunctions.ifStringsSame(icon, "P")) {
                    btnStatus.setBackgroundResource(R.drawable.mydeferbutton);
                    btnStatus.setTextAppearance(getLifecycleActivity(), R.style.text_action_button_defer);
                    status = "Pending";

                    // Task details are read only for Pending entries; for Y or N the task fields
                    // stay blank.
                    String assignType = CommonFunctions.convertToString(history.AssignedType);
                    String dueDate = CommonUtils.convertServerDateTimeStringToClientString(history.TaskDueDate);
                    String assignTo = CommonFunctions.convertToString(history.TaskAssignTo);
                    String priority = CommonFunctions.convertToString(history.TaskPriority);
                    String reason = CommonFunctions.convertToString(history.TaskReason);
                    edtAssignTo.setText(assignTo);
                    edtDueDate.setText(dueDate);
                    edtTaskNotes.setText(reason);
                    // assignType "0" (deferred) shows only the pending panel. "1" (reassigned)
                    // shows both panels and the priority. Any other value sets no task status and
                    // keeps both panels hidden, as init left them.
                    if(CommonFunctions.ifStringsSame(assignType, "0")) {
                        edtTaskStatus.setText(getString(R.string.todo_deferred));
                        togglePending(true, false, true);
                    } else if(CommonFunctions.ifStringsSame(assignType, "1")) {
                        edtTaskStatus.setText(getString(R.string.label_reassign));
                        togglePending(true, true, false);

                        // The spinner must be filled first because the default selection is looked
                        // up among the adapter's items.
                        bindPriority();
                        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPriority, priority);
                    }

                }
                btnStatus.setText(status);
            }
            edtLastReviewedDate.setText(updatedDate);
            edtReviewedBy.setText(updatedBy);
            edtReason.setText(review);

            // An empty URL hides the image view. Otherwise the image loads asynchronously with the
            // placeholder options declared above.
            if(!CommonFunctions.isNullOrEmpty(photo1)) {
                mPhotoPickImageView1.setTag("1");
                imageLoader.displayImage(photo1, mPhotoPickImageView1, options);
            } else {
                mPhotoPickImageView1.setVisibility(View.GONE);
            }
            if(!CommonFunctions.isNullOrEmpty(photo2)) {
                mPhotoPickImageView2.setTag("1");
                imageLoader.displayImage(photo2, mPhotoPickImageView2, options);
            } else {
                mPhotoPickImageView2.setVisibility(View.GONE);
            }
        }
    }

    ArrayList<SpinnerTextValueData> listPriority = new ArrayList<SpinnerTextValueData>();
    /**
     * Clears the list first so repeated calls don't duplicate entries. Each TASKPRIORITY lookup
     * row becomes an item whose text is its name and whose value is its ID as a string, which is
     * what TaskPriority is matched against.
     */
    void bindPriority() {
        listPriority.clear();
        for (MasterLookup entity : new MasterLookupSQLiteHelper(getLifecycleActivity()).getMasterLookupByCode("TASKPRIORITY")) {
            SpinnerTextValueData date = new SpinnerTextValueData();
            date.text = entity.getMasterLookupName();
            date.value = CommonFunctions.convertToString(entity.getMasterLookupID());
            listPriority.add(date);
        }

        SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listPriority, spinPriority.isActivated);
        spinPriority.setAdapter(spinAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String JSONResponse, int requestCode) {
        // The reply can arrive after the dialog is detached; touching the activity or views then
        // is skipped.
        if (!isAdded()) {
            return;
        }

        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());

        // Null or unsuccessful responses are dropped without a message, so the dialog stays with
        // its fields empty.
        if (JSONResponse != null && responseStatus != null) {
            if (responseStatus.isSuccess()) {
                if (requestCode == 165) {
                    Gson gson = new Gson();
                    SDMHealthSafetyContainer.SDMHSCheckListHistoryGet.ParserGetTemplate parser = gson.fromJson(JSONResponse, SDMHealthSafetyContainer.SDMHSCheckListHistoryGet.ParserGetTemplate.class);
                    // If Result is missing, arrCheckLists keeps its previous value and nothing is
                    // rebound.
                    if (parser != null && parser.Result != null) {
                        arrCheckLists = parser.Result;
                        bindData();
                    }
                }
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException e) {
        // Errors only close the progress dialog; no message is shown and the fields stay empty.
        if (!isAdded()) {
            return;
        }

        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());

    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    /**
     * Declares no methods.
     */
    public interface DialogHealthCheckListReviewListener {

    }
}
