package com.garvotia.hopes.cura.view.Alerts;

import com.garvotia.hopes.cura.model.request.SDMAlerts;

/**
 * Implemented by the activity hosting an alert list: opens the module a tapped alert belongs to.
 */
public interface IAlertsNavigation {
	void navigateToRelatedModule(SDMAlerts.DataContractAlertList item, String relatedModuleCode);
}
