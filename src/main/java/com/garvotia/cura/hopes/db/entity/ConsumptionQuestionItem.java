package com.garvotia.cura.hopes.db.entity;

/**
 * A medication consumption question. The medication screen keeps a list of them, but nothing
 * reads or stores one yet, so it has no fields.
 */
public class ConsumptionQuestionItem {
}
