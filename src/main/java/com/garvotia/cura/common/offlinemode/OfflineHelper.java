package com.garvotia.cura.common.offlinemode;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.entity.OfflineDataUpdateEntity;
import com.garvotia.hopes.cura.MobiApplication;

import java.util.ArrayList;

/**
 * Facts about the offline data waiting for upload.
 */
public class OfflineHelper {

	/**
	 * The server URL the waiting offline data belongs to (pending rows first, then conflicts), or
	 * "" when nothing waits.
	 */
	public static String getOfflineDataServerURL() {
		try {
			OfflineDataUpdateSqliteHelper db = new OfflineDataUpdateSqliteHelper(MobiApplication.getAppContext());
			ArrayList<OfflineDataUpdateEntity> rows = db.fetchOnlyPendingParentData();
			if (rows == null || rows.isEmpty()) {
				rows = db.fetchOnlyConflictParentData();
			}
			if (rows != null) {
				for (OfflineDataUpdateEntity row : rows) {
					if (row.ServerURL != null && !row.ServerURL.isEmpty()) {
						return row.ServerURL;
					}
				}
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
		return "";
	}
}
