/*
 * Base for strategies that carry out a loaded RoutingTest; subclasses implement doRunTest and may
 * report progress through getCurrentStep. Each runner is bound to the RoutingTestService that
 * created it, which also serves as its logger and as its source of the RoutingSystemService.
 */
package atg.search.routing.test;

import atg.nucleus.logging.ApplicationLogging;
import atg.search.routing.RoutingSystemService;

/**
 * Runs routing/search tests -- either end-to-end (indexing and search)
 * or request-only.
 *
 */
public abstract class RoutingTestRunner {

    /**
     * The class version
     */
    public static final String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTestRunner.java#2 $$Change: 651448 $";

    RoutingTestService mRoutingTestService;
    public String getCurrentStep() {
       return "Step information not provided by this test";
    }

    protected RoutingTestRunner(RoutingTestService pRTS) {
        mRoutingTestService = pRTS;
    }

    public abstract String doRunTest(RoutingTest test) throws RoutingTestException;

    RoutingTestService getRoutingTestService() {
        return mRoutingTestService;
    }

    ApplicationLogging getLogger() {
        return mRoutingTestService;
    }

    RoutingSystemService getRoutingSystemService() {
        // Gives null instead of failing when the runner was built without a service.
        return (mRoutingTestService!=null ? mRoutingTestService.getRoutingSystemService() : null);
    }
}
