/*
 * Shows the clinical outcome variable scale screen as a fragment by inflating its layout, and the
 * companion builds instances with the resident stored in the arguments bundle under THE_RESIDENT.
 */
package com.garvotia.hopes.cura.view.ClinicalOutComeVariableScale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile

class ClinicalOutcomeVariableScaleFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(theResident: PatientProfile?) =
            ClinicalOutcomeVariableScaleFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                }
            }
        /**
         * JvmField exposes TAG to Java as a plain static field rather than through a getter.
         */
        @JvmField
        var TAG = "ClinicalOutcomeVariableScaleFragment"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    fun refreshFragment()
    {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_clinical_outcome_variable_scale, container, false)
    }

}
