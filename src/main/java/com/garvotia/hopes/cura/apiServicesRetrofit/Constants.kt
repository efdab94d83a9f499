/*
 * Holds fixed strings and numbers: relative service paths and file naming parts. The paths have no
 * leading slash, so Retrofit resolves them under the base URL's path (which Api gives a trailing
 * slash) instead of replacing that path.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit

object Constants {

    object URL {
        const val SavePTReAssessmentForm = "ResidentService.svc/SavePTReAssessmentForm"
        const val GetPTReAssessmentForm = "ResidentService.svc/GetPTReAssessmentForm"
        const val SaveLocationViewStatus = "ResidentService.svc/SaveLocationViewStatus"
        const val GetImage = "ResidentService.svc/GetImage"
        const val SaveOTInitialAssessmentForm = "ResidentService.svc/SaveOTInitialEvaluationForm"
        const val GetPTDischargeSummaryFormHistoryList = "ResidentService.svc/GetPTDischargeSummaryFormHistoryList"
        const val GetOTInitialAssessmentForm = "ResidentService.svc/GetOTInitialAssessmentFormHistory"
        const val SavePTStrokeRehabFollowUpForm = "ResidentService.svc/SavePTStrokeRehabFollowUpForm"
        const val GetPTStrokeRehabFollowUpForm = "ResidentService.svc/GetPTStrokeRehabFollowUpForm"
        const val SavePTInitialEvaluationForm = "ResidentService.svc/SavePTInitialEvaluationForm"
        const val GetPTInitialEvaluationForm = "ResidentService.svc/GetPTInitialEvaluationForm"
        const val SaveDailyReportVoid = "ResidentService.svc/SaveDailyReportVoid"
        const val SaveNursingCareAssessment = "ResidentService.svc/SaveNursingCareAssessment"
        const val GetNursingCareAssessment = "ResidentService.svc/GetNursingCareAssessment"
        const val GetResidentDashBoardRecord2 = "ResidentService.svc/GetResidentDashBoardRecord2"
        const val SaveDisplayPersonalisedDashboard = "ResidentService.svc/SaveDisplayPersonalisedDashboard"

    }
    object FILE {

        const val VIDEO_FILE_PREFIX = "VID"
        const val AUDIO_FILE_PREFIX = "AUD"

        const val JPEG_FILE_PREFIX = "IMG_"
        const val JPEG_FILE_SUFFIX = ".jpg"
        /**
         * JPEG and PNG share the IMG_ prefix, so only the suffix tells these two file kinds apart.
         */
        const val PNG_FILE_PREFIX = "IMG_"
        const val PNG_FILE_SUFFIX = ".png"

        const val PDF_FILE_PREFIX = "PDF_"
        const val PDF_FILE_SUFFIX = ".pdf"

        const val VIDEO_FILE_SUFFIX_MP4 = ".mp4"
        /**
         * Default video and audio suffixes are both .3gp, so only the VID or AUD prefix separates
         * those files.
         */
        const val VIDEO_FILE_SUFFIX = ".3gp"
        const val AUDIO_FILE_SUFFIX = ".3gp"
        const val AUDIO_FILE_SUFFIX_M4A = ".m4a"

        const val IMAGE_DEFAULT_W = 1000
        const val IMAGE_DEFAULT_H = 1000
        const val EXTERNAL_CACHE_FOLDER_NAME = "CURA_KIN_CACHE"
        const val PROVIDER = "com.garvotia.hopes.cura.staging.provider"
    }
}
