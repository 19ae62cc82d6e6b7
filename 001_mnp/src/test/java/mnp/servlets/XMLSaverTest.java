/*
 * Runs XMLSaver.main on a temporary directory and checks which files it moves into the resend
 * directory. The two files with valid names and a TIPO_MESSAGGIO must be saved as serialized
 * FileInfo and removed from the input. A file without TIPO_MESSAGGIO and one larger than 5 MB must
 * stay where they are and must not be copied.
 */
package mnp.servlets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import mnp.Impostazioni;
import mnp.objects.FileInfo;

import org.junit.Test;

public class XMLSaverTest {

    private static final String[] NOMI = { "OPIV20020624120600TIMG02030", "TIMG20050330122748OPIV00001" };

    private static String xml(String tipo) {
        // The spaces around the type check that it is trimmed: the text " 1 " must give tipofile
        // "1".
        return "<?xml version=\"1.0\"?><ACKNOWLEDGE><TIPO_MESSAGGIO> " + tipo + " </TIPO_MESSAGGIO>"
                + "<MSISDN>+390000000001</MSISDN><NOTE>100%</NOTE></ACKNOWLEDGE>";
    }

    @Test
    public void mainMovesTheXmlFilesOfADirectoryIntoRinvioAsFileInfo() throws Exception {
        File in = Files.createTempDirectory("xmlsaver-in").toFile();
        File rinvio = Files.createTempDirectory("xmlsaver-rinvio").toFile();
        Impostazioni.usa("saver", "path_file_rinvio", rinvio.getPath());
        for (int i = 0; i < NOMI.length; i++) {
            Files.write(new File(in, NOMI[i] + ".xml").toPath(), xml(String.valueOf(i + 1)).getBytes("UTF-8"));
        }
        Files.write(new File(in, "senzatipo.xml").toPath(), "<ACKNOWLEDGE/>".getBytes("UTF-8"));
        StringBuilder grande = new StringBuilder("<ACKNOWLEDGE><TIPO_MESSAGGIO>1</TIPO_MESSAGGIO></ACKNOWLEDGE>");
        // Doubles the text until it passes 5 MiB (5242880): starting from 61 characters it ends at
        // 61 × 2^17 = 7995392 bytes.
        while (grande.length() <= 5 * 1024 * 1024) {
            grande.append(grande.toString());
        }
        Files.write(new File(in, "oltre5Mb.xml").toPath(), grande.toString().getBytes("UTF-8"));

        // The directory to scan is the only argument.
        XMLSaver.main(new String[] { in.getPath() });

        String[] restano = in.list();
        Arrays.sort(restano);
        assertArrayEquals(new String[] { "oltre5Mb.xml", "senzatipo.xml" }, restano);
        // Exactly two entries, so neither skipped file was copied into rinvio.
        assertEquals(2, rinvio.list().length);
        for (int i = 0; i < NOMI.length; i++) {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(rinvio, NOMI[i] + ".xml")));
            FileInfo info = (FileInfo) ois.readObject();
            ois.close();
            assertEquals(NOMI[i], info.getFilename());
            assertEquals(xml(String.valueOf(i + 1)), info.getFilexml());
            assertEquals(String.valueOf(i + 1), info.getTipofile());
        }
    }
}
