/*
 * Stand-in for ksoap2's SoapFault (org.ksoap2), which no package registry here serves: the
 * <soap:Fault> of a SOAP 1.1 reply, which SoapSerializationEnvelope.parseResponse puts in bodyIn.
 */
package org.ksoap2;

public class SoapFault {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override
    public String toString() {
        return faultcode + ": " + faultstring;
    }
}
