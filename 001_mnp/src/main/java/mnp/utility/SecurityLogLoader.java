/*
 * Reads the security-log XML configuration, whose path comes from Resources, unmarshals it with
 * Castor and builds two lookup tables: log action code to description, and return-code value to
 * description. Both maps are filled once in the constructor, and the getters return the same
 * Hashtable objects, so every caller shares them.
 */
package mnp.utility;

import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import mnp.xml.logsicurezza.LISTA_LOG_SICUREZZA;
import mnp.xml.logsicurezza.LOG_ACTIONItem;
import mnp.xml.logsicurezza.LOG_RET_CODEItem;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class SecurityLogLoader
{
  private Hashtable mappaAzione = null;
  private Hashtable mappaRetCode = null; 

/** Il costruttore carica le configurazioni Xml del log di sicurezza*/
public SecurityLogLoader() throws Exception
{
  FileReader frd = null;
  try
  {
     mappaAzione = new Hashtable();
     mappaRetCode = new Hashtable();
     
     //Carica il file xml di configurazione
     String nomeFile = Resources.getXMLSecurityLogPathFile();
     frd = new FileReader(nomeFile);
     LISTA_LOG_SICUREZZA Lista = 
       (LISTA_LOG_SICUREZZA)Unmarshaller.unmarshal
       (LISTA_LOG_SICUREZZA.class, frd);
       
     LOG_ACTIONItem [] azioniList = Lista.getLOG_ACTION().getLOG_ACTIONItem();
     LOG_RET_CODEItem [] retCodeList = Lista.getLOG_RET_CODE().getLOG_RET_CODEItem();
     
     
    for (int i = 0; i < azioniList.length; i++)
    {
          // Keys are boxed ints; a repeated code replaces the earlier description, because
          // Hashtable.put overwrites.
          mappaAzione.put(new Integer(azioniList[i].getLOG_ACTION_ITEM().getCODICE_LOG()),
                          azioniList[i].getLOG_ACTION_ITEM().getDESCRIZIONE_LOG());
    } 
    
    for (int i = 0; i < retCodeList.length; i++)
    {          
          mappaRetCode.put(new Integer(retCodeList[i].getLOG_RET_CODE_ITEM().getVALORE()),
                           retCodeList[i].getLOG_RET_CODE_ITEM().getDESCRIZIONE());
    } 

  } 
  catch (IOException ex)
  {
    System.out.println
      ("Errore in lettura del file XML relativo alle Azioni del log di sicurezza");
    // The console message is only a hint; the original exception is rethrown, so construction
    // fails and no half-filled loader is returned.
    throw ex;
  }
  catch (ValidationException ex)
  {
    System.out.println("Errore di validazione");
    throw ex;
  }
  catch (MarshalException ex)
  {
    System.out.println("Errore marshall");
    throw ex;
  }
  finally
  {
    // The null check covers a FileReader that failed to open; otherwise the reader is closed on
    // both success and error paths.
    if (frd != null)
      frd.close();
  }
}


/** Metodo che restituisce la mappa delle azioni*/
public Hashtable getActionMap()
{
  return mappaAzione;
}


/** Metodo che restituisce la mappa dei codici di ritorno*/
public Hashtable getRetCodeMap()
{
  return mappaRetCode;
}


}
