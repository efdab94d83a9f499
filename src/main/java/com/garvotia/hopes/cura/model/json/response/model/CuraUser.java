package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * A staff member picked as an event participant or a group contact. The screens pass lists of
 * them on but read nothing from one yet, so it has no fields.
 */
public class CuraUser implements Serializable {
}
