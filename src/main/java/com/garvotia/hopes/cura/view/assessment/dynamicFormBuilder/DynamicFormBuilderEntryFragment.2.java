package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Holds the entry fragment's click handling, save and validation flow, server callbacks,
// data binding and score calculation.
// Members used here but declared elsewhere in the class:
//   void bindNextReviewBy(String s)
//   void generateDynamicItems(ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> list)
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {

    ScrollView scrollView;
    RelativeLayout draftLayout;
    Button clear, carePlan, close, save, saveNew, saveDraft, assessmentDate, nextReviewDate;
    LinearLayout totalScoreLayout;
    TextView scoreDescription, totalScore;
    ProgressBar progress;

    boolean hasPermission, hasCarePlanUpdated, isCarePlanEnabled;
    PatientProfile theResident;
    String selectedFormCategory, formCategory, saveStatus, loginUserName, selectedNextReviewByUserIDs;
    int dynamicFormID, recordID;

    Toast toast;
    SDMDynamicFormBuilder.FormBuilderHistory data;
    SDMDynamicFormBuilder.FormBuilderDraft draftRecord;

    DynamicFormBuilderMainCategoryListFragment mainCategoryListFragment;
    DynamicFormBuilderSubListFragment subListFragment;
    Spinner formCategorySpinner;

    ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;

    /**
     * Keyed by the id given to setSelectedScore, with at most one score per id.
     */
    HashMap<Integer, Integer> selectedScores;
    HashMap<String, ArrayList<View>> conditionalViews;
    HashMap<String, ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate>> conditionalViewTemplates;
    HashMap<String, String> displayOtherViewByConditionMap;
    public ArrayList<SDMDynamicFormBuilder.ScoreInterpretationList> ScoreInterpretationList;

    /**
     * All three save buttons follow hasPermission together.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveDraft, hasPermission, true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(save, hasPermission, true);
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(saveNew, hasPermission, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.garvotia.hopes.cura.staging.R.id.close:
                getLifecycleActivity().onBackPressed();
                break;
            case com.garvotia.hopes.cura.staging.R.id.save:
                // Each save action re-checks permission because the buttons can still be tapped.
                // Save and draft show the save-denied alert, Save New shows the add-denied alert,
                // and Clear is silently ignored.
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    break;
                }
                // saveStatus is sent as ActiveStatus and read again in onJSONResponse to choose
                // the button layout.
                saveStatus = "Y";
                checkValidDate();
                break;
            case com.garvotia.hopes.cura.staging.R.id.saveDraft:
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                    break;
                }
                saveStatus = "S";
                checkValidDate();
                break;
            case R.id.saveNew:
                if (!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                    break;
                }
                doSaveNew();
                break;
            case com.garvotia.hopes.cura.staging.R.id.clear:
                if (!hasPermission) {
                    break;
                }
                doClearData();
                break;
            case com.garvotia.hopes.cura.staging.R.id.assessmentDate:
                CommonUtils.showDatePicker(getContext(), assessmentDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picked Calendar is stored on the button's tag. Validation and save
                        // read that tag, not the displayed text.
                        Calendar c = (Calendar) v.getTag(R.string.tag_calendar);
                        assessmentDate.setText(CommonUtils.getFormattedDate(c, CommonFunctions.getUserDateFormat()));
                    }
                }, true);
                break;
            case R.id.reviewByImage:
                FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                break;
            case R.id.reviewByLogin:
                FormBuilderHelper.showLoginByInfo(getContext(), v);
                break;
            case R.id.completeByImage:
                FormBuilderHelper.showSignImage(getContext(), getLayoutInflater(), v);
                break;
            case R.id.completeByLogin:
                FormBuilderHelper.showLoginByInfo(getContext(), v);
                break;
            case com.garvotia.hopes.cura.staging.R.id.totalScoreLayout:
                FormBuilderHelper.showScoreTable(getLifecycleActivity(), ScoreInterpretationList);
                break;
            case com.garvotia.hopes.cura.staging.R.id.nextReviewDate:
                CommonUtils.showNextReviewDatePicker(getContext(), (Button) v);
                break;
            case com.garvotia.hopes.cura.staging.R.id.carePlan:
                Intent intent = new Intent(getContext(), CarePlanActivity.class);
                intent.putExtra("THE_RESIDENT", theResident);
                intent.putExtra("WebMenuCode", subListFragment.dynamicFormObj.MenuCode);
                // A care plan record id is attached only when one of these ids is positive,
                // checked in this order.
                if (data != null && data.RecordID > 0) {
                    intent.putExtra("ASSESSMENT_RECORD_ID", recordID);
                } else if (draftRecord != null && draftRecord.RecordID > 0) {
                    intent.putExtra("ASSESSMENT_RECORD_ID", draftRecord.RecordID);
                } else if (recordID > 0) {
                    intent.putExtra("ASSESSMENT_RECORD_ID", recordID);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Save New keeps the current answers but drops the record id and next review details. The next
     * save is then sent with RecordID 0 and today's assessment date.
     */
    void doSaveNew() {
        recordID = 0;
        assessmentDate.setTag(R.string.tag_calendar, Calendar.getInstance());
        assessmentDate.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()));
        nextReviewDate.setText("");
        // The tag must be cleared as well, or checkValidDate would still see the old date.
        nextReviewDate.setTag(null);
        bindNextReviewBy("");
        clear.setVisibility(View.VISIBLE);
        carePlan.setVisibility(View.GONE);
        saveDraft.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        saveNew.setVisibility(View.GONE);
    }

    /**
     * Clearing replaces every answer, including those in table columns, with a new empty answer.
     * It then resets the score and condition maps before recalculating, so the total shows 0.
     */
    void doClearData() {
        if (Template != null) {
            scrollView.scrollTo(0, 0);
            for (SDMDynamicFormBuilder.FormBuilderTemplate template : Template) {
                template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                template.verifiedby = null;
                if (template.TableRowList != null) {
                    for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRow : template.TableRowList) {
                        if (tableRow.ColumnList != null) {
                            for (SDMDynamicFormBuilder.FormBuilderTemplate subTemplate : tableRow.ColumnList) {
                                subTemplate.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                                subTemplate.verifiedby = null;
                            }
                        }
                    }
                }
            }
            selectedScores = new HashMap<>();
            conditionalViews = new HashMap<>();
            conditionalViewTemplates = new HashMap<>();
            displayOtherViewByConditionMap = new HashMap<>();
            calculateTotalScore();
            // The header fields are blanked before rebinding, and the cleared Template is rebound
            // in place of the stored one. The draft is preferred over the history record, as in
            // bindData().
            if (draftRecord != null && draftRecord.Template != null && draftRecord.Template.size() > 0) {
                draftRecord.FormCategory = "";
                draftRecord.AssessmentDate = "";
                draftRecord.NextReviewByUserIDs = "";
                draftRecord.NextReviewDate = "";
                draftRecord.TotalScore = 0;
                draftRecord.Template = Template;
                bindData(draftRecord);
            } else if (data != null) {
                data.FormCategory = "";
                data.AssessmentDate = "";
                data.NextReviewByUserIDs = "";
                data.NextReviewDate = "";
                data.TotalScore = 0;
                data.Template = Template;
                bindData(data);
            }
        }
    }

    void checkValidDate() {
        // Any earlier toast is cancelled so messages do not queue up behind each other.
        if (toast != null) {
            toast.cancel();
        }
        if (assessmentDate.getTag(R.string.tag_calendar) == null) {
            toast = Toast.makeText(getContext(), "Please select Assessment Date", Toast.LENGTH_SHORT);
            toast.show();
        } else if (nextReviewDate.getTag(R.string.tag_calendar) == null || Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setMessage(getString(R.string.question_add_next_review));
            dialog.setPositiveButton(R.string.option_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)) {
                                toast = Toast.makeText(getContext(), "Please select Next Review By", Toast.LENGTH_SHORT);
                                toast.show();
                            } else if (nextReviewDate.getTag(R.string.tag_calendar) == null) {
                                toast = Toast.makeText(getContext(), "Please select Next Review Date", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    });
            dialog.setNegativeButton(R.string.option_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel means save without next review details, so the usual
                            // validation still runs.
                            if (isValidData()) {
                                saveData();
                            }
                        }
                    });
            dialog.create().show();
        } else {
            if (isValidData()) {
                saveData();
            }
        }
    }

    boolean isValidData() {
        if (toast != null) {
            toast.cancel();
        }
        // A form with no template items cannot be saved, and no message is shown.
        if (Template == null || Template.size() == 0) {
            return false;
        }
        // A form category is required only when this form defines one.
        if (!Strings.isEmptyOrWhitespace(formCategory) && Strings.isEmptyOrWhitespace(selectedFormCategory)) {
            toast = Toast.makeText(getContext(), "Please select Form Category", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        boolean canSave = true;
        for (SDMDynamicFormBuilder.FormBuilderTemplate template : Template) {
            // The first failing top-level item stops validation, and the helper is given the
            // current toast to report with.
            if (!FormBuilderHelper.isValidateTemplate(getContext(), toast, template)) {
                canSave = false;
                return canSave;
            }
            if (template.TableRowList != null) {
                for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRow : template.TableRowList) {
                    if (tableRow.ColumnList != null) {
                        for (SDMDynamicFormBuilder.FormBuilderTemplate subTemplate : tableRow.ColumnList) {
                            if (!FormBuilderHelper.isValidateTemplate(getContext(), toast, subTemplate)) {
                                canSave = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return canSave;
    }

    void saveData() {
        showProgressIndicator();
        SDMDynamicFormBuilder.SDMDynamicFormBuilderSave save = new SDMDynamicFormBuilder.SDMDynamicFormBuilderSave(getContext());
        save.AssessmentDate = CommonUtils.convertClienttoServer((Calendar) assessmentDate.getTag(R.string.tag_calendar));
        save.FormCategory = CommonUtils.convertString(selectedFormCategory);
        save.PatientReferenceNo = theResident.getPatientReferenceNo();
        save.DynamicFormID = dynamicFormID;
        save.RecordID = recordID;
        save.ActiveStatus = saveStatus;
        // The total is read back from the displayed text, so it matches whatever
        // showTotalScoreInfo last rendered.
        save.TotalScore = CommonUtils.convertDouble(totalScore.getText().toString());
        save.NextReviewByUserIDs = CommonUtils.convertString(selectedNextReviewByUserIDs);
        // The next review date is optional, and NextReviewDate stays unset when no date was
        // picked.
        if (nextReviewDate.getTag(R.string.tag_calendar) != null) {
            save.NextReviewDate = CommonUtils.convertClienttoServer((Calendar) nextReviewDate.getTag(R.string.tag_calendar));
        }
        save.Template = Template;
        // The request code 617 is what routes the reply to the matching branch in onJSONResponse,
        // so the two values must change together.
        JSONWebService.doSaveDynamicFormBuilderRecord(617, this, save);

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int requestCode) {
        // Replies can arrive after the fragment has been detached. Touching views or the context
        // then would fail, so the reply is dropped.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (requestCode) {
                case 617:
                    progress.setVisibility(View.GONE);
                    ResponseModel.SaveRecordReturnsLong saveRecordReturnsInt = new Gson().fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                    if (saveRecordReturnsInt.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                        // The returned id is kept so that a later save from this screen sends it
                        // as RecordID instead of 0.
                        recordID = (int) saveRecordReturnsInt.Result;
                        // saveStatus still holds the value set by the button that started this
                        // save. "S" keeps the form editable as a draft, and "Y" hides Save Draft
                        // and offers Care Plan.
                        if ("S".equalsIgnoreCase(saveStatus)) {
                            clear.setVisibility(View.VISIBLE);
                            carePlan.setVisibility(View.GONE);
                            saveDraft.setVisibility(View.VISIBLE);
                            save.setVisibility(View.VISIBLE);
                            saveNew.setVisibility(View.GONE);
                            FormBuilderHelper.showDraftInfo(loginUserName, CommonUtils.converClienttoServer(Calendar.getInstance()), this);
                        } else if ("Y".equalsIgnoreCase(saveStatus)) {
                            clear.setVisibility(View.VISIBLE);
                            carePlan.setVisibility(View.VISIBLE);
                            saveDraft.setVisibility(View.GONE);
                            save.setVisibility(View.VISIBLE);
                            saveNew.setVisibility(View.GONE);
                            draftLayout.setVisibility(View.GONE);
                        }
                        if (formCategorySpinner != null) {
                            // The category spinner's enabled state is refreshed from whether a
                            // category is now selected.
                            FormBuilderHelper.updateFormCategoryEnableStatus(Strings.isEmptyOrWhitespace(selectedFormCategory), formCategorySpinner, getContext());
                        }
                        if (mainCategoryListFragment != null) {
                            // The list screens are flagged to reload so that they show the saved
                            // record.
                            mainCategoryListFragment.isRefreshRequired = true;
                        }
                        if (subListFragment != null) {
                            subListFragment.isRefreshRequired = true;
                            subListFragment.currentFormCategory = selectedFormCategory;
                        }
                    }
                    break;
            }
        } else {
            progress.setVisibility(View.GONE);
            switch (requestCode) {
                case 603:
                    // This branch is also reached when responseStatus is null, so the message
                    // falls back to the default text.
                    String msg = responseStatus != null ? responseStatus.getMessage() : null;
                    if (Strings.isEmptyOrWhitespace(msg)) {
                        msg = "Failed to save the data, Please try again.";
                    }
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), msg);
                    break;
            }

        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        progress.setVisibility(View.GONE);
        switch (requestCode) {
            case 602:
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to load the data, Please try again.");
                break;
            case 603:
                String msg = responseStatus.getMessage();
                if (Strings.isEmptyOrWhitespace(msg)) {
                    msg = "Failed to save the data, Please try again.";
                }
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), msg);
                break;
        }
    }

    /**
     * Binding starts from empty score and condition maps so that generated views do not inherit
     * entries from a previous bind. A draft with template items takes precedence over the history
     * record.
     */
    void bindData() {
        recordID = 0;
        selectedScores = new HashMap<>();
        conditionalViews = new HashMap<>();
        conditionalViewTemplates = new HashMap<>();
        displayOtherViewByConditionMap = new HashMap<>();
        if (draftRecord != null && draftRecord.Template != null && draftRecord.Template.size() > 0) {
            clear.setVisibility(View.VISIBLE);
            carePlan.setVisibility(View.GONE);
            saveDraft.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            saveNew.setVisibility(View.GONE);
            bindData(draftRecord);
        } else if (data != null) {
            // A history record that already has an id opens read-only. Only Save New is offered,
            // and Care Plan appears only when care plans are enabled.
            clear.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            if (isCarePlanEnabled && data.RecordID > 0) {
                carePlan.setVisibility(View.VISIBLE);
            }
            saveDraft.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            save.setVisibility(data.RecordID > 0 ? View.GONE : View.VISIBLE);
            saveNew.setVisibility(data.RecordID > 0 ? View.VISIBLE : View.GONE);
            bindData(data);
        }
    }

    void bindData(SDMDynamicFormBuilder.FormBuilderDraft data) {
        selectedFormCategory = data.FormCategory;
        // A draft's header fields are only rebound when it has a record id. Otherwise the fields
        // keep what is on screen.
        if (data.RecordID > 0) {
            FormBuilderHelper.showDraftInfo(data.UpdatedBy, data.UpdatedDate, this);
            // An unparseable or missing assessment date falls back to today. That keeps the
            // calendar tag non-null, which checkValidDate and saveData depend on.
            Calendar assessmentDateC = CommonUtils.convertServertoClient(data.AssessmentDate);
            if (assessmentDateC == null) {
                assessmentDateC = Calendar.getInstance();
            }
            Calendar nextReviewDateC = CommonUtils.convertServertoClient(data.NextReviewDate);
            assessmentDate.setTag(R.string.tag_calendar, assessmentDateC);
            assessmentDate.setText(CommonUtils.getFormattedDate(assessmentDateC, CommonFunctions.getUserDateFormat()));
            bindNextReviewBy(data.NextReviewByUserIDs);
            if (nextReviewDateC != null) {
                nextReviewDate.setTag(R.string.tag_calendar, nextReviewDateC);
                nextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateC, CommonFunctions.getUserDateFormat()));
            } else {
                nextReviewDate.setTag(null);
                // The tag is cleared along with the text because validation checks the tag.
                nextReviewDate.setText("");
            }
            FormBuilderHelper.showTotalScoreInfo(data.TotalScore, totalScore, scoreDescription, ScoreInterpretationList);
        }
        if (data.Template != null && data.Template.size() > 0) {
            generateDynamicItems(data.Template);
        }
    }

    void bindData(SDMDynamicFormBuilder.FormBuilderHistory data) {
        // Binding a history record adopts its id, so the next save sends that RecordID.
        recordID = data.RecordID;
        selectedFormCategory = data.FormCategory;
        hasCarePlanUpdated = CommonFunctions.isTrue(data.HasCarePlan);
        Calendar assessmentDateC = CommonUtils.convertServertoClient(data.AssessmentDate);
        if (assessmentDateC == null) {
            assessmentDateC = Calendar.getInstance();
        }
        Calendar nextReviewDateC = CommonUtils.convertServertoClient(data.NextReviewDate);
        assessmentDate.setTag(R.string.tag_calendar, assessmentDateC);
        assessmentDate.setText(CommonUtils.getFormattedDate(assessmentDateC, CommonFunctions.getUserDateFormat()));
        bindNextReviewBy(data.NextReviewByUserIDs);
        if (nextReviewDateC != null) {
            nextReviewDate.setTag(R.string.tag_calendar, nextReviewDateC);
            nextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateC, CommonFunctions.getUserDateFormat()));
        } else {
            nextReviewDate.setTag(null);
            nextReviewDate.setText("");
        }
        FormBuilderHelper.showTotalScoreInfo(data.TotalScore, totalScore, scoreDescription, ScoreInterpretationList);
        if (data.Template != null && data.Template.size() > 0) {
            generateDynamicItems(data.Template);
        }
    }

    void setSelectedScore(int id, int score) {
        // put overwrites any earlier score for the same id.
        selectedScores.put(id, score);
    }

    /**
     * Sums one score per id, so re-answering a question replaces its score instead of adding to
     * it. For example, {3→2, 7→4} gives 6, and an empty map gives 0.
     */
    void calculateTotalScore() {
        int totalScore = 0;
        Iterator mapIterator = selectedScores.entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) mapIterator.next();
            totalScore += (int) mapEntry.getValue();
        }
        FormBuilderHelper.showTotalScoreInfo(totalScore, this.totalScore, scoreDescription, ScoreInterpretationList);
    }

}
