package mnp.xml.logsicurezza;

/**
 * Bean del file XML del log di sicurezza, riempito da Castor per introspezione.
 */
public class LISTA_LOG_SICUREZZA {

    /**
     * Castor matches accessors to elements by name, so these names must keep the XML spelling.
     */
    private LOG_ACTION _LOG_ACTION;
    private LOG_RET_CODE _LOG_RET_CODE;

    public LOG_ACTION getLOG_ACTION() {
        return _LOG_ACTION;
    }

    public void setLOG_ACTION(LOG_ACTION value) {
        _LOG_ACTION = value;
    }

    public LOG_RET_CODE getLOG_RET_CODE() {
        return _LOG_RET_CODE;
    }

    public void setLOG_RET_CODE(LOG_RET_CODE value) {
        _LOG_RET_CODE = value;
    }
}
