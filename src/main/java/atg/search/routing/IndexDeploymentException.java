package atg.search.routing;

/**
 * Exception for conditions resulting from a problem
 * deploying index files to an engine. 
 *
 */
public class IndexDeploymentException extends RoutingException {
  /** Class version */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/IndexDeploymentException.java#2 $$Change: 651448 $";

  //---------------------
  /**
   * Constructor
   **/
  public IndexDeploymentException(String pMessage) {
    // For a deployment failure described by a message only.
    super(pMessage);
  }

  //---------------------
  /**
   * Constructor
   **/
  public IndexDeploymentException(Throwable pCause) {
    // Wraps an underlying failure while deploying index files; the message comes from the cause.
    super(pCause);
  }

  //---------------------
  /**
   * Constructor
   **/
  public IndexDeploymentException(String pMessage, Throwable pCause) {
    // Carries both a description of the deployment step and its cause.
    super(pMessage, pCause);
  }
}
