package mnp.exception;

/**
 * File rifiutato: parametri mancanti o non validi, da non ritentare.
 */
public class CriticalException extends Exception {
}
