package mnp.log;

import mnp.objects.LogInfoFE;

/**
 * Componente del FE che scrive sul log di processo.
 */
public interface LoggableFE {

    /**
     * Called on every write; if it fails, that line goes to standard output.
     */
    LogInfoFE getLogInfo() throws Exception;
}
