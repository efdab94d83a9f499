/*
 * Static helpers that a DynamicFormBuilderEntryFragment calls to move data between its views, its
 * own fields and the answer held on each form template. The next-review selection flows from the
 * fragment's checkedNames, userIds and displayNames arrays into its selected ID and name strings,
 * and then onto its nextReviewBy view. Answers are written into template.Answer by the text
 * watcher, read back as text by getAnswerText and checked by isValidateTemplate. The camera and
 * photo pickers set the fragment's mNewImagePath through newImageFile before starting the picker,
 * so the fragment's result handling can find the file. The signature and attachment viewers read
 * their image, signer and date from view tags.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.signdialog.SignDialog;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shared pieces of the form-builder entry screen: next-review users, draft and score display,
 * required-answer checks, the photo/file/sign pickers and the viewers of what they produced.
 */
public class FormBuilderHelper {

    /**
     * Turns the ticked users of the next-review picker into the fragment's selected IDs
     * ("3;7") and names, and shows the names.
     */
    public static void bindSelectedNextReviewUsers(DynamicFormBuilderEntryFragment fragment) {
        // The three arrays are parallel: index i of checkedNames, userIds and displayNames
        // describes one user, so the other two must be at least as long as checkedNames. Example:
        // ticks [true, false, true] with IDs 3, 5, 7 give "3;7" and the first and third names
        // joined by ", ".
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        if (fragment.checkedNames != null)
            for (int i = 0; i < fragment.checkedNames.length; i++) {
                if (!fragment.checkedNames[i]) continue;
                // A separator is added only before the second and later ticked entries, so neither
                // string starts or ends with a separator.
                if (ids.length() > 0) {
                    ids.append(";");
                    names.append(", ");
                }
                ids.append(fragment.userIds[i]);
                names.append(fragment.displayNames[i]);
            }
        // When checkedNames is null or nothing is ticked, both strings become empty, which clears
        // any earlier selection.
        fragment.selectedNextReviewByUserIDs = ids.toString();
        fragment.selectedNextReviewByUserNames = names.toString();
        displayNextReviewByNames(fragment);
    }

    /**
     * Called by bindSelectedNextReviewUsers after it rebuilds the names; calling it alone
     * redisplays the current selection.
     */
    public static void displayNextReviewByNames(DynamicFormBuilderEntryFragment fragment) {
        fragment.nextReviewBy.setText(CommonUtils.convertString(fragment.selectedNextReviewByUserNames));
    }

    /**
     * Shows who last saved the draft and when.
     */
    public static void showDraftInfo(String updatedBy, String updatedDate, DynamicFormBuilderEntryFragment fragment) {
        fragment.draftLayout.setVisibility(View.VISIBLE);
        fragment.draftInfo.setText("Draft saved by " + CommonUtils.convertString(updatedBy) + " on "
                + CommonUtils.convertServerDateTimeStringToClientString(updatedDate));
    }

    /**
     * Disabling alone leaves the spinner's look unchanged, so half opacity marks it visibly as
     * disabled.
     */
    public static void updateFormCategoryEnableStatus(boolean isEnable, Spinner spinner, Context context) {
        spinner.setEnabled(isEnable);
        spinner.setAlpha(isEnable ? 1f : 0.5f);
    }

    /**
     * Shows the score and the interpretation of the range it falls in.
     */
    public static void showTotalScoreInfo(int score, TextView totalScore, TextView scoreDescription, ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> scoreList) {
        totalScore.setText(String.valueOf(score));
        String description = "";
        // Both range ends are inclusive, and the first matching entry wins when ranges overlap.
        // With ranges 0-10 and 10-20, a score of 10 takes the first description. A score in no
        // range, or a null list, shows an empty description.
        if (scoreList != null)
            for (SDMDynamicFormBuilder.ScoreInterpretationList item : scoreList)
                if (score >= item.From && score <= item.To) {
                    description = CommonUtils.convertString(item.Description);
                    break;
                }
        scoreDescription.setText(description);
    }

    public static void showScoreTable(Activity activity, ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> scoreList) {
        // Each range becomes one line in list order, e.g. From 0 and To 10 give "0 - 10: "
        // followed by its description. A null list shows an empty message.
        StringBuilder sb = new StringBuilder();
        if (scoreList != null)
            for (SDMDynamicFormBuilder.ScoreInterpretationList item : scoreList)
                sb.append(item.From).append(" - ").append(item.To).append(": ").append(CommonUtils.convertString(item.Description)).append("\n");
        new AlertDialog.Builder(activity).setTitle("Score").setMessage(sb.toString()).setPositiveButton("OK", null).show();
    }

    /**
     * A question's label is hidden when the template says its label is not shown.
     */
    public static void displayLabelRequiredVisibility(TextView textView, SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // The label is hidden only when isFalse holds for LabelRequired; any other value keeps it
        // visible.
        textView.setVisibility(CommonFunctions.isFalse(template.LabelRequired) ? View.GONE : View.VISIBLE);
    }

    public static void bindTextChangeListener(EditText editText, final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The answer is created on the first edit, so typed text is kept even when the
                // template arrived without one. Each change replaces Value with the whole text and
                // leaves the other answer fields untouched.
                if (template.Answer == null)
                    template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                template.Answer.Value = s.toString();
            }
        });
    }

    /**
     * The answer of a question as text: its value, or its chosen options.
     */
    public static String getAnswerText(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        if (template.Answer == null) return "";
        // Precedence is chosen options, then Verifiedby, then Value, so a template with options
        // returns them even when Value is also set. Example: options "Yes" and "No" give "Yes,
        // No".
        if (template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (SDMDynamicFormBuilder.FormBuilderSelectedOptions option : template.Answer.SelectedOptions) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(CommonUtils.convertString(option.OptionName));
            }
            return sb.toString();
        }
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(template.Answer.Verifiedby))
            return CommonUtils.convertString(template.Answer.Verifiedby);
        return CommonUtils.convertString(template.Answer.Value);
    }

    /**
     * A required question must have an answer (a value, a chosen option, a file or a signer);
     * otherwise the user is told which one and false is returned.
     */
    public static boolean isValidateTemplate(Context context, Toast toast, SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // A question that is not required passes even when it is unanswered.
        if (!CommonFunctions.isTrue(template.Required)) return true;
        SDMDynamicFormBuilder.FormBuilderAnswer answer = template.Answer;
        // Any one of the five fields counts as an answer. A Value, file string, URL or signer made
        // only of whitespace does not count.
        boolean answered = answer != null && (!CommonFunctions.isNullOrEmptyOrWhiteSpace(answer.Value)
                || (answer.SelectedOptions != null && answer.SelectedOptions.size() > 0)
                || !CommonFunctions.isNullOrEmptyOrWhiteSpace(answer.EncryptedFileString)
                || !CommonFunctions.isNullOrEmptyOrWhiteSpace(answer.FileDownloadURL)
                || !CommonFunctions.isNullOrEmptyOrWhiteSpace(answer.Verifiedby));
        if (!answered) {
            // The caller's toast is cancelled first, and the new message is then shown with the
            // question's label.
            if (toast != null) toast.cancel();
            Toast.makeText(context, "Please fill " + CommonUtils.convertString(template.Label), Toast.LENGTH_SHORT).show();
        }
        return answered;
    }

    /**
     * The image a signature or attachment view carries (tag_id_7 bitmap or tag_id_5 file), with
     * the signer and date when known.
     */
    public static void showSignImage(Context context, LayoutInflater inflater, View v) {
        // The cast throws if tag_id_7 holds something other than a Bitmap. The fallback order is
        // the tagged bitmap, then the file at the tag_id_5 path, then the ImageView's own
        // drawable. If all three fail, the dialog shows an empty image.
        Bitmap bitmap = (Bitmap) v.getTag(R.string.tag_id_7);
        Object path = v.getTag(R.string.tag_id_5);
        if (bitmap == null && path != null)
            bitmap = BitmapFactory.decodeFile(path.toString());
        if (bitmap == null && v instanceof ImageView)
            bitmap = CommonUtils.getBitmapFromImageView((ImageView) v);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        layout.addView(imageView);
        // The signer line is added only when there is a name or date to show.
        String info = signerInfo(v);
        if (info.length() > 0) {
            TextView textView = new TextView(context);
            textView.setText(info);
            layout.addView(textView);
        }
        new AlertDialog.Builder(context).setView(layout).setPositiveButton("OK", null).show();
    }

    public static void showLoginByInfo(Context context, View v) {
        // Shows the signer text alone; with neither tag set the message is empty.
        new AlertDialog.Builder(context).setMessage(signerInfo(v)).setPositiveButton("OK", null).show();
    }

    /**
     * The name comes from tag_id_2. The date from tag_id_3 is added on a second line in the user's
     * date-time format, and only when that tag is a Calendar. The final trim drops the newline
     * left in front of the date when the name part is empty.
     */
    static String signerInfo(View v) {
        Object name = v.getTag(R.string.tag_id_2);
        Object date = v.getTag(R.string.tag_id_3);
        StringBuilder sb = new StringBuilder(CommonUtils.convertString(name));
        if (date instanceof Calendar)
            sb.append("\n").append(CommonUtils.getFormattedDate((Calendar) date, CommonFunctions.getUserDateTimeFormat()));
        return sb.toString().trim();
    }

    /**
     * Opens the sign dialog once storage may be written; its result comes back to the fragment's
     * onActivityResult with requestCode.
     */
    public static void showSignDialog(DynamicFormBuilderEntryFragment fragment, int requestCodeWritePermission, int requestCode) {
        // Without write permission this call only requests both storage permissions, with
        // requestCodeWritePermission, and returns; the dialog opens on a later call once
        // permission is granted.
        if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCodeWritePermission);
            return;
        }
        SignDialog dialog = SignDialog.getInstance();
        dialog.setTargetFragment(fragment, requestCode);
        dialog.show(fragment.getFragmentManager(), SignDialog.TAG);
    }

    /**
     * The file goes in the app's external Pictures directory, named "IMG_" plus the current time
     * in milliseconds. Setting mNewImagePath here is the side effect both pickers rely on. Any
     * exception from file creation propagates to the caller.
     */
    static File newImageFile(DynamicFormBuilderEntryFragment fragment) throws Exception {
        File dir = fragment.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = AppUtils.createImageFile("IMG_" + Calendar.getInstance().getTimeInMillis(), dir);
        fragment.mNewImagePath = file.getAbsolutePath();
        return file;
    }

    /**
     * The photo is written to the fragment's mNewImagePath.
     */
    public static void launchCamera(DynamicFormBuilderEntryFragment fragment, int requestCode) {
        try {
            File file = newImageFile(fragment);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes to the file through this URI, and the write grant allows it
            // to.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(fragment.getContext(), file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(fragment.getContext(), "There is no camera application to handle this request.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picked image is copied to the fragment's mNewImagePath, which is set here.
     */
    public static void selectPhoto(DynamicFormBuilderEntryFragment fragment, int requestCode) {
        try {
            // Only the path is reserved here; the returned File is not kept.
            newImageFile(fragment);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            fragment.startActivityForResult(Intent.createChooser(intent, "Select Photo"), requestCode);
        } catch (Exception e) {
            Toast.makeText(fragment.getContext(), "Failed to select photo. Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks a file of the allowed extensions (e.g. ".pdf,.docx"); any file when none are given.
     */
    public static void selectFile(DynamicFormBuilderEntryFragment fragment, int requestCode, String allowedFileExtensions) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(allowedFileExtensions)) {
            ArrayList<String> mimeTypes = new ArrayList<>();
            // Entries are split on commas or semicolons, trimmed, stripped of every dot and
            // lowercased, so ".PDF" becomes "pdf" and maps to "application/pdf". Extensions with
            // no known MIME type are dropped. If none map, no filter is set and any file can be
            // picked.
            for (String extension : allowedFileExtensions.split("[,;]")) {
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.trim().replace(".", "").toLowerCase());
                if (mime != null) mimeTypes.add(mime);
            }
            if (mimeTypes.size() > 0)
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        fragment.startActivityForResult(Intent.createChooser(intent, "Select File"), requestCode);
    }

    /**
     * Opens a question's attached file: its encrypted content is decoded to a local file and
     * shown (images in the image viewer, other files in a document reader).
     */
    public static void showFileAttachment(DynamicFormBuilderEntryFragment fragment, SDMDynamicFormBuilder.FormBuilderTemplate template) {
        Context context = fragment.getContext();
        if (template.Answer == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(template.Answer.EncryptedFileString)) {
            Toast.makeText(context, "Cannot view the selected file!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The stored string is decrypted and then Base64-decoded into the file's raw bytes.
            // Any failure ends in the catch below.
            byte[] bytes = Base64.decode(CryptHelper.getCryptLibObj().decrypt(template.Answer.EncryptedFileString), Base64.DEFAULT);
            // A missing extension is treated as ".jpg", so the content is shown as an image. The
            // suffix match is case-sensitive, so ".JPG" takes the document path.
            String extension = CommonFunctions.isNullOrEmptyOrWhiteSpace(template.Answer.FileExtension) ? ".jpg" : template.Answer.FileExtension;
            if (extension.endsWith(".jpg") || extension.endsWith(".jpeg") || extension.endsWith(".png")) {
                CommonUtils.showLocalImageDialog(fragment.getLifecycleActivity(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                return;
            }
            // Other files are written to the external cache directory under a timestamped name
            // ending in the stored extension, which must include its dot. The stream closes before
            // the reader intent is built.
            File file = new File(context.getExternalCacheDir(), "FILE_" + Calendar.getInstance().getTimeInMillis() + extension);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            Intent intent = CommonUtils.getDocumentReaderIntent(file);
            // The activity is started only when some app can handle the intent; otherwise the user
            // gets a message instead.
            if (intent.resolveActivity(context.getPackageManager()) != null)
                fragment.startActivity(intent);
            else
                Toast.makeText(context, "No suitable app found to view the file!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "Cannot view the selected file!", Toast.LENGTH_SHORT).show();
        }
    }
}
