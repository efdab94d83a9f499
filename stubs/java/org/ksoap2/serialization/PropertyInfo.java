/*
 * Stand-in for ksoap2's PropertyInfo (org.ksoap2.serialization), which no package registry here
 * serves. Written from its callers in the app: SoapObject.getPropertyInfo(i, info) fills in the
 * name and the value of one property, and the parsers read `name` and getValue().
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    /** The element name of the property. */
    public String name;

    Object value;

    /** A SoapObject, a SoapPrimitive, or null for an element sent as nil. */
    public Object getValue() {
        return value;
    }
}
