/*
 * Navigation calls that the care plan screens make on the screen holding them. It covers lists and
 * details for general and night care plans, a separate detail for the MUST nutritional plan, and a
 * jump to an assessment by code.
 */
package com.garvotia.hopes.cura.view.careplan;

import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;

import java.util.ArrayList;

/**
 * Navigation of the care plan screens, implemented by the screen that holds their tabs.
 */
public interface ICarePlanMainFragment {
    void goToCarePlansList();

    /**
     * The consent and review data travel with the plan, so the detail screen gets them from the
     * caller and does not load them itself.
     */
    void goToCarePlanDetail(SDMCarePlanContainer.DataContractCarePlan selectedGeneralCarePlanItem, SDMCarePlanContainer.PatientCarePlanConsentDC carePlanConsentMaster,
                            String allowedReviewerIDs, ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> dataContractCarePlanConsentByCarePlan,
                            ArrayList<SDMCarePlanContainer.DataContractReview> carePlanReview);

    void goToMUSTNutritionalCarePlanDetail(SDMCarePlanContainer.DataContractCarePlan selectedGeneralCarePlanItem);

    void goToNightCarePlansList();

    void goToNightCarePlanDetail(SDMCarePlanContainer.DataContractNightCarePlan selectedNightCarePlanItem);

    void navigateToAssessment(String assessmentCode);
}
