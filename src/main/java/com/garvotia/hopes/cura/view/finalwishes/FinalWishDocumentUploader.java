package com.garvotia.hopes.cura.view.finalwishes;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.services.SignatureUploader;
import com.garvotia.hopes.cura.MobiApplication;

/**
 * Uploads the confirmation a DNAR reviewer signed: the file goes to the record's file collection
 * under the given category, like the app's other signature uploads.
 */
public class FinalWishDocumentUploader {

    public void handleUploadFileByDNARReviewer(String userToken, String collectionGUID, String filePath, String fileUniqueID,
                                               String categoryID, String documentIndex, String patientReferenceNo) {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(filePath)) return;
        SignatureUploader.startUpload(MobiApplication.getAppContext(), userToken, collectionGUID, filePath, fileUniqueID, categoryID, patientReferenceNo);
    }
}
