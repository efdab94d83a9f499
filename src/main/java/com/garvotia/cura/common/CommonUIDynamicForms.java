package com.garvotia.cura.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * Builds and reads the controls of forms laid out in code. Lookup options carry their lookup id,
 * code and record identifier as view tags (R.string.viewtag_masterlookup...); question controls
 * carry the question and answer they belong to (R.string.viewtag_dynamiccontrol_...).
 */
public class CommonUIDynamicForms {

	// region building

	/** A vertical layout as wide as its content. */
	public static LinearLayout getLinearLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	/** A label; a heading is bold. */
	public static TextView getTextView(Context context, String text, boolean isHeading) {
		TextView textView = new TextView(context);
		textView.setText(text);
		if (isHeading) {
			textView.setTypeface(null, Typeface.BOLD);
		}
		return textView;
	}

	/** A lookup option as a check box (tags as the class comment says). */
	public static CheckBox getCheckBox(Context context, String displayName, String recordIdentifier, String masterLookupMasterCode,
			int masterLookupID, String masterLookupCode) {
		CheckBox checkBox = new CheckBox(context);
		checkBox.setText(displayName);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 5, 1, 1);
		checkBox.setLayoutParams(params);
		checkBox.setTag(R.string.viewtag_masterlookupid, masterLookupID);
		checkBox.setTag(R.string.viewtag_masterlookupcode, masterLookupCode);
		checkBox.setTag(R.string.viewtag_masterlookupmastercode, masterLookupMasterCode);
		checkBox.setTag(R.string.viewtag_recordidentifier, recordIdentifier);
		return checkBox;
	}

	/** A text field across the form, of several lines when asked. */
	public static EditText getEditTextView(Context context, boolean isMultiLine) {
		EditText editText = new EditText(context);
		editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (isMultiLine) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			editText.setMinLines(2);
		} else {
			editText.setSingleLine(true);
		}
		return editText;
	}

	/** The field for the remarks of an "Others" answer; hidden until the answer is chosen when asked. */
	public static EditText getEditTextViewForRemarks(Context context, boolean isMultiLine, boolean isHidden) {
		EditText editText = getEditTextView(context, isMultiLine);
		editText.setHint("Please specify");
		editText.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		return editText;
	}

	public static CSpinner getSpinnerView(Context context) {
		CSpinner spinner = new CSpinner(context);
		spinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return spinner;
	}

	/** A gap of 10 dp below the last control. */
	public static void addEmptySpace(Context context, ViewGroup container) {
		View space = new View(context);
		space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUIFunctions.dPToPX(10)));
		container.addView(space);
	}

	// endregion

	// region question controls

	/** Marks the control as the answer control of the question (answerId 0: the question's own control). */
	public static void setDynamicControlID(View view, int questionId, int answerId) {
		setDynamicControlID(view, questionId, answerId, false, false, 0.0);
	}

	/**
	 * Marks the control with its question and answer, whether it holds the additional remarks of
	 * the question or of the answer, and the answer's score.
	 */
	public static void setDynamicControlID(View view, int questionId, int answerId, boolean isAdditionalRemarkForQuestion,
			boolean isAdditionalRemarkForAnswer, double score) {
		view.setTag(R.string.viewtag_dynamiccontrol_questionid, questionId);
		view.setTag(R.string.viewtag_dynamiccontrol_answerid, answerId);
		view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion, isAdditionalRemarkForQuestion);
		view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer, isAdditionalRemarkForAnswer);
		view.setTag(R.string.viewtag_dynamiccontrol_answerscore, score);
	}

	public static View findDynamicControl(ViewGroup container, int questionId, int answerId) {
		return findDynamicControl(container, questionId, answerId, false, false);
	}

	/** The control that setDynamicControlID marked so, among the container's children; null for none. */
	public static View findDynamicControl(ViewGroup container, int questionId, int answerId, boolean isAdditionalRemarkForQuestion,
			boolean isAdditionalRemarkForAnswer) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid)) == questionId
					&& child.getTag(R.string.viewtag_dynamiccontrol_questionid) != null
					&& CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_answerid)) == answerId
					&& Boolean.valueOf(isAdditionalRemarkForQuestion).equals(child.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion))
					&& Boolean.valueOf(isAdditionalRemarkForAnswer).equals(child.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer))) {
				return child;
			}
		}
		return null;
	}

	/** Shows the remarks field of the answer while its check box is ticked, and hides it otherwise. */
	public static void toggleAdditionalRemarkForCheckbox(ViewGroup container, int questionId, int answerId, boolean isChecked) {
		View remarks = findDynamicControl(container, questionId, answerId, false, true);
		if (remarks != null) {
			remarks.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		}
	}

	// endregion

	// region lookup options

	/** The check box with the record identifier among the container's children; null for none. */
	public static CheckBox findCheckBox(ViewGroup container, String recordIdentifier) {
		View view = findByRecordIdentifier(container, recordIdentifier);
		return view instanceof CheckBox ? (CheckBox) view : null;
	}

	/** The radio button with the record identifier among the group's children; null for none. */
	public static RadioButton findRadioButton(ViewGroup group, String recordIdentifier) {
		View view = findByRecordIdentifier(group, recordIdentifier);
		return view instanceof RadioButton ? (RadioButton) view : null;
	}

	private static View findByRecordIdentifier(ViewGroup container, String recordIdentifier) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (CommonFunctions.ifStringsSame(child.getTag(R.string.viewtag_recordidentifier), recordIdentifier)) {
				return child;
			}
		}
		return null;
	}

	/** The lookup ids of the ticked check boxes, comma separated: "3,7". */
	public static String getSelectedCheckBoxMasterLookupIds(ViewGroup container) {
		return joinCheckedTags(container, R.string.viewtag_masterlookupid);
	}

	/** The lookup codes of the ticked check boxes, comma separated. */
	public static String getSelectedCheckBoxMasterLookupCodes(ViewGroup container) {
		return joinCheckedTags(container, R.string.viewtag_masterlookupcode);
	}

	private static String joinCheckedTags(ViewGroup container, int tagKey) {
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof CheckBox && ((CheckBox) child).isChecked()) {
				values.add(CommonFunctions.convertToString(child.getTag(tagKey)));
			}
		}
		return android.text.TextUtils.join(",", values);
	}

	/** The lookup id of the chosen radio button; 0 when none is chosen. */
	public static int getSelectedRadioButtonMasterLookupId(ViewGroup group) {
		RadioButton checked = getCheckedRadioButton(group);
		return checked == null ? 0 : CommonFunctions.getIntValue(checked.getTag(R.string.viewtag_masterlookupid));
	}

	/** The lookup code of the chosen radio button; "" when none is chosen. */
	public static String getSelectedRadioButtonMasterLookupCode(ViewGroup group) {
		RadioButton checked = getCheckedRadioButton(group);
		return checked == null ? "" : CommonFunctions.convertToString(checked.getTag(R.string.viewtag_masterlookupcode));
	}

	private static RadioButton getCheckedRadioButton(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton && ((RadioButton) child).isChecked()) {
				return (RadioButton) child;
			}
		}
		return null;
	}

	// endregion
}
