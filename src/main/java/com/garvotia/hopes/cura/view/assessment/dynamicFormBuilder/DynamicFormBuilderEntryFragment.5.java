package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedFile;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.Calendar;

/**
 * Fragment that builds form controls from SDMDynamicFormBuilder templates into dynamicLayout. Each
 * control's root view takes the template's QuestionID as its id, so binding the same question
 * again finds and updates its existing view.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static final String TAG = DynamicFormBuilderEntryFragment.class.getSimpleName();

    LinearLayout dynamicLayout;

    SDMDynamicFormBuilder.FormBuilderTemplate currentTemplate;
    ImageView selectedImageView;
    TextView selectedLoginBy;
    TextView attachmentFileName;
    TextView attachmentFileSize;
    LinearLayout attachmentLayout;
    ImageView attachmentImageView;
    String  AllowedFileExtensions;
    boolean isDataBinding;
    int requestCodeWritePermission;


    void bindFileUpload(SDMDynamicFormBuilder.FormBuilderTemplate template)
    {

        // Look the view up by QuestionID first so that binding again refreshes the existing
        // control instead of adding a second copy.
        View fileUpload = dynamicLayout.findViewById(template.QuestionID);
        if (fileUpload == null) {
            fileUpload = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_fileupload, null);
            fileUpload.setId(template.QuestionID);
            dynamicLayout.addView(fileUpload);
        }

        TextView textView = (TextView) fileUpload.findViewById(R.id.textView);

        LinearLayout attachmentLayout = (LinearLayout) fileUpload.findViewById(R.id.attachmentLayout);
        ImageView imageView = (ImageView) fileUpload.findViewById(R.id.imageView);
        final TextView fileName = (TextView) fileUpload.findViewById(com.garvotia.hopes.cura.staging.R.id.fileName);
        final TextView fileSize = (TextView) fileUpload.findViewById(R.id.fileSize);

        Button takePhoto = (Button) fileUpload.findViewById(R.id.takePhoto);
        Button selectPhoto = (Button) fileUpload.findViewById(R.id.selectPhoto);
        Button selectFile = (Button) fileUpload.findViewById(com.garvotia.hopes.cura.staging.R.id.selectFile);
        ImageView info = (ImageView) fileUpload.findViewById(R.id.info);

        // The label always lists the allowed extensions, and required questions get a trailing "
        // *".
        String lableString = CommonUtils.convertString(template.Label) +
                ("\nAllowed File (" + template.AllowedFileExtensions + " )");

        textView.setText(CommonFunctions.isTrue(template.Required) ? lableString + " *" : lableString);

        FormBuilderHelper.displayLabelRequiredVisibility(textView,template);

        // Help text travels on the view's tag, so a null tag shows no dialog and an empty or blank
        // one hides the icon.
        info.setTag(template.HelpText);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getTag() != null){
                    CommonUIFunctions.showAlertDialog(getContext(),"",(String)view.getTag());
                }
            }
        });


        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

        // Visibility follows the WhenFormControl and HasValue condition, using the same call in
        // every control type.
        displayViewByCondition(template.WhenFormControl, template.HasValue, fileUpload, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


        if(template.Answer!=null && !Strings.isEmptyOrWhitespace(template.Answer.FileDownloadURL))
        {
            fileName.setText(CommonUtils.convertString(CommonUtils.getFileNameFromDownloadURL(
                    template.Answer.FileDownloadURL)));

            String fileExtension = CommonUtils.getFileNameFromDownloadURL(
                    template.Answer.FileDownloadURL);

            if(CommonUtils.isImageFile(fileExtension)){
                CommonUtils.loadImageView2(getContext(), template.Answer.FileDownloadURL, imageView, new LoadEncryptedImage.IImageDownloaded() {
                    @Override
                    public void ImageDownloaded(String url, Bitmap bitmap, Object userData) {
                        // The image path re-encodes the downloaded bitmap as base64 and encrypts
                        // it, while the file path below stores the encrypted string it receives.
                        // Either way, EncryptedFileString holds encrypted content, but only after
                        // the download callback has run.
                        String base64StringFromBitmap = CommonUtils.getBase64StringFromBitmap(bitmap, getLifecycleActivity());
                        template.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(base64StringFromBitmap);
                    }
                });
            }else{
                imageView.setImageResource(R.drawable.ic_file_black_24dp);
                CommonUtils.downloadFile(getContext(), template.Answer.FileDownloadURL, new LoadEncryptedFile.Listener() {
                    @Override
                    public void onDownloadFinish(String encryptedString) {
                        template.Answer.EncryptedFileString = encryptedString;
                    }
                });
            }

            // Tapping to open the attachment is wired only when an answer already has a download
            // URL.
            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FormBuilderHelper.showFileAttachment(DynamicFormBuilderEntryFragment.this ,template);
                }
            });

            template.Answer.FileExtension = ".jpg";
        }


        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The camera, photo and file results arrive in a later callback. These fields
                // record which question and which views the result belongs to, and the last button
                // tapped decides that. Request codes 1, 2 and 3 tell the three sources apart.
                currentTemplate = template;

                // Create the answer now so the result handler has an object to fill.
                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }

                DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
                DynamicFormBuilderEntryFragment.this.attachmentImageView = imageView;
                DynamicFormBuilderEntryFragment.this.attachmentFileName = fileName;
                DynamicFormBuilderEntryFragment.this.attachmentFileSize = fileSize;

                FormBuilderHelper.launchCamera(DynamicFormBuilderEntryFragment.this, 1);
            }
        });

        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentTemplate = template;

                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }

                DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
                DynamicFormBuilderEntryFragment.this.attachmentImageView = imageView;
                DynamicFormBuilderEntryFragment.this.attachmentFileName = fileName;
                DynamicFormBuilderEntryFragment.this.attachmentFileSize = fileSize;

                FormBuilderHelper.selectPhoto(DynamicFormBuilderEntryFragment.this, 2);
            }
        });

        selectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentTemplate = template;

                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }

                DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
                DynamicFormBuilderEntryFragment.this.attachmentImageView = imageView;
                DynamicFormBuilderEntryFragment.this.attachmentFileName = fileName;
                DynamicFormBuilderEntryFragment.this.attachmentFileSize = fileSize;
                // Keep the allowed extensions of this question for the file picker, which is given
                // them on the next line.
                DynamicFormBuilderEntryFragment.this.AllowedFileExtensions = template.AllowedFileExtensions ;

                FormBuilderHelper.selectFile(DynamicFormBuilderEntryFragment.this, 3, AllowedFileExtensions);
            }
        });

    }

    void bindSignature(SDMDynamicFormBuilder.FormBuilderTemplate template)
    {
        View view = dynamicLayout.findViewById(template.QuestionID);
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_signature, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }

        TextView textView = (TextView) view.findViewById(R.id.textView);
        ImageView completeByImage = (ImageView) view.findViewById(R.id.completeByImage);
        TextView completeByLogin = (TextView) view.findViewById(R.id.completeByLogin);
        ImageView completeBySign = (ImageView) view.findViewById(R.id.completeBySign);
        ImageView info = (ImageView) view.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *": CommonUtils.convertString(template.Label));

        FormBuilderHelper.displayLabelRequiredVisibility(textView,template);

        info.setTag(template.HelpText);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getTag() != null){
                    CommonUIFunctions.showAlertDialog(getContext(),"",(String)view.getTag());
                }
            }
        });

        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


        completeBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The signature dialog result is written back through currentTemplate,
                // selectedImageView and selectedLoginBy, so these are set before the dialog opens.
                currentTemplate = template;

                if(currentTemplate.Answer == null) {
                    currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                }

                selectedImageView = completeByImage;
                selectedLoginBy = completeByLogin;

                FormBuilderHelper.showSignDialog(DynamicFormBuilderEntryFragment.this, requestCodeWritePermission, 100);

            }
        });

        if(template.Answer!=null && !Strings.isEmptyOrWhitespace(template.Answer.Value))
        {
            completeByImage.setVisibility(View.VISIBLE);
            completeByLogin.setVisibility(View.VISIBLE);

            // A stored signature is encrypted text that decrypts to URL-safe base64 of the image.
            Bitmap bitmap = CommonUtils.getBitmapFromBase64URLSafe(CryptHelper.getCryptLibObj().decrypt(template.Answer.Value));

            completeByImage.setImageBitmap(bitmap);

            completeByLogin.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));

            template.Answer.Verifiedby = template.verifiedby;

            // Copy the stored value into EncryptedFileString and take the date from the
            // assessment, so an untouched signature keeps its original data.
            template.Answer.EncryptedFileString = template.Answer.Value;
            template.Answer.UpdatedDate = template.AssessmentDate;

            completeByImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.showLocalImageDialog(getLifecycleActivity(), bitmap);
                }
            });
        }else if(!Strings.isEmptyOrWhitespace(template.verifiedby)){

            completeByLogin.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));

            if(template.Answer == null) {
                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
            }

            template.Answer.Verifiedby = template.verifiedby;

            template.Answer.UpdatedDate = template.AssessmentDate;
        }
    }

    void bindTimePicker(SDMDynamicFormBuilder.FormBuilderTemplate template)
    {

        View view = dynamicLayout.findViewById(template.QuestionID);
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_timepicker, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }

        TextView textView = (TextView) view.findViewById(R.id.textView);
        final Button timePicker = (Button) view.findViewById(R.id.timePicker);
        ImageView info = (ImageView) view.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *": CommonUtils.convertString(template.Label));

        FormBuilderHelper.displayLabelRequiredVisibility(textView,template);

        info.setTag(template.HelpText);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getTag() != null){
                    CommonUIFunctions.showAlertDialog(getContext(),"",(String)view.getTag());
                }
            }
        });

        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showTimePicker(getContext(), timePicker, new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        if ((view.getTag(R.string.tag_calendar) != null))
                        {
                            Calendar calendar = (Calendar) view.getTag(R.string.tag_calendar);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int min = calendar.get(Calendar.MINUTE);

                            if (template.Answer == null) {
                                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                            }

                            // Stored as 24-hour hour and minute joined by ":" (HOUR_OF_DAY runs
                            // 0–23), whatever the user's display format. The parse below splits on
                            // that ":".
                            template.Answer.Value = CommonUtils.formatTime(hour) + ":" + CommonUtils.formatTime(min);

                            // A changed time is pushed to any controls that depend on this one.
                            if (isConditionalControl(template.ConditionalControlID))
                                displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, template.Answer.Value);
                        }
                    }

                });
            }
        });

        if(template.Answer!=null && !Strings.isEmptyOrWhitespace(template.Answer.Value)){
            try {
                // stored value has the form "HH:mm"
                String[] values = template.Answer.Value.split(":");
                // A value with no ":" or with non-numbers throws here. The catch only logs it, so
                // the button keeps no calendar tag and no text.
                int hour = Integer.valueOf(values[0]);
                int min = Integer.valueOf(values[1]);
                // Only hour and minute are set, and the date part stays today's. It serves just
                // for display in the user's time format.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);

                timePicker.setTag(R.string.tag_calendar, calendar);
                timePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));

                // Dependent controls are also evaluated when an existing answer is bound, not only
                // when the user picks a time. isDataBinding is passed along to mark which case
                // this is.
                if (isConditionalControl(template.ConditionalControlID))
                    displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, template.Answer.Value);


            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }

    }

    void bindDatePicker(SDMDynamicFormBuilder.FormBuilderTemplate template)
    {

        View view = dynamicLayout.findViewById(template.QuestionID);
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_datepicker, null);
            view.setId(template.QuestionID);
            dynamicLayout.addView(view);
        }

        TextView textView = (TextView) view.findViewById(R.id.textView);
        final Button datePicker = (Button) view.findViewById(R.id.datePicker);
        ImageView info = (ImageView) view.findViewById(R.id.info);

        textView.setText(CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *": CommonUtils.convertString(template.Label));

        FormBuilderHelper.displayLabelRequiredVisibility(textView,template);

        info.setTag(template.HelpText);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getTag() != null){
                    CommonUIFunctions.showAlertDialog(getContext(),"",(String)view.getTag());
                }
            }
        });

        info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showDatePicker(getContext(), datePicker,new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        if ((view.getTag(R.string.tag_calendar) != null))
                        {
                            Calendar calendar = (Calendar) view.getTag(R.string.tag_calendar);
                            if (template.Answer == null) {
                                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                            }
                            // The date is saved in server format and converted back to client form
                            // when the control is bound.
                            template.Answer.Value = CommonUtils.convertClienttoServerDate(calendar);

                        }
                    }

                },false);
            }
        });

        if(template.Answer!=null && !Strings.isEmptyOrWhitespace(template.Answer.Value)){
            try {
                // If conversion fails, the error is only logged and the button shows no date.
                Calendar calendar = CommonUtils.convertServertoClient2(template.Answer.Value);
                datePicker.setTag(R.string.tag_calendar, calendar);

                datePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }

    }

    void bindTable(SDMDynamicFormBuilder.FormBuilderTemplate template)
    {

        View table = dynamicLayout.findViewById(template.QuestionID);
        if (table == null) {
            table = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_table, null);
            table.setId(template.QuestionID);
            dynamicLayout.addView(table);
        }

        TextView textView = (TextView) table.findViewById(R.id.textView);
        LinearLayout dynamicRowsLayout = (LinearLayout) table.findViewById(R.id.dynamicRowsLayout);

        // A table has no label of its own, so its caption view stays hidden.
        textView.setVisibility(View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, table, template);

        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Each row inflates a fresh column layout, and every cell is a nested template bound into
        // that row by buildTableTemplate.
        if(template.TableRowList!=null && template.TableRowList.size()>0){
            for (SDMDynamicFormBuilder.FormBuilderTableRowList itemRow :
                    template.TableRowList) {
                View columnView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_table_columns, null);
                dynamicRowsLayout.addView(columnView);

                LinearLayout dynamicColumnsLayout = (LinearLayout) columnView.findViewById(R.id.dynamicColumnsLayout);

                if(itemRow.ColumnList!=null && itemRow.ColumnList.size()>0){
                    for (SDMDynamicFormBuilder.FormBuilderTemplate itemTemplate : itemRow.ColumnList) {
                        buildTableTemplate(itemTemplate, dynamicColumnsLayout);
                    }
                }
            }
        }

    }
}
