package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.graphics.Bitmap;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.Calendar;

/**
 * Fragment that renders one row per form template control and keeps each template's Answer in step
 * with what the user enters. Rows are appended to the given layout in call order.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener{

	public static final String TAG;
	String AllowedFileExtensions;
	TextView attachmentFileName;
	TextView attachmentFileSize;
	ImageView attachmentImageView;
	LinearLayout attachmentLayout;
	/**
	 * The row that last started a camera, gallery, file or signature request. It is overwritten on
	 * every click, so a result can only be applied to the most recently clicked row.
	 */
	SDMDynamicFormBuilder.FormBuilderTemplate currentTemplate;
	ImageView selectedImageView;
	TextView selectedLoginBy;
	/**
	 * Passed to the signature dialog together with request code 100.
	 */
	int requestCodeWritePermission;

	/**
	 * Binds an email row: label, hint, help icon, conditional visibility, then the stored answer.
	 */
	void bindTableEmail(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_email, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final EditText editText = (EditText)rowView.findViewById(R.id.editText);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		// Required controls get " *" appended to the label.
		String title =  CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" :  CommonUtils.convertString(template.Label) ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		editText.setHint(CommonUtils.convertString(template.HintText));
		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// HelpText may be null, so the tag is checked before it is cast and shown.
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		// The help icon is hidden when HelpText is null, empty or whitespace only.
		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

		// Decides visibility from another control's value (WhenFormControl/HasValue).
		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		// The stored answer is written into the field before the change listener is attached, so
		// the prefill does not write back through the listener. Without a stored answer an empty
		// one is created for the listener to fill.
		if(template.Answer != null) {
			editText.setText(CommonUtils.convertString(template.Answer.Value));
		}
		else{
			template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
		}

		FormBuilderHelper.bindTextChangeListener(editText, template);

	}
	/**
	 * Binds a phone row that formats the number as it is typed.
	 */
	void bindTablePhone(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_phone, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final EditText editText = (EditText)rowView.findViewById(R.id.editText);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		String title =  CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" :  CommonUtils.convertString(template.Label) ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		// PhoneNumberFormat takes priority over HintText as the hint. If both are blank, no hint
		// is set.
		if(!Strings.isEmptyOrWhitespace(template.PhoneNumberFormat))
			editText.setHint(CommonUtils.convertString(template.PhoneNumberFormat));
		else if(!Strings.isEmptyOrWhitespace(template.HintText))
			editText.setHint(CommonUtils.convertString(template.HintText));

		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);
		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );

		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);


		if(template.Answer != null) {
			editText.setText(CommonUtils.convertString(template.Answer.Value));
		}
		else{
			template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
		}

		// Each edit, including the reformatting this watcher applies to the text, passes through
		// onTextChanged. Value therefore follows the text as displayed. Answer is never null here
		// because of the block above.
		editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				template.Answer.Value = editText.getText().toString();

			}
		});
	}

	/**
	 * Binds a numeric row; same flow as the email row with a different layout.
	 */
	void bindTableNumber(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_number, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final EditText editText = (EditText)rowView.findViewById(R.id.editText);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		String title =  CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" :  CommonUtils.convertString(template.Label) ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		editText.setHint(CommonUtils.convertString(template.HintText));

		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);
		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		if(template.Answer != null) {
			editText.setText(CommonUtils.convertString(template.Answer.Value));
		}
		else{
			template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
		}

		FormBuilderHelper.bindTextChangeListener(editText, template);
	}

	/**
	 * Binds a file upload row. An existing attachment is shown from its download URL, and new ones
	 * come from the camera, gallery or file picker.
	 */
	void bindTableFileUpload(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_fileupload, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final LinearLayout attachmentLayout = (LinearLayout)rowView.findViewById(R.id.attachmentLayout);
		final ImageView imageView = (ImageView)rowView.findViewById(R.id.imageView);
		final TextView fileName = (TextView)rowView.findViewById(com.garvotia.hopes.cura.staging.R.id.fileName);
		final TextView fileSize = (TextView)rowView.findViewById(R.id.fileSize);
		Button takePhoto = (Button)rowView.findViewById(R.id.takePhoto);
		Button selectPhoto = (Button)rowView.findViewById(R.id.selectPhoto);
		Button selectFile = (Button)rowView.findViewById(com.garvotia.hopes.cura.staging.R.id.selectFile);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		// The allowed extensions are shown under the label, and the required marker follows them.
		String title =  CommonUtils.convertString(template.Label) + "\nAllowed File (" + template.AllowedFileExtensions + " )";
		title =  CommonFunctions.isTrue(template.Required)? title + " *" : title  ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		// Prefill happens only when a download URL exists. EncryptedFileString is filled
		// asynchronously and stays unset until the download or image load completes.
		if(template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.FileDownloadURL)) {
			fileName.setText(CommonUtils.convertString(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL)));

			if(CommonUtils.isImageFile(CommonUtils.getFileNameFromDownloadURL(template.Answer.FileDownloadURL))) {
				CommonUtils.loadImageView2(getContext(),template.Answer.FileDownloadURL, imageView, new LoadEncryptedImage.IImageDownloaded() {
					@Override
					public void ImageDownloaded(String imageUrl, Bitmap mBitmap, Object extraObject) {
						// An image is stored as the encrypted base64 of the decoded bitmap, not of
						// the original file bytes.
						String base64String = CommonUtils.getBase64StringFromBitmap(mBitmap, getLifecycleActivity());
						template.Answer.EncryptedFileString = CryptHelper.getCryptLibObj().encrypt(base64String);
					}
				});
			}
			else{
				imageView.setImageResource(R.drawable.ic_file_black_24dp);
				CommonUtils.downloadFile(getContext(),template.Answer.FileDownloadURL, new LoadEncryptedFile.Listener() {
					@Override
					public void onDownloadFinish(String outputString) {
						template.Answer.EncryptedFileString = outputString;
					}
				});

			}

			attachmentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FormBuilderHelper.showFileAttachment(DynamicFormBuilderEntryFragment.this,template);
				}
			});

			template.Answer.FileExtension = ".jpg";
			fileName.setVisibility(View.GONE);
			fileSize.setVisibility(View.GONE);
		}

		// Each button records this row's template and views in fields so the result callback knows
		// which row to update. The request codes are 1 for camera, 2 for gallery and 3 for file
		// picker.
		takePhoto.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTemplate= template;
				if (currentTemplate.Answer == null) {
					currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
				}
				DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
				attachmentImageView = imageView;
				attachmentFileName = fileName;
				attachmentFileSize = fileSize;
				FormBuilderHelper.launchCamera(DynamicFormBuilderEntryFragment.this, 1);
			}
		});

		selectPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTemplate= template;
				if (currentTemplate.Answer == null) {
					currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
				}
				DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
				attachmentImageView = imageView;
				attachmentFileName = fileName;
				attachmentFileSize = fileSize;
				FormBuilderHelper.selectPhoto(DynamicFormBuilderEntryFragment.this, 2);
			}
		});

		selectFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTemplate = template;
				if (currentTemplate.Answer == null) {
					currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
				}
				DynamicFormBuilderEntryFragment.this.attachmentLayout = attachmentLayout;
				attachmentImageView = imageView;
				attachmentFileName = fileName;
				attachmentFileSize = fileSize;
				// The template's extension list is also kept in a field and passed on to restrict
				// the picker.
				AllowedFileExtensions = currentTemplate.AllowedFileExtensions;
				FormBuilderHelper.selectFile(DynamicFormBuilderEntryFragment.this, 3,AllowedFileExtensions);
			}
		});
	}
	/**
	 * Binds a signature row. Answer.Value holds the encrypted, URL-safe base64 signature image.
	 */
	void bindTableSignature(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_signature, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final ImageView completeByImage = (ImageView)rowView.findViewById(R.id.completeByImage);
		final TextView completeByLogin = (TextView)rowView.findViewById(R.id.completeByLogin);
		ImageView completeBySign = (ImageView)rowView.findViewById(R.id.completeBySign);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		String title =  CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" :  CommonUtils.convertString(template.Label) ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		completeBySign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTemplate= template;

				if(currentTemplate.Answer == null)
				{
					currentTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
				}

				selectedImageView = completeByImage;
				selectedLoginBy = completeByLogin;

				FormBuilderHelper.showSignDialog(DynamicFormBuilderEntryFragment.this, requestCodeWritePermission, 100);
			}
		});


		// When a signature is stored it is decrypted for display and its encrypted form is reused
		// as the file payload. The verifier and date come from the template.
		if(template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value))
		{
			completeByImage.setVisibility(View.VISIBLE);
			completeByLogin.setVisibility(View.VISIBLE);
			String decryptedString = CryptHelper.getCryptLibObj().decrypt(template.Answer.Value);
			Bitmap mBitmap = CommonUtils.getBitmapFromBase64URLSafe(decryptedString);

			completeByImage.setImageBitmap(mBitmap);
			completeByLogin.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));

			template.Answer.Verifiedby = template.verifiedby;
			template.Answer.EncryptedFileString = template.Answer.Value;
			template.Answer.UpdatedDate = template.AssessmentDate;
			final Bitmap finalMBitmap = mBitmap;
			completeByImage.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.showLocalImageDialog(getLifecycleActivity(), finalMBitmap);
				}
			});
		}
		else if(!Strings.isEmptyOrWhitespace(template.verifiedby))
		{
			completeByLogin.setText("Verified By " + MobiApplication.getUserDisplayName(template.verifiedby));

			if(template.Answer == null)
			{
				template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
			}
			template.Answer.Verifiedby = template.verifiedby;
			template.Answer.UpdatedDate = template.AssessmentDate;
		}
	}

	/**
	 * Binds a time row. The value is stored as 24-hour "hour:minute" without zero padding, for
	 * example 9:05 is stored as "9:5".
	 */
	void bindTableTimePicker(final FormBuilderTemplate template, LinearLayout itemContentLayout)
	{
		View rowView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_timepicker, null);
		itemContentLayout.addView(rowView);

		TextView textTitle = (TextView)rowView.findViewById(R.id.textView);
		final Button timePicker = (Button)rowView.findViewById(R.id.timePicker);
		ImageView info = (ImageView)rowView.findViewById(R.id.info);

		String title =  CommonFunctions.isTrue(template.Required)? CommonUtils.convertString(template.Label) + " *" :  CommonUtils.convertString(template.Label) ;
		textTitle.setText(title);

		FormBuilderHelper.displayLabelRequiredVisibility(textTitle, template);

		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null)
					CommonUIFunctions.showAlertDialog(getContext(), "", (String)v.getTag());
			}
		});

		info.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText)?View.GONE:View.VISIBLE);

		displayViewByCondition(template.WhenFormControl, template.HasValue, rowView,template );
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		timePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showTimePicker(getContext(), timePicker, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker reports the chosen time through a Calendar stored under
						// tag_calendar, and a missing tag leaves the value unchanged.
						if(v.getTag(R.string.tag_calendar) != null)
						{
							Calendar calendar = (Calendar)v.getTag(R.string.tag_calendar);
							int hour = calendar.get(Calendar.HOUR_OF_DAY);
							int minute = calendar.get(Calendar.MINUTE);

							template.Answer.Value = hour + ":" + minute;
						}
					}
				});
			}
		});

		// The stored value is parsed back with the same "hour:minute" layout. Integer.valueOf
		// accepts the unpadded parts, so "9:5" gives 9 and 5.
		if(template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {

			try {
				String[] timeStr = template.Answer.Value.split(":");
				int hour = Integer.valueOf(timeStr[0]);
				int minute = Integer.valueOf(timeStr[1]);

				// Only hour and minute are set, so the date part is today. The Calendar is stored
				// under the same tag key the picker callback reads.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY , hour);
				calendar.set(Calendar.MINUTE , minute);
				timePicker.setTag(R.string.tag_calendar, calendar);
				timePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));
			}catch (Exception ex)
			{
				Log.d(TAG, ex.getMessage(), ex);
			}
		}
	}
}
