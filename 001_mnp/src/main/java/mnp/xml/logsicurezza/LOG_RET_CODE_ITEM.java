package mnp.xml.logsicurezza;

/**
 * Bean del file XML del log di sicurezza, riempito da Castor per introspezione.
 */
public class LOG_RET_CODE_ITEM {

    /**
     * May be negative: the shipped file maps -1 to "Operazione fallita" and 0 to success.
     */
    private int _VALORE;
    private String _DESCRIZIONE;

    public int getVALORE() {
        return _VALORE;
    }

    public void setVALORE(int value) {
        _VALORE = value;
    }

    public String getDESCRIZIONE() {
        return _DESCRIZIONE;
    }

    public void setDESCRIZIONE(String value) {
        _DESCRIZIONE = value;
    }
}
