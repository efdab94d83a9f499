/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization), which no package
 * registry here serves. Written for the app's WebService: it writes a SOAP 1.1 request from a
 * SoapObject and reads the reply into SoapObject/SoapPrimitive trees.
 *
 * Request: <soap:Envelope><soap:Body><Method xmlns="namespace"><Name>value</Name>...</Method>
 * </soap:Body></soap:Envelope>, each property of the SoapObject an element in the method's
 * namespace, in order: null as xsi:nil="true", a SoapObject as nested elements, a byte[] as
 * base64 text, anything else as its text.
 *
 * Reply: the first element of <soap:Body> (the <Method>Response) becomes bodyIn, a SoapObject
 * whose properties are its child elements in order, or a SoapFault for <soap:Fault>. A child
 * with child elements becomes a SoapObject, a child with text a SoapPrimitive, an empty child a
 * SoapObject with no properties ("anyType{}"), a child with xsi:nil="true" null. Attributes other than namespace declarations
 * and xsi:* are kept on the SoapObject.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapFault;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SoapSerializationEnvelope {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    /** The request: a SoapObject whose name is the method and whose namespace is the service's. */
    public Object bodyOut;
    /** The reply: the <Method>Response SoapObject, or a SoapFault. */
    public Object bodyIn;

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** The request as a SOAP 1.1 envelope. */
    public String writeRequest() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\">");
        xml.append("<soap:Body>");
        xml.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        writeProperties(xml, request);
        xml.append("</").append(request.getName()).append('>');
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private static void writeProperties(StringBuilder xml, SoapObject object) {
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, info);
            Object value = info.getValue();
            if (value == null) {
                xml.append('<').append(info.name).append(" i:nil=\"true\"/>");
                continue;
            }
            xml.append('<').append(info.name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value);
            } else if (value instanceof byte[]) {
                xml.append(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
            } else {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(info.name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a reply envelope into bodyIn; a SAXException when it is not one. */
    public void parseResponse(String xml) throws IOException, SAXException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        Element envelope = document.getDocumentElement();
        Element body = firstChild(envelope, "Body");
        if (!ENV.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName()) || body == null) {
            throw new SAXException("not a SOAP 1.1 envelope");
        }
        List<Element> content = childElements(body);
        if (content.isEmpty()) {
            throw new SAXException("empty SOAP body");
        }
        Element reply = content.get(0);
        if (ENV.equals(reply.getNamespaceURI()) && "Fault".equals(reply.getLocalName())) {
            bodyIn = new SoapFault(text(firstChild(reply, "faultcode")), text(firstChild(reply, "faultstring")));
        } else {
            bodyIn = readObject(reply);
        }
    }

    private static SoapObject readObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), typeName(element));
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            String namespace = attribute.getNamespaceURI();
            if (XMLNS.equals(namespace) || XSI.equals(namespace)) {
                continue;
            }
            object.addAttribute(attribute.getLocalName() != null ? attribute.getLocalName() : attribute.getName(), attribute.getValue());
        }
        for (Element child : childElements(element)) {
            object.addProperty(child.getLocalName(), readValue(child));
        }
        return object;
    }

    private static Object readValue(Element element) {
        if ("true".equals(element.getAttributeNS(XSI, "nil"))) {
            return null;
        }
        if (!childElements(element).isEmpty() || element.getTextContent().isEmpty()) {
            return readObject(element);
        }
        return new SoapPrimitive(element.getTextContent());
    }

    /** The local part of xsi:type, or "anyType". */
    private static String typeName(Element element) {
        String type = element.getAttributeNS(XSI, "type");
        if (type.isEmpty()) {
            return "anyType";
        }
        return type.substring(type.indexOf(':') + 1);
    }

    private static List<Element> childElements(Element element) {
        List<Element> children = new ArrayList<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element) nodes.item(i));
            }
        }
        return children;
    }

    private static Element firstChild(Element element, String localName) {
        for (Element child : childElements(element)) {
            if (localName.equals(child.getLocalName())) {
                return child;
            }
        }
        return null;
    }

    private static String text(Element element) {
        return element == null ? "" : element.getTextContent();
    }
}
