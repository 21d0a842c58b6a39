/*
 * Turns XML test files into RoutingTest objects and runs each one on its own thread. loadTest
 * parses a file with SAX into a RoutingTestHandler, then attaches a fresh TestResult holding the
 * file's text and details of the machine. runTest loops over paths and starts a
 * RoutingTestDriverThread for each test that loaded, all sharing one runner. It registers each
 * thread with the runner's RoutingTestService and collects a short note for every file.
 */
package atg.search.routing.test;

import atg.core.io.FileUtils;
import atg.nucleus.Nucleus;
import atg.service.dynamo.DAFConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads/parses tests from xml files and drives their execution
 *
 */
public class RoutingTestDriver {
    
    /**
     * The class version
     */
    public static String CLASS_VERSION = 
        "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTestDriver.java#2 $$Change: 651448 $";

    /**
     * Loads a test from the provided file.
     */
    public static RoutingTest loadTest(String configFile) throws RoutingTestException {
        // The parser is not namespace aware, so the handler receives element names exactly as
        // written in qName and compares against those.
        SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        saxFactory.setNamespaceAware(false);
        saxFactory.setValidating(false);
        try {
            // external entities are not resolved
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = saxFactory.newSAXParser();
            File cf = new File(configFile);
            // Reading through an explicit UTF-8 reader fixes the decoding whatever the platform
            // default charset is.
            InputStreamReader reader = new InputStreamReader(new FileInputStream(cf), "UTF-8");
            InputSource input = new InputSource(reader);
            input.setEncoding("UTF-8");
            RoutingTestHandler handler = new RoutingTestHandler();
            // Relative paths in the test file are resolved against this directory; a bare file
            // name such as "t.xml" has no parent, so "." is used.
            handler.setCurrentDirectory(cf.getParent() != null ? cf.getParent() : ".");
            try {
                parser.parse(input, handler);
            } finally {
                // Closing in finally releases the file even when parsing throws.
                reader.close();
            }
            RoutingTest test = handler.getTest();
            // The driver thread later derives its results file from this path.
            test.setTestPath(configFile);
            TestResult res = new TestResult();
            // Storing the raw file text lets each result record the exact configuration it ran
            // with.
            res.setConfiguration(FileUtils.readFileString(cf));
            res.setCpuArch(System.getProperty("os.arch"));
            res.setCpus(Runtime.getRuntime().availableProcessors());
            res.setDate(System.currentTimeMillis());
            // The hostname is filled in only when the Configuration component resolves in the
            // global Nucleus.
            DAFConfiguration dafConfig = (DAFConfiguration)Nucleus.getGlobalNucleus().resolveName("/atg/dynamo/Configuration");
            if (dafConfig != null)
                res.setHostname(dafConfig.getThisHostname());
            res.setName(test.getName());
            test.setResult(res);
            return test;
        } catch (ParserConfigurationException e) {
            throw new RoutingTestException(e);
        }
        catch (SAXException e)
        {
            throw new RoutingTestException(e);
        }
        catch (IOException e)
        {
            throw new RoutingTestException(e);
        }
    }

    /**
     * Runs a set of test files using the provided RoutingTestRunner.
     */
    public static String runTest(List<String> testFiles, RoutingTestRunner runner) {
        StringBuilder resultBuf = new StringBuilder();
        if (testFiles != null) {
            // A file that fails to load is skipped with a note, and the remaining files still run.
            for (String file: testFiles) {
                try {
                    RoutingTest test = loadTest(file);
                    RoutingTestDriverThread t = new RoutingTestDriverThread(test, runner);
                    t.start();
                    // Registering the started thread with the service lets running tests be listed
                    // while they execute.
                    runner.getRoutingTestService().addActiveTest(t);
                    resultBuf.append("Added test file: ").append(file);
                } catch (RoutingTestException e) {
                    resultBuf.append("Skipped test file: ").append(file)
                        .append(", ").append(e.getMessage());
                }
            }
        }
        return resultBuf.toString();
    }
}
