/*
 * Stand-in for ksoap2's HttpTransportSE (org.ksoap2.transport), which no package registry here
 * serves. Written for the app's WebService: posts the envelope's request to the URL it was given
 * (HttpURLConnection, SOAP 1.1: text/xml and a SOAPAction header) and reads the reply into the
 * envelope. The reply text stays in responseDump.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xml.sax.SAXException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    /** The last request and reply, as sent and received. */
    public String requestDump;
    public String responseDump;

    /** timeout: connect and read timeout in milliseconds. */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Posts the request and parses the reply into envelope.bodyIn. A SOAP fault comes back with
     * HTTP 500 and is parsed like any reply. Other HTTP errors and an unreachable server throw
     * IOException, a reply that is no SOAP envelope SAXException.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, SAXException {
        requestDump = envelope.writeRequest();
        responseDump = null;
        byte[] request = requestDump.getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_INTERNAL_ERROR || in == null) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            responseDump = readAll(in);
        } finally {
            connection.disconnect();
        }
        envelope.parseResponse(responseDump);
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
