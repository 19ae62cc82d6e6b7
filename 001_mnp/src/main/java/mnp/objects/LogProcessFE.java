/*
 * Pairs the code printed on each log line with the LoggableFE that ProcessLoggerFE asks for the
 * log directory and file name.
 */
package mnp.objects;

import mnp.log.LoggableFE;

/**
 * Codice del processo e componente che scrive sul log.
 */
public class LogProcessFE {

    private String codice;
    /**
     * May stay null, as in XMLSenderTest; ProcessLoggerFE.write then catches the failure and
     * prints the line to standard output.
     */
    private LoggableFE process;

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public LoggableFE getProcess() {
        return process;
    }

    public void setProcess(LoggableFE process) {
        this.process = process;
    }
}
