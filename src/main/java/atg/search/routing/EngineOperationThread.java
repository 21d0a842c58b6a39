package atg.search.routing;

/**
 * Runs an EngineOperation, passed in the constructor,
 * in its own thread.
 *
 */
class EngineOperationThread extends Thread  {
  /** Class version */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/EngineOperationThread.java#2 $$Change: 651448 $";

  /** The operation to carry out **/
  EngineOperation mOp;
  /** Error if operation fails **/
  RoutingException mError;

  //---------------------
  //! Constructor
  /**
   * Constructor
   * @param pOp operation to perform
   **/
  public EngineOperationThread(EngineOperation pOp) {
    // The operation is held as given and runs when doOperation starts the thread.
    mOp = pOp;
  }

  //---------------------
  //! Property accessor
  /** 
   * Get the operation to perform
   * @return EngineOperation
   */
  public EngineOperation getOp() {
    return mOp;
  }

  //---------------------
  //! Property mutator
  /** 
   * Set the operation to perform
   * @param pOp the operation
   **/
  public void setOp(EngineOperation pOp) {
    mOp = pOp;
  }

  //---------------------
  //! Property accessor
  /** 
   * Get the error from this operation, if there was one
   * @return exception, if thrown; otherwise null
   */
  public RoutingException getError() {
    return mError;
  }

  //---------------------
  //! Worker method
  /** 
   * Start the operation and wait for it to finish; if it failed,
   *   throw its error.
   */
  public void doOperation() throws LiveIndexException {
    // A Thread can be started only once, so calling doOperation a second time on the same object
    // throws IllegalThreadStateException.
    start();
    boolean done = false;
    
    // Interrupts of the calling thread are absorbed and the wait resumes, so this returns only
    // after run() has finished.
    while (!done) {
      try {
        this.join();
        done = true;
      }
      catch (InterruptedException e) {
      }
    }

    // join() makes the error written on the worker thread visible here. The RoutingException is
    // rethrown wrapped in a LiveIndexException.
    if (getError() != null) {
      throw new LiveIndexException(getError());
    }
  }

  //---------------------
  //! Override of Thread method
  /** 
   * Run the operation.
   */
  @Override
  public void run() {
    try {
      mOp.run();
    }
    catch (RoutingException e) {
      mError = e;
    }
  }
}
