package atg.search.routing.dispatch;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 *  Placeholder for Dispatcher keys.
 */
class DispatcherKey {
    /**
     * The CLASS_VERSION is a static String that holds
     * the version stamp of the file.
     **/
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/NIORequestDispatcher.java#2 $$Change: 651448 $";

    /**
     * Plain holder with package-private fields and no synchronization; retry starts false.
     */
    SocketChannel channel;
    SelectionKey key;
    int interestOps;
    boolean retry = false;
}
