/*
 * Switches the medication form between picking an existing medication and entering a new one
 * whenever the radio selection changes. All seven widgets come through shared references, and any
 * reference still holding null is skipped. Any other checked ID leaves every widget as it was.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import com.garvotia.hopes.cura.staging.R

internal class MedicationSourceCheckedListener(
    private val spinnerExistingMed: kotlin.jvm.internal.Ref.ObjectRef<Spinner?>,
    private val edtNewMed: kotlin.jvm.internal.Ref.ObjectRef<EditText?>,
    private val edtDosage: kotlin.jvm.internal.Ref.ObjectRef<EditText?>,
    private val spinnerUOM: kotlin.jvm.internal.Ref.ObjectRef<Spinner?>,
    private val spinnerTablet: kotlin.jvm.internal.Ref.ObjectRef<Spinner?>,
    private val date: kotlin.jvm.internal.Ref.ObjectRef<Button?>,
    private val time: kotlin.jvm.internal.Ref.ObjectRef<Button?>
) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            // In existing mode, the spinner is shown and the new-name field is removed from the
            // layout. The dosage, unit, tablet, date and time controls are all disabled.
            R.id.existing -> {
                spinnerExistingMed.element?.visibility = View.VISIBLE
                edtNewMed.element?.visibility = View.GONE
                edtDosage.element?.isEnabled = false
                spinnerUOM.element?.isEnabled = false
                spinnerTablet.element?.isEnabled = false
                date.element?.isEnabled = false
                time.element?.isEnabled = false
            }
            // In new mode, the name field replaces the spinner, and only the unit and tablet
            // spinners become enabled. Dosage, date and time stay disabled in both modes.
            com.garvotia.hopes.cura.R.id.newMedication -> {

                spinnerExistingMed.element?.visibility = View.GONE
                edtNewMed.element?.visibility = View.VISIBLE
                edtDosage.element?.isEnabled = false
                spinnerUOM.element?.isEnabled = true
                spinnerTablet.element?.isEnabled = true
                date.element?.isEnabled = false
                time.element?.isEnabled = false
            }
        }
    }
}
