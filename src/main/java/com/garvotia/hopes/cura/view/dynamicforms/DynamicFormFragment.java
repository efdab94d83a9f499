/*
 * onCreate reads the resident, the form's menu entry and an optional draft from the arguments, and
 * seeds recordID from the draft. onCreateView finds the DetailedAssessmentFragment hub, sets its
 * buttons and requests the form template under code 701. The reply fills templateList, and
 * bindData draws one view per answerable question, keeping each in answerViews keyed by its
 * question. saveData walks the same templateList and answerViews to build the answer list and the
 * total score, then posts them under code 702. That reply stores the returned record id in
 * recordID and switches the hub's buttons according to isDraftSave.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Entry of a server (legacy) dynamic form: the form's template is loaded and each question is
 * drawn by its type (text, multi-line text, date and time as text, single choice as radio buttons,
 * several choices as check boxes). Save sends the answers with the total of the chosen answers'
 * scores; a draft is saved with ActiveStatus "S", a final record with "Y". Opened with a draft,
 * the draft's answers are shown and saved back to its record. It sets the forms hub's buttons for a
 * new entry, an opened draft and after a save; after a save it stays, and a further save updates that record.
 */
public class DynamicFormFragment extends DynamicFormBaseFragment implements JSONWebServiceInterface {
    public static final String TAG = "DynamicFormFragment";

    PatientProfile theResident;
    SDMDynamicForm.DataContractDynamicFormMenu dynamicFormMenu;
    /**
     * Null for a new entry. When set, its answers prefill the views and its ids go into the save.
     */
    SDMDynamicForm.DynamicFormHistoryDC draft;
    /**
     * The forms hub whose buttons this fragment switches; it is looked up by tag in onCreateView.
     */
    DetailedAssessmentFragment hub;
    /**
     * Stays 0 until there is a record: first the draft's id when opened with one, then the id each
     * successful save returns.
     */
    int recordID;
    /**
     * Records which kind of save is in flight, because the 702 reply does not say.
     */
    boolean isDraftSave;
    ArrayList<SDMDynamicForm.DynamicFormTemplateDC> templateList;
    /**
     * Maps each question to the view that holds its answer. Questions without a view, such as
     * image questions, are never put here, so saveData skips them.
     */
    final HashMap<SDMDynamicForm.DynamicFormQuestionDC, View> answerViews = new HashMap<>();

    public static DynamicFormFragment newInstance(PatientProfile theResident, SDMDynamicForm.DataContractDynamicFormMenu dynamicFormMenu) {
        return newInstance(theResident, dynamicFormMenu, null);
    }

    public static DynamicFormFragment newInstance(PatientProfile theResident, SDMDynamicForm.DataContractDynamicFormMenu dynamicFormMenu, SDMDynamicForm.DynamicFormHistoryDC draft) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", dynamicFormMenu);
        args.putSerializable("EXTRA_ARGUMENT2", draft);
        DynamicFormFragment fragment = new DynamicFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        dynamicFormMenu = (SDMDynamicForm.DataContractDynamicFormMenu) getArguments().getSerializable("EXTRA_ARGUMENT1");
        draft = (SDMDynamicForm.DynamicFormHistoryDC) getArguments().getSerializable("EXTRA_ARGUMENT2");
        recordID = draft != null ? draft.RecordID : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_form_entry, container, false);
        placeHolderLayoutContainer = view.findViewById(R.id.placeHolderLayoutContainer);
        ((TextView) view.findViewById(R.id.txtFormName)).setText(dynamicFormMenu.MenuName);
        // The hub must already be in the activity's fragment manager under its tag, because it is
        // used on the next line without a null check.
        hub = (DetailedAssessmentFragment) AppUtils.getFragmentFromList(getLifecycleActivity().getSupportFragmentManager(), DetailedAssessmentFragment.TAG);
        if (draft == null)
            hub.showNewDataView(CommonFunctions.isTrue(dynamicFormMenu.IsAddable));
        else
            hub.showExistingDataView(CommonFunctions.isTrue(dynamicFormMenu.IsAddable), true);
        // forceLoad is false here and true on refresh; JSONWebService receives it unchanged.
        loadData(false);
        return view;
    }

    void loadData(boolean forceLoad) {
        showProgressIndicator();
        SDMDynamicForm.SDMDynamicFormGet request = new SDMDynamicForm.SDMDynamicFormGet(getLifecycleActivity());
        request.patientReferenceNo = theResident.getPatientReferenceNo();
        request.dynamicFormID = dynamicFormMenu.FormID;
        JSONWebService.doGetDynamicFormRecords(701, this, request, forceLoad);
    }

    public void refreshMenuClicked() {
        loadData(true);
    }

    void bindData() {
        // Both are cleared first, so a reload after refresh replaces the drawn questions instead
        // of appending a second copy. No stale view stays in the map.
        placeHolderLayoutContainer.removeAllViews();
        answerViews.clear();
        // Before the template arrives there is nothing to draw.
        if (templateList == null) return;
        for (SDMDynamicForm.DynamicFormTemplateDC group : templateList) {
            // The group header is shown unless IsHideHeader is true; a group with no questions
            // still gets its header.
            if (!CommonFunctions.isTrue(group.IsHideHeader))
                placeHolderLayoutContainer.addView(getTextView(CommonFunctions.convertToString(group.GroupHeaderText), true));
            if (group.DynamicFormQuestions == null) continue;
            for (SDMDynamicForm.DynamicFormQuestionDC question : group.DynamicFormQuestions) {
                placeHolderLayoutContainer.addView(getTextView(CommonFunctions.convertToString(question.QuestionDescription), false));
                // Prefill comes only from a draft, matched by QuestionID.
                SDMDynamicForm.DynamicFormPreviousAnswerDC previous = draft == null ? null : getAnswer(draft, question.QuestionID);
                View answerView = getAnswerView(question, previous);
                if (answerView == null) continue;
                placeHolderLayoutContainer.addView(answerView);
                answerViews.put(question, answerView);
            }
        }
    }

    View getAnswerView(SDMDynamicForm.DynamicFormQuestionDC question, SDMDynamicForm.DynamicFormPreviousAnswerDC previous) {
        String type = CommonFunctions.convertToString(question.QuestionType);
        // The chosen ids are wrapped in commas so a match needs the whole id. For AnswerID 3,12
        // the text is ,3,12, which contains ,12, but not ,2,. With no previous answer, the empty
        // text matches nothing.
        String previousIDs = previous == null ? "" : "," + CommonFunctions.convertToString(previous.AnswerID) + ",";
        // Radio options, yes/no and dropdown questions are all drawn as a radio group, so at most
        // one answer can be chosen.
        if (type.equals(QUESTIONTYPE_RADIOOPTIONS) || type.equals(QUESTIONTYPE_YESNORADIOBUTTON) || type.equals(QUESTIONTYPE_DROPDOWN)) {
            RadioGroup group = getRadioButtonGroup();
            if (question.AvailableAnswers != null)
                for (SDMDynamicForm.DynamicFormAvailableAnswerDC answer : question.AvailableAnswers) {
                    RadioButton button = getRadioButton(answer.AnswerDescription, false, "");
                    // The tag carries the answer, so saveData can read its id, score and
                    // description back from the checked button.
                    button.setTag(answer);
                    group.addView(button);
                    button.setChecked(previousIDs.contains("," + answer.AnswerTemplateID + ","));
                }
            return group;
        }
        // Check-box questions allow several answers, and each box is tagged with its answer like
        // the radio buttons.
        if (type.equals(QUESTIONTYPE_CHECKBOXOPTIONS)) {
            LinearLayout layout = new LinearLayout(getLifecycleActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            if (question.AvailableAnswers != null)
                for (SDMDynamicForm.DynamicFormAvailableAnswerDC answer : question.AvailableAnswers) {
                    CheckBox checkBox = getCheckBox(answer.AnswerDescription, "");
                    checkBox.setTag(answer);
                    checkBox.setChecked(previousIDs.contains("," + answer.AnswerTemplateID + ","));
                    layout.addView(checkBox);
                }
            return layout;
        }
        // Image questions get no view, so they are neither drawn nor saved.
        if (type.equals(QUESTIONTYPE_IMAGE)) return null;
        // Every other type, including date and time, falls back to a text field. Only the
        // multi-line type gets a multi-line field.
        EditText editText = getEditTextView("", false, type.equals(QUESTIONTYPE_TEXTMULTILINEINPUT));
        if (previous != null) editText.setText(previous.UserInputAnswer);
        return editText;
    }

    /**
     * Same as saveData with the draft flag set.
     */
    public void handleSaveDraft() {
        saveData(true);
    }

    public void saveData(boolean isDraft) {
        // Without a loaded template there are no questions to save, so nothing is sent and no
        // progress is shown.
        if (templateList == null) return;
        ArrayList<SDMDynamicForm.DataContractDynamicFormQuestionsAndAnswerSaveData> answers = new ArrayList<>();
        float totalScore = 0;
        for (SDMDynamicForm.DynamicFormTemplateDC group : templateList) {
            if (group.DynamicFormQuestions == null) continue;
            for (SDMDynamicForm.DynamicFormQuestionDC question : group.DynamicFormQuestions) {
                View view = answerViews.get(question);
                if (view == null) continue;
                SDMDynamicForm.DataContractDynamicFormQuestionsAndAnswerSaveData item = new SDMDynamicForm.DataContractDynamicFormQuestionsAndAnswerSaveData();
                item.QuestionID = question.QuestionID;
                item.QuestionType = CommonFunctions.convertToString(question.QuestionType);
                // Text questions send only the typed text; choice questions send ids and scores.
                if (view instanceof EditText) {
                    item.UserInputAnswer = ((EditText) view).getText().toString();
                } else {
                    // The view is either a radio group or a vertical layout of check boxes. Both
                    // hold only the CompoundButtons added in getAnswerView, so the casts below
                    // hold.
                    ViewGroup options = (ViewGroup) view;
                    StringBuilder ids = new StringBuilder();
                    for (int i = 0; i < options.getChildCount(); i++) {
                        android.widget.CompoundButton option = (android.widget.CompoundButton) options.getChildAt(i);
                        if (!option.isChecked()) continue;
                        SDMDynamicForm.DynamicFormAvailableAnswerDC answer = (SDMDynamicForm.DynamicFormAvailableAnswerDC) option.getTag();
                        // Checked ids are joined with commas and their scores added. For example,
                        // boxes 4 (score 1.5) and 9 (score 2) give AnswerId 4,9 and Score 3.5.
                        if (ids.length() > 0) ids.append(",");
                        ids.append(answer.AnswerTemplateID);
                        item.Score += answer.ScoreValue;
                        // For a yes/no question, the chosen answer's description is also sent.
                        if (QUESTIONTYPE_YESNORADIOBUTTON.equals(item.QuestionType))
                            item.AnswerYesOrNo = answer.AnswerDescription;
                    }
                    item.AnswerId = ids.toString();
                }
                // Text questions add whatever Score the item holds, since it is not set for them
                // here.
                totalScore += item.Score;
                answers.add(item);
            }
        }
        // Stored before the request so the reply can choose the hub view.
        isDraftSave = isDraft;
        showProgressIndicator();
        SDMDynamicForm.SDMDynamicFormSave request = new SDMDynamicForm.SDMDynamicFormSave(getLifecycleActivity());
        request.PatientReferenceNo = theResident.getPatientReferenceNo();
        request.DynamicFormID = dynamicFormMenu.FormID;
        request.dynamicFormName = dynamicFormMenu.MenuName;
        // The assessment date is the moment of saving.
        request.AssessmentDate = CommonUtils.converClienttoServer(Calendar.getInstance());
        request.AnswerDetailList = new Gson().toJson(answers);
        request.TotalScore = totalScore;
        request.ActiveStatus = isDraft ? "S" : "Y";
        // Holds 0 until a draft or an earlier save has supplied an id.
        request.RecordID = recordID;
        // DocEntryId comes only from an opened draft. New entries send 0, even after they have
        // been saved.
        request.DocEntryId = draft != null ? draft.DocEntryID : 0;
        JSONWebService.doSaveDynamicFormRecord(702, this, request);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // A reply that arrives after the fragment has left its activity is dropped before any view
        // is touched.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (status == null || !status.isSuccess()) return;
        if (requestCode == 701) {
            SDMDynamicForm.SDMDynamicFormGet.ParserGetTemplate result = new Gson().fromJson(json, SDMDynamicForm.SDMDynamicFormGet.ParserGetTemplate.class);
            // A reply without a template leaves the form as drawn.
            if (result == null || result.Result == null) return;
            templateList = result.Result.TemplateList;
            bindData();
        } else if (requestCode == 702) {
            ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
            // Only a positive returned id counts as saved. Otherwise there is no toast, and
            // recordID and the hub keep their state.
            if (result != null && result.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                // The long id is narrowed to int, so an id above Integer.MAX_VALUE would not keep
                // its value.
                recordID = (int) result.Result;
                if (isDraftSave)
                    hub.showAfterSaveDraftView();
                else
                    hub.showAfterSaveView();
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Errors only clear the progress indicator; the form and recordID stay as they were.
        if (isAdded()) hideProgressIndicator();
    }
}
