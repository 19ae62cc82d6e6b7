package mnp.servlets;

import it.zentera.logging.Azione;
import it.zentera.logging.SessionInfo;
import it.zentera.logging.Tracer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mnp.exception.CriticalException;
import mnp.log.LoggableFE;
import mnp.log.ProcessLoggerFE;
import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;
import mnp.utility.Functions;
import mnp.utility.Resources;

 /**
  * Servlet invocata da un gate
  */
public class ReceiveServlet extends HttpServlet implements LoggableFE {

	private String internalReceiverURL; // addresso relativo a cui dirottare
										// i files ricevuti
	private ProcessLoggerFE log;
	protected String versione = "1.4.0.2";
	protected String codiceProcesso = "PA";
	private String PATH_RINVIO;
	private String PATH_WARNING;
    //flag specifica se la connessione con ReceiverBC deve avvenire in HTTPS
	private static boolean httpsFlag;
    //flag specifica se la connessione con ReceiverBC deve avvenire attraverso SSL
	private static boolean sslFlag;
    //flag specifica se la connessione con ReceiverBC deve avvenire attraverso PROXY
	private static boolean proxyFlag;

	/**
	 * Inizializza le strutture dati necessarie all'invocazione del metodo
	 * post, leggendo dalla configurazione l'indirizzo interno, i percorsi
	 * di rinvio e i flag di connessione.
	 */
	public void init() throws javax.servlet.ServletException {
            try {
                // The logger is built first because the rest of init writes through it. If it
                // cannot be built, init fails and the servlet never serves requests.
                LogProcessFE logProcessFE = new LogProcessFE();
                logProcessFE.setCodice(codiceProcesso);
                logProcessFE.setProcess(this);
                log = new ProcessLoggerFE(logProcessFE);
            } catch (Exception ex) {
                System.out.println("Errore nella creazione del ProcessLogger");
                throw new ServletException("Errore nella creazione del ProcessLogger", ex);
            }

           	//get the value of the path_properties
         	String mnp_path_properties = getInitParameter("mnp_path_properties");

    	    // Written before the parameter check, so the version is logged even when init fails.
    	    log.write("0001", " versione "+versione);

    	    // Without this init parameter the servlet cannot load its configuration, so
    	    // initialization is aborted after logging.
    	    if (mnp_path_properties == null) {
        		log.write("8000","");
        		log.write("0003","");
        		throw new ServletException("Impossibile caricare 'mnp_path_properties'; controllare le impostazioni della web-application");
        	}

    	    //loads the system properties from configuration
        	System.setProperty("mnp_path_properties",mnp_path_properties);
        	// Called only after mnp_path_properties has been published as a JVM-wide system
        	// property. The Resources lookups below also come after it.
        	Functions.initializeSecurityTracer();

			PATH_RINVIO = Resources.getPathFileRinvio();
			PATH_WARNING  = Resources.getPathFileRinvioWarning();
			internalReceiverURL = Resources.getInternalReceiverURL();
			// These flags are static, so all instances share them and the last init to run sets
			// them. They hold the internal connection settings, not the external ones that
			// SendServlet uses.
			httpsFlag = Resources.getInternalHttpsFlag();
			sslFlag = Resources.getInternalSslFlag();
			proxyFlag = Resources.getInternalProxyFlag();

    	    log.write("8001","");
    	}

	/**
	 * restituisce le informazioni relative a questo componente
	 */
	public String getServletInfo() {
		return "[ReceiveServlet]";
	}

	/**
	 * Inoltra il messaggio ricevuto all'indirizzo interno; se l'inoltro
	 * fallisce, salva il file nella directory di rinvio.
	 *
	 * @param request la richiesta per la servlet
	 * @param response la risposta per la servlet
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String filename = null;
		String filexml = null;
		String tipofile = null;

		String abilitazioneFE = null;
		abilitazioneFE = (String)getServletContext().getAttribute("StatoFrontEnd");
		// Anything other than exactly "y" is rejected with 412 before any parameter is read. That
		// includes a missing attribute and "yes". No audit entry is written for this rejection.
		if (!"y".equals(abilitazioneFE)){
            response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED,"FE disabilitato");
			return;
		}
		
		request.getContentLength();
		
		filename = request.getParameter("filename");
		filexml = request.getParameter("filexml");
		tipofile = request.getParameter("tipofile");

        boolean fileReceived = false;
		try {

		// All three parameters must be present and non-empty. Otherwise the request ends with 406
		// and nothing is saved for resend.
		if (filename == null || filename.equals("") ||
        	filexml == null || filexml.equals("") ||
            tipofile == null || tipofile.equals(""))
		{
        	log.write("8002","");
            throw new CriticalException();
        }

        log.write("0073"," "+filename+"_"+tipofile+"_DBC");
        System.out.println("internalReceiverURL "+internalReceiverURL);
        XMLSender.sendXML(filexml, tipofile, filename, internalReceiverURL, httpsFlag, sslFlag, proxyFlag, log);

		log.write("0070"," "+filename+"_"+tipofile+"_DBC");
        fileReceived = true;
        }
		catch (CriticalException ce) {
			log.write("0071"," "+filename+"_"+tipofile+"_DBC");
			response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE,"Il file non può essere accettato dal server; controllare sintassi e formato");
            return;
		}
		catch (Exception ex) {
        	//Possibile problema di connessione con il beaservice, salvo il file
        	//nella directory con nome "<nomefile>.xml".
			log.write("0071"," "+filename+"_"+tipofile+"_DBC");
        	// Any other failure is treated as a forwarding problem, and the file is saved in
        	// PATH_RINVIO. If the save succeeds, no error status is sent, because the file is kept
        	// for resending.
        	try {
                XMLSaver xmlsaver = new XMLSaver();
                // The content is URL-encoded here because salvaFile decodes it again with UTF-8.
                // Both sides must use the same charset.
                xmlsaver.salvaFile(filename, URLEncoder.encode(filexml,"UTF-8"), tipofile, PATH_RINVIO);
			    log.write("8004"," "+filename+"_"+tipofile+"_"+PATH_RINVIO);
            }
            catch (Exception ext) {
			    log.write("8003"," "+filename+"_"+tipofile+"_"+PATH_RINVIO);
			    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Non è stato possibile acquisire il file, ritentare");
            }
            return;
        }
        finally {
            // Runs on every path past the front-end check. fileReceived is true only after sendXML
            // has returned normally, so a file saved for resend is audited as KO.
            securityLog(filename, request.getRemoteHost(), fileReceived);
        }
	}

    /**
     * Registra l'arresto della servlet.
     */
    public void destroy() {
        super.destroy();

        log.write("0002","");
        System.out.println("Salve, sono ReceiveServlet e sono miseramente morta!!");
    }


	public LogInfoFE getLogInfo() throws Exception {
        LogInfoFE logInfoFE = new LogInfoFE();
        logInfoFE.setLogPath(Resources.getLogPath());
        logInfoFE.setProcess(getClass().getName());
        return logInfoFE;
    }

    private void securityLog(String fileName, String ipSorgente, boolean isOK) {
        int actionCode = 1002;
        try {
            String descrRetCode =(isOK) ? "OK" : "KO";
            int retCode = (isOK)?0:-1;
            SessionInfo sI = new SessionInfo(
                                        InetAddress.getLocalHost().getHostName(),
                                        InetAddress.getLocalHost().getHostName(),
                                        null, null, null, null, null, "BEA", ipSorgente);
            Azione action = new Azione(actionCode, null, retCode, "NomeFile = "+fileName, descrRetCode);
            Tracer.log(sI,action);
        }
        catch (Exception ex) {
            System.err.println("Errore nell'operazione di scrittura su log sicurezza. Operazione = "+actionCode);
            ex.printStackTrace();
        }
    }
}
