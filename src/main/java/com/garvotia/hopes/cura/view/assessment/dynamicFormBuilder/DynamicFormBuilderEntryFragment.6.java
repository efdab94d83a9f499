package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * This fragment builds form controls from templates and writes each result into the matching
 * template's Answer, including attachments and signatures.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    public static final String TAG;

    /**
     * This is the file path of the photo being attached. Camera results are read from it, picked
     * images are copied into it, and it is set to "" when no file backs the image.
     */
    public String mNewImagePath;

    /**
     * This is the template whose Answer receives the next photo, file or signature result.
     */
    SDMDynamicFormBuilder.FormBuilderTemplate currentTemplate;
    SDMDynamicFormBuilder.FormBuilderHistory data;

    /**
     * These are the login label and signature image of the control that opened the sign dialog.
     * Both must be set before a case 100 result is applied.
     */
    TextView selectedLoginBy;
    ImageView selectedImageView;
    LinearLayout dynamicLayout;

    LinearLayout attachmentLayout;
    TextView attachmentFileName, attachmentFileSize;
    ImageView attachmentImageView;

    /**
     * This is the request code used for the permission check that comes before the sign dialog.
     */
    int requestCodeWritePermission;

    void bindSurvey(final SDMDynamicFormBuilder.FormBuilderTemplate template) {

        // Rebinding a template reuses the view whose id is its QuestionID, so QuestionID must be
        // unique within dynamicLayout.
        View mainView = dynamicLayout.findViewById(template.QuestionID);
        if(mainView == null) {
            mainView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey, null);
            mainView.setId(template.QuestionID);
            dynamicLayout.addView(mainView);
        }

        TextView textView = (TextView) mainView.findViewById(R.id.textView);
        final LinearLayout dynamicSurveyLayout = (LinearLayout) mainView.findViewById(R.id.dynamicLayout);
        final ImageView infoImageView = (ImageView) mainView.findViewById(R.id.info);

        // Required fields get " *" after the label, and a null label is passed through
        // convertString.
        textView.setText( (CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label)) );
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        // The info icon is shown only when there is non-blank help text.
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, mainView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if(template.SurveyQuestions != null && template.SurveyQuestions.size() > 0) {

            for (SDMDynamicFormBuilder.FormBuilderSurveyQuestions questions : template.SurveyQuestions) {

                View surveyView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey_questions, null);
                dynamicSurveyLayout.addView(surveyView);

                TextView questionTextView = (TextView) surveyView.findViewById(R.id.question);
                final RadioGroup surveyRadioGroup = (RadioGroup) surveyView.findViewById(R.id.radioGroup);

                questionTextView.setText(CommonUtils.convertString(questions.QuestionName));

                if (questions.Options != null && questions.Options.size() > 0) {

                    for (SDMDynamicFormBuilder.FormBuilderOptions options : questions.Options) {

                        RadioButton radioButton = new RadioButton(getContext());
                        // The tag holds only the option name and the label adds the score. For
                        // example, the text "Yes (2) " is stored as "Yes", so the score is never
                        // saved with the answer.
                        radioButton.setTag(CommonUtils.convertString(options.OptionName));
                        radioButton.setText(CommonUtils.convertString(options.OptionName) + " (" + options.Score + ") ");

                        surveyRadioGroup.addView(radioButton);
                    }

                    surveyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            // The list is rebuilt from every question row each time any group
                            // changes. It holds one entry per answered question, in row order, and
                            // unanswered questions are left out. template.Answer must already be
                            // non-null here.
                            template.Answer.SelectedOptions = new ArrayList<>();

                            for(int i=0; i<dynamicSurveyLayout.getChildCount(); i++) {

                                // This assumes every child of dynamicSurveyLayout is an inflated
                                // question row that contains R.id.radioGroup.
                                RadioGroup radioGroup = (RadioGroup) dynamicSurveyLayout.getChildAt(i).findViewById(R.id.radioGroup);
                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());

                                if(radioButton != null && radioButton.getTag() != null) {

                                    String selectedOption = (String)radioButton.getTag();

                                    SDMDynamicFormBuilder.FormBuilderSelectedOptions options = new SDMDynamicFormBuilder.FormBuilderSelectedOptions(selectedOption);
                                    template.Answer.SelectedOptions.add(options);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    void bindPanel(final SDMDynamicFormBuilder.FormBuilderTemplate template) {

        // Same reuse-by-QuestionID rule as in bindSurvey.
        View mainView = dynamicLayout.findViewById(template.QuestionID);
        if (mainView == null) {
            mainView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel, null);
            mainView.setId(template.QuestionID);
            dynamicLayout.addView(mainView);
        }

        TextView textView = (TextView) mainView.findViewById(R.id.textView);
        LinearLayout tableLayout = (LinearLayout) mainView.findViewById(R.id.dynamicRowsLayout);

        textView.setText((CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label)));
        // The panel's label is always hidden, and the panel only frames its rows.
        textView.setVisibility(View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, mainView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.TableRowList != null && template.TableRowList.size() > 0) {

            for (SDMDynamicFormBuilder.FormBuilderTableRowList rowList : template.TableRowList) {

                View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel_columns, null);

                tableLayout.addView(rowView);
                LinearLayout columnLayout = (LinearLayout) rowView.findViewById(R.id.dynamicColumnsLayout);

                if (rowList.ColumnList != null && rowList.ColumnList.size() > 0) {

                    // Each cell is built from its own template into that row's column layout.
                    for (SDMDynamicFormBuilder.FormBuilderTemplate columnTemplate : rowList.ColumnList) {
                        buildTableTemplate(columnTemplate, columnLayout);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == requestCodeWritePermission) {
            if (permissions.length != 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The dialog reports back through onActivityResult with request code 100.
                FormBuilderHelper.showSignDialog(this, requestCodeWritePermission, 100);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // photo written to mNewImagePath
            case 1:

                processPhoto(mNewImagePath);
                break;

            // image picked by uri
            case 2:

                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

                    final Uri uri = data.getData();
                    String filepath = MediaUtilFunctions.getRealPathFromURI(getLifecycleActivity(), uri);

                    // When no file path resolves, the image is read back from the view it was just
                    // shown in. This branch sets only uiFileName and uiFileBytes on the Answer.
                    if (Strings.isEmptyOrWhitespace(filepath)) {

                        mNewImagePath = "";

                        attachmentImageView.setImageURI(uri);
                        attachmentImageView.invalidate();

                        Bitmap bitmap = CommonUtils.getBitmapFromImageView(attachmentImageView);
                        byte[] bmpBytes = CommonUtils.getBytesFromBitmap(bitmap, getLifecycleActivity());

                        // The name comes from the current time in milliseconds, for example
                        // "IMG_<millis>.jpg".
                        String fileName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

                        attachmentFileName.setText(fileName);
                        attachmentFileSize.setText(CommonFunctions.getFileSizeWithUnit(bmpBytes.length));

                        currentTemplate.Answer.uiFileName = fileName;
                        currentTemplate.Answer.uiFileBytes = bmpBytes;

                    } else {

                        // mNewImagePath must already hold the target path before the picker is
                        // launched. The picked image is copied there and then handled exactly like
                        // a camera photo.
                        MediaUtilFunctions.copyFile(filepath, mNewImagePath);

                        processPhoto(mNewImagePath);
                    }
                }
                break;

            // file attachment picked
            case 3:

                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

                    final Uri uri = data.getData();

                    try {

                        byte[] fileBytes = MediaUtilFunctions.getBytes(getContext().getContentResolver().openInputStream(uri));

                        // The limit is 10240000 bytes, which is 10000 × 1024, about 9.77 MiB. A
                        // file at or above it is rejected, and return leaves the whole method, so
                        // Answer keeps its earlier attachment.
                        if (fileBytes.length >= 10240000) {
                            Toast.makeText(getContext(), "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String filePath = MediaUtilFunctions.getFilePathCompatibility(getLifecycleActivity(), uri);
                        // When the uri has no file path, the content resolver's MIME type is
                        // passed instead.
                        String extension = MediaUtilFunctions.getFilenameFromFilePath(Strings.isEmptyOrWhitespace(filePath) ? getContext().getContentResolver().getType(uri) : filePath);

                        // This normalizes the extension. For example, "pdf" becomes ".pdf" and the
                        // file name becomes "FILE_<millis>.pdf".
                        if(!extension.startsWith(".")) {
                            extension = "." + extension;
                        }

                        String fileName = "FILE_" + Calendar.getInstance().getTimeInMillis() + extension;

                        // The match is case-sensitive, so ".JPG" or ".PNG" takes the generic-file
                        // branch.
                        if (extension.endsWith(".jpg") || extension.endsWith(".jpeg") || extension.endsWith(".png")) {

                            attachmentImageView.setImageURI(uri);
                            attachmentImageView.invalidate();

                            // shows the attached image in the sign image dialog
                            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // tag_id_7 carries the bitmap that showSignImage displays.
                                    v.setTag(R.string.tag_id_7, CommonUtils.getBitmapFromImageView(attachmentImageView));

                                    FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                                }
                            });

                        } else {

                            attachmentImageView.setImageResource(R.drawable.ic_file_black_24dp);
                            attachmentImageView.invalidate();

                            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The path is resolved again on every click instead of being
                                    // captured when the file was picked.
                                    String filePath = MediaUtilFunctions.getFilePathCompatibility(getContext(), uri);

                                    if (!Strings.isEmptyOrWhitespace(filePath)) {

                                        Intent pdfIntent = CommonUtils.getDocumentReaderIntent(new File(filePath));

                                        if (pdfIntent.resolveActivity(getContext().getPackageManager()) != null) {

                                            startActivity(pdfIntent);

                                        } else {
                                            Toast.makeText(getContext(), "No suitable app found to view the file!", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Toast.makeText(getContext(), "Cannot view the selected file!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        // Both labels are made visible here because only this path and
                        // processPhoto set them visible.
                        attachmentFileName.setVisibility(View.VISIBLE);
                        attachmentFileSize.setVisibility(View.VISIBLE);

                        attachmentFileName.setText(fileName);
                        attachmentFileSize.setText(CommonFunctions.getFileSizeWithUnit(fileBytes.length));

                        currentTemplate.Answer.uiFileName = fileName;
                        currentTemplate.Answer.uiFileBytes = fileBytes;
                        currentTemplate.Answer.FileExtension = extension;

                        // If encryption fails, uiFileName, uiFileBytes and FileExtension stay set
                        // while EncryptedFileString keeps its previous value.
                        try {
                            // Base64.DEFAULT breaks lines every 76 characters. That text, not the
                            // raw bytes, is what gets encrypted.
                            String bytesString = Base64.encodeToString(fileBytes, Base64.DEFAULT);

                            currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(bytesString);

                        } catch (Exception e) {
                            Toast.makeText(getContext(), "Failed to select file. Please try again", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, e.getMessage(), e);
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
                break;

            // result of the sign dialog: login verification or drawn signature
            case 100:

                // The result is applied only if the fragment is still attached and a sign target
                // was chosen before the dialog opened.
                if (resultCode == Activity.RESULT_OK && data != null && isAdded() && selectedImageView != null && selectedLoginBy != null) {

                    // Login verification and a drawn signature are mutually exclusive. Each branch
                    // clears the other's tags, hides its view and overwrites the same Answer
                    // fields.
                    if (data.getBooleanExtra("isLogin", false)) {

                        // The "userID" extra goes to UpdatedBy, and the "userName" extra goes to
                        // Verifiedby and the tag_id tag.
                        String updatedBy = data.getStringExtra("userID");
                        final String userID = data.getStringExtra("userName");
                        final String name = data.getStringExtra("userDisplayName");

                        final Calendar selectedDateCalendar = Calendar.getInstance();
                        final String dateStr = CommonUtils.getFormattedDate(selectedDateCalendar, CommonFunctions.getUserDateTimeFormat());
                        String description = name + "\n" + dateStr;

                        selectedLoginBy.setText(description);
                        // The tags hold the user, display name and calendar under tag_id, tag_id_2
                        // and tag_id_3.
                        selectedLoginBy.setTag(R.string.tag_id, userID);
                        selectedLoginBy.setTag(R.string.tag_id_2, name);
                        selectedLoginBy.setTag(R.string.tag_id_3, selectedDateCalendar);
                        selectedLoginBy.setVisibility(View.VISIBLE);

                        selectedImageView.setTag(R.string.tag_id, null);
                        selectedImageView.setTag(R.string.tag_id_2, null);
                        selectedImageView.setTag(R.string.tag_id_3, null);
                        selectedImageView.setTag(R.string.tag_id_4, null);
                        selectedImageView.setTag(R.string.tag_id_5, null);
                        selectedImageView.setVisibility(View.GONE);

                        currentTemplate.Answer.Verifiedby = userID;
                        currentTemplate.Answer.UpdatedBy = updatedBy;
                        // A login is stamped with the current time. A signature uses the calendar
                        // returned by the dialog.
                        currentTemplate.Answer.UpdatedDate = CommonUtils.convertClienttoServer(selectedDateCalendar);

                        // A login carries no image, so any earlier signature file is dropped from
                        // the Answer.
                        currentTemplate.Answer.uiFileName = "";
                        currentTemplate.Answer.uiFileBytes = null;

                        selectedLoginBy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUIFunctions.showAlertDialog(getContext(), "", dateStr);
                            }
                        });

                    } else {

                        String updatedBy = data.getStringExtra("userID");
                        final String verifiedBy = data.getStringExtra("userName");
                        final String name = data.getStringExtra("userDisplayName");
                        final Calendar selectedDateCalendar = (Calendar) data.getSerializableExtra("calendar");
                        final String signStatus = data.getStringExtra("signature");
                        final String filePath = data.getStringExtra("filePath");

                        CommonUIFunctions.displayImageFromFile(selectedImageView, filePath);

                        // Five tags, tag_id to tag_id_5, hold the signer, name, calendar, sign
                        // status and file path. A later login clears all five.
                        selectedImageView.setTag(R.string.tag_id, verifiedBy);
                        selectedImageView.setTag(R.string.tag_id_2, name);
                        selectedImageView.setTag(R.string.tag_id_3, selectedDateCalendar);
                        selectedImageView.setTag(R.string.tag_id_4, signStatus);
                        selectedImageView.setTag(R.string.tag_id_5, filePath);
                        selectedImageView.setVisibility(View.VISIBLE);

                        selectedLoginBy.setTag(R.string.tag_id, null);
                        selectedLoginBy.setTag(R.string.tag_id_2, null);
                        selectedLoginBy.setTag(R.string.tag_id_3, null);
                        selectedLoginBy.setVisibility(View.GONE);

                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                        byte[] bmpBytes = CommonUtils.getBytesFromBitmap(bitmap, getLifecycleActivity());
                        String fileName = "SIGN_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

                        currentTemplate.Answer.Verifiedby = verifiedBy;
                        currentTemplate.Answer.UpdatedBy = updatedBy;
                        currentTemplate.Answer.UpdatedDate = CommonUtils.convertClienttoServer(selectedDateCalendar);

                        // A signature is encrypted with a "data:image/png;base64," prefix. Photos
                        // in processPhoto are encrypted as bare base64.
                        String bitmapString = "data:image/png;base64," + CommonUtils.getBase64StringFromBitmap(bitmap, getLifecycleActivity());
                        currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(bitmapString);

                        currentTemplate.Answer.uiFileName = fileName;
                        currentTemplate.Answer.uiFileBytes = bmpBytes;

                        selectedImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // These tags are set again from the values captured at signing
                                // before the image dialog reads them.
                                v.setTag(R.string.tag_id_2, name);
                                v.setTag(R.string.tag_id_3, selectedDateCalendar);
                                v.setTag(R.string.tag_id_5, filePath);

                                FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * This shows the photo at filePath and stores it as a .jpg attachment in the current Answer.
     */
    private void processPhoto(String filePath) {

        try {

            attachmentImageView.getWidth();
            attachmentImageView.getHeight();

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            final Bitmap bitmap = BitmapFactory.decodeFile(filePath, bmOptions);

            attachmentImageView.setImageBitmap(bitmap);
            attachmentImageView.invalidate();

            Bitmap actualBitmap = BitmapFactory.decodeFile(filePath);

            byte[] bmpBytes = CommonUtils.getBytesFromBitmap(actualBitmap, getLifecycleActivity());
            String fileName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

            currentTemplate.Answer.uiFileBytes = bmpBytes;
            currentTemplate.Answer.uiFileName = fileName;
            currentTemplate.Answer.FileExtension = ".jpg";

            // This encrypts the bitmap decoded with bmOptions. uiFileBytes comes from a second
            // decode of the same file.
            String bitmapString = CommonUtils.getBase64StringFromBitmap(bitmap, getLifecycleActivity());
            currentTemplate.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(bitmapString);

            attachmentFileName.setVisibility(View.VISIBLE);
            attachmentFileSize.setVisibility(View.VISIBLE);

            attachmentFileName.setText(fileName);
            attachmentFileSize.setText(CommonFunctions.getFileSizeWithUnit(bmpBytes.length));

            attachmentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    v.setTag(R.string.tag_id_7, bitmap);

                    FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                }
            });

        } catch (Exception e) {
            // A failure clears the photo path. Any Answer fields set before the failure stay as
            // they were.
            mNewImagePath = "";
        }
    }

    void bindTableHeading(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout parentLayout) {

        View mainView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_heading, null);
        parentLayout.addView(mainView);

        TextView textView = (TextView) mainView.findViewById(R.id.textView);

        textView.setText(CommonUtils.convertString(template.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
    }

    void bindTableTextBox(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout parentLayout) {

        View mainView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_textview, null);
        parentLayout.addView(mainView);

        TextView textView = (TextView) mainView.findViewById(R.id.textView);
        EditText editText = (EditText) mainView.findViewById(R.id.editText);
        ImageView infoImageView = (ImageView) mainView.findViewById(R.id.info);

        textView.setText( ( CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label) ) );
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        editText.setHint(CommonUtils.convertString(template.HintText));
        // AllowedMaxCharacters caps the input length, and a value of 0 accepts no text.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(template.AllowedMaxCharacters)});

        infoImageView.setTag(template.HelpText);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoImageView.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, mainView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // A missing Answer is created so that the change listener has an object to write into.
        if(template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        // The listener is bound after the saved value is shown, so pre-filling the field does not
        // go through it.
        FormBuilderHelper.bindTextChangeListener(editText, template);
    }
}
