/*
 * Holds callback interfaces; iRefreshFragment asks an implementer to refresh itself.
 */
package com.garvotia.cura.common;

public class IGeneralInfaces {
    public interface iRefreshFragment{
        void refreshFragment();
    }
}
