package com.ibm.net.ssl.internal.www.protocol.https;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.cert.Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the IBM JDK's HTTPS connection: hands every call on to the JDK's HTTPS connection
 * for the same URL. The static default socket factory is the JDK's own (inherited).
 */
public class HttpsURLConnection extends javax.net.ssl.HttpsURLConnection {

    private javax.net.ssl.HttpsURLConnection conn;

    protected HttpsURLConnection(URL url) throws IOException {
        super(url);
        conn = (javax.net.ssl.HttpsURLConnection) new URL(url.toExternalForm()).openConnection();
    }

    public void setSSLSocketFactory(SSLSocketFactory factory) {
        conn.setSSLSocketFactory(factory);
    }

    public void setRequestMethod(String method) throws ProtocolException {
        conn.setRequestMethod(method);
    }

    public void setDoOutput(boolean doOutput) {
        conn.setDoOutput(doOutput);
    }

    public void setDoInput(boolean doInput) {
        conn.setDoInput(doInput);
    }

    public void connect() throws IOException {
        conn.connect();
    }

    public OutputStream getOutputStream() throws IOException {
        return conn.getOutputStream();
    }

    public InputStream getInputStream() throws IOException {
        return conn.getInputStream();
    }

    public int getResponseCode() throws IOException {
        return conn.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return conn.getResponseMessage();
    }

    public void disconnect() {
        conn.disconnect();
    }

    public boolean usingProxy() {
        return conn.usingProxy();
    }

    public String getCipherSuite() {
        return conn.getCipherSuite();
    }

    public Certificate[] getLocalCertificates() {
        return conn.getLocalCertificates();
    }

    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return conn.getServerCertificates();
    }
}
