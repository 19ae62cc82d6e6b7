package mnp.xml.logsicurezza;

/**
 * Bean del file XML del log di sicurezza, riempito da Castor per introspezione.
 */
public class LOG_ACTIONItem {

    /**
     * Extra level matching the XML nesting; holds a single action entry.
     */
    private LOG_ACTION_ITEM _LOG_ACTION_ITEM;

    public LOG_ACTION_ITEM getLOG_ACTION_ITEM() {
        return _LOG_ACTION_ITEM;
    }

    public void setLOG_ACTION_ITEM(LOG_ACTION_ITEM value) {
        _LOG_ACTION_ITEM = value;
    }
}
