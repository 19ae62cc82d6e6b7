package mnp.xml.logsicurezza;

/**
 * Bean del file XML del log di sicurezza, riempito da Castor per introspezione.
 */
public class LOG_RET_CODE {

    /**
     * Return codes listed in the XML; each item wraps one code.
     */
    private LOG_RET_CODEItem[] _LOG_RET_CODEItem;

    public LOG_RET_CODEItem[] getLOG_RET_CODEItem() {
        return _LOG_RET_CODEItem;
    }

    public void setLOG_RET_CODEItem(LOG_RET_CODEItem[] value) {
        _LOG_RET_CODEItem = value;
    }
}
