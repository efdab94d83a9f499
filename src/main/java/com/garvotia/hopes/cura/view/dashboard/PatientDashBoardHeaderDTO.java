package com.garvotia.hopes.cura.view.dashboard;

import java.io.Serializable;

/**
 * Header of a resident's dashboard (the resident menu screen keeps one for the resident it shows).
 */
public class PatientDashBoardHeaderDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
