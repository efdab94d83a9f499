/*
 * A single callback hands the answers gathered by Dialog_MedicationAdministrationConsent to its
 * implementer.
 */
package com.garvotia.hopes.cura.view.medication;

/** Receives the resident's consent answers. */
public interface IDialog_MedicationAdministrationConsent {
    void MedicationAdministrationObtainedConsent(Dialog_MedicationAdministrationConsent.MedicationConsentData consentData);
}
