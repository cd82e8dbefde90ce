// Stand-in for ksoap2-android's org.ksoap2.transport.HttpsTransportSE: a small working SOAP client written from this app's callers.
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {
    /** file is the path from the server root, as given by URI.getPath(). */
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }
}
