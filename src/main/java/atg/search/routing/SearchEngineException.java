/*
 * Exception for search engine failures that carries a Category classifying the failure, an
 * optional collection of extra error strings and the text of the request the engine failed on.
 * getMessage() joins the base message with each error string, one per line. Each constructor calls
 * the superclass first and then stores the category, which is never checked for null.
 */
package atg.search.routing;

import java.util.Collection;
import java.util.Iterator;

/**
 * A base exception class for search engine errors.
 */
public class SearchEngineException extends RoutingException {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineException.java#2 $$Change: 651448 $"; //$NON-NLS-1$

    /**
     * Enumeration for types of engine error
     */
    public static class Category extends atg.core.util.Enum {
        public static final String CLASS_VERSION =
            "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineException.java#2 $$Change: 651448 $"; //$NON-NLS-1$
        /**
         * The constructor is public, so code outside this class can create further categories
         * besides the six listed below, which use ordinals 0 to 5.
         */
        public Category(String pName, int pOrdinal) {
            super(pName, pOrdinal);
        }

        public static final Category ENGINE_COMMS_PROBLEM = new Category("engine comms problem", 0);
        public static final Category BAD_ENGINE_CONFIGURATION = new Category("engine configuration problem", 1);
        public static final Category BAD_ENGINE_RESPONSE = new Category("bad engine response", 2); //$NON-NLS-1$
        public static final Category BAD_ENGINE_REQUEST = new Category("bad engine request", 3); //$NON-NLS-1$
        public static final Category PRE_TRANSMISSION_FAILURE = new Category("failure before sending data", 4); //$NON-NLS-1$
        public static final Category TRANSMISSION_FAILURE = new Category("failure during or after sending data", 5); //$NON-NLS-1$
    }

    private Category mCategory;
    /**
     * getMessage() casts each element to String, so a non-String element throws ClassCastException
     * there; null means no extra lines are added.
     */
    private Collection mErrorStrings;
    /**
     * Uses the platform line separator, falling back to "\n" when the property is unset; it is
     * read once for each instance when the exception is created.
     */
    private String eol = System.getProperty("line.separator", "\n");

    //-------------------------------------------------------------------------
    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    /** The request that the engine failed on, kept for the problematic-request dump */
    private String mProblematicRequest;

    //-------------------------------------------------------------------------
    public String getProblematicRequest() {
        return mProblematicRequest;
    }

    public void setProblematicRequest(String pProblematicRequest) {
        mProblematicRequest = pProblematicRequest;
    }

    //-------------------------------------------------------------------------
    public Collection getErrorStrings() {
        return mErrorStrings;
    }

    public void setErrorStrings(Collection errorStrings) {
        mErrorStrings = errorStrings;
    }

    //-------------------------------------------------------------------------

    public SearchEngineException(String pMessage, Category cat) {
        super(pMessage);
        setCategory(cat);
    }

    //-------------------------------------------------------------------------
    @Override
    public String getMessage() {
        StringBuilder msg = new StringBuilder();
        // If the superclass message is null, StringBuilder appends the text "null". For example,
        // the message "timeout" with error strings ["a", "b"] on a system using "\n" gives
        // "timeout\na\nb".
        msg.append(super.getMessage());

        if (getErrorStrings() != null) {
            for (Iterator iterator = mErrorStrings.iterator(); iterator.hasNext();) {
                // Each error goes after a separator, so the result never ends with a trailing line
                // break.
                String error = (String) iterator.next();
                msg.append(eol).append(error);
            }
        }
        return msg.toString();
    }

    //-------------------------------------------------------------------------

    public SearchEngineException(Throwable pCause, Category cat) {
        super(pCause);
        setCategory(cat);
    }

    public SearchEngineException(String pMessage, Throwable pCause, Category cat) {
        super(pMessage, pCause);
        setCategory(cat);
    }
}
