/*
 * A RoutingException subtype whose three constructors pass a message, a cause, or both straight to
 * the superclass, so callers can catch this case apart from other routing failures.
 */
package atg.search.routing;

/**
 * Thrown when an unknown swap rollback policy is encountered.
 */
public class UnknownSwapRollbackPolicyException extends RoutingException {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/UnknownSwapRollbackPolicyException.java#2 $$Change: 651448 $";

  public UnknownSwapRollbackPolicyException(String inString) {
    super(inString);
  }

  /**
   * Lets a lower-level failure be rethrown as this type while keeping it as the cause.
   */
  public UnknownSwapRollbackPolicyException(Throwable inThrowable) {
    super(inThrowable);
  }

  public UnknownSwapRollbackPolicyException(String inString, Throwable inThrowable) {
    super(inString, inThrowable);
  }
}
