/*
 * Renders an HTML administration page for the routing system service and carries out the
 * operations that the page's links and forms request. printAdmin reads the request parameters. It
 * first handles diagnostic capture and any delete or cancel-indexing request, then prints a detail
 * section for each environment, partition, host, machine or index id present, and ends with the
 * unreachable-engine table and the list of all environments. The get...Link helpers build URLs
 * that carry an "action" value and a scoped id. The print method that renders the matching section
 * compares that action text and dispatches to a handle... method. One page can render several
 * sections that test the same action, so a request attribute makes each start, stop or cycle
 * operation run at most once per request.
 */
package atg.search.routing;

import atg.core.net.URLUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.diagnostics.CaptureEntry;
import atg.search.routing.diagnostics.CaptureMessage;
import atg.search.routing.diagnostics.CaptureRequest;
import atg.search.routing.diagnostics.CaptureResponse;
import atg.search.routing.test.ClientRequestSubmitter;
import atg.search.routing.test.RoutingTestService;
import atg.search.routing.utils.ListUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Admin servlet for the routing system service.
 *
 * @see RoutingSystemService
 */
public class RoutingSystemServiceAdminServlet extends ServiceAdminServlet {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingSystemServiceAdminServlet.java#2 $$Change: 651448 $";

   /**
    * Nucleus path that handlePerformQuery resolves through the service. If nothing resolves there,
    * the query section prints a message instead of running the query.
    */
   public static final String ROUTING_TEST_SERVICE_PATH = "/atg/search/routing/test/RoutingTestService";


    //-------------------------------------
    // member variables
    //-------------------------------------
    // request attribute marking that an engine operation was already handled for the current request
    private static final String HANDLED_ENGINE_OPERATIONS_ATTR = "atg.search.routing.handledEngineOperations";

    //-------------------------------------
    // ctor / DI
    //-------------------------------------

    /**
     * Creates the admin servlet for the given service.
     *
     * @param pService the service being administered
     * @param pNucleus the Nucleus
     */
    public RoutingSystemServiceAdminServlet(Object pService, Nucleus pNucleus) {
        // The base class receives the administered object. getRoutingSystemService later casts the
        // inherited mService field to RoutingSystemService.
        super(pService, pNucleus);
    }

    /**
     * Casts on every call, so an administered object of another type fails here with
     * ClassCastException the first time a page is rendered.
     */
    public RoutingSystemService getRoutingSystemService() {
        return (RoutingSystemService) mService;
    }

      //-------------------------------------
    // print methods
    //-------------------------------------

    /**
     * <p>
     * Overall admin page for Search Environment (SearchEnvironment) objects.
     * </p>
     * <p>
     * Begins by checking request parameters for cues about what to do and what info to display: "capture",
     * "deleteEnvId", "cancelEnvId", "envId", "lpId", "lpIdHistory", "ppId", "hostId", "machineId" and "indexId".
     * If "deleteEnvId" is present, the search environment is deleted; if "cancelEnvId" is present, its indexing is
     * canceled; the other ids print the details of the referenced object. Afterwards the unreachable engines and the
     * list of all search environments (RoutingSystemService.getSearchEnvironments()) are printed.
     * </p>
     *
     * @param pRequest  - Request data, including parameters
     * @param pResponse - Response data
     * @param pOut      - Special Output Stream from the ServiceAdminServlet class, which has been optimized for writing
     *                  HTML to.
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     */
    protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut) throws ServletException, IOException {
        // Every parameter is optional and several may arrive together. Each non-null id adds its
        // own section, and sections appear in the order of the checks below.
        String strEnvId = pRequest.getParameter("envId");
        String strDelEnvId = pRequest.getParameter("deleteEnvId");
        String strCancelEnvId = pRequest.getParameter("cancelEnvId");
        String strPhysicalPartitionId = pRequest.getParameter("ppId");
        String strHostId = pRequest.getParameter("hostId");
        String strMachineId = pRequest.getParameter("machineId");
        String strIndexId = pRequest.getParameter("indexId");
        String strCapture = pRequest.getParameter("capture");

        RoutingSystemService rss = getRoutingSystemService();

        // Capture handling runs first, so its option form or its result report appears at the top
        // of the page. Without a "capture" parameter, only the link that starts the capture flow
        // is printed.
        if (strCapture != null) {
            handleCapture(pRequest, pOut);
        } else {
            printCaptureLink(pRequest, pOut);
        }

        // Delete and cancel run before any detail or list section is printed, so everything
        // printed afterwards is read after the change. A failed lookup or delete becomes a
        // ServletException, and the rest of the page is not rendered.
        if (strDelEnvId != null) {
            try {
                SearchEnvironment env = rss.getSearchEnvironment(strDelEnvId);
	            rss.deleteSearchEnvironment(env);
            } catch (RoutingRepositoryException e) {
                throw new ServletException(e);
            }
        }

        // The cancel link is rendered only when some partition can still be cancelled, but this
        // branch itself checks no partition state. It cancels whatever environment the id names.
        if (strCancelEnvId != null) {
            try {
                SearchEnvironment env = rss.getSearchEnvironment(strCancelEnvId);
                rss.cancelIndexing(env);
            } catch (RoutingRepositoryException e) {
                throw new ServletException(e);
            }
        }

        // printEnv prints more than the environment. It also runs the environment start, stop and
        // cycle actions and renders the test-query form.
        if (strEnvId != null) {
            try {
                SearchEnvironment env = rss.getSearchEnvironment(strEnvId);
                printEnv(pRequest, pOut, env);
            } catch (RoutingRepositoryException e) {
                throw new ServletException(e);
            }
        }

        // Read here rather than with the other parameters, but it is handled the same way: a
        // lookup failure is wrapped in a ServletException.
        String strLogicalPartitionId = pRequest.getParameter("lpId");
        if (strLogicalPartitionId != null) {
            try {
                LogicalPartition lp = rss.getLogicalPartition(strLogicalPartitionId);
                printLogicalPartition(pRequest, pOut, lp);
            } catch (RoutingRepositoryException e) {
                throw new ServletException(e);
            }
        }
        // Shows the chain of predecessor partitions reached through getLastPartition, oldest
        // first.
        String strLogicalPartitionHistoryId = pRequest.getParameter("lpIdHistory");
        if (strLogicalPartitionHistoryId != null) {
            try {
                LogicalPartition lp = rss.getLogicalPartition(strLogicalPartitionHistoryId);
                printLogicalPartitionHistory(pRequest, pOut, lp);
            } catch (RoutingRepositoryException e) {
                throw new ServletException(e);
            }
        }
        // The single partition is wrapped in a one-element array so the shared table printer can
        // be reused. Its id becomes the H1 header.
        if (strPhysicalPartitionId != null) {
            try {
                PhysicalPartition pp = rss.getPhysicalPartition(strPhysicalPartitionId);
                printPhysicalPartitions(pRequest, pOut, new PhysicalPartition[]{pp}, "Physical Partition "+pp.getId());
            } catch (RoutingRepositoryException e) {
                throw new ServletException(e);
            }
        }
        // printHost prints the host row without a table heading, then the engines on that host.
        // Host-level actions are dispatched inside printHosts.
        if (strHostId != null) {
            try {
                SearchEnvironmentHost host = rss.getSearchEnvironmentHost(strHostId);
                printHost(pRequest, pOut, host);
            } catch (RoutingRepositoryException e) {
                throw new ServletException(e);
            }
        }
        // Passing true prints the "Search Machines" heading as H2 under the machine's own section.
        // printMachines also dispatches machine start and stop actions.
        if (strMachineId != null) {
            try {
                SearchMachine machine = rss.getSearchMachine(strMachineId);
                printMachines(pRequest, pOut, new SearchMachine[]{machine}, true);
            } catch (RoutingRepositoryException e) {
                throw new ServletException(e);
            }
        }
        // Passing false prints the index heading as H1. Environments of the indexing type are left
        // out of the index table.
        if (strIndexId != null) {
            try {
                SearchIndex index = rss.getSearchIndex(strIndexId);
                printIndex(pRequest, pOut, index, false);
            } catch (RoutingRepositoryException e) {
                throw new ServletException(e);
            }
        }

        // Both closing sections share one try block, and a repository failure in either aborts the
        // page. printEnvs may also run an environment action that no earlier section has already
        // handled.
        try {
            printIgnoredEngines(pOut);
			printEnvs(pRequest, pOut, rss.getSearchEnvironments(), "All Search Environments");
        } catch (RoutingRepositoryException e) {
            throw new ServletException(e);
        }
    }

	/**
	 * Has two modes. With "showCaptureOptions" it only prints the option form. Otherwise it builds
	 * a CaptureRequest from the submitted form, runs the capture and renders the report. The link
	 * from printCaptureLink carries both flags, so the first click shows the form. The form sends
	 * "capture" without "showCaptureOptions", so submitting it performs the capture.
	 */
	private void handleCapture(HttpServletRequest pRequest, ServletOutputStream pOut) throws IOException{
		if (pRequest.getParameter("showCaptureOptions") != null) {
			printCaptureOptions(pRequest, pOut);
		} else if (pRequest.getParameter("capture") != null) {
			// Each checked box sends one captureOption value. Values that match none of the six
			// names are ignored, and when no box is checked no flag setter is called.
			String[] captureOptions = pRequest.getParameterValues("captureOption");
			CaptureRequest req = new CaptureRequest();
			if (captureOptions != null){
				for (String option : captureOptions){
					if (option.equals("engineLogs")) 
						req.setGetEngineLogs(true);
					else if (option.equals("engineConfigs"))
						req.setGetEngineConfigs(true);
					else if (option.equals("engineActivity"))
						req.setGetActivityLogs(true);
					else if (option.equals("serverLogs"))
						req.setGetServerLogs(true);
                    else if (option.equals("archivedServerLogs"))
                        req.setGetArchivedServerLogs(true);
					else if (option.equals("systemSummary"))
						req.setGetSystemSummary(true);
				}
			}
			
			// The capture result is copied to the absolute path of the configured deploy share,
			// and the report prints the location that the response gives back.
			req.setCopyCaptureTo(getRoutingSystemService().getConfiguration().getDeployShare().getAbsolutePath());
			// Each captureIndex value is an index id offered by printCaptureOptions. A failed
			// lookup prints its message and moves on, so a bad id loses only that index's files
			// and the capture still runs.
			String[] indexes = pRequest.getParameterValues("captureIndex");
			if (indexes != null){
				for (String index : indexes){
					SearchIndex idx = null;
					try{
						idx = getRoutingSystemService().getSearchIndex(index);
					}catch(RoutingRepositoryException e){
						pOut.print(e.getMessage());
						pOut.println("Still running, but without index files for " + index);
					}
					// For every physical partition of a found index, its ideamap and storage files
					// are both added to the request.
					if (idx != null){
						for(PhysicalPartition pp : getRoutingSystemService().getAllPhysicalPartitionsForIndex(idx)){
							// If the plain ideamap file is missing but a file with the configured
							// compressed extension exists, both paths get that extension. For
							// example, with the extension "zip", a missing "/idx/pp1" next to
							// "/idx/pp1.zip" makes the request ask for "/idx/pp1.zip" and
							// "storage.zip". Only the ideamap file is tested, and the storage path
							// follows the same choice.
							String ext = "";
							if (!new File(pp.getIdeamap()).exists() 
									&& new File(pp.getIdeamap() + "." 
											+ getRoutingSystemService().getConfiguration().getCompressedIndexExtension()).exists()){
								ext = "." + getRoutingSystemService().getConfiguration().getCompressedIndexExtension();
							}
							req.addIndexFileToGet(pp.getIdeamap() + ext);
							req.addStorageFileToGet(pp.getStorage() + ext);
						}
					}
				}
			}
			// This is the only call that does the capture work. Everything after it only formats
			// the response's messages and entries.
			CaptureResponse resp = getRoutingSystemService().captureDiagnostics(req);
			
			
			//print the response on screen.
			pOut.println("<br>");
			// The whole report is assembled in memory and written with a single print at the end.
			// The message table is built in its own buffer so the error-count heading can be
			// placed above it.
			StringBuilder sb = new StringBuilder();
			/*----------------------------------
                      MESSAGES
			----------------------------------*/
			sb.append("<h3>Capture Messages</h3>");
			StringBuilder sbCMs = new StringBuilder();			
			sbCMs.append("<table border>");
			sbCMs.append("  <tr>");
			sbCMs.append("    <th>Type</th>");
			sbCMs.append("    <th>Message</th>");
			sbCMs.append("  </tr>");
			// Counts messages of type Error. The heading that reports them is added only when the
			// count is above zero.
			int captureErrorCount = 0;
			for (CaptureMessage m : resp.getMessages()){
				sbCMs.append("  <tr>");
				sbCMs.append("  <td>").append(m.getType()).append("</td>");
				// When the message carries an exception that has a cause, the cause's message
				// follows after a comma. An exception without a cause adds nothing to the cell.
				if (m.getException() != null && m.getException().getCause() != null)
		            sbCMs.append("  <td>").append(m.getMessage()).append(", ").append(m.getException().getCause().getMessage()).append("</td>");
				else
		            sbCMs.append("  <td>").append(m.getMessage()).append("</td>");
		            // Despite its indentation, this append sits outside the if/else, so it closes
		            // every row.
		            sbCMs.append("  </tr>");
				if (m.getType() == CaptureMessage.Type.Error)
					captureErrorCount++;
			}
            sbCMs.append("</table>");
            if (captureErrorCount > 0)
            	sb.append("<h4>Capture reported ").append(captureErrorCount).append(" errors.  See table below.</h4>");
            sb.append(sbCMs.toString());

			/*----------------------------------
                      CAPTURE ENTRIES
			----------------------------------*/
            sb.append("<h3>Captured Data</h3>");
			StringBuilder sbCEs = new StringBuilder();			
			sbCEs.append("<table border>");
			sbCEs.append("  <tr>");
			sbCEs.append("    <th>Type</th>");
			sbCEs.append("    <th>Filename</th>");
			sbCEs.append("    <th>Size</th>");
			sbCEs.append("  </tr>");
			// size adds up raw byte lengths for the total line. files counts the entries.
			long size = 0;
			int files = 0;
			for (CaptureEntry m : resp.getCaptureEntries()){
				files++;
				sbCEs.append("  <tr>");
				sbCEs.append("  <td>").append(m.getPutInZipFolder()).append("</td>");
				sbCEs.append("  <td>").append(m.getOriginalName()).append("</td>");
				size += m.getFileLength();
				// Files of at least 1 MiB are shown in MB and smaller ones in KB, rounded to the
				// nearest whole unit by adding 0.5 before the int cast. For example, 1,572,864
				// bytes is 1.5 and prints as 2 MB; 1,500 bytes is about 1.46 and prints as 1 KB;
				// 500 bytes prints as 0 KB.
				if (m.getFileLength() >= (1024*1024))
					sbCEs.append("  <td>").append((int)((m.getFileLength()/(1024.00*1024.00))+0.5)).append(" MB</td>");
				else
					sbCEs.append("  <td>").append((int)((m.getFileLength()/(1024.00))+0.5)).append(" KB</td>");
		            sbCEs.append("  </tr>");
			}
            sbCEs.append("</table>");
        	// The total uses integer division, so it truncates rather than rounds. Entries
        	// totalling 1,572,864 bytes report 1 MB, and any total under 1,048,576 bytes reports 0
        	// MB.
        	sb.append("<h4>Captured ").append(files).append(" files, totaling ").append(size / (1024*1024)).append(" MB</h4>");
        	sb.append("<h5>Available at ").append(resp.getCaptureLocation()).append("</h5>");
        	sb.append(sbCEs.toString());
        	//write out
	        pOut.print(sb.toString());
		}
	}
	
	/**
	 * The link needs both flags: "capture" makes printAdmin call handleCapture, and
	 * "showCaptureOptions" makes handleCapture show the form instead of capturing.
	 */
	private void printCaptureLink(HttpServletRequest pRequest, ServletOutputStream pOut) throws IOException{
		StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
		appendParam(strbufURL, "action", "Capture Diagnostics");
		appendParam(strbufURL, "showCaptureOptions", "1");
		appendParam(strbufURL, "capture", "1");
		pOut.print("<a href='" + strbufURL + "'>Capture Diagnostics</a>");
	}

	/**
	 * Prints a form of option checkboxes and one checkbox per environment index. It submits back
	 * to this page, where handleCapture reads the values as captureOption and captureIndex.
	 */
	private void printCaptureOptions(HttpServletRequest pRequest, ServletOutputStream pOut) throws IOException{
		StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
		appendParam(strbufURL, "action", "Capture Diagnostics");

		pOut.print("<h2>Select options for capturing diagnostics</h2>");
		pOut.print("<h3>Capture the following information on all routing and launcher instances:</h3>");
		// The action URL has no query string. With the default GET method, browsers build the
		// query from the form fields alone, so the hidden "capture" field is what routes the
		// submission back into handleCapture.
		String url = formatServiceName(pRequest.getPathInfo(), pRequest); 
		pOut.println("<form action='" + url + "'>");
		pOut.println("<input type='hidden' value='1' name='capture'/>");

        // Five of the six options start checked. Archived server logs start unchecked because the
        // label warns they can make the capture very large.
        pOut.println("<input type='checkbox' checked='checked' value='systemSummary' name='captureOption'/> System Summary<br>");
		pOut.println("<input type='checkbox' checked='checked' value='engineLogs' name='captureOption'/> Engine Logs<br>");
		pOut.println("<input type='checkbox' checked='checked' value='engineConfigs' name='captureOption'/> Engine Configuration Files<br>");
		pOut.println("<input type='checkbox' checked='checked' value='engineActivity' name='captureOption'/> Engine Activity files from all Routing Instances<br>");
		pOut.println("<input type='checkbox' checked='checked' value='serverLogs' name='captureOption'/> Application Server Logs<br>");
        pOut.println("<input type='checkbox' value='archivedServerLogs' name='captureOption'/> Archived Application Server Logs (Warning: this option may result in a very large capture file.)<br>");

		
		// Environments without a current index get a text line instead of a checkbox. Each
		// checkbox value is the current index id, which handleCapture looks up again.
		pOut.print("<h3>Retrieve the current index files for the following environments:</h3>");
		try {
			for (SearchEnvironment env : getRoutingSystemService().getSearchEnvironments()) {
		        if (env.getCurrentIndex() != null)
		            pOut.println("<input type='checkbox' value='" + env.getCurrentIndex().getId() +  "' name='captureIndex'/> " + env.getEnvName()+ "<br>");
		        else
		        	pOut.println("No index for '" + env.getEnvName()+ "'<br>");
			}
		} catch (RoutingRepositoryException e) {	
			// If the environment list cannot be loaded, only a notice is printed and the form is
			// still closed and usable for the other options.
			pOut.print("<i>Environments are not available.</i>");
		}

		// The submit button also sends action=Capture. printEnvs later reads "action", but this
		// value matches none of its branches.
		pOut.println("<br><input type='submit' value='Capture' name='action'/><br>");
		pOut.println("</form>");
	}

    /**
     * Prints nothing when the set of ignored engine ids is empty. Otherwise each id is looked up
     * again to show its machine hostname and environment name. A repository failure propagates to
     * printAdmin.
     */
    private void printIgnoredEngines(ServletOutputStream pOut) throws IOException, RoutingRepositoryException {
        Set<String> ignoredEngines = getRoutingSystemService().getIgnoredEngineIds();
        if (! ignoredEngines.isEmpty()) {
            pOut.println("<h1>Unreachable Engines (from this Routing instance)</h1>");
            pOut.println("<table border>");
            pOut.println("<th>hostname</th><th>engine<br>id</th><th>env</th>");
            RoutingSystemService rss = getRoutingSystemService();
            for (String id : ignoredEngines) {
                SearchEngine engine = rss.getSearchEngine(id);
                pOut.println("<tr><td>"+engine.getSearchEnvironmentHost().getSearchMachine().getHostname()+"</td>"
                        + "<td>"+id+"</td>"
                        + "<td>"+engine.getSearchEnvironmentHost().getParentEnv().getEnvName()+"</td>"
                        + "</tr>");
            }
            pOut.println("</table>");
        }
    }

    /**
     * Orders environments by name with String.compareTo, which is case-sensitive. A null name
     * would throw NullPointerException.
     */
    static class SortByEnvName implements Comparator<SearchEnvironment> {
        public int compare(SearchEnvironment pLeft, SearchEnvironment pRight) {
            return pLeft.getEnvName().compareTo(pRight.getEnvName());
        }
    }

    /**
     * Compares the text form of each type, so the order is alphabetical on that text rather than
     * any declared order of the types.
     */
    static class SortByEnvType implements Comparator<SearchEnvironment> {
        public int compare(SearchEnvironment pLeft, SearchEnvironment pRight) {
            return pLeft.getEnvType().toString().compareTo(pRight.getEnvType().toString());
        }
    }

    /**
     * Treats a missing parent project name as an empty string, so environments without a project
     * sort first instead of throwing.
     */
    static class SortByParentProject implements Comparator<SearchEnvironment> {
        public int compare(SearchEnvironment pLeft, SearchEnvironment pRight) {
            String left = pLeft.getParentProjectName();
            if (left == null)
                left = "";
            String right = pRight.getParentProjectName();
            if (right == null)
                right = "";
            return left.compareTo(right);
        }
    }

            /**
     * Prints a table of all information for each Search Environment (SearchEnvironment object)
     *
     * @param pRequest      - provides access to request data, including parameters
     * @param pOut          - optimized for writing HTML to.
     * @param pEnvironments -- the actual environments to print
     * @param pTitle        -- the title of this sections, can be null
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     * @see RoutingSystemService#getSearchEnvironments()
     */
    protected void printEnvs(HttpServletRequest pRequest, ServletOutputStream pOut, List<SearchEnvironment> pEnvironments, String pTitle) throws ServletException, IOException {
        // The heading is printed only when pTitle is non-null. printEnv passes null because it
        // prints its own heading.
        if (pTitle != null)
            pOut.println("<h1>"+pTitle+"</h1>");
        // Environment actions are checked here as well as in printEnv. The request attribute set
        // by the handlers makes sure an action already run by printEnv, or by an earlier printEnvs
        // call, is not repeated when printAdmin prints the full list.
        String strAction = pRequest.getParameter("action");
        if (strAction != null)
        {
            if (strAction.equals("Start Env Engines"))
            {
                handleStartEngines(pRequest);
            }
            if (strAction.equals("Stop Env Engines"))
            {
                handleStopEngines(pRequest);
            }
            if (strAction.equals("Cycle Env Engines (one-at-a-time)"))
            {
                handleCycleEngines(pRequest, pOut);
            }
        }
        pOut.println("<table border>");
        pOut.println("  <tr>");
        // Each sort link carries only its sort flag on the bare service URL, so clicking one drops
        // envId and any other current section.
        String baseUrl = formatServiceName(pRequest.getPathInfo(), pRequest);
        StringBuilder sb = new StringBuilder(baseUrl);
        appendParam(sb, "sortByEnvName", "1");
        pOut.println("    <th><a href='"+sb.toString()+"'>Name</a></th>");
        sb = new StringBuilder(baseUrl);
        appendParam(sb, "sortByEnvType", "1");
        pOut.println("    <th><a href='"+sb.toString()+"'>Env<br>Type</a></th>");
        sb = new StringBuilder(baseUrl);
        appendParam(sb, "sortByParentProject", "1");
        pOut.println("    <th><a href='"+sb.toString()+"'>Parent<br>Project</a></th>");
        pOut.println("    <th>Index</th>");
        pOut.println("    <th>Deploying<br>Index</th>");
        pOut.println("    <th>Host<br>Count</th>");
        pOut.println("    <th>Engine<br>Count</th>");
        pOut.println("    <th>Running<br>Engine<br>Count</th>");
        pOut.println("    <th>Operations</th>");
        pOut.println("    <th>Cancel<br>Indexing</th>");
        pOut.println("  </tr>");
        String baseURL = formatServiceName(pRequest.getPathInfo(), pRequest);

        // Sorts the passed list in place, so it must be modifiable. Collections.sort is stable and
        // the checks run in order. For example, if sortByEnvName and sortByEnvType are both
        // present, the final order is by type, with ties still ordered by name.
        if (pRequest.getParameter("sortByEnvName") != null)
            Collections.sort(pEnvironments, new SortByEnvName());
        if (pRequest.getParameter("sortByEnvType") != null)
            Collections.sort(pEnvironments, new SortByEnvType());
        if (pRequest.getParameter("sortByParentProject") != null)
            Collections.sort(pEnvironments, new SortByParentProject());


        // Rows alternate CSS classes "even" and "odd", starting with "even" for the first row.
        for (int i = 0; i < pEnvironments.size(); i++) {
            SearchEnvironment env = pEnvironments.get(i);
            String tableRowClass = i % 2 == 0 ? "even" : "odd";
            pOut.println("  <tr class=\"" + tableRowClass + "\">");
            StringBuilder strbufURL = new StringBuilder(baseURL);
            appendParam(strbufURL, "envId", env.getId());
            pOut.println("    <td>" + getEnvironmentLink(pRequest, env) + "</td>");
            pOut.println("    <td>" + env.getEnvType() + "</td>");
            pOut.println("    <td>" + env.getParentProjectName() + "</td>");
            pOut.println("    <td>" + getIndexLink(pRequest, env.getCurrentIndex()) + "</td>");
            pOut.println("    <td>" + getIndexLink(pRequest, env.getDeployingIndex()) + "</td>");
            pOut.println("    <td>" + env.getHosts().size() + "</td>");
            // The engine count comes from the service for the whole environment. The running count
            // is the sum of the per-host running counts from the loop below.
            pOut.println("    <td>" + getRoutingSystemService().getSearchEnginesForEnvironment(env).size() + "</td>");
            int runningEngines = 0;
            // getHosts is cast to a typed set so each host can be passed to the per-host
            // running-engine count.
            for (SearchEnvironmentHost h : (Set<SearchEnvironmentHost>) env.getHosts())
                runningEngines += getRoutingSystemService().getSearchEngineCountRunningForHost(h);
            pOut.println("    <td>" +runningEngines + "</td>");
            // Four operation links in one cell: start, stop, cycle and delete. Each link also
            // carries the current section id, so the page that performs the action shows the same
            // section again.
            pOut.println("    <td>" + getStartLink(pRequest, env) + " " + getStopLink(pRequest, env) + " " + getCycleLink(pRequest, env) + " " +  getDeleteLink(pRequest, env) + "</td>");
            // Shows either a cancel link or "n/a", depending on the partition states checked in
            // getCancelIndexingLink.
            pOut.println("    <td>" + getCancelIndexingLink(pRequest, env) + "</td>");
            pOut.println("  </tr>");
        }
        pOut.println("</table>");
    }

    /**
     * Returns null for a null index. Callers concatenate the result, so the cell then shows the
     * text "null", as it does for an environment with no deploying index.
     */
    String getIndexLink(HttpServletRequest pRequest, SearchIndex pIndex) {
        if (pIndex == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "indexId", pIndex.getId());
        return "<a href='" + strbufURL + "'>" + pIndex.getId() + "</a>";
    }

    /**
     * Links back into printAdmin through envId. A null environment gives a null result, which
     * prints as "null" in the cell.
     */
    String getEnvironmentLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
        if (pEnv == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "envId", pEnv.getId());
        return "<a href='" + strbufURL + "'>" + pEnv.getEnvName() + "</a>";
    }

    /**
     * The link carries only deleteEnvId. Following it makes printAdmin delete the environment
     * before anything else on the page is printed.
     */
    String getDeleteLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
        if (pEnv == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "deleteEnvId", pEnv.getId());
        return "<a href='" + strbufURL + "'>delete</a>";
    }

    /**
     * The action text must match exactly the string that printEnvs and printEnv compare.
     * "envActionId" makes handleStopEngines act on the whole environment.
     */
    String getStopLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
        if (pEnv == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Stop Env Engines");
        appendParam(strbufURL, "envActionId", pEnv.getId());

        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);

        return "<a href='" + strbufURL + "'>stop</a>";
    }

    /**
     * Same shape as the stop link. "Start Env Engines" is matched in printEnvs and printEnv, and
     * the handler starts the whole environment.
     */
    String getStartLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
        if (pEnv == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Start Env Engines");
        appendParam(strbufURL, "envActionId", pEnv.getId());

        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);

        return "<a href='" + strbufURL + "'>start</a>";
    }

    /**
     * Engine-level overload. "Stop One Engine" is matched only in printEngines, and
     * "engineActionId" is the last scope that handleStopEngines checks.
     */
    String getStopLink(HttpServletRequest pRequest, SearchEngine pEngine) {
        if (pEngine == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Stop One Engine");
        appendParam(strbufURL, "engineActionId", pEngine.getId());

        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);

        return "<a href='" + strbufURL + "'>stop</a>";
    }

    /**
     * "Start One Engine" is matched only in printEngines. The handler wraps the single engine in a
     * list before starting it.
     */
    String getStartLink(HttpServletRequest pRequest, SearchEngine pEngine) {
        if (pEngine == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Start One Engine");
        appendParam(strbufURL, "engineActionId", pEngine.getId());

        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);

        return "<a href='" + strbufURL + "'>start</a>";
    }

    /**
     * Host-level overload. "Stop Host Engines" is matched in printHosts, and the handler stops
     * every engine returned for that host.
     */
    String getStopLink(HttpServletRequest pRequest, SearchEnvironmentHost pHost) {
        if (pHost == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Stop Host Engines");
        appendParam(strbufURL, "hostActionId", pHost.getId());

        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);

        return "<a href='" + strbufURL + "'>stop</a>";
    }

    /**
     * "Start Host Engines" is matched in printHosts. The host id travels as "hostActionId", which
     * is separate from the "hostId" that selects the page section.
     */
    String getStartLink(HttpServletRequest pRequest, SearchEnvironmentHost pHost) {
        if (pHost == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Start Host Engines");
        appendParam(strbufURL, "hostActionId", pHost.getId());

        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);

        return "<a href='" + strbufURL + "'>start</a>";
    }

    /**
     * Machine-level overload. "Stop Machine Engines" is matched in printMachines, and the handler
     * looks up engines by the machine id string.
     */
    String getStopLink(HttpServletRequest pRequest, SearchMachine pMachine) {
        if (pMachine == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Stop Machine Engines");
        appendParam(strbufURL, "machineActionId", pMachine.getId());
        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);

        return "<a href='" + strbufURL + "'>stop</a>";
    }

    /**
     * Only the host is null-checked, so pLp must be non-null. Both ids are read back by
     * handleReserveHostForLogicalPartition when printHosts sees "Reserve for".
     */
    String getReserveForLink(HttpServletRequest pRequest, SearchEnvironmentHost pHost, LogicalPartition pLp) {
        if (pHost == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Reserve for");
        appendParam(strbufURL, "hostActionId", pHost.getId());
        appendParam(strbufURL, "reservingLpId", pLp.getId());

        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);
        return "<a href='" + strbufURL + "'>reserve</a>";

    }

    /**
     * Mirror of the reserve link. printHosts offers it only for partitions whose shared id is
     * already in the host's reservations.
     */
    String getUnreserveForLink(HttpServletRequest pRequest, SearchEnvironmentHost pHost, LogicalPartition pLp) {
        if (pHost == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Unreserve for");
        appendParam(strbufURL, "hostActionId", pHost.getId());
        appendParam(strbufURL, "reservingLpId", pLp.getId());

        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);

        return "<a href='" + strbufURL + "'>unreserve</a>";

    }

    /**
     * Carries at most one section id into an action link, so the page that runs the action shows
     * the same detail section again. envId wins over hostId, and hostId wins over machineId. For
     * example, a request with both hostId and machineId keeps only hostId.
     */
    private void appendExistingSectionParam(StringBuilder pStrbufURL, HttpServletRequest pRequest) {
        String val;
        if ((val = pRequest.getParameter("envId")) != null)
            appendParam(pStrbufURL, "envId", val);
        else if ((val = pRequest.getParameter("hostId")) != null)
            appendParam(pStrbufURL, "hostId", val);
        else if ((val = pRequest.getParameter("machineId")) != null)
            appendParam(pStrbufURL, "machineId", val);
    }

    /**
     * "Start Machine Engines" is matched in printMachines, and the handler starts every engine
     * returned for the machine id.
     */
    String getStartLink(HttpServletRequest pRequest, SearchMachine pMachine) {
        if (pMachine == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Start Machine Engines");
        appendParam(strbufURL, "machineActionId", pMachine.getId());

        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);

        return "<a href='" + strbufURL + "'>start</a>";
    }

    /**
     * Cycling exists only at environment scope. handleCycleEngines reads "envActionId" and nothing
     * else.
     */
    String getCycleLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
        if (pEnv == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "action", "Cycle Env Engines (one-at-a-time)");
        appendParam(strbufURL, "envActionId", pEnv.getId());

        //form needs to know what page to resubmit too - append either envId, hostId, or machineId
        appendExistingSectionParam(strbufURL, pRequest);

        return "<a href='" + strbufURL + "'>cycle</a>";
    }

    /**
     * Offers the link only when the current index has at least one logical partition whose state
     * is neither canceled nor finished. For example, three partitions with two finished and one
     * still indexing give a link; all finished or canceled, or no current index, gives "n/a". The
     * URL is built in both cases but returned only in the first.
     */
    String getCancelIndexingLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
        if (pEnv == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        boolean canBeCanceled = false;
        if (pEnv.getCurrentIndex() != null)
         for (LogicalPartition lp : (List<LogicalPartition>) pEnv.getCurrentIndex().getLogicalPartitions())
            if (!lp.getIndexingState().equals(LogicalPartitionIndexingState.getCanceled()) && !lp.getIndexingState().equals(LogicalPartitionIndexingState.getFinished()))
                canBeCanceled = true;
        appendParam(strbufURL, "cancelEnvId", pEnv.getId());
        return canBeCanceled ? "<a href='" + strbufURL + "'>cancel</a>" : "n/a";

    }

    /**
     * Used in the engine table. A null partition gives a null result, which prints as "null" in
     * the cell.
     */
    String getPhysicalPartitionLink(HttpServletRequest pRequest, PhysicalPartition pPhysicalPartition) {
        if (pPhysicalPartition == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "ppId", pPhysicalPartition.getId());
        return "<a href='" + strbufURL + "'>Physical Partition "+pPhysicalPartition.getId() + "</a>";
    }

    /**
     * Links to the lpId section of printAdmin. The label repeats the partition id.
     */
    String getLogicalPartitionLink(HttpServletRequest pRequest, LogicalPartition pLogicalPartition) {
        if (pLogicalPartition == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "lpId", pLogicalPartition.getId());
        return "<a href='" + strbufURL + "'>Logical Partition "+pLogicalPartition.getId() + "</a>";
    }

    /**
     * Returns null when the partition has no predecessor, so the History cell reads "null" for a
     * partition without history.
     */
    String getHistoryLink(HttpServletRequest pRequest, LogicalPartition pLogicalPartition) {
        if ((pLogicalPartition == null) || (pLogicalPartition.getLastPartition() == null))
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "lpIdHistory", pLogicalPartition.getId());
        return "<a href='" + strbufURL + "'>history "+pLogicalPartition.getId() + "</a>";
    }

    /**
     * Used in the engine table, where the host link and the hostname are joined with a slash.
     */
    String getHostLink(HttpServletRequest pRequest, SearchEnvironmentHost pHost) {
        if (pHost == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "hostId", pHost.getId());
        return "<a href='" + strbufURL + "'>Host "+pHost.getId() + "</a>";
    }

    /**
     * Print information about one specific Search Environmnent (SearchEnvironment object))
     *
     * @param pRequest     - provides access to request data, including parameters
     * @param pOut         - optimized for writing HTML to.
     * @param pEnvironment of interest to print
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     * @see #printEnvs(HttpServletRequest, ServletOutputStream, List, String)
     */
    protected void printEnv(HttpServletRequest pRequest, ServletOutputStream pOut, SearchEnvironment pEnvironment) throws ServletException, IOException {
        // Actions are handled before any table is printed, so the tables show the state after a
        // start, stop or cycle. The handlers mark the request, so the printEnvs calls that follow
        // skip the same action.
        String strAction = pRequest.getParameter("action");
        pOut.println("<h1>Search Environment " + pEnvironment.getEnvName() + " </h1>");

        if (strAction != null)
        {
            if (strAction.equals("Start Env Engines"))
            {
                handleStartEngines(pRequest);
            }
            if (strAction.equals("Stop Env Engines"))
            {
                handleStopEngines(pRequest);
            }
            if (strAction.equals("Cycle Env Engines (one-at-a-time)"))
            {
                handleCycleEngines(pRequest, pOut);
            }

        }

        // print the environment, hosts, and engines in 3 tables
        printEnvs(pRequest, pOut, ListUtils.makeList(pEnvironment), null);
        // Hosts and engines get H2 headings under the environment's H1. printHosts and
        // printEngines check their own action strings, which do not overlap the environment ones.
        printHosts(pRequest, pOut, (SearchEnvironmentHost[]) pEnvironment.getHosts().toArray(new SearchEnvironmentHost[pEnvironment.getHosts().size()]), Boolean.TRUE);
        // The service is asked for the environment's engines twice, once to size the array and
        // once to fill it.
        printEngines(pRequest, pOut, getRoutingSystemService().getSearchEnginesForEnvironment(pEnvironment).toArray(new SearchEngine[getRoutingSystemService().getSearchEnginesForEnvironment(pEnvironment).size()]), Boolean.TRUE);
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "envId", pEnvironment.getId());
        // The query string in this action URL is dropped by browsers for a GET form, so the hidden
        // fields below are what keep the environment selected after submission.
        pOut.println("<form action='" + strbufURL + "'>");
        // print a list of the current logical partitions
        if (pEnvironment.getCurrentIndex() != null) {
            // Radio buttons are shown so the query can target one partition. Without a current
            // index no radio button exists, and "queryPartition" arrives as null.
            pOut.println("<h2>Logical Partitions</h2>");
            printLogicalPartitions(pRequest, pOut, (LogicalPartition[]) pEnvironment.getCurrentIndex().getLogicalPartitions().toArray(new LogicalPartition[pEnvironment.getCurrentIndex().getLogicalPartitions().size()]), null, true);
        }
        // The previous query is echoed back, escaped, into the textarea so it survives the page
        // reload that runs it.
        String strQuery = pRequest.getParameter("query");
        pOut.println("<P>");
        pOut.println("Query:<BR>");
        pOut.println("<textarea name='query'>");
        if (strQuery != null)
            pOut.println(escapeHtml(strQuery));
        pOut.println("</textarea><BR>");
        // These hidden fields resubmit the environment: envId reopens this section, and envName
        // tells handlePerformQuery which environment to query.
        pOut.println("<input type='hidden' value='" + pEnvironment.getId() + "' name='envId'/>");
        pOut.println("<input type='hidden' value='" + pEnvironment.getEnvName() + "' name='envName'/>");
        pOut.println("<input type='submit' value='Perform Query' name='action'/>");
        pOut.println("</form>");
        // The query runs only after the form has been written, so the results appear below it.
        if ((strAction !=null) && strAction.equals("Perform Query")) {
            handlePerformQuery(pRequest, pOut);
        }
    }

    // escapes the HTML special characters of request supplied text before echoing it
    private static String escapeHtml(String pText) {
        // Replaces the five HTML-special characters with entities and copies every other character
        // unchanged. For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null argument
        // throws NullPointerException, so callers check for null first.
        StringBuilder sb = new StringBuilder(pText.length());
        for (int i = 0; i < pText.length(); i++) {
            char c = pText.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    // action operations

    private void handleStartEngines(HttpServletRequest pRequest) throws ServletException {
        // Does nothing when an earlier section already handled an engine operation in this
        // request. Otherwise it checks scope ids in the order environment, machine, host, engine;
        // the first one present is started and the method returns.
        if (pRequest.getAttribute(HANDLED_ENGINE_OPERATIONS_ATTR) == null)
            try {
                String envId = pRequest.getParameter("envActionId");
                if (envId != null) {
                    try {
                        // An environment is started through startEnvironment. The other scopes
                        // first collect engines and then call startSearchEngines.
                        getRoutingSystemService().startEnvironment(getRoutingSystemService().getSearchEnvironment(envId));
                        return;
                    } catch (RoutingException e) {
                        throw new ServletException(e);
                    }
                }
                String machineId = pRequest.getParameter("machineActionId");
                if (machineId != null) {
                    try {
                        // The machine scope passes the raw id string to getSearchEnginesForMachine
                        // without first loading the machine.
                        getRoutingSystemService().startSearchEngines(getRoutingSystemService().getSearchEnginesForMachine(machineId));
                        return;
                    } catch (RoutingException e) {
                        throw new ServletException(e);
                    }
                }
                String hostId = pRequest.getParameter("hostActionId");
                if (hostId != null) {
                    try {
                        getRoutingSystemService().startSearchEngines(getRoutingSystemService().getSearchEnginesForHost(getRoutingSystemService().getSearchEnvironmentHost(hostId)));
                        return;
                    } catch (RoutingException e) {
                        throw new ServletException(e);
                    }
                }
                String engineId = pRequest.getParameter("engineActionId");
                if (engineId != null) {
                    try {
                        // The single engine is wrapped in a one-element list to reuse the
                        // list-based start call.
                        getRoutingSystemService().startSearchEngines(ListUtils.makeList(getRoutingSystemService().getSearchEngine(engineId)));
                        return;
                    } catch (RoutingException e) {
                        throw new ServletException(e);
                    }
                }
            } finally {
                // The finally block runs after each return and after a thrown exception, so the
                // request is marked handled on every path, even when no scope id was present.
                pRequest.setAttribute(HANDLED_ENGINE_OPERATIONS_ATTR, Boolean.TRUE);
            }
    }

    /**
     * Same scope order and once-per-request guard as handleStartEngines, but calls the stop
     * operations.
     */
    private void handleStopEngines(HttpServletRequest pRequest) throws ServletException {
        if (pRequest.getAttribute(HANDLED_ENGINE_OPERATIONS_ATTR) == null)
            try {
                String envId = pRequest.getParameter("envActionId");
                if (envId != null) {
                    try {
                        getRoutingSystemService().stopEnvironment(getRoutingSystemService().getSearchEnvironment(envId));
                        return;
                    } catch (RoutingException e) {
                        throw new ServletException(e);
                    }
                }
                String machineId = pRequest.getParameter("machineActionId");
                if (machineId != null) {
                    try {
                        getRoutingSystemService().stopSearchEngines(getRoutingSystemService().getSearchEnginesForMachine(machineId));
                        return;
                    } catch (RoutingException e) {
                        throw new ServletException(e);
                    }
                }
                String hostId = pRequest.getParameter("hostActionId");
                if (hostId != null) {
                    try {
                        getRoutingSystemService().stopSearchEngines(getRoutingSystemService().getSearchEnginesForHost(getRoutingSystemService().getSearchEnvironmentHost(hostId)));
                        return;
                    } catch (RoutingException e) {
                        throw new ServletException(e);
                    }
                }
                String engineId = pRequest.getParameter("engineActionId");
                if (engineId != null) {
                    try {
                        getRoutingSystemService().stopSearchEngines(ListUtils.makeList(getRoutingSystemService().getSearchEngine(engineId)));
                        return;
                    } catch (RoutingException e) {
                        throw new ServletException(e);
                    }
                }
            } finally {
                // Marks the request handled even on failure, so later sections do not attempt the
                // same stop again.
                pRequest.setAttribute(HANDLED_ENGINE_OPERATIONS_ATTR, Boolean.TRUE);
            }
    }

    /**
     * Cycling works only at environment scope, and it shares the once-per-request guard.
     * Per-engine problems come back as a list and are printed instead of thrown. Only a
     * RoutingException aborts the page.
     */
    private void handleCycleEngines(HttpServletRequest pRequest, ServletOutputStream pOut) throws ServletException, IOException {
        if (pRequest.getAttribute(HANDLED_ENGINE_OPERATIONS_ATTR) == null)
            try {
                String envId = pRequest.getParameter("envActionId");
                try {
                    List<SearchEngineException> errors = getRoutingSystemService().cycleEnvironment(getRoutingSystemService().getSearchEnvironment(envId));
                    // The heading is printed only when at least one problem was reported. Each
                    // problem becomes one list item.
                    if (!errors.isEmpty())
                        pOut.println("<p>Problems cycling environment:<br>");
                    for (SearchEngineException error : errors)
                        pOut.println("<li> " + error.getMessage());
                } catch (RoutingException e) {
                    throw new ServletException(e);
                }
            } finally {
                pRequest.setAttribute(HANDLED_ENGINE_OPERATIONS_ATTR, Boolean.TRUE);
            }

    }

    /**
     * Not guarded by the request attribute, so it runs once for every printHosts call that sees
     * "Reserve for". Both the host and the logical partition are looked up from the ids in the
     * link before reserving.
     */
    private void handleReserveHostForLogicalPartition(HttpServletRequest pRequest) throws ServletException, IOException {
        String hostId = pRequest.getParameter("hostActionId");
        String lpId = pRequest.getParameter("reservingLpId");
        try {
            SearchEnvironmentHost host = getRoutingSystemService().getSearchEnvironmentHost(hostId);
            LogicalPartition lp = getRoutingSystemService().getLogicalPartition(lpId);
            getRoutingSystemService().reserveHostForLogicalPartition(host, lp);
        } catch (RoutingException e) {
            throw new ServletException(e);
        }
    }

    /**
     * Mirror of the reserve handler. Lookup or unreserve failures become a ServletException.
     */
    private void handleUnreserveHostForLogicalPartition(HttpServletRequest pRequest) throws ServletException, IOException {
        String hostId = pRequest.getParameter("hostActionId");
        String lpId = pRequest.getParameter("reservingLpId");
        try {
            SearchEnvironmentHost host = getRoutingSystemService().getSearchEnvironmentHost(hostId);
            LogicalPartition lp = getRoutingSystemService().getLogicalPartition(lpId);
            getRoutingSystemService().unreserveHostForLogicalPartition(host, lp);
        } catch (RoutingException e) {
            throw new ServletException(e);
        }
    }

    // supports parameter creation
    StringBuilder appendParam(StringBuilder pBuffer, String pName, String pValue) {
        // A null value leaves the parameter out entirely, so links never contain "name=null".
        // Values are escaped with URLUtils; names are appended as given.
        if (pValue != null)
            appendDelim(pBuffer).append(pName).append("=").append(URLUtils.escapeUrlString(pValue));
        return pBuffer;
    }

    // supports parameter creation
    StringBuilder appendDelim(StringBuilder pBuffer) {
        // Adds "?" if the buffer has none yet, otherwise "&". For example, "/svc" plus envId=5 and
        // then action=x gives "/svc?envId=5&action=x". A base URL that already contains "?" gets
        // "&" for its first added parameter.
        if (pBuffer.indexOf("?") == -1)
            pBuffer.append("?");
        else
            pBuffer.append("&");
        return pBuffer;
    }

    /**
     * Draws multiple SearchEnvironmentHost objects. Draws one row in a table for each SearchEnvironmentHost in the array.
     *
     * @param pRequest   provides access to request data, including parameters
     * @param pOut       optimized for writing HTML to.
     * @param pHosts     hosts -- the hosts in question
     * @param pSubHeader if non-null, display header - Boolean.TRUE is table H2, otherwise H1
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     */
    protected void printHosts(HttpServletRequest pRequest, ServletOutputStream pOut, SearchEnvironmentHost[] pHosts, Boolean pSubHeader) throws ServletException, IOException {
        // A null pSubHeader prints no heading, Boolean.TRUE prints H2 and any other value prints
        // H1. printHost passes null because it prints its own H1.
        if (pSubHeader != null) {
            if (Boolean.TRUE.equals(pSubHeader))
                pOut.println("<h2>Search Environment Hosts</h2>");
            else
                pOut.println("<h1>Search Environment Hosts</h1>");
        }

        // Host start and stop share the engine-operation guard. Reserve and unreserve run on every
        // call that sees their action.
        String strAction = pRequest.getParameter("action");
        if (strAction != null)
        {
            if (strAction.equals("Start Host Engines"))
            {
                handleStartEngines(pRequest);
            }
            if (strAction.equals("Stop Host Engines"))
            {
                handleStopEngines(pRequest);
            }
            if (strAction.equals("Reserve for"))
            {
                handleReserveHostForLogicalPartition(pRequest);
            }
            if (strAction.equals("Unreserve for"))
            {
                handleUnreserveHostForLogicalPartition(pRequest);
            }
        }

        pOut.println("<table border>");
        pOut.println("  <tr>");
        pOut.println("    <th>ID</th>");
        pOut.println("    <th>Machine</th>");
        pOut.println("    <th>Index<br>Root Path</th>");
        pOut.println("    <th>Engines<br>Requested</th>");
        pOut.println("    <th>Engine<br>Count</th>");
        pOut.println("    <th>Running<br>Engine<br>Count</th>");
        pOut.println("    <th>Parent<br>Environment</th>");
        pOut.println("    <th>LP<br>Reservations</th>");
        pOut.println("    <th>Operations</th>");
        pOut.println("  </tr>");
        for (int i = 0; i < pHosts.length; i++) {
            SearchEnvironmentHost host = pHosts[i];
            String tableRowClass = i % 2 == 0 ? "even" : "odd";
            pOut.println("  <tr class=\"" + tableRowClass + "\">");
            pOut.println("    <td>" + host.getId() + "</td>");
            pOut.println("    <td>" + getMachineLink(pRequest, host.getSearchMachine()) + "</td>");
            pOut.println("    <td>" + host.getIndexRootPath() + "</td>");
            pOut.println("    <td>" + host.getNumEngines() + "</td>");
            // "Engines Requested" comes from the host's own setting. These two cells are counts
            // from the service, so the three can differ.
            pOut.println("    <td>" + getRoutingSystemService().getSearchEnginesForHost(host).size() + "</td>");
            pOut.println("    <td>" + getRoutingSystemService().getSearchEngineCountRunningForHost(host) + "</td>");
            pOut.println("    <td>" + getEnvironmentLink(pRequest, host.getParentEnv()) + "</td>");
            pOut.println("    <td>");
            pOut.println("<table border>");
            // Reservations are matched by the logical partition's shared id, not its id. A
            // reserved partition is shown in bold with an unreserve link, and any other partition
            // gets a reserve link.
            Set<String> reservations = host.getReservedSharedLpIds();
            // an environment without a current index has no logical partitions to reserve
            if (host.getParentEnv().getCurrentIndex() != null)
            for (LogicalPartition lp : (List<LogicalPartition>) host.getParentEnv().getCurrentIndex().getLogicalPartitions())
            {
                pOut.println("  <tr>");
                if (reservations.contains(lp.getSharedId()))
                    pOut.println("<td><b>" + lp.getName() +"</b></td><td>" + getUnreserveForLink(pRequest, host, lp) + "</td>");
                else
                    pOut.println("<td>" + lp.getName() +"</td><td>" + getReserveForLink(pRequest, host, lp) + "</td>");
                pOut.println("  </tr>");
            }
            pOut.println("</table>");
            pOut.println("</td>");

            // Operation links for the whole host. appendExistingSectionParam keeps the current
            // section in each link.
            pOut.println("    <td>" + getStartLink(pRequest, host) + " " + getStopLink(pRequest, host) + "</td>");
            pOut.println("  </tr>");
        }
        pOut.println("</table>");
    }

    /**
     * Links to the machineId section, labelled with the hostname rather than the id.
     */
    private String getMachineLink(HttpServletRequest pRequest, SearchMachine pSearchMachine) {
        if (pSearchMachine == null)
            return null;
        StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
        appendParam(strbufURL, "machineId", pSearchMachine.getId());
        return "<a href='" + strbufURL + "'>Machine "+pSearchMachine.getHostname()+"</a>";
    }

    /**
     * Draws a particular SearchEnvironmentHost object.
     *
     * @param pRequest provides access to request data, including parameters
     * @param pOut     optimized for writing HTML to.
     * @param pHost    the host in question
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     * @see #printHosts(HttpServletRequest, ServletOutputStream, SearchEnvironmentHost[], Boolean)
     */
    protected void printHost(HttpServletRequest pRequest, ServletOutputStream pOut, SearchEnvironmentHost pHost) throws ServletException, IOException {
        // Passes null so printHosts adds no second heading. This method prints its own H1 and the
        // H2 for the engines.
        pOut.println("<h1>Search Environment Host " + pHost.getId() + "</h1>");
        printHosts(pRequest, pOut, new SearchEnvironmentHost[]{pHost}, null);
        pOut.println("<h2>Search Engines for Search Environment Host " + pHost.getId() + "</h2>");
        // The host's engines are fetched twice, once to size the array and once to fill it.
        printEngines(pRequest, pOut, getRoutingSystemService().getSearchEnginesForHost(pHost).toArray(new SearchEngine[getRoutingSystemService().getSearchEnginesForHost(pHost).size()]), null);
    }


    /**
     * Draws multiple SearchMachine objects. Draws one row in a table for each SearchMachine in the array.
     *
     * @param pRequest   provides access to request data, including parameters
     * @param pOut       optimized for writing HTML to.
     * @param pMachines  machines -- the machines in question
     * @param pSubHeader true displays the header as H2, otherwise H1
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     */
    protected void printMachines(HttpServletRequest pRequest, ServletOutputStream pOut, SearchMachine[] pMachines, boolean pSubHeader) throws ServletException, IOException {
        // pSubHeader true gives H2, false gives H1. Machine start and stop actions are dispatched
        // here.
        if (pSubHeader)
            pOut.println("<h2>Search Machines</h2>");
        else
            pOut.println("<h1>Search Machines</h1>");

        String strAction = pRequest.getParameter("action");
        if (strAction != null)
        {
            if (strAction.equals("Start Machine Engines"))
            {
                handleStartEngines(pRequest);
            }
            if (strAction.equals("Stop Machine Engines"))
            {
                handleStopEngines(pRequest);
            }
        }

        pOut.println("<table border>");
        pOut.println("  <tr>");
        pOut.println("    <th>ID</th>");
        pOut.println("    <th>Host<br>Name</th>");
        pOut.println("    <th>CPU<br>Count</th>");
        pOut.println("    <th>Port<br>Range</th>");
        pOut.println("    <th>Engine<br>Count</th>");
        pOut.println("    <th>Running<br>Engine<br>Count</th>");
        pOut.println("    <th>Operations</th>");
        pOut.println("  </tr>");
        for (int i = 0; i < pMachines.length; i++) {
            SearchMachine machine = pMachines[i];
            String tableRowClass = i % 2 == 0 ? "even" : "odd";
            pOut.println("  <tr class=\"" + tableRowClass + "\">");
            pOut.println("    <td>" + machine.getId() + "</td>");
            pOut.println("    <td>" + machine.getHostname() + "</td>");
            pOut.println("    <td>" + machine.getCpuCount() + "</td>");
            pOut.println("    <td>" + machine.getStartPort() + "-" + machine.getEndPort() + "</td>");
            // If either count lookup fails, the error message goes into a cell and the row carries
            // on, so one failing machine does not abort the page.
            try {
                pOut.println("    <td>" + getRoutingSystemService().getSearchEngineCountForMachine(machine) + "</td>");
                pOut.println("    <td>" + getRoutingSystemService().getSearchEngineCountRunningForMachine(machine) + "</td>");
            } catch (RoutingRepositoryException e) {
                pOut.println("    <td>"+"Error: "+e.getMessage()+"</td>");
            }
            // Start and stop links for every engine on the machine, each carrying the current
            // section id.
            pOut.println("    <td>" + getStartLink(pRequest, machine) + " " + getStopLink(pRequest, machine) + "</td>");
            pOut.println("  </tr>");
        }
        pOut.println("</table>");
    }

    /**
     * Shows the details of a single search index.
     *
     * @param pRequest   provides access to request data, including parameters
     * @param pOut       optimized for writing HTML to.
     * @param pIndex     the index in question
     * @param pSubHeader true displays the header as H2, otherwise H1
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     */
    protected void printIndex(HttpServletRequest pRequest, ServletOutputStream pOut, SearchIndex pIndex, boolean pSubHeader) throws ServletException, IOException {
        // pSubHeader true gives H2, false gives H1. printAdmin passes false.
        if (pSubHeader)
            pOut.println("<h2>Search Index " + pIndex.getId() + " </h2>");
        else
            pOut.println("<h1>Search Index " + pIndex.getId() + " </h1>");

        // Removes environments of the indexing type from the collection the service returned,
        // before rendering. The collection must therefore support Iterator.remove. The type check
        // is by reference, so it depends on getIndexing returning the same instance each time.
        Collection envs = getRoutingSystemService().getSearchEnvironmentsUsingIndex(pIndex);
        Iterator iterator = envs.iterator();
        while (iterator.hasNext()) {
            SearchEnvironment environment = (SearchEnvironment)iterator.next();
            if ( environment.getEnvType() == SearchEnvironmentEnvType.getIndexing()) {
                iterator.remove();
            }
        }

        // The index summary table is produced by SearchIndexRenderer from the index and the
        // remaining environments.
        pOut.print(SearchIndexRenderer.renderTable(pIndex, envs));

        pOut.println("<h2>Logical Partitions for Search Index " + pIndex.getId() + "</h2>");
        // The partition table is printed without radio buttons, because this page has no query
        // form.
        printLogicalPartitions(pRequest, pOut, (LogicalPartition[]) pIndex.getLogicalPartitions().toArray(new LogicalPartition[pIndex.getLogicalPartitions().size()]), null, false);
    }

    /**
     * Draws multiple Logical Partition objects.
     *
     * @param pRequest               provides access to request data, including parameters
     * @param pOut                   optimized for writing HTML to.
     * @param pPartitions            partitions -- the partitions in question
     * @param pHeader                if non-null, display header
     * @param pShowQueryRadioButtons - create a column with radio buttons for each logical partition
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     */
    protected void printLogicalPartitions(HttpServletRequest pRequest, ServletOutputStream pOut, LogicalPartition[] pPartitions, String pHeader, boolean pShowQueryRadioButtons) throws ServletException, IOException {
        // Optional H1 header. pShowQueryRadioButtons adds one column, and the header and rows must
        // add it together to stay aligned.
        if (pHeader != null)
            pOut.println("<h1>" + pHeader + "</h1>");
        pOut.println("<table border>");
        pOut.println("  <tr>");
        pOut.println("    <th>ID</th>");
        pOut.println("    <th>Name</th>");
        pOut.println("    <th>State</th>");
        pOut.println("    <th>Parent<br>Index</th>");
        pOut.println("    <th>History</th>");
        pOut.println("    <th>Partition<br>Mode</th>");
        pOut.println("    <th>Original<br>Num<BR>Physical<br>Partitions</th>");
        pOut.println("    <th>Physical<br>Partition<BR>Count</th>");
        pOut.println("    <th>Items<br>Indexed</th>");
        pOut.println("    <th>Shared<br>ID</th>");
        pOut.println("    <th>Is Full<br>Index</th>");
        // The extra header cell is added under the same flag as the radio cell in each row, so the
        // columns line up.
        if (pShowQueryRadioButtons)
            pOut.println("    <th>Make<br>Query<br>Target</th>");
        pOut.println("  </tr>");
        for (int i = 0; i < pPartitions.length; i++) {
            LogicalPartition partition = pPartitions[i];
            String tableRowClass = i % 2 == 0 ? "even" : "odd";
            pOut.println("  <tr class=\"" + tableRowClass + "\">");
            pOut.println("    <td>" + getLogicalPartitionLink(pRequest, partition) + "</td>");
            pOut.println("    <td>" + partition.getName() + "</td>");
            pOut.println("    <td>" + partition.getIndexingState() + "</td>");
            // Assumes every partition has a parent index, because getId is called on it directly.
            pOut.println("    <td>" + partition.getParentIndex().getId() + "</td>");
            pOut.println("    <td>" + getHistoryLink(pRequest, partition) + "</td>");
            pOut.println("    <td>" + partition.getPartitionMode() + "</td>");
            pOut.println("    <td>" + partition.getOriginalPhysicalPartitionCount() + "</td>");
            pOut.println("    <td>" + partition.getPhysicalPartitions().size() + "</td>");
            pOut.println("    <td>" + partition.getItemsIndexed() + "</td>");
            pOut.println("    <td>" + partition.getSharedId() + "</td>");
            pOut.println("    <td>" + partition.isThisIndexFullIndex() + "</td>");
            if (pShowQueryRadioButtons) {
                // All radio buttons share the name "queryPartition", so only one can be selected.
                // Its value is the logical partition id that handlePerformQuery passes to
                // ClientRequestSubmitter.
                pOut.println("    <td align='center'><input type='radio' name='queryPartition' value='" + partition.getId() + "'/></td>");
            }
            pOut.println("  </tr>");
        }
        pOut.println("</table>");
    }

    /**
     * Print the history of one specific Logical Partition, including a list of its predecessors.
     *
     * @param pRequest   - provides access to request data, including parameters
     * @param pOut       - optimized for writing HTML to.
     * @param pPartition - the partition in question
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     * @see #printLogicalPartitionHistoryDetails(ServletOutputStream, LogicalPartition, String)
     */
    protected void printLogicalPartitionHistory(HttpServletRequest pRequest, ServletOutputStream pOut, LogicalPartition pPartition) throws ServletException, IOException {
        // Prints the partition's own row first, then the table of it and its predecessors.
        pOut.println("<h1>History of Logical Partition " + pPartition.getId() + "</h1>");

        printLogicalPartitions(pRequest, pOut, new LogicalPartition[]{pPartition}, null, false);

        pOut.println("<h2>Predecessors of Logical Partition " + pPartition.getId() + "</h2>");
        // No header is passed, so the table follows the H2 printed above.
        printLogicalPartitionHistoryDetails(pOut, pPartition, null);
    }


    /**
     * Draws each predecessor of a given Logical Partition
     *
     * @param pOut       optimized for writing HTML to.
     * @param pPartition the partition in question
     * @param pHeader    if non-null, display header
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     */
    protected void printLogicalPartitionHistoryDetails(ServletOutputStream pOut, LogicalPartition pPartition, String pHeader) throws ServletException, IOException {
        // Optional H1 header, then one row per partition in the predecessor chain, oldest first.
        if (pHeader != null)
            pOut.println("<h1>" + pHeader + "</h1>");
        pOut.println("<table border>");
        pOut.println("  <tr>");
        pOut.println("    <th>ID</th>");
        pOut.println("    <th>Name</th>");
        pOut.println("    <th>Physical Partition<BR>Count</th>");
        pOut.println("    <th>Items Indexed</th>");
        pOut.println("    <th>Size in Bytes</th>");
        pOut.println("    <th>Is Full Index?</th>");
        pOut.println("  </tr>");

        // Collects the partition and then each predecessor reached through getLastPartition,
        // newest first. The loop ends only when a partition returns no predecessor.
        ArrayList oldParts = new ArrayList();
        oldParts.add(pPartition);
        LogicalPartition lastPartition = pPartition.getLastPartition();
        while (null != lastPartition) {
            oldParts.add(lastPartition);
            lastPartition = lastPartition.getLastPartition();
        }

        LogicalPartition[] parts = (LogicalPartition[]) oldParts.toArray(new LogicalPartition[oldParts.size()]);
        // Iterates backwards so the oldest predecessor comes first and pPartition comes last. Row
        // classes use the reversed index: three entries give even, odd, even (i = 2, 1, 0), and
        // two give odd, even.
        for (int i = parts.length - 1; i >= 0; i--) {
            LogicalPartition part = parts[i];
            String tableRowClass = i % 2 == 0 ? "even" : "odd";
            pOut.println("  <tr class=\""+tableRowClass+"\">");
            pOut.println("    <td>" + part.getId() + "</td>");
            pOut.println("    <td>" + part.getName() + "</td>");
            pOut.println("    <td>" + part.getPhysicalPartitions().size() + "</td>");

            // Sums over the partition's physical partitions. itemsIndexed adds getItemsIndexed,
            // and bytesUsed adds getSpaceUsedKB of each one.
            Collection physicals = part.getPhysicalPartitions();
            long itemsIndexed = 0;
            long bytesUsed = 0;
            Iterator iterator = physicals.iterator();
            while (iterator.hasNext()) {
                PhysicalPartition physicalPartition = (PhysicalPartition) iterator.next();
                itemsIndexed += physicalPartition.getItemsIndexed();
                bytesUsed += physicalPartition.getSpaceUsedKB();
            }
            // Uses the default locale with groups of three digits. For example, 1234567 prints as
            // "1,234,567" in an English locale.
            DecimalFormat fmt = new DecimalFormat();
            fmt.setGroupingSize(3);
            fmt.setGroupingUsed(true);
            pOut.println("    <td>" + fmt.format(itemsIndexed) + "</td>");
            pOut.println("    <td>" + fmt.format(bytesUsed) + "</td>");
            pOut.println("    <td>" + part.isThisIndexFullIndex() + "</td>");
            pOut.println("  </tr>");
        }
        pOut.println("</table>");
    }

    /**
     * Print information about one specific Logical Partition, inlcuding a list of its Physical Partitions.
     *
     * @param pRequest   - provides access to request data, including parameters
     * @param pOut       - optimized for writing HTML to.
     * @param pPartition the partition in question
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     * @see #printPhysicalPartitions(HttpServletRequest, ServletOutputStream, PhysicalPartition[], String)
     */
    protected void printLogicalPartition(HttpServletRequest pRequest, ServletOutputStream pOut, LogicalPartition pPartition) throws ServletException, IOException {
        // Prints the partition's own row, then a table of its physical partitions.
        pOut.println("<h1>Logical Partition " + pPartition.getId() + "</h1>");

        printLogicalPartitions(pRequest, pOut, new LogicalPartition[]{pPartition}, null, false);

        pOut.println("<h2>Physical Partitions in Logical Partition " + pPartition.getId() + "</h2>");
        // The physical partitions collection is copied into a typed array for the shared table
        // printer. No header is passed, because the H2 above introduces the table.
        printPhysicalPartitions(pRequest, pOut, (PhysicalPartition[]) pPartition.getPhysicalPartitions().toArray(new PhysicalPartition[pPartition.getPhysicalPartitions().size()]), null);
    }

    /**
     * Draws multiple Physical Partition objects
     *
     * @param pRequest    provides access to request data, including parameters
     * @param pOut        optimized for writing HTML to.
     * @param pPartitions the partitions in question
     * @param pHeader     if non-null, display header
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     */
    protected void printPhysicalPartitions(HttpServletRequest pRequest, ServletOutputStream pOut, PhysicalPartition[] pPartitions, String pHeader) throws ServletException, IOException {
        // Optional H1 header, then one row per physical partition. The last cell lists its
        // ideamap, deferred-work and storage paths.
        if (pHeader != null)
            pOut.println("<h1>" + pHeader + "</h1>");
        pOut.println("<table border>");
        pOut.println("  <tr>");
        pOut.println("    <th>ID</th>");
        pOut.println("    <th>Content<br>GUID</th>");
        pOut.println("    <th>Date<br>Created</th>");
        pOut.println("    <th>Is<br>Full?</th>");
        pOut.println("    <th>Files<br>Exist?</th>");
        pOut.println("    <th>Indexing<br>Mode</th>");
        pOut.println("    <th>Items<br>Indexed</th>");
        pOut.println("    <th>Last<br>Partition</th>");
        pOut.println("    <th>Needs<br>Content<br>GUID</th>");
        pOut.println("    <th>Parent<br>Index</th>");
        pOut.println("    <th>Shared<br>ID</th>");
        pOut.println("    <th>Free<br>Space(KB)</th>");
        pOut.println("    <th>Used<br>Space(KB)</th>");
        pOut.println("    <th>Paths</th>");
        pOut.println("  </tr>");
        for (int i = 0; i < pPartitions.length; i++) {
            PhysicalPartition partition = pPartitions[i];
            String tableRowClass = i % 2 == 0 ? "even" : "odd";
            pOut.println("  <tr class=\""+tableRowClass+"\">");
            pOut.println("    <td>" + partition.getId() + "</td>");
            pOut.println("    <td>" + partition.getContentGuid() + "</td>");
            pOut.println("    <td>" + partition.getDateCreated() + "</td>");
            pOut.println("    <td>" + partition.isFull() + "</td>");
            pOut.println("    <td>" + partition.isFilesExist() + "</td>");
            pOut.println("    <td>" + partition.getIndexingMode() + "</td>");
            pOut.println("    <td>" + partition.getItemsIndexed() + "</td>");
            // The predecessor is printed through string concatenation, not as a link. A missing
            // one prints "null".
            pOut.println("    <td>" + partition.getLastPartition() + "</td>");
            pOut.println("    <td>" + partition.isNeedsContentGuid() + "</td>");
            // Links to the parent index section. A partition without a parent index shows "null".
            pOut.println("    <td>" + getIndexLink(pRequest, partition.getParentIndex()) + "</td>");
            pOut.println("    <td>" + partition.getSharedId() + "</td>");
            pOut.println("    <td>" + partition.getSpaceFreeKB() + "</td>");
            pOut.println("    <td>" + partition.getSpaceUsedKB() + "</td>");
            pOut.println("    <td>");
            pOut.println("      Idea&nbsp;Map&nbsp;Path:&nbsp;" + partition.getIdeamap() + "<BR>");
            pOut.println("      Deferred&nbsp;Work&nbsp;Path:&nbsp;" + partition.getDeferredWorkPath() + "<BR>");
            pOut.println("      Storage&nbsp;Path:&nbsp;" + partition.getStorage());
            pOut.println("    </td>");

            pOut.println("  </tr>");
        }
        pOut.println("</table>");
    }


    /**
     * Draws a table about the passed in search engine objects
     *
     * @param pRequest   provides access to request data, including parameters
     * @param pOut       optimized for writing HTML to.
     * @param pEngines   engines -- the engines in question.
     * @param pSubHeader if non-null, display header - Boolean.TRUE is table H2, otherwise H1
     * @throws ServletException - if one is encountered servicing the page.
     * @throws IOException      - if one is encountered servicing the page.
     */
    protected void printEngines(HttpServletRequest pRequest, ServletOutputStream pOut, SearchEngine[] pEngines, Boolean pSubHeader) throws ServletException, IOException {
        // Same heading convention as printHosts: null prints none, Boolean.TRUE prints H2 and any
        // other value prints H1.
        if (pSubHeader != null) {
            if (Boolean.TRUE.equals(pSubHeader))
                pOut.println("<h2>Search Engines</h2>");
            else
                pOut.println("<h1>Search Engines</h1>");
        }

        // Single-engine start and stop actions are dispatched here and share the once-per-request
        // guard.
        String strAction = pRequest.getParameter("action");
        if (strAction != null)
        {
            if (strAction.equals("Start One Engine"))
            {
                handleStartEngines(pRequest);
            }
            if (strAction.equals("Stop One Engine"))
            {
                handleStopEngines(pRequest);
            }
        }

        pOut.println("<table border>");
        pOut.println("  <tr>");
        pOut.println("    <th>ID</th>");
        pOut.println("    <th>Local Content Path</th>");
        pOut.println("    <th>Port</th>");
        pOut.println("    <th>Failures</th>");
        pOut.println("    <th>Physical Partition</th>");
        pOut.println("    <th>Max Failures</th>");
        pOut.println("    <th>Host/Machine</th>");
        pOut.println("    <th>Server State</th>");
        pOut.println("    <th>Operations</th>");
        pOut.println("  </tr>");
        for (int i = 0; i < pEngines.length; i++) {
            SearchEngine engine = pEngines[i];
            String tableRowClass = i % 2 == 0 ? "even" : "odd";
            pOut.println("  <tr class=\""+tableRowClass+"\">");
            pOut.println("    <td>" + engine.getId() + "</td>");
            pOut.println("    <td>" + engine.getLocalContentPath() + "</td>");
            pOut.println("    <td>" + engine.getPort() + "</td>");
            pOut.println("    <td>" + engine.getFailures() + "</td>");
            pOut.println("    <td>" + getPhysicalPartitionLink(pRequest, engine.getPhysicalPartition()) + "</td>");
            pOut.println("    <td>" + engine.getMaxFailures() + "</td>");

            // Falls back to "unavailable" when the host, its machine or the hostname is null. The
            // host link before the slash can still read "null".
            String hostname = "unavailable";
            if (null != engine.getSearchEnvironmentHost() && null != engine.getSearchEnvironmentHost().getSearchMachine() && null != engine.getSearchEnvironmentHost().getSearchMachine().getHostname())
                hostname = engine.getSearchEnvironmentHost().getSearchMachine().getHostname();
            pOut.println("    <td>"+getHostLink(pRequest, engine.getSearchEnvironmentHost())+"/"+hostname+"</td>");
            pOut.println("    <td>" + engine.getServerState() + "</td>");
            // Start and stop links for this single engine, each carrying the current section id.
            pOut.println("    <td>" + getStartLink(pRequest, engine) + " " + getStopLink(pRequest, engine) + "</td>");
            pOut.println("  </tr>");
        }
        pOut.println("</table>");
    }

    /**
     * Send a test query to the routing system.
     *
     * @param pRequest provides access to "query", "queryPartition" and "envName" parameters
     * @param pOut     where to dump the results
     * @throws ServletException - if one is encountered servicing the servlet.
     * @throws IOException      - if one is encountered accessing streams
     */
    public void handlePerformQuery(HttpServletRequest pRequest, ServletOutputStream pOut) throws ServletException, IOException {
        // All three values come from the form in printEnv. queryPartition is null when no radio
        // button was selected and is passed on as is.
        String strQuery = pRequest.getParameter("query");
        String strQueryPartition = pRequest.getParameter("queryPartition");
        String strQueryEnvName = pRequest.getParameter("envName");
        // The test service is resolved only to confirm it is present. The query itself goes
        // through a new ClientRequestSubmitter.
        RoutingTestService service = (RoutingTestService) getRoutingSystemService().resolveName(ROUTING_TEST_SERVICE_PATH);
        pOut.println("<H2>Query Result</H2>");
        // A missing test service prints a message under the result heading and returns without
        // throwing.
        if (null == service) {
            pOut.println("Could not find routing test service at " + ROUTING_TEST_SERVICE_PATH + "<P>");
            return;
        } else {
            try {
                QueryRequest request = new QueryRequest();
                request.setQuestion(strQuery);
                ClientRequestSubmitter crs = new ClientRequestSubmitter();
                // The question is wrapped in a QueryRequest and submitted for the named
                // environment and partition. The returned string is written to the page as is, and
                // a RoutingException becomes a ServletException.
                String strResult = crs.submitClientRequest(request, strQueryEnvName, strQueryPartition);
                pOut.println(strResult);
            } catch (RoutingException e) {
                throw new ServletException(e);
            }

        }
    }


}
