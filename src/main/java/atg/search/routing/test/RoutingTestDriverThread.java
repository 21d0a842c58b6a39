/*
 * Runs one loaded RoutingTest on its own thread through a RoutingTestRunner and stores the outcome
 * alongside earlier runs. run reads the results file next to the test file and times the runner's
 * doRunTest call, sampling free heap before and after. In a finally block it fills in the test's
 * TestResult and writes the accumulated results back. A RoutingException becomes an error message
 * on the result instead of escaping the thread.
 */
package atg.search.routing.test;

import atg.search.routing.RoutingException;

import java.io.File;

/**
 * Driver for a routing test or tests
 */
class RoutingTestDriverThread extends Thread {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTestDriverThread.java#2 $$Change: 651448 $";
    String mTestFile;
    RoutingTestRunner mRunner;
    StringBuilder resultBuf = new StringBuilder();
    TestResult mResult;
    RoutingTest mTest;

    public RoutingTestDriverThread(RoutingTest pTest, RoutingTestRunner runner) {
        super("RoutingTestDriverThread: " + pTest.getName());
        mTestFile = pTest.getTestPath();
        mRunner = runner;
        mTest = pTest;
    }

    public RoutingTestRunner getRunner() {
        return mRunner;
    }

    public RoutingTest getTest() {
        return mTest;
    }

    public TestResult getResult() {
        return mResult;
    }

    public void setResult(TestResult pResult) {
        mResult = pResult;
    }

    public String getTestFile() {
        return mTestFile;
    }

    public void setTestFile(String pTestFile) {
        mTestFile = pTestFile;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        TestResults results = null;
        String resultsPath = null;

        String resultMessage = null;
        long start = 0;
        long startMemory = 0;

        try {
            // For a test loaded from "tests/a.xml" the results file is "tests/a.xml.results.xml".
            resultsPath = mTest.getTestPath() + ".results.xml";

            results = TestResults.readResults(new File(resultsPath));

            start = System.currentTimeMillis();
            // Free heap is sampled rather than used heap, so the delta stored later is end free
            // minus start free: 200 MB free before and 150 MB after gives minus 50 MB.
            startMemory = Runtime.getRuntime().freeMemory();

            resultMessage = mRunner.doRunTest(mTest);
        } catch (RoutingException e) {
            if (mTest != null) {
                mTest.getResult().addError(new TestMessage(e.getMessage()));
                // The finally block still runs after this return, so the error is written to the
                // results file along with the timings.
                return;
            } else {
                resultBuf.append(e.getMessage());
                return;
            }
        } finally {
            if (mTest != null) {
                long end = System.currentTimeMillis();
                long endMemory = Runtime.getRuntime().freeMemory();

                mTest.getResult().setTotalMemoryDeltaBytes(endMemory - startMemory);
                mTest.getResult().setTotalElapsedTimeMs(end - start);
                if (resultMessage != null) {
                    mTest.getResult().addMessage(new TestMessage(resultMessage));
                }
                setResult(mTest.getResult());
                // The new result is appended to the results read at the start, and the whole set
                // is written back to the same file.
                results.addResult(mTest.getResult());
                results.writeResults(new File(resultsPath));
            }
        }
   }
}
