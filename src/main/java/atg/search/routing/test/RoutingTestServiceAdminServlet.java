/*
 * Renders an admin page for a routing test service and acts on the query parameters of each
 * request. printAdmin is the single entry point. It first reacts to testPath, analyzePath and
 * runPath links: it shows one test, charts that test's stored results, or runs it end to end. It
 * then lists the configured test files and prints a form whose submit buttons send back an action
 * that starts live or bulk indexing or replays stored search requests. Every link is the service
 * URL plus one escaped parameter, so each click comes back through printAdmin. The status tables
 * read the active test and indexing threads from the shared RoutingTestService.
 */
package atg.search.routing.test;

import atg.core.io.FileUtils;
import atg.core.net.URLUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.search.client.RemoteSearchClient;
import atg.search.client.SearchClientException;
import atg.search.client.SearchSession;
import atg.search.client.ServerConnectionFactory;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.utils.EngineActivityIterator;
import atg.search.routing.utils.ListUtils;
import atg.search.routing.utils.RequestGroup;
import atg.service.cache.persistent.CacheStatisticsFormatter;
import atg.service.cache.persistent.DefaultStatisticsFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet allows unit tests of various scenarios to be run, using live
 * indexing servers to generate test data.
 */
public class RoutingTestServiceAdminServlet extends ServiceAdminServlet {

    /** Class version */
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTestServiceAdminServlet.java#2 $$Change: 651448 $";

    /**
     * Pixel size of the analysis chart's placeholder div; printChart writes these into its width
     * and height style.
     */
    private static final int sChartWidth = 1000, sChartHeight = 300;

    // -------------------------------------
    // public methods
    // -------------------------------------
    /**
     * Constructor.
     * @param pService RoutingTestService
     * @param pNucleus Nucleus
     */
    public RoutingTestServiceAdminServlet(Object pService,
            Nucleus pNucleus)
    {
        super(pService, pNucleus);
    }

    /**
     *
     * @return the RoutingTestService.
     */
    public RoutingTestService getRoutingTestService() {
        // mService is set by the superclass constructor from pService, so the object passed in
        // must be a RoutingTestService, or every call here throws ClassCastException.
        return (RoutingTestService) mService;
    }

    // -------------------------------------
    // protected methods
    // -------------------------------------

    /**
     *
     * @param pRequest the request
     * @param pResponse the response
     * @param pOut the output stream
     * @throws ServletException if a problem occurs
     * @throws IOException if a problem occurs
     */
    @SuppressWarnings("unchecked")
    protected void printAdmin(HttpServletRequest pRequest,
            HttpServletResponse pResponse, ServletOutputStream pOut)
            throws ServletException, IOException {
        // see if a test was requested
        String strTestPath = pRequest.getParameter("testPath");
        String strAnalyzePath = pRequest.getParameter("analyzePath");
        String strRunPath = pRequest.getParameter("runPath");
        // The order sets the page layout: the detail of a requested test comes first, then the
        // list of all tests, then any analysis chart below it; the run link writes nothing to the
        // page.
        handleTestPathRequest(strTestPath, pRequest, pOut);
        printTests(pRequest, pOut);
        handleAnalyzeRequest(strAnalyzePath, pOut);
        handleRunRequest(strRunPath);

        // All three submit buttons share the name 'action', so this holds the label of the clicked
        // button; the equals checks below compare against those exact labels, so renaming a button
        // means changing its check too.
        String strAction = pRequest.getParameter("action");
        // The form's action is the bare service URL; a form with no method attribute submits its
        // fields as query parameters, which come back here as path, fullspeed, env, requestPath
        // and action.
        StringBuilder strbufURL = new StringBuilder(formatServiceName(
                pRequest.getPathInfo(), pRequest));
        pOut.println("<P>");
        pOut.println("<form action='" + strbufURL + "'>");
   
        // The last submitted values are echoed back into the fields, so the entries persist across
        // submissions.
        String strEnv = pRequest.getParameter("env");
        String strPath = pRequest.getParameter("path");
        String strFullSpeed = pRequest.getParameter("fullspeed");
        String strRequestPath = pRequest.getParameter("requestPath");
        pOut.println("<hr>");
        printInputField(pOut, "path", "Path to docs (for Live Indexing)", strPath);
        printInputField(pOut, "fullspeed", "Num docs to index (for Live Indexing)", strFullSpeed);
        printInputField(pOut, "env", "Existing Environment Name (for Live Indexing)", strEnv);
        printInputField(pOut, "requestPath", "Path to requestXML (for regenerating test responses)", strRequestPath);
        pOut.println("<input type='submit' value='Start Live Indexing' name='action'/>");
        pOut.println("<input type='submit' value='Start Live Bulk Indexing' name='action'/>");
        pOut.println("<input type='submit' value='Run Requests' name='action'/>");
        pOut.println("</form>");

        // This is only a notice; the buttons and actions below still run when the indexing server
        // is disabled.
        if (!getRoutingTestService().getRoutingSystemService().getConfiguration().isIndexingServerEnabled()) {
            pOut.println("Note: to use this service for regular indexing tests, /atg/search/routing/IndexingServer MUST be enabled.");
        }
        // Actions run after the form is printed, so any error text from handleRunRequests appears
        // below the form. An unknown action value matches none of the branches and does nothing.
        if (strAction != null) {
            if (strAction.equals("Start Live Indexing")) {
                handleStartLiveIndexing(pRequest, false);
            }
            if (strAction.equals("Start Live Bulk Indexing")) {
                handleStartLiveIndexing(pRequest, true);
            }
            if (strAction.equals("Run Requests")) {
                handleRunRequests(pRequest, pOut);
            }
        }

        // The status tables are printed only when at least one live indexing thread or active
        // regular test is listed, and the check comes after the actions run.
        if (!getRoutingTestService().getThreads().isEmpty() ||
                !getRoutingTestService().getActiveTests().isEmpty()) {
            printTestThreads(pOut);
        }
    }

    /**
     * A load failure (RoutingTestException) is written inline, so the rest of the page still
     * renders; other exceptions propagate out of printAdmin.
     */
    private void handleAnalyzeRequest(String pStrAnalyzePath, ServletOutputStream pOut) throws IOException, ServletException {
        if (pStrAnalyzePath != null) {
            try {
                RoutingTest test = RoutingTestDriver.loadTest(pStrAnalyzePath);
                handleAnalyzePreviousTests(test, pOut);
            } catch (RoutingTestException e) {
                pOut.println("Analyze failed with: " + e.getMessage() + "<br>");
            }
        }
    }

    private void handleRunRequest(String pStrRunPath) throws IOException, ServletException {
        if (pStrRunPath != null) {
            // The single path is wrapped in a list and handed with a new EndToEndRunner bound to
            // this service; this method writes nothing to the page.
            RoutingTestDriver.runTest(ListUtils.makeList(pStrRunPath), new EndToEndRunner(getRoutingTestService()));
        }
    }

    @SuppressWarnings("unchecked")
    private void printTests(HttpServletRequest pRequest, ServletOutputStream pOut) throws IOException {
        // A null list prints nothing, while an empty list prints a table with just its header row.
        List<String> testFiles = getRoutingTestService().getIndexingTestFiles();
        if (testFiles != null) {
            printRoutingTests(pRequest, pOut,
                    testFiles.toArray(new String[testFiles.size()]),
                    "All Routing Tests");
        }
    }

    @SuppressWarnings("unchecked")
    private void handleTestPathRequest(String pStrTestPath, HttpServletRequest pRequest, ServletOutputStream pOut) throws IOException {
        if (pStrTestPath != null) {
            try {
                RoutingTest test = RoutingTestDriver.loadTest(pStrTestPath);
                printTest(pRequest, pOut, test);
            } catch (RoutingTestException e) {
                pOut.println("Cannot display test: " + e.getMessage() + "<br>");
            }
        }
    }

    /**
     * Supplies the body of the flot options object that printChart writes as the third argument of
     * $.plot.
     */
    interface ChartFormatter {
        public static final String CLASS_VERSION =
            "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTestServiceAdminServlet.java#2 $$Change: 651448 $";

        String getOptions();
    }

    class DefaultChartFormatter implements ChartFormatter {
        public static final String CLASS_VERSION =
            "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTestServiceAdminServlet.java#2 $$Change: 651448 $";

        @Override
        public String getOptions() {
            StringBuilder sb = new StringBuilder();

            appendIf(sb, "xaxis", getXaxis());
            appendIf(sb, "yaxis", getYaxis());
            appendIf(sb, "xaxis2", getXaxis2());
            appendIf(sb, "yaxis2", getYaxis2());
            appendIf(sb, "legend", getLegend());

            return sb.toString();
        }

        /**
         * The separator goes only before a section that follows another, so a subclass can return
         * null from any getter to drop that section without leaving a stray comma.
         */
        public void appendIf(StringBuilder pSB, String pLabel, String pS) {
            if (pS != null) {
                if (pSB.length() > 0) {
                    pSB.append(",\n");
                }
                pSB.append("        ");
                pSB.append(pLabel);
                pSB.append(": { ");
                pSB.append(pS);
                pSB.append(" }");
            }
        }

        /**
         * Return the x axis
         * @return axis options
         */
        public String getXaxis() {
            // flot's time mode reads the series' x values as timestamps and labels the axis with
            // dates.
            return "mode: \"time\"";
        }

        /**
         * @return the Y axis
         */
        public String getYaxis() {
            // Pins the y axis to start at zero and reserves 100 pixels for its tick labels.
            return "min: 0, labelWidth: 100";
        }

        /**
         * @return the second X axis
         */
        public String getXaxis2() {
            return null;
        }

        /**
         * @return the second Y axis
         */
        public String getYaxis2() {
            return null;
        }

        /**
         * @return the legend
         */
        public String getLegend() {
            // Places the legend in the chart's upper-left corner.
            return "position: 'nw'";
        }
    }

    @SuppressWarnings("synthetic-access")
    class AnalyzeData {
        public static final String CLASS_VERSION =
            "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/RoutingTestServiceAdminServlet.java#2 $$Change: 651448 $";

        public Date mDate;
        public Object mData;

        AnalyzeData(Date pDate, Object pData) {
            mDate = pDate;
            mData = pData;
        }
    }

    @SuppressWarnings("unchecked")
    private void handleAnalyzePreviousTests(RoutingTest test, ServletOutputStream pOut) throws IOException, ServletException {
        String resultsPath = test.getTestPath() + ".results.xml";
        TestResults results = TestResults.readResults(new File(resultsPath));
        pOut.println("todo for: " + results.getResults().size() + " results");
        // The script tags must be written before printChart, because its inline script calls $ and
        // $.plot from these libraries.
        printChartHeader(pOut);
        DefaultChartFormatter dcf = new DefaultChartFormatter();
        StringBuilder sb = new StringBuilder();
        // Four parallel series are built. A result missing one average is left out of that series
        // only, so the series can differ in length.
        List<AnalyzeData> avgResponseTimes = new ArrayList<RoutingTestServiceAdminServlet.AnalyzeData>();
        List<AnalyzeData> avgEngineResponseTimes = new ArrayList<RoutingTestServiceAdminServlet.AnalyzeData>();
        List<AnalyzeData> avgRoutingResponseTimes = new ArrayList<RoutingTestServiceAdminServlet.AnalyzeData>();
        List<AnalyzeData> avgEngineRoutingTimeGap = new ArrayList<RoutingTestServiceAdminServlet.AnalyzeData>();
        for (TestResult r : results.getResults()) {
            if (r.getAvgResponseTime() != null) {
                avgResponseTimes.add(new AnalyzeData(new Date(r.getDate()),
                        r.getAvgResponseTime()));
            }
            if (r.getAvgEngineResponseTime() != null) {
                avgEngineResponseTimes.add(new AnalyzeData(new Date(r.getDate()),
                        r.getAvgEngineResponseTime()));
            }
            if (r.getAvgRoutingResponseTime() != null) {
                avgRoutingResponseTimes.add(new AnalyzeData(new Date(r.getDate()),
                        r.getAvgRoutingResponseTime()));
            }
            if (r.getAvgEngineRoutingTimeGap() != null) {
                avgEngineRoutingTimeGap.add(new AnalyzeData(new Date(r.getDate()),
                        r.getAvgEngineRoutingTimeGap()));
            }
        }
        // Each call appends `"key": { label: "...", data: [...]}`, and the ", " between calls
        // separates the entries. The key later becomes both the dataset property and the checkbox
        // name in the browser.
        formatOuterStatistics(new DefaultStatisticsFormatter("Avg Total Response Time",
                "Avg Total Response Time"), sb, "Avg Total Response Time",
                "Avg Total Response Time", avgResponseTimes);
        sb.append(", ");
        formatOuterStatistics(new DefaultStatisticsFormatter("Avg Routing-reported Response Time",
                "Avg Routing-reported Response Time"), sb, "Avg Routing-reported Response Time",
                "Avg Routing-reported Response Time", avgRoutingResponseTimes);
        sb.append(", ");
        formatOuterStatistics(new DefaultStatisticsFormatter("Avg Engine Response Time",
                "Avg Engine Response Time"), sb,
                "Avg Engine Response Time", "Avg Engine Response Time",
                avgEngineResponseTimes);
        sb.append(", ");
        formatOuterStatistics(new DefaultStatisticsFormatter("Avg Engine Routing Time Gap",
                "Avg Engine Routing Time Gap"), sb,
                "Avg Engine Routing Time Gap",
                "Avg Engine Routing Time Gap", avgEngineRoutingTimeGap);

        // Uses no subtitle and the id base "Analyze", so the page gets elements Analyzechoices,
        // Analyzeplaceholder and Analyzesource; the view prompt is required for the chart to draw.
        printChart(pOut, "<h3>Analysis of Test: <strong>" + test.getName()
                + "</strong></h3>", null, "Analyze", sb.toString(),
                sChartWidth, sChartHeight, // width/height
                "View: ", dcf);
    }

    protected void formatOuterStatistics(CacheStatisticsFormatter pFormatter,
            StringBuilder pStringBuilder, String pSeriesKey, String pLabel, List<AnalyzeData> pData)
    {
        // A null list writes nothing for this series.
        if (pData == null) {
            return;
        }
        pStringBuilder.append("\n\"");
        pStringBuilder.append(pSeriesKey);
        pStringBuilder.append("\": { label: \"");
        pStringBuilder.append(pLabel);
        pStringBuilder.append("\", ");

        pStringBuilder.append("data: [");
        getStatistics(pData, pStringBuilder, pFormatter);
        pStringBuilder.append("]}");
    }

    /**
     * Writes the points comma-separated, with no comma before the first; an empty list writes
     * nothing, giving `data: []`. The text of each point is left to the formatter.
     */
    @SuppressWarnings("synthetic-access")
    public void getStatistics(List<AnalyzeData> pData,
            StringBuilder pStringBuilder, CacheStatisticsFormatter pFormatter) {
        boolean first = true;
        for (AnalyzeData cv : pData) {
            if (!first) {
                pStringBuilder.append(",");
            }
            first = false;

            pFormatter.getTimeSeriesElement(pStringBuilder, cv.mDate, cv.mData);
        }
    }

    /**
     * Writes the title, an optional subtitle and the view prompt, then an empty placeholder div
     * and an inline script. On page load, that script adds one checkbox per dataset and plots the
     * checked datasets.
     */
    protected void printChart(ServletOutputStream pOut,
            String pTitle,
            String pSubtitle,
            String pIdBase,
            String pData,
            int pWidth,
            int pHeight,
            String pViewPrompt,
            ChartFormatter pFormatter)
            throws ServletException, IOException
    {
        pOut.print(pTitle);
        if (pSubtitle != null) {
            pOut.println(pSubtitle);
        }
        if (pViewPrompt != null) {
            // The script appends its checkboxes into this paragraph. If pViewPrompt is null, the
            // paragraph is absent, no checkbox exists, no dataset counts as checked, and nothing
            // is plotted.
            pOut.print("<p id=\"" + pIdBase + "choices\">");
            pOut.print(pViewPrompt);
            pOut.print("</p>");
        }

        pOut.print("<div id=\"");
        pOut.print(pIdBase);
        pOut.print("placeholder\" style=\"width:");
        pOut.print("" + pWidth);
        pOut.print("px;height:");
        pOut.print("" + pHeight);
        pOut.println("px;\"></div>");
        pOut.println("<script id=\"" + pIdBase + "source\" language=\"javascript\" type=\"text/javascript\">");
        pOut.println("$(function () { ");
        pOut.print("  var datasets = {");
        // pData is spliced in as the body of an object literal, so it must be comma-separated
        // `"key": {...}` entries, as formatOuterStatistics produces.
        pOut.print(pData);
        pOut.println("  };");
        // Fixes each dataset's color index by key order up front, so a series keeps its color
        // while others are toggled off and on.
        pOut.println("  var ii = 0;");
        pOut.println("  $.each(datasets, function(key, val) {");
        pOut.println("    val.color = ii;");
        pOut.println("    ++ii;");
        pOut.println("  });");
        pOut.println("  var choiceContainer = $(\"#" + pIdBase + "choices\");");
        pOut.println("  $.each(datasets, function(key,val) {");
        // Each checkbox is named after its dataset key and starts checked, so the first draw shows
        // every series.
        pOut.print("    choiceContainer.append('<input type=\"checkbox\"");
        pOut.print(" name=\"' + key + '\" + ");
        pOut.println(" checked=\"checked\" >' + val.label + '</input>');");
        pOut.println("  });");
        pOut.println("  choiceContainer.find(\"input\").click(plotAccordingToChoices);");
        // Rebuilds the plotted list from the checked boxes on each click. $.plot runs only when at
        // least one box is checked, so unchecking all of them leaves the last drawing in place.
        pOut.println("  function plotAccordingToChoices() {");
        pOut.println("    var data = [];");
        pOut.println("    choiceContainer.find(\"input:checked\").each(function () {");
        pOut.println("      var key = $(this).attr(\"name\");");
        pOut.println("      if (key && datasets[key])");
        pOut.println("        data.push(datasets[key]);");
        pOut.println("    });");
        pOut.println("    if (data.length > 0)");
        pOut.println("      $.plot($(\"#" + pIdBase + "placeholder\"), data, {");
        // A null formatter leaves the options object empty, so flot's defaults apply.
        if (pFormatter != null) {
            pOut.println(pFormatter.getOptions());
        }
        pOut.println("      });");
        pOut.println("  }");
        // Draws once when the DOM is ready; later draws come from checkbox clicks.
        pOut.println("  plotAccordingToChoices();");
        pOut.println("});");
        pOut.println("</script>");
    }

    /**
     * Replays stored queries. The iterator yields RequestGroups, and each group's request names a
     * file that is read as UTF-8, parsed into a QueryRequest and sent through one session. Search
     * results are discarded.
     */
    private void handleRunRequests(HttpServletRequest pRequest,
            ServletOutputStream pOut) throws IOException
    {
        String strPath = pRequest.getParameter("requestPath");
        if (strPath == null || strPath.length() == 0) {
            pOut.print("Error: must provide path to request xml.");
        } else {
            EngineActivityIterator it = new EngineActivityIterator(strPath, false);
            try {
                // A new client and session are created for each submission; the session is opened
                // once and reused for every request in the file.
                RemoteSearchClient scp = new RemoteSearchClient
                        (ServerConnectionFactory.create("local", null, 5,
                                Nucleus.getGlobalNucleus()));
                SearchSession sessionp  = scp.beginSession();
                while (it.hasNext()) {
                    RequestGroup rg = it.next();
                    QueryRequest q = QueryRequest.valueOf(FileUtils.readFileString
                            (new File(rg.getRequest()), "UTF-8"));
                    scp.search(q, sessionp);
                }
            } catch (SearchClientException e) {
                pOut.println("Error : " + e.getMessage());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void printTestThreads(ServletOutputStream pOut) throws IOException {
        pOut.println("<h1>Active Regular Indexing Tests</h1>");
        pOut.println("<table border>");
        pOut.println("  <tr>");
        pOut.println("    <th>Test Name</th>");
        pOut.println("    <th>State</th>");
        pOut.println("    <th>Indexing<br>Environment</th>");
        pOut.println("    <th>Search<br>Environment</th>");
        pOut.println("    <th>Current<br>Step</th>");
        pOut.println("    <th>Messages</th>");
        pOut.println("  </tr>");
        for (RoutingTestDriverThread t : getRoutingTestService().getActiveTests()) {
            pOut.println("  <tr>");
            pOut.println("    <td>" + t.getTest().getName() + "</td>");
            // Shows Running while isAlive reports true, otherwise Done.
            pOut.println("    <td>" + ((t.isAlive()) ? "Running" : "Done") + "</td>");
            pOut.println("    <td>" + t.getTest().getIndexingEnvName() + "</td>");
            pOut.println("    <td>" + t.getTest().getStagingEnvName() + "</td>");
            pOut.println("    <td>" + t.getRunner().getCurrentStep() + "</td>");
            // Messages go in a fixed 400 by 200 pixel box that scrolls, so a long log does not
            // stretch the table.
            pOut.println("    <td><DIV STYLE=\"overflow: auto; width: 400px; height: 200px; \n"
                    + "            border-left: 1px gray solid; border-bottom: 1px gray solid; \n"
                    + "            padding:0px; margin: 0px\">");
            pOut.println("<table>");
            for (TestMessage m : t.getTest().getResult().getMessages()) {
                pOut.println("  <tr>");
                pOut.println("  <td>");
                pOut.println(m.getMessage());
                pOut.println("  </td>");
                pOut.println("  </tr>");
            }
            pOut.println("</table>");
            pOut.println("</DIV></td>");
            // Only the first error is shown, read from the thread's own result. A null result, a
            // null error list or an empty error list all show OK.
            if (t.getResult() != null && t.getResult().getErrors() != null &&
                    !t.getResult().getErrors().isEmpty()) {
                pOut.println("    <td>" + t.getResult().getErrors().get(0).getMessage() + "</td>");
            } else {
                pOut.println("    <td>OK</td>");
            }
            pOut.println("  </tr>");
        }
        pOut.println("</table>");
        pOut.println("<h1>Active Live Indexing Tests</h1>");
        pOut.println("<table border>");
        pOut.println("  <tr>");
        pOut.println("    <th>Environment</th>");
        pOut.println("    <th>Item<br>Location</th>");
        pOut.println("    <th>Items<br>Indexed</th>");
        pOut.println("    <th>Error</th>");
        pOut.println("  </tr>");

        for (LiveIndexingTestThread t : getRoutingTestService().getThreads()) {
            pOut.println("  <tr>");
            pOut.println("    <td>" + t.getEnvName() + "</td>");
            pOut.println("    <td>" + t.getDocPath() + "</td>");
            pOut.println("    <td>" + t.getDocsIndexed() + "</td>");
            // A thread with no recorded error shows OK; otherwise it shows the error's message.
            pOut.println("    <td>" + ((t.getError() != null) ? t.getError().getMessage() : "OK") + "</td>");
            pOut.println("  </tr>");
        }
        pOut.println("</table>");
    }


    /**
     * Reads the same three fields as the form. A non-numeric fullspeed, such as "ten", throws
     * NumberFormatException out of printAdmin, while "250" asks for 250 docs.
     */
    private void handleStartLiveIndexing(HttpServletRequest pRequest, boolean pBulk)
    throws ServletException, IOException {
        String envName = pRequest.getParameter("env");
        String docPath = pRequest.getParameter("path");
        String fullSpeed = pRequest.getParameter("fullspeed");
        // an empty form field counts as not given
        int numDocs = (fullSpeed == null || fullSpeed.length() == 0)
        ? 0 : Integer.valueOf(fullSpeed).intValue();
        // The bulk flag is the only thing that differs between the two indexing buttons.
        getRoutingTestService().startLiveIndexingTest(envName, docPath, numDocs, pBulk);
    }

    /**
     * Prints one labelled text input. A null current value leaves out the value attribute, so the
     * field starts empty.
     */
    private void printInputField(ServletOutputStream pOut, String pInputName,
            String pDescription, String pCurrentVal)
    throws IOException {
        pOut.println(pDescription + ": &nbsp; ");
        pOut.print("<input type='text' name='" + pInputName + "'");
        if (pCurrentVal != null) {
            // The value is escaped because it sits inside a single-quoted attribute; a quote in it
            // becomes &#39; and stays part of the value instead of ending the attribute.
            pOut.print(" value='" + escapeHtml(pCurrentVal) + "'");

        }
        pOut.println("></input><BR>");

    }

    /**
     * Escapes the HTML special characters of a value echoed into the page.
     * @param pValue the raw value
     * @return the escaped value
     */
    private static String escapeHtml(String pValue) {
        // Requires a non-null value. The capacity is only a starting size, and entities grow the
        // buffer. For example, `a<b & 'c'` becomes `a&lt;b &amp; &#39;c&#39;`.
        StringBuilder sb = new StringBuilder(pValue.length());
        for (int i = 0; i < pValue.length(); i++) {
            char c = pValue.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private void printTest(HttpServletRequest pRequest, ServletOutputStream pOut, RoutingTest test)
    throws IOException {
        // Reuses printRoutingTests with a one-path array and no title, so the test's summary row
        // and links appear above its partition table.
        pOut.println("<h1>Routing Test " + test.getName() + " </h1>");
        printRoutingTests(pRequest, pOut,
                new String[] { test.getTestPath() }, null);
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(),
                pRequest));
        // The form's action carries testPath, so submitting it redisplays this same test.
        appendParam(strbufURL, "testPath", test.getTestPath());
        pOut.println("<form action='" + strbufURL + "'>");
        pOut.println("<h4>" + test.getLanguageLoadPath() + "</h4>");
        pOut.println("<table border>");
        pOut.println("  <tr>");
        pOut.println("    <th>Logical Partition name</th>");
        pOut.println("    <th>Max docs to index</th>");
        pOut.println("    <th>Path to docs</th>");
        pOut.println("  </tr>");
        List lps = test.getLogicalPartitions();
        int listSize = lps.size();
        for (int i = 0; i < listSize; i++) {
            LogicalPartitionTest lpt = (LogicalPartitionTest) lps.get(i);
            // Rows alternate by index, starting at "even" for the first partition.
            String tableRowClass = (i%2==0) ? "even" : "odd";
            pOut.println("  <tr class=\""+tableRowClass+"\">");
            pOut.println("    <td>" + lpt.getName() + "</td>");
            // Only the first source of each partition is shown, and a partition must have at least
            // one source; an empty source list throws IndexOutOfBoundsException.
            Source src = (Source) lpt.getSources().get(0);
            pOut.println("    <td>" + src.getMaxItems() + "</td>");
            pOut.println("    <td>" + src.getPath() + "</td>");
            pOut.println("  </tr>");
        }
        pOut.println("</table>");
        pOut.println("</form>");
    } // end printTest()

    /**
     * Loads each path again to fill a row. A path that fails to load gets a single cell holding
     * the path and its error message in place of the four columns.
     */
    private void printRoutingTests(HttpServletRequest pRequest, ServletOutputStream pOut,
            String[] pTestPaths, String pTitle)
    throws IOException {
        if (pTitle != null) {
            pOut.println("<h1>" + pTitle + "</h1>");
        }
        pOut.println("<table border>");
        pOut.println("  <tr>");
        pOut.println("    <th>Name</th>");
        pOut.println("    <th>LPs</th>");
        pOut.println("    <th>Hosts</th>");
        pOut.println("    <th>Actions</th>");
        pOut.println("  </tr>");
        String baseURL = formatServiceName(pRequest.getPathInfo(), pRequest);
        for (int i = 0; i < pTestPaths.length; i++) {
            String filePath = pTestPaths[i];
            RoutingTest test = null;
            String errorMessage = null;
            try {
                test = RoutingTestDriver.loadTest(filePath);
            } catch (RoutingTestException e) {
                errorMessage = e.getMessage();
            }
            String tableRowClass = (i%2==0) ? "even" : "odd";
            pOut.println("  <tr class=\""+tableRowClass+"\">");
            if (errorMessage != null) {
                pOut.println("    <td>" + filePath + ": " + errorMessage + "</td>");
            } else {
                StringBuilder strbufURL = new StringBuilder(baseURL);
                appendParam(strbufURL, "testPath", filePath);
                pOut.println("    <td>" + getTestLink(pRequest, filePath, test) + "</td>");
                // A null partition list counts as zero. The host list, by contrast, must be
                // non-null because its size is read directly.
                pOut.println("    <td>" + ((test.getLogicalPartitions() != null)
                        ? test.getLogicalPartitions().size() : 0) + "</td>");
                StringBuilder buf = new StringBuilder();
                List hosts = test.getHosts();
                int hlistSize = hosts.size();
                // Joins the hosts with ", " and no trailing separator, so [a, b, c] prints as "a,
                // b, c".
                for (int j = 0; j < hlistSize; j++) {
                    String host = (String) hosts.get(j);
                    buf.append(host);
                    if (j < hlistSize - 1) {
                        buf.append(", ");
                    }
                }
                pOut.println("    <td>" + buf.toString() + "</td>");
                // Places the Run and Analyze links side by side; each returns to this page with
                // runPath or analyzePath set to the file path.
                pOut.println("<td>" + getRunTestLink(pRequest, filePath, test) +
                        " " + getAnalyzeTestLink(pRequest, filePath, test) + "</td>");
            }
            pOut.println("  </tr>");
        }
        pOut.println("</table>");
    } // end printRoutingTests()

    /**
     * Links the test name to its detail view through testPath. This and the two link builders
     * below return null for a null test, but their callers pass only loaded tests.
     */
    String getTestLink(HttpServletRequest pRequest, String testPath, RoutingTest pTest) {
        if (pTest == null) {
            return null;
        }
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(),
                pRequest));
        appendParam(strbufURL, "testPath", testPath);
        return "<a href='" + strbufURL + "'>" + pTest.getName() + "</a>";
    }

    /**
     * Builds the link whose analyzePath makes printAdmin chart the test's stored results.
     */
    String getAnalyzeTestLink(HttpServletRequest pRequest, String testPath, RoutingTest pTest) {
        if (pTest == null) {
            return null;
        }
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(),
                pRequest));
        appendParam(strbufURL, "analyzePath", testPath);
        return "<a href='" + strbufURL + "'>Analyze</a>";
    }

    /**
     * Builds the link whose runPath makes printAdmin run the test end to end.
     */
    String getRunTestLink(HttpServletRequest pRequest, String testPath, RoutingTest pTest) {
        if (pTest == null) {
            return null;
        }
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(),
                pRequest));
        appendParam(strbufURL, "runPath", testPath);
        return "<a href='" + strbufURL + "'>Run</a>";
    }

    /**
     * Appends one of these params, if it is not null:
     * "?host=foo"
     * "&host=foo"
     * The method self-determines whether this is the first param or not.
     * @param pBuffer the buffer to append to
     * @param pName parameter name
     * @param pValue parameter value
     * @return the buffer passed in
     */
    StringBuilder appendParam(StringBuilder pBuffer, String pName, String pValue) {
        // A null value appends nothing, not even a delimiter. Other values are URL-escaped, so a
        // path with spaces or '&' stays one parameter.
        if (pValue != null) {
            appendDelim(pBuffer).
                 append(pName).
                 append("=").
                 append(URLUtils.escapeUrlString(pValue));
        }
        return pBuffer;
    }

    StringBuilder appendDelim(StringBuilder pBuffer) {
        // Scans the whole buffer for '?', so the first parameter on "/x" gives "/x?a=1" and the
        // next one adds "&b=2"; a base URL already holding '?' always gets '&'.
        if (pBuffer.indexOf("?") == -1)
            pBuffer.append("?");
        else
            pBuffer.append("&");
        return pBuffer;
    }

    protected void printChartHeader(ServletOutputStream pOut) throws ServletException, IOException {
        // jQuery is loaded first because flot extends it.
        pOut.println("<script language=\"javascript\" type=\"text/javascript\"" +
                " src=\"/dyn/admin/atg/dynamo/admin/javascript/jquery.js\">" +
                "</script>");
        // The excanvas script sits inside an IE conditional comment, so only Internet Explorer
        // loads it; other browsers skip it.
        pOut.print("<!--[if IE]>");
        pOut.print("<script language=\"javascript\" type=\"text/javascript\"" +
                     " src=\"/dyn/admin/atg/dynamo/admin/javascript/excanvas.pack.js\">" +
                     "</script>");
        pOut.println("<![endif]-->");

        pOut.println("<script language=\"javascript\" type=\"text/javascript\"" +
                " src=\"/dyn/admin/atg/dynamo/admin/javascript/jquery.flot.js\">" +
                "</script>");
    }

}   // end RoutingTestServiceAdminServlet
