package com.garvotia.hopes.cura.view.bodymap;

/** The meaning of a total pain score of the observation scale (0 to 10). */
public class DataHelperCognitivelyImpaired {
    public static String getTotalScoreDescription(int totalScore) {
        if (totalScore <= 0) return "No pain";
        if (totalScore <= 3) return "Mild pain";
        if (totalScore <= 6) return "Moderate pain";
        return "Severe pain";
    }
}
