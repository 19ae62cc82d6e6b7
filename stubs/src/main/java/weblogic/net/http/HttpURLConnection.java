/*
 * Only the overridden methods reach the JDK connection held in conn; any other call, such as
 * getInputStream or setRequestProperty, acts on this unconnected object instead.
 */
package weblogic.net.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Stand-in for WebLogic's client HTTP connection: hands every call on to the JDK's connection
 * for the same URL; setTimeout sets its connect and read timeouts.
 */
public class HttpURLConnection extends java.net.HttpURLConnection {

    protected java.net.HttpURLConnection conn;

    public HttpURLConnection(URL url) throws IOException {
        super(url);
        conn = (java.net.HttpURLConnection) url.openConnection();
    }

    public void setTimeout(int millis) {
        conn.setConnectTimeout(millis);
        conn.setReadTimeout(millis);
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
}
