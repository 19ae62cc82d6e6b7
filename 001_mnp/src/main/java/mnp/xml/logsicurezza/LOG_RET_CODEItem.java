package mnp.xml.logsicurezza;

/**
 * Bean del file XML del log di sicurezza, riempito da Castor per introspezione.
 */
public class LOG_RET_CODEItem {

    /**
     * Wrapper matching the XML nesting around one return code entry.
     */
    private LOG_RET_CODE_ITEM _LOG_RET_CODE_ITEM;

    public LOG_RET_CODE_ITEM getLOG_RET_CODE_ITEM() {
        return _LOG_RET_CODE_ITEM;
    }

    public void setLOG_RET_CODE_ITEM(LOG_RET_CODE_ITEM value) {
        _LOG_RET_CODE_ITEM = value;
    }
}
