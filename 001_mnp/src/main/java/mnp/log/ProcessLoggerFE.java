package mnp.log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import mnp.objects.LogInfoFE;
import mnp.objects.LogProcessFE;

/**
 * Log di processo: ogni write aggiunge una riga (ora, codice processo, codice messaggio, testo)
 * al file del processo nel LOG_PATH. Non lancia mai eccezioni: se il file non e' raggiungibile
 * (per esempio prima che mnp_path_properties sia impostato) la riga va sullo standard output.
 */
public class ProcessLoggerFE {

    private LogProcessFE logProcess;

    /**
     * Nothing is checked here, but write needs logProcess to be non-null before its try block.
     */
    public ProcessLoggerFE(LogProcessFE logProcess) {
        this.logProcess = logProcess;
    }

    /**
     * Synchronized so lines written through this instance do not interleave.
     */
    public synchronized void write(String codice, String testo) {
        String riga = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                + " " + logProcess.getCodice() + " " + codice + " " + testo;
        try {
            // Asked for on each write and not cached here.
            LogInfoFE info = logProcess.getProcess().getLogInfo();
            File dir = new File(info.getLogPath());
            dir.mkdirs();
            // Append mode. Each write opens and closes the file for one line.
            FileWriter fw = new FileWriter(new File(dir, info.getProcess() + ".log"), true);
            try {
                fw.write(riga + System.getProperty("line.separator"));
            } finally {
                fw.close();
            }
        } catch (Exception ex) {
            // Any failure lands here, including a LogProcessFE with no process set.
            System.out.println(riga);
        }
    }
}
