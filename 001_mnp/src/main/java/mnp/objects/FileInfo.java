/*
 * Serializable record of a received file: its name, its full XML text, when it was received and
 * its message type as text. RinvioTest and XMLSaverTest read it back from disk with
 * ObjectInputStream and compare name, XML and type with what was sent.
 */
package mnp.objects;

import java.io.Serializable;
import java.util.Date;

/**
 * File ricevuto e tenuto su disco per il rinvio (XMLSaver).
 */
public class FileInfo implements Serializable {

    private String filename;
    private String filexml;
    private Date data_ricezione;
    /**
     * Message type kept as a string, for example "1", trimmed of the spaces around TIPO_MESSAGGIO
     * in XMLSaverTest.
     */
    private String tipofile;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilexml() {
        return filexml;
    }

    public void setFilexml(String filexml) {
        this.filexml = filexml;
    }

    public Date getData_ricezione() {
        return data_ricezione;
    }

    public void setData_ricezione(Date data_ricezione) {
        this.data_ricezione = data_ricezione;
    }

    public String getTipofile() {
        return tipofile;
    }

    public void setTipofile(String tipofile) {
        this.tipofile = tipofile;
    }
}
