/*
 * Parses the dose text box held in dosageRef into the PRN medication's dose on every text change.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils
import kotlin.jvm.internal.Ref

class PrnDosageTextWatcher(val prnDetail: SDMIncidentReport2.PRNMedicationsDetail, val dosageRef: Ref.ObjectRef<*>): TextWatcher {

    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The EditText is taken from the Ref's element at the moment of the change. Its text, not
        // s, is converted with CommonUtils.convertDouble.
        prnDetail.medicationDose = CommonUtils.convertDouble((dosageRef.element as EditText?)?.text.toString())

    }

}
