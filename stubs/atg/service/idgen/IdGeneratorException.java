// Stand-in for the host application server's atg.service.idgen.IdGeneratorException.
package atg.service.idgen;

/**
 * Thrown when an id cannot be generated.
 */
public class IdGeneratorException extends Exception {
  public IdGeneratorException(String pMessage) {
    super(pMessage);
  }

  public IdGeneratorException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
