/*
 * Posts an XML document as a URL-encoded form (filexml, filename, tipofile, codOlo) to the URL
 * configured in Resources. A send counts as accepted only when the HTTP response message is OK. A
 * static initializer reads the target address and two flags once per class load, and sendXML takes
 * one of two connection paths depending on httpsFlag. When sslFlag is also set, it loads key and
 * trust stores for client-certificate SSL. Failures are printed and rethrown, and each attempt
 * ends with a securityLogAction call carrying the outcome.
 */
package test;

import com.ibm.net.ssl.internal.www.protocol.https.HttpsURLConnection;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import mnp.utility.CustomSSLSocketFactory;
import mnp.utility.Resources;

import weblogic.net.http.HttpURLConnection;

public class XMLSender 
{

  /**
   * Parsed form of address, used by both connection paths; it stays null if the initializer fails
   * before setting it.
   */
  static URL sendServ;
  
  private static String address;
  
  private static boolean httpsFlag;
  
  private static boolean sslFlag;  
  
  /**
   * Runs once when the class loads. An exception stops at the first failing Resources call, so
   * later fields keep their defaults (null or false) and the class still loads.
   */
  static 
  {
    try 
    {
      address = Resources.getInternalSenderURL();
      
      System.out.println("ADDRESS: ["+address+"]");
       			      
	sendServ = new URL(address);
        
	httpsFlag = Resources.getInternalHttpsFlag();
        
        System.out.println("HTTPS FLAG: ["+httpsFlag+"]");
        
        sslFlag = Resources.getInternalSslFlag();	  	
        
        System.out.println("SSL FLAG: ["+sslFlag+"]");  
    }
    catch(Exception ex)
    {
      System.out.println("Impossibile inizializzare XMLSender.....Controllare proprieta' InternalSenderURL");
    }

  }
  
  public static void sendXML(String filexml, String tipofile, String filename, String codOlo) throws Exception 
  {

    int timeout = Resources.getHttpTimeOut();
    
    String response = null;

    // Only for the "H3GI" code are the root element's attributes removed; every other code sends
    // the document as given.
    if (codOlo.equals("H3GI")) 
    {

      filexml = stripHeader(filexml);
    }

    System.out.println("Sending: " + filename + " to FE....");

    filexml = mnp.utility.Functions.xmlString(filexml);

    // Only filexml is URL-encoded. filename, tipofile and codOlo enter the query as they are, so
    // they must not contain '&', '=' or other characters that break form encoding.
    filexml = URLEncoder.encode(filexml, "UTF-8");

    String query = "filexml=" + filexml + "&filename=" + filename + "&tipofile=" + tipofile + "&codOlo=" + codOlo;

    if (httpsFlag)
        {

        com.ibm.net.ssl.internal.www.protocol.https.HttpsURLConnection sconnection;

        URL wlsUrl;

        // The URL is rebuilt from address with an explicit HTTPS handler so that the connection
        // opened below has the type the cast expects; a malformed address is printed and rethrown.
        try
        {
            //utilizzo la getInternalSenderURL per il new
            wlsUrl = new URL(sendServ, address, new com.ibm.net.ssl.internal.www.protocol.https.Handler());
        }

        catch (MalformedURLException ex)
        {
            ex.printStackTrace();
            throw ex;
        }

        System.out.println("wlsUrl " + wlsUrl);

        sconnection = (com.ibm.net.ssl.internal.www.protocol.https.HttpsURLConnection) wlsUrl.openConnection();

        // With sslFlag, the key store supplies the client identity and the trust store the
        // accepted server certificates. Both are loaded as JKS with a null store password, so only
        // the key password from Resources unlocks the private key.
        if(sslFlag)
          {
           FileInputStream fis = null;
           FileInputStream fist = null;

              try
              {
                System.out.println("Inizio caricamento certificati per SSL");

                //recupero i parametri necessari
                String keystore = Resources.getKeyStore();

                String truststore = Resources.getTrustKeyStore();

                String keypwd = Resources.getPrivateKeyAliasPwd();

                String IBMJSSEProvider = "IBMJSSE2";

                //inizio caricamento certificati per SSL

                String alg = KeyManagerFactory.getDefaultAlgorithm();

                KeyManagerFactory kmFact = KeyManagerFactory.getInstance(alg, IBMJSSEProvider);

                fis = new FileInputStream(keystore);

                KeyStore ks = KeyStore.getInstance("jks");

                ks.load(fis, null);

                fis.close();

                kmFact.init(ks, keypwd.toCharArray());

                KeyManager[] kms = kmFact.getKeyManagers();

                String algt = TrustManagerFactory.getDefaultAlgorithm();

                TrustManagerFactory tmFact = TrustManagerFactory.getInstance(algt, IBMJSSEProvider);

                fist = new FileInputStream(truststore);

                KeyStore kst = KeyStore.getInstance("jks");

                kst.load(fist, null);

                fist.close();

                tmFact.init(kst);

                TrustManager[] tms = tmFact.getTrustManagers();

                // The context uses the same named provider as the factories; the null SecureRandom
                // leaves the random source to the provider.
                SSLContext sslContext = SSLContext.getInstance("SSL_TLS", IBMJSSEProvider);

                sslContext.init(kms, tms, null);

                //fine

                sconnection = (com.ibm.net.ssl.internal.www.protocol.https.HttpsURLConnection) wlsUrl.openConnection();
                //socket factory con time out su SSL
                SSLSocketFactory factory = sslContext.getSocketFactory();
                // The wrapping factory receives the timeout and is set on this connection. It is
                // also installed as the class-wide default, so later connections of this type in
                // the same JVM use it too.
                CustomSSLSocketFactory csf = new CustomSSLSocketFactory(factory, timeout);
                sconnection.setSSLSocketFactory(csf);

                HttpsURLConnection.setDefaultSSLSocketFactory(csf);

                System.out.println("Caricamento certificati per SSL completato");
              }
              catch (IOException ex)
              {
                // Only IOException gets this message; key-store and algorithm exceptions reach the
                // caller without it.
                System.out.println("ERRORE caricamento certificati per SSL");
                throw ex;
              }
              finally
              {
                try
                {
                  // The streams are closed again here because an exception between opening and the
                  // explicit close would leave them open, and closing an already closed stream has
                  // no effect.
                  if (fis != null)
                  {
                    fis.close();
                  }

                  if (fist != null)
                  {
                    fist.close();
                  }
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
              }     
          }
        
        

        sconnection.setRequestMethod("POST");

        sconnection.setDoOutput(true);

        sconnection.setDoInput(true);

        OutputStreamWriter wout = null;

        try
        {

            try
            {

                sconnection.connect();

                wout = new OutputStreamWriter(sconnection.getOutputStream());

                wout.write(query);

                wout.flush();

                // getResponseMessage returns the reason phrase of the HTTP status line, not the
                // body, so the receiver must answer with reason "OK" for the send to succeed.
                response = sconnection.getResponseMessage();

                System.out.println(" RESPONSE [" + response + "]");
            }
            catch (IOException ex)
            {
                // After an I/O failure, a 408 status (HTTP_CLIENT_TIMEOUT) is turned into an
                // InterruptedIOException so that a receiver-side timeout can be told apart from
                // other failures.
                int responseCode = sconnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                {
                    throw new InterruptedIOException("Timeout nella connessione fra Front-End e AOM");
                }

                throw ex;
            }

            // A null message, or any reason other than OK (case ignored), counts as a failure even
            // when no exception occurred.
            if (response == null || !response.equalsIgnoreCase("OK"))
            {
                throw new Exception("Bad Response: " + response);
            }

        }
        catch (Exception ex1)
        {
            System.out.println("Invio di " + filename + " fallito: " + ex1.getMessage());

            throw ex1;
        }
        finally
        {
            // Runs on success and on failure; the flag is true only when the response was OK, so a
            // failure before any response passes false.
            securityLogAction(filename, address, "OK".equalsIgnoreCase(response));

            try
            {
                // If disconnect or close throws, the error is only printed and does not replace
                // the exception in flight.
                sconnection.disconnect();

                wout.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }

        System.out.println("Sending: " + filename + " to FE... DONE, with response: " + response);
    }

   else

    {

        HttpURLConnection connection = null;

        if (httpsFlag)
        {
            System.setProperty("java.protocol.handler.pkgs", "weblogic.net");

            connection = new weblogic.net.http.HttpsURLConnection(sendServ);

        }
        else
        {
            connection = new HttpURLConnection(sendServ);
        }

        //per gli HTTPS vanno aggiunti altri certificati al connection

        if (httpsFlag && sslFlag)
        {

            FileInputStream f = null;

            try
            {

                KeyStore ks = KeyStore.getInstance("jks");

                f = new FileInputStream(Resources.getKeyStore());

                ks.load(f, null);

                PrivateKey key = (PrivateKey) ks.getKey(Resources.getPrivateKeyAlias(), Resources.getPrivateKeyAliasPwd().toCharArray());

                Certificate[] certChain = ks.getCertificateChain(Resources.getPrivateKeyAlias());

                ((weblogic.net.http.HttpsURLConnection) connection).loadLocalIdentity(certChain, key);

                System.out.println("Caricamento certificati per SSL completato");
            }
            catch (IOException ex)
            {
                System.out.println("ERRORE caricamento certificati per SSL");
                throw ex;
            }
            finally
            {
                try
                {
                    if (f != null)
                    {
                        f.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        //utilizzo la getHttpTimeOut

        connection.setTimeout(timeout);

        connection.setRequestMethod("POST");

        connection.setDoOutput(true);

        connection.setDoInput(true);

        OutputStreamWriter wout = null;

        try
        {

            try
            {

                connection.connect();

                wout = new OutputStreamWriter(connection.getOutputStream());

                wout.write(query);

                wout.flush();

                response = connection.getResponseMessage();
            }

            catch (InterruptedIOException tex)
            {
                // This catch must precede the IOException one, because InterruptedIOException is a
                // subclass and would otherwise be handled there without the fixed timeout message.
                throw new InterruptedIOException("Timeout nella connessione con il Front-end");
            }

            catch (IOException ex)
            {
                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                {
                    throw new InterruptedIOException("Timeout nella connessione fra Front-End e AOM");
                }

                throw ex;
            }

            if (response == null || !response.equalsIgnoreCase("OK"))
            {
                throw new Exception("Bad Response: " + response);
            }

        }
        catch (Exception ex1)
        {
            System.out.println("Invio di " + filename + " fallito: " + ex1.getMessage());

            throw ex1;
        }
        finally
        {

            securityLogAction(filename, address, "OK".equalsIgnoreCase(response));

            try
            {

                connection.disconnect();

                wout.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }

        System.out.println("Sending: " + filename + " to FE... DONE, with response: " + response);
    }
  }  
 
  public static void securityLogAction(String oggetto, String parametro, boolean isOK) {
  }
  
  
  /**
   * toglie gli attributi dal tag radice (ACKNOWLEDGE o LISTA_MNP_RECORD)
   * @param fileXMLString xml da modificare
   */
  private static final String stripHeader(String fileXMLString) 
  {

    String pre = null;

    String post = null;

    // A <ACKNOWLEDGE tag selects that root; otherwise the document must contain
    // <LISTA_MNP_RECORD or substring throws.
    if (fileXMLString.indexOf("<ACKNOWLEDGE") != -1) 
    {

      // The text before the root tag, such as the XML declaration, is kept, and a bare opening tag
      // replaces the original one.
      pre = fileXMLString.substring(0,fileXMLString.indexOf("<ACKNOWLEDGE"));

      pre = pre + "<ACKNOWLEDGE>";

      fileXMLString = fileXMLString.substring(fileXMLString.indexOf("<ACKNOWLEDGE"),fileXMLString.length());
    }
    else 
    {

      pre = fileXMLString.substring(0,fileXMLString.indexOf("<LISTA_MNP_RECORD"));

      pre = pre + "<LISTA_MNP_RECORD>";

      fileXMLString = fileXMLString.substring(fileXMLString.indexOf("<LISTA_MNP_RECORD"),fileXMLString.length());
    }

    // The first '>' after the root tag's start ends its opening tag, so post starts at the first
    // child. For example, "<?xml ...?><LISTA_MNP_RECORD xmlns:xsi=\"...\" ...><FILENAME>" becomes
    // "<?xml ...?><LISTA_MNP_RECORD><FILENAME>".
    post = fileXMLString.substring(fileXMLString.indexOf(">") + 1,fileXMLString.length());

    return pre + post;
  }

  /**
   * Sends one file read from a fixed path under a fixed name. The code is the first four
   * characters of that name, "OPIV", and errors are only printed.
   */
  public static void main(String[] args) 
  { 
    RandomAccessFile in = null;
    
    try  
    {
      in = new RandomAccessFile("c:/JBuilder4/tomcat/webapps/mnp/src/testXML/OPIV20020624120600TIMG02030.xml" ,"r");
 
      long len = in.length();
      byte[] arr = new byte[(int)len];
      in.readFully(arr); 
      String xml = new String(arr).trim();

      String name = "OPIV20020624120600TIMG02030";
      String cod_olo = name.substring(0,4);
      System.out.println("Sending:\n********* XML:\n"+xml+"\n********* TYPE:\n 1\n********* NAME:\n"+name+"\n********* OLO:\n"+cod_olo);
      XMLSender.sendXML(xml,"1",name,cod_olo); 
    }
    catch (Exception ex)  
    { 
      ex.printStackTrace();  
    }
    finally 
    {
      try 
      {  
        if(in!=null) 
          {
          in.close();
          }
      }  
      catch(Exception ex2) 
        {
        }       
    }
  }
}
