// Stand-in for the host application server's atg.nucleus.ServiceException.
package atg.nucleus;

/**
 * Thrown when a component cannot start or stop.
 */
public class ServiceException extends Exception {
  public ServiceException(String pMessage) {
    super(pMessage);
  }

  public ServiceException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
