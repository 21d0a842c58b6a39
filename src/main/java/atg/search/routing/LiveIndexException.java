package atg.search.routing;

import atg.search.routing.command.indexing.IndexingResponse;

import java.util.ArrayList;
import java.util.List;

public class LiveIndexException extends RoutingException {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/LiveIndexException.java#2 $$Change: 651448 $";
    /**
     * Starts empty and is never null, so callers can iterate getFatalResponses without a check.
     * The capacity of 3 is only a sizing hint. Nulls and duplicates are kept as given.
     */
    private List<IndexingResponse> mFatalResponses = new ArrayList<IndexingResponse>(3);

    /**
     * Construct a new exception with the specified detail message.
     * @param pMessage the detail message
     */
    public LiveIndexException(String pMessage) {
        super(pMessage);
    }

    /**
     * Construct a new exception with the specified nested exception.
     * @param pCause the nested exception
     */
    public LiveIndexException(Throwable pCause) {
        super(pCause);
    }

    /**
     * Construct a new exception with the specified detail
     * message and nested exception.
     * @param pMessage the detail message
     * @param pCause the nested exception
     */
    public LiveIndexException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    /**
     * Allows you to store the fatal indexing responses which generated this exception.
     * @param pFatalResponse - fatal indexing response corresponding to an indexing command that has failed
     */
    public void addFatalResponse(IndexingResponse pFatalResponse) {
        mFatalResponses.add(pFatalResponse);
    }

    /**
     * Access the list of fatal indexing responses.
     * @return a list of IndexingResponse Objects, which may be empty
     */
    public List<IndexingResponse> getFatalResponses() {
        // Returns the live list rather than a copy, so changes made by the caller alter what this
        // exception holds.
        return mFatalResponses;
    }
}
