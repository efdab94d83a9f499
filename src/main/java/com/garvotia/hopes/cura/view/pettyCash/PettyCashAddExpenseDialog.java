/*
 * A dialog fragment for entering or editing one petty cash expense for a resident. It fills its
 * fields from a passed save record and lets the user attach a receipt as a camera photo, a gallery
 * image or a PDF. It checks the amount against the balance and requires the text fields, then
 * sends the record to a web service. Arguments set by newInstance are read back in onCreate.
 * Attachment state is shared by the pickers, onActivityResult and saveData, and saveCallBack
 * restores the buttons and, on success, closes the dialog after a short delay.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PettyCashAddExpenseDialog extends MobiDialog {
    public static final String TAG = "PettyCashAddExpenseDialog";
    /**
     * Resident whose PatientReferenceNo goes into the saved record; it travels in the arguments
     * under the key "pref_key_user_token".
     */
    PatientProfile theResident;
    /**
     * Stays null when no PettyCashListFragment is in the same fragment manager, so every use in
     * the save callback checks for null first.
     */
    PettyCashListFragment parentFragment;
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
    /**
     * isValidData allows a payment up to data.PaymentAmount plus this balance, so an edited record
     * can reuse the amount it already holds.
     */
    double BalanceAmount;
    /**
     * Only drives the warning text under the amount field; exceeding it does not block a save.
     */
    double MaximunSpendLimit;
    AppCompatButton save;

    /**
     * Request codes that tell onActivityResult which of the three pickers returned.
     */
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;
    private static final int PHOTOEDITOR_SELECTPDF_INTENT = 3;
    /**
     * Path of the attachment preview file; set to "" when the attachment is held only as bytes,
     * and the image click handler then shows the bitmap in the view instead.
     */
    private String mNewImagePath;
    /**
     * Bytes that saveData uploads; null means no attachment, and saveData then sends an empty
     * receipt string.
     */
    private byte[] mNewImageByte;
    /**
     * Copy of mNewImagePath taken before a picker reserves a new path, so a cancelled or failed
     * pick can restore it.
     */
    private String mLastImagePath;
    String OrginalPhotoName;
    /**
     * Extension sent as FileExt; stays null until an attachment is processed.
     */
    String fileExt;
    /**
     * Kept so isValidData can cancel the previous validation message before showing the next.
     */
    Toast toast;
    /**
     * Record being edited or a blank one; only its TransactionID and values for prefilling and the
     * balance check are used later.
     */
    SDMPettyCash.SDMAddExpenseSave data;

    /**
     * Packs the values into a Bundle so they survive fragment recreation; the keys must match the
     * ones read in onCreate.
     */
    public static PettyCashAddExpenseDialog newInstance(PatientProfile theResident, double BalanceAmount, double MaximunSpendLimit, SDMPettyCash.SDMAddExpenseSave data) {
        PettyCashAddExpenseDialog fragment = new PettyCashAddExpenseDialog();

        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", theResident);
        args.putDouble("BalanceAmount", BalanceAmount);
        args.putDouble("MaximunSpendLimit", MaximunSpendLimit);
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    public PettyCashAddExpenseDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is dereferenced directly, so the dialog must be created through
        // newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        this.BalanceAmount = getArguments().getDouble("BalanceAmount", 0);
        this.MaximunSpendLimit = getArguments().getDouble("MaximunSpendLimit", 0);
        this.data = (SDMPettyCash.SDMAddExpenseSave) getArguments().getSerializable("data");

        // Takes the first PettyCashListFragment found among the fragments of this fragment
        // manager.
        List<Fragment> theFragmentList = getFragmentManager().getFragments();
        for (Fragment aFragment : theFragmentList) {
            if (aFragment instanceof PettyCashListFragment) {
                parentFragment = (PettyCashListFragment) aFragment;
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
        // Set here rather than at creation, so back presses and outside taps do not dismiss; only
        // Cancel and a successful save close the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_petty_cash_add_expense, null, false);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bindView(view);
        return view;
    }

    void bindView(View view) {
        date = view.findViewById(R.id.date);
        progress = view.findViewById(R.id.progress);
        paymentAmount = view.findViewById(R.id.paymentAmount);
        warningPayment = view.findViewById(R.id.warningPayment);
        purpose = view.findViewById(R.id.purpose);
        purchasedBy = view.findViewById(R.id.purchasedBy);
        disbursedBy = view.findViewById(R.id.disbursedBy);
        takePhoto = view.findViewById(R.id.takePhoto);
        selectPhoto = view.findViewById(R.id.selectPhoto);
        selectPdf = view.findViewById(R.id.selectPdf);
        image = view.findViewById(R.id.image);
        save = view.findViewById(R.id.save);

        // Restricts what can be typed into the amount using CommonUtils.DigitsInputFilter
        // configured with 6, 2 and a cap of 999999.
        InputFilter rateFilter = new CommonUtils.DigitsInputFilter(6, 2, 999999d);
        paymentAmount.setFilters(new InputFilter[]{rateFilter});
        paymentAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-reads the whole field on every change. With a limit of 500, typing 600 shows
                // "Maximum Spend Limit ( 500.0 )", because the double is concatenated as is.
                Double dAmt = CommonUtils.convertDouble(paymentAmount.getText().toString());
                if (dAmt > MaximunSpendLimit) {
                    warningPayment.setText("Maximum Spend Limit ( " + MaximunSpendLimit + " )");
                    warningPayment.setVisibility(View.VISIBLE);
                } else {
                    warningPayment.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prefilled only when positive, so a new record with 0 shows an empty field instead of a
        // zero.
        if (data.PaymentAmount > 0) {
            paymentAmount.setText(CommonUtils.convertString(data.PaymentAmount));
        }
        purpose.setText(CommonUtils.convertString(data.Purpose));
        purchasedBy.setText(CommonUtils.convertString(data.PurchasedBy));
        disbursedBy.setText(CommonUtils.convertString(data.DisbursedBy));
        // Falls back to the current time when the server date cannot be converted. The Calendar is
        // stored as the button's tag, and saveData reads the tag, not the button text.
        Calendar transDate = CommonUtils.convertServertoClient(data.TransactionDate);
        if (transDate == null) transDate = Calendar.getInstance();
        date.setTag(R.string.tag_calendar, transDate);
        date.setText(CommonUtils.getFormattedDate(transDate, CommonFunctions.getUserDateTimeFormat()));
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback reads the Calendar back from the clicked view's tag and only
                // refreshes the displayed text.
                CommonUtils.showDatePicker(PettyCashAddExpenseDialog.this.getContext(), date, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar lbdate = (Calendar) (v.getTag(R.string.tag_calendar));
                        date.setText(CommonUtils.getFormattedDate(lbdate, CommonFunctions.getUserDateTimeFormat()));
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
                // An empty path means the picture came through a Uri with no file, a PDF was
                // picked, or processing failed. In that case the preview shows the bitmap held by
                // the view.
                if (Strings.isEmptyOrWhitespace(mNewImagePath)) {
                    image.invalidate();
                    CommonUtils.showLocalImageDialog(getLifecycleActivity(), CommonUtils.getBitmapFromImageView(image));
                } else {
                    CommonUtils.showLocalImageDialog(getLifecycleActivity(), mNewImagePath);
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData() == false) return;
                saveData();
            }
        });
    }

    //region Camera
    void selectPhoto() {
        // ACTION_PICK with an image type lets the user choose any image from the gallery.
        Intent intent_upload = new Intent(Intent.ACTION_PICK);
        intent_upload.setType("image/*");

        try {
            // The old path is saved before createImagePath overwrites mNewImagePath, so the catch
            // below or a cancelled pick can put it back.
            mLastImagePath = mNewImagePath;
            createImagePath();
            startActivityForResult(intent_upload, PHOTOEDITOR_SELECTPHOTO_INTENT);
        } catch (Exception ex) {
            mNewImagePath = mLastImagePath;
            Toast.makeText(getContext(), "Unable to select the photo, Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private File createImagePath() throws Exception {
        // Reserves a file in the external cache directory; its path becomes the copy target for a
        // gallery pick or the output file for the camera.
        File image = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());

        mNewImagePath = image.getAbsolutePath();
        return image;
    }

    private void launchCamera() {
        try {

            RunTimePermissionHelper runTimePermissionHelper = new RunTimePermissionHelper();
            // When the permission is not yet granted, the helper's callback calls launchCamera
            // again after the grant, and this call returns without starting the camera.
            if (runTimePermissionHelper.hasPermission(new RunTimePermissionHelper.IRunTimePermissionHelper() {
                @Override
                public void runTimePermissionGranted(String permission) {
                    launchCamera();
                }
            }, getLifecycleActivity(), Manifest.permission.CAMERA) == false) {
                return;
            }

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = createImagePath();
            // The camera app writes the full image into photoFile, so onActivityResult reads it
            // from mNewImagePath instead of from the result Intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(getContext(), photoFile));
            // When no app can handle the capture intent, nothing is started. Exceptions raised in
            // this method show the camera message dialog instead.
            if (AppUtils.isIntentHandlerAvailable(takePictureIntent) == true) {
                startActivityForResult(takePictureIntent, PHOTOEDITOR_TAKEPHOTO_INTENT);
            }
        } catch (Exception ex) {
            AppUtils.showInfoMessageDialog(this.getLifecycleActivity().getSupportFragmentManager(), "", "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
        }
    }

    /**
     * Creates a temporary .jpg in the app's external pictures directory. Its name is prefixed with
     * IMG_, then a yyyyMMdd_HHmmss stamp and an underscore, and createTempFile adds a unique part.
     * The path is recorded in mNewImagePath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getLifecycleActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mNewImagePath = image.getAbsolutePath();
        return image;
    }
    //endregion

    //region PDF
    void selectPdf() {
        // GET_CONTENT with the openable category, and EXTRA_MIME_TYPES narrows the choice to PDF
        // documents.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf"});

        try {
            // Same save-and-restore of the path as selectPhoto. A successful PDF pick later clears
            // the path, because the PDF is read from its Uri.
            mLastImagePath = mNewImagePath;
            createPdfPath();
            startActivityForResult(intent, PHOTOEDITOR_SELECTPDF_INTENT);
        } catch (Exception ex) {
            mNewImagePath = mLastImagePath;
            Toast.makeText(getContext(), "Unable to select the PDF, Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private File createPdfPath() throws Exception {
        File image = AppUtils.createPDFFile(AppUtils.getExternalCacheDirectory());

        mNewImagePath = image.getAbsolutePath();
        return image;
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        try {
            // The camera has already written to mNewImagePath, so only that file needs decoding.
            if (requestCode == PHOTOEDITOR_TAKEPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
                fileExt = ".jpg";
                ProcessPhotoTaken(mNewImagePath);
            } else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
                fileExt = ".jpg";
                if (resultIntent != null) {
                    Uri picUri = resultIntent.getData();
                    if (picUri != null) {
                        // Tries to resolve the Uri to a file path so the image can be copied into
                        // the reserved cache file.
                        String sourcePath = MediaUtilFunctions.getRealPathFromURI(getLifecycleActivity(), picUri);
                        if (Strings.isEmptyOrWhitespace(sourcePath))// no file path for this Uri, read the image through the Uri
                        {
                            // With no file path, the image is read through the Uri into the view.
                            // The bytes are then taken from the view's bitmap, and the name
                            // becomes IMG_ plus the current epoch milliseconds plus .jpg.
                            mNewImagePath = "";
                            image.setImageURI(picUri);
                            image.invalidate();
                            mNewImageByte = CommonUtils.getBytesFromBitmap(CommonUtils.getBitmapFromImageView(image), getLifecycleActivity());
                            OrginalPhotoName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                        } else {
                            // Copies into the app's own cache file so ProcessPhoto and the preview
                            // work on that copy, while the original file name is kept for
                            // OrginalPhotoName.
                            MediaUtilFunctions.copyFile(sourcePath, mNewImagePath);
                            OrginalPhotoName = MediaUtilFunctions.getFilenameFromFilePath(sourcePath);
                            ProcessPhoto(mNewImagePath);
                        }
                    }
                }
            } else if (requestCode == PHOTOEDITOR_SELECTPDF_INTENT && resultCode == Activity.RESULT_OK) {
                if (resultIntent != null) {
                    Uri picUri = resultIntent.getData();
                    if (picUri != null) {
                        try {
                            // Reads the whole PDF into memory through the content resolver. A
                            // generic PDF icon replaces the preview because there is no bitmap to
                            // show.
                            mNewImageByte = MediaUtilFunctions.getBytes(getContext().getContentResolver().openInputStream(picUri));
                            mNewImagePath = "";
                            OrginalPhotoName = "PDF_" + Calendar.getInstance().getTimeInMillis() + ".pdf";
                            fileExt = ".pdf";
                            image.setImageResource(R.drawable.ic_pdf_black_24dp);
                            image.invalidate();
                        } catch (Exception ex) {
                            // On a read failure the earlier path is restored, and mNewImageByte
                            // keeps whatever attachment it held before.
                            mNewImagePath = mLastImagePath;
                            Log.e(TAG, ex.getMessage(), ex);
                        }
                    }
                }
            } else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT || requestCode == PHOTOEDITOR_SELECTPDF_INTENT) {
                // Nothing was picked, so the earlier attachment keeps its preview path.
                mNewImagePath = mLastImagePath;
            }
        } catch (Exception ex) {
            // Any other failure while handling a result is passed to ExceptionHelper instead of
            // crashing the dialog.
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Decodes the copied file at full size, shows it, and converts it to upload bytes through
     * CommonUtils. On any exception the bytes and path are cleared, so saveData sends no receipt.
     */
    private void ProcessPhoto(String filePath) {
        fileExt = ".jpg";
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            opt.inJustDecodeBounds = false;
            opt.inPurgeable = true;

            Bitmap bmpOriginalImage = BitmapFactory.decodeFile(filePath);

            image.setImageBitmap(bmpOriginalImage);
            image.invalidate();

            mNewImageByte = CommonUtils.getBytesFromBitmap(bmpOriginalImage, getLifecycleActivity());


        } catch (Exception ex) {
            mNewImageByte = null;
            mNewImagePath = "";
        }
    }

    /**
     * Decodes the camera file once for the preview and again to compress it as JPEG at quality 100
     * into the upload bytes. If decoding yields null, compress throws and the catch clears the
     * bytes and path.
     */
    private void ProcessPhotoTaken(String filePath) {
        fileExt = ".jpg";
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;

            Bitmap bmpOriginalImage = BitmapFactory.decodeFile(filePath);

            image.setImageBitmap(bmpOriginalImage);
            image.invalidate();

            bmpOriginalImage = BitmapFactory.decodeFile(filePath);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmpOriginalImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            mNewImageByte = stream.toByteArray();


        } catch (Exception ex) {
            mNewImageByte = null;
            mNewImagePath = "";
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one message shows at a time.
     */
    boolean isValidData() {
        if (toast != null) toast.cancel();

        // The amount must be non-blank and above zero; an empty branch here just means the check
        // passed.
        if (!Strings.isEmptyOrWhitespace(paymentAmount.getText().toString()) && CommonUtils.convertDouble(paymentAmount.getText().toString()) > 0) {
        } else {
            toast = Toast.makeText(getContext(), "Please enter Payment Amount", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        // Example: editing a record of 40 with a balance of 100 allows up to 140, while a new
        // record with PaymentAmount 0 allows up to 100.
        if (CommonUtils.convertDouble(paymentAmount.getText().toString()) <= data.PaymentAmount + BalanceAmount) {
        } else {
            toast = Toast.makeText(getContext(), "Payment Amount cannot exceed than Balance Amount ( " + BalanceAmount + " )", Toast.LENGTH_LONG);
            toast.show();
            return false;
        }

        // Purpose, Purchased By and Disbursed By must each contain more than whitespace.
        if (!Strings.isEmptyOrWhitespace(purpose.getText().toString())) {
        } else {
            toast = Toast.makeText(getContext(), "Please enter Purpose", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        if (!Strings.isEmptyOrWhitespace(purchasedBy.getText().toString())) {
        } else {
            toast = Toast.makeText(getContext(), "Please enter Purchased By", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        if (!Strings.isEmptyOrWhitespace(disbursedBy.getText().toString())) {
        } else {
            toast = Toast.makeText(getContext(), "Please enter Disbursed By", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        return true;
    }

    void saveData() {
        // Hiding Save while the request runs stops it being tapped again; the callback shows it
        // again.
        save.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        String base64 = "";
        if (mNewImageByte != null) {
            // Bytes are Base64-encoded, then encrypted with CryptHelper; with no attachment an
            // empty string is sent.
            base64 = Base64.encodeToString(mNewImageByte, Base64.DEFAULT);
            base64 = CryptHelper.getCryptLibObj().encrypt(base64);
        }

        // A fresh record is built, and only TransactionID is copied from the original so the
        // server can match the edited entry; every other value comes from the form.
        SDMPettyCash.SDMAddExpenseSave data = new SDMPettyCash.SDMAddExpenseSave(getContext());
        data.TransactionID = this.data.TransactionID;
        data.PatientReferenceNo = theResident.getPatientReferenceNo();
        data.TransactionDate = CommonUtils.convertClienttoServer((Calendar) date.getTag(R.string.tag_calendar));
        data.PaymentAmount = CommonUtils.convertDouble(paymentAmount.getText().toString());
        data.Purpose = CommonUtils.convertString(purpose.getText().toString());
        data.PurchasedBy = CommonUtils.convertString(purchasedBy.getText().toString());
        data.DisbursedBy = CommonUtils.convertString(disbursedBy.getText().toString());
        data.ReceiptEncryptedString = CommonUtils.convertString(base64);
        data.FileExt = CommonUtils.convertString(fileExt);

        // 608 is the task id passed to the service; saveCallBack ignores responses carrying any
        // other id.
        JSONWebService.doSavePettyCashAddExpense(608, this.saveCallBack, data);
    }

    JSONWebServiceInterface saveCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONParse(int taskResult, Response theResponse) {
        }

        @Override
        public void onJSONResponse(ResponseStatus status, String theSerializedResponseObj, int taskResult) {

            // The response can arrive after the dialog is gone, and touching its views then would
            // fail.
            if (PettyCashAddExpenseDialog.this.isAdded() == false) return;
            if (taskResult != 608) return;
            if (status == null || status.isSuccess() == false) {
                onJSONError(status, taskResult, null);
                return;
            }
            progress.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            // Save stays disabled after a successful response so the record cannot be resubmitted
            // during the closing delay.
            save.setEnabled(false);
            ResponseModel.SaveRecordReturnsLong response = new Gson().fromJson(theSerializedResponseObj, ResponseModel.SaveRecordReturnsLong.class);
            // Only a positive Result counts as saved; anything else goes to the error path.
            if (response.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                if (parentFragment != null) {
                    parentFragment.isRefreshRequired = true;
                }
                // Closing is delayed by 1000 ms so the success message is visible. The runnable
                // then hides the keyboard, dismisses the dialog and calls the list fragment's
                // onResume after isRefreshRequired has been set.
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        CommonUtils.hideKeyboard(PettyCashAddExpenseDialog.this.getContext(), PettyCashAddExpenseDialog.this.getView());
                        dismiss();
                        if (parentFragment != null) {
                            parentFragment.onResume();
                        }
                    }
                };
                handler.postDelayed(r, 1000);

            } else {
                onJSONError(status, taskResult, null);
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int taskResult, MobiException theMobiException) {
            if (PettyCashAddExpenseDialog.this.isAdded() == false) return;
            progress.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            save.setEnabled(true);
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
        }
    };
}
