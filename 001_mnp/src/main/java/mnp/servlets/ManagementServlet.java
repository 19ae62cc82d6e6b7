/*
 * Holds a front-end enable flag in the servlet context attribute StatoFrontEnd. init sets it to
 * "y", a POST overwrites it with the stato request parameter, and a GET writes back its first
 * character. ReceiveServlet's doPost reads the same attribute and rejects files unless it equals
 * "y". Both the update and the read lock the servlet context, and each POST attempt is recorded in
 * the security log.
 */
package mnp.servlets;

import it.zentera.logging.Azione;
import it.zentera.logging.SessionInfo;
import it.zentera.logging.Tracer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ManagementServlet extends HttpServlet {

    String retCommand;
    /**
     * Written only by returnStateFE; process declares a local variable of the same name that hides
     * this field.
     */
    String abilitazioneDaCrontabFE;

    // all'avvio il FE e' abilitato
    public void init() {
        getServletContext().setAttribute("StatoFrontEnd", "y");
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        process(req, resp);
    }

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        returnStateFE(req, resp);
    }

    protected void process(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        boolean isDone = false;
        // Viene informato da crontab se il FE e' abilitato o no.
        String abilitazioneDaCrontabFE = req.getParameter("stato"); //("n" o "y")
        try {
            synchronized (getServletConfig().getServletContext()) {
                getServletContext().setAttribute("StatoFrontEnd", abilitazioneDaCrontabFE);
                isDone = true;
            }
        } finally {
            // Runs in finally so the attempt is logged even when setAttribute throws; isDone then
            // stays false and the entry is recorded as KO with code -1.
            securityLog(abilitazioneDaCrontabFE, req.getRemoteAddr(), isDone);
        }
    }

    protected void returnStateFE(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {

    synchronized (getServletConfig().getServletContext()) {
        abilitazioneDaCrontabFE = (String) getServletContext().getAttribute("StatoFrontEnd");

        if (abilitazioneDaCrontabFE == null) {
           throw new ServletException("APPLICAZIONE MNP NON ATTIVA");
        }
        // restituisce il primo carattere dello stato del FE
        char stato = abilitazioneDaCrontabFE.charAt(0);
        OutputStreamWriter osw = null;

    	osw = new OutputStreamWriter(resp.getOutputStream());
      osw.write(stato);
      osw.flush();
      osw.close();
     }
    }

    private void  securityLog(String abilitazione, String address, boolean isOK) {
                // Code 1003 keeps these entries apart from ReceiveServlet's 1002 and SendServlet's
                // 1001.
                int actionCode = 1003;
                try {
                    String descrRetCode =(isOK) ? "OK" : "KO";
                    int retCode = (isOK)?0:-1;
                    SessionInfo sI = new SessionInfo(
                                                InetAddress.getLocalHost().getHostName(),
                                                InetAddress.getLocalHost().getHostName(),
                                                null, null, null, null, null, "BEA", address);
                    Azione action = new Azione(actionCode, null, retCode, "abilitazione = "+abilitazione, descrRetCode);
                    Tracer.log(sI,action);
                }
                catch (Exception ex) {
                    System.err.println("Errore nell'operazione di scrittura su log sicurezza. Operazione = "+actionCode);
                    ex.printStackTrace();
                }
    }
}
