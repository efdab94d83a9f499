/*
 * Shared helpers for fragments that render a configurable questionnaire, serving two outputs:
 * Android input views (text fields, radio groups, check boxes, spinners, date fields, icons) and
 * HTML fragments that show a filled-in form for printing. Views are tagged by setDynamicControlID
 * or setEditTextDateID with question ID, answer ID, Y/N remark flags and score. The toggle and
 * lookup methods later find views by reading those tags back while scanning
 * placeHolderLayoutContainer or a RadioGroup. Saved answers are found in two steps:
 * getSelectedHistory picks a history record, then getAnswer picks one question's answer.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DynamicFormHistoryDC;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm.DynamicFormPreviousAnswerDC;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class DynamicFormBaseFragment extends MobiFragment implements Serializable {
    /**
     * Question type codes; in this class only DT, TM and IMG are compared, case-insensitively, in
     * getImageView.
     */
    public static final String QUESTIONTYPE_TEXTINPUT = "UI";
    public static final String QUESTIONTYPE_RADIOOPTIONS = "SE";
    public static final String QUESTIONTYPE_YESNORADIOBUTTON = "YN";
    public static final String QUESTIONTYPE_CHECKBOXOPTIONS = "MU";
    public static final String QUESTIONTYPE_TEXTMULTILINEINPUT = "IA";
    public static final String QUESTIONTYPE_DROPDOWN = "SD";
    public static final String QUESTIONTYPE_DATE = "DT";
    public static final String QUESTIONTYPE_TIME = "TM";
    public static final String QUESTIONTYPE_IMAGE = "IMG";
    /**
     * Container scanned by the lookup and toggle methods. It is only read in this class, so a
     * subclass must assign it before calling them, and only its direct children are searched, not
     * nested layouts.
     */
    protected LinearLayout placeHolderLayoutContainer;
    /**
     * Separator used by getSplittedRemarks; String.split treats it as a regular expression, and
     * since it is not a metacharacter it matches literally.
     */
    protected String remarkSplitKey = "æ";
    private final String COLOR_HINT = "#848484";

    /**
     * Centred text becomes a centred level-2 heading and other text a level-4 heading; textValue
     * is inserted as given, without encoding.
     */
    protected String getTextViewHTML(String textValue, boolean isCentreALign) {
        String htmlTag;
        String closingTag;
        if (isCentreALign) {
            htmlTag = "<h2 style='text-align:center'>";
            closingTag = "</h2>";
        } else {
            htmlTag = "<h4>";
            closingTag = "</h4>";
        }
        return htmlTag + textValue + closingTag;
    }

    protected String getTotalScoreHTML(String totalScore) {
        String htmlTag = "<h3>";
        // The closing tag is derived by inserting a slash, "<h3>" becoming "</h3>", so a score of
        // 12 gives <h3>Total Score: 12</h3>.
        String closingTag = htmlTag.replace("<", "</");
        final String totalScoreDisplay = "Total Score: ";
        return htmlTag + totalScoreDisplay + totalScore + closingTag;
    }

    protected TextView getTextView(String questionName, boolean isHeader) {
        TextView textView = new TextView(getLifecycleActivity());
        textView.setText(questionName);
        if (isHeader) {
            textView.setTypeface(null, Typeface.BOLD);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(1, 10, 1, 10);
        textView.setLayoutParams(layoutParams);

        return textView;
    }

    /**
     * Starts from the three-line field built by getEditTextView. With no enter action the
     * keyboard's Enter key is not turned into a Done action. When both flags are true the answer
     * hint wins, and with neither flag no hint is set.
     */
    protected EditText getEditTextViewForRemarks(boolean isQuestion, boolean isAnswer) {

        EditText et = getEditTextView("", false, true);
        et.setSingleLine(false);
        et.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        et.setLines(3);

        if (isAnswer) {
            et.setHint(getString(R.string.label_specifyothershere));
        } else if (isQuestion) {
            et.setHint(getString(R.string.label_remarks));
        }

        // The cast holds because getEditTextView always installs LinearLayout.LayoutParams; the
        // object is changed in place, so no setLayoutParams call follows.
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) et.getLayoutParams());
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

        return et;
    }

    protected String getEditTextViewHTML(String question, String answer) {
        String htmlTag = "<div style='padding-left: 15px; text-align:justify'>";
        String closingTag = "</div>";
        String answerPrefix = "Answer: ";

        // A null, empty or whitespace-only answer returns an empty string, so unanswered questions
        // add nothing to the printout.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(answer)) {
            return htmlTag + getHintText(answerPrefix) + encodeHtml(answer) + closingTag;
        }
        return "";
    }

    protected String getSignatureLinkHTML(String question, String fileName) {
        String htmlTag = "<div style='padding-left: 15px'>";
        String closingTag = "</div>";
        String answerPrefix = "";

        // The file name is first escaped for a script string literal and then HTML-encoded,
        // because it sits inside attribute values that the browser decodes as HTML before running
        // them as script.
        String scriptFileName = encodeHtml(escapeScriptString(fileName));
        return htmlTag + getHintText(answerPrefix) + "<a href='javascript:showSignature('" + scriptFileName + "');' onClick='showSignature(\"" + scriptFileName + "\")' >Click to view Image</a>" + closingTag;
    }

    protected String getQuestionAdditionalRemarkHTML(String remark) {
        String htmlTag = "<div style='padding-left: 20px'> ";
        String closingTag = "</div>";
        String remarkPrefix = "Remarks: ";

        // Unlike the answer builders, this always emits a block, even for an empty remark.
        return htmlTag + getHintText(remarkPrefix) + encodeHtml(remark) + closingTag;
    }

    private String encodeHtml(String text) {
        // String.valueOf turns a null into the text "null", so a missing value prints as that word
        // instead of throwing; htmlEncode then escapes ampersands, angle brackets and quotes.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    private String escapeScriptString(String text) {
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again; for example it's becomes it\'s, and a line break becomes the two
        // characters \n.
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\r", "\\r").replace("\n", "\\n");
    }

    protected EditText getEditTextView(String uiName, boolean isPassword, boolean isMultiline) {
        EditText et = new EditText(getLifecycleActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, while the padding is converted from dp by dPToPX.
        layoutParams.setMargins(15, 5, 1, 1);
        et.setLayoutParams(layoutParams);
        et.setGravity(Gravity.LEFT);
        et.setSingleLine(true);
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.setBackgroundResource(R.drawable.outline_edit_whitebg);
        et.setPadding(CommonUIFunctions.dPToPX(12), CommonUIFunctions.dPToPX(10), 0, CommonUIFunctions.dPToPX(10));

        if (isPassword) {
            // The text class is combined with the password variation because the variation alone
            // does not form a complete input type.
            et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        if (isMultiline) {
            // This overrides the single-line setting made above; it has to come after it, or
            // setSingleLine(true) would undo the three lines.
            et.setSingleLine(false);
            et.setLines(3);
        }
        return et;
    }

    private String getHintText(String text) {
        // Wraps labels such as "Answer: " in the hint grey so they stand apart from the encoded
        // answer text that follows.
        return "<span style='color:" + COLOR_HINT + "'>" + text + "</span>";
    }

    protected String getSpinnerViewHTML(String question, String answer) {
        String htmlTag = "<div style='padding-left: 15px'>";
        String closingTag = "</div>";
        String answerPrefix = "Answer: ";

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(answer)) {
            return htmlTag + getHintText(answerPrefix) + encodeHtml(answer) + closingTag;
        }
        return "";
    }

    protected CSpinner getSpinnerView() {
        // The spinner gets a fixed size of 280 by 40 dp, converted to pixels, unlike the other
        // fields, which match or wrap.
        int width = CommonUIFunctions.dPToPX(280);
        int height = CommonUIFunctions.dPToPX(40);
        CSpinner sp = new CSpinner(getLifecycleActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(15, 5, 1, 1);
        sp.setLayoutParams(layoutParams);

        return sp;
    }

    protected String getRadioButtonGroupHTML(ArrayList<String> answerList, ArrayList<Boolean> selected, ArrayList<String> remark) {
        // Any null list, or a selected list whose length differs from the options, yields an empty
        // string. The remark list may be shorter, and a missing entry just means no remark.
        if (answerList == null || selected == null || remark == null) {
            return "";
        }
        int optionsCount = answerList.size();

        if (optionsCount != selected.size()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<div style='padding-left: 15px'>");
        for (int i = 0; i < optionsCount; i++) {
            String option = answerList.get(i);
            boolean ans = selected.get(i);
            String tickMark = "";
            String htmlTagRemark = "<span style='padding-left: 25px'>";
            String closingTagRemark = "</span>";
            String reply = "";
            // A remark is printed only under a selected option. For options A, B with selected
            // false, true and remarks "", "x", B is drawn checked with "Remarks: x" beneath it,
            // and A is drawn plain.
            if (ans) {
                tickMark = "checked = 'checked'";

                if (remark.size() > i) {
                    reply = remark.get(i);
                }
            }
            sb.append("<input type='radio' " + tickMark + ">" + encodeHtml(option) + "</input></br>");
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(reply)) {
                sb.append(htmlTagRemark + getHintText("Remarks: ") + encodeHtml(reply) + closingTagRemark + "</br>");
            }
        }
        sb.append("</div>");
        return sb.toString();
    }

    protected RadioGroup getRadioButtonGroup() {
        RadioGroup rg = new RadioGroup(getLifecycleActivity());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 5, 1, 1);
        rg.setLayoutParams(layoutParams);

        return rg;
    }

    /**
     * The button is only ever checked here; a false isChecked leaves it in its default unchecked
     * state.
     */
    protected RadioButton getRadioButton(String option, boolean isChecked, String questionValue) {
        RadioButton rb = new RadioButton(getLifecycleActivity());
        rb.setText(option);
        if (isChecked) {
            rb.setChecked(true);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 5, 1, 1);
        rb.setLayoutParams(layoutParams);

        return rb;
    }

    /**
     * Same rules as getRadioButtonGroupHTML, but drawn as check boxes, so several options can
     * appear ticked, each with its own remark.
     */
    protected String getCheckBoxHTML(ArrayList<String> answerList, ArrayList<Boolean> selected, ArrayList<String> remark) {
        if (answerList == null || selected == null || remark == null) {
            return "";
        }
        int optionsCount = answerList.size();

        if (optionsCount != selected.size()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<div style='padding-left: 15px'>");
        for (int i = 0; i < optionsCount; i++) {
            String option = answerList.get(i);
            boolean ans = selected.get(i);
            String tickMark = "";
            String htmlTagRemark = "<span style='padding-left: 25px'>";
            String closingTagRemark = "</span>";
            String reply = "";
            if (ans) {
                tickMark = "checked = 'checked'";

                if (remark.size() > i) {
                    reply = remark.get(i);
                }
            }
            sb.append("<input type='checkbox' " + tickMark + ">" + encodeHtml(option) + "</input><br/>");
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(reply)) {
                sb.append(htmlTagRemark + getHintText("Remarks: ") + encodeHtml(reply) + closingTagRemark + "<br/>");
            }

        }
        sb.append("</div>");
        return sb.toString();

    }

    protected CheckBox getCheckBox(String option, String questionValue) {
        CheckBox cb = new CheckBox(getLifecycleActivity());
        cb.setText(option);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(15, 5, 1, 1);
        cb.setLayoutParams(layoutParams);


        return cb;
    }

    protected void setDynamicControlID(View v, int id, int selectedAnswerID) {
        // Short form for ordinary answer views: both remark flags off and a score of 0.
        setDynamicControlID(v, id, selectedAnswerID, false, false, 0);
    }

    protected void setDynamicControlID(View v, int id, int selectedAnswerID, boolean isAdditionalRemarkForQuestion, boolean isAdditionalRemarkForAnswer, double score) {
        String isAdditionalRemarkForQuestionString;
        String isAdditionalRemarkForAnswerString;

        // Flags are stored as "Y"/"N" strings; the toggle methods read the answer flag back
        // through convertToString and isTrue.
        if (isAdditionalRemarkForQuestion) {
            isAdditionalRemarkForQuestionString = "Y";
        } else {
            isAdditionalRemarkForQuestionString = "N";
        }

        if (isAdditionalRemarkForAnswer) {
            isAdditionalRemarkForAnswerString = "Y";
        } else {
            isAdditionalRemarkForAnswerString = "N";
        }

        // setTag with an int key requires a resource ID, so the keys are string resource IDs,
        // which are unique across the app.
        v.setTag(R.string.viewtag_dynamiccontrol_questionid, id);
        v.setTag(R.string.viewtag_dynamiccontrol_answerid, selectedAnswerID);
        v.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion, isAdditionalRemarkForQuestionString);
        v.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer, isAdditionalRemarkForAnswerString);
        v.setTag(R.string.viewtag_dynamiccontrol_answerscore, score);
    }

    /**
     * Shows the remark field tied to the selected option and hides the remark fields of the
     * question's other options. Only the RadioGroup's own children are scanned, so remark
     * EditTexts must be added inside the group to be found. Fields of other questions, or fields
     * without the Y answer flag, are left alone.
     */
    protected void toggleAdditionalRemarkForRadioOptions(RadioGroup rg, int questionID, int selectedAnswerID) {
        if (rg == null) {
            return;
        }

        try {
            int numberOfChildren = rg.getChildCount();

            for (int i = 0; i < numberOfChildren; i++) {
                View child = rg.getChildAt(i);
                if (child instanceof EditText) {
                    if (CommonFunctions.isTrue(CommonFunctions.convertToString(child.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)))) {
                        int currID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid));
                        int currAnswerID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_answerid));

                        if (currID == questionID) {
                            if (selectedAnswerID == currAnswerID) {
                                child.setVisibility(View.VISIBLE);
                            } else {
                                child.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike the radio version, this changes only the remark whose question ID and answer ID both
     * match, since each check box toggles on its own: toggle true shows it and false hides it.
     * Only direct children of placeHolderLayoutContainer are examined.
     */
    protected void toggleAdditionalRemarkForCheckbox(int id, int selectedAnswerID, boolean toggle) {
        int numberOfChildren = placeHolderLayoutContainer.getChildCount();

        for (int i = 0; i < numberOfChildren; i++) {
            View child = placeHolderLayoutContainer.getChildAt(i);

            if (child instanceof EditText) {
                if (CommonFunctions.isTrue(CommonFunctions.convertToString(child.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)))) {

                    int currID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid));
                    int currAnswerID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_answerid));

                    if (currID == id) {
                        if (currAnswerID == selectedAnswerID) {
                            if (toggle) {
                                child.setVisibility(View.VISIBLE);
                            } else {
                                child.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    protected void setImageViewValue(int id, String dataValue, String dataType) {
        int numberOfChildren = placeHolderLayoutContainer.getChildCount();

        for (int i = 0; i < numberOfChildren; i++) {
            View child = placeHolderLayoutContainer.getChildAt(i);

            if (child instanceof EditText) {
                boolean isImageView = child instanceof ImageView;
                if (CommonFunctions.isTrue(CommonFunctions.convertToString(child.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)))) {
                    CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid));
                    CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_answerid));
                }
            }
        }
    }

    /**
     * There is no break, so if several RadioGroups carry the same question ID the last one wins;
     * null is returned when none match.
     */
    protected RadioGroup findRadioGroup(int id) {
        RadioGroup returnView = null;
        int numberOfChildren = placeHolderLayoutContainer.getChildCount();

        for (int i = 0; i < numberOfChildren; i++) {
            View child = placeHolderLayoutContainer.getChildAt(i);
            if (child instanceof RadioGroup) {
                if (CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid)) == id) {
                    returnView = (RadioGroup) child;
                }
            }
        }

        return returnView;
    }

    protected void getEditTextValue(int id, int selectedAnswerID) {
        int numberOfChildren = placeHolderLayoutContainer.getChildCount();

        for (int i = 0; i < numberOfChildren; i++) {
            View child = placeHolderLayoutContainer.getChildAt(i);

            if (child instanceof EditText) {
                if (CommonFunctions.isTrue(CommonFunctions.convertToString(child.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)))) {
                    int currID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid));
                    int currAnswerID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_answerid));

                }
            }
        }
    }

    protected void addHorizontalLine() {
        View v1 = CommonUIFunctions.getHorizontalLineView(getLifecycleActivity());
        placeHolderLayoutContainer.addView(v1);
        LinearLayout.LayoutParams lineParam = (LinearLayout.LayoutParams) v1.getLayoutParams();
        lineParam.topMargin = 12;
    }

    protected void addEmptySpace() {
        View v1 = new View(getLifecycleActivity());
        // The view is added before its params are read: LinearLayout gives a view without params
        // default LinearLayout.LayoutParams on addView, and before that getLayoutParams would be
        // null. The 15 is raw pixels.
        placeHolderLayoutContainer.addView(v1);
        LinearLayout.LayoutParams emptyParam = (LinearLayout.LayoutParams) v1.getLayoutParams();
        emptyParam.topMargin = 15;
    }

    /**
     * Returns the first answer whose QuestionID matches, or null when the history, its answer list
     * or a match is missing.
     */
    protected DynamicFormPreviousAnswerDC getAnswer(DynamicFormHistoryDC selectedHistory, int questionID) {

        DynamicFormPreviousAnswerDC selectedAnswer = null;
        if (selectedHistory == null) {
            return selectedAnswer;
        }

        ArrayList<DynamicFormPreviousAnswerDC> answerList = selectedHistory.PreviousAnswerList;
        if (answerList == null) {
            return selectedAnswer;
        }

        for (DynamicFormPreviousAnswerDC currItem : answerList) {
            if (currItem.QuestionID == questionID) {
                selectedAnswer = currItem;
                break;
            }
        }
        return selectedAnswer;
    }


    protected SDMDynamicForm.DynamicFormHistoryDC getSelectedHistory(ArrayList<DynamicFormHistoryDC> historyList, int recordID, boolean isMasterTable, boolean isLogTable) {
        DynamicFormHistoryDC selectedHistory = null;

        if (historyList == null) {
            return selectedHistory;
        }

        for (DynamicFormHistoryDC currItem : historyList) {
            // A record matches only when its ID and both source flags equal the requested values,
            // so two entries with the same RecordID but different flags are kept apart.
            if ((currItem.RecordID == recordID) && (CommonFunctions.isTrue(currItem.IsSourceMasterTable) == isMasterTable) && (CommonFunctions.isTrue(currItem.IsSourceLogTable) == isLogTable)) {
                selectedHistory = currItem;
                break;
            }
        }
        return selectedHistory;
    }

    protected String getPrintFormHeader(String formName, String formCode, String patientName, String referenceNo, String assessmentDate) {
        String htmlTag;
        String title = "<h2>" + formName + "</h2>";
        String subTitle = "<h3>" + formCode + "</h3>";
        String closingTag;

        String patientNameDisplay = "Name: " + patientName;
        String referenceNoDisplay = "Reference No: " + referenceNo;
        // The print date is the current time in the user's date-time format, while the assessment
        // date is inserted exactly as passed.
        String date = CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());
        String assessmentDateDisplay = "Assessment Date: " + assessmentDate;
        String dateOfPrintDisplay = "Date of Print: " + date;

        htmlTag = "<div style='width:100%;display: table;'>";
        closingTag = "</div>";

        // Two rows laid out with CSS table display, the left cell 55% and the right 45%: name
        // beside reference number, then assessment date beside print date.
        String row1 = "<div style='display: table-row;'><div style='display: table-cell;width:55%'>" + patientNameDisplay + "</div>" + "<div style='display: table-cell;width:45%'>" + referenceNoDisplay + "</div></div>";
        String row2 = "<div style='display: table-row;'><div style='display: table-cell;width:55%'>" + assessmentDateDisplay + "</div>" + "<div style='display: table-cell;width:45%'>" + dateOfPrintDisplay + "</div></div>";

        return title + subTitle + htmlTag + row1 + row2 + closingTag;
    }

    /**
     * The first option whose AnswerTemplateID equals the ID wins; an unknown ID or a null list
     * gives an empty string.
     */
    protected String getSelectedTextForSelectedID(ArrayList<SDMDynamicForm.DynamicFormAvailableAnswerDC> answerList, int selectedAnswerID) {
        String displayText = "";
        if (answerList == null) {
            return displayText;
        }

        for (SDMDynamicForm.DynamicFormAvailableAnswerDC currItem : answerList) {
            if (currItem.AnswerTemplateID == selectedAnswerID) {
                displayText = CommonFunctions.convertToString(currItem.AnswerDescription);
                break;
            }
        }
        return displayText;
    }

    protected ArrayList<String> getSplittedRemarks(String remarks) {
        ArrayList<String> splittedRemarks = new ArrayList<>();
        remarks = CommonFunctions.convertToString(remarks);
        // split drops trailing empty pieces but keeps leading and inner ones, so with the
        // separator written as æ, "xæ" gives ["x"], "æy" gives ["", "y"] and "xææy" gives ["x",
        // "", "y"].
        String[] tempSplits = remarks.split(remarkSplitKey);
        for (String currItem : tempSplits) {
            splittedRemarks.add(currItem);
        }
        return splittedRemarks;
    }

    protected EditText getEditTextViewDate(String uiName, boolean isPassword, boolean isMultiline) {
        EditText et = new EditText(getLifecycleActivity());
        // Fixed width of 360 raw pixels. The field is made non-focusable, so it cannot receive
        // typed text, and a clock icon is drawn at its end.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(360, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 5, 1, 1);
        et.setLayoutParams(layoutParams);
        et.setGravity(Gravity.LEFT);
        et.setSingleLine(true);
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.setBackgroundResource(R.drawable.outline_edit_box);
        et.setFocusable(false);
        et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        et.setPadding(CommonUIFunctions.dPToPX(12), CommonUIFunctions.dPToPX(10), 0, CommonUIFunctions.dPToPX(10));
        int resID = R.drawable.ic_access_time_black_24dp;
        et.setCompoundDrawablesWithIntrinsicBounds(0, 0, resID, 0);
        if (isPassword) {
            et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        if (isMultiline) {
            et.setSingleLine(false);
            et.setLines(3);
        }
        return et;
    }

    protected String getEditTextDate(View v, int id, int selectedAnswerID, Calendar dateValue) {
        // The result depends only on dateValue, converted by CommonUtils.converClienttoServer.
        return CommonUtils.converClienttoServer(dateValue);
    }

    protected void setEditTextDate(View v, int id, int selectedAnswerID, Calendar dateValue) {
        // Short form with both remark flags off and a score of 0.
        setEditTextDateID(v, id, selectedAnswerID, false, false, 0, dateValue);

    }

    protected void setEditTextDateID(View v, int id, int selectedAnswerID, boolean isAdditionalRemarkForQuestion, boolean isAdditionalRemarkForAnswer, double score, Calendar date) {
        String isAdditionalRemarkForQuestionString;
        String isAdditionalRemarkForAnswerString;

        if (isAdditionalRemarkForQuestion) {
            isAdditionalRemarkForQuestionString = "Y";
        } else {
            isAdditionalRemarkForQuestionString = "N";
        }

        if (isAdditionalRemarkForAnswer) {
            isAdditionalRemarkForAnswerString = "Y";
        } else {
            isAdditionalRemarkForAnswerString = "N";
        }

        v.setTag(R.string.viewtag_dynamiccontrol_questionid, id);
        v.setTag(R.string.viewtag_dynamiccontrol_answerid, selectedAnswerID);
        v.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion, isAdditionalRemarkForQuestionString);
        v.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer, isAdditionalRemarkForAnswerString);
        v.setTag(R.string.viewtag_dynamiccontrol_answerscore, score);
        // Besides the tags that setDynamicControlID writes, the Calendar itself is stored on the
        // view under the date tag.
        v.setTag(R.string.viewtag_dynamiccontrol_date, date);
    }

    protected LinearLayout getLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(getLifecycleActivity());

        // A horizontal, left-aligned row, for placing controls side by side.
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 5, 1, 1);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.LEFT);
        return linearLayout;
    }

    protected ImageView getImageView(String selectedAnswerID) {
        ImageView imgView = new ImageView(getLifecycleActivity());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 5, 1, 1);
        imgView.setLayoutParams(layoutParams);

        // The string is a type code, not a numeric ID: DT, TM and IMG pick ic_date, ic_date_time
        // and ic_endorse, and "CLR" picks ic_action_close, all matched case-insensitively. Any
        // other code leaves the view without a drawable.
        if (selectedAnswerID.equalsIgnoreCase(QUESTIONTYPE_DATE)) {
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_date));
        } else if (selectedAnswerID.equalsIgnoreCase(QUESTIONTYPE_TIME)) {
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_date_time));
        } else if (selectedAnswerID.equalsIgnoreCase(QUESTIONTYPE_IMAGE)) {
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_endorse));
        } else if (selectedAnswerID.equalsIgnoreCase(("CLR"))) {
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_close));
        }
        return imgView;
    }

    protected String addEmptySpaceHTML() {
        return "<br/>";
    }

    protected String addHorizontalLineHTML() {
        return "<hr background-color: '#D1D1D1'/>";
    }
}
