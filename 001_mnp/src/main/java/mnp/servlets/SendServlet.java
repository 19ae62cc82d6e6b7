/*
 * Forwards an XML file taken from the request to the operator endpoint chosen by the codOlo
 * parameter, through XMLSender with the external HTTPS, SSL and proxy flags. init must succeed
 * first: it builds the process logger, publishes the mnp_path_properties init parameter as a
 * system property and only then reads configuration from Resources. A failed POST ends with status
 * 408 on timeout or 500 otherwise, and every POST ends with a security log entry carrying the
 * target address.
 */
package mnp.servlets;

import it.zentera.logging.Azione;
import it.zentera.logging.SessionInfo;
import it.zentera.logging.Tracer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mnp.log.LoggableFE;
import mnp.log.ProcessLoggerFE;
import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;
import mnp.utility.Functions;
import mnp.utility.Resources;

public class SendServlet extends HttpServlet implements LoggableFE {

    private ProcessLoggerFE log;
    protected String versione = "1.4.0.2";
    protected String codiceProcesso = "PB";
    private String testMode, testURL;
    boolean sslEnabled;
		//flag specifica se la connessione con OLO deve avvenire in HTTPS
    private static boolean httpsFlag;
		//flag specifica se la connessione con OLO deve avvenire attraverso SSL
    private static boolean sslFlag;
		//flag specifica se la connessione con OLO deve avvenire attraverso PROXY
    private static boolean proxyFlag;


    public void init() throws javax.servlet.ServletException {

        // The logger is built before anything else because each later init failure is reported
        // through log.write; if it cannot be built the servlet fails to start.
        try {
            LogProcessFE logProcessFE = new LogProcessFE();
            logProcessFE.setCodice(codiceProcesso);
            logProcessFE.setProcess(this);
            log = new ProcessLoggerFE(logProcessFE);
        } catch (Exception ex) {
            System.out.println("Errore nella creazione del ProcessLogger");
            throw new ServletException("Errore nella creazione del ProcessLogger", ex);
        }
        log.write("0001"," versione "+versione);

        //gets the value of the path_properties
        String mnp_path_properties = getInitParameter("mnp_path_properties");

   	    if (mnp_path_properties == null) {
       		log.write("8100","");
       		log.write("0003","");
       		throw new ServletException("Impossibile caricare 'mnp_path_properties'; controllare le impostazioni della web-application");
       	}

   	    //loads the system properties from configuration
       	System.setProperty("mnp_path_properties",mnp_path_properties);
       	// Called only after mnp_path_properties is set as a system property, as are the Resources
       	// getters below.
       	Functions.initializeSecurityTracer();

       	testMode = Resources.getTestMode();
       	testURL =  Resources.getTestURL();
       	sslEnabled = Resources.withSSL();
       	// These flags are static, so all instances share them and the last init to run decides
       	// their values.
       	httpsFlag = Resources.getExternalHttpsFlag();
       	sslFlag = Resources.getExternalSslFlag();
       	proxyFlag = Resources.getExternalProxyFlag();

	    log.write("8101","");
	}

    private String getOloURL(String codOlo) throws Exception {
        String ret = null;
        // A testMode of yes, in any case, sends every file to the single testURL whatever codOlo
        // is; any other value looks the URL up by operator code.
        if (testMode.equalsIgnoreCase("yes"))
            ret = testURL;
        else
            ret = Resources.getOloURL(codOlo);
        return ret;
    }

    public String getServletInfo() {
        return "[SendServlet]";
    }


    protected void doPost(HttpServletRequest request, HttpServletResponse response)
   			throws ServletException, IOException {

    	String filename = null;
    	String filexml = null;
    	String tipofile = null;
        String codOlo = null;
        String address = null;

        filename = request.getParameter("filename");
    	filexml = request.getParameter("filexml");
    	tipofile = request.getParameter("tipofile");
        codOlo = request.getParameter("codOlo");

        boolean fileSent = false;

        try {
            // Resolved inside the try so that a lookup failure becomes a 500 response; address
            // then stays null in the log lines and in the security entry.
            address = getOloURL(codOlo);
    		System.out.println("address "+address);

    	    log.write("0073"," "+filename+"_"+tipofile+"_"+address);

            XMLSender.sendXML(filexml, tipofile, filename, address,
                              httpsFlag, sslFlag, proxyFlag, log);

            log.write("0070"," "+filename+"_"+tipofile+"_"+address);
            fileSent = true;
        }
        catch(InterruptedIOException ex) {
            log.write("0071"," TIMEOUT NELLA CONNESSIONE CON AOM "
                      +filename+"_"+tipofile+"_"+address);
            // An IOException from sendError, for example on an already committed response, is only
            // printed, so the finally block still runs the security log.
            try {
                response.sendError(HttpServletResponse.SC_REQUEST_TIMEOUT, ex.getMessage());
            }
            catch (IOException ex1) {
                ex1.printStackTrace();
            }
            return;
        }
        catch (Exception ex) {
            log.write("9999", " "+filename+" ERRORE :"+ex.getMessage());
            log.write("0071"," "+filename+"_"+tipofile+"_"+address);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,ex.getMessage());
            return;
        }
        finally {
            // Runs on success and after both early returns; fileSent is true only when
            // XMLSender.sendXML returned normally.
            securityLog(filename,address,fileSent);
        }
    }


    /**
     * Registra l'arresto della servlet.
     */
    public void destroy() {
        super.destroy();
        log.write("0002","");
    }

    public LogInfoFE getLogInfo() throws Exception {
         LogInfoFE logInfoFE = new LogInfoFE();
         logInfoFE.setLogPath(Resources.getLogPath());
         logInfoFE.setProcess(getClass().getName());
         return logInfoFE;
     }

    private void securityLog(String fileName, String address, boolean isOK) {
            int actionCode = 1001;
                 try {
                     String descrRetCode =(isOK) ? "OK" : "KO";
                     int retCode = (isOK)?0:-1;
                     // No source address is given here; instead the destination address goes into
                     // the action parameters map under the key address.
                     SessionInfo sI = new SessionInfo(
                                                 InetAddress.getLocalHost().getHostName(),
                                                 InetAddress.getLocalHost().getHostName(),
                                                 null, null, null, null, null, "BEA", null);
                     Map parametri = new HashMap();
                     parametri.put("address",address);
                     Azione action = new Azione(actionCode, parametri, retCode, "NomeFile = "+fileName, descrRetCode);
                     Tracer.log(sI,action);
                 }
                 catch (Exception ex) {
                     System.err.println("Errore nell'operazione di scrittura su log sicurezza. Operazione = "+actionCode);
                     ex.printStackTrace();
                 }
    }
}
