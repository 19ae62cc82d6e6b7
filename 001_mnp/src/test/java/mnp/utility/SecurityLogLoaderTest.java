/*
 * Points XML_SECURITY_LOG_PATH at a file under target and checks SecurityLogLoader. Building the
 * loader reads that file, and getActionMap and getRetCodeMap return Hashtables keyed by Integer
 * code, with the description as value. The shipped LogSicurezza.xml gives three actions and two
 * return codes. A missing file, truncated XML or a different root element make the constructor
 * throw.
 */
package mnp.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

import mnp.Impostazioni;

import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityLogLoaderTest {

    private static final File XML = new File("001_mnp/target/test-LogSicurezza.xml");

    @BeforeClass
    public static void impostazioni() throws Exception {
        Impostazioni.usa("sicurezza", "XML_SECURITY_LOG_PATH", XML.getPath());
    }

    @Test
    public void shippedXmlGivesTheActionAndReturnCodeTables() throws Exception {
        // Copied in each time because the other test deletes or overwrites the same file, and
        // JUnit sets no order between tests.
        Files.copy(new File("001_mnp/src/main/webapp/WEB-INF/LogSicurezza.xml").toPath(), XML.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        SecurityLogLoader loader = new SecurityLogLoader();
        Hashtable azioni = loader.getActionMap();
        assertEquals(3, azioni.size());
        // Keys are Integer objects, so a lookup with a Long or a String would find nothing.
        assertEquals("Invio file a OLO", azioni.get(new Integer(1001)));
        assertEquals("Ricezione file da gate", azioni.get(new Integer(1002)));
        assertEquals("Abilitazione Front-End", azioni.get(new Integer(1003)));
        Hashtable retCodes = loader.getRetCodeMap();
        assertEquals(2, retCodes.size());
        assertEquals("Operazione riuscita", retCodes.get(new Integer(0)));
        assertEquals("Operazione fallita", retCodes.get(new Integer(-1)));
    }

    @Test
    public void missingFileOrOtherFormThrows() throws Exception {
        XML.delete();
        nonCarica();
        // The elements are never closed, so parsing fails.
        Files.write(XML.toPath(), "<LISTA_LOG_SICUREZZA><LOG_ACTION>".getBytes("UTF-8"));
        nonCarica();
        // Well-formed, but the root element is not LISTA_LOG_SICUREZZA.
        Files.write(XML.toPath(), "<ALTRA_LISTA><LOG_ACTION/></ALTRA_LISTA>".getBytes("UTF-8"));
        nonCarica();
    }

    private static void nonCarica() {
        try {
            new SecurityLogLoader();
            fail("caricato " + XML);
        } catch (Exception atteso) {
        }
    }
}
