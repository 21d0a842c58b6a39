package atg.search.routing;

/**
 * Mutable holder for one incoming request and the flags that steer how it is handled. Every field
 * can be changed after construction through its setter.
 */
public class PreparedRequest {
    //-------------------------------------
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/PreparedRequest.java#2 $$Change: 651448 $";

    /**
     * These fields are package-private, so code in this package can read or write them directly
     * without the setters. mDecodeOnly is the only one reachable solely through its accessors.
     */
    String mEnvId;
    String mRequest;
    String mRequestIdentifier;
    long mRequestTime;
    boolean mLoggingThisRequest;
    boolean mGeneratingXml;
    private boolean mDecodeOnly;

    // -------------------------------------
    // Constructor

    // -------------------------------------

    /**
    * Creates a new <code>PreparedRequest</code> instance.
    * Initialize the fields.
    *
    * @param pEnvId Environment identifier
    * @param pRequest The request string
    * @param pRequestIdentifier String representing the request identifier.
    * @param pRequestTime Timestamp of received request
    * @param pLoggingThisRequest True if the request should be logged
    * @param pGeneratingXml True if XML is being generated
    * @param pDecodeOnly True if this request is to be decoded only
    */
    public PreparedRequest(String pEnvId, String pRequest, String pRequestIdentifier, 
                           long pRequestTime, boolean pLoggingThisRequest, boolean pGeneratingXml,
                           boolean pDecodeOnly) {
        // Values are stored as given with no null or range checks, and the request string is kept
        // as received.
        mEnvId = pEnvId;
        mRequest = pRequest;
        mRequestIdentifier = pRequestIdentifier;
        mRequestTime = pRequestTime;
        mLoggingThisRequest = pLoggingThisRequest;
        mGeneratingXml = pGeneratingXml;
        mDecodeOnly = pDecodeOnly;
    }
    
    /**
     * Returns true if the request should be logged
     * @return
     */
    public boolean isLoggingThisRequest() {
        return mLoggingThisRequest;
    }
    /**
     * Sets whether the request should be logged
     * @param pLoggingThisRequest
     */
    public void setLoggingThisRequest(boolean pLoggingThisRequest) {
        mLoggingThisRequest = pLoggingThisRequest;
    }
    /**
     * Returns true if XML is being generated
     * @return
     */
    public boolean isGeneratingXml() {
        return mGeneratingXml;
    }
    /**
     * Sets whether XML is being generated
     * @param pGeneratingXml
     */
    public void setGeneratingXml(boolean pGeneratingXml) {
        mGeneratingXml = pGeneratingXml;
    }

    /**
     * Gets the original string XML request
     */
    public String getRequest() {
        return mRequest;
    }

    /**
     * Set the string XML
     * @param pRequest
     */
    public void setRequest(String pRequest) {
        mRequest = pRequest;
    }

    /**
     * Get Request identifier
     * @return
     */
    public String getRequestIdentifier() {
        return mRequestIdentifier;
    }

    /**
     * Set Request Identifier
     * @param pRequestIdentifier
     */
    public void setRequestIdentifier(String pRequestIdentifier) {
        mRequestIdentifier = pRequestIdentifier;
    }

    /**
     * Set Request Time
     * @param pRequestTime
     */
    public void setRequestTime(long pRequestTime) {
        mRequestTime = pRequestTime;
    }

    /**
     * Return request initial time
     * @return
     */
    public long getRequestTime() {
        return mRequestTime;
    }

    /**
     * Returns envId
     * @return String
     */
    public String getEnvId() {
        return mEnvId;
    }
    
    /**
     * Sets the EnvId
     * @param pEnvId (String)
     */
    public void setEnvId(String pEnvId) {
        mEnvId = pEnvId;
    }

    /**
     * Set the flag for whether or not to only decode this request (not actually process it)
     * @param pDecodeOnly boolean
     */
    public void setDecodeOnly(boolean pDecodeOnly) {
      this.mDecodeOnly = pDecodeOnly;
    }

    /**
     * Return the flag for whether or not to only decode this request (not actually process it)
     */
    public boolean isDecodeOnly() {
      // When true, the request is meant to be decoded but not actually processed.
      return this.mDecodeOnly;
    }
}
