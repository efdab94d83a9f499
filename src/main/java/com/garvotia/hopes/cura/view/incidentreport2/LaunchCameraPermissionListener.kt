/*
 * Once the runtime permission helper reports a grant, launches the camera with the stored request
 * code; the granted permission's name is ignored.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import com.garvotia.cura.common.RunTimePermissionHelper

class LaunchCameraPermissionListener(private val fragment: IncidentReport2EntryFragment,
                                     private val requestCode: Int)
    : RunTimePermissionHelper.IRunTimePermissionHelper {
    override fun runTimePermissionGranted(permission: String) {
        IncidentReport2Helper.launchCamera(fragment, requestCode)
    }
}
