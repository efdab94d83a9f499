package com.garvotia.hopes.cura.view.assessment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Writes a form record as "Field: value" lines, for the read-only history dialogs of the
 * assessment forms. Date fields (named ...Date...) are shown in the user's format; lists and
 * nested records are left out.
 */
public class RecordText {

    public static String describe(Object record) {
        StringBuilder sb = new StringBuilder();
        if (record == null) return "";
        for (Field field : record.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
            Class<?> type = field.getType();
            if (!(type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type))) continue;
            if (Collection.class.isAssignableFrom(type)) continue;
            Object value;
            try {
                value = field.get(record);
            } catch (IllegalAccessException e) {
                continue;
            }
            String text = CommonFunctions.convertToString(value);
            if (field.getName().contains("Date") && !CommonFunctions.isNullOrEmpty(text))
                text = CommonUtils.convertServertoClientDateStr(text);
            if (sb.length() > 0) sb.append("\n");
            sb.append(field.getName()).append(": ").append(text);
        }
        return sb.toString();
    }

    /**
     * One entry per record, for a dialog list.
     */
    public static String[] describeAll(Collection<?> records) {
        if (records == null) return new String[0];
        String[] rows = new String[records.size()];
        int i = 0;
        for (Object record : records) rows[i++] = describe(record);
        return rows;
    }
}
