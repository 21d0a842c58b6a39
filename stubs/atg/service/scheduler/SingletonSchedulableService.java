// Stand-in for the host application server's atg.service.scheduler.SingletonSchedulableService.
package atg.service.scheduler;

import atg.service.lockmanager.ClientLockManager;
import atg.service.lockmanager.LockManagerException;

/**
 * A schedulable service whose job runs in one place at a time: each run holds the write lock
 * named after the job on the client lock manager, and does its work in doScheduledTask.
 */
public abstract class SingletonSchedulableService extends SchedulableService {
  private ClientLockManager mClientLockManager;

  public ClientLockManager getClientLockManager() { return mClientLockManager; }
  public void setClientLockManager(ClientLockManager pClientLockManager) { mClientLockManager = pClientLockManager; }

  /** The work of one run of the job. */
  public abstract void doScheduledTask(Scheduler pScheduler, ScheduledJob pJob);

  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {
    if (mClientLockManager == null) {
      doScheduledTask(pScheduler, pJob);
      return;
    }
    String lockName = "__singletonJob__" + getJobName();
    try {
      mClientLockManager.acquireWriteLock(lockName);
    } catch (LockManagerException e) {
      if (isLoggingError())
        logError("Unable to lock job " + getJobName(), e);
      return;
    }
    try {
      doScheduledTask(pScheduler, pJob);
    } finally {
      try {
        mClientLockManager.releaseWriteLock(lockName);
      } catch (LockManagerException e) {
        if (isLoggingError())
          logError("Unable to release lock " + lockName, e);
      }
      mClientLockManager.giveUpOwnership(lockName);
    }
  }
}
