package com.garvotia.hopes.cura.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.hopes.db.LoginCacheSQLiteHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

/**
 * Shown when the server answers a login with a remote wipe of this tablet. On OK the tablet's
 * stored data (cached replies and images, the offline login and the offline records) is removed
 * and the session ends.
 */
public class RemoteWipeDialog extends MobiDialog {

	public static final String TAG = "RemoteWipeDialog";

	public static RemoteWipeDialog getInstance() {
		return new RemoteWipeDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setCancelable(false);
		return new AlertDialog.Builder(getLifecycleActivity())
				.setTitle("Remote Wipe")
				.setMessage("Your administrator has wiped this tablet. Its stored data will be removed and you will be logged out.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						wipe();
					}
				})
				.create();
	}

	private void wipe() {
		Context context = MobiApplication.getAppContext();
		WebServiceCacheHelper.clearWebServiceCache();
		LoadEncryptedImage.clearCache(context);
		context.deleteDatabase(LoginCacheSQLiteHelper.DATABASE_NAME);
		context.deleteDatabase(OfflineDataUpdateSqliteHelper.DATABASE_NAME);
		AppUtils.clearSession(context);
	}
}
