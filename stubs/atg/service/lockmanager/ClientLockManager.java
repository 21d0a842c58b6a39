// Stand-in for the host application server's atg.service.lockmanager.ClientLockManager.
package atg.service.lockmanager;

import atg.nucleus.GenericService;

import java.util.HashMap;
import java.util.Map;

/**
 * Exclusive, reentrant write locks named by keys, held by threads, within this process. A thread
 * that would wait for a lock whose holder waits, directly or through others, for a lock the
 * thread holds gets a DeadlockException instead.
 */
public class ClientLockManager extends GenericService {
  /** Holder and hold count of each held lock. */
  private final Map<String, Thread> mOwners = new HashMap<String, Thread>();
  private final Map<String, Integer> mCounts = new HashMap<String, Integer>();
  /** The key each waiting thread waits for. */
  private final Map<Thread, String> mWaiting = new HashMap<Thread, String>();

  /**
   * Acquires the write lock on pKey for the current thread, waiting while another thread holds
   * it.
   */
  public synchronized void acquireWriteLock(String pKey) throws DeadlockException {
    Thread me = Thread.currentThread();
    Thread owner = mOwners.get(pKey);
    while (owner != null && owner != me) {
      // Follow the chain of holders and the locks they wait for; reaching this thread is a cycle.
      Thread t = owner;
      while (t != null) {
        String waitsFor = mWaiting.get(t);
        t = (waitsFor == null) ? null : mOwners.get(waitsFor);
        if (t == me)
          throw new DeadlockException("Deadlock waiting for lock " + pKey);
      }
      mWaiting.put(me, pKey);
      try {
        wait();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new DeadlockException("Interrupted waiting for lock " + pKey);
      } finally {
        mWaiting.remove(me);
      }
      owner = mOwners.get(pKey);
    }
    mOwners.put(pKey, me);
    Integer count = mCounts.get(pKey);
    mCounts.put(pKey, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
  }

  /**
   * Releases one hold of the current thread on the write lock of pKey.
   *
   * @throws LockManagerException if the current thread does not hold it
   */
  public synchronized void releaseWriteLock(String pKey) throws LockManagerException {
    if (mOwners.get(pKey) != Thread.currentThread())
      throw new LockManagerException("Lock " + pKey + " is not held by " + Thread.currentThread().getName());
    int count = mCounts.get(pKey).intValue() - 1;
    if (count > 0) {
      mCounts.put(pKey, Integer.valueOf(count));
    } else {
      mCounts.remove(pKey);
      mOwners.remove(pKey);
      notifyAll();
    }
  }

  /**
   * Gives the lock of pKey back to the lock server once this client no longer needs it. Locks
   * here live in this process and releaseWriteLock already frees them, so nothing remains to give
   * back.
   */
  public void giveUpOwnership(String pKey) {
  }

  /** Tells whether pThread holds the write lock of pKey. */
  public synchronized boolean hasWriteLock(String pKey, Thread pThread) {
    return mOwners.get(pKey) == pThread;
  }
}
