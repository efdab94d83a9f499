/*
 * Keeps the fragment's selectedOrientation list in step with one orientation checkbox by adding
 * this option object when it is checked and removing it when it is unchecked.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment

import android.widget.CompoundButton

import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList

internal class OrientationCheckedListener(
    private val orientation: ResponseGetOTInitialAssessmentFormHistoryList.Options,
    private val fragment: OTInitialAssessmentFormEntryFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // selectedOrientation must be non-null; removal matches by equals on the Options object.
        if (isChecked) fragment.selectedOrientation!!.add(orientation) else fragment.selectedOrientation!!.remove(orientation)
    }
}
