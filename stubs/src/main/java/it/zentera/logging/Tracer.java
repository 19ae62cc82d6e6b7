/*
 * Appends one line per log call to the configured trace file, fields joined by " | ", looking
 * codes up in the maps given to configure; log before configure throws IllegalStateException.
 */
package it.zentera.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the security-trace library's Tracer. configure keeps the trace file
 * (tracciamento.dir + tracciamento.fileName), the time pattern (tracciamento.pattern) and the
 * action and return-code tables; log appends one record a call. The log4j settings are not used.
 */
public class Tracer {

    private static File file;
    private static String pattern;
    private static Map azioni;
    private static Map retCodes;

    public static synchronized void configure(Properties pLog, Properties pLog1, Map azioni, Map retCodes) {
        file = new File(pLog.getProperty("tracciamento.dir"), pLog.getProperty("tracciamento.fileName"));
        pattern = pLog.getProperty("tracciamento.pattern");
        Tracer.azioni = azioni;
        Tracer.retCodes = retCodes;
    }

    public static synchronized void log(SessionInfo sessione, Azione azione) throws IOException {
        if (file == null) {
            throw new IllegalStateException("Tracer non configurato");
        }
        String record = new SimpleDateFormat(pattern).format(new Date())
                + " | " + azione.codice + " " + azioni.get(new Integer(azione.codice))
                + " | " + azione.testo + " " + (azione.parametri == null ? "" : azione.parametri.toString())
                + " | " + azione.retCode + " " + retCodes.get(new Integer(azione.retCode)) + " " + azione.descrRetCode
                + " | " + sessione.host + " " + sessione.application + " " + sessione.clientAddress;
        file.getAbsoluteFile().getParentFile().mkdirs();
        FileWriter fw = new FileWriter(file, true);
        try {
            fw.write(record + System.getProperty("line.separator"));
        } finally {
            fw.close();
        }
    }
}
