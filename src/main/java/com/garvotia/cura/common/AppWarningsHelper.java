/*
 * Keeps a process-wide static list of distinct warning strings that callers add to and clear, and
 * shows them all in one info dialog with one warning per line. Showing the dialog does not clear
 * the list.
 */
package com.garvotia.cura.common;

import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class AppWarningsHelper {


    private static ArrayList<String> arrData = new ArrayList<String>();
    public static boolean HasWarnings()
    {
        return (arrData.size() > 0) ? true: false;
    }

    public static void addWarning(String warning)
    {
        // Duplicates are detected with `equals`, so the same text added twice appears once, in
        // first-added order.
        if(!arrData.contains(warning))
            arrData.add(warning);
    }

    public static void clearAllWarnings()
    {
        arrData.clear();
    }

    public static void showWarnings(FragmentManager fragManager)
    {
        try {
            // Without an application context, nothing is shown.
            if(MobiApplication.getAppContext() == null)
                return;

            String[] values = (String[]) arrData.toArray(new String[arrData.size()]);

            StringBuilder sb = new StringBuilder();
            // Each warning ends with a newline, so ["A", "B"] becomes "A\nB\n".
            for(int i=0; i<arrData.size(); i++)
            {
                sb.append(CommonFunctions.convertToString(arrData.get(i)) + "\n");
            }
            AppUtils.showInfoMessageDialog(fragManager, "", sb.toString(), "", "OK", false);
        } catch (Exception ex)
        {
            // Any failure while building or showing the dialog goes to ExceptionHelper instead of
            // propagating.
            ExceptionHelper.HandleException(ex);
        }

    }
}
