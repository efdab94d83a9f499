package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Iterator;

/**
 * Builds one row per form question inside dynamicLayout. Each row's view id is the template's
 * QuestionID, so binding a question again reuses its existing row instead of adding another.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment
        implements JSONWebServiceInterface, View.OnClickListener {

    LinearLayout dynamicLayout;
    boolean isDataBinding;

    void bindRadioButton(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View dynamicView = this.dynamicLayout.findViewById(template.QuestionID);
        if (dynamicView == null) {
            dynamicView = this.getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_radiobutton, null);
            dynamicView.setId(template.QuestionID);
            this.dynamicLayout.addView(dynamicView);
        }
        TextView textView = (TextView)dynamicView.findViewById(R.id.textView);
        RadioGroup radioGroup = (RadioGroup)dynamicView.findViewById(R.id.radioGroup);
        ImageView imageView1 = (ImageView)dynamicView.findViewById(R.id.info);

        // Required questions get " *" appended to the label. A null label is passed through
        // CommonUtils.convertString first.
        String labelStr = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelStr);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        imageView1.setTag(template.HelpText);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null)
                {
                    // The tag holds HelpText. A null tag shows no dialog.
                    CommonUIFunctions.showAlertDialog(DynamicFormBuilderEntryFragment.this.getContext(), "", view.getTag().toString());
                }
            }
        });

        // The option group stays hidden unless the template has at least one option.
        radioGroup.setVisibility(View.GONE);
        // The help icon is shown only when HelpText has non-blank content. Its click shows that
        // text in a dialog.
        imageView1.setVisibility(!Strings.isEmptyOrWhitespace(template.HelpText) ? View.VISIBLE : View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, dynamicView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        // Name of the saved answer's option, if it is still among the template's options
        String compare = "";
        // The do/while(false) lets a missing answer break out early. In that case compare stays ""
        // and no option is preselected.
        do {
            if (template.Answer == null || template.Answer.SelectedOptions == null || template.Answer.SelectedOptions.size() <= 0)
                break;

            // A radio question holds a single answer, so only the first saved option is compared.
            SDMDynamicFormBuilder.FormBuilderSelectedOptions sdfbs = template.Answer.SelectedOptions.get(0);

            for (SDMDynamicFormBuilder.FormBuilderOptions option : template.Options
                 ) {
                // Saved answers are matched to options by name, not by OptionID. A renamed option
                // therefore loses its saved selection.
                if(CommonFunctions.ifStringsSame(sdfbs.OptionName, option.OptionName)) {
                    compare = option.OptionName;
                    break;
                }
            }


        } while (false);


        if (template.Options != null && template.Options.size() > 0) {
            radioGroup.setVisibility(View.VISIBLE);
            for (SDMDynamicFormBuilder.FormBuilderOptions option:
                 template.Options) {
                RadioButton radioButton = new RadioButton(this.getContext());
                // The button id is the option's position in template.Options. The change listener
                // uses checkedId as that index, so these ids must keep matching list positions.
                radioButton.setId(template.Options.indexOf(option));
                String scoreDisplay = "";
                if (option.Score > 0)
                    scoreDisplay = " (" + option.Score + ") ";
                radioButton.setText(CommonUtils.convertString(option.OptionName) + scoreDisplay);
                if (CommonFunctions.ifStringsSame(option.OptionName, compare))
                {
                    // The saved option is checked before the change listener is set, so restoring
                    // it does not run the listener. Its score and the total are applied here
                    // directly instead.
                    radioButton.setChecked(true);
                    setSelectedScore(template.QuestionID, option.Score);
                    calculateTotalScore();
                    if (isConditionalControl(template.ConditionalControlID))
                        displayOtherViewByCondition(template.ConditionalControlID, option.Score, true, option.OptionName);
                }
                radioGroup.addView(radioButton);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (template.Answer == null)
                        template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                    // Each change replaces the whole selection with a new one-element list. A
                    // radio answer never holds more than one option.
                    ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> selected = new ArrayList<>();
                    SDMDynamicFormBuilder.FormBuilderSelectedOptions options = new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                    options.QuestionID = template.QuestionID;
                    // checkedId is the index assigned when the buttons were created. The answer
                    // copies that option's ID, name and score.
                    options.OptionID = template.Options.get(checkedId).OptionID;
                    options.OptionName = template.Options.get(checkedId).OptionName;
                    options.Score = template.Options.get(checkedId).Score;
                    selected.add(options);
                    template.Answer.SelectedOptions = selected;

                    setSelectedScore(options.QuestionID, options.Score);
                    calculateTotalScore();

                    // This runs only while the group's tag is unset or holds the marker. It
                    // re-checks the chosen button and then stores the marker.
                    if ((radioGroup.getTag() == null) || ("TAG_DATA_BINDING".equalsIgnoreCase(radioGroup.getTag().toString()))){
                        ((RadioButton)radioGroup.findViewById(checkedId)).setChecked(true);
                        radioGroup.setTag("TAG_DATA_BINDING");
                    }

                    // isDataBinding is passed here, unlike the restore path, which always passes
                    // true.
                    if (isConditionalControl(template.ConditionalControlID))
                        displayOtherViewByCondition(template.ConditionalControlID, options.Score, isDataBinding, options.OptionName);
                }
            });
        }
    }

    /**
     * Binds a multi-select question as one CheckBox per option. The answer keeps a list of
     * selected options, and the question's score is the sum of their scores.
     */
    void bindCheckBox(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View dynamicView = this.dynamicLayout.findViewById(template.QuestionID);
        if (dynamicView == null) {
            dynamicView = this.getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_checkbox, null);
            dynamicView.setId(template.QuestionID);
            this.dynamicLayout.addView(dynamicView);
        }


        TextView textView = (TextView)dynamicView.findViewById(R.id.textView);
        // The option container stays hidden until options are found below.
        LinearLayout linearLayout = (LinearLayout)dynamicView.findViewById(R.id.dynamicLayout);
        ImageView imageView2 = (ImageView)dynamicView.findViewById(R.id.info);
        String labelStr = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelStr);

        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        imageView2.setTag(template.HelpText);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null)
                {
                    CommonUIFunctions.showAlertDialog(DynamicFormBuilderEntryFragment.this.getContext(), "", view.getTag().toString());
                }
            }
        });
        linearLayout.setVisibility(View.GONE);
        imageView2.setVisibility(!Strings.isEmptyOrWhitespace(template.HelpText) ? View.VISIBLE : View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, dynamicView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Options != null && template.Options.size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);

            for (final SDMDynamicFormBuilder.FormBuilderOptions option:
                    template.Options) {
                final CheckBox checkBox = new CheckBox(this.getContext());
                // The tag holds the option's index in template.Options. The change listener reads
                // it back with an int cast.
                checkBox.setTag(template.Options.indexOf(option));
                String scoreDisplay = "";
                if (option.Score > 0)
                    scoreDisplay = " (" + option.Score + ") ";
                checkBox.setText(CommonUtils.convertString(option.OptionName) + scoreDisplay);
                linearLayout.addView(checkBox);
                int selectedValue = 0;
                if (template.Answer != null && template.Answer.SelectedOptions != null) {
                    for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selOption :
                            template.Answer.SelectedOptions) {
                        if (CommonFunctions.ifStringsSame(selOption.OptionName, option.OptionName)) {
                            checkBox.setChecked(true);
                            selectedValue += option.Score;

                            if (isConditionalControl(template.ConditionalControlID))
                                displayOtherViewByCondition(template.ConditionalControlID, selectedValue, true, option.OptionName);
                        }
                    }
                }

                setSelectedScore(template.QuestionID, selectedValue);
                calculateTotalScore();

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (template.Answer == null)
                            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
                        // The index maps this checkbox back to its entry in template.Options.
                        int optionIndex = (int)checkBox.getTag();

                        if (isChecked) {
                            // Checking adds to the current selection. If there is no list yet, or
                            // it is empty, a new list is started with this option.
                            if (template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
                                SDMDynamicFormBuilder.FormBuilderSelectedOptions options = new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                                options.QuestionID = template.QuestionID;
                                options.OptionID = template.Options.get(optionIndex).OptionID;
                                options.OptionName = template.Options.get(optionIndex).OptionName;
                                options.Score = template.Options.get(optionIndex).Score;
                                template.Answer.SelectedOptions.add(options);
                            } else {
                                ArrayList<SDMDynamicFormBuilder.FormBuilderSelectedOptions> selected = new ArrayList<>();
                                SDMDynamicFormBuilder.FormBuilderSelectedOptions options = new SDMDynamicFormBuilder.FormBuilderSelectedOptions();
                                options.QuestionID = template.QuestionID;
                                options.OptionID = template.Options.get(optionIndex).OptionID;
                                options.OptionName = template.Options.get(optionIndex).OptionName;
                                options.Score = template.Options.get(optionIndex).Score;
                                selected.add(options);
                                template.Answer.SelectedOptions = selected;
                            }
                        } else {
                            // Unchecking removes at most one entry: the first selected option
                            // whose OptionID equals this option's. If none matches, position stays
                            // -1 and nothing is removed.
                            int position = -1;
                            for (SDMDynamicFormBuilder.FormBuilderSelectedOptions options:
                                    template.Answer.SelectedOptions) {
                                if (options.OptionID == template.Options.get(optionIndex).OptionID) {
                                    position = template.Answer.SelectedOptions.indexOf(options);
                                    break;
                                }
                            }

                            if (position != -1)
                                template.Answer.SelectedOptions.remove(position);
                        }

                        if ((checkBox.getTag() == null) || ("TAG_DATA_BINDING".equalsIgnoreCase(checkBox.getTag().toString()))){
                            checkBox.setChecked(isChecked);
                            checkBox.setTag("TAG_DATA_BINDING");
                            checkBox.invalidate();
                        }

                        // The score is rebuilt from every selected option, not adjusted by the one
                        // that changed. For example, with selected scores 2 and 3 the question
                        // scores 5. The condition check sees the running sum after each option, 2
                        // and then 5.
                        int selectedValue = 0;
                        for (SDMDynamicFormBuilder.FormBuilderSelectedOptions selOption:
                                template.Answer.SelectedOptions) {
                            selectedValue += selOption.Score;

                            if (isConditionalControl(template.ConditionalControlID))
                                displayOtherViewByCondition(template.ConditionalControlID, selectedValue, isDataBinding, selOption.OptionName);
                        }

                        // The question's score is stored before the overall total is recalculated,
                        // so the total includes this change.
                        setSelectedScore(template.QuestionID, selectedValue);
                        calculateTotalScore();
                    }
                });
            }
        }
    }

    /**
     * Binds a free-text email question. The saved Value is restored into the field before the
     * change listener is attached.
     */
    void bindEmail(SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View dynamicView = this.dynamicLayout.findViewById(template.QuestionID);
        if (dynamicView == null) {
            dynamicView = this.getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_email, null);
            dynamicView.setId(template.QuestionID);
            this.dynamicLayout.addView(dynamicView);
        }
        TextView textView = (TextView)dynamicView.findViewById(R.id.textView);
        EditText editText = (EditText)dynamicView.findViewById(R.id.editText);
        ImageView imageView3 = (ImageView)dynamicView.findViewById(R.id.info);
        String labelStr = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelStr);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        // HintText goes straight into the hint after null conversion.
        editText.setHint(CommonUtils.convertString(template.HintText));
        imageView3.setTag(template.HelpText);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null)
                {
                    CommonUIFunctions.showAlertDialog(DynamicFormBuilderEntryFragment.this.getContext(), "", view.getTag().toString());
                }
            }
        });
        imageView3.setVisibility(!Strings.isEmptyOrWhitespace(template.HelpText) ? View.VISIBLE : View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, dynamicView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            // With no saved answer, an empty answer object is created before the change listener
            // is attached.
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }
        FormBuilderHelper.bindTextChangeListener(editText, template);
    }

    /**
     * Binds a phone question with Android's phone number formatting watcher. Answer.Value is kept
     * as the field's full text.
     */
    void bindPhone(final SDMDynamicFormBuilder.FormBuilderTemplate template) {
        View dynamicView = this.dynamicLayout.findViewById(template.QuestionID);
        if (dynamicView == null) {
            dynamicView = this.getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_phone, null);
            dynamicView.setId(template.QuestionID);
            this.dynamicLayout.addView(dynamicView);
        }
        TextView textView = (TextView)dynamicView.findViewById(R.id.textView);
        final EditText editText = (EditText)dynamicView.findViewById(R.id.editText);
        ImageView imageView4 = (ImageView)dynamicView.findViewById(R.id.info);
        String labelStr = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelStr);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);

        // PhoneNumberFormat takes precedence over HintText as the hint. If both are blank, the
        // layout's own hint stays.
        if (!Strings.isEmptyOrWhitespace(template.PhoneNumberFormat)) {
            editText.setHint(CommonUtils.convertString(template.PhoneNumberFormat));
        } else if (!Strings.isEmptyOrWhitespace(template.HintText)) {
            editText.setHint(CommonUtils.convertString(template.HintText));
        }

        imageView4.setTag(template.HelpText);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null)
                {
                    CommonUIFunctions.showAlertDialog(DynamicFormBuilderEntryFragment.this.getContext(), "", view.getTag().toString());
                }
            }
        });
        imageView4.setVisibility(!Strings.isEmptyOrWhitespace(template.HelpText) ? View.VISIBLE : View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, dynamicView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null) {
            // The saved value is set before the formatting watcher is added, so the watcher does
            // not handle the restored text.
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            // The watcher below writes into template.Answer, so an answer must exist before it is
            // attached.
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling super keeps the formatter's own change handling. The value is then read
                // from the whole field, not from the changed span in s.
                super.onTextChanged(s, start, before, count);
                template.Answer.Value = editText.getText().toString();
            }
        });
    }

    /**
     * Binds a number question. It follows the same steps as email apart from the layout.
     */
    void bindNumber(SDMDynamicFormBuilder.FormBuilderTemplate template) {

        View dynamicView = this.dynamicLayout.findViewById(template.QuestionID);
        if (dynamicView == null) {
            dynamicView = this.getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_number, null);
            dynamicView.setId(template.QuestionID);
            this.dynamicLayout.addView(dynamicView);
        }
        TextView textView = (TextView)dynamicView.findViewById(R.id.textView);
        EditText editText = (EditText)dynamicView.findViewById(R.id.editText);
        ImageView imageView5 = (ImageView)dynamicView.findViewById(R.id.info);
        String labelStr = CommonFunctions.isTrue(template.Required) ? CommonUtils.convertString(template.Label) + " *" : CommonUtils.convertString(template.Label);
        textView.setText(labelStr);
        FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
        editText.setHint(CommonUtils.convertString(template.HintText));
        imageView5.setTag(template.HelpText);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null)
                {
                    CommonUIFunctions.showAlertDialog(DynamicFormBuilderEntryFragment.this.getContext(), "", view.getTag().toString());
                }
            }
        });
        imageView5.setVisibility(!Strings.isEmptyOrWhitespace(template.HelpText) ? View.VISIBLE : View.GONE);

        displayViewByCondition(template.WhenFormControl, template.HasValue, dynamicView, template);
        setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

        if (template.Answer != null) {
            editText.setText(CommonUtils.convertString(template.Answer.Value));
        } else {
            // With no saved answer, an empty answer object is created before the change listener
            // is attached.
            template.Answer = new SDMDynamicFormBuilder.FormBuilderAnswer();
        }

        FormBuilderHelper.bindTextChangeListener(editText, template);
    }
}
