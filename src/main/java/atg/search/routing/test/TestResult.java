/*
 * Holds the measurements and messages of one test run as nullable boxed values, and converts them
 * to and from XML. Callers fill an instance through the setters or addMessage/addError. getBodyXML
 * then writes each value under a tag constant, and the package-private fromXml rebuilds an
 * instance by asking for those same tags, so the two methods must change together. The message and
 * error lists start as synchronized wrappers, and the add methods recreate them if a setter
 * cleared them to null. TestResults collects instances and reads them back through fromXml.
 */
package atg.search.routing.test;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.SearchXMLObject;
import atg.search.routing.utils.SearchMessageNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The results of a test.
 */
public class TestResult extends SearchXMLObject {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/TestResult.java#2 $$Change: 651448 $";

    /**
     * Every scalar field uses a boxed type, so an instance can carry no value for it. Each one
     * starts null until a setter or fromXml assigns it, and getBodyXML passes the boxed value
     * straight to appendOptionalElem.
     */
    private Long mDate;

    private String mName;

    private String mConfiguration;

    private String mHostname;

    /**
     * Integer-typed fields are read back with getIntegerElementVal and Long-typed ones with
     * getLongElementVal. Changing a field's type also means changing the matching reader call in
     * fromXml.
     */
    private Integer mCpus;

    private String mCpuArch;

    private Integer mDocumentCount;

    private Long mIndexSizeBytes;

    private Integer mRequestCount;

    /**
     * The indexing, searching and total memory and time figures are six independent values.
     * Nothing in this class derives the totals from the indexing and searching parts, so whoever
     * fills them must keep them consistent.
     */
    private Long mIndexingMemoryDeltaBytes;

    private Long mIndexingElapsedTimeMs;

    private Long mSearchingMemoryDeltaBytes;

    private Long mSearchingElapsedTimeMs;

    private Long mTotalMemoryDeltaBytes;

    private Long mTotalElapsedTimeMs;

    /**
     * Starts as a synchronized wrapper so that concurrent addMessage calls share one guarded list.
     * setMessages can later swap in any list the caller passes, including an unsynchronized one or
     * null.
     */
    private List<TestMessage> mMessages = Collections.synchronizedList(new ArrayList<TestMessage>());

    /**
     * Kept apart from mMessages: entries here are written under the error tag and read back into
     * this list, never into the messages.
     */
    private List<TestMessage> mErrors = Collections.synchronizedList(new ArrayList<TestMessage>());
    /**
     * @return the date
     */
    public Long getDate() {
        return mDate;
    }

    /**
     * @param pDate the date to set
     */
    public void setDate(Long pDate) {
        mDate = pDate;
    }

    /**
     * @return the name
     */
    public String getName() {
        return mName;
    }

    /**
     * @param pName the name to set
     */
    public void setName(String pName) {
        mName = pName;
    }

    /**
     * @return the configuration
     */
    public String getConfiguration() {
        return mConfiguration;
    }

    /**
     * @param pConfiguration the configuration to set
     */
    public void setConfiguration(String pConfiguration) {
        mConfiguration = pConfiguration;
    }

    /**
     * @return the hostname
     */
    public String getHostname() {
        return mHostname;
    }

    /**
     * @param pHostname the hostname to set
     */
    public void setHostname(String pHostname) {
        mHostname = pHostname;
    }

    /**
     * @return the cpus
     */
    public Integer getCpus() {
        return mCpus;
    }

    /**
     * @param pCpus the cpus to set
     */
    public void setCpus(Integer pCpus) {
        mCpus = pCpus;
    }

    /**
     * @return the cpuArch
     */
    public String getCpuArch() {
        return mCpuArch;
    }

    /**
     * @param pCpuArch the cpuArch to set
     */
    public void setCpuArch(String pCpuArch) {
        mCpuArch = pCpuArch;
    }

    /**
     * @return the documentCount
     */
    public Integer getDocumentCount() {
        return mDocumentCount;
    }

    /**
     * @param pDocumentCount the documentCount to set
     */
    public void setDocumentCount(Integer pDocumentCount) {
        mDocumentCount = pDocumentCount;
    }

    /**
     * @return the requestCount
     */
    public Integer getRequestCount() {
        return mRequestCount;
    }

    /**
     * @param pRequestCount the requestCount to set
     */
    public void setRequestCount(Integer pRequestCount) {
        mRequestCount = pRequestCount;
    }

    /**
     * @return the indexingMemoryDeltaBytes
     */
    public Long getIndexingMemoryDeltaBytes() {
        return mIndexingMemoryDeltaBytes;
    }

    /**
     * @param pIndexingMemoryDeltaBytes the indexingMemoryDeltaBytes to set
     */
    public void setIndexingMemoryDeltaBytes(Long pIndexingMemoryDeltaBytes) {
        mIndexingMemoryDeltaBytes = pIndexingMemoryDeltaBytes;
    }

    /**
     * @return the indexingElapsedTimeMs
     */
    public Long getIndexingElapsedTimeMs() {
        return mIndexingElapsedTimeMs;
    }

    /**
     * @param pIndexingElapsedTimeMs the indexingElapsedTimeMs to set
     */
    public void setIndexingElapsedTimeMs(Long pIndexingElapsedTimeMs) {
        mIndexingElapsedTimeMs = pIndexingElapsedTimeMs;
    }

    /**
     * @return the searchingMemoryDeltaBytes
     */
    public Long getSearchingMemoryDeltaBytes() {
        return mSearchingMemoryDeltaBytes;
    }

    /**
     * @param pSearchingMemoryDeltaBytes the searchingMemoryDeltaBytes to set
     */
    public void setSearchingMemoryDeltaBytes(Long pSearchingMemoryDeltaBytes) {
        mSearchingMemoryDeltaBytes = pSearchingMemoryDeltaBytes;
    }

    /**
     * @return the searchingElapsedTimeMs
     */
    public Long getSearchingElapsedTimeMs() {
        return mSearchingElapsedTimeMs;
    }

    /**
     * @param pSearchingElapsedTimeMs the searchingElapsedTimeMs to set
     */
    public void setSearchingElapsedTimeMs(Long pSearchingElapsedTimeMs) {
        mSearchingElapsedTimeMs = pSearchingElapsedTimeMs;
    }

    /**
     * @return the totalMemoryDeltaBytes
     */
    public Long getTotalMemoryDeltaBytes() {
        return mTotalMemoryDeltaBytes;
    }

    /**
     * @param pTotalMemoryDeltaBytes the totalMemoryDeltaBytes to set
     */
    public void setTotalMemoryDeltaBytes(Long pTotalMemoryDeltaBytes) {
        mTotalMemoryDeltaBytes = pTotalMemoryDeltaBytes;
    }

    /**
     * @return the totalElapsedTimeMs
     */
    public Long getTotalElapsedTimeMs() {
        return mTotalElapsedTimeMs;
    }

    /**
     * @param pTotalElapsedTimeMs the totalElapsedTimeMs to set
     */
    public void setTotalElapsedTimeMs(Long pTotalElapsedTimeMs) {
        mTotalElapsedTimeMs = pTotalElapsedTimeMs;
    }

    /**
     * @return the messages
     */
    public List<TestMessage> getMessages() {
        // Returns the live list rather than a copy, so changes the caller makes show up in the
        // next getBodyXML output.
        return mMessages;
    }

    /**
     * @param pMessages the messages to set
     */
    public void setMessages(List<TestMessage> pMessages) {
        // Stores the caller's list as is. If it is null, the next addMessage replaces it with a
        // new synchronized list.
        mMessages = pMessages;
    }

    /**
     * @param pMsg
     */
    public void addMessage(TestMessage pMsg) {
        // Recreates the list after setMessages(null), so adding a message still succeeds on a
        // cleared list.
        if (mMessages == null) {
            mMessages = Collections.synchronizedList(new ArrayList<TestMessage>());
        }
        mMessages.add(pMsg);
    }

    /**
     * @return the errors
     */
    public List<TestMessage> getErrors() {
        // Returns the live list; additions made through it appear in the serialized error
        // elements.
        return mErrors;
    }

    /**
     * @param pMsg
     */
    public void addError(TestMessage pMsg) {
        // Same recovery as addMessage: after setErrors(null), the first addError builds a fresh
        // synchronized list.
        if (mErrors == null) {
            mErrors = Collections.synchronizedList(new ArrayList<TestMessage>());
        }
        mErrors.add(pMsg);
    }

    /**
     * @param pErrors the errors to set
     */
    public void setErrors(List<TestMessage> pErrors) {
        // Replaces the list wholesale, with no copy and no wrapping in a synchronized list.
        mErrors = pErrors;
    }

    /**
     * @return the indexSizeBytes
     */
    public Long getIndexSizeBytes() {
        return mIndexSizeBytes;
    }

    /**
     * @param pIndexSizeBytes the indexSizeBytes to set
     */
    public void setIndexSizeBytes(Long pIndexSizeBytes) {
        mIndexSizeBytes = pIndexSizeBytes;
    }

    @Override
    public String getRequestTag() {
        // TestResults.fromXml looks for this same name among the root's children, and
        // TestResults.getBodyXML writes it around each result. Renaming it stops saved results
        // from being read back.
        return "TestResult";
    }

    /** 
     * Write each property, message and error as an XML element
     */
    @Override
    protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
        // Writes the scalars in a fixed order, then every message, then every error. fromXml asks
        // for each value by its tag name, so this order only shapes the output text.
        appendOptionalElem(pBuf, DATE, getDate());
        appendOptionalElem(pBuf, NAME, getName());
        appendOptionalElem(pBuf, CONFIGURATION, getConfiguration());
        appendOptionalElem(pBuf, HOSTNAME, getHostname());
        appendOptionalElem(pBuf, CPUS, getCpus());
        appendOptionalElem(pBuf, CPU_ARCH, getCpuArch());
        appendOptionalElem(pBuf, DOCUMENT_COUNT, getDocumentCount());
        appendOptionalElem(pBuf, INDEX_SIZE_BYTES, getIndexSizeBytes());
        appendOptionalElem(pBuf, REQUEST_COUNT, getRequestCount());
        // The result count and the average timings have no source in this class other than their
        // setters and fromXml. They are written exactly like the other scalars.
        appendOptionalElem(pBuf, RESULT_COUNT, getResultCount());
        appendOptionalElem(pBuf, AVG_RESPONSE_TIME, getAvgResponseTime());
        appendOptionalElem(pBuf, AVG_PARSE_TIME, getAvgParseTime());
        appendOptionalElem(pBuf, AVG_BUILD_TIME, getAvgBuildTime());
        appendOptionalElem(pBuf, AVG_MERGE_TIME, getAvgMergeTime());
        appendOptionalElem(pBuf, AVG_ENGINE_RESPONSE_TIME, getAvgEngineResponseTime());
        appendOptionalElem(pBuf, AVG_ROUTING_RESPONSE_TIME, getAvgRoutingResponseTime());
        appendOptionalElem(pBuf, AVG_ENGINE_ROUTING_TIME_GAP, getAvgEngineRoutingTimeGap());
        appendOptionalElem(pBuf, INDEXING_MEMORY_DELTA_BYTES, getIndexingMemoryDeltaBytes());
        appendOptionalElem(pBuf, INDEXING_ELAPSED_TIME_MS, getIndexingElapsedTimeMs());
        appendOptionalElem(pBuf, SEARCHING_MEMORY_DELTA_BYTES, getSearchingMemoryDeltaBytes());
        appendOptionalElem(pBuf, SEARCHING_ELAPSED_TIME_MS, getSearchingElapsedTimeMs());
        appendOptionalElem(pBuf, TOTAL_MEMORY_DELTA_BYTES, getTotalMemoryDeltaBytes());
        appendOptionalElem(pBuf, TOTAL_ELAPSED_TIME_MS, getTotalElapsedTimeMs());
        // Each message becomes its own element under the same tag, so two messages produce two
        // message elements. Only the text from getMessage is written, and fromXml wraps each text
        // back in a new TestMessage.
        for (TestMessage m : getMessages()) {
            appendOptionalElem(pBuf, MESSAGE, m.getMessage());
        }
        // Errors follow all messages and use their own tag, which lets fromXml pull them out
        // separately with getChildren(ERROR).
        for (TestMessage m : getErrors()) {
            appendOptionalElem(pBuf, ERROR, m.getMessage());
        }
    }

    /**
     * A test result from the xml format
     * @param pXml
     * @return
     */
    static TestResult fromXml(SearchMessageNode pXml) {
        // A fresh instance starts with empty lists, so the lists hold only the message and error
        // elements found in pXml.
        TestResult st = new TestResult();
        st.setDate(pXml.getLongElementVal(DATE));
        st.setName(pXml.getStringElementVal(NAME));
        st.setConfiguration(pXml.getStringElementVal(CONFIGURATION));
        st.setHostname(pXml.getStringElementVal(HOSTNAME));
        st.setCpus(pXml.getIntegerElementVal(CPUS));
        st.setCpuArch(pXml.getStringElementVal(CPU_ARCH));
        st.setDocumentCount(pXml.getIntegerElementVal(DOCUMENT_COUNT));
        st.setIndexSizeBytes(pXml.getLongElementVal(INDEX_SIZE_BYTES));
        st.setRequestCount(pXml.getIntegerElementVal(REQUEST_COUNT));
        // The result count is read as a Long and the averages as Doubles, matching the types their
        // setters take.
        st.setResultCount(pXml.getLongElementVal(RESULT_COUNT));
        st.setAvgResponseTime(pXml.getNullableDoubleElementVal(AVG_RESPONSE_TIME));
        st.setAvgParseTime(pXml.getNullableDoubleElementVal(AVG_PARSE_TIME));
        st.setAvgBuildTime(pXml.getNullableDoubleElementVal(AVG_BUILD_TIME));
        st.setAvgMergeTime(pXml.getNullableDoubleElementVal(AVG_MERGE_TIME));
        st.setAvgEngineResponseTime(pXml.getNullableDoubleElementVal(AVG_ENGINE_RESPONSE_TIME));
        st.setAvgRoutingResponseTime(pXml.getNullableDoubleElementVal(AVG_ROUTING_RESPONSE_TIME));
        st.setAvgEngineRoutingTimeGap(pXml.getNullableDoubleElementVal(AVG_ENGINE_ROUTING_TIME_GAP));
        st.setIndexingMemoryDeltaBytes(pXml.getLongElementVal(INDEXING_MEMORY_DELTA_BYTES));
        st.setIndexingElapsedTimeMs(pXml.getLongElementVal(INDEXING_ELAPSED_TIME_MS));
        // The searching time is read before the searching memory here, while getBodyXML writes
        // memory first. This works because each read names its own tag.
        st.setSearchingElapsedTimeMs(pXml.getLongElementVal(SEARCHING_ELAPSED_TIME_MS));
        st.setSearchingMemoryDeltaBytes(pXml.getLongElementVal(SEARCHING_MEMORY_DELTA_BYTES));
        st.setTotalElapsedTimeMs(pXml.getLongElementVal(TOTAL_ELAPSED_TIME_MS));
        st.setTotalMemoryDeltaBytes(pXml.getLongElementVal(TOTAL_MEMORY_DELTA_BYTES));
        // Children are added through addMessage in the order getChildren returns them, so they
        // land in the synchronized list.
        for (SearchMessageNode c : pXml.getChildren(MESSAGE)) {
            st.addMessage(new TestMessage(c.getStringElementVal()));
        }
        for (SearchMessageNode c : pXml.getChildren(ERROR)) {
            // Error children go through addError, keeping them in the error list and out of the
            // messages.
            st.addError(new TestMessage(c.getStringElementVal()));
        }
        return st;
    }
    /**
     * @param pResultCount
     */
    public void setResultCount(Long pResultCount) {
        // This setter and the average setters below only assign their field. They are public so
        // that callers and fromXml can fill values that have no other input here.
        mResultCount = pResultCount;
    }
    /**
     * @param pAvgResponseTime
     */
    public void setAvgResponseTime(Double pAvgResponseTime) {
        mAvgResponseTime = pAvgResponseTime;
    }
    /**
     * @param pAvgParseTime
     */
    public void setAvgParseTime(Double pAvgParseTime) {
        mAvgParseTime = pAvgParseTime;
    }
    /**
     * @param pAvgBuildTime
     */
    public void setAvgBuildTime(Double pAvgBuildTime) {
        mAvgBuildTime = pAvgBuildTime;
    }
    /**
     * @param pAvgMergeTime
     */
    public void setAvgMergeTime(Double pAvgMergeTime) {
        mAvgMergeTime = pAvgMergeTime;
    }
    /**
     * @param pAvgEngineResponseTime
     */
    public void setAvgEngineResponseTime(Double pAvgEngineResponseTime) {
        mAvgEngineResponseTime = pAvgEngineResponseTime;
    }
    /**
     * @param pAvgRoutingResponseTime
     */
    public void setAvgRoutingResponseTime(Double pAvgRoutingResponseTime) {
        mAvgRoutingResponseTime = pAvgRoutingResponseTime;
    }
    /**
     * @param pAvgEngineRoutingTimeGap
     */
    public void setAvgEngineRoutingTimeGap(Double pAvgEngineRoutingTimeGap) {
        mAvgEngineRoutingTimeGap = pAvgEngineRoutingTimeGap;
    }

    /**
     * XML parameters
     */
    private static final String DATE = "date"; //$NON-NLS-1$

    /**
     * These tag names are shared by getBodyXML and fromXml. Changing one changes the XML format in
     * both directions, and files written with the old name would no longer yield that value.
     */
    private static final String NAME = "name"; //$NON-NLS-1$

    private static final String CONFIGURATION = "configuration"; //$NON-NLS-1$

    private static final String HOSTNAME = "hostname"; //$NON-NLS-1$

    private static final String CPUS = "cpus"; //$NON-NLS-1$

    private static final String CPU_ARCH = "cpuArch"; //$NON-NLS-1$

    private static final String DOCUMENT_COUNT = "documentCount"; //$NON-NLS-1$

    private static final String INDEX_SIZE_BYTES = "indexSizeBytes"; //$NON-NLS-1$

    private static final String REQUEST_COUNT = "requestCount"; //$NON-NLS-1$

    /**
     * These tags cover the result count and the average timings, which are written and read like
     * the scalars above.
     */
    private static final String RESULT_COUNT = "resultCount"; //$NON-NLS-1$
    private static final String AVG_RESPONSE_TIME = "avgResponseTime"; //$NON-NLS-1$
    private static final String AVG_PARSE_TIME = "avgParseTime"; //$NON-NLS-1$
    private static final String AVG_BUILD_TIME = "avgBuildTime"; //$NON-NLS-1$
    private static final String AVG_MERGE_TIME = "avgMergeTime"; //$NON-NLS-1$
    private static final String AVG_ENGINE_RESPONSE_TIME = "avgEngineResponseTime"; //$NON-NLS-1$
    private static final String AVG_ROUTING_RESPONSE_TIME = "avgRoutingResponseTime"; //$NON-NLS-1$
    private static final String AVG_ENGINE_ROUTING_TIME_GAP = "avgEngineRoutingTimeGap"; //$NON-NLS-1$

    private static final String INDEXING_MEMORY_DELTA_BYTES = "indexingMemoryDeltaBytes"; //$NON-NLS-1$

    private static final String INDEXING_ELAPSED_TIME_MS = "indexingElapsedTimeMs"; //$NON-NLS-1$

    private static final String SEARCHING_MEMORY_DELTA_BYTES = "searchingMemoryDeltaBytes"; //$NON-NLS-1$

    private static final String SEARCHING_ELAPSED_TIME_MS = "searchingElapsedTimeMs"; //$NON-NLS-1$

    private static final String TOTAL_MEMORY_DELTA_BYTES = "totalMemoryDeltaBytes"; //$NON-NLS-1$

    private static final String TOTAL_ELAPSED_TIME_MS = "totalElapsedTimeMs"; //$NON-NLS-1$

    /**
     * These two tags may repeat within one result, once per message or error, unlike the scalar
     * tags that appear at most once.
     */
    private static final String MESSAGE = "message";
    private static final String ERROR = "error";

    /**
     * These fields are declared after the constants but behave like the fields above: each is null
     * until a setter or fromXml assigns it.
     */
    private Long mResultCount;
    private Double mAvgResponseTime;
    private Double mAvgParseTime;
    private Double mAvgBuildTime;
    private Double mAvgMergeTime;
    private Double mAvgEngineResponseTime;
    private Double mAvgRoutingResponseTime;
    private Double mAvgEngineRoutingTimeGap;
    
    /**
     * @return the resultCount
     */
    public Long getResultCount() {
        // Returns null when neither setResultCount nor fromXml has assigned a value.
        return mResultCount;
    }

    /**
     * @return the mAvgResponseTime
     */
    public Double getAvgResponseTime() {
        return mAvgResponseTime;
    }

    /**
     * @return the mAvgParseTime
     */
    public Double getAvgParseTime() {
        return mAvgParseTime;
    }

    /**
     * @return the mAvgBuildTime
     */
    public Double getAvgBuildTime() {
        return mAvgBuildTime;
    }

    /**
     * @return the mAvgMergeTime
     */
    public Double getAvgMergeTime() {
        return mAvgMergeTime;
    }

    /**
     * @return the mAvgEngineResponseTime
     */
    public Double getAvgEngineResponseTime() {
        return mAvgEngineResponseTime;
    }

    /**
     * @return the mAvgRoutingResponseTime
     */
    public Double getAvgRoutingResponseTime() {
        return mAvgRoutingResponseTime;
    }

    /**
     * @return the mAvgEngineRoutingTimeGap
     */
    public Double getAvgEngineRoutingTimeGap() {
        return mAvgEngineRoutingTimeGap;
    }

}
