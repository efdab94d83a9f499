/*
 * Stand-in for ksoap2's SoapPrimitive (org.ksoap2.serialization), which no package registry here
 * serves. Written from its callers in the app: a leaf element of a SOAP reply, whose toString()
 * is the element's text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
