package atg.search.routing;

/**
 * Interface describing to EngineOperationThread objects
 * a basic engine operation. 
 *
 */
public interface EngineOperation  {
  /** Class version */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/EngineOperation.java#2 $$Change: 651448 $";

  /**
   * Runs on an EngineOperationThread's own thread; a thrown RoutingException is kept as that
   * thread's error.
   */
  public void run() throws RoutingException;
}
