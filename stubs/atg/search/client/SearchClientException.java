/*
 * Stand-in for the search platform's client library (atg.search.client), which is not part of
 * this project: the failure of a client call.
 */
package atg.search.client;

import atg.search.routing.RoutingException;

/**
 * Thrown when a search client call fails.
 */
public class SearchClientException extends RoutingException {

  public SearchClientException(String pMessage) {
    super(pMessage);
  }

  public SearchClientException(Throwable pCause) {
    super(pCause);
  }
}
