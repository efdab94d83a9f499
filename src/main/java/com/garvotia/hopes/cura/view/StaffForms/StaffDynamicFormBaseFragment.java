/*
 * Builds the pieces of a question-driven staff form in two forms: Android views for on-screen
 * entry, and HTML fragments for a printable copy. Factory methods create each control with fixed
 * margins, and setDynamicControlID or setEditTextDateID tags it with its question ID, answer
 * template ID, remark flags and score. The toggle and find methods then scan the direct children
 * of placeHolderLayoutContainer (or of a RadioGroup) and match on those tags, so controls must be
 * tagged before those scans run. Previous answers are found with getSelectedHistory and then
 * getAnswer, and remark texts packed into one answer string are split on remarkSplitKey. The HTML
 * methods return fragments for the caller to join, passing answer and option text through
 * TextUtils.htmlEncode.
 */
package com.garvotia.hopes.cura.view.StaffForms;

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
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base fragment whose helpers are used by form screens that build questions at runtime. It keeps
 * no form data of its own apart from the container reference and the split key.
 */
public class StaffDynamicFormBaseFragment extends MobiFragment implements Serializable {

    /**
     * Question type codes compared against a question's type string; getImageView matches the
     * date, time and image codes case-insensitively.
     */
    public static final String QUESTIONTYPE_RADIOOPTIONS = "SE";
    public static final String QUESTIONTYPE_CHECKBOXOPTIONS = "MU";
    public static final String QUESTIONTYPE_TEXTINPUT = "UI";
    public static final String QUESTIONTYPE_TEXTMULTILINEINPUT = "IA";
    public static final String QUESTIONTYPE_YESNORADIOBUTTON = "YN";
    public static final String QUESTIONTYPE_DATE = "DT";    //date
    public static final String QUESTIONTYPE_TIME = "TM";    //time
    public static final String QUESTIONTYPE_DROPDOWN = "SD";    //combolist
    public static final String QUESTIONTYPE_IMAGE = "IMG";
    /**
     * Grey colour used by getHintText for the label prefixes, such as "Answer: " and "Remarks: ",
     * in the HTML output.
     */
    private final String COLOR_HINT = "#848484";
    /**
     * Layout that holds the generated question controls. Subclasses must assign it before calling
     * any method that scans it or adds views to it, because those methods use it without a null
     * check.
     */
    protected LinearLayout placeHolderLayoutContainer;
    // Separator between the individual remarks stored in one answer text
    protected String remarkSplitKey = "\u00e6";


    /**
     * Wraps the text in an h2 heading, centred when isHeader is true, or in an h4 heading
     * otherwise. The text is inserted as given, without HTML encoding.
     */
    protected String getTextViewHTML(String text, boolean isHeader) {
        if (isHeader)
            return "<h2 style='text-align:center'>" + text + "</h2>";
        else
            return "<h4>" + text + "</h4>";
    }

    protected String getTotalScoreHTML(String score) {
        return "<h3>Total Score: " + score + "</h3>";
    }

    /**
     * Bold styling is the only on-screen difference between a header and a normal question label;
     * both get a 10-pixel top and bottom margin.
     */
    protected TextView getTextView(String text, boolean isHeader) {
        TextView instanceVar = new TextView(getLifecycleActivity());
        instanceVar.setText(text);
        if (isHeader) {
            instanceVar.setTypeface(null, Typeface.BOLD);
        }
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(1, 10, 1, 10);
        instanceVar.setLayoutParams(layoutparams);

        return instanceVar;
    }

    /**
     * Starts from a multiline EditText made by getEditTextView and then widens it to full width.
     * The cast on the layout params holds because getEditTextView always sets
     * LinearLayout.LayoutParams. When both flags are true, the "specify others" hint wins over the
     * remarks hint. When both are false, no hint is set.
     */
    protected EditText getEditTextViewForRemarks(boolean additionalRemarks, boolean iSForOthers) {
        EditText instanceVar = getEditTextView("", false, true);
        instanceVar.setSingleLine(false);
        // IME_FLAG_NO_ENTER_ACTION replaces the DONE action set by getEditTextView, so Enter
        // inserts a new line in the three-line box instead of closing the keyboard.
        instanceVar.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        instanceVar.setLines(3);

        if (iSForOthers)
            instanceVar.setHint(getString(R.string.label_specifyothershere));
        else if (additionalRemarks)
            instanceVar.setHint(getString(R.string.label_remarks));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) instanceVar.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

        return instanceVar;
    }

    /**
     * A null, empty or whitespace-only answer yields an empty string, so an unanswered question
     * adds no answer block to the printed HTML. The hint argument is not used in the output.
     */
    protected String getEditTextViewHTML(String hint, String answerText) {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(answerText))
            return "";

        return "<div style='padding-left: 15px'>" + getHintText("Answer: ") + encodeHtml(answerText) + "</div>";
    }

    /**
     * Null is passed through unchanged instead of being encoded, so callers that concatenate the
     * result get the text "null" in the HTML.
     */
    private String encodeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    protected String getSignatureLinkHTML(String hint, String picURL) {
        return "<div style='padding-left: 15px'>" + getHintText("") + "<a href='javascript:showSignature('" + picURL + "');' onClick='showSignature(\"" + picURL + "\")' >Click to view Image</a></div>";
    }

    /**
     * Renders a remark that applies to the whole question, indented 20px, compared with the 15px
     * indent used for answers. The remark text is HTML-encoded.
     */
    protected String getQuestionAdditionalRemarkHTML(String text) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<div style='padding-left: 20px'> ");
        stringBuilder.append(getHintText("Remarks: "));
        stringBuilder.append(encodeHtml(text));
        stringBuilder.append("</div>");

        return stringBuilder.toString();
    }

    /**
     * Builds a full-width, single-line text box with a DONE action. The multiline branch runs
     * after setSingleLine(true), so it overrides that setting and gives three lines. Padding is
     * converted from dp, but the margins are raw pixels.
     */
    protected EditText getEditTextView(String text, boolean isPassword, boolean isMultiline) {
        EditText instanceVar = new EditText(getLifecycleActivity());
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(15, 5, 1, 1);
        instanceVar.setLayoutParams(layoutparams);
        instanceVar.setGravity(Gravity.LEFT);
        instanceVar.setSingleLine(true);
        instanceVar.setImeOptions(EditorInfo.IME_ACTION_DONE);
        instanceVar.setBackgroundResource(R.drawable.outline_edit_whitebg);
        instanceVar.setPadding(CommonUIFunctions.dPToPX(12), CommonUIFunctions.dPToPX(10), 0, CommonUIFunctions.dPToPX(10));

        // Password mode combines the password variation with the text class; without the class
        // flag, the variation alone would not form a valid text input type.
        if (isPassword)
            instanceVar.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        if (isMultiline) {
            instanceVar.setSingleLine(false);
            instanceVar.setLines(3);
        }

        return instanceVar;
    }

    private String getHintText(String text) {
        return ("<span style='color:" + COLOR_HINT + "'>" + text + "</span>");
    }

    /**
     * Produces the same markup as getEditTextViewHTML: a blank selection produces nothing, and
     * otherwise the chosen text is shown with an "Answer: " prefix.
     */
    protected String getSpinnerViewHTML(String hint, String answerText) {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(answerText))
            return "";

        return "<div style='padding-left: 15px'>" + getHintText("Answer: ") + encodeHtml(answerText) + "</div>";
    }

    /**
     * The spinner has a fixed size of 280 by 40 dp, converted to pixels, and does not stretch to
     * the parent width the way the text boxes do.
     */
    protected CSpinner getSpinnerView() {
        int width = CommonUIFunctions.dPToPX(280);
        int height = CommonUIFunctions.dPToPX(40);
        CSpinner instanceVar = new CSpinner(getLifecycleActivity());
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(width, height);
        layoutparams.setMargins(15, 5, 1, 1);
        instanceVar.setLayoutParams(layoutparams);

        return instanceVar;
    }

    /**
     * Renders every option as a radio input, marked checked where isCheckedList is true. The three
     * lists are index-aligned. Mismatched option and checked-list lengths, or any null list, yield
     * an empty string. A remark is printed only under a checked option, and only when the remarks
     * list reaches that index. Example: options [A, B, C], checked [false, true, false], remarks
     * ["", "late", ""] prints B as checked with "Remarks: late" beneath it.
     */
    protected String getRadioButtonGroupHTML(ArrayList<String> options, ArrayList<Boolean> isCheckedList, ArrayList<String> additionalRemarksList) {
        if (options == null || isCheckedList == null || additionalRemarksList == null)
            return "";
        if (options.size() != isCheckedList.size())
            return "";

        int count = options.size();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<div style='padding-left: 15px'>");
        for (int i = 0; i < count; i++) {
            String optionText = options.get(i);
            boolean isChecked = isCheckedList.get(i);
            String optionRemarks = "";
            String checked = "";
            if (isChecked) {
                checked = "checked = 'checked'";
                // The remarks list may be shorter than the options list; this bounds check keeps a
                // checked option without a matching remark from going out of range.
                if (additionalRemarksList.size() > i)
                    optionRemarks = additionalRemarksList.get(i);
            }
            stringBuilder.append("<input type='radio' " + checked + ">" + encodeHtml(optionText) + "</input></br>");
            if (!com.garvotia.cura.common.CommonFunctions.isNullOrEmptyOrWhiteSpace(optionRemarks)) {
                stringBuilder.append("<span style='padding-left: 25px'>" + getHintText("Remarks: ") + encodeHtml(optionRemarks) + "</span></br>");
            }
        }
        stringBuilder.append("</div>");

        return stringBuilder.toString();
    }

    /**
     * Full-width group with the same 15-pixel left margin as the other controls. Callers add the
     * RadioButtons, and any remark boxes, as children so that
     * toggleAdditionalRemarkForRadioOptions can find them.
     */
    protected RadioGroup getRadioButtonGroup() {
        RadioGroup instanceVar = new RadioGroup(getLifecycleActivity());
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(15, 5, 1, 1);
        instanceVar.setLayoutParams(layoutparams);
        return instanceVar;
    }

    /**
     * Sets the checked state only when isChecked is true and never clears it. The radioGroupName
     * argument is not used.
     */
    protected RadioButton getRadioButton(String text, boolean isChecked, String radioGroupName) {
        RadioButton instanceVar = new RadioButton(getLifecycleActivity());
        instanceVar.setText(text);
        if (isChecked)
            instanceVar.setChecked(true);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(15, 5, 1, 1);
        instanceVar.setLayoutParams(layoutparams);
        return instanceVar;
    }

    /**
     * Same rules as getRadioButtonGroupHTML, but renders checkbox inputs, so any number of options
     * can appear checked, each with its own remark.
     */
    protected String getCheckBoxHTML(ArrayList<String> options, ArrayList<Boolean> isCheckedList, ArrayList<String> additionalRemarksList) {
        if (options == null || isCheckedList == null || additionalRemarksList == null)
            return "";
        if (options.size() != isCheckedList.size())
            return "";

        int count = options.size();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<div style='padding-left: 15px'>");
        for (int i = 0; i < count; i++) {
            String optionText = options.get(i);
            boolean isChecked = isCheckedList.get(i);
            String optionRemarks = "";
            String checked = "";
            if (isChecked) {
                checked = "checked = 'checked'";
                if (additionalRemarksList.size() > i)
                    optionRemarks = additionalRemarksList.get(i);
            }
            stringBuilder.append("<input type='checkbox' " + checked + ">" + encodeHtml(optionText) + "</input><br/>");
            if (!com.garvotia.cura.common.CommonFunctions.isNullOrEmptyOrWhiteSpace(optionRemarks)) {
                stringBuilder.append("<span style='padding-left: 25px'>" + getHintText("Remarks: ") + encodeHtml(optionRemarks) + "</span><br/>");
            }
        }
        stringBuilder.append("</div>");

        return stringBuilder.toString();
    }

    /**
     * The box starts unchecked; the caller sets any stored checked state and its listener.
     * radioGroupName is not used.
     */
    protected CheckBox getCheckBox(String text, String radioGroupName) {
        CheckBox instanceVar = new CheckBox(getLifecycleActivity());
        instanceVar.setText(text);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(15, 5, 1, 1);
        instanceVar.setLayoutParams(layoutparams);
        return instanceVar;
    }

    /**
     * Convenience overload for controls that have no remark flags and no score: both flags are
     * stored as "N" and the score as 0.
     */
    protected void setDynamicControlID(View view, int questionID, int answerTemplateID) {
        setDynamicControlID(view, questionID, answerTemplateID, false, false, 0);
    }

    /**
     * Stores the IDs, the two flags and the score as view tags under resource keys. Each flag is
     * stored as "Y" or "N" under the tag of the same meaning. The toggle and lookup methods read
     * these tags back through CommonFunctions, so a control that is never tagged is never matched
     * by them.
     */
    protected void setDynamicControlID(View view, int questionID, int answerTemplateID, boolean isAdditionalRemarkForQuestion, boolean isAdditionalRemarkForAnswer, double answerScore) {
        String strisadditionalremarkforanswer = isAdditionalRemarkForQuestion ? "Y" : "N";
        String strisadditionalremarkforquestion = isAdditionalRemarkForAnswer ? "Y" : "N";

        view.setTag(R.string.viewtag_dynamiccontrol_questionid, questionID);
        view.setTag(R.string.viewtag_dynamiccontrol_answerid, answerTemplateID);
        view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion, strisadditionalremarkforanswer);
        view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer, strisadditionalremarkforquestion);
        view.setTag(R.string.viewtag_dynamiccontrol_answerscore, answerScore);
    }

    /**
     * Searches only the children of the given RadioGroup, so a remark box is found only if it was
     * added inside the group. Among the remark boxes flagged for an answer, those for this
     * question become visible when their answer ID equals the selected one and are hidden
     * otherwise. Example: boxes for answers 5 and 6 with selection 6 show box 6 and hide box 5.
     * Boxes for other questions are left unchanged.
     */
    protected void toggleAdditionalRemarkForRadioOptions(RadioGroup radioGroup, int questionID, int answerTemplateID) {
        if (radioGroup == null)
            return;
        int boxes = 0;
        try {
            boxes = radioGroup.getChildCount();
            for (int i = 0; i < boxes; i++) {
                View child = radioGroup.getChildAt(i);
                if (child instanceof EditText && CommonFunctions.isTrue(CommonFunctions.convertToString(child.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)))) {
                    int iterationquestionID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid));
                    int iterationanswerTemplateID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_answerid));
                    if (iterationquestionID == questionID) {
                        if (answerTemplateID == iterationanswerTemplateID)
                            child.setVisibility(View.VISIBLE);
                        else
                            child.setVisibility(View.GONE);
                    }

                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike the radio version, this scans the main container and changes only the one remark box
     * whose question ID and answer ID both match. It becomes visible when the checkbox is checked
     * and is hidden when unchecked, so several boxes for one question can be open at the same
     * time.
     */
    protected void toggleAdditionalRemarkForCheckbox(int questionID, int answerTemplateID, boolean isChecked) {
        int boxes = 0;
        boxes = placeHolderLayoutContainer.getChildCount();
        for (int i = 0; i < boxes; i++) {
            View child = placeHolderLayoutContainer.getChildAt(i);
            if (child instanceof EditText && CommonFunctions.isTrue(CommonFunctions.convertToString(child.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)))) {
                int iterationquestionID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid));
                int iterationanswerTemplateID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_answerid));
                if (iterationquestionID == questionID && answerTemplateID == iterationanswerTemplateID) {
                    if (isChecked)
                        child.setVisibility(View.VISIBLE);
                    else
                        child.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void setImageViewValue(int questionID, String answerTemplateID, String imageData) {
        int boxes = placeHolderLayoutContainer.getChildCount();
        for (int i = 0; i < boxes; i++) {
            View child = placeHolderLayoutContainer.getChildAt(i);
            if (child instanceof EditText) {
                if (child instanceof ImageView) {

                } else if (CommonFunctions.isTrue(CommonFunctions.convertToString(child.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)))) {
                    int iterationquestionID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid));
                    int iterationanswerTemplateID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_answerid));
                }

            }

        }
    }

    /**
     * Returns the RadioGroup tagged with the question ID among the container's direct children, or
     * null if none matches. The loop does not stop at the first match, so if several groups share
     * the ID, the last one wins.
     */
    protected RadioGroup findRadioGroup(int questionID) {
        int boxes = 0;
        boxes = placeHolderLayoutContainer.getChildCount();
        RadioGroup radioGroup = null;
        for (int i = 0; i < boxes; i++) {
            View child = placeHolderLayoutContainer.getChildAt(i);
            if (child instanceof RadioGroup) {
                int iterationquestionID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid));
                if (iterationquestionID == questionID) {
                    radioGroup = (RadioGroup) child;
                }


            }
        }
        return radioGroup;
    }

    protected void getEditTextValue(int questionID, int answerTemplateID) {
        int boxes = 0;
        boxes = placeHolderLayoutContainer.getChildCount();
        for (int i = 0; i < boxes; i++) {
            View child = placeHolderLayoutContainer.getChildAt(i);
            if (child instanceof EditText && CommonFunctions.isTrue(CommonFunctions.convertToString(child.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer)))) {
                int iterationquestionID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_questionid));
                int iterationanswerTemplateID = CommonFunctions.getIntValue(child.getTag(R.string.viewtag_dynamiccontrol_answerid));
            }
        }
    }

    /**
     * The top margin is set after addView, on the params the view holds once it is in the
     * container. The cast assumes those are LinearLayout params.
     */
    protected void addHorizontalLine() {
        View view = CommonUIFunctions.getHorizontalLineView(getLifecycleActivity());
        placeHolderLayoutContainer.addView(view);
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutparams.topMargin = 12;
    }

    /**
     * A plain View with no params of its own gets default LinearLayout params from addView. Before
     * that call getLayoutParams would return null, so the margin can only be set afterwards. The
     * 15-pixel top margin is the only thing that creates the gap.
     */
    protected void addEmptySpace() {
        View view = new View(getLifecycleActivity());
        placeHolderLayoutContainer.addView(view);
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutparams.topMargin = 15;
    }

    /**
     * Returns the first previous answer in the history whose QuestionID matches. It returns null
     * when the history is null, its PreviousAnswerList is null, or no answer matches, so callers
     * must treat null as "not answered before".
     */
    protected SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC getAnswer(SDMStaffDynamicForm.StaffDynamicFormHistoryDC selectedHistory, int questionID) {
        if (selectedHistory == null)
            return null;

        SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC prevAnswerDC = null;
        ArrayList<SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC> previousAnswerList = selectedHistory.PreviousAnswerList;
        if (previousAnswerList == null)
            return null;

        for (SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC staffDynamicFormPreviousAnswerDC : previousAnswerList) {
            if (staffDynamicFormPreviousAnswerDC.QuestionID == questionID) {
                prevAnswerDC = staffDynamicFormPreviousAnswerDC;
                break;
            }
        }
        return prevAnswerDC;
    }

    /**
     * A record matches only if its RecordID and both source flags equal the requested values. A
     * record with the same ID from a different source table is therefore skipped. The first match
     * is returned, or null if there is none or the list is null.
     */
    protected SDMStaffDynamicForm.StaffDynamicFormHistoryDC getSelectedHistory(ArrayList<SDMStaffDynamicForm.StaffDynamicFormHistoryDC> resultList, int recordID, boolean isSourceMasterTable, boolean isSourceLogTable) {
        if (resultList == null)
            return null;

        SDMStaffDynamicForm.StaffDynamicFormHistoryDC selectedHistory = null;
        for (SDMStaffDynamicForm.StaffDynamicFormHistoryDC iterHistory : resultList) {
            if (iterHistory.RecordID == recordID
                    && CommonFunctions.isTrue(iterHistory.IsSourceMasterTable) == isSourceMasterTable
                    && CommonFunctions.isTrue(iterHistory.IsSourceLogTable) == isSourceLogTable) {
                selectedHistory = iterHistory;
                break;
            }
        }

        return selectedHistory;
    }


    /**
     * Builds two headings followed by a CSS-table block of two rows, each with a 55%/45% pair of
     * cells: name with reference number, then assessment date with print date. The form name,
     * reference, staff values and assessment date are HTML-encoded. The print date is the current
     * time formatted with the user's date-time format.
     */
    protected String getPrintFormHeader(String staffFormName, String staffFormReferenceNo, String staffName, String staffNRIC, String assessmentDate) {
        String html_header1 = "<h2>" + encodeHtml(staffFormName) + "</h2>";
        String html_header2 = "<h3>" + encodeHtml(staffFormReferenceNo) + "</h3>";

        //table  - 2 rows, with 2 columns
        String cell_name = "<div style='display: table-cell;width:55%'>Name: " + encodeHtml(staffName) + "</div>";
        String cell_nric = "<div style='display: table-cell;width:45%'>Reference No: " + encodeHtml(staffNRIC) + "</div>";
        String printDate = com.garvotia.hopes.cura.utils.CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());

        String cell_assessmentdate = "<div style='display: table-cell;width:55%'>Assessment Date: " + encodeHtml(assessmentDate) + "</div>";
        String cell_printdate = "<div style='display: table-cell;width:45%'>Date of Print: " + printDate + "</div>";
        String html_row1 = "<div style='display: table-row;'>" + cell_name + cell_nric + "</div>";
        String html_row2 = "<div style='display: table-row;'>" + cell_assessmentdate + cell_printdate + "</div>";
        String aggregatedHeader = html_header1 + html_header2;
        aggregatedHeader += "<div style='width:100%;display: table;'>" + html_row1 + html_row2 + "</div>";

        return aggregatedHeader;
    }

    /**
     * Maps a stored answer template ID back to its display text by a linear search. It returns an
     * empty string when the list is null or no entry matches, so an unknown ID prints as a blank
     * answer.
     */
    protected String getSelectedTextForSelectedID(ArrayList<SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC> availableAnswerList, int answerTemplateID) {
        String ans = "";
        if (availableAnswerList == null)
            return "";
        for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC listdc : availableAnswerList) {
            if (listdc.AnswerTemplateID == answerTemplateID) {
                ans = CommonFunctions.convertToString(listdc.AnswerDescription);
                break;
            }
        }
        return ans;
    }

    /**
     * Splits one stored answer string into its separate remarks at remarkSplitKey. String.split
     * treats the key as a regular expression and drops trailing empty pieces, so "a<key><key>"
     * gives only ["a"]. A text with no separator gives a one-element list. The resulting list is
     * index-aligned with the options, as the HTML builders expect.
     */
    protected ArrayList<String> getSplittedRemarks(String prevAnswerText) {
        ArrayList<String> additionalRemarksList = new ArrayList<>();
        String additionalRemarksString = CommonFunctions.convertToString(prevAnswerText);
        String[] additionalremarks = additionalRemarksString.split(remarkSplitKey);
        for (String iterRemarks : additionalremarks) {
            additionalRemarksList.add(iterRemarks);
        }

        return additionalRemarksList;
    }

    /**
     * Date and time field variant: not focusable, so a tap does not bring up the keyboard. Text is
     * centred, with a clock icon on the right. The width is a raw 360 pixels, not dp, so its
     * on-screen size varies with screen density.
     */
    protected EditText getEditTextViewDate(String text, boolean isPassword, boolean isMultiline) {
        EditText instanceVar = new EditText(getLifecycleActivity());
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(360, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(15, 5, 1, 1);
        instanceVar.setLayoutParams(layoutparams);
        instanceVar.setGravity(Gravity.LEFT);
        instanceVar.setSingleLine(true);
        instanceVar.setImeOptions(EditorInfo.IME_ACTION_DONE);
        instanceVar.setBackgroundResource(R.drawable.outline_edit_box);
        instanceVar.setFocusable(false);

        instanceVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        instanceVar.setPadding(CommonUIFunctions.dPToPX(12), CommonUIFunctions.dPToPX(10), 0, CommonUIFunctions.dPToPX(10));
        instanceVar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_access_time_black_24dp, 0);
        if (isPassword)
            instanceVar.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        if (isMultiline) {
            instanceVar.setSingleLine(false);
            instanceVar.setLines(3);
        }

        return instanceVar;
    }

    /**
     * Only the Calendar is used: the result is CommonUtils.converClienttoServer(date). The view
     * and the IDs are ignored.
     */
    protected String getEditTextDate(View view, int questionID, int answerTemplateID, Calendar date) {
        return com.garvotia.hopes.cura.utils.CommonUtils.converClienttoServer(date);
    }

    protected void setEditTextDate(View view, int questionID, int answerTemplateID, Calendar date) {
        setEditTextDateID(view, questionID, answerTemplateID, false, false, 0, date);
    }

    /**
     * Applies the same five tags as setDynamicControlID and also stores the selected Calendar
     * under the date tag, so the chosen date can later be read back from the view itself.
     */
    protected void setEditTextDateID(View view, int questionID, int answerTemplateID, boolean isAdditionalRemarkForQuestion, boolean isAdditionalRemarkForAnswer, double answerScore, Calendar date) {
        String strisadditionalremarkforanswer = isAdditionalRemarkForQuestion ? "Y" : "N";
        String strisadditionalremarkforquestion = isAdditionalRemarkForAnswer ? "Y" : "N";

        view.setTag(R.string.viewtag_dynamiccontrol_questionid, questionID);
        view.setTag(R.string.viewtag_dynamiccontrol_answerid, answerTemplateID);
        view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion, strisadditionalremarkforanswer);
        view.setTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer, strisadditionalremarkforquestion);
        view.setTag(R.string.viewtag_dynamiccontrol_answerscore, answerScore);
        view.setTag(R.string.viewtag_dynamiccontrol_date, date);
    }

    /**
     * Horizontal row used to place controls side by side, for example a date field next to its
     * icon, with the same 15-pixel left margin as the single controls.
     */
    protected LinearLayout getLinearLayout() {
        LinearLayout linearLayoutSel = new LinearLayout(getLifecycleActivity());
        linearLayoutSel.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(15, 5, 1, 1);
        linearLayoutSel.setLayoutParams(layoutparams);
        linearLayoutSel.setGravity(Gravity.LEFT);
        return linearLayoutSel;
    }

    /**
     * Picks the icon by question type, ignoring case; the literal "CLR" selects a close icon. Any
     * other type gives an ImageView with no drawable. questiontype must not be null, because
     * equalsIgnoreCase is called on it.
     */
    protected ImageView getImageView(String questiontype) {

        ImageView instanceVar = new ImageView(getLifecycleActivity());
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(15, 5, 1, 1);
        instanceVar.setLayoutParams(layoutparams);
        if (questiontype.equalsIgnoreCase(QUESTIONTYPE_DATE))
            instanceVar.setImageDrawable(getResources().getDrawable(R.drawable.ic_date));
        else if (questiontype.equalsIgnoreCase(QUESTIONTYPE_TIME))
            instanceVar.setImageDrawable(getResources().getDrawable(R.drawable.ic_date_time));
        else if (questiontype.equalsIgnoreCase(QUESTIONTYPE_IMAGE))
            instanceVar.setImageDrawable(getResources().getDrawable(R.drawable.ic_endorse));
        else if (questiontype.equalsIgnoreCase("CLR"))
            instanceVar.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_close));

        return instanceVar;
    }

    /**
     * HTML counterparts of addEmptySpace and addHorizontalLine, for the printed copy of the form.
     */
    protected String addEmptySpaceHTML() {
        return "<br/>";
    }

    protected String addHorizontalLineHTML() {
        return "<hr background-color: '#D1D1D1'/>";
    }
}
