package com.garvotia.hopes.cura.view.careplan;

import java.io.Serializable;

/**
 * One care plan of the staff dashboard's care plan list (ResponseGetCarePlanList). The dashboard
 * keeps the list but shows nothing of its entries.
 */
public class CarePlanItem implements Serializable {
}
