package mnp.xml.logsicurezza;

/**
 * Bean del file XML del log di sicurezza, riempito da Castor per introspezione.
 */
public class LOG_ACTION {

    /**
     * One entry per action; SecurityLogLoader builds its action table from them.
     */
    private LOG_ACTIONItem[] _LOG_ACTIONItem;

    public LOG_ACTIONItem[] getLOG_ACTIONItem() {
        return _LOG_ACTIONItem;
    }

    public void setLOG_ACTIONItem(LOG_ACTIONItem[] value) {
        _LOG_ACTIONItem = value;
    }
}
