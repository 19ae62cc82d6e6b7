package it.zentera.logging;

import java.util.Map;

/**
 * Stand-in for the security-trace library's traced action: action code, parameters, return
 * code, the action's text and the outcome's description.
 */
public class Azione {

    int codice;
    Map parametri;
    int retCode;
    String testo;
    String descrRetCode;

    public Azione(int codice, Map parametri, int retCode, String testo, String descrRetCode) {
        this.codice = codice;
        this.parametri = parametri;
        this.retCode = retCode;
        this.testo = testo;
        this.descrRetCode = descrRetCode;
    }
}
