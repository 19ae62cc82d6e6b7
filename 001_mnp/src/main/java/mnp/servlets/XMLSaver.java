/*
 * Turns an XML message into a FileInfo record holding name, type, content and reception time, and
 * writes it as a serialized Java object named <filename>.xml in a resend directory. salvaFile
 * expects URL-encoded content and decodes it first. ReceiveServlet calls it when forwarding fails,
 * and main reuses it as a batch tool that moves each regular file of a given directory into the
 * configured resend directory, deleting each source only after it is saved.
 */
package mnp.servlets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;

import mnp.log.LoggableFE;
import mnp.log.ProcessLoggerFE;
import mnp.objects.FileInfo;
import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;
import mnp.utility.Resources;

/**
 * Produce la trasformazione di files in .xml in movimenti depositati in una
 * cartella che ne possa prevedere l'elaborazione.
 */
public class XMLSaver implements LoggableFE {

	private ProcessLoggerFE log;
	protected String versione = "1.4.0.1";
	protected String codiceProcesso = "PC";


    /**
     * Costruttore
     */
    public XMLSaver() throws Exception {

        // A failure here is printed but not rethrown, so construction still succeeds and log is
        // left null.
        try {
                LogProcessFE logProcessFE = new LogProcessFE();
                logProcessFE.setCodice(codiceProcesso);
                logProcessFE.setProcess(this);
                log = new ProcessLoggerFE(logProcessFE);
        }catch (Exception ex){
                System.out.println("Errore nella creazione del ProcessLogger");
        }
    }

    /**
	 * Crea una directory, comprese quelle intermedie mancanti
	 *
	 * @param sServerFilePath percorso della directory
	 */
	private void creaDir(String sServerFilePath) throws Exception {
        File fDirect = new File(sServerFilePath);
        // The boolean result is ignored: an existing directory is fine, and one that cannot be
        // made only shows up when the output file is opened.
        fDirect.mkdirs(); //crea la directory
    }


	/**
	 * Salva file .xml nella cartella di rinvio
	 *
	 * @param filename nome del file
     * @param filexml contenuto del file, codificato URL
     * @param tipofile tipo del file
     * @param sServerFilePath directory di destinazione
	 */
	public void salvaFile(String filename, String filexml, String tipofile, String sServerFilePath) throws Exception {

		ObjectOutputStream out = null;
        String dest = null;
    	// Callers pass URL-encoded text, so after this step the FileInfo keeps the original XML.
    	filexml = URLDecoder.decode(filexml,"UTF-8");

   		FileInfo fileinfo = new FileInfo();
		fileinfo.setFilename(filename);
		fileinfo.setFilexml(filexml);
		fileinfo.setData_ricezione(new Date());
        fileinfo.setTipofile(tipofile);

		File file = null;

        //crea la directory se non esiste
        try {
            creaDir(sServerFilePath);
        }
        catch (Exception ex) {
            log.write("0027"," "+sServerFilePath);
            throw ex;
        }

         try {
            file = new File(sServerFilePath, filename +".xml");
            File dir = new File(sServerFilePath, ".").getCanonicalFile();
            File parent = file.getCanonicalFile().getParentFile();
            // Accepts the name only if the canonical file sits directly inside the target
            // directory. With directory /r, the name a gives parent /r and passes, while ../a
            // gives / and b/a gives /r/b, and both are rejected.
            if (parent == null || !parent.equals(dir)) {
                throw new Exception("Nome file non valido: " + filename);
            }
            // FileOutputStream replaces any existing file of the same name, so a second save with
            // the same filename overwrites the first.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(fileinfo);
            out.flush();
        }

		catch (Exception e) {
			throw e;
		}
		finally {
			if (out != null) {
				out.close();
			}
		}
	}

	public LogInfoFE getLogInfo() throws Exception {
        LogInfoFE logInfoFE = new LogInfoFE();
        logInfoFE.setLogPath(Resources.getLogPath());
		logInfoFE.setProcess(getClass().getName());
        return logInfoFE;
    }



    public static void main(String[] args) {

    	XMLSaver xmlSaver = null;
    	File xmlSource = null;

      	if (args.length < 1) {
			System.out.println("Usage: 'XMLSaver.class <PATH_DIR_XML_INPUT>' ");
			System.out.println("dove <PATH_DIR_XML_INPUT> è il directory dove risiedono i files xml da trasformare per l'acquisizione");
			return;
		}

        try {
        	System.out.println("Start Process....");
        	xmlSaver = new XMLSaver();
       		xmlSource = new File(args[0]);
			// One buffer is reused for all files, and its limit counts chars, not bytes.
			char[] charRead = new char[1024*1024*5]; // Max 5Mb per file
   			int nCharRead = -1;

   			System.out.println("Ricerca files da recuperare in dir: " + xmlSource);
			File[] fileList = xmlSource.listFiles();

    		if (fileList == null) {
				System.out.println("No file found in dir: " + xmlSource);
				return;
			}

   			BufferedReader br = null;
   			String filexml=null, filename=null, tipofile=null;
            for (int i=0; i<fileList.length; i++) {
	  				if (!fileList[i].isDirectory()) {
	  					System.out.println("Analisi file: " + fileList[i].getName());
	  					try {
		  					br = new BufferedReader(new FileReader(fileList[i].getCanonicalPath()));
							nCharRead = br.read(charRead, 0, charRead.length);
							// One extra read shows whether the file is longer than the buffer; if
							// it is, the file is skipped and left in place.
							int oltre = br.read();
		   					br.close();
							if (oltre != -1) {
								throw new Exception("File oltre i 5Mb: " + fileList[i].getName());
							}
	
		   					// An empty file leaves nCharRead at -1, so this throws and the file is
		   					// skipped without being deleted.
		   					filexml = new String(charRead,0,nCharRead);
							filename = fileList[i].getName();
	          				// The .xml suffix is removed because salvaFile appends it again, so
	          				// abc.xml is saved as abc.xml in the resend directory.
	          				filename = filename.endsWith(".xml") ? filename.substring(0, filename.length()-".xml".length()) : filename;
	          				// Takes the text between the end of the opening TIPO_MESSAGGIO tag and
	          				// its closing tag, trimmed, so <TIPO_MESSAGGIO> 1 </TIPO_MESSAGGIO>
	          				// gives 1.
	          				tipofile = filexml.substring(filexml.indexOf(">",filexml.indexOf("<TIPO_MESSAGGIO>"))+1,filexml.indexOf("</TIPO_MESSAGGIO>")).trim();
							// Encoded only to match salvaFile's input format, which decodes it
							// again before saving.
							xmlSaver.salvaFile(filename, URLEncoder.encode(filexml,"UTF-8"), tipofile, mnp.utility.Resources.getPathFileRinvio());
							fileList[i].delete();
							System.out.println("File: " + fileList[i].getName() + " elaborato con successo!");
					  	} catch (Exception ex1) {
							System.out.println("Problemi nell'elaborazione del file: " + fileList[i].getName());
							continue;
					  	}		
	   				}        
			}
        } catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Processo terminato in modo anomalo");
			return;
		} finally {
        	System.out.println("Process ends.");
        }
	}

}
