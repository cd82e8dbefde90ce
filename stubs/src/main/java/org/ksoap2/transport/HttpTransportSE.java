// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: a small working SOAP client written from this app's callers.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** Posts the envelope to the URL with HttpURLConnection; a reply status other than 200 or 500 is an IOException. */
public class HttpTransportSE extends Transport {
    public HttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }

    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        byte[] request = createRequestData(envelope);
        requestDump = debug ? new String(request, "UTF-8") : null;
        responseDump = null;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        if (envelope.version >= SoapEnvelope.VER12)
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
        else {
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // A null soapAction is passed on unchanged here, both in this header and in the SOAP
            // 1.2 Content-Type. ksoap2's HttpTransportSE first replaces a null action with an
            // empty quoted string.
            connection.setRequestProperty("SOAPAction", soapAction);
        }
        connection.setRequestProperty("Accept-Encoding", "gzip");
        if (headers != null)
            for (Object header : headers)
                connection.setRequestProperty(((HeaderProperty) header).getKey(), ((HeaderProperty) header).getValue());
        OutputStream out = connection.getOutputStream();
        out.write(request);
        out.close();
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR)
            throw new IOException("HTTP request failed, HTTP status: " + status);
        InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding()))
            in = new GZIPInputStream(in);
        try {
            if (debug) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    reply.write(buffer, 0, n);
                in.close();
                responseDump = reply.toString("UTF-8");
                in = new ByteArrayInputStream(reply.toByteArray());
            }
            parseResponse(envelope, in);
        } finally {
            in.close();
        }
        List<HeaderProperty> replyHeaders = new ArrayList<HeaderProperty>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet())
            for (String value : field.getValue())
                replyHeaders.add(new HeaderProperty(field.getKey(), value));
        return replyHeaders;
    }
}
