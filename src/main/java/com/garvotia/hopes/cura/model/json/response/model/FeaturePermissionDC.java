package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * A feature permission of a menu. The resident menu keeps one but reads nothing from it (the
 * permissions themselves come as SDMPermission.DataModelPermissionFeature), so it has no fields.
 */
public class FeaturePermissionDC implements Serializable {
}
