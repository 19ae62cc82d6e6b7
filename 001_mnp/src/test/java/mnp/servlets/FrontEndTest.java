/*
 * Runs the front-end web app in an embedded Jetty on port 7001 and drives its servlets over HTTP.
 * Each test posts form data, then checks the status code and the text added since the test began
 * to the SendServlet and ReceiveServlet process logs and to the trace log. segna saves the log
 * lengths before each test, and nuovo reads only the bytes past that mark, so lines from earlier
 * tests or runs do not count. RinvioTest and XMLSenderTest reuse the static helpers and constants.
 */
package mnp.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Il FE in Jetty con il suo web.xml e il mnp.properties fornito: SendServlet -> ReceiveServlet
 * (al posto del gate dell'OLO) -> TestReceive (al posto del ricevitore interno).
 */
public class FrontEndTest {

    static final String NOME = "TIMG20050330122748OPIV00001";
    /**
     * The escaped ampersand and the percent sign check that the URL encoding and decoding along
     * the way keep the payload byte for byte.
     */
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><LISTA_MNP_RECORD>"
            + "<ATTIVAZIONE><TIPO_MESSAGGIO>1</TIPO_MESSAGGIO><MSISDN>+390000000001</MSISDN>"
            + "<NOME_CLIENTE>MARIA &amp; ROSSI 100%</NOME_CLIENTE></ATTIVAZIONE></LISTA_MNP_RECORD>";

    /**
     * Paths are relative to the working directory, and File.length() gives 0 for a file that does
     * not exist yet, so on a first run the whole file counts as new.
     */
    private static final File LOG_SEND = new File("target/mnp/log/mnp.servlets.SendServlet.log");
    private static final File LOG_RECEIVE = new File("target/mnp/log/mnp.servlets.ReceiveServlet.log");
    private static final File TRACCIA = new File("target/mnp/trace/tracciamento.log");

    private static Server server;
    private long send, receive, traccia;

    @BeforeClass
    public static void avvia() throws Exception {
        server = avviaFE(7001);
    }

    @AfterClass
    public static void ferma() throws Exception {
        server.stop();
    }

    /**
     * Port 0 lets Jetty pick a free port, which RinvioTest reads back from the connector.
     */
    static Server avviaFE(int porta) throws Exception {
        Server s = new Server(porta);
        s.setHandler(new WebAppContext("001_mnp/src/main/webapp", "/mnp"));
        s.start();
        return s;
    }

    @Before
    public void segna() {
        send = LOG_SEND.length();
        receive = LOG_RECEIVE.length();
        traccia = TRACCIA.length();
    }

    /**
     * Sends query as the body; getOutputStream turns the request into a POST, and getResponseCode
     * waits for the whole exchange, so the servlet has finished logging before the caller reads
     * the files.
     */
    static HttpURLConnection post(int porta, String servlet, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + porta + "/mnp/" + servlet).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(query.getBytes("UTF-8"));
        out.close();
        c.getResponseCode();
        return c;
    }

    /**
     * Only filexml is URL-encoded, so filename and tipofile must not contain & or =.
     */
    static String file(String filename, String xml, String tipofile) throws Exception {
        return "filename=" + filename + "&filexml=" + URLEncoder.encode(xml, "UTF-8") + "&tipofile=" + tipofile;
    }

    /**
     * Takes only the first character of the response, the on/off flag that the test compares with
     * y or n.
     */
    private static String stato() throws Exception {
        InputStream in = new URL("http://localhost:7001/mnp/ManagementServlet").openStream();
        String stato = String.valueOf((char) in.read());
        in.close();
        return stato;
    }

    /**
     * Decodes only the bytes added after offset da: with da = 100 and a 160-byte file it returns
     * the last 60 bytes.
     */
    private static String nuovo(File f, long da) throws Exception {
        byte[] b = Files.readAllBytes(f.toPath());
        return new String(b, (int) da, b.length - (int) da, "UTF-8");
    }

    private static void contiene(String testo, String... parti) {
        for (String parte : parti) {
            assertTrue("<" + parte + "> non in <" + testo + ">", testo.contains(parte));
        }
    }

    @Test
    public void sendPassesThroughReceiveServletToTestReceive() throws Exception {
        // The PB 0073 line and the trace line show which address SendServlet used for codOlo OPIV:
        // here the ReceiveServlet of this same server.
        assertEquals(200, post(7001, "SendServlet", file(NOME, XML, "1") + "&codOlo=OPIV").getResponseCode());
        contiene(nuovo(LOG_SEND, send), " PB 0073  " + NOME + "_1_http://localhost:7001/mnp/ReceiveServlet",
                " PB 0070  " + NOME);
        contiene(nuovo(LOG_RECEIVE, receive), " PA 0073  " + NOME + "_1_DBC", " PA 0070  " + NOME + "_1_DBC");
        contiene(nuovo(TRACCIA, traccia),
                "| 1002 Ricezione file da gate | NomeFile = " + NOME + "  | 0 Operazione riuscita OK |",
                "| 1001 Invio file a OLO | NomeFile = " + NOME
                        + " {address=http://localhost:7001/mnp/ReceiveServlet} | 0 Operazione riuscita OK |");
    }

    @Test
    public void receiveWithFieldMissingAnswers406() throws Exception {
        // filexml is left out, so ReceiveServlet answers 406, writes code 8002 and records the
        // attempt as failed in the trace log.
        assertEquals(406, post(7001, "ReceiveServlet", "filename=" + NOME + "&tipofile=1").getResponseCode());
        contiene(nuovo(LOG_RECEIVE, receive), " PA 8002 ", " PA 0071  " + NOME + "_1_DBC");
        contiene(nuovo(TRACCIA, traccia), "| 1002 Ricezione file da gate | NomeFile = " + NOME + "  | -1 Operazione fallita KO |");
    }

    @Test
    public void managementSwitchesTheFrontEndOffAndOn() throws Exception {
        assertEquals("y", stato());
        assertEquals(200, post(7001, "ManagementServlet", "stato=n").getResponseCode());
        assertEquals("n", stato());
        // While the flag is n, even a complete file is refused with 412.
        assertEquals(412, post(7001, "ReceiveServlet", file(NOME, XML, "1")).getResponseCode());
        // The flag is put back to y because the other tests of this class share the same running
        // server.
        assertEquals(200, post(7001, "ManagementServlet", "stato=y").getResponseCode());
        assertEquals("y", stato());
        contiene(nuovo(TRACCIA, traccia), "| 1003 Abilitazione Front-End | abilitazione = n  | 0 Operazione riuscita OK |",
                "| 1003 Abilitazione Front-End | abilitazione = y  | 0 Operazione riuscita OK |");
    }
}
