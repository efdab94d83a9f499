/*
 * Lets a user compose one "how do I" entry kept as a server-side draft, with a subject, detail
 * notes, keywords and typed file attachments, and then save it as a draft, submit it or delete it.
 * When the view is created, and after each successful save, delete or upload, the fragment clears
 * its form and reloads the draft through WSHHowDoI. onJSONResponse routes each reply by request
 * id, and bindMyDraft refills the fields and switches the button set. Keywords live in the
 * keywordsDataContainer string, are edited through DataHelperHowDoI and are shown in a five-column
 * grid. Attachments are chosen from a popup menu, checked for count, extension and size, and
 * uploaded by HowDoIFileUploader under the current howDoIID; the result comes back through
 * uploadSuccess or uploadFailed. Each delete goes through a confirmation dialog whose action key
 * selects what is removed.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.cura.common.view.AudioChooseContainerDialog;
import com.garvotia.cura.common.view.Dialog_ImageEditor;
import com.garvotia.cura.common.view.VideoChooserContainerDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHHowDoI;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The implemented interfaces are the callback contracts of the web service, the keyword adapter,
 * the image, audio and video dialogs, the uploader, the attachment list and the confirmation
 * dialog, so each of those components reports back to this fragment.
 */
public class HowDoIV2EntryFragment extends MobiFragment implements  JSONWebServiceInterface, IHowDoIKeywordAdapter, Dialog_ImageEditor.Dialog_ImageEditorListener, AudioChooseContainerDialog.iAudioChooseContainerDialog, VideoChooserContainerDialog.iVideoChooserContainerDialog, iFileUploader, iHowDoIAttachment, UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener {
    public static String TAG = "HowDoIV2EntryFragment";
    /**
     * Action keys passed to the confirmation dialog and returned in
     * onUtilityConfirmPositiveAction, so one listener can tell the attachment delete from the
     * whole-entry delete.
     */
    private final String ACTION_DELETEATTACHMENT ="ACTION_DELETEATTACHMENT";
    private final String ACTION_DELETEHOWDOI ="ACTION_DELETEHOWDOI";

    public HowDoIV2EntryFragment() {
        // Required empty public constructor
    }

    public static HowDoIV2EntryFragment newInstance() {
        return new HowDoIV2EntryFragment();
    }


    Button btnDelete, btnSubmit, btnSave, btnCancel;
    EditText subject_edit_text, detailnotes_edit_text, keyword_add_edit_text;
    ImageView add_keyword_imageview, add_attachment_imageview;
    TextView deleteattachmenthint_text_view;
    RecyclerView keyword_recycler_view;
    /**
     * Id of the draft loaded from the server; 0 means no draft is bound, and clearMyDraft resets
     * it to 0. Saves, uploads and the entry delete all send this value.
     */
    int howDoIID = 0;
    View rootView;
    /**
     * All keywords of the entry held in one string, which DataHelperHowDoI adds to, removes from
     * and splits for display. saveData sends it unchanged as the keywords field.
     */
    String keywordsDataContainer = "";


    ProgressBar upload_Progress_Bar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.howdoiv2entry, container, false);
        btnDelete = rootView.findViewById(R.id.btnDelete);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSave = rootView.findViewById(R.id.btnSave);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        subject_edit_text = rootView.findViewById(R.id.subject_edit_text);
        detailnotes_edit_text = rootView.findViewById(R.id.detailnotes_edit_text);
        keyword_recycler_view = rootView.findViewById(R.id.keyword_recycler_view);
        add_keyword_imageview = rootView.findViewById(R.id.add_keyword_imageview);
        keyword_add_edit_text = rootView.findViewById(R.id.keyword_add_edit_text);
        add_attachment_imageview = rootView.findViewById(R.id.add_attachment_imageview);
        upload_Progress_Bar = rootView.findViewById(R.id.upload_Progress_Bar);
        // The progress bar appears only while an upload runs; handleUploadFile shows it, and
        // uploadSuccess or uploadFailed hides it again.
        upload_Progress_Bar.setVisibility(View.GONE);
        deleteattachmenthint_text_view = rootView.findViewById(R.id.deleteattachmenthint_text_view);



        // Listeners are attached before loadMyDraft so the view is fully wired when the draft
        // arrives. The final toggle hides the add-keyword icon while the keyword field starts
        // empty.
        attachListener();
        loadMyDraft();
        toggleAddKeywordButton();



        return rootView;
    }

    private void attachListener() {

        // Save and Submit share saveData; the flag becomes isDraft, sent as "Y" for Save and "N"
        // for Submit.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData(true);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData(false);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded() == false) return;

                // Closing only pops the back stack, so unsaved text in the form is discarded.
                AppUtils.requestToPopBackFragmentStack(getLifecycleActivity().getSupportFragmentManager());

            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The entry is deleted only when the dialog reports ACTION_DELETEHOWDOI through
                // onUtilityConfirmPositiveAction, which then deletes the current howDoIID.
                UtilityConfirmationDialogFragment dialogFragment = UtilityConfirmationDialogFragment.newInstance
                        ("",
                                getString(R.string.prompt_howdoi_delete), ACTION_DELETEHOWDOI, "Continue", "Cancel", HowDoIV2EntryFragment.this);
                dialogFragment.show(getLifecycleActivity().getSupportFragmentManager(), TAG);


            }
        });

        add_keyword_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keywordToAdd = CommonFunctions.getEditTextValue(keyword_add_edit_text);
                addKeyword(keywordToAdd);
            }
        });

        add_attachment_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleAddAttachmentClicked();
            }
        });


        // Re-evaluated after every edit so the add-keyword icon is shown only while the keyword
        // field holds text.
        keyword_add_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                toggleAddKeywordButton();
            }
        });


    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout, so the keyword row does not
     * shift as the user types.
     */
    private void toggleAddKeywordButton() {
        if (CommonFunctions.isEditorNullOrEmpty(keyword_add_edit_text)){
            add_keyword_imageview.setVisibility(View.INVISIBLE);
        } else {
            add_keyword_imageview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloading runs clearMyDraft first, so any edits not yet saved are replaced by the server
     * copy.
     */
    public void refreshMenuClicked(){
        loadMyDraft();
    }

    private void handleAddAttachmentClicked() {

        // The popup is anchored to the attachment icon; each menu item leads to one handler, and
        // each handler first runs the count check for its type code.
        PopupMenu popup = new PopupMenu(getLifecycleActivity(), add_attachment_imageview);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_howdoi_addattachments, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_howdoiattachment_addphoto) {
                    handleAddAttachmentPhoto();
                } else if (menuItem.getItemId() == R.id.menu_howdoiattachment_adddocument) {
                    handleAddAttachmentDocument();
                } else if (menuItem.getItemId() == R.id.menu_howdoiattachment_addaudio) {
                    handleAddAttachmentAudio();
                } else if (menuItem.getItemId() == R.id.menu_howdoiattachment_addvideo) {
                    handleAddAttachmentVideo();
                }
                return true;
            }

        });

        popup.show();
    }

    private void handleAddAttachmentPhoto() {
        if (validateAttachmentSelect("PIC") == false) return;

        // The editor dialog reports its result through onImageEditorPositiveDone, which uploads
        // the returned file as "PIC".
        Dialog_ImageEditor addNewImageDialog = Dialog_ImageEditor.newInstance(TAG, "", false, false, "", "", true);
        addNewImageDialog.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_ImageEditor");
    }

    private void handleAddAttachmentDocument() {

        if (validateAttachmentSelect("DOC") == false) return;

        // The file chooser opens only after the user accepts the consent prompt; "No" just closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setTitle("Consent");
        builder.setMessage(getString(R.string.consent_file_choose)).setCancelable(true)
                .setNegativeButton("No",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showResuscitationFileChooser();

                    }
                });
        AlertDialog alert = builder.create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    private void handleAddAttachmentAudio() {
        if (validateAttachmentSelect("AUD") == false) return;

        // The dialog's listener is set to this fragment so that AudioChooserhandleUploadClicked
        // receives the chosen path.
        attachmentAudioDialog = AudioChooseContainerDialog.newInstance(null);
        attachmentAudioDialog.mListener = this;
        attachmentAudioDialog.show(getLifecycleActivity().getSupportFragmentManager(), AudioChooseContainerDialog.TAG);
    }

    private void handleAddAttachmentVideo() {
        if (validateAttachmentSelect("VID") == false) return;

        // As with audio, the listener field routes the picked path to
        // VideoChooserhandleUploadClicked.
        attachmentVideoDialog = VideoChooserContainerDialog.newInstance(null);
        attachmentVideoDialog.mListener = this;
        attachmentVideoDialog.show(getLifecycleActivity().getSupportFragmentManager(), VideoChooserContainerDialog.TAG);
    }

    /**
     * Request code that onActivityResult compares against to recognise the document chooser
     * result.
     */
    private static int ATTACHMENT_FILECHOOSE = 1;
    public void showResuscitationFileChooser() {
        Intent filechooseintent = new Intent(Intent.ACTION_GET_CONTENT);
        filechooseintent.setType("*/*");
        filechooseintent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/msword", "application/rtf", "application/pdf", "text/plain"});
        filechooseintent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(filechooseintent, ATTACHMENT_FILECHOOSE);

        } catch (ActivityNotFoundException ex) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only a successful result for the document chooser with a returned Uri is handled;
            // any exception along the way is swallowed, so a failed pick shows nothing.
            if (requestCode == ATTACHMENT_FILECHOOSE && data.getData() != null && resultCode == Activity.RESULT_OK) {
                Uri result = data.getData();
                if (result == null) return;


                // Chosen documents are always checked and uploaded as "DOC".
                String filetypecode = "DOC";
                // A content Uri is first copied to a local cache file. handleUploadFile drops the
                // path silently if no regular file exists there.
                String toUploadFileLocalPath = ContentResolver.SCHEME_CONTENT.equals(result.getScheme()) ? copyUriToCacheFile(result) : result.getPath();

                handleUploadFile(filetypecode, toUploadFileLocalPath);

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Copies the stream behind a content Uri into the app cache dir and returns the copy's
     * absolute path, or null when the resolver gives no stream.
     */
    private String copyUriToCacheFile(Uri uri) throws Exception {
        ContentResolver resolver = getLifecycleActivity().getContentResolver();
        String name = MediaUtilFunctions.getDisplayName(uri.toString(), getLifecycleActivity());
        // Taking getName() of the display name keeps only its last path segment, so the copy
        // always lands directly in the cache dir; a second file with the same name overwrites the
        // first.
        File outFile = new File(getLifecycleActivity().getCacheDir(), new File(name).getName());
        InputStream in = resolver.openInputStream(uri);
        if (in == null) return null;
        try (OutputStream out = new FileOutputStream(outFile)) {
            // Copies in 8192-byte chunks until read returns -1. The output is closed by
            // try-with-resources and the input by the finally block, even if the copy fails.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        } finally {
            in.close();
        }
        return outFile.getAbsolutePath();
    }

    /**
     * The field is cleared and the keyboard hidden before the blank check, so a whitespace-only
     * entry is dropped without a message.
     */
    private void addKeyword(String keywordToAdd) {
        AppUtils.hideKeyboard(keyword_add_edit_text);
        keyword_add_edit_text.setText("");
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(keywordToAdd)) return;
        // The container string is replaced with the helper's result, and bindKeywords rebuilds the
        // grid from it.
        keywordsDataContainer = DataHelperHowDoI.addNewKeyword(keywordsDataContainer, keywordToAdd);
        bindKeywords();
    }
    private void removeKeyword(String keywordToRemove) {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(keywordToRemove)) return;
        keywordsDataContainer = DataHelperHowDoI.removeKeyword(keywordsDataContainer, keywordToRemove);
        bindKeywords();
    }


    /**
     * Nothing is sent unless the fragment is attached and validateData passes. The request id 233
     * is the one onJSONResponse uses to parse the save result.
     */
    private void saveData(boolean isDraft) {

        if (isAdded() == false) return;
        if (validateData() == false ) return;

        SDMHowDoI.SDMSaveHowDoI saveHowDoI = new SDMHowDoI.SDMSaveHowDoI(getLifecycleActivity());
        saveHowDoI.howDoIID = howDoIID;
        saveHowDoI.subject = CommonFunctions.getEditTextValue(subject_edit_text);
        saveHowDoI.detailNotes = CommonFunctions.getEditTextValue(detailnotes_edit_text);
        saveHowDoI.keywords = CommonFunctions.convertToString(keywordsDataContainer);
        saveHowDoI.isDraft = (isDraft?"Y":"N");


        // The indicator is hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        JSONWebService.doSaveHowDoI(233, this, saveHowDoI);

    }

    /**
     * The form is cleared before the request, so if the load fails or finds no draft the user gets
     * a blank new entry with only Save and Cancel.
     */
    private void loadMyDraft(){
        if (isAdded() == false) return;
        clearMyDraft();
        showProgressIndicator();
        new WSHHowDoI().loadMyDraft(getLifecycleActivity(), this);
        // Hidden while loading, and bindMyDraft shows it only if the server reports an item in
        // the draft. Attachments are therefore offered only for an existing draft.
        add_attachment_imageview.setVisibility(View.GONE);
        // Passing null empties the attachment list and resets mAttachments, so count checks start
        // from no attachments until the draft arrives.
        bindAttachments(null);
    }
    /**
     * Receives the parsed draft from onJSONResponse. When data is null or HasItemInDraft is not
     * true, the form stays blank in new-entry mode.
     */
    private void bindMyDraft(SDMHowDoI.DataContractHowDoIMyDraft data) {
        clearMyDraft();
        add_attachment_imageview.setVisibility(View.GONE);

        if (data != null && CommonFunctions.isTrue(data.HasItemInDraft) ) {
            add_attachment_imageview.setVisibility(View.VISIBLE);

            howDoIID = data.HowDoIID;
            keywordsDataContainer = CommonFunctions.convertToString(data.Keywords);
            subject_edit_text.setText(CommonFunctions.convertToString(data.Subject));
            detailnotes_edit_text.setText(CommonFunctions.convertToString(data.DetailNotes));
            bindKeywords();
            bindAttachments(data.Attachments);
            // A loaded draft switches to the full button set with Submit and Delete.
            toggleAction(false);
        }
    }


    /**
     * Resets the form to a new entry: new-entry buttons, howDoIID 0, no keywords, empty text
     * fields and no keyword adapter.
     */
    private void clearMyDraft() {
        toggleAction(true);
        howDoIID = 0;
        keywordsDataContainer = "";
        subject_edit_text.setText("");
        detailnotes_edit_text.setText("");
        keyword_recycler_view.setAdapter(null);

    }

    private void bindKeywords() {
        if (isAdded() == false) return;
        // Five keyword chips per row; the layout manager and adapter are rebuilt on every call.
        GridLayoutManager llm = new GridLayoutManager(getLifecycleActivity(),5);

        keyword_recycler_view.setLayoutManager(llm);

        int pixelHorizontal = CommonUIFunctions.dPToPX(2);
        int pixelVertical = CommonUIFunctions.dPToPX(1);
        // Existing decorations are removed first; otherwise each rebind would add another spacing
        // decoration and the gaps would keep growing.
        while (keyword_recycler_view.getItemDecorationCount() > 0) {
            keyword_recycler_view.removeItemDecorationAt(0);
        }
        keyword_recycler_view.addItemDecoration(new HowDoIKeywordAdapter.SpacesItemDecoration(pixelHorizontal, pixelVertical));


        ArrayList<String> bindSourceArray = DataHelperHowDoI.getKeyWordSource(keywordsDataContainer);

        HowDoIKeywordAdapter adapter = new HowDoIKeywordAdapter(getLifecycleActivity(), bindSourceArray, this);

        keyword_recycler_view.setAdapter(adapter);

    }

    /**
     * Attachments of the bound draft; validateAttachmentSelect counts them per type to enforce the
     * per-type limits.
     */
    private ArrayList<SDMHowDoI.DataContractHowDoIAttachment> mAttachments;
    private void bindAttachments(ArrayList<SDMHowDoI.DataContractHowDoIAttachment> dataContractHowDoIMyDraftAttachments) {
        try{
            deleteattachmenthint_text_view.setVisibility(View.GONE);
            mAttachments = dataContractHowDoIMyDraftAttachments;
            // Exceptions while rendering are swallowed, so a failure leaves the hint hidden; the
            // hint shows only when at least one attachment exists.
            DataHelperHowDoI.displayAttachments(rootView, getLifecycleActivity(), mAttachments,true,this);
            if (mAttachments != null && mAttachments.size()>0){
                deleteattachmenthint_text_view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) { }
    }


    /**
     * Every button is hidden first, then isNew true shows Save and Cancel, while false shows Save,
     * Submit, Delete and Cancel.
     */
    private void toggleAction(boolean isNew) {

        btnSave.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        if (isNew == true) {
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onJSONParse(int requestId, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestId) {
        // Replies that arrive after the fragment is detached are ignored, and invalid responses
        // are dropped after the progress indicator is hidden.
        if (isAdded() == false) return;
        hideProgressIndicator();

        if (WSHBase.isResponseValid(responseStatus, response) == false) return;

        // A reply with request id 232 is parsed as the draft template, and only a non-null Result
        // is bound.
        if (requestId == 232) {

            Gson gson = new Gson();
            SDMHowDoI.SDMHowDoIMyDraftGet.ParserGetTemplate template = gson.fromJson(response, SDMHowDoI.SDMHowDoIMyDraftGet.ParserGetTemplate.class);
            if (template != null && template.Result != null) {

                bindMyDraft(template.Result);
            }


        } else if (requestId == 233)  {

            Gson gson = new Gson();
            SaveRecordReturnsInt save = gson.fromJson(response, SaveRecordReturnsInt.class);
            // A Result above 0 reloads the draft. The status message code then picks the toast
            // text: "DR", "SA" or "SB", where "SB" also reloads the search list. Any other code
            // shows an empty toast message.
            if (save.Result>0){
                loadMyDraft();
                String transactionStatusCode = CommonFunctions.convertToString(save.Status.getMessage());
                String toastmsg = "";
                if (CommonFunctions.ifStringsSame(transactionStatusCode, "DR")) {
                    toastmsg = getString(R.string.message_howdoi_saved_asdraft);
                } else if (CommonFunctions.ifStringsSame(transactionStatusCode, "SA")) {
                    toastmsg = getString(R.string.message_howdoi_saved_forapproval);
                } else if (CommonFunctions.ifStringsSame(transactionStatusCode, "SB")) {
                    toastmsg = getString(R.string.message_howdoi_saved_submitted);
                    WSHHowDoI wshHowDoI = new WSHHowDoI();
                    wshHowDoI.loadHowDoISearch(getLifecycleActivity(),this,true);
                }
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(),toastmsg);
            }

        }else if (requestId == 235 ||
                requestId == 234)  {

            // Request ids 234 and 235 are both read as a boolean delete result, and true reloads
            // the draft.
            Gson gson = new Gson();
            ResponseModel.DeleteRecordReturnsBool delete = gson.fromJson(response, ResponseModel.DeleteRecordReturnsBool.class);
            if (delete.Result){
                loadMyDraft();
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException ex) {
        if (isAdded() == false) return;
        hideProgressIndicator();

    }

    @Override
    public void deleteKeywordClicked(String keywordToDelete) {
        removeKeyword(keywordToDelete);
    }

    @Override
    public void onImageEditorPositiveDone(int requestID, String filename, byte[] imagebytearr, String strNote) {
        String filetypecode = "PIC";
        String toUploadFileLocalPath = filename;

        handleUploadFile(filetypecode, toUploadFileLocalPath);
    }

    @Override
    public void onImageEditorNegativeDone() {

    }

    AudioChooseContainerDialog attachmentAudioDialog = null;
    @Override
    public void AudioChooserhandleUploadClicked(String path) {
        String filetypecode = "AUD";
        String toUploadFileLocalPath = path;

        handleUploadFile(filetypecode, toUploadFileLocalPath);
    }

    VideoChooserContainerDialog attachmentVideoDialog = null;
    @Override
    public void VideoChooserhandleUploadClicked(String path) {
        String filetypecode = "VID";
        String toUploadFileLocalPath = path;

        handleUploadFile(filetypecode, toUploadFileLocalPath);
    }


    /**
     * The subject is checked before the detail notes, and only the first empty field produces a
     * toast.
     */
    boolean validateData() {

        if (CommonFunctions.isEditorNullOrEmpty(subject_edit_text)) {

            String message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_subject);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        if (CommonFunctions.isEditorNullOrEmpty(detailnotes_edit_text)) {

            String message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_detail);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }
        return true;
    }

    /**
     * The extension is checked before the size, so a wrong type reports the extension even if the
     * file is also too large. An unknown type code leaves validFileType false, giving the
     * extension message with an empty description.
     */
    private boolean validateAttachment(String filetypecode, String ext, File file) {

        long filesize = file.length();
        String filetypeDesc = "";
        boolean validFileType = false;
        boolean validFileSize = true;

        // size limits: picture 2 MB, document 10 MB, audio 15 MB, video 25 MB
        if (CommonFunctions.ifStringsSame(filetypecode, "PIC" )) {
            filetypeDesc = getString(R.string.menuoption_photo);
            validFileType = CommonFunctions.containsCaseInsensitive(DataHelperHowDoI.ATTACHMENT_VALIDFILE_EXT_PICTURE, ext);
            if (filesize > 2097152L) validFileSize = false;
        } else if (CommonFunctions.ifStringsSame(filetypecode, "DOC")) {
            filetypeDesc = getString(R.string.menuoption_document);
            validFileType = CommonFunctions.containsCaseInsensitive(DataHelperHowDoI.ATTACHMENT_VALIDFILE_EXT_DOCUMENT, ext);
            // Example: a 12,000,000-byte document exceeds 10485760 and is rejected with its size
            // shown in units.
            if (filesize > 10485760L) validFileSize = false;
        } else if (CommonFunctions.ifStringsSame(filetypecode, "AUD")) {
            filetypeDesc = getString(R.string.menuoption_audio);
            validFileType = CommonFunctions.containsCaseInsensitive(DataHelperHowDoI.ATTACHMENT_VALIDFILE_EXT_AUDIO, ext);
            if (filesize > 15728640L) validFileSize = false;
        } else if (CommonFunctions.ifStringsSame(filetypecode, "VID")) {
            filetypeDesc = getString(R.string.menuoption_video);
            validFileType = CommonFunctions.containsCaseInsensitive(DataHelperHowDoI.ATTACHMENT_VALIDFILE_EXT_VIDEO, ext);
            if (filesize > 26214400L) validFileSize = false;
        } else {
            validFileSize = false;
        }




        if (validFileType == false) {
            String message = getString(R.string.message_howdoiattachment_invalidextension, ext, filetypeDesc);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        if (validFileSize == false) {
            String message = getString(R.string.message_howdoiattachment_filesizeexceeds, CommonFunctions.getFileSizeWithUnit(filesize), filetypeDesc);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        return true;
    }

    /**
     * Compares how many attachments of this type the draft already has with the type's maximum.
     * Example: with 5 photos, 5 >= 5 blocks a sixth photo. An unknown code leaves the maximum at
     * 0, so it is always rejected.
     */
    private boolean validateAttachmentSelect(String filetypecode) {

        int selectedFileCount = DataHelperHowDoI.getAttachmentForType(mAttachments, filetypecode).size();
        String filetypeDesc = "";
        int filecountmax = 0;

        if (CommonFunctions.ifStringsSame(filetypecode, "PIC" )) {
            filetypeDesc = getString(R.string.menuoption_photo);
            filecountmax = 5;
        } else if (CommonFunctions.ifStringsSame(filetypecode, "DOC")) {
            filetypeDesc = getString(R.string.menuoption_document);
            filecountmax = 3;
        } else if (CommonFunctions.ifStringsSame(filetypecode, "AUD")) {
            filetypeDesc = getString(R.string.menuoption_audio);
            filecountmax = 2;
        } else if (CommonFunctions.ifStringsSame(filetypecode, "VID")) {
            filetypeDesc = getString(R.string.menuoption_video);
            filecountmax = 2;
        }




        if (selectedFileCount >= filecountmax) {
            String message = getString(R.string.message_howdoiattachment_filecountexceeds, filecountmax, filetypeDesc);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        return true;
    }

    /**
     * Checks and starts the upload of one local file. Any exception, including a null path, is
     * passed to ExceptionHelper and nothing is uploaded.
     */
    private void handleUploadFile(String filetypecode, String toUploadFileLocalPath) {
        try {
            String filename = MediaUtilFunctions.getFilenameFromFilePath(toUploadFileLocalPath);
            String ext = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(toUploadFileLocalPath);
            // Normalises the extension to begin with a dot: "pdf" becomes ".pdf" and ".pdf" stays
            // as it is.
            ext = (ext.startsWith(".")?ext:"." + ext);
            // The server file name is a fresh unique id plus the extension; the original name
            // travels separately as originalFilename.
            String fullFileName = CommonFunctions.getUniqueID() + ext;

            File fileToUpload = new File(toUploadFileLocalPath);
            // Paths that are not regular files, such as a null copy result turned into a missing
            // file, stop here without any message.
            if (fileToUpload.isFile() == false) return;
            if (validateAttachment(filetypecode, ext, fileToUpload) == false ) return;

            HowDoIFileUploaderParam param = new HowDoIFileUploaderParam();
            param.fileTypeCode = filetypecode;
            param.toUploadFileLocalPath = toUploadFileLocalPath;
            param.howDoIID = howDoIID;
            param.originalFilename = filename;
            param.fileName = fullFileName;
            // The add icon is hidden during the upload so no second upload can start;
            // uploadSuccess and uploadFailed restore it and hide the progress bar.
            add_attachment_imageview.setVisibility(View.INVISIBLE);
            upload_Progress_Bar.setVisibility(View.VISIBLE);
            new HowDoIFileUploader(param, this).execute();

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);

        }
    }

    @Override
    public void uploadSuccess(String fullfileurl) {
        if (isAdded()==false) return;

        // The uploader may report from a background thread, so the view updates are posted to the
        // UI thread.
        getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.message_uploaded_sucessfully));
                loadMyDraft();
                // loadMyDraft has just reset howDoIID to 0, so this hides the icon until
                // bindMyDraft shows it again for a loaded draft.
                add_attachment_imageview.setVisibility(howDoIID > 0 ? View.VISIBLE : View.GONE);
                upload_Progress_Bar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void uploading(long uploadedBytes, long totalBytes) {
    }

    @Override
    public void uploadFailed() {
        if (isAdded()==false) return;

        getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.message_uploaded_failed));
                // After a failure the draft is not reloaded, so howDoIID still holds the current
                // draft and the icon comes back when one exists.
                add_attachment_imageview.setVisibility(howDoIID > 0 ? View.VISIBLE : View.GONE);
                upload_Progress_Bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds the attachment id between the tap and the confirmation, because the dialog callback
     * carries only the action key.
     */
    private int selectedAttachmentIDForDelete = 0;
    @Override
    public void deleteAttachmentClicked(String filetypecode, int attachmentID) {

        String message = getString(R.string.prompt_howdoiattachment_deleteattachment, DataHelperHowDoI.getAttachmentTypeName(filetypecode));

        selectedAttachmentIDForDelete = attachmentID;
        UtilityConfirmationDialogFragment dialogFragment = UtilityConfirmationDialogFragment.newInstance
                ("",
                        message, ACTION_DELETEATTACHMENT, "Continue", "Cancel", HowDoIV2EntryFragment.this);
        dialogFragment.show(getLifecycleActivity().getSupportFragmentManager(), TAG);


    }

    @Override
    public void onUtilityConfirmPositiveAction(String actionKey) {
        // The action key decides which delete runs; a negative answer does nothing.
        if (CommonFunctions.ifStringsSame(actionKey, ACTION_DELETEATTACHMENT )) {
            deleteAttachment(selectedAttachmentIDForDelete);
        }else if (CommonFunctions.ifStringsSame(actionKey, ACTION_DELETEHOWDOI )) {
            deleteHowDoI(howDoIID);
        }
    }

    @Override
    public void onUtilityConfirmNegativeAction(String s) {

    }

    /**
     * Both deletes show the progress indicator and leave the reply to onJSONResponse, which
     * reloads the draft when the delete succeeds.
     */
    private void deleteAttachment(int attachmentID) {
        if (isAdded() == false) return;
        showProgressIndicator();
        WSHHowDoI wshHowDoI = new WSHHowDoI();
        wshHowDoI.deleteAttachment(getLifecycleActivity(), this, attachmentID);
    }
    private void deleteHowDoI(int howDoIID) {
        if (isAdded() == false) return;
        showProgressIndicator();
        WSHHowDoI wshHowDoI = new WSHHowDoI();
        wshHowDoI.deleteHowDoI(getLifecycleActivity(), this, howDoIID);
    }
}
