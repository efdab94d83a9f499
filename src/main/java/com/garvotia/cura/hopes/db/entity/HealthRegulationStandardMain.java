package com.garvotia.cura.hopes.db.entity;

/**
 * A main health regulation standard. The health regulation screen keeps a list of them, but
 * nothing reads or stores one yet, so it has no fields.
 */
public class HealthRegulationStandardMain {
}
