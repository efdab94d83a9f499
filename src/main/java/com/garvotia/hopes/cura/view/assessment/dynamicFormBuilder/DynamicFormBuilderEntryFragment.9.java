package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment that builds dynamic assessment form items from the `Template` model and shows or hides
 * items that depend on another control's answer. Each item's visibility and stored answer are kept
 * in step with that control's current selection or score.
 */
public class DynamicFormBuilderEntryFragment
        extends MobiFragment
        implements JSONWebServiceInterface, View.OnClickListener {
    public static final String TAG = DynamicFormBuilderEntryFragment.class.getSimpleName();

    // when the `DisplayByCondition` is set for some form items
    // we defer to set the display visibility for items which rely on other items are being displayed as well
    // this is an list of items to look into
    HashMap<String, ArrayList<View>> conditionalViews;
    /**
     * Holds the templates for the views in `conditionalViews`, under the same control id and in
     * the same order. Index i in one list belongs to index i in the other, and
     * `displayOtherViewByCondition` depends on that pairing. Both lists must always be appended
     * together.
     */
    HashMap<String, ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate>> conditionalViewTemplates;
    HashMap<String, String> displayOtherViewByConditionMap;
    ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> Template;
    LinearLayout dynamicLayout;

    /**
     * While this is true, `displayViewByCondition` still sets the initial visibility but registers
     * nothing as dependent on its control.
     */
    boolean isFirstTime;

    void bindTableDatePicker(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout parentTableLayout) {
        View inflateView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_datepicker, null);
        parentTableLayout.addView(inflateView);

        TextView textView = (TextView) inflateView.findViewById(R.id.textView);
        final Button datePicker = (Button) inflateView.findViewById(R.id.datePicker);
        ImageView infoButton = (ImageView) inflateView.findViewById(R.id.info);

        // Required items get " *" appended to the label, so "Pain level" becomes "Pain level *".
        textView.setText(!CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) : CommonUtils.convertString(template.Label) + " *");

        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        infoButton.setTag(template.HelpText);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        // The help text travels in the button's tag, and the button is hidden when there is no
        // non-blank help text.
        infoButton.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        // Runs after the view is added and before the saved answer is bound. The initial
        // visibility therefore comes from the answers already held in `Template`, not from this
        // picker's own widget.
        displayViewByCondition(template.WhenFormControl, template.HasValue, inflateView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(getContext(), datePicker, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The answer is only updated when the picker leaves a Calendar under
                        // `tag_calendar`. The stored value is in server format, while the button
                        // shows the user's date format.
                        if (v.getTag(R.string.tag_calendar) != null) {
                            Calendar calendar = (Calendar) v.getTag(R.string.tag_calendar);
                            String convertedDate = CommonUtils.convertClienttoServerDate(calendar);
                            template.Answer.Value = convertedDate;
                        }
                    }
                }, false);
            }
        });

        // binding record
        if (template.Answer != null && !Strings.isEmptyOrWhitespace(template.Answer.Value)) {
            // A saved value that fails to parse is only logged. The button keeps its default text
            // and `Answer.Value` stays unchanged.
            try {
                // Convert Date
                Calendar calendar = CommonUtils.convertServertoClient2(template.Answer.Value);
                datePicker.setTag(R.string.tag_calendar, calendar);
                datePicker.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Builds a survey item with one radio group per question. The item's answer holds the chosen
     * option name of every answered question.
     */
    void bindTableSurvey(final SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout layout) {
        View inflateView;

        inflateView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey, null);
        layout.addView(inflateView);

        TextView textView = (TextView) inflateView.findViewById(R.id.textView);
        final LinearLayout dynamicSurveyLayout = (LinearLayout) inflateView.findViewById(R.id.dynamicLayout);
        ImageView infoButton = (ImageView) inflateView.findViewById(R.id.info);

        textView.setText(!CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) : CommonUtils.convertString(template.Label) + " *");

        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        // Display info button as per HelpText Value
        infoButton.setTag(template.HelpText);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
                }
            }
        });
        infoButton.setVisibility(Strings.isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

        // displays a specific view while satisfy it condition.
        displayViewByCondition(template.WhenFormControl, template.HasValue, inflateView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // building questions for survey
        if (template.SurveyQuestions != null && template.SurveyQuestions.size() > 0) {
            for (SDMDynamicFormBuilder.FormBuilderSurveyQuestions surveyQuestion : template.SurveyQuestions) {
                View surveyQuestionInflateView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_survey_questions, null);

                // Add the question row
                dynamicSurveyLayout.addView(surveyQuestionInflateView);
                TextView question = (TextView) surveyQuestionInflateView.findViewById(R.id.question);
                RadioGroup radioGroup = (RadioGroup) surveyQuestionInflateView.findViewById(R.id.radioGroup);

                // Setup question name
                question.setText(CommonUtils.convertString(surveyQuestion.QuestionName));

                // A question with no options still gets its row but no radio buttons or listener,
                // and it never adds to the answer.
                if (surveyQuestion.Options != null && surveyQuestion.Options.size() > 0) {
                    // Add a radio button for each option
                    for (SDMDynamicFormBuilder.FormBuilderOptions option : surveyQuestion.Options) {
                        RadioButton radioButton = new RadioButton(getContext());
                        // The tag keeps the bare option name for the answer, while the text also
                        // shows the score. For example, option "Often" with score 2 displays
                        // "Often (2) ".
                        radioButton.setTag(CommonUtils.convertString(option.OptionName));

                        String scoreText = " (" + option.Score + ") ";
                        radioButton.setText(CommonUtils.convertString(option.OptionName) + scoreText);

                        // Add the RadioButton to the RadioGroup
                        radioGroup.addView(radioButton);
                    }

                    // Every question's listener rebuilds the whole answer from all rows.
                    // `SelectedOptions` ends up with one entry per answered question in row order,
                    // whichever question changed.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Binding to Data Model
                            // clear everytime
                            template.Answer.SelectedOptions = new ArrayList<>();

                            for (int i = 0; i < dynamicSurveyLayout.getChildCount(); i++) {
                                // This assumes every child of `dynamicSurveyLayout` is a question
                                // row containing a `radioGroup`.
                                RadioGroup rg = (RadioGroup) dynamicSurveyLayout.getChildAt(i).findViewById(R.id.radioGroup);
                                int radioButtonId = rg.getCheckedRadioButtonId();
                                // find the radiobutton by returned id
                                RadioButton radioButton = (RadioButton) rg.findViewById(radioButtonId);
                                if (radioButton != null && radioButton.getTag() != null) {
                                    String tag = (String) radioButton.getTag();

                                    template.Answer.SelectedOptions.add(new SDMDynamicFormBuilder.FormBuilderSelectedOptions(tag));
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a panel and its row containers. The column items inside are built through
     * `buildTableTemplate` with the given layout.
     */
    void bindTablePanel(SDMDynamicFormBuilder.FormBuilderTemplate template, LinearLayout layout) {
        View inflateView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel, null);
        dynamicLayout.addView(inflateView);

        TextView textView = (TextView) inflateView.findViewById(R.id.textView);
        LinearLayout dynamicRowsLayout = (LinearLayout) inflateView.findViewById(R.id.dynamicRowsLayout);

        textView.setText(!CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) : CommonUtils.convertString(template.Label) + " *");
        textView.setVisibility(Strings.isEmptyOrWhitespace(template.Label) ? View.GONE : View.VISIBLE);

        // the label is always hidden on panels
        textView.setVisibility(View.GONE);

        if (template.TableRowList != null && template.TableRowList.size() > 0) {
            // building panel rows
            for (SDMDynamicFormBuilder.FormBuilderTableRowList tableRowList : template.TableRowList) {
                View panelInflateView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_panel_columns, null);
                dynamicRowsLayout.addView(panelInflateView);

                // build table items into its columns
                if (tableRowList.ColumnList != null && tableRowList.ColumnList.size() > 0) {
                    for (SDMDynamicFormBuilder.FormBuilderTemplate column : tableRowList.ColumnList) {
                        buildTableTemplate(column, layout);
                    }
                }
            }
        }
    }

    /**
     * Hides the view unless the control with the given id has the given value (or score),
     * and registers the view and its template as depending on that control.
     */
    void displayViewByCondition(String controlId, String value, View view, SDMDynamicFormBuilder.FormBuilderTemplate template) {
        // An item without both a control id and a value has no condition. It stays visible and is
        // not registered.
        if (Strings.isEmptyOrWhitespace(controlId) || Strings.isEmptyOrWhitespace(value)) {
            return;
        }
        // INVISIBLE rather than GONE, so the hidden item keeps its space in the layout.
        view.setVisibility(View.INVISIBLE);

        // first time condition check
        for (SDMDynamicFormBuilder.FormBuilderTemplate parentTemplate : Template) {
            // Top-level table items are searched column by column. Any other item is matched
            // directly on its `ConditionalControlID`.
            if (parentTemplate.TableRowList != null && parentTemplate.TableRowList.size() > 0) {
                for (SDMDynamicFormBuilder.FormBuilderTableRowList formBuilderTableRowList : parentTemplate.TableRowList) {
                    if (formBuilderTableRowList.ColumnList != null && formBuilderTableRowList.ColumnList.size() > 0) {
                        for (SDMDynamicFormBuilder.FormBuilderTemplate columnTemplate : formBuilderTableRowList.ColumnList) {
                            // 1. Has `SelectedOptions`, this means form item has selectable child items
                            // 2. related to dropdown, radiobutton and checkbox items
                            if (columnTemplate.Answer != null && columnTemplate.Answer.SelectedOptions != null && columnTemplate.Answer.SelectedOptions.size() > 0) {
                                for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption : columnTemplate.Answer.SelectedOptions) {
                                    // With `DisplayByScore`, the value is compared with the
                                    // option's score as text. For example, a value of "3" matches
                                    // a selected option whose Score is 3.
                                    if (/*it has cumulative score to be matched*/ CommonFunctions.isTrue(template.DisplayByScore) && CommonUtils.isStringSame(value, String.valueOf(selectedOption.Score))) {
                                        if (controlId.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                            view.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // retrieve the conditional control
                                    // compare the ControlId
                                    else if (value.equalsIgnoreCase(selectedOption.OptionName) && controlId.equalsIgnoreCase(columnTemplate.ConditionalControlID)) { // compare conditional ControlID
                                        // make visible
                                        view.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                // A control with no selected options is matched on its plain
                                // answer value first, then on its own `HasValue`.
                                if (CommonUtils.isStringSame(columnTemplate.Answer.Value, value)) {
                                    if (controlId.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                        view.setVisibility(View.VISIBLE);
                                    }
                                } else if (CommonUtils.isStringSame(columnTemplate.HasValue, value)) {
                                    if (controlId.equalsIgnoreCase(columnTemplate.ConditionalControlID)) {
                                        view.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // 1. First condition checking having no answer will display by `HasValue`
                // 2. Binding condition will display by `ConditionalControlID`
                // display when value equals to `HasValue`
                // display based on conditional control id
                if (controlId.equalsIgnoreCase(parentTemplate.ConditionalControlID)) {
                    // has control answer's
                    if (parentTemplate.Answer != null && parentTemplate.Answer.SelectedOptions != null && parentTemplate.Answer.SelectedOptions.size() > 0) {
                        for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selectedOption : parentTemplate.Answer.SelectedOptions) {
                            if (CommonFunctions.isTrue(template.DisplayByScore) && CommonUtils.isStringSame(value, String.valueOf(selectedOption.Score))) {
                                // The question id check keeps an item from being made visible by
                                // its own answer.
                                if (template.QuestionID != parentTemplate.QuestionID) {
                                    view.setVisibility(View.VISIBLE);
                                }
                            } else if (value.equalsIgnoreCase(selectedOption.OptionName) && template.QuestionID != parentTemplate.QuestionID) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (CommonUtils.isStringSame(parentTemplate.Answer.Value, value)) {
                            if (template.QuestionID != parentTemplate.QuestionID) {
                                view.setVisibility(View.VISIBLE);
                            }
                        } else if (CommonUtils.isStringSame(parentTemplate.HasValue, value)) {
                            if (template.QuestionID != parentTemplate.QuestionID) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }

        // for other views to conditionally display
        // add the list to control's conditional list
        if (!isFirstTime) {
            // Visibility is only ever raised to VISIBLE in the loop above, so one matching answer
            // anywhere is enough. The view and its template are then registered under the control
            // id for later changes.
            if (conditionalViews.containsKey(controlId)) {
                ArrayList<View> views = conditionalViews.get(controlId);
                views.add(view);
                conditionalViews.put(controlId, views);
            } else {
                ArrayList<View> views = new ArrayList<>();
                views.add(view);
                conditionalViews.put(controlId, views);
            }

            // parent template
            if (conditionalViewTemplates.containsKey(controlId)) {
                ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> formBuilderTemplates = conditionalViewTemplates.get(controlId);
                formBuilderTemplates.add(template);
                conditionalViewTemplates.put(controlId, formBuilderTemplates);
            } else {
                ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> formBuilderTemplates = new ArrayList<>();
                formBuilderTemplates.add(template);
                conditionalViewTemplates.put(controlId, formBuilderTemplates);
            }
        }
    }

    /**
     * True once at least one view has been registered for the control. Registration never happens
     * while `isFirstTime` is set.
     */
    boolean isConditionalControl(String controlId) {
        return conditionalViews.containsKey(controlId);
    }

    /**
     * Shows or hides (and clears) the views that depend on the given control,
     * according to its current score and selected values.
     * @param controlId the control the views depend on
     * @param score the current score of the control
     * @param forceDisplay when true, non-matching views are hidden without clearing their answers
     * @param values the currently selected values of the control
     */
    void displayOtherViewByCondition(String controlId, int score, boolean forceDisplay, String... values) {
        ArrayList<View> viewsToBeUpdate = conditionalViews.get(controlId);
        ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> formBuilderTemplates = conditionalViewTemplates.get(controlId);

        // A control with no registered dependents is ignored. When views exist, the template list
        // exists too, because both are filled together.
        if (viewsToBeUpdate == null) {
            return;
        }

        // hide /clear by default
        if (CommonUtils.isEmptyOrWhitespace(values)) {
            for (int i = 0; i < formBuilderTemplates.size(); i++) {
                // Text, text area, email, phone, number, file picker and signature items are left
                // as they are. Only dropdown, radio button, checkbox, time and date items have
                // their widget and answer reset.
                if ("TEXTBOX".equalsIgnoreCase(formBuilderTemplates.get(i).Type)
                        || "TEXTAREA".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                } else if ("DROPDOWNLIST".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                    Spinner dropdown = (Spinner) viewsToBeUpdate.get(i).findViewById(R.id.spinner);
                    // The tag is set just before the programmatic reset, because `setSelection`
                    // and `setChecked` notify the control's change listener.
                    dropdown.setTag("TAG_LISTENER_BINDING");
                    dropdown.setSelection(0);
                    formBuilderTemplates.get(i).Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                    // Each cleared item's score is set to 0 and the total is recomputed straight
                    // away, so the total never counts an answer that has just been discarded.
                    setSelectedScore(formBuilderTemplates.get(i).QuestionID, 0);
                    calculateTotalScore();
                } else if ("RADIOBUTTON".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                    RadioGroup dynamicRadioButtonLayout = (RadioGroup) viewsToBeUpdate.get(i).findViewById(R.id.radioGroup);
                    dynamicRadioButtonLayout.setTag("TAG_LISTENER_BINDING");
                    RadioButton radioButton = (RadioButton) dynamicRadioButtonLayout.findViewById(dynamicRadioButtonLayout.getCheckedRadioButtonId());
                    if (radioButton != null) {
                        radioButton.setChecked(false);
                    }

                    formBuilderTemplates.get(i).Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                    setSelectedScore(formBuilderTemplates.get(i).QuestionID, 0);
                    calculateTotalScore();
                } else if ("CHECKBOX".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                    LinearLayout dynamicCheckBoxLayout = (LinearLayout) viewsToBeUpdate.get(i).findViewById(R.id.dynamicLayout);
                    if (dynamicCheckBoxLayout.getChildCount() > 0) {
                        for (int j = 0; j < dynamicCheckBoxLayout.getChildCount(); j++) {
                            ((CheckBox) dynamicCheckBoxLayout.getChildAt(j)).setChecked(false);
                        }
                    }

                    formBuilderTemplates.get(i).Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                    setSelectedScore(formBuilderTemplates.get(i).QuestionID, 0);
                    calculateTotalScore();
                } else if ("EMAIL".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                } else if ("PHONE".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                } else if ("NUMBER".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                } else if ("FILEPICKER".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                } else if ("SIGNATURE".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                } else if ("TIME".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                    Button timePicker = (Button) viewsToBeUpdate.get(i).findViewById(R.id.timePicker);
                    timePicker.setTag(null);

                    formBuilderTemplates.get(i).Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                    setSelectedScore(formBuilderTemplates.get(i).QuestionID, 0);
                    calculateTotalScore();
                } else if ("DATE".equalsIgnoreCase(formBuilderTemplates.get(i).Type)) {
                    Button datePicker = (Button) viewsToBeUpdate.get(i).findViewById(R.id.datePicker);
                    datePicker.setTag(null);

                    formBuilderTemplates.get(i).Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                    setSelectedScore(formBuilderTemplates.get(i).QuestionID, 0);
                    calculateTotalScore();
                }
            }

            // With no selected values, every dependent is hidden after its answer has been
            // cleared.
            for (View view : viewsToBeUpdate) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        // multiple value to be compare
        // Options visibility matches set option will be display
        if (!CommonUtils.isEmptyOrWhitespace(values)) {
            for (int i = 0; i < formBuilderTemplates.size(); i++) {
                // the score value
                if (CommonFunctions.isTrue(formBuilderTemplates.get(i).DisplayByScore) && CommonUtils.isStringSame(CommonUtils.convertString(score), formBuilderTemplates.get(i).HasValue)) {
                    // found display by condition score and its equivalently set value
                    viewsToBeUpdate.get(i).setVisibility(View.VISIBLE);
                } else if (CommonUtils.isContainString(formBuilderTemplates.get(i).HasValue, values)) {
                    // visibility true for display if match the option has value
                    // has_value
                    viewsToBeUpdate.get(i).setVisibility(View.VISIBLE);
                } else {
                    // cleanup the affected view
                    if (!forceDisplay) {
                        for (int i1 = 0; i1 < formBuilderTemplates.size(); i1++) {
                            if ("TEXTBOX".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)
                                    || "TEXTAREA".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                            } else if ("DROPDOWNLIST".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                                Spinner dropdown = (Spinner) viewsToBeUpdate.get(i1).findViewById(R.id.spinner);
                                dropdown.setTag("TAG_LISTENER_BINDING");
                                dropdown.setSelection(0);
                                formBuilderTemplates.get(i1).Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                                setSelectedScore(formBuilderTemplates.get(i1).QuestionID, 0);
                                calculateTotalScore();
                            } else if ("RADIOBUTTON".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                                RadioGroup dynamicRadioButtonLayout = (RadioGroup) viewsToBeUpdate.get(i1).findViewById(R.id.radioGroup);
                                dynamicRadioButtonLayout.setTag("TAG_LISTENER_BINDING");
                                RadioButton radioButton = (RadioButton) dynamicRadioButtonLayout.findViewById(dynamicRadioButtonLayout.getCheckedRadioButtonId());
                                if (radioButton != null) {
                                    radioButton.setChecked(false);
                                }
                                formBuilderTemplates.get(i1).Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                                setSelectedScore(formBuilderTemplates.get(i1).QuestionID, 0);
                                calculateTotalScore();
                            } else if ("CHECKBOX".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                                LinearLayout dynamicCheckBoxLayout = (LinearLayout) viewsToBeUpdate.get(i1).findViewById(R.id.dynamicLayout);
                                if (dynamicCheckBoxLayout.getChildCount() > 0) {
                                    for (int j = 0; j < dynamicCheckBoxLayout.getChildCount(); j++) {
                                        ((CheckBox) dynamicCheckBoxLayout.getChildAt(j)).setChecked(false);
                                    }
                                }
                                formBuilderTemplates.get(i1).Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                                setSelectedScore(formBuilderTemplates.get(i1).QuestionID, 0);
                                calculateTotalScore();
                            } else if ("EMAIL".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                            } else if ("PHONE".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                            } else if ("NUMBER".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                            } else if ("FILEPICKER".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                            } else if ("SIGNATURE".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                            } else if ("TIME".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                                Button timePicker = (Button) viewsToBeUpdate.get(i1).findViewById(R.id.timePicker);
                                timePicker.setTag(null);
                                formBuilderTemplates.get(i1).Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                                setSelectedScore(formBuilderTemplates.get(i1).QuestionID, 0);
                                calculateTotalScore();
                            } else if ("DATE".equalsIgnoreCase(formBuilderTemplates.get(i1).Type)) {
                                Button datePicker = (Button) viewsToBeUpdate.get(i1).findViewById(R.id.datePicker);
                                datePicker.setTag(null);
                                formBuilderTemplates.get(i1).Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                                setSelectedScore(formBuilderTemplates.get(i1).QuestionID, 0);
                                calculateTotalScore();
                            }
                        }
                    }
                    // A non-matching item is always hidden here. Its answer is kept only when
                    // `forceDisplay` is true.
                    viewsToBeUpdate.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Deprecated
    void setDataForFinalizeDisplay(String controlId, String value) {
        // This is called for every bound item, including those without a condition, so a null or
        // empty control id can be stored. A later item with the same control id replaces the
        // earlier value.
        displayOtherViewByConditionMap.put(controlId, value);
    }

    @Deprecated
    void finalizeDisplayOtherViewByCondition() {
        for (Map.Entry<String, String> entry : displayOtherViewByConditionMap.entrySet()) {
            // Iteration stops once the fragment is no longer attached to its activity.
            if (!isAdded()) {
                return;
            }

            String controlId = entry.getKey();
            String value = entry.getValue();
        }
    }

    @Override
    public void onJSONParse(int WSType, com.garvotia.hopes.cura.model.response.Response responseObject) {
    }

}
