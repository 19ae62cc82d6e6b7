package com.ibm.net.ssl.internal.www.protocol.https;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the IBM JDK's HTTPS connection: like the WebLogic stand-in, it hands every call on
 * to the JDK's HTTPS connection for the same URL; the default socket factory is the JDK's.
 */
public class HttpsURLConnection extends weblogic.net.http.HttpsURLConnection {

    protected HttpsURLConnection(URL url) throws IOException {
        super(new URL(url.toExternalForm()));
    }

    public void setSSLSocketFactory(SSLSocketFactory factory) {
        ((javax.net.ssl.HttpsURLConnection) conn).setSSLSocketFactory(factory);
    }

    public static void setDefaultSSLSocketFactory(SSLSocketFactory factory) {
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(factory);
    }
}
