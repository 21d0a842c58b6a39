/*
 * Keeps a list of TestResult entries and saves it to, or loads it from, a file as XML.
 * writeResults serializes through the inherited toXML, whose body getBodyXML fills with one
 * TestResult element per entry. readResults reads the file text and hands it to valueOf, which
 * parses it and rebuilds each entry with TestResult.fromXml from the root's TestResult children.
 */
package atg.search.routing.test;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.SearchXMLObject;
import atg.search.routing.utils.FileUtils;
import atg.search.routing.utils.SearchMessageNode;
import atg.search.routing.utils.SearchMessageParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holder for test results
 */
public class TestResults extends SearchXMLObject {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/TestResults.java#2 $$Change: 651448 $";

    private List<TestResult> mResults = new ArrayList<TestResult>();

    /**
     * @return the results
     */
    public List<TestResult> getResults() {
        // Returns the live list, not a copy.
        return mResults;
    }

    /**
     * @param pResults the results to set
     */
    public void setResults(List<TestResult> pResults) {
        mResults = pResults;
    }

    /**
     * @param pMsg
     */
    public void addResult(TestResult pMsg) {
        // Recreates the list after setResults(null). Unlike TestResult's lists, this one is a
        // plain ArrayList.
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        mResults.add(pMsg);
    }

    /**
     * Read the results
     * @param pFile
     * @return
     */
    public static TestResults readResults(File pFile) {
        // A read failure reported as IOException yields an empty holder. A readable but empty file
        // makes valueOf return null, so callers must handle both outcomes.
        try {
            return TestResults.valueOf(FileUtils.fileToString(pFile.getAbsolutePath()));
        } catch (IOException e) {
            return new TestResults();
        }
    }

    /**
     * Write the results
     * @param pFile
     */
    public void writeResults(File pFile) {
        try {
            // If serialization throws, the file is not written and the caller gets an unchecked exception.
            FileUtils.dumpFile(true, toXML(), pFile.getAbsolutePath());
        } catch (IncompleteCommandException e) {
            throw new IllegalStateException("Could not serialize test results", e);
        }
    }

    @Override
    public String getRequestTag() {
        return "TestResults";
    }

    /**
     * @param pXml
     * @return
     */
    public static TestResults valueOf(String pXml) {
        // Null or zero-length text returns null rather than an empty holder.
        if ((pXml != null) && (pXml.length() > 0)) {
            SearchMessageParser xml = SearchMessageParser.parseMessage(pXml.toCharArray());
            return fromXml(xml);
        }
        return null;
    }

    /**
     * @param pXml
     * @return
     */
    private static TestResults fromXml(SearchMessageParser pXml) {
        TestResults results = new TestResults();
        SearchMessageNode xml = pXml.getRoot();
        // A parse with no root also returns null. Otherwise each child tagged TestResult becomes
        // one entry, in the order getChildren gives.
        if (xml != null) {
            for (SearchMessageNode n : xml.getChildren("TestResult")) {
                results.addResult(TestResult.fromXml(n));
            }
            return results;
        }
        return null;
    }

    /**
     * @param buf
     * @throws IncompleteCommandException
     */
    protected void getBodyXML(StringBuilder buf) throws IncompleteCommandException {
        // Each result is written under the same TestResult tag that fromXml reads back.
        for (TestResult r : mResults) {
            appendOptionalElem(buf, "TestResult", r);
        }
    }
}
