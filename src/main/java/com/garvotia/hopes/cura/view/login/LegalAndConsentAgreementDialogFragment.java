/*
 * Shows a full-width dialog that cannot be cancelled, where the signed-in user reads the consent
 * and legal texts, ticks the legal agreement, picks an approver and signs. The approval is then
 * saved to the server. onCreateDialog binds the views, starts loading branch users and calls
 * initData, which wires the controls or, when no texts were passed, logs out. The user list
 * arrives through onResponse and onParse under action id 106 and fills the approver spinner. The
 * signature comes back through CaptureSignatureDialogDone into imagePath and orignalFile, which
 * saveData reads. A save under action id 345 that returns a positive result marks both approvals
 * in the stored user details and notifies the host; closing the dialog logs out instead.
 */
package com.garvotia.hopes.cura.view.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.SDMConsentAgreementSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LegalAndConsentAgreementDialogFragment extends MobiDialog
        implements WebServiceInterface, JSONWebServiceInterface,
        CaptureSignatureDialog.ICaptureSignatureDialog, CSpinner.CSpinnerListener {
    /**
     * Texts read from the arguments; initData renders them as HTML.
     */
    String consentString, legalString;
    TextView txtviewConsent, txtviewLegal;
    CheckBox chkBoxConsent, chkBoxLegal;
    ImageView imgSignature, imgSign, ivClose;
    Button btnSave, btnClose;
    ProgressBar progressbarcontrol;
    AlertDialog alertDialog;
    /**
     * Approver spinner, filled from userList by bindNextReviewBy.
     */
    CSpinner spinNextReviewBy;
    /**
     * Branch users from the action 106 reply; null until that reply arrives, and bindNextReviewBy
     * does nothing while it is null.
     */
    ArrayList<User> userList;
    /**
     * Host activity cast to the login listener in onCreateDialog; it gets onCancelAction(2) after
     * a successful save.
     */
    LoginDialogFragment.DialogListener mListener;

    /**
     * The texts travel in the arguments bundle and are read back in onCreateDialog; passing null
     * for both makes the dialog log out as soon as it is built.
     */
    public static LegalAndConsentAgreementDialogFragment newInstance(int actionId, String consentText, String legalText) {
        LegalAndConsentAgreementDialogFragment frag = new LegalAndConsentAgreementDialogFragment();
        Bundle args = new Bundle();
        args.putInt("actionId", actionId);
        args.putString("consentText", consentText);
        args.putString("legalText", legalText);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the keyboard and fills the window when the view is created; onResume later limits
        // the height to the content and pins the dialog to the top.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_legal_and_consent_agreement, null);

        mListener = (LoginDialogFragment.DialogListener) getLifecycleActivity();
        txtviewConsent = (TextView) view.findViewById(R.id.txtviewConsent);
        txtviewLegal = (TextView) view.findViewById(R.id.txtviewLegal);
        chkBoxConsent = (CheckBox) view.findViewById(R.id.chkboxConsentAgreement);
        chkBoxLegal = (CheckBox) view.findViewById(R.id.chkboxLegalAgreement);
        imgSignature = (ImageView) view.findViewById(R.id.otherSignImage);
        imgSign = (ImageView) view.findViewById(R.id.otherSign);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnClose = (Button) view.findViewById(R.id.btnCancel);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);
        spinNextReviewBy = (CSpinner) view.findViewById(R.id.spinNextReviewBy);
        // Registers this fragment for activation events so the adapter can be rebuilt with the
        // spinner's activated flag.
        spinNextReviewBy.listener = this;
        consentString = getArguments().getString("consentText");
        legalString = getArguments().getString("legalText");
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        // The user list request starts before initData, so it is sent even when initData then logs
        // out.
        loadUser(true);
        initData();

        builder.setView(view).setCancelable(false);
        // The fragment sets its dialog's cancelable flag from its own, so Back closes it unless this is false too.
        setCancelable(false);

        alertDialog = builder.create();
        // Asks for full size on the new dialog; onResume sets the final size once the dialog is
        // shown.
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    public void initData() {
        ivClose.setOnClickListener(listenerClose);
        btnClose.setOnClickListener(listenerClose);
        // When both texts are null the session is ended and only the close controls get a
        // listener, although the dialog is still returned and shown.
        if (consentString == null && legalString == null) {
            logout();
            return;
        }
        txtviewConsent.setText(Html.fromHtml(consentString));
        txtviewLegal.setText(Html.fromHtml(legalString));
        // Scrolling movement lets long agreement texts scroll inside their TextViews.
        txtviewConsent.setMovementMethod(new ScrollingMovementMethod());
        txtviewLegal.setMovementMethod(new ScrollingMovementMethod());
        // The sign and save listeners are attached only when at least one text is present.
        imgSign.setOnClickListener(signListener);
        btnSave.setOnClickListener(saveListener);
    }

    View.OnClickListener listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // alertDialog is assigned in onCreateDialog after initData has run, so a click before
            // then does nothing.
            if (alertDialog != null) {
                logout();
                alertDialog.dismiss();
            }
        }
    };

    View.OnClickListener signListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
            // When write-storage permission is missing, hasPermission returns false and the
            // signature step runs from the callback once permission is granted; otherwise it runs
            // at once below.
            if (!runTimePermissionHelper.hasPermission(new RunTimePermissionHelper.IRunTimePermissionHelper() {
                        @Override
                        public void runTimePermissionGranted(String permissionNeeded) {
                            handleSignDocumentImageClicked(v);
                        }
                    }, getLifecycleActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                return;

            handleSignDocumentImageClicked(v);
        }
    };

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveData();
        }
    };


    private void handleSignDocumentImageClicked(View v) {
        // The file path is read from the clicked view's tag. With no path, a new capture opens
        // under the consent feature id; with a path, the existing image is previewed instead.
        String imagePath = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));
        if (CommonFunctions.isNullOrEmpty(imagePath)) {
            CaptureSignatureDialog captureSignatureDialog = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_CONSENT, "");
            captureSignatureDialog.listener = this;
            captureSignatureDialog.show(getLifecycleActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
        } else {
            Uri uri = Uri.parse(imagePath);
            new MediaUtilFunctions().showDocPreview(uri, getLifecycleActivity(), true, "");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after the dialog is created, so this full width, content height and top placement
        // replace the full-screen size set earlier.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }


    private void logout() {
        try {
            // Clears the local session first, then sends a logout request with action id 2. The
            // reply is not handled, because the callbacks only act on ids 106 and 345.
            AppUtils.clearSession(getLifecycleActivity());
            RequestLogout requestLogout = new RequestLogout(MobiApplication.getAppContext());

            WebService.doLogout(2, this, requestLogout);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Feature id handed to the capture dialog and checked again in CaptureSignatureDialogDone, so
     * the preview is shown only for consent signatures.
     */
    private static final String SIGNFORFEATUREIDENFIER_CONSENT = "SIGNFORFEATUREIDENFIER_CONSENT";
    /**
     * Path of the last captured signature; saveData treats null or empty as no signature given.
     */
    String imagePath;
    String realFilePath;

    @Override
    public void CaptureSignatureDialogDone(String featureIdentifier, Intent outcome) {
        try {
            // Results that arrive after the fragment is detached are dropped, because the views
            // and activity can no longer be used.
            if (!isAdded()) return;
            imagePath = outcome.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
            // The path is recorded whatever the feature id; only showing the preview depends on
            // the id matching and the file existing.
            realFilePath = imagePath;
            MediaUtilFunctions.getFilenameFromFilePath(imagePath);

            orignalFile = new File(imagePath);
            if (CommonFunctions.ifStringsSame(featureIdentifier, SIGNFORFEATUREIDENFIER_CONSENT)) {
                if (orignalFile.exists()) {
                    Bitmap bit = BitmapFactory.decodeFile(imagePath);
                    imgSignature.setVisibility(View.VISIBLE);
                    imgSignature.setImageBitmap(bit);
                    imgSignature.setTag(R.string.tag_filepath, imagePath);
                    imgSignature.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        } catch (Exception ex) {
        }
    }

    File orignalFile = null;

    /**
     * Returns before showing progress when validation fails or there is no signature. Otherwise it
     * reads the signature file as Base64, encrypts it and sends it under action 345. For example,
     * a realFilePath of /sdcard/sig/a1.png gives documentOriginalName a1.png.
     */
    public void saveData() {
        if (!validate()) return;
        if (imagePath == null || "".equals(imagePath)) {
            AppUtils.showShortToast(getLifecycleActivity(), "Please provide your signature");
            return;
        }
        progressbarcontrol.setVisibility(View.VISIBLE);

        String fileContent = MediaUtilFunctions.getBase64ContentFromFile(orignalFile, getLifecycleActivity());

        // Only the file content is encrypted; the name and approval fields are sent as set below.
        fileContent = CryptHelper.getCryptLibObj().encrypt(fileContent);

        SDMConsentAgreementSave.SDMConsentAgreementSignatureSave file = new SDMConsentAgreementSave.SDMConsentAgreementSignatureSave(getLifecycleActivity());
        file.documentOriginalName = realFilePath.substring(realFilePath.lastIndexOf("/") + 1);
        file.documentSaveName = "";
        file.fileContent = fileContent;
        // Approver id is the selected spinner value converted to an int.
        file.ApprovedBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        // Both approvals are sent as "Y", while validate checks only the legal checkbox.
        file.IsConsentApproved = "Y";
        file.IsLegalAgreementApproved = "Y";
        JSONWebService.doSaveConsentAgrement(345, this, file);

    }

    /**
     * Shows progress and asks WSHLoadBranchUsers for the branch users with this fragment as
     * callback; onResponse and onParse handle the reply.
     */
    void loadUser(boolean isUSerList) {
        progressbarcontrol.setVisibility(View.VISIBLE);
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }

    /**
     * Requires the legal checkbox to be ticked and the approver spinner to be activated, and shows
     * a message for the first check that fails.
     */
    boolean validate() {
        if (!chkBoxLegal.isChecked()) {
            AppUtils.showShortToast(getLifecycleActivity(), "Please tick the checkbox for accepting the agreement");
            return false;
        }
        if (!spinNextReviewBy.isActivated) {
            String validationMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_approvedBy);
            AppUtils.showToastTransactionValidationErrors
                    (getLifecycleActivity(), validationMessage);
            return false;
        }
        return true;
    }


    @Override
    public void onJSONResponse(ResponseStatus status, String rawData, int actionId) {
        // Replies after detachment are dropped; otherwise progress is hidden for every action id
        // before the id is checked.
        if (!isAdded()) return;
        progressbarcontrol.setVisibility(View.GONE);


        if (actionId == 345) {
            Gson gson3 = new Gson();
            ResponseModel.SaveRecordReturnsLong record3 = gson3.fromJson(rawData, ResponseModel.SaveRecordReturnsLong.class);

            // Only a positive Result counts as saved; zero or less leaves the dialog open with no
            // message.
            if (record3.Result > 0L) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                // Persists IsConsentApproved and IsLegalApproved = "Y" in the stored user details,
                // then tells the host via onCancelAction(2).
                ResponseLoginUser loginuser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
                loginuser.setIsConsentApproved("Y");
                loginuser.setIsLegalApproved("Y");
                SharedPreferenceUtils.setUserDetails(getLifecycleActivity(), loginuser);
                alertDialog.dismiss();
                if (mListener != null) {
                    mListener.onCancelAction(2);
                }
            }

        }
    }

    @Override
    public void onJSONParse(int action, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int actionId, MobiException error) {
        Log.d("sdf", "");
        if (!isAdded()) return;
        progressbarcontrol.setVisibility(View.GONE);
        // Only save failures show a message; the dialog stays open so the user can try again.
        if (actionId == 345) {
            AppUtils.showShortToast(getLifecycleActivity(), "Unable to save. Please try again.");
        }
    }

    @Override
    public void onError(int actionID, MobiException error) {

    }

    @Override
    public void onParse(int actionId, Response response) {
        if (!isAdded()) return;
        progressbarcontrol.setVisibility(View.GONE);

        // Action 106 is the user list: the response is cast to ResponseGetUserListRecord, kept in
        // userList and bound to the spinner.
        if (106 == actionId) {
            if (response != null) {
                ResponseGetUserListRecord res = (ResponseGetUserListRecord) response;
                if (res != null) {
                    userList = res.getListUsers();
                    bindNextReviewBy();
                }
            }
        }
    }


    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject request, SoapPrimitive response, String rawResponse, int actionID) {
        if (actionID == 106)
        {
            if (status != null) {
                if (request != null) {
                    // Parsing goes through ParserGetUserListRecord, which is given this fragment
                    // as callback; onParse handles the 106 result.
                    new ParserGetUserListRecord(request, actionID, this).execute();
                }
            }
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebinds when the approver spinner is activated, so the adapter is rebuilt with the new
        // activated flag.
        if (spinner == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    /**
     * Converts userList into text/value pairs with the caretaker helper and replaces the spinner
     * adapter on every call.
     */
    void bindNextReviewBy() {
        if (userList == null) return;
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> carryOutByList = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList) ;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), carryOutByList, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);

    }
}
