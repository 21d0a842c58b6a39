// Stand-in for the host application server's atg.dtm.TransactionDemarcation.
package atg.dtm;

import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Marks the bounds of a piece of work in a transaction of a JTA transaction manager. begin
 * takes a mode, as for container-managed transactions:
 * 1 not supported (a running transaction is suspended),
 * 2 supports (the work runs in whatever transaction there is),
 * 3 required (a running transaction is joined, otherwise one is created),
 * 4 requires new (a running transaction is suspended and one is created),
 * 5 mandatory (a transaction must be running),
 * 6 never (no transaction may be running).
 * end commits or rolls back the transaction that begin created, marks a joined transaction
 * rollback-only when asked to roll back, and resumes a suspended one.
 */
public class TransactionDemarcation {
  private TransactionManager mManager;
  private Transaction mSuspended;
  private boolean mCreated;

  public void begin(TransactionManager pManager, int pMode) throws TransactionDemarcationException {
    mManager = pManager;
    mSuspended = null;
    mCreated = false;
    try {
      boolean running = pManager.getTransaction() != null;
      switch (pMode) {
        case 1:
          if (running)
            mSuspended = pManager.suspend();
          break;
        case 2:
          break;
        case 3:
          if (!running) {
            pManager.begin();
            mCreated = true;
          }
          break;
        case 4:
          if (running)
            mSuspended = pManager.suspend();
          pManager.begin();
          mCreated = true;
          break;
        case 5:
          if (!running)
            throw new TransactionDemarcationException("A transaction is required but none is running");
          break;
        case 6:
          if (running)
            throw new TransactionDemarcationException("No transaction may be running");
          break;
        default:
          throw new TransactionDemarcationException("Unknown transaction demarcation mode " + pMode);
      }
    } catch (TransactionDemarcationException e) {
      throw e;
    } catch (Exception e) {
      throw new TransactionDemarcationException("Unable to begin transaction demarcation", e);
    }
  }

  /** True if begin created a transaction that end has not ended yet. */
  public boolean isTransactionCreated() {
    return mCreated;
  }

  /**
   * Ends the demarcation and returns the javax.transaction.Status of the transaction that it
   * created (committed or rolled back), or Status.STATUS_NO_TRANSACTION if it created none.
   */
  public int end(boolean pRollback) throws TransactionDemarcationException {
    if (mManager == null)
      return Status.STATUS_NO_TRANSACTION;
    int status = Status.STATUS_NO_TRANSACTION;
    try {
      if (mCreated) {
        mCreated = false;
        if (pRollback || mManager.getStatus() == Status.STATUS_MARKED_ROLLBACK) {
          mManager.rollback();
          status = Status.STATUS_ROLLEDBACK;
        } else {
          mManager.commit();
          status = Status.STATUS_COMMITTED;
        }
      } else if (pRollback && mManager.getTransaction() != null) {
        mManager.setRollbackOnly();
      }
    } catch (Exception e) {
      throw new TransactionDemarcationException("Unable to end transaction", e);
    } finally {
      if (mSuspended != null) {
        Transaction suspended = mSuspended;
        mSuspended = null;
        try {
          mManager.resume(suspended);
        } catch (Exception e) {
          throw new TransactionDemarcationException("Unable to resume suspended transaction", e);
        }
      }
    }
    return status;
  }
}
