package atg.search.routing.dispatch;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 *  Defines a search server for receiving answers (results).
 */
public class AnswerServer {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/AnswerServer.java#2 $$Change: 651448 $";

    private Object mUserData;
    private InetSocketAddress mAddress;
    public AnswerServer( InetSocketAddress pAddress) {
        mAddress = pAddress;
    }
    public AnswerServer( String pHost, int pPort) throws IOException {
       this( new InetSocketAddress( pHost, pPort));
    }
    /**
     * Only accepts a String here, although the constructor taking pUserData stores any Object.
     */
    public void setUserData( String pUserData) {
        mUserData = pUserData;
    }
    public Object getUserData() {
        return mUserData;
    }
    public String toString() {
        return "AnswerServer: " + mAddress.toString() + ", userData: " + getUserData();
    }

    /**
     *  Construct an AnswerServer.
     * @param pHost the host in the format host:port
     * @param pUserData any data to be stored on the object
     * @throws java.io.IOException
     * @throws IllegalArgumentException
     * @throws NumberFormatException
     */
    public AnswerServer( String pHost, Object pUserData) throws IOException, IllegalArgumentException, NumberFormatException {
        // Expects exactly "host:port", e.g. "search1:6072" gives host "search1" and port 6072; a
        // missing port or any extra colon throws IllegalArgumentException, and a non-numeric port
        // throws NumberFormatException.
        String[] values = pHost.split(":");
        if(values.length != 2) {
            throw new IllegalArgumentException("Bad Host value: " + pHost);
        }
        mAddress = new InetSocketAddress( values[0], Integer.parseInt( values[1]));
        mUserData = pUserData;
    }
    public InetSocketAddress getAddress() {
        return mAddress;
    }
}
