/*
 * Stores a finished encrypted file load in the form template's answer and then shows the cached
 * file.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import com.garvotia.hopes.cura.json.webservice.LoadEncryptedFile
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder

class FileAttachmentListener(private val template : SDMDynamicFormBuilder.FormBuilderTemplate,
                             private val fragment : IncidentReport2EntryFragment) : LoadEncryptedFile.Listener {
    override fun onDownloadFinish(fileString: String?) {
        // A null result is stored unchanged, before the display call receives the template.
        template.Answer.EncryptedFileString = fileString
        IncidentReport2Helper.displayCachedFile(fragment, template)
    }
}
