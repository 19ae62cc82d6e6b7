/*
 * Checks that ReceiveServlet still answers 200 when the internal receiver cannot be reached, and
 * that it then keeps the file for resending. The settings point InternalReceiverURL at port 1 on
 * localhost so that the connection fails. The file must then appear under path_file_rinvio as a
 * serialized FileInfo named after the file. The server runs on a free port so it does not clash
 * with FrontEndTest's server on 7001.
 */
package mnp.servlets;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import mnp.Impostazioni;
import mnp.objects.FileInfo;
import mnp.utility.Resources;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

public class RinvioTest {

    @Test
    public void receiveKeepsTheFileForResendingWhenTheInternalReceiverCannotBeReached() throws Exception {
        File rinvio = new File("001_mnp/target/test-rinvio");
        Impostazioni.usa("rinvio", "InternalReceiverURL", "http://localhost:1/mnp/TestReceive",
                "path_file_rinvio", rinvio.getPath());
        // Resources tiene queste impostazioni anche quando le servlet indicano mnp.properties
        Resources.getPathFileRinvio();
        File salvato = new File(rinvio, FrontEndTest.NOME + ".xml");
        // Deleted first, so the read below proves that this request saved the file.
        salvato.delete();

        Server server = FrontEndTest.avviaFE(0);
        try {
            int porta = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            assertEquals(200, FrontEndTest.post(porta, "ReceiveServlet",
                    FrontEndTest.file(FrontEndTest.NOME, FrontEndTest.XML, "1")).getResponseCode());
        } finally {
            server.stop();
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(salvato));
        FileInfo info = (FileInfo) in.readObject();
        in.close();
        assertEquals(FrontEndTest.NOME, info.getFilename());
        assertEquals(FrontEndTest.XML, info.getFilexml());
        assertEquals("1", info.getTipofile());
    }
}
