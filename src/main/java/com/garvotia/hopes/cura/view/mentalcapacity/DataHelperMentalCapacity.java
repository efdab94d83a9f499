/*
 * Helpers for the mental capacity form and history, acting on the SDMMentalCapacity data classes.
 * getSectionQuestion filters the dynamic questions by section; for the assessment section it then
 * tags each question's role by position and hides the impairment sub-questions, changing the
 * question objects in place. Other helpers find a record header or an answer by identifier, pick
 * the header to prefill from, and build the plain-text and HTML previews of relevant parties and
 * options considered. No state is kept between calls.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.text.TextUtils;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lookups over the mental capacity toolkit data: the questions of a section, a record's answers,
 * the record to prefill the form with, and the texts of the persons consulted and the options
 * considered for previews and history.
 */
public class DataHelperMentalCapacity {

    /** Section codes of the dynamic questions (MentalCapacityToolkitDynamicQuestionDC.SectionCode). */
    public static final String QUESTION_SECTIONCODE_ASSESSMENT = "ASSESSMENT";
    /**
     * The section code values compared against each question's SectionCode in getSectionQuestion.
     */
    public static final String QUESTION_SECTIONCODE_CONSULTATION = "CONSULTATION";
    public static final String QUESTION_SECTIONCODE_CHECKLIST = "CHECKLIST";
    public static final String QUESTION_SECTIONCODE_RELAVENTPARTIES = "RELEVANTPARTIES";
    public static final String QUESTION_SECTIONCODE_RISKASSESMENT = "RISKASSESSMENT";

    /** Client-side identifiers of the assessment questions (ClientQuestionIdentifer). */
    public static final String QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTQUESTION = "IMPAIRMENTQUESTION";
    /**
     * Set into ClientQuestionIdentifer by assessmentQuestionsTagQuestionIdentification and matched
     * by the assessment questions adapter.
     */
    public static final String QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION = "IMPAIRMENTSUBQUESTION";
    public static final String QUESTIONIDENTIFIER_ASSESSMENTQUESTION_FLUCTUATINGCAPACITY = "FLUCTUATINGCAPACITY";
    public static final String QUESTIONIDENTIFIER_ASSESSMENTQUESTION_ASSESSMENTCOMPLETEDDETAIL = "ASSESSMENTCOMPLETEDDETAIL";

    /**
     * The questions of one section, in the order they came.
     */
    public static List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> getSectionQuestion(List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> questions, String sectionCode) {
        // The returned list is new, but its elements are the caller's objects, so the flags set
        // below change them for every holder.
        List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list = new ArrayList<>();
        if (questions != null)
            for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc : questions)
                if (CommonFunctions.ifStringsSame(dc.SectionCode, sectionCode)) {
                    // Each selected question is made visible again, undoing any earlier hiding
                    // before the assessment handling runs.
                    dc.ClientVisibleStatus = true;
                    list.add(dc);
                }
        // Tagging has to come first: the hiding step finds the sub-questions only by the
        // identifier the tagging writes. A new assessment form thus starts with its sub-questions
        // hidden until the impairment question gets a Yes.
        if (QUESTION_SECTIONCODE_ASSESSMENT.equals(sectionCode)) {
            assessmentQuestionsTagQuestionIdentification(list);
            toggleImpairmentSubQuestionVisibilityData(list, false);
        }
        return list;
    }

    /**
     * Tags the assessment questions by their place in the section: the first asks about an
     * impairment, the ones after it are its sub-questions, and the last two are the fluctuating
     * capacity question and the assessment completed detail.
     */
    public static void assessmentQuestionsTagQuestionIdentification(List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list) {
        if (list == null) return;
        int count = list.size();
        // Position decides the role, overwriting any earlier identifier. With 5 questions: index 0
        // impairment, 1 and 2 sub-questions, 3 fluctuating capacity, 4 completed detail. Index 0
        // is tested first, so 1 question gives only the impairment question, 2 give impairment and
        // completed detail, and 3 give no sub-questions.
        for (int i = 0; i < count; i++) {
            SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc = list.get(i);
            if (i == 0)
                dc.ClientQuestionIdentifer = QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTQUESTION;
            else if (i == count - 1)
                dc.ClientQuestionIdentifer = QUESTIONIDENTIFIER_ASSESSMENTQUESTION_ASSESSMENTCOMPLETEDDETAIL;
            else if (i == count - 2)
                dc.ClientQuestionIdentifer = QUESTIONIDENTIFIER_ASSESSMENTQUESTION_FLUCTUATINGCAPACITY;
            else
                dc.ClientQuestionIdentifer = QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION;
        }
    }

    /**
     * The impairment sub-questions show only while the impairment question is answered Yes.
     */
    public static void toggleImpairmentSubQuestionVisibilityData(List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list, boolean impairmentYesClicked) {
        if (list == null) return;
        // Only questions tagged as sub-questions are touched; the others keep their visibility.
        for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC dc : list)
            if (CommonFunctions.ifStringsSame(dc.ClientQuestionIdentifer, QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION))
                dc.ClientVisibleStatus = impairmentYesClicked;
    }

    /**
     * The record the form is prefilled with: the latest one by assessment date.
     */
    public static SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC getDataForRebind(List<SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC> headers) {
        // Null or empty input gives null, meaning there is nothing to prefill.
        if (headers == null || headers.isEmpty()) return null;
        // Sorting a copy leaves the caller's list in its order.
        List<SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC> sorted = new ArrayList<>(headers);
        Collections.sort(sorted, new SortHelper.MentalCompacity_LatestOnTopCompare());
        return sorted.get(0);
    }

    /**
     * Returns the first header whose identifier, as a string, matches; null when the data, its
     * header list or a match is missing.
     */
    public static SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC getDataByUniqueIdentifier(SDMMentalCapacity.MentalCapacityToolkitDC data, String uniqueIdentifier) {
        if (data == null || data.AssessmentHeaderList == null) return null;
        for (SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC dc : data.AssessmentHeaderList)
            if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(dc.UniqueRecordIdentifier), uniqueIdentifier))
                return dc;
        return null;
    }

    /**
     * Returns the first answer with a matching QuestionID, or null when there is none or the list
     * is null.
     */
    public static SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC getAnswerItem(List<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> answers, String questionID) {
        if (answers == null) return null;
        for (SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC dc : answers)
            if (CommonFunctions.ifStringsSame(dc.QuestionID, questionID))
                return dc;
        return null;
    }

    /**
     * A record's answer to a question as shown in history: Yes or No with its evidence, else the
     * answer text.
     */
    public static String getAnswerText(List<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> answers, String questionID) {
        SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC detail = getAnswerItem(answers, questionID);
        if (detail == null) return "";
        // Yes is checked before No, so an answer flagged both ways shows as Yes; with neither
        // flag, the free answer text is used.
        if (CommonFunctions.isTrue(detail.IsYesSelected))
            return join(CommonFunctions.getBooleanDescription(true), detail.EvidenceForYesAnswer);
        if (CommonFunctions.isTrue(detail.IsNoSelected))
            return join(CommonFunctions.getBooleanDescription(false), detail.EvidenceForNoAnswer);
        return CommonFunctions.convertToString(detail.Answer);
    }

    /**
     * A blank second part gives the first alone; otherwise the two are joined as "first - second".
     */
    static String join(String first, String second) {
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(second) ? first : first + " - " + second;
    }

    public static String getPreviewNativeContent_RelevantPartiesConsulted(Context context, List<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> list) {
        // Each person becomes "name: views", one per line with no trailing newline; a null or
        // empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (list != null)
            for (SDMMentalCapacity.MentalCapacityRelevantPartiesDC dc : list) {
                if (sb.length() > 0) sb.append("\n");
                sb.append(CommonFunctions.convertToString(dc.PersonName)).append(": ").append(CommonFunctions.convertToString(dc.ViewsDetail));
            }
        return sb.toString();
    }

    public static String getPreviewNativeContent_RiskAssessmentOptionsConsidered(Context context, List<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> list) {
        // Each option is a three-line block of option, best interest and reason, with a blank line
        // between blocks.
        StringBuilder sb = new StringBuilder();
        if (list != null)
            for (SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC dc : list) {
                if (sb.length() > 0) sb.append("\n\n");
                sb.append("Option: ").append(CommonFunctions.convertToString(dc.DifferentOptionDetail))
                        .append("\nBest interest: ").append(CommonFunctions.convertToString(dc.BestInterestDetail))
                        .append("\nReason: ").append(CommonFunctions.convertToString(dc.ReasonDetail));
            }
        return sb.toString();
    }

    public static String getPreviewHtmlContent_RelevantPartiesConsulted(Context context, List<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> list) {
        // The header row is written even for an empty list, so the table shows with no data rows.
        StringBuilder sb = new StringBuilder("<table border='1' cellpadding='4' style='border-collapse:collapse;width:100%'><tr><th>Person</th><th>Views</th></tr>");
        if (list != null)
            for (SDMMentalCapacity.MentalCapacityRelevantPartiesDC dc : list)
                sb.append("<tr><td>").append(html(dc.PersonName)).append("</td><td>").append(html(dc.ViewsDetail)).append("</td></tr>");
        return sb.append("</table>").toString();
    }

    public static String getPreviewHtmlContent_RiskAssessmentOptionsConsidered(Context context, List<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> list) {
        StringBuilder sb = new StringBuilder("<table border='1' cellpadding='4' style='border-collapse:collapse;width:100%'><tr><th>Option</th><th>Best interest</th><th>Reason</th></tr>");
        if (list != null)
            for (SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC dc : list)
                sb.append("<tr><td>").append(html(dc.DifferentOptionDetail)).append("</td><td>").append(html(dc.BestInterestDetail))
                        .append("</td><td>").append(html(dc.ReasonDetail)).append("</td></tr>");
        return sb.append("</table>").toString();
    }

    /**
     * Null becomes the converted string before encoding, and markup characters in user text are
     * shown as text rather than read as HTML.
     */
    static String html(String value) {
        return TextUtils.htmlEncode(CommonFunctions.convertToString(value));
    }
}
