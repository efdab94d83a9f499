package com.garvotia.hopes.cura.view.seizurechart;

/**
 * Flags a save sets so that each seizure chart screen reloads when it is shown again.
 */
public class SeizureChartStatusHelper {
    public static boolean isReloadRequired_SeizureListScreen;
    public static boolean isReloadRequired_SeizureCalendarScreen;
    public static boolean isReloadRequired_SeizureHistoryScreen;
}
