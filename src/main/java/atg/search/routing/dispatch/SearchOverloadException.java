package atg.search.routing.dispatch;

import atg.search.routing.RoutingException;

/**
 * This is the exception raised when a dispatcher cannot accept
 * or process a request due to being too busy.
 */
public class SearchOverloadException extends RoutingException {
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/SearchOverloadException.java#2 $$Change: 651448 $";

  /**
   * This constructor takes an error message as input
   * @param pMessage pMessage is the error message
   */
  public SearchOverloadException(String pMessage) {
    // Only a message is carried; no cause is attached.
    super(pMessage);
  }
}
