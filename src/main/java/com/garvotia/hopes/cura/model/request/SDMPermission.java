/*
 * Models only the permission reply, with no request class: a list of modules, each with features
 * that carry view, add, edit and delete flags.
 */
package com.garvotia.hopes.cura.model.request;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMPermission {

	public static class DataModelPermissionFeature {
		public String featureCode;
		/**
		 * All four flags are booleans, so each is false when not set.
		 */
		public boolean canView;
		public boolean canAdd;
		public boolean canEdit;
		public boolean canDelete;
	}

	public static class DataModelPermissionModule {
		public String moduleCode;
		public ArrayList<SDMPermission.DataModelPermissionFeature> lstFeaturePermissionDC;
	}

	public static class ParserGetTemplate {
		public ResponseStatus Status;
		public ArrayList<SDMPermission.DataModelPermissionModule> Result;
	}
}
