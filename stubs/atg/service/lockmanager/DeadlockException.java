// Stand-in for the host application server's atg.service.lockmanager.DeadlockException.
package atg.service.lockmanager;

/**
 * Thrown when waiting for a lock would wait forever, because the holder waits for a lock that
 * the caller holds.
 */
public class DeadlockException extends LockManagerException {
  public DeadlockException(String pMessage) {
    super(pMessage);
  }
}
