package atg.search.routing;

/**
 * Exception for indexing conditions that are identified to be
 * a problem with indexing data or Routing indexing configuration
 * (as opposed to a generic system problem like running out of memory).
 *
 */
public class IndexingException extends RoutingException {
  /** Class version */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/IndexingException.java#2 $$Change: 651448 $";

  //---------------------
  /**
   * Constructor
   **/
  public IndexingException(String pMessage) {
    // For an indexing data or configuration problem described by a message only.
    super(pMessage);
  }
  
  //---------------------
  /**
   * Constructor
   **/
  public IndexingException(Throwable pCause) {
    // Wraps an underlying cause that was identified as a data or configuration problem; the
    // message comes from the cause.
    super(pCause);
  }
  
  //---------------------
  /**
   * Constructor
   **/
  public IndexingException(String pMessage, Throwable pCause) {
    // Carries both a description and the underlying cause.
    super(pMessage, pCause);
  }
}
