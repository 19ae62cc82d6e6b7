package weblogic.net.http;

import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for WebLogic's client HTTPS connection: the JDK's HTTPS connection for the same URL,
 * trusting what the JDK trusts (javax.net.ssl.* settings); loadLocalIdentity gives it a client
 * certificate.
 */
public class HttpsURLConnection extends HttpURLConnection {

    public HttpsURLConnection(URL url) throws IOException {
        super(url);
    }

    public void loadLocalIdentity(Certificate[] chain, PrivateKey key) throws Exception {
        char[] pwd = "identity".toCharArray();
        KeyStore ks = KeyStore.getInstance("jks");
        ks.load(null, null);
        ks.setKeyEntry("identity", key, pwd, chain);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pwd);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ((javax.net.ssl.HttpsURLConnection) conn).setSSLSocketFactory(ctx.getSocketFactory());
    }
}
