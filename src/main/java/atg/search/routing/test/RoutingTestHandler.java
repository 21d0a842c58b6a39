/*
 * Builds a RoutingTest from a routing test XML file as SAX callbacks arrive. startElement creates
 * objects from each element's attributes, characters collects text, and endElement attaches the
 * finished object to its parent. That parent is the LogicalPartition or Incremental block
 * currently open, or the root test. The fields lp, incTest and request hold the objects being
 * built, so nesting decides where a partition or request lands. Named requests are remembered so a
 * later TestRequest can reuse one by reference. setCurrentDirectory must be called before parsing,
 * since relative paths are prefixed with that directory.
 */
package atg.search.routing.test;

import atg.search.routing.CustomIndexingPlan;
import atg.search.routing.command.indexing.LanguageLoadParser;
import atg.search.routing.command.indexing.OptionsBase;
import atg.search.routing.utils.Language;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML Handler for parsing routing test files
 *
 */
public class RoutingTestHandler extends DefaultHandler {

    /**
     * The class version
     */
    public static String CLASS_VERSION =
          "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTestHandler.java#2 $$Change: 651448 $";

    private String getAttrValue(Attributes attrs, String name) {
        return attrs.getValue(name);
    }

    /**
     * The default applies only when the attribute is absent; an attribute given as an empty string
     * is returned as it is.
     */
    private String getAttrValue(Attributes attrs, String name, String defaultValue) {
        String val = getAttrValue(attrs,name);
        return (val != null) ? val : defaultValue;
    }

    /**
     * Holds the text read since the most recent start tag; startElement clears it and characters
     * appends to it.
     */
    String currentElement = "";
    private RoutingTest test = new RoutingTest();
    private LogicalPartitionTest lp;
    private IncrementalTest incTest;
    private TestRequest request;
    /**
     * The first request registered under a name stays; later ones with the same name don't replace
     * it.
     */
    private Map requestMap = new HashMap(); // name -> TestRequest
    private String mCurrentDirectory;

    /**
     * @return the test
     */
    public RoutingTest getTest() {
        return test;
    }

    /**
     * @param test the test to set
     */
    public void setTest(RoutingTest test) {
        this.test = test;
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs)
            throws SAXException {
        // Clearing here means endElement sees only the text since the last start tag, so for
        // <Host>h1</Host> it reads "h1".
        currentElement = "";
        if (qName.equals("RoutingIndexTest")) {
            test.setName(getAttrValue(attrs, "name"));
            // Boolean.valueOf on a string yields true only for "true" in any letter case; any
            // other value, such as "yes", gives false.
            test.setTeardownWhenFinished(Boolean.valueOf(getAttrValue(attrs, "teardownWhenFinished", "false")));
            test.setRequestsOnly(Boolean.valueOf(getAttrValue(attrs, "requestsOnly", "false")));
            test.setIndexId(getAttrValue(attrs, "indexId", "0"));
            test.setIncremental(Boolean.valueOf(getAttrValue(attrs, "incremental", "false")));

            // Fresh lists are created here, so the root element must come before any element that
            // adds to them.
            test.setTestRequests(new ArrayList());
            test.setLogicalPartitions(new ArrayList());
            test.setHosts(new ArrayList());
            test.setIncrementalTests(new ArrayList());
        } else if (qName.equals("LogicalPartition")) {
            lp = new LogicalPartitionTest();
            lp.setName(getAttrValue(attrs, "name"));
            // Unlike the other flags, physicalPartitionPerSource defaults to true.
            lp.setPhysicalPerSource(Boolean.valueOf(getAttrValue(attrs, "physicalPartitionPerSource", "true")));
            // A non-numeric count makes Integer.parseInt throw NumberFormatException, which is
            // unchecked and is not turned into a SAXException here.
            lp.setNumPhysicalPartitions(Integer.parseInt(getAttrValue(attrs, "numPhysicalPartitions", "0")));
            lp.setNumEstimationPartitions(Integer.parseInt(getAttrValue(attrs, "numEstimationPartitions", "19")));
            lp.setStreamContents(Boolean.valueOf(getAttrValue(attrs, "streamContents", "false")));
            lp.setSamplePercentage(Integer.parseInt(getAttrValue(attrs, "samplePercentage", "0")));
            if (getAttrValue(attrs, "topicLoadPath") != null)
                lp.setTopicLoadPath(mCurrentDirectory + "/" + getAttrValue(attrs, "topicLoadPath"));
            lp.setTestRequests(new ArrayList());
            // A missing or unrecognised indexScheme or indexingType leaves the partition with
            // null.
            lp.setIndexScheme(getIndexScheme(getAttrValue(attrs, "indexScheme")));
            lp.setIndexingType(getIndexingType(getAttrValue(attrs, "indexingType")));
            String ss = getAttrValue(attrs, "storeSource");
            // storeSource is set only when the attribute is present, so otherwise the partition
            // keeps whatever default it has.
            if (ss != null) lp.setStoreSource(Boolean.valueOf(ss));
            if (getAttrValue(attrs, "refineConfig") !=null)
                lp.setRefineConfig(mCurrentDirectory + "/" + getAttrValue(attrs, "refineConfig"));
        } else if (qName.equals("Sources")) {
            lp.setSources(new ArrayList());
        } else if (qName.equals("Source")) {
            Source src = new Source();
            src.setLanguage(Language.valueOf(getAttrValue(attrs, "language", "English")));
            src.setMaxItems(Integer.parseInt(getAttrValue(attrs, "maxItems", "0")));
            // A Source without a path attribute ends up with a path ending in "/null" because of
            // string concatenation.
            src.setPath(mCurrentDirectory + "/" + getAttrValue(attrs, "path"));
            src.setType(getAttrValue(attrs, "type"));
            lp.addSource(src);
        } else if (qName.equals("Incremental")) {
            incTest = new IncrementalTest();
        } else if (qName.equals("TestRequestPath")) {
            // Only the exact lowercase string "true" sets this flag, unlike the Boolean.valueOf
            // parsing used for the other flags.
            if (getAttrValue(attrs, "allRequests", "false").equals("true"))
            {
                // Inside a LogicalPartition the flag goes to that partition, otherwise to the
                // whole test.
                if (lp != null)
                {
                    lp.setTestRequestPathAllRequests(true);
                }
                else
                {
                    test.setTestRequestPathAllRequests(true);
                }
            }
        } else if (qName.equals("TestRequest")) {
            // A non-empty req_reference reuses the very TestRequest object seen earlier under that
            // name. The element's other attributes are ignored, and any RequestText inside it adds
            // to that shared object.
            String referenceRequest = getAttrValue(attrs, "req_reference");
            if (referenceRequest != null && referenceRequest.length() > 0) {
                request = findRequest(referenceRequest);
                if (request == null) {
                    // Only requests whose end tag has already been processed are in the map, so a
                    // reference must point to an earlier request.
                    throw new SAXException("referenced request '" + referenceRequest
                                           + "' does not exist");
                }
            }
            
            else {
                request = new TestRequest();
                String reqLanguage = attrs.getValue("req_language");
                try {
                    request.setLanguage(Language.valueOf(reqLanguage));
                }
                catch (RuntimeException e) {
                    // A language that Language.valueOf rejects with a runtime exception is
                    // reported as a SAXException naming the value.
                    throw new SAXException("invalid request language '" + reqLanguage + "'", e);
                }
                request.setName(attrs.getValue("req_name"));
                request.setType(attrs.getValue("req_type"));
                request.setRequestText(new ArrayList());
                HashMap m = new HashMap();
                int numAttrs = attrs.getLength();
                // Every attribute is copied, req_name, req_type and req_language included, keyed
                // by its qualified name.
                for (int i=0; i < numAttrs; i++) {
                    String name = attrs.getQName(i);
                    String val = attrs.getValue(i);
                    m.put(name,val);
                }
                request.setOtherAttrs(m);
            }
        }
    }

    /**
     * Matches the text against the enum constants' toString ignoring case, so "compressed" gives
     * COMPRESSED; null or any other text gives null.
     */
    private OptionsBase.IndexScheme getIndexScheme(String value) {
        if (null != value)
        {
            if (value.equalsIgnoreCase(OptionsBase.IndexScheme.COMPRESSED.toString())) {
                return OptionsBase.IndexScheme.COMPRESSED;
            }
            else if (value.equalsIgnoreCase(OptionsBase.IndexScheme.UNCOMPRESSED.toString()))
            {
                return OptionsBase.IndexScheme.UNCOMPRESSED;
            }
        }
        return null;
    }

    /**
     * Same case-insensitive matching as getIndexScheme, over the four plan types; unknown or null
     * text gives null.
     */
    private CustomIndexingPlan.Type getIndexingType(String value) {
        if (null != value)
        {
            if (value.equalsIgnoreCase(CustomIndexingPlan.Type.CARRY.toString())) {
                return CustomIndexingPlan.Type.CARRY;
            }
            else if (value.equalsIgnoreCase(CustomIndexingPlan.Type.FULL.toString())) {
                return CustomIndexingPlan.Type.FULL;
            }
            else if (value.equalsIgnoreCase(CustomIndexingPlan.Type.INCREMENTAL.toString())) {
                return CustomIndexingPlan.Type.INCREMENTAL;
            }
            else if (value.equalsIgnoreCase(CustomIndexingPlan.Type.DELETE.toString())) {
                return CustomIndexingPlan.Type.DELETE;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private TestRequest findRequest(String referenceRequest) {
        return (TestRequest) requestMap.get(referenceRequest);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals("LanguageConfig")) {
            try {
                // The element text is used exactly as read, so whitespace around the path inside
                // the tag becomes part of the path.
                String path = mCurrentDirectory + "/" + currentElement;
                test.setLanguageLoadPath(path);
                test.setLanguageLoad(LanguageLoadParser.parseLanguageConfig(path));
            }
            catch (ParserConfigurationException e) {
                throw new SAXException("error parsing language config", e);
            }
            catch (IOException e) {
                throw new SAXException("error parsing language config", e);
            }
        }
        else if (qName.equals("LogicalPartition")) {
            // A partition inside an Incremental block belongs to that incremental test, not to the
            // root list.
            if (incTest != null)
            {
                incTest.addLogicalPartition(lp);
            }
            else
            {
                test.addLogicalPartition(lp);
            }
            // Clearing lp sends later requests and request paths outside any partition to the test
            // itself.
            lp = null;
        } else if (qName.equals("Incremental")) {
            test.addIncrementalTest(incTest);
            incTest = null;
        } else if (qName.equals("RequestText")) {
            // Each RequestText element adds one entry to the request opened by the enclosing
            // TestRequest.
            request.addRequestText(currentElement);
        } else if (qName.equals("Host")) {
            test.addHost(currentElement);
        } else if (qName.equals("TestRequestPath")) {
            if (currentElement != null)
            {
                // An empty TestRequestPath element resolves to the test file's directory itself.
                File f = new File(mCurrentDirectory + "/" + currentElement);
                // The path must be a readable directory, or the whole parse fails.
                if (f.isDirectory() && f.canRead())
                {
                    if (lp != null)
                    {
                        lp.setTestRequestPath(f);
                    }
                    else
                    {
                        test.setTestRequestPath(f);
                    }
                }
                else
                {
                    throw new SAXException ("Invalid TestRequestPath provided");
                }
            }
        } else if (qName.equals("TestRequest")) {
            // A referenced request is already in the map and is left as it is, but it is still
            // added below, so one object can sit in several lists.
            if (findRequest(request.getName()) == null) {
                requestMap.put(request.getName(), request);
            }
            if (lp != null) {
                lp.addTestRequest(request);
            } else {
                test.addTestRequest(request);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        // A SAX parser may deliver one text node across several calls, so text is appended rather
        // than replaced.
        currentElement += new String(chars, start, length);
    }

    public void setCurrentDirectory(String currentDirectory)
    {
        mCurrentDirectory = currentDirectory;
    }

    public String getCurrentDirectory()
    {
        return mCurrentDirectory;
    }
}
