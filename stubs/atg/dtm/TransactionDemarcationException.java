// Stand-in for the host application server's atg.dtm.TransactionDemarcationException.
package atg.dtm;

/**
 * Thrown when a transaction cannot be begun, suspended, resumed or ended.
 */
public class TransactionDemarcationException extends Exception {
  public TransactionDemarcationException(String pMessage) {
    super(pMessage);
  }

  public TransactionDemarcationException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
