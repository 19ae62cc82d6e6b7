package mnp.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Servlet utilizzata per effettuare delle prove di sviluppo. e` in grado
 * di leggere una serie di parametri contenuti nella richiesta per cui e`
 * progettata.
 */
public class TestReceive extends HttpServlet {
	private int maxrichieste;
	
	/**
	 * Legge il numero massimo di richieste dai parametri di
	 * inizializzazione (30 se assente o non valido).
	 */ 
	public void init() throws javax.servlet.ServletException {
		super.init();
		String n = getInitParameter("maxrichieste");				
		try {
			// A missing or non-numeric value throws, which falls back to 30. For example, null or
			// "abc" gives 30.
			this.maxrichieste = Integer.parseInt(n);
		} catch (Exception ex) {				
			this.maxrichieste = 30;			
		}
		System.out.println("Salve, sono TestReceive e sono appena nata!!");
	}
	
	/**
	 * Stampa il messaggio ricevuto e ne ricostruisce l'intestazione XML.
	 *  
	 *	@param request la richiesta per la servlet 
	 *  @param response la risposta per la servlet
	 * 
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String filename = null;
		String filexml = null;
		String tipofile = null;
        
        filename = request.getParameter("filename");
        filexml = request.getParameter("filexml");
		tipofile = request.getParameter("tipofile");
		
        
		// If any parameter is missing, the method returns without setting a status, so the
		// container completes the response normally with an empty body.
		if (filename == null || filename.equals("") ||
        	filexml == null || filexml.equals("") ||
            tipofile == null || tipofile.equals(""))
        	{
				System.out.println("Skipping request");
                return; 
        }
        else {
			System.out.println("\n********\nRICEVO="+filexml+"\n"+filename+"\n"+tipofile+"\n*********");
			try {
				// The check is > 0, so a match at index 0 counts as absent and takes the
				// LISTA_MNP_RECORD branch.
				if (filexml.indexOf("ACKNOWLEDGE")>0) {
					// Keeps the text after the '>' that closes the opening tag, then prepends a
					// fixed declaration and root tag. If "<ACKNOWLEDGE>" is not found, indexOf
					// gives -1 and the search starts at the first '>' in the text.
					filexml = filexml.substring(filexml.indexOf(">",filexml.indexOf("<ACKNOWLEDGE>"))+1,filexml.length());          		    			
					filexml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ACKNOWLEDGE xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"MNP.xsd\">" + filexml;
					System.out.println("Messaggio: "+filename+", di tipo: "+tipofile);
				}
				else {
					filexml = filexml.substring(filexml.indexOf(">",filexml.indexOf("<LISTA_MNP_RECORD>"))+1,filexml.length());          		    			
					filexml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><LISTA_MNP_RECORD xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"MNP.xsd\">" + filexml;
					System.out.println("Messaggio: "+filename+", di tipo: "+tipofile);
				}
			}
			catch (Exception ex) {
				// Exceptions are only printed, and the request still completes normally.
				ex.printStackTrace();
			}
		}        
		
	}
	
	
	
	/**
	 * Registra l'arresto della servlet.
	 */
	public void destroy() {
		super.destroy();
		System.out.println("Salve, sono TestReceive e sono miseramente morta!!");
	}
}
