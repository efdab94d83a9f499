package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderAnswer;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderSelectedOptions;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate;
import com.garvotia.hopes.cura.utils.CommonUtils;
import java.util.ArrayList;

import static com.google.android.gms.common.util.Strings.isEmptyOrWhitespace;
import static com.garvotia.cura.common.CommonFunctions.isTrue;
import static com.garvotia.hopes.cura.utils.CommonUtils.convertString;

/**
 * Builds table-row controls from form templates and writes each user choice back into the
 * template's Answer while keeping per-question and total scores.
 */
public class DynamicFormBuilderEntryFragment extends MobiFragment
		implements JSONWebServiceInterface, View.OnClickListener {

	LinearLayout dynamicLayout;
	/**
	 * Passed on to condition checks by the change listeners.
	 */
	boolean isDataBinding;

	/**
	 * Adds a free-text row for the template, restoring any saved value into the field.
	 */
	void bindTableTextArea(final FormBuilderTemplate template, LinearLayout parent) {
		View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_textarea, null);
		parent.addView(view);

		TextView textView = view.findViewById(R.id.textView);
		EditText editText = view.findViewById(R.id.editText);
		ImageView info = view.findViewById(R.id.info);

		textView.setText(isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label));
		FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
		editText.setHint(convertString(template.HintText));
		// AllowedMaxCharacters caps the text length; a value of 0 lets no text be entered.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(template.AllowedMaxCharacters)});
		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag carries the help text; the icon is hidden below when that text is blank.
				if (v.getTag() != null) {
					CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
				}
			}
		});
		info.setVisibility(isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

		//Display Other values
		displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		if (template.Answer != null) {
			editText.setText(convertString(template.Answer.Value));
		} else {
			// An empty answer is created before the text listener is bound, so it always has an
			// object to write into.
			template.Answer = new FormBuilderAnswer();
		}
		FormBuilderHelper.bindTextChangeListener(editText, template);
	}

	/**
	 * Adds a single-choice dropdown row, restores a saved choice by option name, and keeps the
	 * answer, the question score and the total in step with the selection.
	 */
	void bindTableDropDown(final FormBuilderTemplate template, LinearLayout parent) {
		View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_dropdown, null);
		parent.addView(view);

		TextView textView = view.findViewById(R.id.textView);
		Spinner spinner = view.findViewById(R.id.spinner);
		TextView score = view.findViewById(R.id.score);
		ImageView info = view.findViewById(R.id.info);

		textView.setText(isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label));
		FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
		// This runs after the helper call, so for dropdowns the LabelRequired flag decides the
		// label's final visibility.
		textView.setVisibility(isTrue(template.LabelRequired) ? View.VISIBLE : View.GONE);
		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
				}
			}
		});

		// The spinner and score stay hidden unless the template has options.
		spinner.setVisibility(View.GONE);
		score.setVisibility(View.GONE);
		info.setVisibility(isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

		//Display Other values
		displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		//Check already data
		int tempDataBinding = -1;
		if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
			FormBuilderSelectedOptions FormBuilderSelectedOptions = template.Answer.SelectedOptions.get(0);
			// Only the first saved option is matched, as a dropdown holds a single choice; -1
			// stays when no option name matches.
			for (FormBuilderOptions option : template.Options) {
				if (CommonFunctions.ifStringsSame(FormBuilderSelectedOptions.OptionName, option.OptionName)) {
					tempDataBinding = template.Options.indexOf(option);
					break;
				}
			}
		}
		//DataBinding Already selected item
		final int dataBindingSelection = tempDataBinding;

		if (template.Options != null && template.Options.size() > 0) {
			spinner.setVisibility(View.VISIBLE);
			ArrayList<String> spinnerItems = new ArrayList<>();
			spinnerItems.add("Select");
			for (FormBuilderOptions option : template.Options) {
				spinnerItems.add(convertString(option.OptionName));
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, spinnerItems);
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);

			if (dataBindingSelection != -1) {
				// Position 0 of the adapter is the "Select" placeholder, so option index i shows
				// at spinner position i + 1; a saved answer matching option 2 selects position 3.
				spinner.setSelection(dataBindingSelection + 1);
			}

			// With no saved match, the answer is cleared and the question scores 0 before any user
			// choice.
			if (dataBindingSelection == -1) {
				template.Answer = new FormBuilderAnswer();
				setSelectedScore(template.QuestionID, 0);
				score.setVisibility(View.GONE);
				calculateTotalScore();
				if (isConditionalControl(template.ConditionalControlID)) {
					displayOtherViewByCondition(template.ConditionalControlID, 0, true, "");
				}
			} else {
				// The answer is rebuilt from the matched option, so its ID and score come from the
				// current options rather than from the saved entry.
				template.Answer = new FormBuilderAnswer();
				ArrayList<FormBuilderSelectedOptions> selectedOptions = new ArrayList<>();
				FormBuilderSelectedOptions selectedOptionObj = new FormBuilderSelectedOptions();
				selectedOptionObj.QuestionID = template.QuestionID;
				selectedOptionObj.OptionID = template.Options.get(dataBindingSelection).OptionID;
				selectedOptionObj.OptionName = template.Options.get(dataBindingSelection).OptionName;
				selectedOptionObj.Score = template.Options.get(dataBindingSelection).Score;
				selectedOptions.add(selectedOptionObj);
				template.Answer.SelectedOptions = selectedOptions;

				score.setText(" (" + selectedOptionObj.Score + ") ");
				score.setVisibility(selectedOptionObj.Score > 0 ? View.VISIBLE : View.GONE);
				setSelectedScore(selectedOptionObj.QuestionID, selectedOptionObj.Score);
				calculateTotalScore();
				if (isConditionalControl(template.ConditionalControlID)) {
					displayOtherViewByCondition(template.ConditionalControlID, selectedOptionObj.Score, true, selectedOptionObj.OptionName);
				}
			}

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
					// Choosing the placeholder clears the answer and sets this question's score
					// back to 0.
					if (selectedPosition == 0) {
						template.Answer = new FormBuilderAnswer();
						setSelectedScore(template.QuestionID, 0);
						score.setVisibility(View.GONE);
						calculateTotalScore();
						if (isConditionalControl(template.ConditionalControlID)) {
							// Listeners pass the isDataBinding field, while the initial binding
							// above always passes true.
							displayOtherViewByCondition(template.ConditionalControlID, 0, isDataBinding, "");
						}
					} else {
						if (template.Answer == null) {
							template.Answer = new FormBuilderAnswer();
						}
						ArrayList<FormBuilderSelectedOptions> selectedOptions = new ArrayList<>();
						FormBuilderSelectedOptions selectedOptionObj = new FormBuilderSelectedOptions();
						selectedOptionObj.QuestionID = template.QuestionID;
						// Subtracting 1 undoes the placeholder offset; position 1 maps to
						// Options.get(0).
						selectedOptionObj.OptionID = template.Options.get(selectedPosition - 1).OptionID;
						selectedOptionObj.OptionName = template.Options.get(selectedPosition - 1).OptionName;
						selectedOptionObj.Score = template.Options.get(selectedPosition - 1).Score;
						selectedOptions.add(selectedOptionObj);
						template.Answer.SelectedOptions = selectedOptions;

						score.setText(" (" + selectedOptionObj.Score + ") ");
						score.setVisibility(selectedOptionObj.Score > 0 ? View.VISIBLE : View.GONE);
						setSelectedScore(selectedOptionObj.QuestionID, selectedOptionObj.Score);
						calculateTotalScore();
						if (isConditionalControl(template.ConditionalControlID)) {
							displayOtherViewByCondition(template.ConditionalControlID, selectedOptionObj.Score, isDataBinding, selectedOptionObj.OptionName);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	/**
	 * Adds a radio-button row with one button per option; the checked option becomes the only
	 * entry in the answer's selected options.
	 */
	void bindTableRadioButton(final FormBuilderTemplate template, LinearLayout parent) {
		View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_radiobutton, null);
		parent.addView(view);

		TextView textView = view.findViewById(R.id.textView);
		final RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
		ImageView info = view.findViewById(R.id.info);

		textView.setText(isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label));
		FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
				}
			}
		});

		// The group stays hidden unless the template has options.
		radioGroup.setVisibility(View.GONE);
		info.setVisibility(isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

		//Display Other values
		displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		//Check already data
		String tempDataBinding = "";
		if (template.Answer != null && template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
			FormBuilderSelectedOptions FormBuilderSelectedOptions = template.Answer.SelectedOptions.get(0);
			for (FormBuilderOptions option : template.Options) {
				if (CommonFunctions.ifStringsSame(FormBuilderSelectedOptions.OptionName, option.OptionName)) {
					tempDataBinding = option.OptionName;
					break;
				}
			}
		}
		//DataBinding Already selected item
		final String dataBindingSelection = tempDataBinding;

		if (template.Options != null && template.Options.size() > 0) {
			radioGroup.setVisibility(View.VISIBLE);
			for (FormBuilderOptions option : template.Options) {
				RadioButton radioButton = new RadioButton(getContext());
				// The button id is set to the option's list index because the change listener uses
				// checkedId directly as an index into template.Options.
				radioButton.setId(template.Options.indexOf(option));
				String score = option.Score > 0 ? " (" + option.Score + ") " : "";
				radioButton.setText(convertString(option.OptionName) + score);

				if (CommonFunctions.ifStringsSame(option.OptionName, dataBindingSelection)) {
					radioButton.setChecked(true);
					setSelectedScore(template.QuestionID, option.Score);
					calculateTotalScore();
					if (isConditionalControl(template.ConditionalControlID)) {
						displayOtherViewByCondition(template.ConditionalControlID, option.Score, true, option.OptionName);
					}
				}

				radioGroup.addView(radioButton);
			}
			// The listener is attached only after the saved choice has been checked, so restoring
			// it does not rebuild the answer; its score is applied directly in the loop above.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (template.Answer == null) {
						template.Answer = new FormBuilderAnswer();
					}
					ArrayList<FormBuilderSelectedOptions> selectedOptions = new ArrayList<>();
					FormBuilderSelectedOptions selectedOptionObj = new FormBuilderSelectedOptions();
					selectedOptionObj.QuestionID = template.QuestionID;
					selectedOptionObj.OptionID = template.Options.get(checkedId).OptionID;
					selectedOptionObj.OptionName = template.Options.get(checkedId).OptionName;
					selectedOptionObj.Score = template.Options.get(checkedId).Score;
					selectedOptions.add(selectedOptionObj);
					template.Answer.SelectedOptions = selectedOptions;

					setSelectedScore(selectedOptionObj.QuestionID, selectedOptionObj.Score);
					calculateTotalScore();
					if (radioGroup.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(radioGroup.getTag().toString())) {
						((RadioButton) radioGroup.findViewById(checkedId)).setChecked(true);
						radioGroup.setTag("TAG_DATA_BINDING");
					}
					if (isConditionalControl(template.ConditionalControlID)) {
						displayOtherViewByCondition(template.ConditionalControlID, selectedOptionObj.Score, isDataBinding, selectedOptionObj.OptionName);
					}
				}
			});
		}
	}

	/**
	 * Adds a multi-choice row with one checkbox per option; the question score is the sum of the
	 * ticked options' scores.
	 */
	void bindTableCheckBox(final FormBuilderTemplate template, LinearLayout parent) {
		View view = getLayoutInflater().inflate(R.layout.fragment_dynamic_form_builder_table_item_checkbox, null);
		parent.addView(view);

		TextView textView = view.findViewById(R.id.textView);
		LinearLayout dynamicLayout = view.findViewById(R.id.dynamicLayout);
		ImageView info = view.findViewById(R.id.info);


		textView.setText(isTrue(template.Required) ? convertString(template.Label) + " *" : convertString(template.Label));
		FormBuilderHelper.displayLabelRequiredVisibility(textView, template);
		info.setTag(template.HelpText);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					CommonUIFunctions.showAlertDialog(getContext(), "", (String) v.getTag());
				}
			}
		});

		// The option container stays hidden unless the template has options.
		dynamicLayout.setVisibility(View.GONE);
		info.setVisibility(isEmptyOrWhitespace(template.HelpText) ? View.GONE : View.VISIBLE);

		//Display Other values
		displayViewByCondition(template.WhenFormControl, template.HasValue, view, template);
		setDataForFinalizeDisplay(template.WhenFormControl, template.HasValue);

		if (template.Options != null && template.Options.size() > 0) {
			dynamicLayout.setVisibility(View.VISIBLE);
			int totalScore = 0;
			for (FormBuilderOptions option : template.Options) {
				final CheckBox checkBox = new CheckBox(getContext());
				// The tag holds the option's list index, which the listener reads back as an
				// Integer to find the option this box stands for.
				checkBox.setTag(template.Options.indexOf(option));
				String score = option.Score > 0 ? " (" + option.Score + ") " : "";
				checkBox.setText(convertString(option.OptionName) + score);
				dynamicLayout.addView(checkBox);

				if (template.Answer != null && template.Answer.SelectedOptions != null) {
					for (FormBuilderSelectedOptions selectedOption : template.Answer.SelectedOptions) {
						if (CommonFunctions.ifStringsSame(selectedOption.OptionName, option.OptionName)) {
							checkBox.setChecked(true);
							// Scores of every saved option that matches are summed; saved options
							// scoring 2 and 3 give a total of 5.
							totalScore += option.Score;

							if (isConditionalControl(template.ConditionalControlID)) {
								// This runs once per matched option with the running total, so the
								// last call sees the full sum (2, then 5 in the example above).
								displayOtherViewByCondition(template.ConditionalControlID, totalScore, true, option.OptionName);
							}
						}
					}
				}

				// The listener is attached after the saved state is restored, so restoring checks
				// does not add duplicate entries to SelectedOptions.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (template.Answer == null) {
							template.Answer = new FormBuilderAnswer();
						}

						int index = (Integer) checkBox.getTag();
						if (!isChecked) {
							int removeIndex = -1;
							for (int i = 0; i < template.Answer.SelectedOptions.size(); i++) {
								if (CommonUtils.isStringSame(template.Answer.SelectedOptions.get(i).OptionName, template.Options.get(index).OptionName)) {
									removeIndex = i;
									break;
								}
							}
							if (removeIndex != -1) {
								template.Answer.SelectedOptions.remove(removeIndex);
							}
						} else {
							// A non-empty list is appended to; otherwise a new one-item list
							// replaces it, which also covers a null list.
							if (template.Answer.SelectedOptions != null && template.Answer.SelectedOptions.size() > 0) {
								FormBuilderSelectedOptions selectedOptionObj = new FormBuilderSelectedOptions();
								selectedOptionObj.QuestionID = template.QuestionID;
								selectedOptionObj.OptionID = template.Options.get(index).OptionID;
								selectedOptionObj.OptionName = template.Options.get(index).OptionName;
								selectedOptionObj.Score = template.Options.get(index).Score;
								template.Answer.SelectedOptions.add(selectedOptionObj);
							} else {
								ArrayList<FormBuilderSelectedOptions> selectedOptions = new ArrayList<>();
								FormBuilderSelectedOptions selectedOptionObj = new FormBuilderSelectedOptions();
								selectedOptionObj.QuestionID = template.QuestionID;
								selectedOptionObj.OptionID = template.Options.get(index).OptionID;
								selectedOptionObj.OptionName = template.Options.get(index).OptionName;
								selectedOptionObj.Score = template.Options.get(index).Score;
								selectedOptions.add(selectedOptionObj);
								template.Answer.SelectedOptions = selectedOptions;
							}
						}

						if (checkBox.getTag() == null || "TAG_DATA_BINDING".equalsIgnoreCase(checkBox.getTag().toString())) {
							checkBox.setChecked(isChecked);
							checkBox.setTag("TAG_DATA_BINDING");
							checkBox.invalidate();

						}

						//Check conditions for other views
						int score = 0;
						ArrayList<String> _selectedOptions = new ArrayList<>();
						for (FormBuilderSelectedOptions option : template.Answer.SelectedOptions) {
							score += option.Score;
							_selectedOptions.add(option.OptionName);
						}
						if (isConditionalControl(template.ConditionalControlID)) {
							// All selected option names are passed, so conditions can match any of
							// the ticked options.
							displayOtherViewByCondition(template.ConditionalControlID, score, isDataBinding, _selectedOptions.toArray(new String[_selectedOptions.size()]));
						}
						setSelectedScore(template.QuestionID, score);
						calculateTotalScore();
					}
				});
			}
			// This runs even when nothing was saved, so the question's score is reset to 0 on
			// every bind.
			setSelectedScore(template.QuestionID, totalScore);
			calculateTotalScore();
		}
	}


}
