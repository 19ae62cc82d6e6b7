package mnp.objects;

/**
 * Percorso del log e nome del processo che vi scrive.
 */
public class LogInfoFE {

    /**
     * Directory that ProcessLoggerFE creates if missing.
     */
    private String logPath;
    /**
     * File name stem; ProcessLoggerFE appends ".log".
     */
    private String process;

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
