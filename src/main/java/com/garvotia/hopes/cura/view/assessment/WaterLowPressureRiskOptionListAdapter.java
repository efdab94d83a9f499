package com.garvotia.hopes.cura.view.assessment;

/**
 * Holds the callback through which the Waterlow risk option rows report a chosen option to the
 * entry screen.
 */
public class WaterLowPressureRiskOptionListAdapter {

    public interface IWaterLowPressureListener {
        void WaterLowPressureRiskCheckboxOptionSelected(int groupPosition, int itemPostion, String groupName, boolean isSelectionChosen);

        void WaterLowPressureRiskRadioOptionSelected(int groupPosition, int itemPostion, String groupName);
    }
}
