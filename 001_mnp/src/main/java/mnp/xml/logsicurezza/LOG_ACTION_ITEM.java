package mnp.xml.logsicurezza;

/**
 * Bean del file XML del log di sicurezza, riempito da Castor per introspezione.
 */
public class LOG_ACTION_ITEM {

    /**
     * Integer key of the action table, e.g. 1001 for "Invio file a OLO" in the shipped file.
     */
    private int _CODICE_LOG;
    private String _DESCRIZIONE_LOG;

    public int getCODICE_LOG() {
        return _CODICE_LOG;
    }

    public void setCODICE_LOG(int value) {
        _CODICE_LOG = value;
    }

    public String getDESCRIZIONE_LOG() {
        return _DESCRIZIONE_LOG;
    }

    public void setDESCRIZIONE_LOG(String value) {
        _DESCRIZIONE_LOG = value;
    }
}
