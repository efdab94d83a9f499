/*
 * Logs an exception's message at debug level and can also show it as a toast, catching any error
 * raised while doing so.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.util.Log;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.AppUtils;

public class ExceptionHelper {

    /**
     * This overload does nothing with any of its arguments.
     */
    public static void HandleException(Exception ex,boolean bootstrap,Context _baseContext){
    }

    public static void HandleException(Exception ex){

        try {
            // A null ex throws inside the try and is swallowed, so nothing is logged.
            Log.d("HandleException:", ""+CommonFunctions.convertToString(ex.getMessage()));
        }
        catch (Exception e){

        }
    }

    public static void HandleAndShowException(Exception ex){

        try {
            String errorSummary = ""+CommonFunctions.convertToString(ex.getMessage());
            Log.d("HandleException:", errorSummary);
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), errorSummary);
        }
        catch (Exception e){

        }
    }


}
