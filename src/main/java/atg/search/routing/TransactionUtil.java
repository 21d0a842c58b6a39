package atg.search.routing;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;

import javax.transaction.TransactionManager;

/**
 * Makes transactional projects simpler.
 */
public class TransactionUtil {
  /**
   * The Class Version.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/TransactionUtil.java#2 $$Change: 651448 $";

  /**
   * Often, we want to make an action transactional. This lets you write to a
   * Class/Method so that when you implement doInTransaction(), the action can
   * be shared.
   */
  abstract public static class RoutingTransactionAction {
    /**
     * Call this from where you want to enter a transaction. Runs
     * doInTransaction() and properly encapsulates the transaction, testing for
     * errors and such.
     *
     * @param pTM
     *          that's the transaction manager to use.
     * @return the result of doInTransaction().
     * @exception RoutingException
     *              An exception was caught and wrappered.
     */
    public Object doWithTransaction(TransactionManager pTM) throws RoutingException {
      // Becomes true only after doInTransaction returns normally; while false, the finally block
      // rolls back.
      boolean bCompleted = false;
      TransactionDemarcation td = new TransactionDemarcation();
      try {
        // transaction demarcation mode 3
        td.begin(pTM, 3);
        // Any exception from the work propagates after the finally block has ended the
        // transaction.
        Object objResult = doInTransaction();
        bCompleted = true; // This shouldn't be set to true until after actions
                           // are done.
        return objResult;
      } catch (TransactionDemarcationException tde) {
        throw new RoutingResourceException(tde);
      } finally {
        try {
          // Rolls back only a transaction this demarcation created and only if the work did not
          // complete. A transaction that was already running is left to its owner.
          td.end(td.isTransactionCreated() ? !bCompleted : false);
        } catch (TransactionDemarcationException tde) {
          // An error while ending the transaction is rethrown only after successful work.
          // Otherwise it is dropped, so the work's own exception reaches the caller.
          if (bCompleted)
            throw new RoutingResourceException(tde);
        }
      }
    }

    /**
     * Implement this method to do your work. Calling this method automatically
     * puts you in a transaction.
     *
     * @return the result of the work.
     * @exception RoutingException
     *              A generic deployment exception
     */
    protected abstract Object doInTransaction() throws RoutingException;
  }
}
