/*
 * String helpers that strip control characters or replace characters with escape text, plus a file
 * copy and the setup of the security tracer. The escaping methods each build a Hashtable from
 * Character to replacement text on every call. They then rewrite a StringBuffer in place, stepping
 * past each inserted text so it is never scanned again. initializeSecurityTracer takes its
 * settings from Resources and its code tables from SecurityLogLoader and passes them to
 * Tracer.configure.
 */
package mnp.utility;

import it.zentera.logging.Tracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

public class Functions {

    // ripulisce la stringa da possibili "ritorno carrello", "tabulazione" e
    // "avanzamento riga"
    public static String parseClear(String s) {
        // A null s throws NullPointerException at s.length(); "a\tb\r\n" returns "ab", and spaces
        // are kept.
        StringBuffer appo = new StringBuffer("");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            String str = String.valueOf(c);
            if (!(str.equals("\n") || str.equals("\t") || str.equals("\r")))
                appo.append(str);
        }
        return appo.toString();
    }

    /**
     * Percent-escapes every character from 0 to 255 except ASCII digits, letters and '\n', with
     * two hex digits. For example ' ' (32) becomes "%20" and '\t' (9) becomes "%09". Characters
     * above 255 are left as they are.
     */
    public static String ParamString(String s) {

        Hashtable H = loadParamHT();

        return sostituteChars(s, H);

    }

    /**
     * Replaces every '&' with "&amp;", inside tags too, so "<a href='x&y'>" becomes "<a
     * href='x&amp;y'>".
     */
    public static String HtmlString(String s) {

        Hashtable H = loadHtmlHT();

        return sostituteChars(s, H);

    }

    /**
     * Replaces '&' with "&amp;" only outside tags. A tag runs from '<' to the next '>', so an
     * unclosed '<' leaves the rest of the string untouched.
     */
    public static String xmlString(String s) { // sostituisce solo caratteri
        // speciali fuori dai tag

        Hashtable H = loadHtmlHT();
        boolean inTag = false;
        final char openTag = '<';
        final char closeTag = '>';

        StringBuffer sb = new StringBuffer(s);

        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            // inTag is set before the lookup and cleared after it, so everything from '<' to '>'
            // is left alone: "<a&b>&" becomes "<a&b>&amp;".
            if (c == openTag)
                inTag = true;
            Character chara = new Character(c);
            if (!inTag && H.containsKey(chara)) {
                sb.deleteCharAt(i);
                String sost = (String) H.get(chara);
                sb.insert(i, sost);
                // The skip matters because "&amp;" starts with '&'; rescanning it would replace it
                // again without end.
                i = i + sost.length() - 1;
            }
            if (inTag && c == closeTag)
                inTag = false;
        }

        return (sb.toString());
    }

    static String sostituteChars(String s, Hashtable H) {
        StringBuffer sb = new StringBuffer(s);

        for (int i = 0; i < sb.length(); i++) {
            Character c = new Character(sb.charAt(i));
            if (H.containsKey(c)) {
                sb.deleteCharAt(i);
                String sost = (String) H.get(c);
                sb.insert(i, sost);
                // For "ab&c" the '&' at index 2 becomes "%26", i ends at 4, and the loop's
                // increment resumes at 5, just after the inserted text.
                i = i + sost.length() - 1;
            }
        }
        return (sb.toString());
    }

    private static Hashtable loadParamHT() {
        Hashtable h = new Hashtable();

        // Skips 48–57, 65–90, 97–122 and 10; toHexString gives lower-case digits, so '/' (47) maps
        // to "%2f" and 255 to "%ff".
        for (int i = 0; i < 256; i++)
            if ((i > 47) && (i < 58))
                continue;
            else if ((i > 64) && (i < 91))
                continue;
            else if ((i > 96) && (i < 123))
                continue;
            else if ((i == 10))
                continue;
            else
                h.put(new Character((char) i), new StringBuffer().append(i < 16 ? "%0" : "%").append(Integer.toHexString(i)).toString());

        return h;
    }

    private static Hashtable loadHtmlHT() {
        Hashtable h = new Hashtable();
        h.put(new Character('&'), "&amp;");
        return h;
    }

    /**
     * Copy file.
     */
    public static void copyFile(File in, File out) throws Exception {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            // out is created or truncated, and each chunk writes only the i bytes that read
            // returned, until read gives -1.
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ex) {
            }
        }
    }

    public static void initializeSecurityTracer() {

        try {
            // Inizializzo il tracer per il tracciamento delle transazioni
            System.out.println("configuring security log");
            // Properties is a Hashtable, so put throws NullPointerException for any setting
            // missing from Resources; the catch below then leaves the tracer unconfigured.
            Properties pLog = new Properties();
            Properties pLog1 = new Properties();

            pLog.put("tracciamento.dir", Resources.getTRACCIAMENTO_DIR());
            pLog.put("tracciamento.fileName", Resources.getTRACCIAMENTO_FILENAME());
            pLog.put("tracciamento.pattern", Resources.getTRACCIAMENTO_PATTERN());

            // per i log4j property
            pLog1.put("log4j.logger.org.apache", Resources.getLOGGER_LEVEL_AND_APPENDER_NAME());
            pLog1.put("log4j.appender.stdout", Resources.getAPPENDER());
            pLog1.put("log4j.appender.stdout.layout", Resources.getLAYOUT());
            pLog1.put("log4j.appender.stdout.layout.ConversionPattern", Resources.getCONVERSION_PATTERN());

            // Tabella di corrispondenza tra codice dell'operazione e
            // tipo di operazione
            SecurityLogLoader actionLogMapping = new SecurityLogLoader();
            Hashtable h = actionLogMapping.getActionMap();

            // Tabella di corrispondenza fra codice di ritorno e descrizione
            Hashtable hh = actionLogMapping.getRetCodeMap();
            Tracer.configure(pLog, pLog1, h, hh);
            System.out.println(" security log configured");
        } catch (Exception ex) {
            // Errors are only printed, so callers cannot tell whether Tracer.configure ran.
            System.err.println("Errore nell'inizializzazione del tracer");
            ex.printStackTrace();
        }
    }

}
