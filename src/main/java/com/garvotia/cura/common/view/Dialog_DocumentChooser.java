/*
 * Lets the user pick one document from the device, shows its name, and on confirm passes its
 * bytes, path and a generated unique file name to the static listener. Tapping the document icon
 * first asks for consent, once per dialog instance, and then launches the system content picker.
 * The picker's result arrives in onActivityResult, which fills three fields that the confirm
 * button checks. When a document is already selected, the same icon opens a preview instead.
 * clearDocument resets the selection whenever the picked result is incomplete or reading it fails.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.InputStream;

public class Dialog_DocumentChooser extends MobiDialog {
    public static final String TAG = "Dialog_DocumentChooser";


    /**
     * Set only by the consent dialog's Yes button; as an instance field it lasts only as long as
     * this dialog object, so a new instance asks again.
     */
    private boolean bConsentObtained = false;
    public String callingAction = "";

    Button positiveButton = null;
    Button negativeButton = null;
    ImageView ivDocument = null;
    TextView lblDocumentFileName = null;
    ImageView ivDelete = null;




    public static Dialog_DocumentChooser newInstance(String callingAction) {
        Dialog_DocumentChooser dialog_DocumentChooser = new Dialog_DocumentChooser();
        Bundle args = new Bundle();
        args.putString("CallingAction", callingAction);
        dialog_DocumentChooser.setArguments(args);
        return dialog_DocumentChooser;
    }

    public interface Dialog_DocumentChooserListener {
        void onDocumentChoosePositiveDone(String callingAction, SharedDataModal.DocumentPickedData documentPickedData);
        void onDocumentChooseNegativeDone();
    }
    /**
     * Static, so every instance shares it and the caller must assign it before the buttons are
     * used; while it is null, confirm and cancel only dismiss the dialog.
     */
    public static Dialog_DocumentChooserListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        callingAction = getArguments().getString("CallingAction");
        Context contextThemeWrapper = new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater localInflater = (LayoutInflater) contextThemeWrapper.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View layout = localInflater.inflate(R.layout.dialog_documentchooser, null);
        positiveButton = (Button) layout.findViewById(R.id.btnPositive);
        negativeButton = (Button) layout.findViewById(R.id.btnNegative);
        ivDocument = (ImageView) layout.findViewById(R.id.ivDocument);
        lblDocumentFileName = (TextView) layout.findViewById(R.id.lblDocumentFileName);
        ivDelete = (ImageView) layout.findViewById(R.id.ivDelete);

        // Stays hidden until processDocumentChooserIntent has read a complete document.
        ivDelete.setVisibility(View.GONE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle("Document");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(layout).setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm needs both a name and bytes; clearDocument and the delete icon both null
                // the bytes, so after either one this branch shows a toast and keeps the dialog
                // open.
                if(!CommonFunctions.isNullOrEmpty(mNewDocumentName) && mNewDocumentByte != null) {
                    if (listener != null) {
                        SharedDataModal.DocumentPickedData documentPickedData = new SharedDataModal.DocumentPickedData();
                        documentPickedData.documentFileName = mNewDocumentName;
                        documentPickedData.documentInByte = mNewDocumentByte;
                        documentPickedData.documentFilePath = mNewDocumentPath;
                        documentPickedData.isDownloadedFromServer = false;

                        // The unique name keeps the picked file's extension: a unique ID X and a
                        // path whose extension resolves to pdf give X.pdf.
                        String uniqueFileName = CommonFunctions.getUniqueID();
                        String fileExtension = MediaUtilFunctions.getFileExtensionFromURLString(mNewDocumentPath, getLifecycleActivity());
                        documentPickedData.documentUniqueFileName = CommonFunctions.convertToString(uniqueFileName) + "." + fileExtension;

                        listener.onDocumentChoosePositiveDone(callingAction, documentPickedData);
                    }
                    alertDialog.dismiss();
                }
                else
                {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),getString(R.string.msg_selectdocument));
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDocumentChooseNegativeDone();
                }
                alertDialog.dismiss();
            }
        });

        ivDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseDocument();
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the path and bytes but leaves mNewDocumentName; with the path empty the
                // next icon tap opens the picker again, and with the bytes null confirm is
                // refused.
                mNewDocumentPath = "";
                mNewDocumentByte = null;
                lblDocumentFileName.setText("");
            }
        });

        return alertDialog;
    }

    /**
     * Resets all three selection fields together and blanks the label; called whenever a picked
     * result cannot be read in full.
     */
    void clearDocument()
    {
        mNewDocumentPath = "";
        mNewDocumentName = "";
        mNewDocumentByte = null;
        lblDocumentFileName.setText("");

    }

    void chooseDocument()
    {
        try {
            // A non-empty path means a document has already been picked, so the icon previews it
            // instead of reopening the picker.
            if(!CommonFunctions.isNullOrEmpty(mNewDocumentPath)) {
                MediaUtilFunctions docFuctions = new MediaUtilFunctions();
                docFuctions.showDocPreview(Uri.parse(mNewDocumentPath), getLifecycleActivity(), false, "");
            }
            else {
                if (this.bConsentObtained) {
                    showDocumentFileChooser();
                } else {

                    // Ask for consent before opening the file chooser
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getLifecycleActivity());
                    builder.setTitle("Consent");
                    builder.setMessage(getString(R.string.consent_file_choose)).setCancelable(true)
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The consent dialog can outlive this fragment; if the
                                            // fragment is no longer added, the picker is not
                                            // launched from it.
                                            if (isAdded() == false) {
                                                return;
                                            }
                                            bConsentObtained = true;
                                            showDocumentFileChooser();
                                        }
                                    });
                    AlertDialog alertD = builder.create();

                    if (!alertD.isShowing()) {
                        alertD.show();
                    }
                }
            }
        }
        catch (Exception ex)
        {}

    }

    private String mNewDocumentName;
    private byte[] mNewDocumentByte;
    private String mNewDocumentPath;
    /**
     * Request code that onActivityResult matches to route the picker's result to
     * processDocumentChooserIntent.
     */
    public final int INTENTFILECHOOSER = 1;

    public void showDocumentFileChooser() {
        // Let the user pick a document
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        String[] mimeTypes = {"application/vnd.openxmlformats-officedocument.wordprocessingml.document",//.docx
                "application/msword",//.doc
                "application/pdf",//.pdf
                "image/jpg",
                "image/jpeg",
                "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // When no app can handle the intent, the ActivityNotFoundException is swallowed and
            // nothing visible happens.
            startActivityForResult(intent, INTENTFILECHOOSER);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not examined; a cancelled pick delivers null data, so getData throws
        // inside processDocumentChooserIntent and its catch clears the selection.
        switch (requestCode) {
            case INTENTFILECHOOSER:
                processDocumentChooserIntent(data);
                break;
        }
    }

    private void processDocumentChooserIntent(Intent documentIntent) {
        try {
            Uri selectedDocument = documentIntent.getData();
            // The URI string serves as the path; chooseDocument later parses it back with
            // Uri.parse for the preview, and the confirm button derives the extension from it.
            mNewDocumentPath = selectedDocument.toString();
            mNewDocumentName = MediaUtilFunctions.getFileNameFromURLString(mNewDocumentPath, getLifecycleActivity());
            //Getting the InputStream from the selected document
            InputStream iStream = getLifecycleActivity().getContentResolver().openInputStream(selectedDocument);

            //Converting the input stream to a byte array
            mNewDocumentByte = CommonUtils.encodeDocument(iStream);

            // All three pieces must be present; if any is missing the whole selection is reset, so
            // the confirm check never sees a partial document.
            if(CommonFunctions.isNullOrEmpty(mNewDocumentPath) || CommonFunctions.isNullOrEmpty(mNewDocumentName) || mNewDocumentByte == null)
            {
                clearDocument();
            }
            else
            {
                lblDocumentFileName.setText(mNewDocumentName);
                // Shown only after a complete read, giving the user a way to drop the selection.
                ivDelete.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception ex)
        {
            clearDocument();
        }
    }

}
