/*
 * Saves a successful online login to a local SQLite cache, storing the credentials together with
 * the server base URL, the current server-format time and the serialized login response. Nothing
 * is written when the URL or the serialized model is empty. Any exception is logged and swallowed,
 * so a cache failure never reaches the caller.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.util.Log;

import com.garvotia.cura.hopes.db.LoginCacheSQLiteHelper;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.utils.CommonUtils;

public class LoginHelper {

    static void addLoginToLocalCache(Context context, ResponseLoginUser loginUserModel, String userName, String password)
    {
        try {
            LoginCacheSQLiteHelper mDLoginSQLiteHelper = new LoginCacheSQLiteHelper(context);
            String modelString = CommonFunctions.toSeriaizedString(loginUserModel);
            String loginDateTime = CommonUtils.getCurrentDateTimeStringForServer();

            String webServiceBaseURL = Request.getServerBaseURL();
            webServiceBaseURL = CommonFunctions.convertToString(webServiceBaseURL);
            if(! CommonFunctions.isNullOrEmpty(webServiceBaseURL) && !CommonFunctions.isNullOrEmpty(modelString)) {
                mDLoginSQLiteHelper.saveLastOnLineLoginCache(userName, password, webServiceBaseURL, loginDateTime, modelString);
            }
        }
        catch (Exception ex)
        {
            Log.e("LoginHelper", "Failed to store login cache", ex);
        }
    }
}
