/*
 * Shows a dialog that cannot be cancelled by a back press or an outside tap, and records a petty
 * cash expense for one resident: amount, transaction date, purpose, purchaser, disburser and an
 * optional receipt. The receipt can come from the camera, the image picker or a PDF picker.
 * newInstance packs the resident, user name, balance and spend limit into arguments that onCreate
 * reads back. Picker and camera results arrive in onActivityResult, which fills mNewImageByte,
 * fileExt and the preview, while mNewImagePath and mLastImagePath let a cancelled pick restore the
 * earlier file. Save runs isValidData and then saveData, which encrypts the receipt and posts it
 * with the form; saveCallBack then restores the buttons and either confirms and closes or reports
 * failure.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.pettyCash.PettyCashListFragment;

import java.io.File;
import java.util.Calendar;

public class SaveReviewCommentDialog extends MobiDialog {

    public static final String TAG = SaveReviewCommentDialog.class.getSimpleName();
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;
    private static final int PHOTOEDITOR_SELECTPDF_INTENT = 3;
    Button date;
    ProgressBar progress;
    EditText paymentAmount;
    TextView warningPayment;
    EditText purpose;
    EditText purchasedBy;
    EditText disbursedBy;
    Button takePhoto;
    Button selectPhoto;
    Button selectPdf;
    ImageView image;
    PatientProfile theResident;
    /**
     * Holds ".jpg" or ".pdf" once an attachment is set, and is sent as FileExt; with no attachment
     * it stays null and passes through convertString.
     */
    String fileExt;

    /**
     * Cache file path of the current image attachment. It is blank when the bytes were read back
     * from the view or came from a PDF, and the preview click relies on that.
     */
    private String mNewImagePath;
    /**
     * Copy of mNewImagePath taken just before a picker opens, so that a cancelled or failed pick
     * can put the earlier value back.
     */
    private String mLastImagePath;
    AppCompatButton save;

    PettyCashListFragment parentFragment;
    /**
     * Receipt bytes sent by saveData; null means no receipt, and an empty string is sent instead.
     */
    private byte[] mNewImageByte;
    String loginUserDisplayName;
    String OrginalPhotoName;
    /**
     * Upper bound that isValidData enforces on the payment amount.
     */
    double BalanceAmount;
    /**
     * Drives only the on-screen warning while typing; isValidData does not check it, so save is
     * not blocked by it.
     */
    double MaximunSpendLimit;

    /**
     * The bundle keys written here must match the ones onCreate reads; the resident profile is
     * stored under "pref_key_user_token".
     */
    public static SaveReviewCommentDialog newInstance(PatientProfile theResident, String loginUserDisplayName, double BalanceAmount, double MaximunSpendLimit) {
        SaveReviewCommentDialog fragment = new SaveReviewCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pref_key_user_token", theResident);
        bundle.putString("loginUserDisplayName", loginUserDisplayName);
        bundle.putDouble("BalanceAmount", BalanceAmount);
        bundle.putDouble("MaximunSpendLimit", MaximunSpendLimit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to an empty name and 0.0 amounts; with a 0.0 balance, every
        // positive amount fails validation.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        loginUserDisplayName = getArguments().getString("loginUserDisplayName", "");
        BalanceAmount = getArguments().getDouble("BalanceAmount", 0.0D);
        MaximunSpendLimit = getArguments().getDouble("MaximunSpendLimit", 0.0D);

        // The first PettyCashListFragment found in the fragment manager becomes parentFragment,
        // which is refreshed after a successful save.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof PettyCashListFragment) {
                parentFragment = (PettyCashListFragment) fragment;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume so that only the Cancel button or a successful save closes the
        // dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    View initView(LayoutInflater inflater) {
        // Inflated with no parent because the dialog supplies its own window.
        View view = inflater.inflate(R.layout.fragment_petty_cash_add_expense, null, false);

        View cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Must run after inflation, since it looks up every field view in this layout.
        bindView(view);
        return view;
    }

    void bindView(View view) {

        date = view.findViewById(com.garvotia.hopes.cura.staging.R.id.date);
        progress = view.findViewById(com.garvotia.hopes.cura.staging.R.id.progress);
        paymentAmount = view.findViewById(R.id.paymentAmount);
        warningPayment = view.findViewById(R.id.warningPayment);
        purpose = view.findViewById(R.id.purpose);
        purchasedBy = view.findViewById(R.id.purchasedBy);
        disbursedBy = view.findViewById(R.id.disbursedBy);
        takePhoto = view.findViewById(R.id.takePhoto);
        selectPhoto = view.findViewById(R.id.selectPhoto);
        selectPdf = view.findViewById(R.id.selectPdf);
        image = view.findViewById(R.id.image);
        save = view.findViewById(com.garvotia.hopes.cura.staging.R.id.save);

        paymentAmount.setFilters(new InputFilter[]{new CommonUtils.DigitsInputFilter(6, 2, 999999D)});

        paymentAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Example: with a limit of 500, typing 600 shows "Maximum Spend Limit ( 500.0 )",
                // because the double is concatenated as is. Deleting back to 400 hides the warning
                // again.
                if (CommonUtils.convertDouble(paymentAmount.getText().toString()) > MaximunSpendLimit) {
                    warningPayment.setText("Maximum Spend Limit ( " + MaximunSpendLimit + " )");
                    warningPayment.setVisibility(View.VISIBLE);
                } else {
                    warningPayment.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Both fields default to the logged-in user's display name and stay editable.
        purchasedBy.setText(CommonUtils.convertString(loginUserDisplayName));
        disbursedBy.setText(CommonUtils.convertString(loginUserDisplayName));

        // The Calendar in the tag is the value saveData sends; the button text is only its
        // formatted display.
        date.setTag(R.string.tag_calendar, Calendar.getInstance());
        date.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat()));

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getContext(), date, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker callback reads the chosen Calendar from the tag of the view
                        // it receives and re-renders the button text with the user's date-time
                        // format.
                        Calendar cal = (Calendar) v.getTag(R.string.tag_calendar);
                        date.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
                    }
                }, true);
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });

        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });

        selectPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPdf();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank path means the picker gave no file path, a PDF was picked, or decoding
                // failed. The preview is then built from the bitmap currently in the view.
                if (Strings.isEmptyOrWhitespace(mNewImagePath)) {
                    image.invalidate();
                    Bitmap bitmap = CommonUtils.getBitmapFromImageView(image);
                    CommonUtils.showLocalImageDialog(getLifecycleActivity(), bitmap);
                } else {
                    CommonUtils.showLocalImageDialog(getLifecycleActivity(), mNewImagePath);
                }
            }
        });

        // saveData runs only when every check in isValidData passes; otherwise the toast from the
        // first failing check is shown.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {
                    saveData();
                }
            }
        });

    }


    /**
     * Opens the system image picker. The result arrives under PHOTOEDITOR_SELECTPHOTO_INTENT,
     * where the picked file is copied into the cache path reserved here.
     */
    void selectPhoto() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        try {
            // The picker gets a fresh cache file path first. If that throws, the picker is not
            // opened and a message says so.
            mLastImagePath = mNewImagePath;
            createImagePath();
            startActivityForResult(pickPhoto, PHOTOEDITOR_SELECTPHOTO_INTENT);
        } catch (Exception e) {
            mNewImagePath = mLastImagePath;
            Toast.makeText(getContext(), "Unable to select the photo, Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets mNewImagePath as a side effect; both the camera and the image picker rely on that path
     * being set before their activity starts.
     */
    private File createImagePath() throws Exception {
        File f = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        mNewImagePath = f.getAbsolutePath();
        return f;
    }

    private void launchCamera() {
        try {
            RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
            // When the camera permission is not yet granted, hasPermission returns false and the
            // callback re-enters launchCamera once the user grants it.
            boolean cont = runTimePermissionHelper.hasPermission(new RunTimePermissionHelper.IRunTimePermissionHelper() {
                @Override
                public void runTimePermissionGranted(String requestFor) {
                    launchCamera();
                }
            }, getLifecycleActivity(), Manifest.permission.CAMERA);
            if (cont) {
                // Installs a VM policy built from an empty builder, so no VM checks are active
                // when the file URI is handed to the camera app.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imagePath = createImagePath();
                Uri imageURI = MediaUtilFunctions.getFileUri(getContext(), imagePath);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);
                // Without a handling app nothing is started and no message is shown; only an
                // exception reaches the dialog below.
                if (AppUtils.isIntentHandlerAvailable(takePictureIntent)) {
                    startActivityForResult(takePictureIntent, PHOTOEDITOR_TAKEPHOTO_INTENT);
                }
            }
        } catch (Exception ex) {
            // Any exception, including a failure to create the cache file, shows this same camera
            // message.
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
        }
    }


    /**
     * Opens a document picker limited to PDFs. The result handler reads the bytes straight from
     * the content URI and blanks mNewImagePath, so the cache path reserved here is not used for
     * the upload.
     */
    void selectPdf() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf"});
        try {
            mLastImagePath = mNewImagePath;
            createPdfPath();
            startActivityForResult(intent, PHOTOEDITOR_SELECTPDF_INTENT);
        } catch (Exception e) {
            mNewImagePath = mLastImagePath;
            Toast.makeText(getContext(), "Unable to select the PDF, Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private File createPdfPath() throws Exception {
        File f = AppUtils.createPDFFile(AppUtils.getExternalCacheDirectory());
        mNewImagePath = f.getAbsolutePath();
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The camera wrote into the file named by mNewImagePath through EXTRA_OUTPUT, so the
            // photo is decoded from that path.
            if (requestCode == PHOTOEDITOR_TAKEPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
                ProcessPhoto(mNewImagePath);
            } else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String originalPhotoPath = MediaUtilFunctions.getRealPathFromURI(getLifecycleActivity(), selectedImage);
                        if (Strings.isEmptyOrWhitespace(originalPhotoPath)) {
                            // No file path for the picked image; read it back from the view instead
                            mNewImagePath = "";
                            fileExt = ".jpg";
                            image.setImageURI(selectedImage);
                            image.invalidate();
                            mNewImageByte = CommonUtils.getBytesFromBitmap(CommonUtils.getBitmapFromImageView(image), getLifecycleActivity());
                            OrginalPhotoName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                        } else {
                            // The picked file is copied into the reserved cache path first, and
                            // the copy is what gets decoded and previewed.
                            MediaUtilFunctions.copyFile(originalPhotoPath, mNewImagePath);
                            OrginalPhotoName = MediaUtilFunctions.getFilenameFromFilePath(originalPhotoPath);
                            ProcessPhoto(mNewImagePath);
                        }
                    }
                }
            } else if (requestCode == PHOTOEDITOR_SELECTPDF_INTENT && resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedFile = data.getData();
                if (selectedFile != null) {
                    try {
                        // The whole PDF is read into memory. If the read throws, the path is
                        // restored and mNewImageByte keeps its earlier value, because the
                        // assignment never completes.
                        mNewImageByte = MediaUtilFunctions.getBytes(getContext().getContentResolver().openInputStream(selectedFile));
                        mNewImagePath = "";
                        OrginalPhotoName = "PDF_" + Calendar.getInstance().getTimeInMillis() + ".pdf";
                        fileExt = ".pdf";
                        image.setImageResource(R.drawable.ic_pdf_black_24dp);
                        image.invalidate();
                    } catch (Exception e) {
                        mNewImagePath = mLastImagePath;
                        Log.e(TAG, e.getMessage(), e);
                    }

                }
            } else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT || requestCode == PHOTOEDITOR_SELECTPDF_INTENT) {
                // Nothing was picked, so the earlier attachment keeps its preview path.
                mNewImagePath = mLastImagePath;
            }
        } catch (Exception e) {
            // Any other failure in result handling goes to ExceptionHelper instead of reaching the
            // caller.
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Decodes the photo scaled to the preview and stores its bytes for upload. Example: a
     * 4000x3000 photo in a 400x300 view gives min(10, 10) = 10, so about 400x300 is decoded. If
     * the view is not laid out yet, its size is 0 and the scale stays 1. If the photo is smaller
     * than the view, integer division gives 0, which BitmapFactory treats as 1.
     */
    private void ProcessPhoto(String photoPath) {
        // Set before the try, so fileExt stays ".jpg" even when decoding fails.
        fileExt = ".jpg";
        try {
            int targetW = image.getWidth();
            int targetH = image.getHeight();

            // Read the photo's size first, then decode it scaled down to the view's size
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            int scaleFactor = 1;
            if ((targetW > 0) && (targetH > 0)) {
                scaleFactor = Math.min(photoW / targetW, photoH / targetH);
            }
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            // Second pass decodes the pixels with the sample size computed from the bounds-only
            // pass.
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);
            image.setImageBitmap(bitmap);
            image.invalidate();
            // The bytes of the scaled bitmap are uploaded, not the original file.
            mNewImageByte = CommonUtils.getBytesFromBitmap(bitmap, getLifecycleActivity());

        } catch (Exception ex) {
            // On failure there are no bytes to send, and the blank path makes a preview click fall
            // back to whatever bitmap the view holds.
            mNewImageByte = null;
            mNewImagePath = "";
        }
    }


    /**
     * Last validation toast; it is cancelled before the next check so messages do not queue up.
     */
    Toast toast;

    /**
     * Checks run in order and stop at the first failure. Example: blank or "0" gives the amount
     * message; with a balance of 100, an amount of 150 gives the balance message; after that come
     * purpose, purchased by and disbursed by.
     */
    boolean isValidData() {
        if (toast != null) {
            toast.cancel();
        }

        if (Strings.isEmptyOrWhitespace(paymentAmount.getText().toString()) || CommonUtils.convertDouble(paymentAmount.getText().toString()) <= 0) {
            toast = Toast.makeText(getContext(), "Please enter Payment Amount", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if (CommonUtils.convertDouble(paymentAmount.getText().toString()) > BalanceAmount) {
            toast = Toast.makeText(getContext(), "Payment Amount cannot exceed than Balance Amount ( " + BalanceAmount + " )", Toast.LENGTH_LONG);
            toast.show();
            return false;
        } else if (Strings.isEmptyOrWhitespace(purpose.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Purpose", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if (Strings.isEmptyOrWhitespace(purchasedBy.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Purchased By", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if (Strings.isEmptyOrWhitespace(disbursedBy.getText().toString())) {
            toast = Toast.makeText(getContext(), "Please enter Disbursed By", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        return true;
    }

    void saveData() {
        // Hiding save while the request runs prevents a second submission; both callback paths
        // show it again.
        save.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);

        String imageBase64String = "";
        if (mNewImageByte != null) {
            imageBase64String = Base64.encodeToString(mNewImageByte, Base64.DEFAULT);
            // The receipt is base64-encoded and then encrypted; with no receipt the field is sent
            // as an empty string.
            imageBase64String = CryptHelper.getCryptLibObj().encrypt(imageBase64String);
        }

        SDMPettyCash.SDMAddExpenseSave obj = new SDMPettyCash.SDMAddExpenseSave(getContext());
        obj.PatientReferenceNo = theResident.getPatientReferenceNo();
        // The transaction date comes from the Calendar in the button's tag, converted for the
        // server, not from the displayed text.
        obj.TransactionDate = CommonUtils.convertClienttoServer(((Calendar) date.getTag(R.string.tag_calendar)));
        obj.PaymentAmount = CommonUtils.convertDouble(paymentAmount.getText().toString());
        obj.Purpose = CommonUtils.convertString(purpose.getText().toString());
        obj.PurchasedBy = CommonUtils.convertString(purchasedBy.getText().toString());
        obj.DisbursedBy = CommonUtils.convertString(disbursedBy.getText().toString());
        obj.ReceiptEncryptedString = CommonUtils.convertString(imageBase64String);
        obj.FileExt = CommonUtils.convertString(fileExt);

        // The request code 608 is passed back to the callback, which acts on a success only when
        // it matches.
        JSONWebService.doSavePettyCashAddExpense(608, saveCallBack, obj);
    }

    JSONWebServiceInterface saveCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
            // Responses that arrive after the dialog has been removed are ignored, because its
            // views may be gone.
            if (SaveReviewCommentDialog.this.isAdded()) {
                if (responseStatus != null && responseStatus.isSuccess()) {
                    if (requestCode == 608) {
                        progress.setVisibility(View.GONE);
                        save.setVisibility(View.VISIBLE);
                        // Save stays visible but disabled during the one-second delay before
                        // dismissal, so the same expense cannot be submitted twice.
                        save.setEnabled(false);

                        Gson gson = new Gson();
                        ResponseModel.SaveRecordReturnsLong responseObj = gson.fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                        // A positive Result counts as a saved record; zero or a negative value
                        // takes the error path and re-enables save.
                        if (responseObj.Result > 0L) {
                                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtils.hideKeyboard(getContext(), getView());
                                        dismiss();
                                        // Calling onResume on the list fragment makes it reload,
                                        // so the new expense appears.
                                        parentFragment.onResume();
                                    }
                                }, 1000);
                        } else {
                            onJSONError(responseStatus, requestCode, null);
                        }
                    }
                } else {
                    onJSONError(responseStatus, requestCode, null);
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
            if (SaveReviewCommentDialog.this.isAdded()) {
                progress.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
                save.setEnabled(true);
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
            }
        }

        @Override
        public void onJSONParse(int requestCode, Response response) {
        }
    };
}
