/*
 * Reacts to a network change broadcast. When the device is online and a user is logged in, it sets
 * a re-login flag and broadcasts an auto-login action if the connected IP address no longer
 * matches the one stored in MobiApplication.
 */
package com.garvotia.hopes.cura.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;

public class NetworkChangeStatusReceiver extends BroadcastReceiver{
    public static final String TAG = "NetworkChangeStatusReceiver";
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(NetworkHelper.isOnline(context)){
            if(AppUtils.isUserLoggedIn(context)){
                AppUtils.showLongToast(context, "Network change detected");
                if(!CommonFunctions.ifStringsSame(NetworkHelper.getConnectedNetworkIPAddress(),MobiApplication.currentPublicIPAddress)){
                    MobiApplication.isRequiredToReLogin = true;
                    // ACTION_DO_AUTO_LOGIN is sent when HomeActivity reports itself in front;
                    // otherwise ACTION_REQUEST_TO_AUTO_LOGIN is sent.
                    if(HomeActivity.isActivityInFront){
                        MobiApplication.getAppContext().sendBroadcast(new Intent("ACTION_DO_AUTO_LOGIN"));
                    }
                    else{
                        MobiApplication.getAppContext().sendBroadcast(new Intent("ACTION_REQUEST_TO_AUTO_LOGIN"));
                    }
                }
            }
            else{
                // Offline, the flag is left as it was; it is cleared only here, when online with
                // no user logged in.
                MobiApplication.isRequiredToReLogin = false;
            }
        }

    }
}
