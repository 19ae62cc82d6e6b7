/*
 * Static access point to the application's settings, loaded from the properties file named by the
 * mnp_path_properties system property. The static initializer calls init, which fills the shared
 * props field. Each getter calls init again while props is still null, then reads one key and
 * trims it. String getters return null for missing keys. The boolean getters follow two different
 * default rules, and getHttpTimeOut turns minutes into milliseconds. Once props is set, no method
 * reloads it.
 */
package mnp.utility;

import it.zentera.securityutility.CryptoUtility;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class Resources {
    /**
     * Set only by init; it stays null while init has not succeeded, and that is what makes every
     * getter retry init.
     */
    private static Properties props = null;
    private static String propertiesPath = null;

    static {
        init();
    }
    private Resources() {
    }
    /**
     * Reads the file named by the system property mnp_path_properties and decrypts it through
     * CryptoUtility. If decryption fails, it reloads the file as plain text. Any other error is
     * printed with its stack trace and leaves props null.
     */
    private static void init () {
        Properties appProps = new Properties();
        FileInputStream fInput = null;
        try {
            // Si recupera il path del file di property
            propertiesPath = System.getProperty("mnp_path_properties");
            // If mnp_path_properties is unset, propertiesPath is null and opening the file throws;
            // the outer catch prints this and props stays null.
            System.out.println("Path delle Properties ottenuto: "+propertiesPath);
       
            // Caricamento del file di properties
            fInput = new FileInputStream(propertiesPath);
            appProps.load(fInput);
            
            try{
                // Tentativo di decifrare le property cifrate
                props = CryptoUtility.getInstance().getCleanProperties(appProps);
            } catch (Exception ex1) {
                System.out.println("ERRORE nella creazione del properties crifrato");
                ex1.printStackTrace();
                // Ritento il caricamento delle property senza decifrarle
                fInput.close();
                // The file is reopened because the first stream was already read to its end; this
                // path keeps the values exactly as written in the file.
                fInput = new FileInputStream(propertiesPath);
                props = new Properties();
                props.load(fInput);
            }
        } catch (Exception ex) {
            System.out.println("ERRORE nella creazione del properties");
            ex.printStackTrace();
        } finally {
            if (fInput != null) {
                try {
                    fInput.close();
                } catch (IOException ex1) {
                }
            }
        }
    }

    // **********************************************************************
    // Metodi per il SSL
    // **********************************************************************
    public static String getKeyFile () {
        // Same pattern as the getters below: retry init while props is null, then read and trim.
        // If props is still null after the retry, getProperty throws NullPointerException.
        if (props == null) {
            init();
        }
        String ret = Trim(props.getProperty("SSL_KEY_FILE"));
        return ret;
    }    

    public static String getCertFile () {
        if (props == null) {
            init();
        }
        String ret = Trim(props.getProperty("SSL_CERT_FILE"));
        return ret;
    }

    public static String getCaCertFile () {
        if (props == null) {
            init();
        }
        String ret = Trim(props.getProperty("SSL_CACERT_FILE"));
        return ret;
    }    

    public static String getKeyStore () {
        if (props == null) {
            init();
        }
        String ret = Trim(props.getProperty("SSL_KEYSTORE"));
        return ret;
    }

    public static String getTrustKeyStore () {
        if (props == null) {
            init();
        }
        String ret = Trim(props.getProperty("SSL_TRUSTKEYSTORE"));
        return ret;
    }

    public static String getPrivateKeyAlias () {
        if (props == null) {
            init();
        }
        String ret = Trim(props.getProperty("SSL_PRIVATEKEY_ALIAS"));
        return ret;
    }
    
    public static String getPrivateKeyAliasPwd () {
        if (props == null) {
            init();
        }
        // The key is looked up literally, {3DES} prefix included, so the file must name it exactly
        // that way; XMLSender passes the value to the KeyManagerFactory as the key password.
        String ret = Trim(props.getProperty("{3DES}SSL_PRIVATEKEY_ALIAS_PWD"));
        return ret;
    }

    // **********************************************************************
    // Altri metodi
    // **********************************************************************
    private static final String Trim(String valore) {
        // Trims leading and trailing whitespace, and leaves a missing key as null instead of
        // throwing.
        if (valore != null)
            return valore.trim();
        else
            return null;
    }

    public static String getHOSTPROXY () {
        if (props == null) {
            init();
        }
        String ret = Trim(props.getProperty("HOSTPROXY"));
        return ret;
    }

    public static String getPORTPROXY () {
        if (props == null) {
            init();
        }
        String ret = Trim(props.getProperty("PORTPROXY"));
		return ret;
	}

	public static boolean withProxy () {
		if (props == null) {
	        init();
	    }
	    String hasProxy = Trim(props.getProperty("EnableProxy"));
	    // Defaults to true: a missing EnableProxy, or "yes" in any case, gives true; any other
	    // value, such as "no" or even "true", gives false.
	    if (hasProxy != null && !hasProxy.equalsIgnoreCase("yes")){
	    	return false;
	    } else {
	    	return true;
	    }
	}

	public static boolean withSSL () {
	    if (props == null) {
	        init();
	    }
	    String hasSSL = Trim(props.getProperty("EnableSSL"));
	    // Same rule as withProxy, applied to EnableSSL.
	    if (hasSSL != null && !hasSSL.equalsIgnoreCase("yes")) { 
	    	return false;
	    } else {
	    	return true;
	    }
	}


    public static boolean getInternalHttpsFlag () {
        if (props == null) {
            init();
        }
        // These six flag getters default to false: only "true" in any case, after trimming, gives
        // true; "yes" or a missing key gives false.
        String s = Trim(props.getProperty("INTERNAL_HTTPS_FLAG"));
        if (s != null && s.equalsIgnoreCase("true")) {
			return true;
        } else {
        	return false;
        }
    }
    
    public static boolean getInternalSslFlag () {
        if (props == null) {
            init();
        }
        String s = Trim(props.getProperty("INTERNAL_SSL_FLAG"));
        if (s != null && s.equalsIgnoreCase("true")) {
			return true;
        } else {
        	return false;
        }
    }
    
    public static boolean getInternalProxyFlag () {
        if (props == null) {
            init();
        }
        String s = Trim(props.getProperty("INTERNAL_PROXY_FLAG"));
        if (s != null && s.equalsIgnoreCase("true")) {
			return true;
        } else {
        	return false;
        }
    }
    
    public static boolean getExternalHttpsFlag () {
        if (props == null) {
            init();
        }
        String s = Trim(props.getProperty("EXTERNAL_HTTPS_FLAG"));
        if (s != null && s.equalsIgnoreCase("true")) {
			return true;
        } else {
        	return false;
        }
    }
    
    public static boolean getExternalSslFlag () {
        if (props == null) {
            init();
        }
        String s = Trim(props.getProperty("EXTERNAL_SSL_FLAG"));
        if (s != null && s.equalsIgnoreCase("true")) {
			return true;
        } else {
        	return false;
        }
    }
    
    public static boolean getExternalProxyFlag () {
        if (props == null) {
            init();
        }
        String s = Trim(props.getProperty("EXTERNAL_PROXY_FLAG"));
        if (s != null && s.equalsIgnoreCase("true")) {
			return true;
        } else {
        	return false;
        }
    }



    public static String getPathFileRinvio () {
        String sPathFileRinvio = null;
        if (props == null) {
            init();
        }
        sPathFileRinvio = Trim(props.getProperty("path_file_rinvio"));
        return sPathFileRinvio;
    }

    public static String getPathFileRinvioWarning () {
        String sPathFileRinvioW = null;
        if (props == null) {
            init();
        }
        sPathFileRinvioW = Trim(props.getProperty("path_file_rinvio_warning"));
        return sPathFileRinvioW;
    }
    
    public static String getInternalReceiverURL () {
        String sPathDest = null;
        if (props == null) {
            init();
        }

        // XMLSender compares each send address with this value, ignoring case, to choose how the
        // timeout is applied; a null here makes that comparison false.
        sPathDest = Trim(props.getProperty("InternalReceiverURL"));
        return sPathDest;
    }
    public static String getInternalSenderURL () {
        String sPathDest = null;
        if (props == null) {
            init();
        }

        sPathDest = Trim(props.getProperty("InternalSenderURL"));
        return sPathDest;
    }
    public static String getTestMode () {
        String testMode=null;
        if (props == null) {
            init();
        }

        testMode = Trim(props.getProperty("test"));
        return testMode;
    }
    
    public static String getTestURL () {
        String testURL=null;
        if (props == null) {
            init();
        }

        testURL = Trim(props.getProperty("testURL"));
        return testURL;
    }

    public static String getOloURL (String codOlo) {
        String sPathOlo = null;
        if (props == null) {
            init();
        }

        // The lower-cased codOlo is the property key, so "ABC" and "abc" read the same entry; a
        // null codOlo throws NullPointerException.
        sPathOlo = Trim(props.getProperty(codOlo.toLowerCase()));
        return sPathOlo;
    }


    public static String getPathFileXMLLOG () {
        String pathFileXMLLOG = null;
        if (props == null) {
            init();
        }

        pathFileXMLLOG = Trim(props.getProperty("path_file_XMLLOG"));
        return pathFileXMLLOG;
    }
    
    public static String getLogPath () {
        String logPath = null;
        if (props == null) {
            init();
        }

        logPath = Trim(props.getProperty("LOG_PATH"));
        return logPath;
    }

    public static int getHttpTimeOut ()
    	throws Exception{
    	if (props == null) {
            init();
        }

        // HTTP_TIMEOUT is in minutes: "2" yields 2 × 60000 = 120000. A missing key makes parseInt
        // throw NumberFormatException, which is printed and rethrown. Values above 35791 overflow
        // int.
        String app = Trim(props.getProperty("HTTP_TIMEOUT"));
    	int ret = 0;
    	try {
    		ret = Integer.parseInt(app);
    		ret = ret * 60000;
    	} catch (Exception ex) {
    		System.out.println("Proprieta' HTTP_TIMEOUT non presente");
    		throw ex;
    	}
    	return ret;
    }
    
    public static String getXMLSecurityLogPathFile() {
        if (props == null) {
            init();
        }

        return Trim(props.getProperty("XML_SECURITY_LOG_PATH"));
    }
    
    /**
     * The three tracciamento getters feed the tracer Properties built in
     * Functions.initializeSecurityTracer.
     */
    public static String getTRACCIAMENTO_DIR(){
    	if (props == null)
            init();
    	
    	return Trim(props.getProperty("tracciamento.dir"));
    	
    }
    
    public static String getTRACCIAMENTO_FILENAME(){
    	if (props == null)
            init();
    	
    	// The key is read all in lower case, as tracciamento.filename.
    	return Trim(props.getProperty("tracciamento.filename"));
    	
    }
    
    public static String getTRACCIAMENTO_PATTERN(){
    	if (props == null)
            init();
    	
    	return Trim(props.getProperty("tracciamento.pattern"));
    	
    }
    
    /**
     * These four feed the log4j Properties that Functions.initializeSecurityTracer passes to
     * Tracer.configure; each value is stored there under the same key it is read from.
     */
    public static String getLOGGER_LEVEL_AND_APPENDER_NAME(){
    	if (props == null)
            init();
    	
    	return Trim(props.getProperty("log4j.logger.org.apache"));
    	
    }
    
    public static String getAPPENDER(){
    	if (props == null)
            init();
    	
    	return Trim(props.getProperty("log4j.appender.stdout"));
    	
    }
    
    public static String getLAYOUT(){
    	if (props == null)
            init();
    	
    	return Trim(props.getProperty("log4j.appender.stdout.layout"));
    	
    }
    
    public static String getCONVERSION_PATTERN(){
    	if (props == null)
            init();
    	
    	return Trim(props.getProperty("log4j.appender.stdout.layout.ConversionPattern"));
    	
    }

}
