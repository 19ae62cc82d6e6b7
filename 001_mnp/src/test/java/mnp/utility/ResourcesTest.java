/*
 * Checks how Resources reads its settings, first from a file with extra keys and then from one
 * with keys removed, reloading through ricarica. HTTP_TIMEOUT is given in minutes and returned in
 * milliseconds, and an OLO URL is found under the lower-case operator code. EXTERNAL_SSL_FLAG
 * reads TRUE as true, and the three flags read as false when their key is missing.
 */
package mnp.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import mnp.Impostazioni;

import org.junit.Test;

public class ResourcesTest {

    /** Resources tiene le prime impostazioni lette: qui le rilegge da un nuovo file. */
    private static void ricarica(String nome, String... chiaviValori) throws Exception {
        Impostazioni.usa(nome, chiaviValori);
        // The field is static, so it is set to null without an instance; the next getter then
        // finds no settings and reads the file just written.
        Field props = Resources.class.getDeclaredField("props");
        props.setAccessible(true);
        props.set(null, null);
    }

    @Test
    public void rulesOfFlagsTimeoutAndOperatorCodes() throws Exception {
        ricarica("resources-pieno", "HTTP_TIMEOUT", "2", "opiv", "http://olo/opiv", "EXTERNAL_SSL_FLAG", "TRUE",
                "EnableSSL", "no");
        // 2 minutes × 60 × 1000 = 120000 ms.
        assertEquals(120000, Resources.getHttpTimeOut());
        assertEquals("http://olo/opiv", Resources.getOloURL("OPIV"));
        assertTrue(Resources.getExternalSslFlag());
        // EnableSSL set to no turns withSSL off.
        assertFalse(Resources.withSSL());

        ricarica("resources-vuoto", "HTTP_TIMEOUT", null, "EXTERNAL_SSL_FLAG", null, "INTERNAL_HTTPS_FLAG", null,
                "INTERNAL_PROXY_FLAG", null);
        assertFalse(Resources.getExternalSslFlag());
        assertFalse(Resources.getInternalHttpsFlag());
        assertFalse(Resources.getInternalProxyFlag());
        // Here EnableSSL keeps its value from mnp.properties, and withSSL is true.
        assertTrue(Resources.withSSL());
        try {
            // With HTTP_TIMEOUT missing there is no default: the getter ends in
            // NumberFormatException.
            Resources.getHttpTimeOut();
            fail("HTTP_TIMEOUT mancante");
        } catch (NumberFormatException atteso) {
        }
    }
}
