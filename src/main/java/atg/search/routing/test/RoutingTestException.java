/*
 * Wraps failures met while loading or running a routing test in a RoutingException subtype, so
 * that parser, I/O and runner errors reach callers as one type.
 */
package atg.search.routing.test;

import atg.search.routing.RoutingException;

/**
 * For unexpected errors or failures during a routing test
 */
public class RoutingTestException extends RoutingException {
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTestException.java#2 $$Change: 651448 $";

    public RoutingTestException(String pMessage) {
        super(pMessage);
    }

    public RoutingTestException(Throwable pCause) {
        super(pCause);
    }

    public RoutingTestException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }
}
