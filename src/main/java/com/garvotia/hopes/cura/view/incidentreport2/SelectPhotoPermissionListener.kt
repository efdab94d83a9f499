/*
 * When the runtime permission helper reports a grant, starts photo selection with the stored
 * request code, ignoring which permission was named.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import com.garvotia.cura.common.RunTimePermissionHelper

class SelectPhotoPermissionListener(private val fragment: IncidentReport2EntryFragment,
                                    private val requestCode: Int)
    : RunTimePermissionHelper.IRunTimePermissionHelper {
    override fun runTimePermissionGranted(permission: String) {
        IncidentReport2Helper.selectPhoto(fragment, requestCode)
    }
}
