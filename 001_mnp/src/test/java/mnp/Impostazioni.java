package mnp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Per i test: mnp.properties con alcune chiavi cambiate (tolte se il valore e' null), scritto
 * in target/ e indicato da mnp_path_properties prima che Resources lo carichi.
 */
public class Impostazioni {

    public static final String MNP_PROPERTIES = "001_mnp/src/main/webapp/WEB-INF/mnp.properties";

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
     */
    public static void usa(String nome, String... chiaviValori) throws Exception {
        Properties p = new Properties();
        InputStream in = new FileInputStream(MNP_PROPERTIES);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        for (int i = 0; i < chiaviValori.length; i += 2) {
            // A null value removes the key, so a test can check behaviour when it is missing.
            if (chiaviValori[i + 1] == null) {
                p.remove(chiaviValori[i]);
            } else {
                p.setProperty(chiaviValori[i], chiaviValori[i + 1]);
            }
        }
        // Relative path: tests must run from the directory holding 001_mnp.
        String path = "001_mnp/target/" + nome + ".properties";
        OutputStream out = new FileOutputStream(path);
        try {
            p.store(out, null);
        } finally {
            out.close();
        }
        // Only code that reads this property afterwards sees the new file.
        System.setProperty("mnp_path_properties", path);
    }
}
