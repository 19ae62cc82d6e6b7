/*
 * Posts an XML document, with its file name and type, as a URL-encoded form to a given address.
 * The transfer counts as done only when the reply's HTTP reason phrase is OK. sendXML checks its
 * inputs, builds the query, then takes one of two transports. With sslFlag it builds an SSLContext
 * from the JKS key and trust stores named in Resources and uses the IBM https connection.
 * Otherwise it uses the weblogic.net connection classes, HTTPS or plain HTTP as httpsFlag says.
 * Both transports share the same POST, reason-phrase check and error mapping, and the SSL path and
 * the weblogic HTTPS path each change a JVM-wide setting that later calls see.
 */
package mnp.servlets;

import com.ibm.net.ssl.internal.www.protocol.https.Handler;
import com.ibm.net.ssl.internal.www.protocol.https.HttpsURLConnection;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import mnp.exception.CriticalException;
import mnp.log.ProcessLoggerFE;
import mnp.utility.CustomSSLSocketFactory;
import mnp.utility.Resources;

import weblogic.net.http.HttpURLConnection;

public class XMLSender {

    protected String key_file;
    protected String cert_file;
    protected String cacert_file;

    /**
     * Reports every failure by throwing. CriticalException covers empty arguments, a name that is
     * not 27 characters long, and an HTTP 406 reply. A plain Exception covers a reason phrase
     * other than OK. Other errors are rethrown as they arrive, and log gets a message code before
     * some of these throws.
     */
    public static final void sendXML(String filexml, String tipofile, String filename, String address,
            boolean httpsFlag, boolean sslFlag, boolean proxyFlag, ProcessLoggerFE log) throws Exception {
        String response = "KO";
        String query = null;
        String ack_header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ACKNOWLEDGE>";
        String rich_header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><LISTA_MNP_RECORD>";

        try {

            // controllo parametri
            if (filename == null || filename.equals("") || filexml == null || filexml.equals("") || tipofile == null
                    || tipofile.equals("")) {
                log.write("0080", "");
                throw new CriticalException();
            }

            // This check throws without logging a code, unlike the empty-argument check above; a
            // 26- or 28-character name stops here.
            if (filename.length() != 27) {
                throw new CriticalException();
            }

            String test = "filexml=" + filexml + "&filename=" + filename + "&tipofile=" + tipofile;
            System.out.println("Ricevo: " + test);
            // Only filexml is form-encoded as UTF-8, so "<A b>" goes out as "%3CA+b%3E". filename
            // and tipofile are appended to the query as given.
            filexml = URLEncoder.encode(filexml, "UTF-8");
            test = "filexml=" + filexml + "&filename=" + filename + "&tipofile=" + tipofile;
            System.out.println("Rimando: " + test);

            query = "filexml=" + filexml + "&filename=" + filename + "&tipofile="
                    + tipofile;

            URL wlsUrl = null;
            if (sslFlag) {
                
                try {
                    // The explicit IBM Handler binds the URL to that https implementation, so
                    // openConnection returns the IBM HttpsURLConnection that the cast below needs.
                    // A malformed address logs 0081 and is rethrown.
                    wlsUrl = new URL(new URL(address), address, new Handler());
                } catch (MalformedURLException ex) {
                    log.write("0081", " " + address);
                    throw ex;
                }
                System.out.println("wlsUrl " + wlsUrl);

                // Read before any connection opens: a missing or non-numeric HTTP_TIMEOUT makes
                // getHttpTimeOut throw and ends the send here. The value is in milliseconds.
                int timeout = Resources.getHttpTimeOut();
                HttpsURLConnection sconnection = (com.ibm.net.ssl.internal.www.protocol.https.HttpsURLConnection) wlsUrl.openConnection();
                if (sslFlag) {
                    // ********************************************************************
                    // *** Imposto la Configurazione di IBM per l'utilizzo di SSL ***
                    // ********************************************************************

                    FileInputStream fis = null;
                    FileInputStream fist = null;

                    try {

                        System.out.println("Inizio caricamento certificati per SSL");

                        String keystore = Resources.getKeyStore();
                        String truststore = Resources.getTrustKeyStore();
                        String keypwd = Resources.getPrivateKeyAliasPwd();

                        // Provider JSSE per il ssl
                        String IBMJSSEProvider = "IBMJSSE2";

                        String alg = KeyManagerFactory.getDefaultAlgorithm();
                        // The factories and the SSLContext are all requested from the IBMJSSE2
                        // provider by name, so getInstance throws unless that provider is
                        // installed.
                        KeyManagerFactory kmFact = KeyManagerFactory.getInstance(alg, IBMJSSEProvider);
                        fis = new FileInputStream(keystore);

                        KeyStore ks = KeyStore.getInstance("jks");
                        // No store password is passed to load; only keypwd, the private key
                        // password, reaches kmFact.init, and a null keypwd fails there at
                        // toCharArray.
                        ks.load(fis, null); // se necessario passare la password
                        // per accedere al keystore
                        fis.close();

                        kmFact.init(ks, keypwd.toCharArray());
                        KeyManager kms[] = kmFact.getKeyManagers();

                        String algt = TrustManagerFactory.getDefaultAlgorithm();
                        TrustManagerFactory tmFact = TrustManagerFactory.getInstance(algt, IBMJSSEProvider);
                        fist = new FileInputStream(truststore);

                        KeyStore kst = KeyStore.getInstance("jks");
                        kst.load(fist, null); // se necessario passare la password
                        // per accedere al keystore
                        fist.close();

                        tmFact.init(kst);
                        TrustManager tms[] = tmFact.getTrustManagers();

                        SSLContext sslContext = SSLContext.getInstance("SSL_TLS", IBMJSSEProvider);
                        sslContext.init(kms, tms, null);

                        // The socket factory below is set on this newly opened connection, and the
                        // request is sent over it.
                        sconnection = (com.ibm.net.ssl.internal.www.protocol.https.HttpsURLConnection) wlsUrl.openConnection();

                        SSLSocketFactory factory = sslContext.getSocketFactory();
                        // Addresses other than InternalReceiverURL (ignoring case) get the factory
                        // wrapped in CustomSSLSocketFactory with the timeout; the internal
                        // receiver gets the bare factory. The class-wide default is set as well,
                        // so IBM HTTPS connections opened later in the JVM start from the factory
                        // chosen by the latest send.
                        if (!address.equalsIgnoreCase(Resources.getInternalReceiverURL())) {
                            CustomSSLSocketFactory csf = new CustomSSLSocketFactory(factory, timeout);
                            sconnection.setSSLSocketFactory(csf);
                            HttpsURLConnection.setDefaultSSLSocketFactory(csf);
                        } else {
                            sconnection.setSSLSocketFactory(factory);
                            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
                        }

                        System.out.println("Caricamento certificati per SSL completato");
                    } catch (IOException ex) {
                        // Only IOException, such as a missing store file, logs 0082; key store and
                        // provider errors propagate with no code.
                        log.write("0082", "");
                        throw ex;
                    } finally {
                        try {
                            if (fis != null)
                                fis.close();
                            if (fist != null)
                                fist.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                sconnection.setRequestMethod("POST");
                sconnection.setDoOutput(true);
                sconnection.setDoInput(true);

                OutputStreamWriter wout = null;
                try {
                    // getResponseMessage returns the reason phrase of the status line, not the
                    // body, so success needs a phrase equal to OK in any case.
                    sconnection.connect();
                    // invio la query
                    wout = new OutputStreamWriter(sconnection.getOutputStream());
                    wout.write(query);
                    wout.flush();
                    // leggo la risposta
                    response = sconnection.getResponseMessage();
                } catch (InterruptedIOException ex1) {
                    // Timeouts, including SocketTimeoutException, arrive here and are rethrown
                    // without a log code.
                    System.out.println("filexml:" + filexml + ", " + ex1.getMessage());
                    throw ex1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The status code separates a 406 Not Acceptable reply, reported as
                    // CriticalException, from every other error, which logs 0083 and is rethrown.
                    // If getResponseCode itself throws, that exception leaves instead.
                    int responseCode = sconnection.getResponseCode();
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                            throw new CriticalException();
                        default:
                            log.write("0083", " " + address);
                            throw ex;
                    }
                }

                // A null or different phrase, such as "Accepted" for a 202, counts as failure and
                // logs 0072 with the file name.
                if (response == null || !response.equalsIgnoreCase("OK")) {
                    log.write("0072", " " + filename);
                    throw new Exception("Invio file fallito" + filename);
                }
                sconnection.disconnect();
                wout.close();

            } else {
                
                try {
                    // Without sslFlag the address uses the default URL handlers, and the
                    // connection object is built directly from the weblogic.net classes.
                    wlsUrl = new URL(address);
                } catch (MalformedURLException ex) {
                    log.write("0081", " " + address);
                    throw ex;
                }
                System.out.println("wlsUrl " + wlsUrl);

                int timeout = Resources.getHttpTimeOut();
                HttpURLConnection connection = null;

                if (httpsFlag)
                    // Se HTTPS
                    {
                    // Sets a JVM-wide system property, replacing any earlier value, so later
                    // protocol handler lookups anywhere in the process also search weblogic.net.
                    System.setProperty("java.protocol.handler.pkgs", "weblogic.net");
                    connection = new weblogic.net.http.HttpsURLConnection(wlsUrl);
                } else
                    // Altrimenti HTTP
                    connection = new weblogic.net.http.HttpURLConnection(wlsUrl);

                // The timeout applies only to external addresses; for InternalReceiverURL the
                // connection keeps its own defaults.
                if (!address.equalsIgnoreCase(Resources.getInternalReceiverURL()))
                    connection.setTimeout(timeout);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);

                OutputStreamWriter wout = null;
                try {
                    connection.connect();
                    // invio la query
                    wout = new OutputStreamWriter(connection.getOutputStream());
                    wout.write(query);
                    wout.flush();
                    // leggo la risposta
                    response = connection.getResponseMessage();
                } catch (InterruptedIOException ex1) {
                    System.out.println("filexml:" + filexml + ", " + ex1.getMessage());
                    throw ex1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    int responseCode = connection.getResponseCode();
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                            throw new CriticalException();
                        default:
                            log.write("0083", " " + address);
                            throw ex;
                    }
                }

                if (response == null || !response.equalsIgnoreCase("OK")) {
                    log.write("0072", " " + filename);
                    throw new Exception("Invio file fallito" + filename);
                }
                // chiudo la connessione
                connection.disconnect();
                wout.close();
            }
        } // fine try di sendXML
        catch (Exception ex) {
            // Every failure is printed here and rethrown unchanged, so errors already printed in
            // the branches appear twice.
            ex.printStackTrace();
            throw ex;
        }
    }

}
