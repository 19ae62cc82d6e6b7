/*
 * Integration test that starts the mnp web application in an embedded Jetty server on port 7001
 * under /mnp, then runs the Sender and XMLSender mains against it and checks what they print. The
 * server is started once before both tests and stopped after them. esegui swaps System.out to
 * capture each main's output as text for the assertions.
 */
package test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * test.Sender e test.XMLSender verso il FE avviato in Jetty, con il mnp.properties fornito.
 */
public class SenderTest {

    private static final String CAMPIONE = "002_test/src/testXML/OPIV20020624120600TIMG02030.xml";
    private static Server server;

    @BeforeClass
    public static void avvia() throws Exception {
        // Set before start so the property is already present when the web application initialises
        // inside this same JVM.
        System.setProperty("mnp_path_properties", "001_mnp/src/main/webapp/WEB-INF/mnp.properties");
        server = new Server(7001);
        server.setHandler(new WebAppContext("001_mnp/src/main/webapp", "/mnp"));
        server.start();
    }

    @AfterClass
    public static void ferma() throws Exception {
        server.stop();
    }

    /** Quel che main stampa. */
    private static String esegui(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream stampa = new ByteArrayOutputStream();
        System.setOut(new PrintStream(stampa, true));
        try {
            main.run();
        } finally {
            // Restored in finally so an exception from main does not leave later tests printing
            // into the buffer.
            System.setOut(out);
        }
        // Echoes the captured text to the real console so it still shows in the test log.
        System.out.print(stampa);
        return stampa.toString();
    }

    @Test
    public void senderDeliversTheEmbeddedSampleAndANamedFile() {
        assertTrue(esegui(() -> Sender.main(new String[0])).contains("Test invio completato con successo!!"));
        String stampa = esegui(() -> Sender.main(new String[] { CAMPIONE }));
        assertTrue(stampa.contains("OLO: <TIMG>"));
        assertTrue(stampa.contains("Test invio completato con successo!!"));
    }

    @Test
    public void xmlSenderMainDeliversItsFile() throws Exception {
        File dir = new File("c:/JBuilder4/tomcat/webapps/mnp/src/testXML");
        dir.mkdirs();
        File file = new File(dir, "OPIV20020624120600TIMG02030.xml");
        // Files.copy fails with FileAlreadyExistsException if a copy survives from an earlier run.
        Files.copy(new File(CAMPIONE).toPath(), file.toPath());
        try {
            assertTrue(esegui(() -> XMLSender.main(new String[0]))
                    .contains("Sending: OPIV20020624120600TIMG02030 to FE... DONE, with response: OK"));
        } finally {
            file.delete();
            // Walks up from the test folder deleting each directory; File.delete removes only
            // empty ones, so folders with other content, and the root, stay.
            for (File d = dir; d != null; d = d.getParentFile()) {
                d.delete();
            }
        }
    }
}
