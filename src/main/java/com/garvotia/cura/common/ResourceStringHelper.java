/*
 * Keeps the display texts for the resident, resident reference number, DOLS and MCA labels in
 * static fields that start from built-in defaults, and puts them in place of placeholder tokens in
 * strings. processDynamicStringFromDb loads the client's key/value label settings from the local
 * SQLite store and passes each one to a setter chosen by its key. The resident, DOLS and MCA
 * setters also send a broadcast, so listeners can refresh text that is already on screen. The
 * state is static, so every caller sees the last values loaded, and any getter called before
 * loading returns the defaults.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.content.Intent;

import com.garvotia.cura.hopes.db.ClientDynamicLabelSQLiteHelper;
import com.garvotia.hopes.cura.model.request.SDMClientDynamicLabelTextSettings;

import java.util.List;

public class ResourceStringHelper {
	
	private static final String LABELKEY_RESIDENT = "PATIENTLABEL";
	private static final String LABELKEY_RESIDENTREFNO = "PATIENTREFNOLABEL";
	private static final String LABELKEY_DOLs = "DOLs";
	private static final String LABELKEY_MCA = "MCA";

	private static String dolsLabelText = "DOLS";
	private static String macLabelText = "MCA";
	private static String residentLabelText = "Resident";
	private static String residentRefNo = "Ref Number";
	

	/**
	 * Keys are matched with ifStringsSame against the four LABELKEY constants. Unknown keys are
	 * ignored, and a later duplicate key overwrites an earlier one. Any failure, such as a
	 * database error, is swallowed, which leaves the labels that were set before.
	 */
	public static void processDynamicStringFromDb(Context ctx) {
		try {
			if (ctx == null) {
				return;
			}
			ClientDynamicLabelSQLiteHelper dbClientDynamicLabel;
			dbClientDynamicLabel = new ClientDynamicLabelSQLiteHelper(ctx);
			List<SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings> listClientDynamicLable = dbClientDynamicLabel
					.fetchDynamicLabelList();
			for (SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings dynamicLabelTextSettings : listClientDynamicLable) {
				String labelKey = CommonFunctions.convertToString(dynamicLabelTextSettings.Key);
				String textLabelToDisplayAs = CommonFunctions.convertToString(dynamicLabelTextSettings.Value);
				if (CommonFunctions.ifStringsSame(labelKey, LABELKEY_RESIDENT)) {
					setResidentLabelText(ctx, textLabelToDisplayAs);
				} else if (CommonFunctions.ifStringsSame(labelKey, LABELKEY_RESIDENTREFNO)) {
					
					setLabelKeyResidentRefno(ctx, textLabelToDisplayAs);
				}else if ( CommonFunctions.ifStringsSame(labelKey, LABELKEY_DOLs)) {
					setDOLSLabelText(ctx, textLabelToDisplayAs);
				} else if ( CommonFunctions.ifStringsSame(labelKey, LABELKEY_MCA)) {
					
					setMCALabelText(ctx, textLabelToDisplayAs);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public static void setResidentLabelText(Context ctx, String textToUseAsResidentLabel) {
		residentLabelText = textToUseAsResidentLabel;
		ctx.sendBroadcast(new Intent("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED"));		
	}
	public static String getResidentLabelText() {
		return residentLabelText;		
	}

	/**
	 * Unlike the resident, DOLS and MCA setters, this one sends no broadcast.
	 */
	public static void setLabelKeyResidentRefno(Context ctx, String textToUseAsResidentLabel) {
		residentRefNo = textToUseAsResidentLabel;
	}


	/**
	 * Example: with the label set to "Client", a resource reading "Edit {RESIDENTPLACEHOLDER}"
	 * becomes "Edit Client". Every occurrence of the token is replaced.
	 */
	public static String getResidentLabelUpdatedString(Context ctx, int intResourceString) {
		return ctx.getResources().getString(intResourceString).replace("{RESIDENTPLACEHOLDER}",
				residentLabelText);
	}
	public static String getResidentLabelUpdatedString(String strResourceString) {
		return strResourceString.replace("{RESIDENTPLACEHOLDER}",
				residentLabelText);
	}
	

	/**
	 * Puts the day count in place of the {NUMBER} token; with 7, "Runs out in {NUMBER} days"
	 * becomes "Runs out in 7 days".
	 */
	public static String getMedicationRunOutDaysUpdatedString(Context ctx, int intResourceString , int runoutDays) {
		return ctx.getResources().getString(intResourceString).replace("{NUMBER}",runoutDays+"");
	}
	
	/**
	 * Replaces a token chosen by the caller instead of the fixed placeholder. If any of the
	 * strings is null, the exception is swallowed and the input comes back as it was.
	 */
	public static String getResidentLabelUpdatedString(String strResourceString, String toReplace) {
		try{
			strResourceString = strResourceString.replace(toReplace,residentLabelText);
		}catch(Exception e) {
			
		}
		return strResourceString;
	}

	
	/**
	 * Sends the same broadcast action as the resident setter, so one receiver covers every label
	 * change.
	 */
	public static void setDOLSLabelText(Context ctx, String textToUseAsCheckInLabel) {
		dolsLabelText = textToUseAsCheckInLabel;
		ctx.sendBroadcast(new Intent("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED"));		
	}
	/**
	 * A null input comes back as null through the catch instead of throwing.
	 */
	public static String getDOLSLabelUpdatedString(String strToCheckForDownloadConfig) {
		try{
			strToCheckForDownloadConfig = strToCheckForDownloadConfig.replace("{DOLS_PLACEHOLDER}", dolsLabelText);
		}catch(Exception e) {
			
		}
		return strToCheckForDownloadConfig;
	}
	
	
	public static void setMCALabelText(Context ctx, String textToUseAsCheckInLabel) {
		macLabelText = textToUseAsCheckInLabel;
		ctx.sendBroadcast(new Intent("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED"));		
	}
	public static String getMCALabelUpdatedString(String strToCheckForDownloadConfig) {
		try{
			strToCheckForDownloadConfig = strToCheckForDownloadConfig.replace("{MCA_PLACEHOLDER}", macLabelText);
		}catch(Exception e) {
			
		}
		return strToCheckForDownloadConfig;
	}
	

}
