/*
 * Stand-in for ksoap2's SoapObject (org.ksoap2.serialization), which no package registry here
 * serves. Written from its callers in the app (the parsers, WebService and the screens that read
 * reply trees): an element with named properties kept in order, and attributes.
 *
 * A property's value is a SoapObject (an element with child elements, or an empty element), a
 * SoapPrimitive (an element with text) or null (an element sent as nil). An empty element is a
 * SoapObject of type "anyType" with no properties, whose toString() is "anyType{}": the parsers
 * turn that text into "".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();

    /**
     * For a request, name is the element to send (the method name); for a reply, the element's
     * type (its xsi:type, or "anyType").
     */
    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** Appends a property; the same name may be added more than once (a list). */
    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    /** The first property of that name; a RuntimeException when there is none. */
    public Object getProperty(String name) {
        int index = propertyNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return propertyValues.get(index);
    }

    public boolean hasProperty(String name) {
        return propertyNames.contains(name);
    }

    /** Fills info with the name and the value of the property at index. */
    public void getPropertyInfo(int index, PropertyInfo info) {
        info.name = propertyNames.get(index);
        info.value = propertyValues.get(index);
    }

    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    /** The attribute's value, or "" when the element has no such attribute. */
    public String getAttributeSafelyAsString(String name) {
        String value = attributes.get(name);
        return value == null ? "" : value;
    }

    /** type{name=value; name=value; } */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < propertyValues.size(); i++) {
            text.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
