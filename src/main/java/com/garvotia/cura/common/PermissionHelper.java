package com.garvotia.cura.common;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.request.SDMPermission;

import java.util.ArrayList;

/**
 * The logged-in user's rights, as loaded by doGetTabletUserPermission into
 * MobiApplication.arrPermissionGeneralMenu (module MO_TAB_GENMENU) and arrPermissionResidentMenu
 * (module MO_TAB_RESMENU). Each feature is checked by its code (TABL_G_... / TABL_R_...). A code
 * that is not in the list, or a list that is not loaded, grants nothing.
 *
 * The ResidentMenuPlain... checks read only the user's rights. The ResidentMenu... checks also
 * apply kin mode (KinModeHelper): while a relative holds the tablet, only the forms allowed for
 * kin mode pass.
 */
public class PermissionHelper {

	private static final int VIEW = 0;
	private static final int ADD = 1;
	private static final int EDIT = 2;
	private static final int DELETE = 3;

	/** Also answers for a resident code (TABL_R_...): the quick links ask about resident features here. */
	public static boolean GeneralMenuCanView(String featureCode) {
		return hasRight(MobiApplication.arrPermissionGeneralMenu, featureCode, VIEW) || ResidentMenuPlainCanView(featureCode);
	}

	public static boolean GeneralMenuCanAdd(String featureCode) {
		return hasRight(MobiApplication.arrPermissionGeneralMenu, featureCode, ADD);
	}

	public static boolean GeneralMenuCanEdit(String featureCode) {
		return hasRight(MobiApplication.arrPermissionGeneralMenu, featureCode, EDIT);
	}

	public static boolean GeneralMenuCanDelete(String featureCode) {
		return hasRight(MobiApplication.arrPermissionGeneralMenu, featureCode, DELETE);
	}

	public static boolean ResidentMenuPlainCanView(String featureCode) {
		return hasRight(MobiApplication.arrPermissionResidentMenu, featureCode, VIEW);
	}

	public static boolean ResidentMenuPlainCanAdd(String featureCode) {
		return hasRight(MobiApplication.arrPermissionResidentMenu, featureCode, ADD);
	}

	public static boolean ResidentMenuCanView(String featureCode) {
		return isAllowedInKinMode(featureCode) && ResidentMenuPlainCanView(featureCode);
	}

	public static boolean ResidentMenuCanAdd(String featureCode) {
		return isAllowedInKinMode(featureCode) && ResidentMenuPlainCanAdd(featureCode);
	}

	public static boolean ResidentMenuCanEdit(String featureCode) {
		return isAllowedInKinMode(featureCode) && hasRight(MobiApplication.arrPermissionResidentMenu, featureCode, EDIT);
	}

	public static boolean ResidentMenuCanDelete(String featureCode) {
		return isAllowedInKinMode(featureCode) && hasRight(MobiApplication.arrPermissionResidentMenu, featureCode, DELETE);
	}

	private static boolean isAllowedInKinMode(String featureCode) {
		return !KinModeHelper.isAppInKinMode() || KinModeHelper.isFormAllowedInKinMode(featureCode);
	}

	private static boolean hasRight(ArrayList<SDMPermission.DataModelPermissionFeature> features, String featureCode, int right) {
		if (features == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(featureCode)) {
			return false;
		}
		for (SDMPermission.DataModelPermissionFeature feature : features) {
			if (feature != null && CommonFunctions.ifStringsSame(feature.featureCode, featureCode)) {
				switch (right) {
					case VIEW:
						return feature.canView;
					case ADD:
						return feature.canAdd;
					case EDIT:
						return feature.canEdit;
					case DELETE:
						return feature.canDelete;
					default:
						return false;
				}
			}
		}
		return false;
	}
}
