/*
 * Maps a body-map portion code to the view name used in dialog titles.
 */
package com.garvotia.hopes.cura.view.bodymap;

/** Names of the body-map views by their portion codes. */
public class DataHelperWoundManagement {
    public static String getBodyMapPortionDescription(String portionCode) {
        // Trimming and upper-casing let " lf " match "LF" and give "Left Foot"; null, blank or
        // unknown codes fall to the default and give an empty string.
        String code = portionCode == null ? "" : portionCode.trim().toUpperCase();
        switch (code) {
            case "Y": return "Front";
            case "N": return "Back";
            case "L": return "Left";
            case "R": return "Right";
            case "LF": return "Left Foot";
            case "RF": return "Right Foot";
            case "FR": return "Fingers";
            case "RH": return "Right Hand";
            case "LH": return "Left Hand";
            case "H": return "Head";
            default: return "";
        }
    }
}
