/*
 * Asks a user to confirm an action, either by logging in with a user name and password or a face
 * scan, or by picking a branch user, checking that user's password and capturing their drawn
 * signature. newInstance packs the options into the argument bundle and onCreate reads them back.
 * onCreateDialog builds the views, wires the listeners, picks the starting method and requests the
 * branch user list. When the parsed list arrives in onParse, bindUser fills the spinner,
 * optionally narrowed by a ReviewerRestriction list of allowed user IDs. On success, setReturnData
 * fills the shared mCapturedUserData, which goes to the static mListener together with the action
 * ID, the method and any signature image path.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;
import com.garvotia.hopes.cura.view.login.LoginByFaceDetectionDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ConfirmByUserDialog extends MobiDialog implements WSHLogin.IWSHLogin, CaptureSignatureDialog.ICaptureSignatureDialog, CSpinner.CSpinnerListener, WebServiceInterface, LoginByFaceDetectionDialog.ILoginByFaceDetectionDialog {
    public static String TAG = ConfirmByUserListener.class.getSimpleName();
    /**
     * Passed to CaptureSignatureDialog and checked again in CaptureSignatureDialogDone, so a
     * signature result only updates this dialog's image when it carries this identifier.
     */
    private static final String SIGNFORFEATUREIDENFIER_CONSENT = "SIGNFORFEATUREIDENFIER_CONSENT";
    private static final String EXTRA_ACTIONID = "EXTRA_ACTIONID";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_RESTRICTIONDATA = "EXTRA_RESTRICTIONDATA";
    private static final String EXTRA_PREFEREDCONFIRMATION = "EXTRA_PREFEREDCONFIRMATION";
    private static final String EXTRA_SIGN_ONLY = "EXTRA_SIGN_ONLY";
    private static final String EXTRA_SIGN_USERNAME = "EXTRA_SIGN_USERNAME";
    private static final String EXTRA_SINGLE_USER = "EXTRA_SINGLE_USER";
    /**
     * Static, so one listener is shared by every instance and outlives any single dialog; callers
     * set it themselves, and results are dropped (the dialog still closes) when it is null.
     */
    public static ConfirmByUserListener mListener;
    AlertDialog alertDialog;
    /**
     * A single object is reused: each setReturnData call overwrites its fields, and the listener
     * receives this same instance every time.
     */
    ResponseLoginUser mCapturedUserData = new ResponseLoginUser();
    /**
     * Null, or requireRestriction false, means any branch user may confirm.
     */
    ReviewerRestriction mRestrictionData;

    EditText edtUserName, edtPassword;
    EditText signatureUserName, signaturePassword;
    RadioButton login_radio_button, sign_radio_button;
    CSpinner sign_user_spinner;
    ViewGroup login_view_group, sign_view_group;
    Button signSignature;
    ImageView cameramode_imageview;
    String userNameSignature, passwordSignature;
    ImageView sign_image_view;
    ArrayList<User> userList;
    int mActionID;
    private String mHeaderTitle;
    private eConfirmByUserMethod mPreferredConfirmationMethod;
    /**
     * Becomes true only when the selected user's password passes validation in signSignatureUser;
     * it is cleared on each new attempt and on every option change, and tapping the signature
     * image is refused while it is false.
     */
    boolean isSignatureSignSuccess;
    boolean signOnly;
    String signUserName;
    boolean singleUser;
    public String ResidentReferenceNo;
    /**
     * When true, bindUser tries to preselect the spinner entry whose UserDisplayName equals
     * signUserName.
     */
    boolean autoSelect;


    /**
     * Leaves the sign-only, single-user and autoSelect keys unset, so onCreate reads them back as
     * false or null.
     */
    public static ConfirmByUserDialog newInstance(int actionID, String headerTitle, ReviewerRestriction restrictionData, eConfirmByUserMethod preferredConfirmationMethod) {
        ConfirmByUserDialog dlg = new ConfirmByUserDialog();
        Bundle inputData = new Bundle();
        inputData.putInt(EXTRA_ACTIONID, actionID);
        inputData.putString(EXTRA_TITLE, headerTitle);
        inputData.putSerializable(EXTRA_RESTRICTIONDATA, restrictionData);
        inputData.putSerializable(EXTRA_PREFEREDCONFIRMATION, preferredConfirmationMethod);
        dlg.setArguments(inputData);
        return dlg;
    }

    /**
     * Adds sign-only mode and the name shown on the signature capture; single user, resident
     * reference and autoSelect stay unset.
     */
    public static ConfirmByUserDialog newInstance(int actionID, String headerTitle, ReviewerRestriction restrictionData, eConfirmByUserMethod preferredConfirmationMethod, boolean signOnly, String signUserName) {
        ConfirmByUserDialog dlg = new ConfirmByUserDialog();
        Bundle inputData = new Bundle();
        inputData.putInt(EXTRA_ACTIONID, actionID);
        inputData.putString(EXTRA_TITLE, headerTitle);
        inputData.putSerializable(EXTRA_RESTRICTIONDATA, restrictionData);
        inputData.putSerializable(EXTRA_PREFEREDCONFIRMATION, preferredConfirmationMethod);
        inputData.putBoolean(EXTRA_SIGN_ONLY, signOnly);
        inputData.putString(EXTRA_SIGN_USERNAME, signUserName);
        dlg.setArguments(inputData);
        return dlg;
    }

    /**
     * The resident reference and autoSelect use literal keys, which must match the literals read
     * in onCreate.
     */
    public static ConfirmByUserDialog newInstance(int actionID, String headerTitle, ReviewerRestriction restrictionData, eConfirmByUserMethod preferredConfirmationMethod, boolean signOnly, String signUserName, boolean singleUser, String residentReferenceNo, boolean autoSelect) {
        ConfirmByUserDialog dlg = new ConfirmByUserDialog();
        Bundle inputData = new Bundle();
        inputData.putInt(EXTRA_ACTIONID, actionID);
        inputData.putString(EXTRA_TITLE, headerTitle);
        inputData.putSerializable(EXTRA_RESTRICTIONDATA, restrictionData);
        inputData.putSerializable(EXTRA_PREFEREDCONFIRMATION, preferredConfirmationMethod);
        inputData.putBoolean(EXTRA_SIGN_ONLY, signOnly);
        inputData.putString(EXTRA_SIGN_USERNAME, signUserName);
        inputData.putBoolean(EXTRA_SINGLE_USER, singleUser);
        inputData.putString("ResidentReferenceNo", residentReferenceNo);
        inputData.putBoolean("autoSelect", autoSelect);
        dlg.setArguments(inputData);
        return dlg;
    }

    /**
     * For the Sign method signImagePath holds the stored signature file path; login and face
     * confirmations pass an empty string.
     */
    public interface ConfirmByUserListener {
        void ConfirmByUserDone(int actionID, eConfirmByUserMethod method, ResponseLoginUser userData, String signImagePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the dialog must be created through one
        // of the newInstance methods.
        mActionID = getArguments().getInt(EXTRA_ACTIONID);
        mHeaderTitle = getArguments().getString(EXTRA_TITLE);
        mRestrictionData = (ReviewerRestriction) getArguments().getSerializable(EXTRA_RESTRICTIONDATA);
        mPreferredConfirmationMethod = (eConfirmByUserMethod) getArguments().getSerializable(EXTRA_PREFEREDCONFIRMATION);
        signOnly = getArguments().getBoolean(EXTRA_SIGN_ONLY);
        signUserName = getArguments().getString(EXTRA_SIGN_USERNAME);
        singleUser = getArguments().getBoolean(EXTRA_SINGLE_USER);
        ResidentReferenceNo = getArguments().getString("ResidentReferenceNo");
        // Defaults to false because the two shorter newInstance overloads never store this key.
        autoSelect = getArguments().getBoolean("autoSelect", false);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_confirmbyuser, null);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        Button btnNegative = view.findViewById(R.id.btnNegative);
        // Assigned to a field that is not declared in this class and is used by showProgress and
        // hideProgress while web calls run.
        progressbarcontrol = view.findViewById(R.id.progressbarcontrol);
        edtUserName = view.findViewById(R.id.edtUserName);
        edtPassword = view.findViewById(R.id.edtPassword);
        signatureUserName = view.findViewById(R.id.signatureUserName);
        signaturePassword = view.findViewById(R.id.signaturePassword);
        signSignature = view.findViewById(R.id.signSignature);
        sign_view_group = view.findViewById(R.id.sign_view_group);
        login_view_group = view.findViewById(R.id.login_view_group);
        login_radio_button = view.findViewById(R.id.login_radio_button);
        sign_radio_button = view.findViewById(R.id.sign_radio_button);
        sign_image_view = view.findViewById(R.id.sign_image_view);
        sign_user_spinner = view.findViewById(R.id.sign_user_spinner);
        // The spinner calls onCSpinnerActivated on this dialog, which rebuilds the user list.
        sign_user_spinner.listener = this;
        cameramode_imageview = view.findViewById(R.id.cameramode_imageview);

        //clear focus for Username and password edit text
        edtUserName.clearFocus();
        edtPassword.clearFocus();
        signatureUserName.clearFocus();
        signaturePassword.clearFocus();



        // The buttons come from the layout rather than the builder, so a tap does not dismiss the
        // dialog automatically; handlePositiveClick closes it only after a successful
        // confirmation.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePositiveClick();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

        builder.setView(view);

        alertDialog = builder.create();
        // A blank or null title falls back to the generic review header.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(mHeaderTitle)) {
            alertDialog.setTitle(mHeaderTitle);
        } else {
            alertDialog.setTitle(getString(R.string.header_review));
        }
        // setChecked does not fire the radio buttons' click listeners, so after choosing the
        // default method handleOptionChange must be called directly to show the matching panel.
        attachListener();
        setDefaultConfirmationMethod();
        handleOptionChange();
        loadUserData();
        // Starts with an empty path tag, which validateSign treats as "not signed yet".
        resetSignPlaceholder();

        // Runs last so that in sign-only mode it can replace the title set above with
        // mHeaderTitle, even when that title is blank.
        bindSignOnlyLayout();

        return alertDialog;
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden login option and spinner, so the
     * layout does not shift.
     */
    void bindSignOnlyLayout() {
        if (signOnly) {
            login_radio_button.setVisibility(View.INVISIBLE);
            sign_user_spinner.setVisibility(View.INVISIBLE);
            alertDialog.setTitle(mHeaderTitle);
        }
    }

    /**
     * Only Login or Sign select a method; a null or None preference falls back to Login.
     */
    private void setDefaultConfirmationMethod() {
        boolean updated = false;
        if (mPreferredConfirmationMethod != null) {
            if (mPreferredConfirmationMethod == eConfirmByUserMethod.Login) {
                login_radio_button.setChecked(true);
                updated = true;
            } else if (mPreferredConfirmationMethod == eConfirmByUserMethod.Sign) {
                sign_radio_button.setChecked(true);
                updated = true;
            }
        }

        if (!updated) {
            login_radio_button.setChecked(true);
        }
    }


    @Override
    public void CaptureSignatureDialogDone(String signatureSourceIdenifier, Intent returnData) {
        // Any exception, for example from a missing path extra, is caught and ignored, and the
        // placeholder stays in place.
        try {
            if (!isAdded())
                return;

            String signImagePath = returnData.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
            File signImage = new File(signImagePath);
            // The image and its path tag are updated only when the identifier matches and the file
            // exists; the tag is what validateSign and handlePositiveClick read later.
            if (CommonFunctions.ifStringsSame(signatureSourceIdenifier, SIGNFORFEATUREIDENFIER_CONSENT) && signImage.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(signImage.getAbsolutePath());
                sign_image_view.setImageBitmap(bitmap);
                sign_image_view.setTag(R.string.tag_filepath, signImagePath);
                sign_image_view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (Exception ex) {
        }
    }


    private void handlePositiveClick() {
        // The login path finishes asynchronously in IWSHLoginSuccess; the sign path finishes here.
        if (login_radio_button.isChecked()) {
            String userName = CommonFunctions.getEditTextValue(edtUserName);
            String password = CommonFunctions.getEditTextValue(edtPassword);
            callWSLogin(userName, password);
        } else if (sign_radio_button.isChecked()) {
            // In single-user mode validateSign is skipped entirely, so neither the spinner
            // selection nor the presence of a signature is checked.
            if (singleUser || validateSign()) {
                String selectedUserId = SpinnerTextValueData.getSelectedCode(sign_user_spinner);
                String selectedUserDisplayName = SpinnerTextValueData.getSelectedText(sign_user_spinner);
                String signedUserName = SpinnerTextValueData.getSelectedValue(sign_user_spinner);
                // The spinner's code becomes the user name (or, in single-user mode, the text
                // typed into edtUserName), its text becomes the display name and its value becomes
                // the user ID.
                setReturnData(singleUser ? CommonFunctions.getEditTextValue(edtUserName) : selectedUserId, selectedUserDisplayName, signedUserName, ResidentReferenceNo);

                // Read from the image tag, so this is an empty string if no signature was
                // captured.
                String singImagePath = CommonFunctions.convertToString(sign_image_view.getTag(R.string.tag_filepath));
                if (mListener != null)
                    mListener.ConfirmByUserDone(mActionID, eConfirmByUserMethod.Sign, mCapturedUserData, singImagePath);
                closeDialog();
            } else {
                return;
            }
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns false: the spinner must
     * be activated, the selected value must be non-blank, and a signature path must be stored on
     * the image tag.
     */
    private boolean validateSign() {
        if (!sign_user_spinner.isActivated) {
            String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_username);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
            return false;
        } else if (CommonFunctions.isNullOrEmptyOrWhiteSpace(SpinnerTextValueData.getSelectedValue(sign_user_spinner))) {
            //validate user name
            String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_username);
            errorMessage += ", " + getString(R.string.message_ifnopermissionforreview);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
            return false;
        } else if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.convertToString(sign_image_view.getTag(R.string.tag_filepath)))) {
            String errorMessage = getString(R.string.validation_please_sign);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
            return false;
        }

        return true;
    }

    private void loadUserData() {
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getLifecycleActivity(), this, true);
    }


    /**
     * The radio buttons share listenerOption, so switching method always resets the signature
     * login state.
     */
    private void attachListener() {
        login_radio_button.setOnClickListener(listenerOption);
        sign_radio_button.setOnClickListener(listenerOption);

        signSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signSignatureUser();
            }
        });

        sign_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A signature can only be captured or viewed after the selected user's password
                // has been validated.
                if (!isSignatureSignSuccess) {
                    AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please login for selected user");
                } else {
                    handleSignDocumentImageClicked(view);
                }
            }
        });
        sign_image_view.setOnLongClickListener(onSignDocumentLongPressListener);

        cameramode_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The face result comes back through FacialAuthSuccess or FacialAuthFailed,
                    // because this dialog is registered as the static sListener right after the
                    // dialog is shown.
                    LoginByFaceDetectionDialog
                            .newInstance("", Request.getJSON_END_URL())
                            .show(getLifecycleActivity().getSupportFragmentManager(), LoginByFaceDetectionDialog.TAG);
                    LoginByFaceDetectionDialog.sListener = ConfirmByUserDialog.this;
                } catch (Exception ex) {
                    ExceptionHelper.HandleAndShowException(ex);
                }
            }
        });
    }

    /**
     * Validates the selected spinner user and the typed password before capture: on success it
     * sets isSignatureSignSuccess and opens the signature capture straight away, so the user does
     * not need to tap the image.
     */
    void signSignatureUser() {
        // The spinner code is what gets sent to validateLogin as the user name.
        userNameSignature = SpinnerTextValueData.getSelectedCode(sign_user_spinner);
        String displayName = SpinnerTextValueData.getSelectedText(sign_user_spinner);
        if (!sign_user_spinner.isActivated || CommonFunctions.isNullOrEmptyOrWhiteSpace(displayName)) {
            //validate user name
            String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_user);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
            return;
        }

        passwordSignature = CommonFunctions.getEditTextValue(signaturePassword);
        if (Strings.isEmptyOrWhitespace(passwordSignature)) {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.require_password));
            return;
        }

        //validate username and password
        showProgress();
        // Cleared before the call so that an earlier success does not remain in force while this
        // attempt is running or after it fails.
        isSignatureSignSuccess = false;
        // An anonymous callback keeps this password check separate from the dialog's own
        // IWSHLoginSuccess, which would otherwise report a Login confirmation and close the
        // dialog.
        WSHLogin.getInstance().validateLogin(getLifecycleActivity(), new WSHLogin.IWSHLogin() {
            @Override
            public void IWSHLoginSuccess() {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
            }

            @Override
            public void IWSHLoginSuccess(ResponseLoginUser capturedUserloginData) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();

                // With no user data, progress is hidden but the flag stays false.
                if (capturedUserloginData == null) {
                    return;
                }

                isSignatureSignSuccess = true;
                handleSignDocumentImageClicked(sign_image_view);
            }

            @Override
            public void IWSHLoginFailed() {
                if (!isAdded()) {
                    return;
                }
                isSignatureSignSuccess = false;
                hideProgress();
            }
        }, userNameSignature, passwordSignature, getString(R.string.message_invalidpassword));

    }


    /**
     * Sign-only mode skips the spinner check and labels the capture with signUserName; otherwise
     * an activated spinner with a selected display name is needed. With no stored path it opens
     * signature capture; with a path it opens the existing file in a document viewer.
     */
    private void handleSignDocumentImageClicked(View view) {
        String signImagePath = CommonFunctions.convertToString(view.getTag(R.string.tag_filepath));
        String displayName = SpinnerTextValueData.getSelectedText(sign_user_spinner);
        if (signOnly || (sign_user_spinner.isActivated && !CommonFunctions.isNullOrEmptyOrWhiteSpace(displayName))) {
            if (CommonFunctions.isNullOrEmpty(signImagePath)) {
                CaptureSignatureDialog dlg = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_CONSENT, signOnly ? signUserName : displayName);
                dlg.listener = this;
                dlg.show(getLifecycleActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
            } else {
                Intent intent;
                intent = DownloadFileUtils.getDocumentReaderIntent(getContext(), new File(signImagePath));
                startActivity(intent);
            }
        } else {
            //validate user name
            String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_user);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), errorMessage);
        }
    }

    /**
     * Shows a menu only when a signature path is stored; choosing remove calls
     * resetSignPlaceholder, which clears the tag and restores the placeholder image.
     */
    void handleResidentConsentDocumentLongPressListener(View view) {
        String fileToDeletePath = CommonFunctions.convertToString(view.getTag(R.string.tag_filepath));
        if (CommonFunctions.isNullOrEmpty(fileToDeletePath)) {
            return;
        }

        PopupMenu popup = new PopupMenu(getLifecycleActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_photo_remove:
                        resetSignPlaceholder();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    private void resetSignPlaceholder() {
        sign_image_view.setTag(R.string.tag_filepath, "");
        sign_image_view.setImageResource(R.drawable.img_clickhere_placeholder);
        sign_image_view.setScaleType(ImageView.ScaleType.CENTER);
    }


    View.OnClickListener listenerOption = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switching method clears the validation state and the signature password, so the user
            // has to validate again after toggling.
            isSignatureSignSuccess = false;
            signaturePassword.setText("");
            handleOptionChange();
        }
    };

    View.OnLongClickListener onSignDocumentLongPressListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            handleResidentConsentDocumentLongPressListener(view);
            return true;
        }
    };


    /**
     * Hides both panels first, then shows only the one for the checked option.
     */
    private void handleOptionChange() {
        login_view_group.setVisibility(View.GONE);
        sign_view_group.setVisibility(View.GONE);
        if (login_radio_button.isChecked()) {
            login_view_group.setVisibility(View.VISIBLE);
        } else if (sign_radio_button.isChecked()) {
            sign_view_group.setVisibility(View.VISIBLE);
        }
    }

    private void closeDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume so the dialog fills the screen and sits at the top.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }


    @Override
    public void IWSHLoginSuccess() {
    }

    @Override
    public void IWSHLoginFailed() {
        if (!isAdded()) {
            return;
        }
        hideProgress();
    }

    /**
     * Does nothing until the user list has been parsed; it also runs each time the spinner is
     * activated, and rebuilds the adapter from userList every time.
     */
    void bindUser() {
        if (userList == null)
            return;

        int loggedUserID = 0;
        ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if (user != null) {
            loggedUserID = CommonFunctions.getIntValue(user.getUserId());
        }

        ArrayList<User> selectableUserList = new ArrayList<>();
        boolean autoSelectCurrentUser = false;
        int autoSelectUserIndex = 0;
        // Without a restriction every user is selectable; with one, only IDs in the allowed list
        // are.
        if (mRestrictionData == null || !mRestrictionData.requireRestriction) {
                for (int i = 0; i < userList.size(); i++) {
                    selectableUserList.add(userList.get(i));

                    //pick the user whose display name matches the sign user name
                    if (autoSelect && autoSelectUserIndex == 0) {
                        try {
                            // A user map without this entry raises an exception, which is ignored,
                            // and the search moves on to the next user.
                            if (CommonFunctions.ifStringsSame(userList.get(i).getMapUser().get("UserDisplayName"), signUserName)) {
                                autoSelectUserIndex = i;
                            }
                        } catch (Exception ex) {
                        }
                    }

                }
            } else {
                ArrayList<Integer> allowedUserList = mRestrictionData.getAllowedUserIDList();
                for (User userItem : userList) {
                    int userID = CommonFunctions.getIntValue(userItem.getMapUser().get("UserID"));
                    // Entries whose UserID converts to 0 are skipped, both for the allow check and
                    // for detecting the logged-in user.
                    if (userID == 0) {
                        continue;
                    }
                    // This test comes before the allow filter. For example, with allowed IDs
                    // "3,7", branch IDs 3, 5 and 7, and logged-in user 5, the spinner lists 3 and
                    // 7, and selection is still attempted for 5.
                    if (userID == loggedUserID) {
                        autoSelectCurrentUser = true; //whether the logged in user is in the branch user list
                    }
                    if (allowedUserList.contains(userID)) {
                        selectableUserList.add(userItem);
                    }
                }
        }


        // The spinner must be activated before the adapter is built, because the adapter receives
        // isActivated when it is created.
        if (autoSelectCurrentUser) {
            sign_user_spinner.isActivated = true;
        } else if (autoSelect) {
            sign_user_spinner.isActivated = true;
        }
        ArrayList<SpinnerTextValueData> userNameListDisplayName = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(selectableUserList);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), userNameListDisplayName, sign_user_spinner.isActivated);
        sign_user_spinner.setAdapter(adapter);


        if (autoSelectCurrentUser) {
            // Selects by the logged-in user's ID as a string; this only happens on the restricted
            // path.
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(sign_user_spinner, CommonFunctions.convertToString(loggedUserID));
        }

        // Runs after the logged-in user selection above, so when autoSelect is set its index takes
        // precedence.
        if (autoSelect) {
            sign_user_spinner.setSelection(autoSelectUserIndex);
        }
    }

    void callWSLogin(String userName, String password) {

        if (!isAdded()) {
            return;
        }

        showProgress();
        // The result arrives in this class's IWSHLoginSuccess or IWSHLoginFailed.
        WSHLogin.getInstance().validateLogin(getLifecycleActivity(), this, userName, password, getString(R.string.message_invalidpassword));
    }

    @Override
    public void IWSHLoginSuccess(ResponseLoginUser capturedUserloginData) {

        if (!isAdded()) {
            return;
        }
        hideProgress();

        if (capturedUserloginData == null) {
            return;
        }

        // A user who is not in the allowed list gets the restriction message and the dialog stays
        // open; in single-user mode the list is not checked.
        if (mRestrictionData != null && mRestrictionData.requireRestriction) {
            int userID = CommonFunctions.getIntValue(capturedUserloginData.getUserId());
            if (!singleUser && !mRestrictionData.getAllowedUserIDList().contains(userID)) {
                AppUtils.showToastAccessabilityMessage(getLifecycleActivity(), mRestrictionData.restrictionFailedMessage);
                return;
            }
        }

        if (mListener != null) {
            String userName = CommonFunctions.getEditTextValue(edtUserName);
            String password = CommonFunctions.getEditTextValue(edtPassword);
            // In single-user mode the returned user name is signUserName rather than the typed
            // text; the display name and user ID come from the validated login.
            setReturnData(singleUser ? signUserName : userName, capturedUserloginData.UserDisplayName, capturedUserloginData.getUserId(), ResidentReferenceNo);
            mListener.ConfirmByUserDone(mActionID, eConfirmByUserMethod.Login, mCapturedUserData, "");
        }
        closeDialog();
    }

    @Override
    public void FacialAuthSuccess(LoginByFaceDetectionDialog.LoginFacialAuthenticatorResponseData loginByFaceResponseData) {
        // Face login applies the same restriction check, but without the single-user exception.
        if (loginByFaceResponseData == null) {
            return;
        }

        ResponseLoginUser capturedUserloginData = LoginByFaceDetectionDialog.getLoginUserObject(loginByFaceResponseData);
        if (capturedUserloginData == null) {
            return;
        }

        if (mRestrictionData != null && mRestrictionData.requireRestriction) {
            int userID = CommonFunctions.getIntValue(capturedUserloginData.getUserId());
            if (!mRestrictionData.getAllowedUserIDList().contains(userID)) {
                AppUtils.showToastAccessabilityMessage(getLifecycleActivity(), mRestrictionData.restrictionFailedMessage);
                return;
            }
        }

        if (mListener != null) {
            String userName = capturedUserloginData.getUserName();

            // The display name replaces the user name when it is non-empty. For example, a user
            // name "jdoe" with display name "J Doe" returns "J Doe" as the user name field.
            String displayName = userName;
            if (!CommonFunctions.isNullOrEmpty(capturedUserloginData.getUserDisplayName())) {
                displayName = capturedUserloginData.getUserDisplayName();
            }
            setReturnData(displayName, capturedUserloginData.UserDisplayName, capturedUserloginData.getUserId(), ResidentReferenceNo);
            mListener.ConfirmByUserDone(mActionID, eConfirmByUserMethod.Login, mCapturedUserData, "");
        }
        closeDialog();
    }

    /**
     * The first argument is stored as the user name and the third as the user ID. For example, on
     * the sign path the spinner code ends up as the user name and the spinner value as the user
     * ID.
     */
    private void setReturnData(String userId, String displayName, String signedUserName, String residentReferenceNo) {
        mCapturedUserData.setUserName(userId);
        mCapturedUserData.setUserId(signedUserName);
        mCapturedUserData.UserDisplayName = displayName;
        mCapturedUserData.ResidentReferenceNo = residentReferenceNo;

    }

    @Override
    public void FacialAuthFailed(LoginByFaceDetectionDialog.LoginFacialAuthenticatorResponse loginByFaceResponse) {
    }


    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == sign_user_spinner) {
            bindUser();
        }
    }

    public enum eConfirmByUserMethod {
        None,
        Login,
        Sign
    }


    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject response, SoapPrimitive responseData, String errorMessage, int requestID) {
        if (!isAdded()) {
            return;
        }
        if (requestID == 106) {
            if (responseStatus == null) {
                return;
            }
            if (response == null) {
                return;
            }
            ParserGetUserListRecord parser = new ParserGetUserListRecord(response, requestID, this);
            parser.execute();
        }
    }

    @Override
    public void onParse(int requestID, Response responseObject) {
        if (!isAdded()) {
            return;
        }
        if (106 == requestID) {
            if (responseObject == null) {
                return;
            }

            // The stored list replaces any earlier one before bindUser rebuilds the spinner.
            ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseObject;
            if (response != null) {
                userList = response.getListUsers();
                bindUser();
            }
        }
    }

    @Override
    public void onError(int requestID, MobiException e) {
        if (!isAdded()) {
            return;
        }

        hideProgress();
    }


    /**
     * Serializable so it can be carried in the argument bundle built by newInstance.
     */
    public static class ReviewerRestriction implements Serializable {
        boolean requireRestriction;
        String allowedUserIDs;
        String restrictionFailedMessage;

        public static ReviewerRestriction getInstance(boolean requireRestriction, String allowedUserIDs, String restrictionFailedMessage) {
            ReviewerRestriction o = new ReviewerRestriction();
            o.requireRestriction = requireRestriction;
            o.allowedUserIDs = allowedUserIDs;
            o.restrictionFailedMessage = restrictionFailedMessage;
            return o;
        }

        /**
         * Splits the comma-separated IDs and keeps only positive values, so "3,7,0" gives [3, 7].
         * A null ID string makes split throw, and the catch returns an empty list, which lets no
         * user through while requireRestriction is true.
         */
        public ArrayList<Integer> getAllowedUserIDList() {
            try {
                String[] idList = allowedUserIDs.split(",");
                ArrayList<Integer> result = new ArrayList<>();
                int val;
                for (String id : idList) {
                    val = CommonFunctions.getIntValue(id);
                    if (val > 0) {
                        result.add(val);
                    }
                }
                return result;
            } catch (Exception ex) {
                return new ArrayList<Integer>();
            }
        }

    }
}
