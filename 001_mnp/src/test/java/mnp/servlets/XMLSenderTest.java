/*
 * Drives XMLSender.sendXML against a local HttpsServer that asks for a client certificate. avvia
 * uses the JDK keytool to build a server key, a client key (mnpserver1) and two trust stores, each
 * trusting the other side. It then points the settings at the client key store and the JVM default
 * trust store at the client trust store. The /gate handler records each request's decoded form
 * fields, plus the peer certificate name, in ricevuti, and answers with the status in risposta.
 * pulisci resets both before each test, and the tests switch between the SSL and the WebLogic
 * HTTPS path through the boolean arguments of sendXML.
 */
package mnp.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;

import mnp.Impostazioni;
import mnp.exception.CriticalException;
import mnp.log.ProcessLoggerFE;
import mnp.objects.LogProcessFE;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

/**
 * XMLSender verso un server HTTPS locale che chiede il certificato del client; le chiavi sono
 * fatte da keytool in 001_mnp/target/test-ssl.
 */
public class XMLSenderTest {

    /**
     * Emptied in avvia, so each run starts from fresh keys.
     */
    private static final File DIR = new File("001_mnp/target/test-ssl");
    private static final String PWD = "changeit";
    /**
     * No process is set, so every write from XMLSender falls back to standard output.
     */
    private static final ProcessLoggerFE LOG = new ProcessLoggerFE(new LogProcessFE());

    private static HttpsServer server;
    private static String indirizzo;
    /**
     * Filled on the server's handler thread and read by the test once sendXML has returned.
     */
    private static final List<Map<String, String>> ricevuti = new ArrayList<Map<String, String>>();
    /**
     * Status the handler sends back; a test sets it to 500 to fake a server error.
     */
    private static int risposta;

    /**
     * Runs the keytool of the running JDK inside DIR with the shared store password, shows its
     * output on the console and fails the setup if it exits with a non-zero code.
     */
    private static void keytool(String... argomenti) throws Exception {
        List<String> comando = new ArrayList<String>();
        comando.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String a : argomenti) {
            comando.add(a);
        }
        comando.add("-storepass");
        comando.add(PWD);
        Process p = new ProcessBuilder(comando).directory(DIR).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    private static KeyStore jks(String nome) throws Exception {
        KeyStore ks = KeyStore.getInstance("jks");
        InputStream in = new FileInputStream(new File(DIR, nome));
        ks.load(in, PWD.toCharArray());
        in.close();
        return ks;
    }

    @BeforeClass
    public static void avvia() throws Exception {
        DIR.mkdirs();
        for (File f : DIR.listFiles()) {
            f.delete();
        }
        String[] chiavi = { "server", "CN=localhost", "mnpserver1", "CN=mnpserver1" };
        for (int i = 0; i < chiavi.length; i += 2) {
            // Two days of validity is enough, since the stores are rebuilt on every run.
            keytool("-genkeypair", "-alias", chiavi[i], "-dname", chiavi[i + 1], "-ext", "san=dns:localhost",
                    "-keyalg", "RSA", "-validity", "2", "-keystore", chiavi[i] + ".jks", "-storetype", "jks", "-keypass", PWD);
            keytool("-exportcert", "-alias", chiavi[i], "-keystore", chiavi[i] + ".jks", "-file", chiavi[i] + ".cer");
        }
        // trust.jks lets the client trust the server; server-trust.jks lets the server trust
        // mnpserver1.
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", "server.cer", "-keystore", "trust.jks", "-storetype", "jks");
        keytool("-importcert", "-noprompt", "-alias", "mnpserver1", "-file", "mnpserver1.cer", "-keystore", "server-trust.jks", "-storetype", "jks");

        Impostazioni.usa("ssl", "SSL_KEYSTORE", new File(DIR, "mnpserver1.jks").getPath(),
                "SSL_TRUSTKEYSTORE", new File(DIR, "trust.jks").getPath(), "{3DES}SSL_PRIVATEKEY_ALIAS_PWD", PWD);
        // la connessione HTTPS di WebLogic si fida di quel che accetta la JDK
        System.setProperty("javax.net.ssl.trustStore", new File(DIR, "trust.jks").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PWD);

        // Server side: it presents server.jks and trusts client certificates found in
        // server-trust.jks.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(jks("server.jks"), PWD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(jks("server-trust.jks"));
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        // setWantClientAuth asks for a client certificate without requiring one, so a connection
        // without it still reaches the handler, just without the certificato field.
        server.setHttpsConfigurator(new HttpsConfigurator(ctx) {
            public void configure(HttpsParameters params) {
                SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
                ssl.setWantClientAuth(true);
                params.setSSLParameters(ssl);
            }
        });
        server.createContext("/gate", new HttpHandler() {
            public void handle(HttpExchange ex) {
                try {
                    Map<String, String> campi = new HashMap<String, String>();
                    // Splits the body on & and each pair on its first =; a pair without = throws,
                    // and the exception is only printed, so no status is sent before close.
                    Scanner s = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("&");
                    while (s.hasNext()) {
                        String[] campo = s.next().split("=", 2);
                        campi.put(campo[0], URLDecoder.decode(campo[1], "UTF-8"));
                    }
                    try {
                        // getPeerPrincipal throws SSLPeerUnverifiedException when the client sent
                        // no certificate; the field is then left out.
                        campi.put("certificato", ((HttpsExchange) ex).getSSLSession().getPeerPrincipal().getName());
                    } catch (SSLPeerUnverifiedException nessuno) {
                    }
                    ricevuti.add(campi);
                    // A length of -1 means the response has no body.
                    ex.sendResponseHeaders(risposta, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed on every path, so the client is not left waiting after an error.
                ex.close();
            }
        });
        server.start();
        // The server was bound to port 0, so the real port is read back here.
        indirizzo = "https://localhost:" + server.getAddress().getPort() + "/gate";
    }

    @AfterClass
    public static void ferma() {
        server.stop(0);
    }

    @Before
    public void pulisci() {
        ricevuti.clear();
        risposta = 200;
    }

    /**
     * Exactly one request must have arrived, with fields equal to what was sent, which also proves
     * the & and % in XML made the round trip.
     */
    private static Map<String, String> consegnato() {
        assertEquals(1, ricevuti.size());
        Map<String, String> campi = ricevuti.get(0);
        assertEquals(FrontEndTest.XML, campi.get("filexml"));
        assertEquals(FrontEndTest.NOME, campi.get("filename"));
        assertEquals("1", campi.get("tipofile"));
        return campi;
    }

    @Test
    public void sslDeliversWithTheClientCertificateOfTheKeyStore() throws Exception {
        // The server must see CN=mnpserver1, the key in the store set through SSL_KEYSTORE.
        XMLSender.sendXML(FrontEndTest.XML, "1", FrontEndTest.NOME, indirizzo, false, true, false, LOG);
        assertEquals("CN=mnpserver1", consegnato().get("certificato"));
    }

    @Test
    public void sslThrowsWhenTheServerDoesNotAnswerOK() throws Exception {
        // The request is still delivered exactly once, so sendXML is expected to fail on the
        // status code alone and not to retry.
        risposta = 500;
        try {
            XMLSender.sendXML(FrontEndTest.XML, "1", FrontEndTest.NOME, indirizzo, false, true, false, LOG);
            fail("risposta 500 accettata");
        } catch (Exception atteso) {
            assertTrue(atteso.getMessage(), atteso.getMessage().startsWith("Invio file fallito"));
        }
        assertEquals(1, ricevuti.size());
    }

    @Test
    public void httpsDeliversThroughTheWebLogicConnection() throws Exception {
        // Only the delivered fields are checked here, not any client certificate.
        XMLSender.sendXML(FrontEndTest.XML, "1", FrontEndTest.NOME, indirizzo, true, false, false, LOG);
        consegnato();
    }

    @Test
    public void badFilenameOrEmptyFieldIsRefusedBeforeConnecting() throws Exception {
        // A filename one character short of the 27-character form, an empty tipofile and an empty
        // filexml: each must throw CriticalException, and nothing may reach the server.
        String[][] casi = { { FrontEndTest.XML, "1", "TIMG20050330122748OPIV0001" }, { FrontEndTest.XML, "", FrontEndTest.NOME },
                { "", "1", FrontEndTest.NOME } };
        for (String[] caso : casi) {
            try {
                XMLSender.sendXML(caso[0], caso[1], caso[2], indirizzo, false, true, false, LOG);
                fail("accettato " + caso[2] + " tipofile " + caso[1]);
            } catch (CriticalException atteso) {
            }
        }
        assertEquals(0, ricevuti.size());
    }
}
