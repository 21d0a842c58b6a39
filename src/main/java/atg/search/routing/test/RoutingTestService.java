/*
 * Nucleus service that starts routing tests and tracks the running ones. Each test method passes
 * the configured test file paths to RoutingTestDriver.runTest with a different runner type and
 * returns the driver's per-file summary. Driver threads and live indexing threads are kept in
 * static synchronized lists shared by every instance, so running tests can be listed.
 * startLiveIndexingTest sets up and starts a LiveIndexingTestThread directly.
 */
package atg.search.routing.test;

import atg.nucleus.GenericService;
import atg.search.routing.RoutingSystemService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.Servlet;
import javax.transaction.TransactionManager;

/**
 * Service to drive tests using the routing system
 *
 */
public class RoutingTestService extends GenericService {

    /**
     * The class version
     */
    public static final String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTestService.java#2 $$Change: 651448 $";

    private RoutingSystemService routingSystemService;
    TransactionManager mTransactionManager;

    /**
     * Being static, this list is shared by all instances of the service.
     */
    private static List<LiveIndexingTestThread> mThreads =
        Collections.synchronizedList(new ArrayList<LiveIndexingTestThread>());

    private List<String> indexingTestFiles; // list of paths

    private static List<RoutingTestDriverThread> mActiveTests =
        Collections.synchronizedList(new ArrayList<RoutingTestDriverThread>());

    /**
     * This returns the shared synchronized list itself, so code iterating over it has to
     * synchronize on the list.
     */
    public List<RoutingTestDriverThread> getActiveTests() {
        return mActiveTests;
    }

    public void addActiveTest (RoutingTestDriverThread pTest) {
        mActiveTests.add(pTest);
    }

    /**
     * @return the transactionManager
     */
    public TransactionManager getTransactionManager() {
        return mTransactionManager;
    }

    /**
     * @param pTransactionManager the transactionManager to set
     */
    public void setTransactionManager(TransactionManager pTransactionManager) {
        this.mTransactionManager = pTransactionManager;
    }

    /**
     * @return the indexingTestFiles
     */
    public List<String> getIndexingTestFiles() {
        return indexingTestFiles;
    }

    /**
     * @param indexingTestFiles the indexingTestFiles to set
     */
    public void setIndexingTestFiles(List<String> indexingTestFiles) {
        this.indexingTestFiles = indexingTestFiles;
    }

    /**
     * @return the routingSystemService
     */
    public RoutingSystemService getRoutingSystemService() {
        return routingSystemService;
    }

    /**
     * @param routingSystemService
     *            the routingSystemService to set
     */
    public void setRoutingSystemService(RoutingSystemService routingSystemService) {
        this.routingSystemService = routingSystemService;
    }

    public String testEndToEnd() {
        if (isLoggingDebug())
            logDebug("testEndToEnd starting");
        // A null file list makes runTest return an empty summary; the runner receives this service
        // for logging and routing-system access.
        return RoutingTestDriver.runTest(getIndexingTestFiles(),
                new EndToEndRunner(this));
    }

    public String testEndToEndNoRequestsNoIncremental() {
        if (isLoggingDebug())
            logDebug("testEndToEndNoRequestsNoIncremental starting");
        return RoutingTestDriver.runTest(getIndexingTestFiles(),
                new GenerateSearchInstallOnlyRunner(this));
    }

    public String testRequestsOnly() {
        if (isLoggingDebug())
            logDebug("testRequestsOnly starting");
        return RoutingTestDriver.runTest(getIndexingTestFiles(),
                new RequestOnlyRunner(this));
    }

    public List<LiveIndexingTestThread> getThreads() {
        return mThreads;
    }

    static class WorkingEnv {
        public String envName;
        public String lpName;
    }
    public String testTeardownEndToEnd() {
        return RoutingTestDriver.runTest(getIndexingTestFiles(),
                new TeardownRunner(this));
    }

    protected Servlet createAdminServlet() {
        return new RoutingTestServiceAdminServlet(this, getNucleus());
    }

    /**
     * The thread is registered before it starts, so it appears in getThreads from the moment it
     * runs.
     */
    public void startLiveIndexingTest(String pEnvName, String pDocPath, int pNumDocs, boolean pBulk) {
        LiveIndexingTestThread rtt = new LiveIndexingTestThread(this);
        rtt.init(pEnvName, pDocPath, pNumDocs, pBulk);
        mThreads.add(rtt);

        rtt.start();
    }
}
