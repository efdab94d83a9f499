package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderAnswer;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderSelectedOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate;
import java.util.ArrayList;

import static com.garvotia.cura.common.CommonFunctions.isTrue;
import static com.garvotia.hopes.cura.utils.CommonUtils.convertString;

/**
 * Builds a dynamic form into dynamicLayout, one row per FormBuilderTemplate, and keeps each
 * template's Answer in step with the user's input.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment implements JSONWebServiceInterface, View.OnClickListener {
    public static final String TAG = DynamicFormBuilderEntryFragment.class.getSimpleName();
    LinearLayout dynamicLayout;

    Button clear;
    Spinner formCategorySpinner;
    boolean isFirstTime;
    int recordID;
    String formCategory;
    String selectedFormCategory;
    ArrayList<FormBuilderTemplate> Template;
    boolean isDataBinding;

    void generateDynamicItems(ArrayList<FormBuilderTemplate> template) {
        Template = template;
        // Clearing first means every bind method below inflates a new row, since none of the old
        // IDs can be found.
        dynamicLayout.removeAllViews();
        clear.setEnabled(false);
        // The category row is added before any question so that it is the first child of the
        // layout.
        bindFormCategorySelection();
        buildViewSlowly();
    }

    // Adds the form items one by one on the UI thread, pausing briefly between each.
    void buildViewSlowly() {
        AsyncTask<Void, FormBuilderTemplate, FormBuilderTemplate> asyncTask = new AsyncTask<Void, FormBuilderTemplate, FormBuilderTemplate>() {
            @Override
            protected void onPreExecute() {
                showProgressIndicator();
                isDataBinding = true;
            }

            @Override
            protected FormBuilderTemplate doInBackground(Void... voids) {
                try {
                    // Each item is handed to the UI thread 100 ms after the previous one, so one
                    // pass over 30 templates takes about 3 s. When isFirstTime is set there are
                    // two passes, about 6 s. A cancel or an interrupted sleep ends the loop early,
                    // and the exception is only logged.
                    for (int i = 0; i < Template.size(); i++) {
                        if (isCancelled()) {
                            break;
                        }
                        Thread.sleep(100);
                        publishProgress(Template.get(i));
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage(), ex);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(FormBuilderTemplate... values) {
                // Items published before a cancel can still arrive, so they are dropped here as
                // well as in the loop.
                if (isAdded() && !isCancelled()) {
                    FormBuilderTemplate currTemplate = values[0];
                    buildTemplate(currTemplate);
                }
            }

            @Override
            protected void onPostExecute(FormBuilderTemplate formTemplate) {
                // The fragment may be detached by the time the task ends. Nothing here touches
                // views unless it is still added.
                if (isAdded()) {
                    try {
                        clear.setEnabled(true);
                        // On the first run the form is cleared and built a second time from the
                        // same Template list, whose Answer objects were filled in during the first
                        // pass. The progress indicator stays up through both passes. isDataBinding
                        // is cleared and the total is scored only at the end of the second pass.
                        if (isFirstTime) {
                            isFirstTime = false;
                            generateDynamicItems(Template);
                        } else {
                            isDataBinding = false;
                            calculateTotalScore();
                            hideProgressIndicator();
                        }
                    } catch (Exception ex) {
                        Log.d(TAG, ex.getMessage(), ex);
                    }
                }
            }
        };
        asyncTask.execute();
    }

    void buildTemplate(FormBuilderTemplate formTemplate) {
        // Types not listed here are silently skipped. A null Type makes the switch throw
        // NullPointerException.
        switch (formTemplate.Type) {
            case "CHECKBOX":
                bindCheckBox(formTemplate);
                break;
            case "RADIOBUTTON":
                bindRadioButton(formTemplate);
                break;
            case "TEXTBOX":
                bindTextBox(formTemplate);
                break;
            case "TEXTAREA":
                bindTextArea(formTemplate);
                break;
            case "DROPDOWNLIST":
                bindDropDown(formTemplate);
                break;
            case "EMAIL":
                bindEmail(formTemplate);
                break;
            case "PHONE":
                bindPhone(formTemplate);
                break;
            case "NUMBER":
                bindNumber(formTemplate);
                break;
            case "HEADER":
                bindHeading(formTemplate);
                break;
            case "TABLE":
                bindTable(formTemplate);
                break;
            case "FILEPICKER":
                bindFileUpload(formTemplate);
                break;
            case "DATE":
                bindDatePicker(formTemplate);
                break;
            case "TIME":
                bindTimePicker(formTemplate);
                break;
            case "SIGNATURE":
                bindSignature(formTemplate);
                break;
            case "SURVEY":
                bindSurvey(formTemplate);
                break;
            case "PANEL":
                bindPanel(formTemplate);
                break;
        }
    }

    void buildTableTemplate(FormBuilderTemplate formTemplate, LinearLayout tableRowDataView) {
        // Table cells have no TABLE or PANEL case, so tables and panels cannot be nested inside a
        // table row.
        switch (formTemplate.Type) {
            case "CHECKBOX":
                bindTableCheckBox(formTemplate, tableRowDataView);
                break;
            case "RADIOBUTTON":
                bindTableRadioButton(formTemplate, tableRowDataView);
                break;
            case "TEXTBOX":
                bindTableTextBox(formTemplate, tableRowDataView);
                break;
            case "TEXTAREA":
                bindTableTextArea(formTemplate, tableRowDataView);
                break;
            case "DROPDOWNLIST":
                bindTableDropDown(formTemplate, tableRowDataView);
                break;
            case "EMAIL":
                bindTableEmail(formTemplate, tableRowDataView);
                break;
            case "PHONE":
                bindTablePhone(formTemplate, tableRowDataView);
                break;
            case "NUMBER":
                bindTableNumber(formTemplate, tableRowDataView);
                break;
            case "HEADER":
                bindTableHeading(formTemplate, tableRowDataView);
                break;
            case "FILEPICKER":
                bindTableFileUpload(formTemplate, tableRowDataView);
                break;
            case "DATE":
                bindTableDatePicker(formTemplate, tableRowDataView);
                break;
            case "TIME":
                bindTableTimePicker(formTemplate, tableRowDataView);
                break;
            case "SIGNATURE":
                bindTableSignature(formTemplate, tableRowDataView);
                break;
            case "SURVEY":
                bindTableSurvey(formTemplate, tableRowDataView);
                break;
        }
    }

    void bindFormCategorySelection() {
        // The category row is shown only when the template set defines categories. A failure is
        // logged, and the remaining rows are still built.
        if (!Strings.isEmptyOrWhitespace(formCategory)) {
            try {
                View categoryView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_formcategory, null);
                dynamicLayout.addView(categoryView);
                formCategorySpinner = categoryView.findViewById(R.id.spinner);
                // The check is a substring test, so any text containing "Select" stops the
                // placeholder from being added. Because formCategory itself is rewritten, a later
                // rebuild does not prepend it again. Example: "A,B" becomes "Select,A,B", with the
                // placeholder at position 0.
                if (!formCategory.contains("Select")) {
                    formCategory = "Select" + "," + formCategory;
                }
                String[] periodStr = formCategory.split(",");

                if ("Select".equalsIgnoreCase(selectedFormCategory)) {
                    selectedFormCategory = "";
                }
                int defaultSelection = 0;
                // The match ignores case. A saved value that is not in the list leaves the spinner
                // on the placeholder.
                if (!Strings.isEmptyOrWhitespace(selectedFormCategory)) {
                    for (int i = 0; i < periodStr.length; i++) {
                        if (selectedFormCategory.equalsIgnoreCase(periodStr[i])) {
                            defaultSelection = i;
                            break;
                        }
                    }
                }

                ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item_small, periodStr);
                dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                formCategorySpinner.setAdapter(dataAdapter);
                formCategorySpinner.setSelection(defaultSelection);

                // For a saved record, the category spinner is enabled only while no category has
                // been chosen (position 0). A record that already has a category stays locked to
                // it.
                if (recordID > 0) {
                    boolean isEnable = defaultSelection <= 0;
                    FormBuilderHelper.updateFormCategoryEnableStatus(isEnable, formCategorySpinner, getContext());
                }

                formCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 is the placeholder, so it is stored as an empty category,
                        // never as "Select".
                        if (i == 0) {
                            selectedFormCategory = "";
                        } else {
                            selectedFormCategory = periodStr[i];
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    View loadingView;
    @Deprecated
    void bindLoadingView() {
        loadingView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_loading, null);
        dynamicLayout.addView(loadingView);
    }
    @Deprecated
    void removeLoadingView() {
        // Safe to call when no loading view is present. The field is cleared so that a second call
        // does nothing.
        if (loadingView != null) {
            dynamicLayout.removeView(loadingView);
            loadingView = null;
        }
    }

    void bindHeading(FormBuilderTemplate formTemplate) {
        // A row is found again by its QuestionID, so QuestionIDs must be unique within the layout.
        // Two questions sharing an ID would share one row.
        View titleView = dynamicLayout.findViewById(formTemplate.QuestionID);
        if (titleView == null) {
            titleView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_heading, null);
            titleView.setId(formTemplate.QuestionID);
            dynamicLayout.addView(titleView);
        }

        TextView textView = titleView.findViewById(R.id.textView);
        textView.setText(convertString(formTemplate.Label));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, formTemplate);

        // A blank label or the builder's "Click to edit" placeholder hides the heading text.
        if (Strings.isEmptyOrWhitespace(formTemplate.Label) || "Click to edit".equalsIgnoreCase(formTemplate.Label)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    void bindTextBox(FormBuilderTemplate formTemplate) {
        View textBoxView = dynamicLayout.findViewById(formTemplate.QuestionID);
        if (textBoxView == null) {
            textBoxView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_textview, null);
            textBoxView.setId(formTemplate.QuestionID);
            dynamicLayout.addView(textBoxView);
        }

        TextView textView = textBoxView.findViewById(R.id.textView);
        EditText editText = textBoxView.findViewById(R.id.editText);
        ImageView infoView = textBoxView.findViewById(R.id.info);
        textView.setText((isTrue(formTemplate.Required) ? convertString(formTemplate.Label) + " *" : convertString(formTemplate.Label)));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, formTemplate);
        editText.setHint(convertString(formTemplate.HintText));
        // The limit comes straight from the template. A value of 0 lets nothing be typed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(formTemplate.AllowedMaxCharacters)});

        // The help text travels on the icon's tag, and the icon is hidden when that text is blank.
        infoView.setTag(formTemplate.HelpText);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String)view.getTag());
                }
            }
        });
        infoView.setVisibility(Strings.isEmptyOrWhitespace(formTemplate.HelpText) ? View.GONE : View.VISIBLE);
        displayViewByCondition(formTemplate.WhenFormControl, formTemplate.HasValue, textBoxView, formTemplate);
        setDataForFinalizeDisplay(formTemplate.WhenFormControl, formTemplate.HasValue);

        // A missing Answer is created so that the text change listener always has an object to
        // write into.
        if (formTemplate.Answer != null) {
            editText.setText(convertString(formTemplate.Answer.Value));
        } else {
            formTemplate.Answer = new FormBuilderAnswer();
        }
        // The listener is attached after the saved text is restored, so on a freshly inflated row
        // the restore is not reported to it.
        FormBuilderHelper.bindTextChangeListener(editText, formTemplate);
    }

    void bindTextArea(FormBuilderTemplate formTemplate) {
        View textBoxView = dynamicLayout.findViewById(formTemplate.QuestionID);
        if (textBoxView == null) {
            textBoxView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_textarea, null);
            textBoxView.setId(formTemplate.QuestionID);
            dynamicLayout.addView(textBoxView);
        }

        TextView textView = textBoxView.findViewById(R.id.textView);
        EditText editText = textBoxView.findViewById(R.id.editText);
        ImageView infoView = textBoxView.findViewById(R.id.info);
        textView.setText((isTrue(formTemplate.Required) ? convertString(formTemplate.Label) + " *" : convertString(formTemplate.Label)));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, formTemplate);
        editText.setHint(convertString(formTemplate.HintText));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(formTemplate.AllowedMaxCharacters)});

        infoView.setTag(formTemplate.HelpText);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String)view.getTag());
                }
            }
        });
        infoView.setVisibility(Strings.isEmptyOrWhitespace(formTemplate.HelpText) ? View.GONE : View.VISIBLE);
        displayViewByCondition(formTemplate.WhenFormControl, formTemplate.HasValue, textBoxView, formTemplate);
        setDataForFinalizeDisplay(formTemplate.WhenFormControl, formTemplate.HasValue);

        if (formTemplate.Answer != null) {
            editText.setText(convertString(formTemplate.Answer.Value));
        } else {
            formTemplate.Answer = new FormBuilderAnswer();
        }

        FormBuilderHelper.bindTextChangeListener(editText, formTemplate);
    }

    void bindDropDown(FormBuilderTemplate formTemplate) {
        View dropDownView = dynamicLayout.findViewById(formTemplate.QuestionID);
        if (dropDownView == null) {
            dropDownView = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_item_dropdown, null);
            dropDownView.setId(formTemplate.QuestionID);
            dynamicLayout.addView(dropDownView);
        }

        TextView textView = dropDownView.findViewById(R.id.textView);
        Spinner spinner = dropDownView.findViewById(R.id.spinner);
        final TextView scoreView = dropDownView.findViewById(R.id.score);
        ImageView infoView = dropDownView.findViewById(R.id.info);
        textView.setText((isTrue(formTemplate.Required) ? convertString(formTemplate.Label) + " *" : convertString(formTemplate.Label)));
        FormBuilderHelper.displayLabelRequiredVisibility(textView, formTemplate);

        infoView.setTag(formTemplate.HelpText);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    CommonUIFunctions.showAlertDialog(getContext(), "", (String) view.getTag());
                }
            }
        });
        spinner.setVisibility(View.GONE);
        scoreView.setVisibility(View.GONE);
        infoView.setVisibility(Strings.isEmptyOrWhitespace(formTemplate.HelpText) ? View.GONE : View.VISIBLE);
        displayViewByCondition(formTemplate.WhenFormControl, formTemplate.HasValue, dropDownView, formTemplate);
        setDataForFinalizeDisplay(formTemplate.WhenFormControl, formTemplate.HasValue);
        final int defaultSelectedItem;
        {
            int preSetSelection = -1;
            // Only the first saved option is restored, matched by name rather than by ID. If no
            // option name matches, the question starts unanswered.
            if (formTemplate.Answer != null && formTemplate.Answer.SelectedOptions != null && formTemplate.Answer.SelectedOptions.size() > 0) {
                FormBuilderSelectedOptions lastSelected = formTemplate.Answer.SelectedOptions.get(0);
                for (FormBuilderOptions option : formTemplate.Options) {
                    if (CommonFunctions.ifStringsSame(lastSelected.OptionName, option.OptionName)) {
                        preSetSelection = formTemplate.Options.indexOf(option);
                        break;
                    }
                }
            }
            defaultSelectedItem = preSetSelection;
        }

        // With no options the spinner stays hidden, and the Answer and score are left as they
        // were.
        if(formTemplate.Options != null && formTemplate.Options.size() > 0) {
            spinner.setVisibility(View.VISIBLE);
            ArrayList<String> options = new ArrayList<String>();
            options.add("Select");
            for (FormBuilderOptions option : formTemplate.Options) {
                options.add(convertString(option.OptionName));
            }
            ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item_small, options);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

            // Spinner positions are shifted by one because "Select" sits at position 0. Example:
            // options [A, B] with saved answer "B" give option index 1 and spinner position 2.
            if (defaultSelectedItem != -1) {
                spinner.setSelection(defaultSelectedItem + 1);
            }

            // The Answer is always replaced, so only the selection rebuilt here survives the
            // binding. Any other field in the saved answer is dropped.
            if (defaultSelectedItem == -1) {
                formTemplate.Answer = new FormBuilderAnswer();
                setSelectedScore(formTemplate.QuestionID, 0);
                scoreView.setVisibility(View.GONE);
                calculateTotalScore();
                if (isConditionalControl(formTemplate.ConditionalControlID)) {
                    displayOtherViewByCondition(formTemplate.ConditionalControlID, 0, true, "");
                }
            } else {
                formTemplate.Answer = new FormBuilderAnswer();
                ArrayList<FormBuilderSelectedOptions> selectedOptionsList = new ArrayList<>();
                FormBuilderSelectedOptions selectedOptions = new FormBuilderSelectedOptions();
                selectedOptions.QuestionID = formTemplate.QuestionID;
                selectedOptions.OptionID = formTemplate.Options.get(defaultSelectedItem).OptionID;
                selectedOptions.OptionName = formTemplate.Options.get(defaultSelectedItem).OptionName;;
                selectedOptions.Score = formTemplate.Options.get(defaultSelectedItem).Score;
                selectedOptionsList.add(selectedOptions);
                formTemplate.Answer.SelectedOptions = selectedOptionsList;
               scoreView.setText(" (" + selectedOptions.Score + ") ");
                scoreView.setVisibility(selectedOptions.Score > 0 ? View.VISIBLE : View.GONE);
                setSelectedScore(selectedOptions.QuestionID, selectedOptions.Score);
                calculateTotalScore();
                if (isConditionalControl(formTemplate.ConditionalControlID)) {
                    displayOtherViewByCondition(formTemplate.ConditionalControlID, selectedOptions.Score, true, selectedOptions.OptionName);
                }
            }

            // A Spinner usually reports its current position once it is laid out, so this can run
            // again for the position preset above. Each call rebuilds the answer and score from
            // scratch, so repeating it leaves the same state.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    if (i == 0) {
                        formTemplate.Answer = new FormBuilderAnswer();
                        setSelectedScore(formTemplate.QuestionID, 0);
                        scoreView.setVisibility(View.GONE);
                        calculateTotalScore();
                        if (isConditionalControl(formTemplate.ConditionalControlID)) {
                            // isDataBinding is read when the selection happens. It is true while
                            // the form is still being built and false after the final pass.
                            displayOtherViewByCondition(formTemplate.ConditionalControlID, 0, isDataBinding, "");
                        }
                    } else {
                        if (formTemplate.Answer == null) {
                            formTemplate.Answer = new FormBuilderAnswer();
                        }
                        ArrayList<FormBuilderSelectedOptions> selectedOptionsList = new ArrayList<>();
                        FormBuilderSelectedOptions selectedOptions = new FormBuilderSelectedOptions();
                        selectedOptions.QuestionID = formTemplate.QuestionID;
                        // i - 1 maps the spinner position back to the option index, skipping the
                        // placeholder.
                        selectedOptions.OptionID = formTemplate.Options.get(i - 1).OptionID;
                        selectedOptions.OptionName = formTemplate.Options.get(i - 1).OptionName;
                        selectedOptions.Score = formTemplate.Options.get(i - 1).Score;
                        selectedOptionsList.add(selectedOptions);
                        formTemplate.Answer.SelectedOptions = selectedOptionsList;

                        scoreView.setText("Score " + selectedOptions.Score);
                        scoreView.setVisibility(selectedOptions.Score > 0 ? View.VISIBLE : View.GONE);
                        setSelectedScore(selectedOptions.QuestionID, selectedOptions.Score);
                        calculateTotalScore();
                        if (isConditionalControl(formTemplate.ConditionalControlID)) {
                            displayOtherViewByCondition(formTemplate.ConditionalControlID, selectedOptions.Score, isDataBinding, selectedOptions.OptionName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }
}
