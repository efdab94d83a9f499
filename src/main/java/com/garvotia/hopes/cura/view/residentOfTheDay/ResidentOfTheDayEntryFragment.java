/*
 * Shows one resident-of-the-day record so it can be filled in, signed and saved, or only viewed
 * once it is pending or completed. loadData asks WSHResidentOfTheDay for the record, and
 * onJSONResponse code 602 passes it to bindData. bindData sets the edit mode and the buttons, then
 * builds the question sections one at a time on the UI thread through an AsyncTask. Radio, text
 * and sign-dialog listeners write straight into the shared DynamicItems model. The Save Draft,
 * Submit and Complete buttons run checkValidDate, then isValidData for that status, then saveData,
 * which sends the flattened items as code 603. A successful save stores the returned record ID and
 * reloads the record.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.signdialog.SignDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentOfTheDay;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DataHelperMustNutrition;
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Implements JSONWebServiceInterface so the load (602) and save (603) replies come back to this
 * fragment. Implements View.OnClickListener so the buttons, the date fields and every sign-off
 * view share one onClick switch.
 */
public class ResidentOfTheDayEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static String TAG = "ResidentOfTheDayEntryFragment";
    /**
     * The weight views are assigned again each time a weight question is bound, so they point at
     * the most recently bound weight row.
     */
    TextView status, lossGain, previousMonthWeight, currentMonthWeight, previousMonthWeightInLBs, unitWeightCurrent, bmi, mustScore;
    ProgressBar progress;
    LinearLayout statusLayout, dynamicLayout;
    PatientProfile theResident;
    ArrayList<User> userList;
    /**
     * Users from the loaded record. isAuthorizeUser uses their names to decide who may complete a
     * record, and showSignDialog reads their display names.
     */
    ArrayList<SDMResidentOfTheDay.ClosurableUsers> ClosurableUsers;
    /**
     * Sections of questions from the last load. The question listeners change their AnswerItems in
     * place, and saveData sends those same objects, so no copy step happens between editing and
     * saving.
     */
    ArrayList<SDMResidentOfTheDay.DynamicItems> DynamicItems;
    /**
     * The last question bound with IsWeight true. isCurrentWeightMeasured and the weight Yes
     * listener read it.
     */
    SDMResidentOfTheDay.Items WeightItem;
    /**
     * Record being edited. Zero or less means a new record, and bindData then skips the stored
     * date, status and review fields.
     */
    int recordID;
    Button assessmentDate, nextReviewDate, complete, close, saveDraft, submit;
    Spinner nextReviewBy, period;
    Toast toast;

    String loginUserName = "N/A";
    String loginUserDisplayName = "N/A";
    ResidentOfTheDayMainListFragment mainListFragment;
    /**
     * Read by the question binders. bindData must set it before generateDynamicItems so new rows
     * come up enabled or read-only to match the record status.
     */
    boolean canEditData = true;
    RelativeLayout draftLayout;
    TextView draftInfo;
    /**
     * Set together with selectedImageView and selectedLoginBy just before the sign dialog opens.
     * onActivityResult uses it to write either the completed-by fields or the reviewed-by fields
     * of that row.
     */
    boolean isCompleteBy;
    /**
     * The image and login views of the row whose sign button was tapped last. Tapping another sign
     * button before the dialog returns replaces them.
     */
    ImageView selectedImageView;
    TextView selectedLoginBy;
    RadioButton weightYes;
    /**
     * Copied from the weight answer when the weight row is bound, kept as the previous-month
     * weight in each unit.
     */
    double PreviousWeightInKG, PreviousWeightInLbs;
    /**
     * Request code for the storage permission. onRequestPermissionsResult compares against it
     * before opening the sign dialog again.
     */
    int requestCodeWritePermission = 1;
    /**
     * Request code given to SignDialog through setTargetFragment. onActivityResult only handles
     * results that carry it.
     */
    final int SIGN_DIALOG = 100;

    public ResidentOfTheDayEntryFragment() {
    }

    /**
     * Packs the resident, the record ID and the user list into the fragment arguments, so onCreate
     * can read them back when the fragment is created again from saved state. Pass a record ID of
     * 0 or less for a new record.
     */
    public static ResidentOfTheDayEntryFragment newInstance(PatientProfile thePatientProfile, int recordID, ArrayList<User> userList) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("THE_RESIDENT", thePatientProfile);
        arguments.putInt("ASSESSMENT_RECORD_ID", recordID);
        arguments.putSerializable("USER_LIST", userList);
        ResidentOfTheDayEntryFragment fragment = new ResidentOfTheDayEntryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the fragment has to be made through
        // newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        recordID = getArguments().getInt("ASSESSMENT_RECORD_ID");
        userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");

        // When no stored login is found, the name stays "N/A". isAuthorizeUser then only matches a
        // closable user literally named "N/A".
        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
        if (loginUser != null) {
            loginUserName = loginUser.getUserName();
            loginUserDisplayName = loginUser.getUserDisplayName();
        }

        // Takes the first ResidentOfTheDayMainListFragment held by the same fragment manager.
        // After a good save, that list is flagged for a refresh. If none is found, the field stays
        // null and saving still works.
        List<Fragment> fragments = getFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ResidentOfTheDayMainListFragment) {
                mainListFragment = (ResidentOfTheDayMainListFragment) fragment;
                break;
            }
        }

    }

    /**
     * initView must run before handlePermission and loadData, because both of those use the
     * buttons and the progress bar it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resident_of_the_day_entry, container, false);
        initView(rootView);
        handlePermission();

        // Loads with refresh set to true, so a fresh request is asked for whenever the view is
        // created.
        loadData(true);
        return rootView;
    }


    /**
     * Disables Save Draft, Submit and Complete when the user lacks add permission on this menu.
     * onClick checks the same permission again, so a tap still shows the denied alert and never
     * saves.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveDraft,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(submit,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"), true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(complete,
                PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY"), true);
    }

    /**
     * Shows the progress bar until onJSONResponse or onJSONError hides it. The reply arrives
     * through this fragment's JSONWebServiceInterface callbacks.
     */
    public void loadData(boolean isRefreshRequest) {
        progress.setVisibility(View.VISIBLE);
        WSHResidentOfTheDay.getInstance().loadResidentOfTheDayDetails(getLifecycleActivity(), this, isRefreshRequest, theResident, recordID);
    }

    /**
     * Finds every view and wires its listeners. The assessment date starts as today and stored in
     * its tag, while the next review date starts with no tag. That missing tag is what
     * checkValidDate tests to tell whether a review date was picked.
     */
    void initView(View rootView) {
        draftLayout = rootView.findViewById(R.id.draftLayout);
        draftInfo = rootView.findViewById(R.id.draftInfo);

        assessmentDate = rootView.findViewById(R.id.assessmentDate);
        nextReviewBy = rootView.findViewById(R.id.nextReviewBy);
        nextReviewDate = rootView.findViewById(R.id.nextReviewDate);
        period = rootView.findViewById(R.id.period);
        dynamicLayout = rootView.findViewById(R.id.dynamicLayout);

        progress = rootView.findViewById(R.id.progress);
        statusLayout = rootView.findViewById(R.id.statusLayout);
        status = rootView.findViewById(R.id.status);

        complete = rootView.findViewById(R.id.complete);
        close = rootView.findViewById(R.id.close);
        saveDraft = rootView.findViewById(R.id.saveDraft);
        submit = rootView.findViewById(R.id.submit);

        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
        // The reviewer and period spinners only get adapters when a user list was passed in.
        if (userList != null) {
            bindNextReviewBy("");
        }
        assessmentDate.setOnClickListener(this);
        nextReviewBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        nextReviewDate.setOnClickListener(this);
        // Picking a period moves the next review date forward from the date it already shows, or
        // from now if none is set. CalculationCalendar.calcNextReview does the step for the chosen
        // period name. A null result leaves the field as it was.
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String reviewType = period.getSelectedItem().toString();
                Calendar date = (Calendar) nextReviewDate.getTag(R.string.tag_calendar);
                date = date == null ? Calendar.getInstance() : date;
                date = CalculationCalendar.calcNextReview(date, reviewType);
                if (date != null) {
                    nextReviewDate.setTag(R.string.tag_calendar, date);
                    nextReviewDate.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        complete.setOnClickListener(this);

        close.setOnClickListener(this);

        saveDraft.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Fills the reviewer spinner with a "Select" entry at position 0, then one entry per user in
     * list order. A user whose UserName matches reviewBy, ignoring case, is selected. If several
     * match, the last one wins. If none match, selectedItem stays -1 and the +1 selects "Select".
     * For example, a match at userList index 2 selects spinner position 3.
     */
    void bindNextReviewBy(String reviewBy) {
        ArrayList<String> list = new ArrayList();
        list.add("Select");
        int selectedItem = -1;
        for (int i = 0; i < userList.size(); i++) {
            String userName = userList.get(i).getMapUser().get("UserName");
            // Each entry is the display name joined to an empty string, so a missing name shows as
            // "null" text.
            list.add("" + userList.get(i).getMapUser().get("UserDisplayName"));
            if (!Strings.isEmptyOrWhitespace(userName) && reviewBy.equalsIgnoreCase(userName)) {
                selectedItem = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        nextReviewBy.setAdapter(adapter);
        nextReviewBy.setSelection(selectedItem + 1);

        // Each call also resets the period spinner's adapter, so bindData calling this again puts
        // the period back to its first entry.
        String[] next_review_type = getResources().getStringArray(R.array.next_review_type);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, next_review_type);
        adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
        period.setAdapter(adapter1);

    }

    /**
     * Save Draft, Submit and Complete ask checkValidDate for status DRAFT, PENDING or COMPLETED.
     * The sign-off views open either the signature image or the login details, and Close acts as
     * the back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete: {
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                } else {
                    checkValidDate("COMPLETED");
                }
            }
            break;
            case R.id.saveDraft: {
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                } else {
                    checkValidDate("DRAFT");
                }
            }
            break;
            case R.id.submit: {
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENT_OF_THE_DAY")) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                } else {
                    checkValidDate("PENDING");
                }
            }
            break;
            case R.id.assessmentDate: {
                // The picker stores the chosen Calendar in the button's tag_calendar, and the
                // callback reads it back to show the date in the user's format.
                CommonUtils.showDatePicker(getContext(), assessmentDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar date = (Calendar) v.getTag(R.string.tag_calendar);
                        assessmentDate.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat()));

                    }
                }, true);
            }
            break;
            case R.id.nextReviewDate: {
                CommonUtils.showNextReviewDatePicker(getContext(), (Button) v);
            }
            break;

            // These IDs belong to views inflated for each question row. Those views get this
            // fragment as their click listener in the bind methods.
            case R.id.completeByImage:
            case R.id.reviewByImage:
                showSignImage(v);
                break;
            case R.id.completeByLogin:
            case R.id.reviewByLogin:
                showLoginByInfo(v);
                break;
            case R.id.close: {
                getLifecycleActivity().onBackPressed();
            }
            break;
        }
    }

    /**
     * Shows a signer's details and image in a dialog. The tags are those set by loadImage or
     * onActivityResult: tag_id_2 is the display name, tag_id_3 is the time, tag_id_5 is a local
     * file path and tag_id_6 is a stored file name. A local file is preferred, and the stored file
     * is only loaded when no local path is tagged.
     */
    void showSignImage(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.common_sign_image, null);
        builder.setView(dialogView);
        builder.setCancelable(true);

        //Create alert box and show
        builder.show();

        ImageView showImage = (ImageView) dialogView.findViewById(R.id.showImage);
        TextView info = (TextView) dialogView.findViewById(R.id.info);

        if (v.getTag(R.string.tag_id_2) != null && v.getTag(R.string.tag_id_3) != null) {
            String loginName = (String) v.getTag(R.string.tag_id_2);
            Calendar signedAt = (Calendar) v.getTag(R.string.tag_id_3);
            info.setText(loginName + " at " + CommonUtils.getFormattedDate(signedAt, CommonFunctions.getUserDateTimeFormat()));
            info.setVisibility(View.VISIBLE);
        }
        if (v.getTag(R.string.tag_id_5) != null) {
            try {
                String filePath = (String) v.getTag(R.string.tag_id_5);
                File file = new File(filePath);
                // A tagged path whose file no longer exists leaves the image empty without any
                // message.
                if (file.exists()) {
                    showImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    showImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        } else if (v.getTag(R.string.tag_id_6) != null) {
            try {
                String fileName = (String) v.getTag(R.string.tag_id_6);
                // Fetches the stored signature and decodes it into the dialog's ImageView, using
                // the image-download thread pool and skipping the cache and resizing.
                LoadEncryptedImage loadProfileImage = new LoadEncryptedImage(getContext(), fileName, showImage);
                loadProfileImage.isDocument = true;
                loadProfileImage.showDefaultProfile = false;
                loadProfileImage.isResizeImage = false;
                loadProfileImage.loadFromImageCache(false);
                loadProfileImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }


    /**
     * Shows the login name and sign time from the tags as an alert. If either tag is missing, or
     * the cast fails, the alert opens with an empty message.
     */
    void showLoginByInfo(View v) {
        String msg = "";
        if (v.getTag(R.string.tag_id_2) != null && v.getTag(R.string.tag_id_3) != null) {
            try {
                String loginName = (String) v.getTag(R.string.tag_id_2);
                Calendar signedAt = (Calendar) v.getTag(R.string.tag_id_3);
                msg = loginName + "\n" + CommonUtils.getFormattedDate(signedAt, CommonFunctions.getUserDateTimeFormat());
            } catch (Exception e) {

            }
        }
        CommonUIFunctions.showAlertDialog(getContext(), "", msg);
    }

    /**
     * Cancels any toast still showing, so a new message does not wait behind an old one. A missing
     * assessment date stops here. A missing next review date or reviewer asks the user first. OK
     * only names the missing field. Cancel goes on to validate and save without a next review.
     * With both present, it validates and saves straight away.
     */
    void checkValidDate(final String status) {
        if (toast != null) {
            toast.cancel();
        }

        if (assessmentDate.getTag(R.string.tag_calendar) == null) {
            toast = Toast.makeText(getContext(), "Please select Assessment Date", Toast.LENGTH_SHORT);
            toast.show();
        } else if (nextReviewDate.getTag(R.string.tag_calendar) == null || nextReviewBy.getSelectedItemPosition() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.question_add_next_review));
            builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (nextReviewBy.getSelectedItemPosition() == 0) {
                        toast = Toast.makeText(getContext(), "Please select Next Review By", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (nextReviewDate.getTag(R.string.tag_calendar) == null) {
                        toast = Toast.makeText(getContext(), "Please select Next Review Date", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }
            });
            builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isValidData(status)) {
                        saveData(status);
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            if (isValidData(status)) {
                saveData(status);
            }
        }
    }

    /**
     * Picks the rule for each status. DRAFT and PENDING check the answers, and each failing check
     * shows its own toast. COMPLETED only checks that the login user is closable, and returns
     * false without a toast if not. Any other status returns false.
     */
    boolean isValidData(String status) {
        if (toast != null) {
            toast.cancel();
        }
        if ("DRAFT".equalsIgnoreCase(status)) {
            return isValidDraftData();
        } else if ("PENDING".equalsIgnoreCase(status)) {
            return isAllAnswerCompleted();
        } else if ("COMPLETED".equalsIgnoreCase(status)) {
            return isAuthorizeUser();
        }
        return false;
    }

    /**
     * Draft rule: items without an AnswerItem are ignored. A "No" needs an action taken (but on the
     * weight question, whose layout has no action field), and an
     * unanswered item that already has a name, signature or action needs Yes or No. At least one
     * item must carry an answer. The first failing item stops the loop and shows its toast.
     */
    boolean isValidDraftData() {
        boolean success = true;

        // Joins the items of all sections into one list, so the checks below run over every
        // question in order. Null DynamicItems, which happens before the first load arrives, gives
        // an empty list.
        ArrayList<SDMResidentOfTheDay.Items> Items = new ArrayList<>();
        if (DynamicItems != null) {
            for (SDMResidentOfTheDay.DynamicItems dynamicItems : DynamicItems) {
                Items.addAll(dynamicItems.Items);
            }
        }
        for (SDMResidentOfTheDay.Items Item : Items) {
            if (Item.AnswerItem == null) {
                continue;
            }
            // Per the draft rule above, the action check is skipped for weight items. An item is
            // only treated as weight when IsWeight counts as true, so an item with an empty
            // IsWeight still needs an action.
            if (CommonFunctions.isFalse(Item.AnswerItem.IsCompleted) && !CommonFunctions.isTrue(Item.AnswerItem.IsWeight) &&
                    Strings.isEmptyOrWhitespace(Item.AnswerItem.ActionTaken)) {
                toast = Toast.makeText(getContext(), "Please enter action taken for ( No )", Toast.LENGTH_SHORT);
                toast.show();
                success = false;
                break;
            } else if (Strings.isEmptyOrWhitespace(Item.AnswerItem.IsCompleted)) {
                if (hasAnswerData(Item.AnswerItem)) {
                    toast = Toast.makeText(getContext(), "Please select Yes or No", Toast.LENGTH_SHORT);
                    toast.show();
                    success = false;
                    break;
                }
            }
        }
        // Runs even when the loop has already failed. With an empty list it returns false, so no
        // items alone does not fail a draft.
        if (isAllAnswerEmpty(Items)) {
            toast = Toast.makeText(getContext(), "Please answer a question", Toast.LENGTH_SHORT);
            toast.show();
            success = false;
        }
        return success;
    }

    /**
     * Reports whether an answer carries any sign-off or action text, apart from its Yes/No. On a
     * weight answer the action text is ignored, since that row has no field for it. It returns
     * false for a null answer, or one whose IsWeight counts as neither true nor false. For
     * example, an answer with IsWeight "N" and only ActionTaken filled returns true.
     */
    boolean hasAnswerData(SDMResidentOfTheDay.AnswerItem answerItem) {
        if (answerItem != null && CommonFunctions.isTrue(answerItem.IsWeight)) {
            if (!Strings.isEmptyOrWhitespace(answerItem.CompletedBy) ||
                    !Strings.isEmptyOrWhitespace(answerItem.CompletedBySignature) ||
                    !Strings.isEmptyOrWhitespace(answerItem.ReviewedBy) ||
                    !Strings.isEmptyOrWhitespace(answerItem.ReviewedBySignature)) {
                return true;
            }
        } else if (answerItem != null && CommonFunctions.isFalse(answerItem.IsWeight)) {
            if (!Strings.isEmptyOrWhitespace(answerItem.ActionTaken) ||
                    !Strings.isEmptyOrWhitespace(answerItem.CompletedBy) ||
                    !Strings.isEmptyOrWhitespace(answerItem.CompletedBySignature) ||
                    !Strings.isEmptyOrWhitespace(answerItem.ReviewedBy) ||
                    !Strings.isEmptyOrWhitespace(answerItem.ReviewedBySignature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when every item has no Yes/No and no signer or action data. An empty list returns
     * false, so a template with no items passes this check. An item without an AnswerItem counts
     * as empty.
     */
    boolean isAllAnswerEmpty(ArrayList<SDMResidentOfTheDay.Items> Items) {
        // Starts false, so an empty list returns false. Each empty item sets it to true, and the
        // first item with a Yes/No or any data sets it to false and ends the loop. For example,
        // items [empty, answered Yes] give true and then false, so the result is false.
        boolean allIsEmpty = false;
        for (SDMResidentOfTheDay.Items Item : Items) {
            if (Item.AnswerItem == null || Strings.isEmptyOrWhitespace(Item.AnswerItem.IsCompleted)) {
                if (hasAnswerData(Item.AnswerItem)) {
                    allIsEmpty = false;
                    break;
                } else {
                    allIsEmpty = true;
                }
            } else {
                allIsEmpty = false;
                break;
            }
        }

        return allIsEmpty;
    }

    /**
     * Submit rule: every item needs an AnswerItem and a Yes or No. A "No" also needs an action
     * taken (but on the weight question), and both the completed-by and reviewed-by roles need a
     * login or a signature. The first failure returns with its own toast.
     */
    boolean isAllAnswerCompleted() {
        // Flattened the same way as in isValidDraftData. With no sections, the loop does not run
        // and the check passes.
        ArrayList<SDMResidentOfTheDay.Items> Items = new ArrayList<>();
        if (DynamicItems != null) {
            for (SDMResidentOfTheDay.DynamicItems dynamicItems : DynamicItems) {
                Items.addAll(dynamicItems.Items);
            }
        }
        for (SDMResidentOfTheDay.Items Item : Items) {
            if (Item.AnswerItem == null) {
                toast = Toast.makeText(getContext(), "Please fill all data", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            } else if (Strings.isEmptyOrWhitespace(Item.AnswerItem.IsCompleted)) {
                toast = Toast.makeText(getContext(), "Please complete all answers", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            } else if (CommonFunctions.isFalse(Item.AnswerItem.IsCompleted) && !CommonFunctions.isTrue(Item.AnswerItem.IsWeight) &&
                    Strings.isEmptyOrWhitespace(Item.AnswerItem.ActionTaken)) {
                toast = Toast.makeText(getContext(), "Please enter action taken for ( No )", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            } else {
                // Each role must have both a login name and a date, or a signature, or a signature
                // URL. The weight check runs once for every item, but it always looks at the same
                // WeightItem.
                if (!isDoneLoginOrSignature(Item.AnswerItem.CompletedBy, Item.AnswerItem.CompletedDate, Item.AnswerItem.CompletedBySignature, Item.AnswerItem.CompletedBySignatureURL) ||
                        !isDoneLoginOrSignature(Item.AnswerItem.ReviewedBy, Item.AnswerItem.ReviewedDate, Item.AnswerItem.ReviewedBySignature, Item.AnswerItem.ReviewedBySignatureURL) ||
                        !isCurrentWeightMeasured()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A login only counts when both the name and the date are set. For example, a name with an
     * empty date, an empty signature and an empty URL shows the toast and returns false.
     */
    boolean isDoneLoginOrSignature(String loginName, String loginDate, String signature, String signatureURL) {
        if (!Strings.isEmptyOrWhitespace(loginName) && !Strings.isEmptyOrWhitespace(loginDate)) {

        } else {
            if (Strings.isEmptyOrWhitespace(signature) && Strings.isEmptyOrWhitespace(signatureURL)) {
                toast = Toast.makeText(getContext(), "Please enter login or signature", Toast.LENGTH_SHORT);
                toast.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Only applies when WeightItem is flagged as a weight question. It passes when either current
     * weight is above zero. For example, 0 kg with 154 lbs passes, and 0 in both units fails.
     */
    boolean isCurrentWeightMeasured() {
        boolean success = true;
        if (WeightItem != null && WeightItem.AnswerItem != null &&
                CommonFunctions.isTrue(WeightItem.AnswerItem.IsWeight)) {
            if (!(WeightItem.AnswerItem.CurrentWeightInKG > 0) &&
                    !(WeightItem.AnswerItem.CurrentWeightInLBs > 0)) {
                toast = Toast.makeText(getContext(), "Please enter current weight", Toast.LENGTH_SHORT);
                toast.show();
                success = false;
            }
        }
        return success;
    }

    /**
     * Builds the save request from the fields shown on screen and the shared DynamicItems, whose
     * answers the listeners have already updated. The reply comes back to onJSONResponse or
     * onJSONError under code 603.
     */
    void saveData(String status) {
        showProgressIndicator();

        SDMResidentOfTheDay.SDMResidentOfTheDaySave request = new SDMResidentOfTheDay.SDMResidentOfTheDaySave(getContext());
        request.PatientReferenceNo = theResident.getPatientReferenceNo();
        request.RecordID = recordID;
        // The validation before this call already made sure the assessment tag is set. saveData
        // itself does not check it.
        request.DateAssessment = CommonUtils.convertClienttoServer((Calendar) assessmentDate.getTag(R.string.tag_calendar));
        request.Status = status;
        // Spinner positions are shifted by one because of the "Select" entry. Position 2 maps to
        // userList.get(1), and position 0 sends an empty reviewer.
        request.NextReviewBy = nextReviewBy.getSelectedItemPosition() - 1 >= 0 ? userList.get(nextReviewBy.getSelectedItemPosition() - 1).getMapUser().get("UserName") : "";
        // With no review date tagged, NextReviewDate is left at whatever the request constructor
        // set.
        if (nextReviewDate.getTag(R.string.tag_calendar) != null) {
            request.NextReviewDate = CommonUtils.convertClienttoServer((Calendar) nextReviewDate.getTag(R.string.tag_calendar));
        }

        ArrayList<SDMResidentOfTheDay.Items> Items = new ArrayList<>();
        if (DynamicItems != null) {
            for (SDMResidentOfTheDay.DynamicItems dynamicItems : DynamicItems) {
                Items.addAll(dynamicItems.Items);
            }
        }
        // Sends the live item objects, so anything still being edited is sent exactly as it stands
        // now.
        request.Items = Items;
        JSONWebService.doSaveResidentOfTheDayDetails(603, this, request);
    }

    @Override
    public void onJSONParse(int serviceCode, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int serviceCode) {
        // A reply can arrive after the fragment has been removed. Without this check, the view and
        // activity calls below could not be used.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            // 602 is the code this fragment handles as the details reply, and it is only bound
            // when the inner Status also reports success.
            if (serviceCode == 602) {
                Gson gson = new Gson();
                SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate results = gson.fromJson(json, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet.ParserGetTemplate.class);

                if (json != null && results.Result != null) {
                    if (results.Status.isSuccess()) {
                        bindData(results.Result);
                    }
                }
            } else if (serviceCode == 603) {
                progress.setVisibility(View.GONE);
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong results = gson.fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                if (results.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    // Switches the fragment to the returned record, so the reload shows the saved
                    // data and later saves use that ID. The main list is also marked to refresh
                    // when it shows again.
                    recordID = (int) results.Result;
                    loadData(true);
                    if (mainListFragment != null) {
                        mainListFragment.isRefreshRequired = true;
                    }
                }
            }
        } else {
            progress.setVisibility(View.GONE);
            if (serviceCode == 602) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to load the data, Please try again.");
            } else if (serviceCode == 603) {
                // Prefers the server's message. If it is null or blank, a general save failure
                // text is shown.
                String msg = status != null ? status.getMessage() : null;
                if (Strings.isEmptyOrWhitespace(msg)) {
                    msg = "Failed to save the data, Please try again.";
                }
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), msg);
            }
        }
    }

    /**
     * Hides both indicators and shows a load or save failure message, using the server message for
     * saves when it has one.
     */
    @Override
    public void onJSONError(ResponseStatus status, int serviceCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        progress.setVisibility(View.GONE);
        if (serviceCode == 602) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to load the data, Please try again.");
        } else if (serviceCode == 603) {
            String msg = status.getMessage();
            if (Strings.isEmptyOrWhitespace(msg)) {
                msg = "Failed to save the data, Please try again.";
            }
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), msg);
        }
    }

    /**
     * Applies the loaded record. An existing record sets its dates, status and reviewer, and sets
     * editing from the status. A new record keeps today's date and editable fields. The question
     * sections are rebuilt last, so they pick up canEditData.
     */
    void bindData(SDMResidentOfTheDay.DetailsDC detailsDC) {
        ClosurableUsers = detailsDC.ClosurableUsers;
        // Reset before the status switch, so a record that has left a read-only state becomes
        // editable again after a reload.
        canEditData = true;
        if (detailsDC.RecordID > 0) {
            Calendar assessment = CommonUtils.convertServertoClient(detailsDC.DateOfAssessment);
            Calendar review = CommonUtils.convertServertoClient(detailsDC.NextReviewDate);

            assessmentDate.setTag(R.string.tag_calendar, assessment);
            assessmentDate.setText(CommonUtils.getFormattedDate(assessment, CommonFunctions.getUserDateFormat()));

            statusLayout.setVisibility(View.VISIBLE);
            status.setText(detailsDC.getStatusString());
            draftLayout.setVisibility(View.GONE);
            // DRAFT keeps editing on and shows who last updated it. PENDING locks editing, and
            // only a closable user sees Complete. COMPLETED locks editing and hides all three save
            // buttons. Any other status is treated like a draft but without the draft line.
            switch (detailsDC.Status) {
                case "DRAFT":
                    canEditData = true;
                    complete.setVisibility(View.GONE);
                    saveDraft.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);

                    showDraftInfo(detailsDC);
                    break;
                case "PENDING":
                    canEditData = false;
                    complete.setVisibility(isAuthorizeUser() ? View.VISIBLE : View.GONE);
                    saveDraft.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    break;
                case "COMPLETED":
                    canEditData = false;
                    complete.setVisibility(View.GONE);
                    saveDraft.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    break;
                default:
                    canEditData = true;
                    complete.setVisibility(View.GONE);
                    saveDraft.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                    break;
            }

            // Rebuilding the reviewer spinner selects the stored reviewer, but it also resets the
            // period spinner.
            if (!Strings.isEmptyOrWhitespace(detailsDC.NextReviewBy)) {
                bindNextReviewBy(detailsDC.NextReviewBy);
            }

            // A review date that cannot be converted leaves the field and its tag as they were, so
            // checkValidDate still treats the date as missing.
            if (review != null) {
                nextReviewDate.setTag(R.string.tag_calendar, review);
                nextReviewDate.setText(CommonUtils.getFormattedDate(review, CommonFunctions.getUserDateFormat()));
            }

            // Only the header fields are locked here. The question rows apply canEditData when
            // they are bound.
            assessmentDate.setEnabled(canEditData);
            nextReviewBy.setEnabled(canEditData);
            nextReviewDate.setEnabled(canEditData);
            period.setEnabled(canEditData);
        } else {
            complete.setVisibility(View.GONE);
            saveDraft.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
        }

        // An empty or missing section list leaves the sections from any earlier load on screen.
        if (detailsDC.DynamicItems != null && detailsDC.DynamicItems.size() > 0) {
            generateDynamicItems(detailsDC.DynamicItems);
        }
    }

    /**
     * Shows the last editor and the time. If the editor's display name is blank, " - " is shown
     * instead.
     */
    void showDraftInfo(SDMResidentOfTheDay.DetailsDC detailsDC) {
        draftLayout.setVisibility(View.VISIBLE);

        String name = MobiApplication.getUserDisplayName(detailsDC.UpdatedBy);
        String updatedDate = CommonUtils.convertServertoClientDateStr(detailsDC.UpdatedDate);
        name = Strings.isEmptyOrWhitespace(name) ? " - " : name;

        draftInfo.setText("Last Updated by " + name + " on " + updatedDate);
    }

    /**
     * True when the login name matches any closable user's UserName, ignoring case. It is false
     * when the list has not been loaded. bindData uses it to show Complete, and isValidData uses
     * it for the COMPLETED status.
     */
    boolean isAuthorizeUser() {
        boolean success = false;
        if (!Strings.isEmptyOrWhitespace(loginUserName) && ClosurableUsers != null) {
            for (SDMResidentOfTheDay.ClosurableUsers closable : ClosurableUsers) {
                if (loginUserName.equalsIgnoreCase(closable.UserName)) {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Keeps the new sections as the shared model before building them, because the sign-off result
     * later looks items up in this list by position.
     */
    void generateDynamicItems(ArrayList<SDMResidentOfTheDay.DynamicItems> DynamicItems) {
        this.DynamicItems = DynamicItems;
        // Clears sections left from an earlier load, so a reload after a save does not add a
        // second copy.
        dynamicLayout.removeAllViews();

        buildViewSlowly();
    }

    /**
     * Adds the sections one by one, 100 ms apart. doInBackground only sleeps and publishes, and
     * onProgressUpdate inflates each section on the UI thread. The progress bar is hidden when the
     * first section appears.
     */
    void buildViewSlowly() {
        AsyncTask<Void, SDMResidentOfTheDay.DynamicItems, SDMResidentOfTheDay.DynamicItems> task = new AsyncTask<Void, SDMResidentOfTheDay.DynamicItems, SDMResidentOfTheDay.DynamicItems>() {
            protected SDMResidentOfTheDay.DynamicItems doInBackground(Void... params) {
                try {
                    for (int i = 0; i < DynamicItems.size(); i++) {
                        Thread.sleep(100);
                        publishProgress(DynamicItems.get(i));
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                }
                return null;
            }

            protected void onProgressUpdate(SDMResidentOfTheDay.DynamicItems... progress) {
                // A section published after the fragment has been removed is dropped, because
                // inflating it would need a live fragment.
                if (!isAdded()) {
                    return;
                }

                ResidentOfTheDayEntryFragment.this.progress.setVisibility(View.GONE);
                View view = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_entry_item, null);
                dynamicLayout.addView(view);
                TextView header = (TextView) view.findViewById(R.id.header);
                LinearLayout dynamicQuestionsLayout = (LinearLayout) view.findViewById(R.id.dynamicQuestionsLayout);

                header.setText(CommonUtils.convertString(progress[0].Header));
                // indexOf gives the section's first matching position in DynamicItems. That
                // position is tagged on the sign-off views and later read back by
                // onActivityResult.
                buildDynamicQuestions(dynamicQuestionsLayout, progress[0], DynamicItems.indexOf(progress[0]));
            }
        };
        task.execute();
    }

    /**
     * Items without an AnswerItem get no row at all. Each remaining item gets the weight layout or
     * the plain yes/no layout depending on IsWeight. Each row records its section index and its
     * own index within the section.
     */
    void buildDynamicQuestions(LinearLayout layout, SDMResidentOfTheDay.DynamicItems DynamicItem, int dynamicPosition) {
        if (DynamicItem.Items == null || DynamicItem.Items.size() <= 0) {
            return;
        }

        layout.removeAllViews();
        for (SDMResidentOfTheDay.Items Item : DynamicItem.Items) {
            if (Item.AnswerItem == null) {
                continue;
            }
            if (CommonFunctions.isTrue(Item.AnswerItem.IsWeight)) {
                View view = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_question_weight_item, null);
                layout.addView(view);
                bindQuestionWeightItem(view, Item, dynamicPosition, DynamicItem.Items.indexOf(Item));
            } else {
                View view = getLayoutInflater().inflate(R.layout.fragment_resident_of_the_day_question_item, null);
                layout.addView(view);
                bindQuestionItem(view, Item, dynamicPosition, DynamicItem.Items.indexOf(Item));
            }
        }
    }

    /**
     * Binds one yes/no row and wires its listeners straight to Item.AnswerItem. The radio group
     * writes "Y", "N" or "", and the action field writes its text on every change. The sign-off
     * views are tagged with the section and item positions so a returned signature can find this
     * item.
     */
    void bindQuestionItem(View view, final SDMResidentOfTheDay.Items Item, int dynamicPosition, int itemPosition) {
        TextView question = (TextView) view.findViewById(R.id.question);
        RadioButton yes = (RadioButton) view.findViewById(R.id.yes);
        RadioButton no = (RadioButton) view.findViewById(R.id.no);
        final EditText reason = (EditText) view.findViewById(R.id.reason);

        final ImageView completeByImage = (ImageView) view.findViewById(R.id.completeByImage);
        final TextView completeByLogin = (TextView) view.findViewById(R.id.completeByLogin);
        ImageView completeBySign = (ImageView) view.findViewById(R.id.completeBySign);

        final ImageView reviewByImage = (ImageView) view.findViewById(R.id.reviewByImage);
        final TextView reviewByLogin = (TextView) view.findViewById(R.id.reviewByLogin);
        ImageView reviewBySign = (ImageView) view.findViewById(R.id.reviewBySign);

        question.setText(CommonUtils.convertString(Item.Question));

        // Creates an empty answer when none exists, so the listeners below have an object to write
        // into.
        if (Item.AnswerItem == null) {
            Item.AnswerItem = new SDMResidentOfTheDay.AnswerItem();
        } else {
            yes.setChecked(CommonFunctions.isTrue(Item.AnswerItem.IsCompleted));
            no.setChecked(CommonFunctions.isFalse(Item.AnswerItem.IsCompleted));
            reason.setText(CommonUtils.convertString(Item.AnswerItem.ActionTaken));

            // A stored signature image is shown ahead of a login sign-off. A login only shows when
            // both the name and the date are present.
            if (!Strings.isEmptyOrWhitespace(Item.AnswerItem.CompletedBySignatureURL)) {
                completeByImage.setVisibility(View.VISIBLE);
                completeByLogin.setVisibility(View.GONE);
                loadImage(Item.AnswerItem.CompletedBy, Item.AnswerItem.CompletedDate, Item.AnswerItem.CompletedBySignatureURL, completeByImage);
            } else if (!Strings.isEmptyOrWhitespace(Item.AnswerItem.CompletedBy) &&
                    !Strings.isEmptyOrWhitespace(Item.AnswerItem.CompletedDate)) {
                completeByImage.setVisibility(View.GONE);
                completeByLogin.setVisibility(View.VISIBLE);
                showSignInfo(Item.AnswerItem.CompletedBy, Item.AnswerItem.CompletedDate, completeByLogin);
            }

            if (!Strings.isEmptyOrWhitespace(Item.AnswerItem.ReviewedBySignatureURL)) {
                reviewByImage.setVisibility(View.VISIBLE);
                reviewByLogin.setVisibility(View.GONE);
                loadImage(Item.AnswerItem.ReviewedBy, Item.AnswerItem.ReviewedDate, Item.AnswerItem.ReviewedBySignatureURL, reviewByImage);
            } else if (!Strings.isEmptyOrWhitespace(Item.AnswerItem.ReviewedBy) &&
                    !Strings.isEmptyOrWhitespace(Item.AnswerItem.ReviewedDate)) {
                reviewByImage.setVisibility(View.GONE);
                reviewByLogin.setVisibility(View.VISIBLE);
                showSignInfo(Item.AnswerItem.ReviewedBy, Item.AnswerItem.ReviewedDate, reviewByLogin);
            }

            // When read-only, only the chosen answer stays enabled, so it remains readable and the
            // other option is greyed out.
            if (!canEditData) {
                yes.setEnabled(yes.isChecked());
                no.setEnabled(no.isChecked());
            }
            reason.setEnabled(canEditData);
            // Clears the hint on a read-only empty action field, so it shows as blank instead of
            // asking for input.
            if (!canEditData && Strings.isEmptyOrWhitespace(reason.getText().toString())) {
                reason.setHint("");
            }

            completeBySign.setVisibility(canEditData ? View.VISIBLE : View.GONE);
            reviewBySign.setVisibility(canEditData ? View.VISIBLE : View.GONE);
        }
        // These views go to the shared onClick, which opens the signature image or the login
        // details from their tags.
        completeByImage.setOnClickListener(this);
        reviewByImage.setOnClickListener(this);
        completeByLogin.setOnClickListener(this);
        reviewByLogin.setOnClickListener(this);
        // Records which row and role is being signed before opening the dialog, because the dialog
        // result does not say which one it was.
        completeBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = completeByImage;
                selectedLoginBy = completeByLogin;
                isCompleteBy = true;
                showSignDialog();
            }
        });
        reviewBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = reviewByImage;
                selectedLoginBy = reviewByLogin;
                isCompleteBy = false;
                showSignDialog();
            }
        });

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // tag_item_position is the section index and tag_position is the item index.
        // onActivityResult reads both from selectedImageView to update the right AnswerItem.
        completeByImage.setTag(R.string.tag_item_position, dynamicPosition);
        completeByLogin.setTag(R.string.tag_item_position, dynamicPosition);
        reviewByImage.setTag(R.string.tag_item_position, dynamicPosition);
        reviewByLogin.setTag(R.string.tag_item_position, dynamicPosition);

        completeByImage.setTag(R.string.tag_position, itemPosition);
        completeByLogin.setTag(R.string.tag_position, itemPosition);
        reviewByImage.setTag(R.string.tag_position, itemPosition);
        reviewByLogin.setTag(R.string.tag_position, itemPosition);
        // Any id other than yes or no, such as a cleared check, stores an empty answer.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                switch (radioButtonId) {
                    case R.id.no:
                        Item.AnswerItem.IsCompleted = "N";
                        break;
                    case R.id.yes:
                        Item.AnswerItem.IsCompleted = "Y";
                        break;
                    default:
                        Item.AnswerItem.IsCompleted = "";
                        break;
                }
            }
        });

        reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Item.AnswerItem.ActionTaken = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Binds the weight question row. It shows current and previous weights, BMI and MUST score,
     * and wires the same sign-off tagging and listeners as bindQuestionItem. It also adds a button
     * that fetches MUST nutritional data and opens the entry dialog.
     */
    void bindQuestionWeightItem(View view, final SDMResidentOfTheDay.Items Item, int dynamicPosition, int itemPosition) {
        // The last weight row bound becomes the shared WeightItem, which isCurrentWeightMeasured
        // and the Yes listener check.
        WeightItem = Item;
        TextView question = (TextView) view.findViewById(R.id.question);

        previousMonthWeight = (TextView) view.findViewById(R.id.previousMonthWeight);
        currentMonthWeight = (TextView) view.findViewById(R.id.currentMonthWeight);
        previousMonthWeightInLBs = (TextView) view.findViewById(R.id.previousMonthWeightInLBs);
        unitWeightCurrent = (TextView) view.findViewById(R.id.unitWeightCurrent);

        final ImageView updateWeight = (ImageView) view.findViewById(R.id.updateWeight);
        lossGain = (TextView) view.findViewById(R.id.lossGain);
        bmi = (TextView) view.findViewById(R.id.bmi);
        mustScore = (TextView) view.findViewById(R.id.mustScore);

        weightYes = (RadioButton) view.findViewById(R.id.yes);
        RadioButton no = (RadioButton) view.findViewById(R.id.no);

        final ImageView completeByImage = (ImageView) view.findViewById(R.id.completeByImage);
        final TextView completeByLogin = (TextView) view.findViewById(R.id.completeByLogin);
        ImageView completeBySign = (ImageView) view.findViewById(R.id.completeBySign);

        final ImageView reviewByImage = (ImageView) view.findViewById(R.id.reviewByImage);
        final TextView reviewByLogin = (TextView) view.findViewById(R.id.reviewByLogin);
        ImageView reviewBySign = (ImageView) view.findViewById(R.id.reviewBySign);

        question.setText(CommonUtils.convertString(Item.Question));

        if (Item.AnswerItem == null) {
            Item.AnswerItem = new SDMResidentOfTheDay.AnswerItem();
        } else {
            // Kilograms are used when present, otherwise pounds. The change is the current weight
            // minus the previous weight in the same unit, so current 70 kg and previous 72 kg
            // shows -2.
            if (Item.AnswerItem.CurrentWeightInKG > 0) {
                unitWeightCurrent.setText("KG");
                currentMonthWeight.setText(CommonUtils.convertString(Item.AnswerItem.CurrentWeightInKG));
                double gain = Item.AnswerItem.CurrentWeightInKG - Item.AnswerItem.PreviousWeightInKG;
                lossGain.setText(CommonUtils.convertString(gain));
            } else if (Item.AnswerItem.CurrentWeightInLBs > 0) {
                unitWeightCurrent.setText("LBS");
                currentMonthWeight.setText(CommonUtils.convertString(Item.AnswerItem.CurrentWeightInLBs));
                double gain = Item.AnswerItem.CurrentWeightInLBs - Item.AnswerItem.PreviousWeightInLBs;
                lossGain.setText(CommonUtils.convertString(gain));
            }

            bmi.setText(CommonUtils.convertString(Item.AnswerItem.BMI));
            mustScore.setText(CommonUtils.convertString(Item.AnswerItem.MUSTScore));

            weightYes.setChecked(CommonFunctions.isTrue(Item.AnswerItem.IsCompleted));
            no.setChecked(CommonFunctions.isFalse(Item.AnswerItem.IsCompleted));

            if (!Strings.isEmptyOrWhitespace(Item.AnswerItem.CompletedBySignatureURL)) {
                completeByImage.setVisibility(View.VISIBLE);
                completeByLogin.setVisibility(View.GONE);
                loadImage(Item.AnswerItem.CompletedBy, Item.AnswerItem.CompletedDate, Item.AnswerItem.CompletedBySignatureURL, completeByImage);
            } else if (!Strings.isEmptyOrWhitespace(Item.AnswerItem.CompletedBy) &&
                    !Strings.isEmptyOrWhitespace(Item.AnswerItem.CompletedDate)) {
                completeByImage.setVisibility(View.GONE);
                completeByLogin.setVisibility(View.VISIBLE);
                showSignInfo(Item.AnswerItem.CompletedBy, Item.AnswerItem.CompletedDate, completeByLogin);
            }

            if (!Strings.isEmptyOrWhitespace(Item.AnswerItem.ReviewedBySignatureURL)) {
                reviewByImage.setVisibility(View.VISIBLE);
                reviewByLogin.setVisibility(View.GONE);
                loadImage(Item.AnswerItem.ReviewedBy, Item.AnswerItem.ReviewedDate, Item.AnswerItem.ReviewedBySignatureURL, reviewByImage);
            } else if (!Strings.isEmptyOrWhitespace(Item.AnswerItem.ReviewedBy) &&
                    !Strings.isEmptyOrWhitespace(Item.AnswerItem.ReviewedDate)) {
                reviewByImage.setVisibility(View.GONE);
                reviewByLogin.setVisibility(View.VISIBLE);
                showSignInfo(Item.AnswerItem.ReviewedBy, Item.AnswerItem.ReviewedDate, reviewByLogin);
            }

            if (!canEditData) {
                weightYes.setEnabled(weightYes.isChecked());
                no.setEnabled(no.isChecked());
            }
            // INVISIBLE keeps the row layout the same size while the update button cannot be used.
            updateWeight.setVisibility(canEditData ? View.VISIBLE : View.INVISIBLE);
            completeBySign.setVisibility(canEditData ? View.VISIBLE : View.GONE);
            reviewBySign.setVisibility(canEditData ? View.VISIBLE : View.GONE);
        }

        // The previous weight is shown in both units. When only one unit is stored, the other is
        // converted from it and passed through formatDouble2. Kilograms are used first when both
        // are stored.
        PreviousWeightInKG = Item.AnswerItem.PreviousWeightInKG;
        PreviousWeightInLbs = Item.AnswerItem.PreviousWeightInLBs;
        if (Item.AnswerItem.PreviousWeightInKG > 0) {
            previousMonthWeight.setText(CommonUtils.convertString(Item.AnswerItem.PreviousWeightInKG));
            double formatDouble1 = CommonFunctions.KGToLB((float) Item.AnswerItem.PreviousWeightInKG);
            previousMonthWeightInLBs.setText(CommonUtils.convertString(CommonFunctions.formatDouble2(formatDouble1, 1)));
        } else if (Item.AnswerItem.PreviousWeightInLBs > 0) {
            previousMonthWeightInLBs.setText(CommonUtils.convertString(Item.AnswerItem.PreviousWeightInLBs));
            double formatDouble = CommonFunctions.LBToKG((float) Item.AnswerItem.PreviousWeightInLBs);
            previousMonthWeight.setText(CommonUtils.convertString(CommonFunctions.formatDouble2(formatDouble, 1)));
        }

        // Asks for the resident's MUST nutritional list with code 183 and record ID "0". On
        // success it sorts the list into the shared static list, caches the reply and opens the
        // entry dialog with the previous data.
        updateWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet request = new SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet(getLifecycleActivity());
                request.residentRefNo = theResident.getPatientReferenceNo();
                request.recordID = "0";
                JSONWebService.doGetAssessmentMUSTNutritionalGet(183,
                        new JSONWebServiceInterface() {
                            @Override
                            public void onJSONResponse(ResponseStatus status, String json, int serviceCode) {
                                // The reply can come back after the fragment has been removed, and
                                // getFragmentManager would then not be usable.
                                if (!isAdded()) {
                                    return;
                                }
                                if (status != null && status.isSuccess()) {
                                    if (serviceCode == 183) {

                                        Gson gson = new Gson();
                                        SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate results = gson.fromJson(json, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate.class);

                                        if (json != null && results != null && results.Result != null) {
                                            if (results.Status.isSuccess() == true) {

                                                if (results.Result == null) {
                                                    return;
                                                }
                                                if (results.Result.MustNutritionalAssessment == null) {
                                                    results.Result.MustNutritionalAssessment = new ArrayList<>();
                                                }
                                                // Stores the list in a static field of
                                                // MustNutritionalScreeningListFragment and sorts it
                                                // in place, so the data helper and the dialog opened
                                                // next read this same list.
                                                MustNutritionalScreeningListFragment.arrData = results.Result.MustNutritionalAssessment;
                                                Collections.sort(MustNutritionalScreeningListFragment.arrData, new SortHelper.MustNutritionalList());

                                                WebServiceCacheSaveHelper.save_JSON(status, json, serviceCode, theResident, "0",
                                                        false);

                                                // getPreviousData(0) reads from the list that was
                                                // just stored in arrData, so it has to run after the
                                                // assignment above.
                                                DataHelperMustNutrition.MustNutritionPreviousData previousData = DataHelperMustNutrition.getPreviousData(0);
                                                MustNutritionalScreeningEntryDialog.newInstance(theResident, 0, previousData)
                                                        .show(getFragmentManager(), MustNutritionalScreeningEntryDialog.TAG);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onJSONParse(int serviceCode, Response response) {

                            }

                            @Override
                            public void onJSONError(ResponseStatus status, int serviceCode, MobiException ex) {

                            }
                        }, request, true);
            }
        });
        completeByImage.setOnClickListener(this);
        reviewByImage.setOnClickListener(this);
        completeByLogin.setOnClickListener(this);
        reviewByLogin.setOnClickListener(this);
        completeBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = completeByImage;
                selectedLoginBy = completeByLogin;
                isCompleteBy = true;
                showSignDialog();
            }
        });
        reviewBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageView = reviewByImage;
                selectedLoginBy = reviewByLogin;
                isCompleteBy = false;
                showSignDialog();
            }
        });

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        completeByImage.setTag(R.string.tag_item_position, dynamicPosition);
        completeByLogin.setTag(R.string.tag_item_position, dynamicPosition);
        reviewByImage.setTag(R.string.tag_item_position, dynamicPosition);
        reviewByLogin.setTag(R.string.tag_item_position, dynamicPosition);

        completeByImage.setTag(R.string.tag_position, itemPosition);
        completeByLogin.setTag(R.string.tag_position, itemPosition);
        reviewByImage.setTag(R.string.tag_position, itemPosition);
        reviewByLogin.setTag(R.string.tag_position, itemPosition);
        // Same answer mapping as the plain row. Choosing Yes also opens the weight fetch, by
        // pressing updateWeight in code, when either current-weight field is zero or less.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                switch (radioButtonId) {
                    case R.id.no:
                        Item.AnswerItem.IsCompleted = "N";
                        break;
                    case R.id.yes:
                        Item.AnswerItem.IsCompleted = "Y";
                        if (WeightItem.AnswerItem.CurrentWeightInKG <= 0 ||
                                WeightItem.AnswerItem.CurrentWeightInLBs <= 0) {
                            updateWeight.callOnClick();
                        }
                        break;
                    default:
                        Item.AnswerItem.IsCompleted = "";
                        break;
                }
            }
        });

    }

    /**
     * Opens the sign dialog only once write storage permission is held. Otherwise it asks for the
     * permission and returns, and onRequestPermissionsResult calls this method again after a
     * grant.
     */
    void showSignDialog() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getLifecycleActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeWritePermission);
            return;
        }

        ArrayList<String> arrNames = new ArrayList<>();
        if (ClosurableUsers != null && ClosurableUsers.size() > 0) {
            for (SDMResidentOfTheDay.ClosurableUsers closure : ClosurableUsers) {
                arrNames.add(closure.UserDisplayName);
            }
        }
        // The dialog is given this fragment as its target with SIGN_DIALOG, so its result comes
        // back through onActivityResult.
        SignDialog instance = SignDialog.getInstance();
        instance.setTargetFragment(this, SIGN_DIALOG);
        instance.show(getFragmentManager(), SignDialog.TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == requestCodeWritePermission) {
            // Retries only when the single permission asked for was granted. A denial leaves the
            // dialog closed.
            if (permissions.length == 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSignDialog();
            }
        }
    }

    /**
     * Handles a sign-off from SignDialog for the row and role chosen just before it opened. A
     * login sign-off shows the name and time, clears the image tags and stores the login with the
     * current time. A drawn signature shows the image, clears the login tags and stores the
     * signature, the user and the time. Either way, the other kind of sign-off for that role is
     * blanked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGN_DIALOG) {
            // Only applies while the fragment is attached, and only for an OK result that carries
            // data.
            if (resultCode == AppCompatActivity.RESULT_OK && data != null && isAdded()) {
                if (selectedImageView != null && selectedLoginBy != null) {
                    if (data.getBooleanExtra("isLogin", false)) {
                        String userName = data.getStringExtra("userName");
                        String userDisplayName = data.getStringExtra("userDisplayName");
                        Calendar calendar = Calendar.getInstance();
                        String dateTimeText = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat());
                        // Tags the login view like showSignInfo does, so tapping it shows the same
                        // details.
                        selectedLoginBy.setText(userDisplayName + "\n" + dateTimeText);
                        selectedLoginBy.setTag(R.string.tag_id, userName);
                        selectedLoginBy.setTag(R.string.tag_id_2, userDisplayName);
                        selectedLoginBy.setTag(R.string.tag_id_3, calendar);
                        selectedLoginBy.setVisibility(View.VISIBLE);

                        // The image view is hidden, but it still holds the position tags the
                        // lookup below needs.
                        selectedImageView.setTag(R.string.tag_id, null);
                        selectedImageView.setTag(R.string.tag_id_2, null);
                        selectedImageView.setTag(R.string.tag_id_3, null);
                        selectedImageView.setTag(R.string.tag_id_4, null);
                        selectedImageView.setTag(R.string.tag_id_5, null);
                        selectedImageView.setVisibility(View.GONE);

                        // Reads the section and item positions from the tags set when the row was
                        // bound, and uses them to find the AnswerItem in DynamicItems.
                        int dynamicPosition = (int) selectedImageView.getTag(R.string.tag_item_position);
                        int itemPosition = (int) selectedImageView.getTag(R.string.tag_position);
                        if (isCompleteBy) {
                            // The signature is cleared so the item holds a login sign-off only,
                            // and the role's name and date are set from this login.
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.CompletedBySignature = "";
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.CompletedBy = userName;
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.CompletedDate = CommonUtils.converClienttoServer(calendar);
                        } else {
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.ReviewedBySignature = "";
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.ReviewedBy = userName;
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.ReviewedDate = CommonUtils.converClienttoServer(calendar);
                        }
                    } else {
                        String userName = data.getStringExtra("userName");
                        String userDisplayName = data.getStringExtra("userDisplayName");
                        Calendar calendar = (Calendar) data.getSerializableExtra("calendar");
                        String signature = data.getStringExtra("signature");
                        String imagePath = data.getStringExtra("filePath");
                        // Fills the same tags that showSignImage reads. tag_id_5, the local file
                        // path, lets the image be shown again before it has been saved.
                        CommonUIFunctions.displayImageFromFile(selectedImageView, imagePath);
                        selectedImageView.setTag(R.string.tag_id, userName);
                        selectedImageView.setTag(R.string.tag_id_2, userDisplayName);
                        selectedImageView.setTag(R.string.tag_id_3, calendar);
                        selectedImageView.setTag(R.string.tag_id_4, signature);
                        selectedImageView.setTag(R.string.tag_id_5, imagePath);
                        selectedImageView.setVisibility(View.VISIBLE);

                        // Clears the login tags so the login view no longer shows details for this
                        // role.
                        selectedLoginBy.setTag(R.string.tag_id, null);
                        selectedLoginBy.setTag(R.string.tag_id_2, null);
                        selectedLoginBy.setTag(R.string.tag_id_3, null);
                        selectedLoginBy.setVisibility(View.GONE);

                        int dynamicPosition = (int) selectedImageView.getTag(R.string.tag_item_position);
                        int itemPosition = (int) selectedImageView.getTag(R.string.tag_position);
                        if (isCompleteBy) {
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.CompletedBySignature = signature;
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.CompletedBy = userName;
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.CompletedDate = CommonUtils.converClienttoServer(calendar);
                        } else {
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.ReviewedBySignature = signature;
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.ReviewedBy = userName;
                            DynamicItems.get(dynamicPosition).Items.get(itemPosition).AnswerItem.ReviewedDate = CommonUtils.converClienttoServer(calendar);
                        }
                    }
                }
            }

        }
    }

    /**
     * Starts an encrypted image load into the given view on the image-download pool, then tags the
     * view with the user, display name, sign time and file name for showSignImage. A blank file
     * name leaves the view untouched.
     */
    public void loadImage(String userName, String date, String fileName, ImageView db_signature_name) {
        if (Strings.isEmptyOrWhitespace(fileName)) {
            return;
        }
        LoadEncryptedImage loadProfileImage = new LoadEncryptedImage(getContext(), fileName, db_signature_name);
        loadProfileImage.isDocument = true;
        loadProfileImage.showDefaultProfile = false;
        loadProfileImage.isResizeImage = false;
        loadProfileImage.loadFromImageCache(false);
        loadProfileImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});
        db_signature_name.setTag(R.string.tag_id, userName);
        db_signature_name.setTag(R.string.tag_id_2, MobiApplication.getUserDisplayName(userName));
        db_signature_name.setTag(R.string.tag_id_3, CommonUtils.convertServertoClient(date));
        db_signature_name.setTag(R.string.tag_id_6, fileName);
        db_signature_name.invalidate();
    }

    /**
     * Shows the signer's display name and the formatted time on the login view, and tags it for
     * showLoginByInfo. A blank user name or a date that cannot be converted returns without
     * changing the view.
     */
    public void showSignInfo(String userName, String date, TextView editText) {
        if (Strings.isEmptyOrWhitespace(userName)) {
            return;
        }
        Calendar calendar = CommonUtils.convertServertoClient(date);
        if (calendar == null) {
            return;
        }
        String userDisplayName = MobiApplication.getUserDisplayName(userName);

        editText.setText(userDisplayName + "\n" + CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
        editText.setTag(R.string.tag_id, userName);
        editText.setTag(R.string.tag_id_2, userDisplayName);
        editText.setTag(R.string.tag_id_3, calendar);
        editText.invalidate();
    }


}
