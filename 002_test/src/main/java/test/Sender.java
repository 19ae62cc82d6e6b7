/*
 * Sends one XML document to the configured receiver through XMLSender.sendXML. The document is
 * either the built-in sample or the contents of a file named on the command line. For a file,
 * sendFile derives the file name and the four-character code sent with it from the path. Any
 * exception ends in main, which prints it instead of propagating it.
 */
package test;

import java.io.RandomAccessFile;

public class Sender 
{
  public static final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
                 "<LISTA_MNP_RECORD xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"MNP.xsd\">"+
                 "<FILENAME><MITTENTE>TIMG</MITTENTE>"+
                 "<DATA>2005-06-25</DATA>"+
                 "<ORA>14:30:00</ORA>"+
                 "<DESTINATARIO>OPIV</DESTINATARIO>"+
                 "<ID_FILE>00001</ID_FILE>"+
                 "</FILENAME>"+
                 "<ATTIVAZIONE><TIPO_MESSAGGIO>1</TIPO_MESSAGGIO>"+
                 "<CODICE_OPERATORE_RECIPIENT>TIMG</CODICE_OPERATORE_RECIPIENT>"+
                 "<CODICE_OPERATORE_DONATING>OPIV</CODICE_OPERATORE_DONATING>"+
                 "<CODICE_RICHIESTA_RECIPIENT>000000000000000001</CODICE_RICHIESTA_RECIPIENT>"+
                 "<MSISDN>390000000001</MSISDN>"+
                 "<ICCID_SERIAL_NUMBER>0000000000000000001</ICCID_SERIAL_NUMBER>"+
                 "<CODICE_FISCALE_PARTITA_IVA>XXXXXX00X00X000X</CODICE_FISCALE_PARTITA_IVA>"+
                 "<CODICE_PRE_POST_PAGATO>PRP</CODICE_PRE_POST_PAGATO>"+
                 "<CODICE_ANALOGICO_DIGITALE>D</CODICE_ANALOGICO_DIGITALE>"+
                 "<DATA_CUT_OVER>2100-01-01</DATA_CUT_OVER>"+
                 "<NOME_CLIENTE>MARIA</NOME_CLIENTE>"+
                 "<COGNOME_CLIENTE>ROSSI</COGNOME_CLIENTE>"+
                 "<TIPO_DOCUMENTO>PA</TIPO_DOCUMENTO>"+
                 "<NUMERO_DOCUMENTO>XX0000000X</NUMERO_DOCUMENTO>"+
                 "<IMSI>000000000000001</IMSI>"+
                 "</ATTIVAZIONE>"+
                 "</LISTA_MNP_RECORD>";
  
  public static void main(String[] args)
  {
    try
    { 
    System.out.println("Inizio test invio..nuovo");  
    if(args.length > 0)
      {
      sendFile(args[0]);
      }
    else
      {
      simpleSend();
      }
    System.out.println("Test invio completato con successo!!");  
    }
    catch(Exception e)
    {
      System.out.println("Errore test invio:");  
      e.printStackTrace();
    } 
    
  }
    
  public static void simpleSend() throws Exception
  {
   XMLSender.sendXML(xml,"1","TIMG20050330122748OPIV00001","OPIV");  
  }
       
  public static void sendFile(String fileName)  throws Exception
  {
    RandomAccessFile in = null;
      try  
      {
       in = new RandomAccessFile(fileName ,"r");
 
      long len = in.length();
      byte[] arr = new byte[(int)len];
      in.readFully(arr); 
      String xml = new String(arr).trim();
      System.out.println("I:"+fileName.lastIndexOf('/')+" F:"+fileName.lastIndexOf('.'));
      // name is the text between the last '/' and the last '.'. With no '/', the -1 becomes 0 and
      // the name starts at the beginning of the path, while a path with no '.' makes substring
      // throw.
      String name = fileName.substring(fileName.lastIndexOf('/')+1,fileName.lastIndexOf('.'));
      // Characters 18 to 21 become the code. For "TIMG20050330122748OPIV00001", four letters and
      // fourteen digits fill indexes 0 to 17, so this yields "OPIV". Names shorter than 22
      // characters throw.
      String cod_olo = name.substring(18,22);
      System.out.println("***********************************");
      System.out.println("Sending:");
      System.out.println("XML: <"+xml+">");
      System.out.println("TYPE: <1>");
      System.out.println("NAME: <"+name+">");      
      System.out.println("OLO: <"+cod_olo+">");
      XMLSender.sendXML(xml,"1",name,cod_olo);
      System.out.println("Sending.. END");
      System.out.println("***********************************");
      }
      catch (Exception ex)  
      {  
        System.out.println("Exception:");
        ex.printStackTrace();
        // Rethrown after printing so that main also reports the failure and skips its success
        // message.
        throw ex;
      }
      finally 
      {
        try 
        {  
          // in stays null when the file could not be opened; a close failure is only printed and
          // does not replace the exception in flight.
          if(in!=null) 
            {  
            in.close();  
            }
        }  
        catch(Exception ex2) 
          {  
          ex2.printStackTrace();
          }       
      }
  }
}
