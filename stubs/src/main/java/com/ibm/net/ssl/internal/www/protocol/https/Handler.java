package com.ibm.net.ssl.internal.www.protocol.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Security;

/**
 * Stand-in for the IBM JDK's HTTPS protocol handler: opens the IBM HttpsURLConnection stand-in.
 * Loading it registers the stand-in for the IBM JDK's JSSE provider, IBMJSSE2.
 */
public class Handler extends URLStreamHandler {

    static {
        if (Security.getProvider("IBMJSSE2") == null) {
            Security.addProvider(new IBMJSSE2());
        }
    }

    protected URLConnection openConnection(URL url) throws IOException {
        return new HttpsURLConnection(url);
    }
}
