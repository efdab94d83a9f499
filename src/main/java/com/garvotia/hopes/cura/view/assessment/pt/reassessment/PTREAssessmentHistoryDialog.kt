/*
 * Shows a full-screen dialog that compares two saved versions of one assessment form side by side.
 * The caller supplies the form, the resident, users and the history through newInstance; onCreate
 * reads them back from the arguments. Two spinners list the history entries by assessment date and
 * share one adapter and one selection listener. Any selection change runs loadHistory, which picks
 * the two entries and has bindData rebuild every row. Each row puts the left value next to the
 * right one, and the right side is tinted when the two values differ.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garvotia.hopes.cura.view.MobiDialog
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import android.app.Activity

/**
 * The history records are treated as plain data: all state lives in the nullable fields below,
 * which are filled in onCreate and bindView, and the dialog changes only its own views.
 */
class PTREAssessmentHistoryDialog : MobiDialog() {

    /**
     * The four fields below are read from the argument bundle in onCreate, under the keys that
     * newInstance writes.
     */
    var theResident:PatientProfile? = null
    var userList: ArrayList<User>? = null
    var dynamicFormObj: SDMDynamicFormBuilder.DataContractDynamicFormMenu? = null
    var historyList: ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>? = null

    /**
     * The container that bindData empties and refills on each comparison; the progress layout is
     * shown while rows are being rebuilt.
     */
    var dynamicLayout: LinearLayout? = null
    var progressLayout: LinearLayout? = null

    /**
     * The left and right date pickers; their positions index straight into historyList because the
     * spinner items are built in that list's order.
     */
    var left: Spinner? = null
    var right: Spinner? = null

    /**
     * The two history entries chosen at present; set by loadHistory and read by bindData and its
     * helpers.
     */
    var leftData:SDMDynamicFormBuilder.FormBuilderHistory? = null
    var rightData:SDMDynamicFormBuilder.FormBuilderHistory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! assumes the dialog was made by newInstance; the casts have to match the
        // types newInstance put under each key.
        theResident = arguments!!.getSerializable("pref_key_user_token") as PatientProfile?
        dynamicFormObj = arguments!!.getSerializable("EXTRA_ARGUMENT1") as SDMDynamicFormBuilder.DataContractDynamicFormMenu?
        userList = arguments!!.getSerializable("USER_LIST") as ArrayList<User>?
        historyList = arguments!!.getSerializable("THE_LISTDATA") as ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>?

        if (userList == null)
            userList = ArrayList()

        if (historyList == null)
            historyList = ArrayList()
    }
    /**
     * The layout is built from the inflater passed in; the container is not used as a parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater)
    }

    override fun onResume() {
        super.onResume()
        // Stretches the dialog window to fill the screen each time it resumes, so it stays full
        // screen.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setGravity (Gravity.CENTER_HORIZONTAL or Gravity.CENTER)
    }

    /**
     * Inflates the dialog, wires the cancel button to dismiss, and sets the title to the form's
     * menu name, a space and the localized "history" word.
     */
    fun initView(inflater: LayoutInflater):View {
        val view = inflater.inflate(R.layout.dialog_pt_reassessment_history, null, false)
        view.findViewById<View>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        val title = view.findViewById<TextView>(R.id.title)
        title.text = CommonUtils.convertString(dynamicFormObj!!.MenuName)+" "+ getString(R.string.history)

        // With an empty history the spinners never get an adapter or listener, so loadHistory and
        // bindData never run and the body stays empty.
        if (historyList!!.size > 0)
            bindView(view)
        return view
    }
    /**
     * Finds the comparison views, fills both spinners with the same list of converted assessment
     * dates, and selects the first entry on each, so both sides first show entry 0.
     */
    fun bindView(v:View){
        left = v.findViewById<Spinner>(R.id.left)
        right = v.findViewById<Spinner>(R.id.right)
        dynamicLayout = v.findViewById<LinearLayout>(R.id.dynamicLayout)
        progressLayout = v.findViewById<LinearLayout>(R.id.progressLayout)

        // Entry i of this list is the date of historyList[i], which keeps spinner positions and
        // history indices in step.
        val spinnerArrayList= ArrayList<String?>()
        for(data in historyList!!){
            spinnerArrayList.add(CommonUtils.convertServerDateTimeStringToClientDateTimeString(data.AssessmentDate))
        }
        // One adapter serves both spinners, so both always offer the same choices.
        val spinnerArrayAdapter = ArrayAdapter(context!!, R.layout.spinner_item_small, spinnerArrayList)
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        if (null != left) {
            left!!.adapter = spinnerArrayAdapter
        }
        if (null != right) {
            right!!.adapter = spinnerArrayAdapter
        }
        if (null != left) {
            left!!.onItemSelectedListener = listener
        }
        if (null != right) {
            right!!.onItemSelectedListener = listener
        }
        // Both spinners start at index 0, so left and right at first show the same entry and no
        // row is tinted.
        if (null != left) {
            left!!.setSelection(0)
        }
        if (null !=  right) {
            right!!.setSelection(0)
        }
    }
    /**
     * Shared by both spinners; it ignores which one changed and rebuilds the whole comparison from
     * both current positions.
     */
    var listener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(av: AdapterView<*>?, view: View?, i: Int, id: Long) {
            loadHistory()
        }

        override fun onNothingSelected(arg0: AdapterView<*>?) {}
    }
    /**
     * Reads both spinner positions and takes the matching history entries; this works only after
     * bindView has set the spinners, which the listener guarantees.
     */
    fun loadHistory(){
        // The progress layout is shown here and hidden again at the end of bindData.
        progressLayout!!.visibility = View.VISIBLE
        leftData = null
        rightData = null
        val leftIndex = left!!.selectedItemPosition
        val rightIndex = right!!.selectedItemPosition
        leftData = historyList!![leftIndex]
        rightData = historyList!![rightIndex]
        bindData()
    }
    /**
     * Rebuilds the comparison from scratch: the date, next review by and next review date rows,
     * then the form category row if present, then one block per template item, then the total
     * score row if scoring is on.
     */
    fun bindData(){
        // Clearing first stops rows from an earlier selection from piling up.
        dynamicLayout!!.removeAllViews()

        val inflatedView = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(inflatedView)
        bindItem(inflatedView, R.string.assessment_date2, CommonUtils.convertServertoClientDateTimeStr(leftData!!.AssessmentDate), CommonUtils.convertServertoClientDateTimeStr(rightData!!.AssessmentDate))


        val nextReviewByInflatedView = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(nextReviewByInflatedView)
        // The next review user IDs on each side are turned into display names before they are
        // compared.
        bindItem(nextReviewByInflatedView, R.string.nextreview_by, MobiApplication.getUserDisplayNames(leftData!!.NextReviewByUserIDs), MobiApplication.getUserDisplayNames(rightData!!.NextReviewByUserIDs))

        val nextReviewDateInflatedView = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(nextReviewDateInflatedView)
        bindItem(nextReviewDateInflatedView, R.string.nextreview_date, CommonUtils.convertServertoClientDateStr(leftData!!.NextReviewDate), CommonUtils.convertServertoClientDateStr(rightData!!.NextReviewDate))

        //FormCategory
        if(!Strings.isEmptyOrWhitespace(leftData!!.FormCategory)){
            val nextReviewDateInflatedView = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
            dynamicLayout!!.addView(nextReviewDateInflatedView)
            bindItem(nextReviewDateInflatedView, R.string.form_category, CommonUtils.convertString(leftData!!.FormCategory), CommonUtils.convertString(rightData!!.FormCategory))
        }
        //FillDynamicItem
        if(leftData!!.Template!=null && rightData!!.Template!=null){
            for(i in 0 until minOf(leftData!!.Template.size, rightData!!.Template.size)){
                bindDynamicItem(leftData!!.Template.get(i).Type, leftData!!.Template.get(i), rightData!!.Template.get(i))
            }
        }

        //TotalScore
        if(CommonFunctions.isTrue(dynamicFormObj!!.RequireScoreCalculation)){
            //RequireScoreCalculation
            val scoreEnableInflatedView = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
            dynamicLayout!!.addView(scoreEnableInflatedView)
            bindItem(scoreEnableInflatedView, R.string.total_score, CommonUtils.convertString(leftData!!.TotalScore), CommonUtils.convertString(rightData!!.TotalScore))
        }
        // Redraws the rebuilt container before the progress layout is hidden.
        dynamicLayout!!.invalidate()
        progressLayout!!.visibility = View.GONE
    }
    /**
     * Maps a top-level item type to its rows: a question label, where one exists, followed by an
     * answer row suited to the type. The label always comes from the left template. Types not
     * listed here, and a null type, add nothing.
     */
    fun bindDynamicItem(type:String?, leftTemplate: SDMDynamicFormBuilder.FormBuilderTemplate, rightTemplate: SDMDynamicFormBuilder.FormBuilderTemplate) {
        if(type!=null)
            when (type) {
                "CHECKBOX",
                "RADIOBUTTON",
                "DROPDOWNLIST" -> {
                    bindQuestion(leftTemplate.Label)
                    //Answer & Score
                    bindAnswerDropDown(leftTemplate,rightTemplate)
                }
                "NUMBER",
                "TEXTAREA",
                "TEXTBOX",
                "EMAIL",
                "PHONE" -> {
                    bindQuestion(leftTemplate.Label)
                    bindAnswerText(leftTemplate,rightTemplate)
                }
                "FILEPICKER" -> {
                    bindQuestion(leftTemplate.Label)
                    bindFileUpload(leftTemplate,rightTemplate)
                }
                "SIGNATURE" -> {
                    bindQuestion(leftTemplate.Label)
                    bindSignature(leftTemplate,rightTemplate)
                }
                "TABLE",
                "PANEL" -> {
                    bindQuestion(leftTemplate.Label)
                    bindTable(leftTemplate,rightTemplate)
                }
                "HEADER" -> {
                    bindQuestion(leftTemplate.Label)
                }
                "DATE",
                "TIME" -> {
                    bindQuestion(leftTemplate.Label)
                    bindAnswerText(leftTemplate, rightTemplate)
                }
                "SURVEY" -> {
                    if(type.equals("SURVEY")){

                    }
                }
            }
    }

    /**
     * Same mapping as bindDynamicItem, used for table cells. TABLE is not listed and PANEL adds
     * nothing, so tables nested inside a table add no rows. DATE and TIME go through the plain
     * text answer row here as well.
     */
    fun bindTableDynamicItem(type:String?, leftTemplate: SDMDynamicFormBuilder.FormBuilderTemplate,  rightTemplate: SDMDynamicFormBuilder.FormBuilderTemplate) {
        if(type!=null)
            when (type) {
                "CHECKBOX",
                "RADIOBUTTON",
                "DROPDOWNLIST" -> {
                    bindQuestion(leftTemplate.Label)
                    bindAnswerDropDown(leftTemplate,rightTemplate)
                }
                "NUMBER",
                "TEXTAREA",
                "TEXTBOX",
                "EMAIL",
                "DATE",
                "TIME",
                "PHONE" -> {
                    bindQuestion(leftTemplate.Label)
                    bindAnswerText(leftTemplate,rightTemplate)
                }

                "FILEPICKER" -> {
                    bindQuestion(leftTemplate.Label)
                    bindFileUpload(leftTemplate,rightTemplate)
                }
                "SIGNATURE" -> {
                    bindQuestion(leftTemplate.Label)
                    bindSignature(leftTemplate,rightTemplate)
                }
                "PANEL" -> {
                    if(type.equals("PANEL")){
                    }
                }
                "HEADER" -> {
                    bindQuestion(leftTemplate.Label)
                }
                "SURVEY" -> {
                    if(type.equals("SURVEY")){

                    }
                }
            }
    }

    /**
     * Adds a question row only when the label is not blank and is not the editor placeholder text,
     * compared without regard to case.
     */
    fun bindQuestion(label:String?){
        if (!Strings.isEmptyOrWhitespace(label) && !DefaultText.equals(label, ignoreCase = true)) {
            val inflatedView = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_question, null)
            dynamicLayout!!.addView(inflatedView)
            val textView = inflatedView.findViewById<TextView>(R.id.textView)
            textView.text = CommonUtils.convertString(label)
        }
    }
    /**
     * Shows each side's Answer.Value as text; a side with no Answer passes null on to
     * convertString.
     */
    fun bindAnswerText(leftTemplate:SDMDynamicFormBuilder.FormBuilderTemplate, rightTemplate: SDMDynamicFormBuilder.FormBuilderTemplate){
        val inflatedView = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(inflatedView)
        val leftValue = if(leftTemplate.Answer!=null) leftTemplate.Answer.Value else null
        val rightValue = if(rightTemplate.Answer!=null) rightTemplate.Answer.Value else null
        bindItem(inflatedView, 0, CommonUtils.convertString(leftValue), CommonUtils.convertString(rightValue))
    }

    /**
     * Joins the selected option names on each side into one string, and bindItem then compares the
     * two strings.
     */
    fun bindAnswerDropDown(leftTemplate:SDMDynamicFormBuilder.FormBuilderTemplate, rightTemplate: SDMDynamicFormBuilder.FormBuilderTemplate){
        val inflatedView = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(inflatedView)
        // Each option is trimmed on its own and then appended to the running text
        var leftValue:String =""
        if(leftTemplate.Answer!=null && leftTemplate.Answer.SelectedOptions != null) {
            for (option in leftTemplate.Answer.SelectedOptions) {
                // When the form uses scoring, each option gets its score in brackets; for example,
                // option "Mild" with score 2 becomes "Mild (2) ".
                val optionName = "${option.OptionName}" + (
                        if(CommonFunctions.isTrue(dynamicFormObj!!.RequireScoreCalculation)) " (" + option.Score  + ") "
                        else ""
                        )
                // trimIndent drops the template's blank first and last lines and its indent, so
                // each option adds its text plus a line break. Selected options Mild and Severe
                // with scores 2 and 3 give "Mild (2) \nSevere (3) \n".
                leftValue +=
                        """
                    $optionName
                    
                    """.trimIndent()
            }
        }
        // The right side is built the same way, so two sides with the same options in the same
        // order give equal strings.
        var rightValue:String =""
        if(rightTemplate.Answer!=null && rightTemplate.Answer.SelectedOptions != null) {
            for (option in rightTemplate.Answer.SelectedOptions) {
                val optionName = "${option.OptionName}" + (
                        if(CommonFunctions.isTrue(dynamicFormObj!!.RequireScoreCalculation)) " (" + option.Score  + ") "
                        else ""
                        )
                rightValue +=
                    """
                    $optionName
                    
                    """.trimIndent()
            }
        }
        bindItem(inflatedView, 0, CommonUtils.convertString(leftValue), CommonUtils.convertString(rightValue))
    }

    /**
     * A missing Answer is treated as having no URL. The
     * image click listeners are set even when there is no URL.
     */
    fun bindFileUpload(leftTemplate:SDMDynamicFormBuilder.FormBuilderTemplate, rightTemplate: SDMDynamicFormBuilder.FormBuilderTemplate){
        // Uses the signature layout with its text lines hidden, so only the two images show.
        val inflatedView = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_signature, null)
        dynamicLayout!!.addView(inflatedView)
        val layout1 = inflatedView.findViewById<LinearLayout>(R.id.layout1)
        val layout2 = inflatedView.findViewById<LinearLayout>(R.id.layout2)
        val image1 = inflatedView.findViewById<ImageView>(R.id.image1)
        val image2 = inflatedView.findViewById<ImageView>(R.id.image2)
        val answer1 = inflatedView.findViewById<TextView>(R.id.answer1)
        val answer2 = inflatedView.findViewById<TextView>(R.id.answer2)

        answer1.visibility  = View.GONE
        answer2.visibility  = View.GONE
        // The click handlers read the URL when tapped and pass it to the image dialog as it is,
        // even if it is null.
        image1.setOnClickListener { _ ->
            CommonUtils.showImageDialog(lifecycleActivity as Activity?, leftTemplate.Answer?.FileDownloadURL, true)
        }
        image2.setOnClickListener { _ ->
            CommonUtils.showImageDialog(lifecycleActivity as Activity?, rightTemplate.Answer?.FileDownloadURL, true)
        }
        // An image is loaded only for a side whose URL is not blank; the other image view is left
        // as the layout has it.
        if(!Strings.isEmptyOrWhitespace(leftTemplate.Answer?.FileDownloadURL)) {
            CommonUtils.loadImageView(context, leftTemplate.Answer.FileDownloadURL, image1, true)
        }

        if(!Strings.isEmptyOrWhitespace(rightTemplate.Answer?.FileDownloadURL)) {
            CommonUtils.loadImageView(context, rightTemplate.Answer.FileDownloadURL, image2, true)
        }
        // Only the right-hand block is tinted when the two URLs differ.
        if(!CommonUtils.isStringSame(leftTemplate.Answer?.FileDownloadURL, rightTemplate.Answer?.FileDownloadURL)){
            layout2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
        }
    }
    /**
     * Shows each side's signature image and, where present, who verified it and when. The right
     * block is tinted when either the signature value or the verifier differs.
     */
    fun bindSignature(leftTemplate:SDMDynamicFormBuilder.FormBuilderTemplate, rightTemplate: SDMDynamicFormBuilder.FormBuilderTemplate){
        val inflatedView = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_signature, null)
        dynamicLayout!!.addView(inflatedView)
        val layout1 = inflatedView.findViewById<LinearLayout>(R.id.layout1)
        val layout2 = inflatedView.findViewById<LinearLayout>(R.id.layout2)
        val image1 = inflatedView.findViewById<ImageView>(R.id.image1)
        val image2 = inflatedView.findViewById<ImageView>(R.id.image2)
        val answer1 = inflatedView.findViewById<TextView>(R.id.answer1)
        val answer2 = inflatedView.findViewById<TextView>(R.id.answer2)
        // The stored value is decrypted and then decoded as URL-safe Base64 into a bitmap; a side
        // with a blank value keeps no image and no click handler.
        if(!Strings.isEmptyOrWhitespace(leftTemplate.Answer?.Value)) {
            val decodestring = CryptHelper.getCryptLibObj().decrypt(leftTemplate.Answer.Value)
            val bitmap = CommonUtils.getBitmapFromBase64URLSafe(decodestring)
            image1.setImageBitmap(bitmap)
            // Tapping opens the bitmap already decoded here, so nothing is fetched again.
            image1.setOnClickListener {
                CommonUtils.showLocalImageDialog(lifecycleActivity as Activity?, bitmap) }
        }
        if(!Strings.isEmptyOrWhitespace(rightTemplate.Answer?.Value)) {
            val decodestring = CryptHelper.getCryptLibObj().decrypt(rightTemplate.Answer.Value)
            val bitmap = CommonUtils.getBitmapFromBase64URLSafe(decodestring)
            image2.setImageBitmap(bitmap)
            image2.setOnClickListener {
                CommonUtils.showLocalImageDialog(lifecycleActivity as Activity?, bitmap) }
        }
        // The verifier line needs both a verifier and a date; it reads "Verified By <name>", then
        // a new line and " on <date>". Tapping it shows the name and date on two lines in an
        // alert.
        if(!Strings.isEmptyOrWhitespace(leftTemplate.verifiedby) && !Strings.isEmptyOrWhitespace(leftTemplate.AssessmentDate)){
            val verifiedBy = MobiApplication.getUserDisplayName(leftTemplate.verifiedby)
            val date = CommonUtils.convertServertoClientDateTimeStr(leftTemplate.AssessmentDate)
            val answer = "Verified By " + verifiedBy + "\n on "+ date
            answer1.text = answer
            answer1.setOnClickListener {
                CommonUIFunctions.showAlertDialog(context, "",
                    """
     $verifiedBy
     $date
     """.trimIndent())
            }
        }
        else {
            answer1.visibility = View.GONE
        }
        if(!Strings.isEmptyOrWhitespace(rightTemplate.verifiedby) && !Strings.isEmptyOrWhitespace(rightTemplate.AssessmentDate)){
            val verifiedBy = MobiApplication.getUserDisplayName(rightTemplate.verifiedby)
            val date = CommonUtils.convertServertoClientDateTimeStr(rightTemplate.AssessmentDate)
            val answer = "Verified By " + verifiedBy + "\n on "+ date
            answer2.text = answer
            answer2.setOnClickListener {
                CommonUIFunctions.showAlertDialog(context, "",
                    """
     $verifiedBy
     $date
     """.trimIndent())
            }
        }
        else {
            answer2.visibility = View.GONE
        }
        // Unlike bindItem, this uses isStringSame on the raw values, so the encrypted values are
        // compared, not the decoded images.
        if(!CommonUtils.isStringSame(leftTemplate.Answer?.Value, rightTemplate.Answer?.Value) || !CommonUtils.isStringSame(leftTemplate.verifiedby, rightTemplate.verifiedby)){
            layout2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
        }
    }
    /**
     * Rows and columns are walked by the left template's indices. Only rows and columns present in
     * both templates are compared, matched by position.
     */
    fun bindTable(leftTemplate: SDMDynamicFormBuilder.FormBuilderTemplate,  rightTemplate: SDMDynamicFormBuilder.FormBuilderTemplate){
        // Nothing is added unless both templates have row lists and the left one is not empty; the
        // same checks hold for each row's column lists.
        if (leftTemplate.TableRowList != null && rightTemplate.TableRowList != null) {
            if (leftTemplate.TableRowList.size > 0) {
                for (row in 0 until minOf(leftTemplate.TableRowList.size, rightTemplate.TableRowList.size)) {
                    if (leftTemplate.TableRowList[row].ColumnList != null && rightTemplate.TableRowList[row].ColumnList != null) {
                        if (leftTemplate.TableRowList[row].ColumnList.size > 0) {
                            for (column in 0 until minOf(leftTemplate.TableRowList[row].ColumnList.size, rightTemplate.TableRowList[row].ColumnList.size)) {
                                // Each cell's type comes from the left template and selects how
                                // both cells are shown.
                                val type = leftTemplate.TableRowList[row].ColumnList[column].Type
                                bindTableDynamicItem(type, leftTemplate.TableRowList[row].ColumnList[column], rightTemplate.TableRowList[row].ColumnList[column])
                            }
                        }
                    }
                }
            }
        }
    }





    /**
     * Maps a true-like string to "Yes" and a false-like string to "No", as CommonFunctions judges
     * them; anything else, null included, gives an empty string.
     */
    fun convertYesNo(str:String?):String{
        var output = ""
        if(CommonFunctions.isTrue(str)){
            output = "Yes"
        }
        else if(CommonFunctions.isFalse(str)){
            output = "No"
        }
        return output
    }

    /**
     * Fills one answer row and tints the right answer when the two texts differ.
     */
    fun bindItem(v:View,question:Int,text1:String, text2:String?){
        val label = v.findViewById<TextView>(R.id.label)
        val answer1 = v.findViewById<TextView>(R.id.answer1)
        val answer2 = v.findViewById<TextView>(R.id.answer2)
        // A question id of 0 keeps the label the layout already has; the answer rows built from
        // template items pass 0.
        if(question>0) label.setText(question)
        val lText1 = CommonUtils.convertString(text1)
        val lText2 = CommonUtils.convertString(text2)
        answer1.text = lText1
        answer2.text = lText2
        // The check ignores case, so "Yes" against "yes" is not tinted.
        if(!lText1.equals(lText2, ignoreCase = true))
            answer2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
    }
    /**
     * Fills a signature row from URLs, user IDs and dates. It tags each side's layout so that a
     * tap can show the image or the user details.
     */
    fun bindItemSignature(v:View,question:Int,
                          urlLeft:String,
                          byLeft:String,
                          dateLeft:String,
                          urlRight:String,
                          byRight:String,
                          dateRight:String){
        val label = v.findViewById<TextView>(R.id.label)
        val image1 = v.findViewById<ImageView>(R.id.image1)
        val image2 = v.findViewById<ImageView>(R.id.image2)
        val answer1 = v.findViewById<TextView>(R.id.answer1)
        val answer2 = v.findViewById<TextView>(R.id.answer2)
        val layout1 = v.findViewById<LinearLayout>(R.id.layout1)
        val layout2 = v.findViewById<LinearLayout>(R.id.layout2)

        label.setText(question)
        var left1 = CommonUtils.convertString(byLeft)
        var left2 = CommonUtils.convertString(dateLeft)
        var right1 = CommonUtils.convertString(byRight)
        var right2 = CommonUtils.convertString(dateRight)
        // If the left URL is set and differs from the right URL, ignoring case, the right answer
        // text is tinted. If only the right URL is set, the two always differ, so the right layout
        // is tinted.
        if(!Strings.isEmptyOrWhitespace(urlLeft)){
            if(!urlLeft.equals(urlRight, ignoreCase = true)){
                answer2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
            }
            loadImage(urlLeft, image1)
            loadImage(urlRight, image2)
        }
        else if(!Strings.isEmptyOrWhitespace(urlRight)){
            if(!urlRight.equals(urlLeft, ignoreCase = true)){
                layout2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
            }
            loadImage(urlLeft, image1)
            loadImage(urlRight, image2)
        }

        // The user and date lines are filled when either side has a user. User IDs are turned into
        // display names and dates are converted, but the raw IDs are compared, and only when the
        // left one is set.
        if(!Strings.isEmptyOrWhitespace(left1)){
            if(!left1.equals(right1, ignoreCase = true)){
                layout2.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
            }
            left1 = MobiApplication.getUserDisplayName(left1)
            left2= CommonUtils.convertServertoClientDateStr(left2)
            right1 = MobiApplication.getUserDisplayName(right1)
            right2= CommonUtils.convertServertoClientDateStr(right2)
            answer1.text = left1 + " \n" + left2
            answer2.text = right1 + " \n" + right2
        }
        else if(!Strings.isEmptyOrWhitespace(right1)) {
            left1 = MobiApplication.getUserDisplayName(left1)
            left2= CommonUtils.convertServertoClientDateStr(left2)
            right1 = MobiApplication.getUserDisplayName(right1)
            right2= CommonUtils.convertServertoClientDateStr(right2)
            answer1.text = left1 + " \n" + left2
            answer2.text = right1 + " \n" + right2
        }
        // A URL takes priority over user details for a side's tap action. Note that tag_id then
        // holds the display name set above, not the raw ID.
        if(!Strings.isEmptyOrWhitespace(urlLeft)){
            layout1.setTag(R.string.tag_is_image, true)
            layout1.setTag(R.string.tag_is_login, false)
            layout1.setTag(R.string.tag_serverImageURL, urlLeft)
        }
        else if(!Strings.isEmptyOrWhitespace(left1)){
            layout1.setTag(R.string.tag_is_image, false)
            layout1.setTag(R.string.tag_is_login, true)
            layout1.setTag(R.string.tag_id, left1)
            layout1.setTag(R.string.tag_id_2, left2)
        }
        if(!Strings.isEmptyOrWhitespace(urlRight)){
            layout2.setTag(R.string.tag_is_image, true)
            layout2.setTag(R.string.tag_is_login, false)
            layout2.setTag(R.string.tag_serverImageURL, urlRight)
        }
        else if(!Strings.isEmptyOrWhitespace(right1)){
            layout2.setTag(R.string.tag_is_image, false)
            layout2.setTag(R.string.tag_is_login, true)
            layout2.setTag(R.string.tag_id, right1)
            layout2.setTag(R.string.tag_id_2, right2)
        }
        // Both layouts use the same tap handler, which reads the tags set above.
        layout1.setOnClickListener { view -> showImageOrLogin(view) }
        layout2.setOnClickListener { view -> showImageOrLogin(view) }
    }

    /**
     * Loads an encrypted image into the view on the image download thread pool, set up as a
     * document with no default or placeholder image, no resizing, and no use of the image cache.
     * Any error while setting up the load is logged at debug level and otherwise ignored.
     */
    fun loadImage(url:String?, imageView:ImageView){
        try
        {
            val loadEncryptedImage: LoadEncryptedImage = LoadEncryptedImage(
                    context, url, imageView
            )
            loadEncryptedImage.isDocument = true
            loadEncryptedImage.showDefaultProfile = false
            loadEncryptedImage.hideAllDefaultImage = true
            loadEncryptedImage.isResizeImage = false
            loadEncryptedImage.loadFromImageCache(false)
            loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
            imageView.invalidate()
        }
        catch (e: Exception) {
            Log.d(TAG, e.message, e)
        }
    }
    /**
     * Shows an alert holding an image view and loads the URL into it; the view was inflated before
     * show, so it can be looked up afterwards.
     */
    fun showImage(url:String?){
        val builder = AlertDialog.Builder(lifecycleActivity as Context)
        val viewInflated = layoutInflater.inflate(R.layout.common_sign_image, null)
        builder.setView(viewInflated)
        builder.setCancelable(true)

        builder.show()
        val iv = viewInflated.findViewById(R.id.showImage) as ImageView
        loadImage(url, iv)
    }
    /**
     * Reads the tags set by bindItemSignature: it shows the image for an image tag, or the name
     * and date on two lines for a login tag. A layout without tags makes the Boolean cast fail;
     * that error is caught and logged.
     */
    fun showImageOrLogin(v:View){
        try{
            val isImage = v.getTag(R.string.tag_is_image) as Boolean
            val isLogin = v.getTag(R.string.tag_is_login) as Boolean
            if(isImage){
                val serverURL = v.getTag(R.string.tag_serverImageURL) as String
                showImage(serverURL)
            }
            else if(isLogin){
                val id = v.getTag(R.string.tag_id) as String
                val id2 = v.getTag(R.string.tag_id_2) as String
                CommonUIFunctions.showAlertDialog(context, "",
                    """
     $id
     $id2
     """.trimIndent())
            }
        }
        catch (e:Exception){
            Log.e(TAG, e.message);
        }
    }
    companion object{
        val TAG = PTREAssessmentHistoryDialog::class.java.simpleName
        /**
         * The editor placeholder label that bindQuestion skips.
         */
        const val DefaultText = "Click to edit"

        /**
         * Builds the dialog with its inputs stored under the bundle keys onCreate reads. The lists
         * are cast to Serializable, so the values passed in must be serializable.
         */
        fun newInstance(theResident: PatientProfile?
                        , userList: ArrayList<User>?
                        ,dynamicFormObj: SDMDynamicFormBuilder.DataContractDynamicFormMenu?
                        , historyList: ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>?): PTREAssessmentHistoryDialog {
            val fragment = PTREAssessmentHistoryDialog()
            val args = Bundle()
            args.putSerializable("pref_key_user_token", theResident as Serializable?)
            args.putSerializable("USER_LIST", userList as Serializable?)
            args.putSerializable("EXTRA_ARGUMENT1", dynamicFormObj as Serializable?)
            args.putSerializable("THE_LISTDATA", historyList as Serializable?)
            fragment.arguments = args
            return fragment
        }
    }
}
