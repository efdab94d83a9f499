package com.garvotia.hopes.cura.view.bodymap;

/** The control types of the pain assessment questions. */
public class WoundManagementConstants {
    public static final String DYNAMICCONTROTYPE_DROPDOWNLIST = "DROPDOWNLIST";
    public static final String DYNAMICCONTROTYPE_TEXTBOX = "TEXTBOX";
    public static final String DYNAMICCONTROTYPE_CHECKBOXLIST = "CHECKBOXLIST";
}
