// Stand-in for the host application server's atg.service.lockmanager.LockManagerException.
package atg.service.lockmanager;

/**
 * Thrown when a lock cannot be acquired or released.
 */
public class LockManagerException extends Exception {
  public LockManagerException(String pMessage) {
    super(pMessage);
  }
}
