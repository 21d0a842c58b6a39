/*
 * Holds the configuration of one routing test as the XML handler fills it in while parsing a test
 * file, plus the TestResult that the driver and driver thread attach and update. The list fields
 * start out null: the handler assigns fresh lists when it meets the root element, and the add
 * methods need those lists to be set first. Logical partitions, requests, hosts and incremental
 * tests pile up in document order. The environment names for indexing and staging come from the
 * test name plus a fixed suffix.
 */
package atg.search.routing.test;

import atg.search.routing.command.indexing.LanguageLoad;

import java.io.File;
import java.util.List;

public class RoutingTest {

    /**
     * The class version
     */
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTest.java#2 $$Change: 651448 $";
    private String name;
    /**
     * Filled with requests declared outside any LogicalPartition; requests inside a partition go
     * to that partition instead.
     */
    private List testRequests; // List<TestRequest>
    private List logicalPartitions; // List<LogicalPartitionTest>
    private List hosts; // List<String>
    /**
     * The handler appends one entry here when each Incremental element closes.
     */
    private List mIncrementalTests; //List<IncrementalTest>
    /**
     * Kept as a string; the handler supplies "0" when the root element has no indexId attribute.
     */
    private String indexId;
    private boolean teardownWhenFinished;
    private boolean requestsOnly;
    private String mStartWithIndexFromEnv;
    private LanguageLoad mLanguageLoad;
    private String mLanguageLoadPath;
    private String mTestPath;
    private boolean mIncremental;
    /**
     * Only ever set by the handler to a directory that exists and is readable, since anything else
     * fails the parse.
     */
    private File mTestRequestPath;
    /**
     * Starts as an empty TestResult; loadTest replaces it with one that carries the configuration
     * text and machine details.
     */
    private TestResult mResult = new TestResult();
    /**
     * Set only by a TestRequestPath element outside any LogicalPartition whose allRequests
     * attribute is exactly "true".
     */
    private boolean mTestRequestPathAllRequests;

    public TestResult getResult() {
        return mResult;
    }

    public void setResult(TestResult pResult) {
        mResult = pResult;
    }

    public boolean isIncremental() {
        return mIncremental;
    }

    public void setIncremental(boolean incremental) {
        mIncremental = incremental;
    }

    /**
     * @return the indexId
     */
    public String getIndexId() {
        return indexId;
    }

    /**
     * @param indexId the indexId to set
     */
    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    /**
     * @return the languageLoad
     */
    public LanguageLoad getLanguageLoad() {
        return mLanguageLoad;
    }

    /**
     * @param languageLoad the languageLoad to set
     */
    public void setLanguageLoad(LanguageLoad languageLoad) {
        this.mLanguageLoad = languageLoad;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * For a test named "perf" this gives "perf_indexing"; a null name gives "null_indexing",
     * because string concatenation renders null that way.
     */
    public String getIndexingEnvName() {
        return getName() + "_indexing";
    }

    public String getStagingEnvName() {
        return getName() + "_staging";
    }

    public void setTeardownWhenFinished(boolean teardownWhenFinished) {
        this.teardownWhenFinished = teardownWhenFinished;
    }

    public boolean isTeardownWhenFinished() {
        return teardownWhenFinished;
    }

    /**
     * The list is used by reference, so setLogicalPartitions must have supplied one, and
     * getLogicalPartitions exposes this same mutable list.
     */
    public void addLogicalPartition(LogicalPartitionTest lpTest) {
        logicalPartitions.add(lpTest);
    }

    public List getLogicalPartitions() {
        return logicalPartitions;
    }

    public void setLogicalPartitions(List logicalPartitions) {
        this.logicalPartitions = logicalPartitions;
    }
    public void addTestRequest(TestRequest testRequest) {
        testRequests.add(testRequest);
    }
    public List getTestRequests() {
        return testRequests;
    }
    public void setTestRequests(List testRequests) {
        this.testRequests = testRequests;
    }

    public List getHosts() {
        return hosts;
    }
    public void setHosts(List hosts) {
        this.hosts = hosts;
    }
    public void addHost(String host) {
        hosts.add(host);
    }

    public boolean isRequestsOnly() {
        return requestsOnly;
    }

    public void setRequestsOnly(boolean requestsOnly) {
        this.requestsOnly = requestsOnly;
    }

    public void setStartWithIndexFromEnv(String startWithIndexFromEnv) {
        mStartWithIndexFromEnv = startWithIndexFromEnv;
    }
    public String getStartWithIndexFromEnv() {
        return mStartWithIndexFromEnv;
    }

    public void setLanguageLoadPath(String languageLoadPath) {
        this.mLanguageLoadPath = languageLoadPath;
    }
    public String getLanguageLoadPath() {
        return mLanguageLoadPath;
    }
    public String getTestPath() {
        return mTestPath;
    }
    public void setTestPath(String testPath) {
        this.mTestPath = testPath;
    }

    public void addIncrementalTest(IncrementalTest incTest) {
        mIncrementalTests.add(incTest);
    }

    public List getIncrementalTests() {
        return mIncrementalTests;
    }

    public void setIncrementalTests(List incrementalTests) {
        this.mIncrementalTests = incrementalTests;
    }

    public void setTestRequestPath(File pTestRequestPath) {
        mTestRequestPath = pTestRequestPath;
    }

    public File getTestRequestPath() {
        return mTestRequestPath;
    }

    public void setTestRequestPathAllRequests(boolean pTestRequestPathAllRequests) {
        mTestRequestPathAllRequests = pTestRequestPathAllRequests;
    }

    public boolean isTestRequestPathAllRequests() {
        return mTestRequestPathAllRequests;
    }
}
