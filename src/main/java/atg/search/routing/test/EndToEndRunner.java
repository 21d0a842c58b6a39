/*
 * Runs a full routing test in three fixed stages: index generation and deployment, then requests,
 * then incremental indexing. Each stage is delegated to its own runner on the same RoutingTest,
 * and their output is concatenated. Before each stage the current step is stored for
 * getCurrentStep and also added to the test result's messages.
 */
package atg.search.routing.test;

/**
 * Runs a complete end-to-end test of the routing infrastructure.
 */
public class EndToEndRunner extends RoutingTestRunner {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/EndToEndRunner.java#2 $$Change: 651448 $";

  private String mCurrentStep;

  public EndToEndRunner(RoutingTestService pRoutingTestService) {
    super(pRoutingTestService);
  }

  @Override
  public String getCurrentStep() {
    return mCurrentStep;
  }

  public void setCurrentStep(String pCurrentStep) {
    mCurrentStep = pCurrentStep;
  }

  /**
   * Keeps the status visible to getCurrentStep and the message log in the test result in step with
   * each other.
   */
  private void updateStatus(RoutingTest test, String pCurrentStep) {
    setCurrentStep(pCurrentStep);
    test.getResult().addMessage(new TestMessage(pCurrentStep));
  }

  @Override
  public String doRunTest(RoutingTest test) throws RoutingTestException {
    MessageWriter buf = new MessageWriter();

    updateStatus(test, "Creating Search Install and Index.");
    buf.append(new GenerateSearchInstallOnlyRunner(getRoutingTestService()).doRunTest(test));

    updateStatus(test, "Index deployed. Preparing requests.");
    buf.append(new RequestOnlyRunner(getRoutingTestService()).doRunTest(test));

    updateStatus(test, "Requests complete.");

    if (!test.getIncrementalTests().isEmpty()) {
      updateStatus(test, "Starting Incremental tests...");
    }
    // The incremental runner is always invoked; only the status messages depend on whether there
    // are incremental tests.
    buf.append(new IncrementalRunner(getRoutingTestService()).doRunTest(test));
    if (!test.getIncrementalTests().isEmpty()) {
      updateStatus(test, "Incremental tests complete.");
    }

    return buf.toString();
  }
}
