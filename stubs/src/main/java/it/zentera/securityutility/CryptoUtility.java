package it.zentera.securityutility;

import java.util.Properties;

/**
 * Stand-in for the security utility that decrypts encrypted settings. Nothing is decrypted
 * here: getCleanProperties always declines, and callers fall back to the plain file.
 */
public class CryptoUtility {

    private static final CryptoUtility instance = new CryptoUtility();

    public static CryptoUtility getInstance() {
        return instance;
    }

    public Properties getCleanProperties(Properties props) throws Exception {
        throw new Exception("CryptoUtility: decifratura non disponibile");
    }
}
