package atg.search.routing.diagnostics;

/**
 * Thrown when diagnostics can't be captured from a target.
 */
public class CaptureException extends Exception {

  /**
   * @param pMessage the error message
   * @param pCause the original exception
   */
  public CaptureException(String pMessage, Exception pCause) {
    super(pMessage, pCause);
  }
}
