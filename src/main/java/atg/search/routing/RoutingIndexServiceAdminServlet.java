package atg.search.routing;

import atg.core.net.URLUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.PhysicalPartitionIndexingMode;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.command.indexing.IndexingType;
import atg.search.routing.command.indexing.RequestTagType;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Prints a MarkUp-able status report to show the real-time status of the indexing process.
 * This outputs a resource that should be formatted within an HTML tag already.
 *
 * Contains method for deleting old, unused indexes, but it only for use by former SearchAdmin
 * installations.
 */
public class RoutingIndexServiceAdminServlet extends ServiceAdminServlet {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingIndexServiceAdminServlet.java#2 $$Change: 651448 $";

  // --------------------------------------
  // Constructors
  // --------------------------------------

  /**
   * Constructor.
   *
   * @param pService
   *          the service that the servlet administers
   *
   * @param pNucleus
   *          the nucleus that the service is running in
   */
  public RoutingIndexServiceAdminServlet(Object pService, Nucleus pNucleus) {
    super(pService, pNucleus);
  }

  /**
   * Returns the parent {@link atg.search.routing.RoutingIndexService} for which this servlet was
   * constructed.
   *
   * @return the parent routing index service
   */
  public RoutingIndexService getRoutingIndexService() {
    return (RoutingIndexService)mService;
  }

  /**
   * Convenience method which returns the search engine service,
   * i.e. <code>getRoutingIndexService().getSearchEngineService()</code>
   *
   * @return the search engine service
   */
  public SearchEngineService getSearchEngineService() {
    return getRoutingIndexService().getSearchEngineService();
  }

  /**
   * Convenience method which returns the current routing system service,
   * i.e. <code>getRoutingIndexService().getRoutingSystemService()</code>
   *
   * @return the routing system service
   */
  private RoutingSystemService getRoutingSystemService() {
    return getRoutingIndexService().getRoutingSystemService();
  }


  // --------------------------------------
  // ServiceAdminServlet implementation
  // --------------------------------------

  /**
   * Prints HTML-formatted statistics about indexes and their activities.
   *
   * @param pRequest
   *          Request to print servlet to.
   * @param pResponse
   *          Response to print servlet to.
   * @param pOut
   *          Output stream to print servlet to.
   * @exception ServletException
   *              If an exception occurs during servlet processing.
   * @exception IOException
   *              If an exception occurs while reading/writing.
   */
  @SuppressWarnings("unchecked")
  protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse,
      ServletOutputStream pOut) throws ServletException, IOException {
    // envId picks the environment whose details are shown; indexCommands and logicalPartitionId
    // only add sections once a summary for that environment has been found.
    String envId = pRequest.getParameter("envId");
    String indexCommands = pRequest.getParameter("indexCommands");
    String logicalPartitionId = pRequest.getParameter("logicalPartitionId");

    IndexingSummary summary = null;
    // A summary exists only when the environment is found, not removed, and has a current index
    // that is not removed. A repository failure here leaves the summary null, and every detail
    // section is then skipped.
    if (envId != null) {
      SearchEnvironment env = null;
      try {
        env = getRoutingSystemService().getSearchEnvironment(envId);
      } catch (RoutingRepositoryException e) {
        // fail without env
      }

      if (env != null && !env.isRemoved() && env.getCurrentIndex() != null) {
        if (!env.getCurrentIndex().isRemoved()) {
          summary = env.getCurrentIndex().getIndexingSummary();
        }
      }
    }

    if (summary != null) {
      if (indexCommands != null) {
        try {
          // The environment is looked up again for each section, so a repository failure in one
          // section drops only that section and the rest of the page still renders.
          SearchEnvironment env = getRoutingSystemService().getSearchEnvironment(envId);
          if (env != null && !env.isRemoved() && env.getCurrentIndex() != null) {
            printCommandFrequencies(pRequest, pResponse, pOut, env, summary);
          }
        } catch (RoutingRepositoryException e) {
          // ignore, fail gracefully without displaying command frequencies;
        }
      }

      // This is checked on its own, not only under indexCommands, so a request with both
      // parameters prints the index table and then the partition detail.
      if (logicalPartitionId != null) {
        printCommandFrequenciesForLP(pRequest, pResponse, pOut, summary, logicalPartitionId);
      }

      try {
        SearchEnvironment env = getRoutingSystemService().getSearchEnvironment(envId);
        if (env != null && !env.isRemoved() && env.getCurrentIndex() != null) {
          printLogicalPartitions(pRequest, pResponse, pOut, env, summary);
        }
      } catch (RoutingRepositoryException e) {
        // ignore, fail gracefully without displaying logical partitions;
      }
    }
    
    // Base URL of this admin page. The form submits back here, so the action result is printed
    // below the form on the same page.
    StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
    
    // Display UI for deleting old indexes and importing an index:
    pOut.println("<form action='" + strbufURL + "'>");
    
    pOut.println("<BR><h3>Delete all old indexes.  This instance must be running SearchAdmin.</h3>");
    pOut.println("<input type='submit' value='Delete All Old Indexes' name='action'/><p>");
    
    String strEnv = pRequest.getParameter("env");
    String strImport = pRequest.getParameter("import");
    pOut.println("<BR><h3>Import an Index</h3>");
    printInputField(pOut, "env", "New or Existing Environment Name", strEnv);
    printStyledInputField(pOut, "import", "Import paths (delimiters: comma for idx and stg, semicolon for phy. partitions, pipe for logical partitions): " + 
      "<i>idx[,stg][;idx[,stg]][|idx[,stg][;idx[,stg]]]</i>&nbsp;", strImport, "<BR>&nbsp;&nbsp;", "style='width:600px'");
    pOut.println("<input type='submit' value='Import Index' name='action'/>");
    
    pOut.println("</form>");
    
    // The action is handled after the form is written, so any import error heading appears under
    // the form. The environment list below is read after the action runs, so it reflects an import
    // or delete made by this same request.
    String strAction = pRequest.getParameter("action");
    if (strAction != null) {
      if (strAction.equals("Delete All Old Indexes")) {
        try {
          handleDeleteOld(pRequest, pOut);
        } catch (RoutingRepositoryException e) {
          throw new ServletException(e);
        }
      }
      
      if (strAction.equals("Import Index")) {
        handleImportIndex(pRequest, pOut);
      }
    }


    try {
      // A repository failure while listing environments fails the whole request, unlike the
      // optional detail sections above.
      Collection envs = getRoutingSystemService().getSearchEnvironments();
      pOut.println("<h1>Indexes for Active Indexing Environments</h1>");
      printIndexingActivity(pRequest, pResponse, pOut, (SearchEnvironment[])envs
          .toArray(new SearchEnvironment[0]));
    } catch (RoutingRepositoryException e) {
      throw new ServletException(e);
    }
  }
  
  /**
   * The previous request value is HTML-escaped before it is echoed, because it comes straight from
   * the query string.
   */
  private void printInputField(ServletOutputStream pOut, String pInputName, String pDescription, String pCurrentVal) throws IOException {
    pOut.println(pDescription + ": &nbsp; ");
    pOut.println("<input type='text' name='" + pInputName + "'>");
    if (pCurrentVal != null) {
      pOut.println(escapeHtml(pCurrentVal));
    }
    pOut.println("</input><BR>");
  }
  
  /**
   * Same as printInputField, but the caller supplies the spacing after the label and extra
   * attributes for the input tag.
   */
  private void printStyledInputField(ServletOutputStream pOut, String pInputName, String pDescription, String pCurrentVal, String pSpacing, String pStyle) throws IOException {
    pOut.println(pDescription + ": " + pSpacing);
    pOut.println("<input type='text' name='" + pInputName + "' " + pStyle + ">");
    if (pCurrentVal != null) {
      pOut.println(escapeHtml(pCurrentVal));
    }
    pOut.println("</input><BR>");
  }
  
  /**
   * Escapes HTML special characters so a request value can be echoed into the page as text.
   *
   * @param pValue value to escape
   * @return the escaped value
   */
  private static String escapeHtml(String pValue) {
    // Callers check for null first; a null value would throw here. For example, "a<b & 'c'"
    // becomes "a&lt;b &amp; &#39;c&#39;".
    StringBuilder buf = new StringBuilder(pValue.length());
    for (int i = 0; i < pValue.length(); i++) {
      char c = pValue.charAt(i);
      switch (c) {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }
  
  private void handleImportIndex(HttpServletRequest pRequest, ServletOutputStream pOut) throws ServletException, IOException {
    // Import is refused unless the indexing server is enabled. Nothing is created in the
    // repository in that case.
    if (!getRoutingSystemService().getConfiguration().isIndexingServerEnabled()) {
      pOut.println("<h1>Error: /atg/search/routing/IndexingServer MUST be enabled before import can be used.</h1>");
      return;
    }
    
    String strEnv = pRequest.getParameter("env");
    String strImport = pRequest.getParameter("import");
    // Missing or empty values stop the import before any environment or index is created.
    if (strEnv == null || strEnv.length() == 0 || strImport == null || strImport.length() == 0) {
      pOut.print("<h1>Error: must provide environment name and import spec.</h1>");
      return;
    }
    
    createImport(strEnv, strImport);
  }
  
  /**
   * Holds the environment, the new index and the logical partition currently being built during
   * one import.
   */
  static class WorkingEnv {
    SearchEnvironment  env;
    LogicalPartition  lp;
    SearchIndex index;
  }
  
  /**
   * Creates a new index from the import spec and deploys it to the named environment. Any
   * repository, deployment or host failure is rethrown as a ServletException.
   */
  private void createImport(String pStrEnv, String pStrImport) throws ServletException {
    WorkingEnv wenv = new WorkingEnv();
    RoutingSystemService rss = getRoutingSystemService();
    try {
      // An environment with this name is reused if it exists and created otherwise. A new index is
      // created on every call in either case.
      wenv.env = rss.getSearchEnvironmentByName(pStrEnv);
      if (wenv.env == null) {
        wenv.env = rss.createSearchEnvironment(pStrEnv);
      }
      
      wenv.index = rss.createSearchIndex();
      rss.updateSearchIndex(wenv.index);
      
      // The pipe must be escaped because split takes a regular expression. For example, "a,b;c|d"
      // gives logical partition 0 with two physical partitions (ideamap a with storage b, then
      // ideamap c) and logical partition 1 with one (ideamap d).
      String [] lps = pStrImport.split("\\|");
      for (int i = 0; i < lps.length; i++) {
        String [] parts = lps[i].split(";");
        
        // The logical partition is created with one physical partition per ';' segment. get(j)
        // below relies on that count.
        wenv.lp = rss.createLogicalPartition(wenv.index, parts.length);
        // Imported partitions are marked finished, so they are treated as already built rather
        // than queued for indexing.
        wenv.lp.setIndexingState(LogicalPartitionIndexingState.getFinished());
        // Names follow the position in the spec, for example "prod_LP_0" and "prod_LP_1" for an
        // environment named prod.
        wenv.lp.setName(pStrEnv + "_LP_" + i);
        rss.updateLogicalPartition(wenv.lp);
        
        for (int j = 0; j < parts.length; j++) {
          PhysicalPartition p = (PhysicalPartition)wenv.lp.getPhysicalPartitions().get(j);
          String [] files = parts[j].split(",");
          
          // The first comma field is the ideamap. Storage is set only when a second field is
          // given.
          p.setIdeamap(files[0]);
          if (files.length > 1) {
            p.setStorage(files[1]);
          }
          p.setContentGuid(null);          
          p.setIndexingMode(PhysicalPartitionIndexingMode.getActive());
          rss.updatePhysicalPartition(p);
        }
      }

      // A localhost host is added only when the environment has no hosts, so existing host
      // assignments are kept.
      if (wenv.env.getHosts() == null || wenv.env.getHosts().isEmpty()) {
        rss.createSearchEnvironmentHost("localhost", wenv.env);
      }
      // Deployment is synchronous, so the request does not return until the index is deployed or
      // the deploy fails.
      rss.deployIndexSynchronously(wenv.env, wenv.index);
    } catch (RoutingRepositoryException e) {
      throw new ServletException(e);
    } catch (IndexDeploymentException e) {
      throw new ServletException(e);
    } catch (UnknownHostException e) {
      throw new ServletException(e);
    }
  }
  
  /**
   * Deletes all old indexes.
   *
   * @param pRequest
   *          Request to print servlet to.
   * @param pOut
   *          Output stream to print servlet to.
   */
  private void handleDeleteOld(HttpServletRequest pRequest, ServletOutputStream pOut) throws RoutingRepositoryException {
    getRoutingSystemService().deleteAllOldIndexes();
  }
  
  /**
   * Prints the command frequencies processed on the Index.
   * 
   * @param pRequest
   *          Request to print servlet to.
   * @param pResponse
   *          Response to print servlet to
   * @param pOut
   *          Output stream to print servlet to.
   * @param pEnv
   *          The search environment which has the index
   * @param summary
   *          IndexingSummary of the environment's current index
   */
  private void printCommandFrequencies(HttpServletRequest pRequest, 
      HttpServletResponse pResponse, ServletOutputStream pOut, SearchEnvironment pEnv, IndexingSummary summary) throws IOException {
    formatServiceName(pRequest.getPathInfo(), pRequest);
    
    // Both arrays are indexed by request tag position. The loops use the length of the deferred
    // array, so the processed array is assumed to be at least as long.
    int [] freqMap = summary.getCommandFrequencyMap();
    int [] deferredFreqMap = summary.getDeferredCommandFrequencyMap(); 
    
    pOut.println("<h2>Non-zero Command frequencies (<I>processed</I>/<I>queued</I>/<I>total</I>) for Index " 
        + pEnv.getCurrentIndex().getId() + "</h2>");
    pOut.println("<table border>");
    
    pOut.println("  <tr>");
    // The header loop and the value loop use the same condition, so each count lines up under its
    // tag. Tags with no processed and no queued commands are left out.
    for (int i = 0; i < deferredFreqMap.length; i++) {
      if (freqMap[i] > 0 || deferredFreqMap[i] > 0) {
        pOut.println("    <th>" + RequestTagType.lookupTag(i) + "</th>");
      }
    }
    pOut.println("  </tr>");
    pOut.println("  <tr class=\"even\">");
    for (int i = 0; i < deferredFreqMap.length; i++) {
      if (freqMap[i] > 0 || deferredFreqMap[i] > 0) {
        pOut.println("    <td>" + freqMap[i] + " / " + deferredFreqMap[i] + " </td>");
      }
    }
    pOut.println("  </tr>");
    pOut.println("</table>");
  }
  
  /**
   * Prints the command frequencies processed on the LogicalPartition.
   * 
   * @param pRequest
   *          Request to print servlet to.
   * @param pResponse
   *          Response to print servlet to
   * @param pOut
   *          Output stream to print servlet to.
   * @param summary
   *          IndexingSummary of the environment's current index
   * @param logicalPartitionId
   *          Id of the logical partition for which commands are requested to display
   */
  private void printCommandFrequenciesForLP(HttpServletRequest pRequest, 
      HttpServletResponse pResponse, ServletOutputStream pOut, IndexingSummary summary, String logicalPartitionId) throws IOException {
    // Only the first summary whose repository id matches is printed; the break below ends the
    // search. Null entries are skipped.
    Collection lpSummaries = summary.getLogicalPartitionSummaries();
    
    LogicalPartitionSummary lpSummary;
    
    DecimalFormat fmt = new DecimalFormat();
    fmt.setMaximumFractionDigits(1);
    fmt.setGroupingSize(3);
    fmt.setGroupingUsed(true);
    
    for (Iterator lpIterator = lpSummaries.iterator(); lpIterator.hasNext(); ) {
      lpSummary = (LogicalPartitionSummary)lpIterator.next();
      if (lpSummary == null) {
        continue;
      }
      
      if (lpSummary.getRepositoryId().equals(logicalPartitionId)) {
        // The totals table needs the pre-estimation summary. Without it, only the physical
        // partition tables are printed.
        if (lpSummary.getEstimation() != null && lpSummary.getEstimation().getPreEstimationSummary() != null) {
          pOut.println("<h3>Non-zero command frequencies (<I>processed</I>/<I>queued</I>/<I>total</I>) for Logical Partition " 
            + logicalPartitionId + "</h3>");
          LogicalPartitionSummary preLpSummary = lpSummary.getEstimation().getPreEstimationSummary();
          
          int [] lpFreqMap = lpSummary.getCommandFrequencyMap();
          int [] lpDeferredFreqMap = lpSummary.getDeferredCommandFrequencyMap();
          int [] lpTotalFreqMap = preLpSummary.getDeferredCommandFrequencyMap();
          
          pOut.println("<table border>");
          pOut.println("  <tr>");
          
          for (int i = 0; i < lpTotalFreqMap.length; i++) {
            if (lpTotalFreqMap[i] > 0 || lpFreqMap[i] > 0 || lpDeferredFreqMap[i] > 0) {
              pOut.println("    <th>" + RequestTagType.lookupTag(i) + "</th>");
            }
          }
          pOut.println("    <th>Size          </th>");
          pOut.println("    <th>Full          </th>");
          pOut.println("    <th>MB Sent       </th>");
          pOut.println("    <th>MB Total      </th>");
          pOut.println("  </tr>");
          pOut.println("  <tr class=\"even\">");
          for (int i = 0; i < lpTotalFreqMap.length; i++) {
            if (lpTotalFreqMap[i] > 0 || lpFreqMap[i] > 0 || lpDeferredFreqMap[i] > 0) {
              int totalFreq = lpTotalFreqMap[i];
              // A total no larger than the default physical partition count is replaced by the
              // queued count. For example, with a default of 4, a total of 3 shows the queued
              // count instead.
              if (totalFreq <= getRoutingIndexService().getConfiguration().getDefaultPhysicalPartitionCount()) {
                // total falls back to the queued count
                totalFreq = lpDeferredFreqMap[i];  
              }
              
              // The total is shown only when it differs from the queued count. For example, "5 /
              // 7" or "5 / 7 / 9".
              pOut.println("    <td>" + lpFreqMap[i] 
                                               + " / " + lpDeferredFreqMap[i]
                           + (lpDeferredFreqMap[i] == totalFreq ? "   </td>" : " / " + totalFreq + "   </td>"));
            }
          }
          pOut.println("    <td>" + formatSize(lpSummary.getSizeMB()) + "</td>");
          pOut.println("    <td>" + lpSummary.getPercentFull() + " %</td>");
          // Integer division by 1048576 truncates bytes to whole MB. For example, 1,572,864 bytes
          // shows as 1 MB.
          pOut.println("    <td>" + formatSize(lpSummary.getBytesSent() / 1048576) + "</td>");
          pOut.println("    <td>" + formatSize(preLpSummary.getBytesDeferred() / 1048576) + "</td>");
          
          pOut.println("  </tr>");
          pOut.println("</table>");
        }
        
        
        Collection physicalSummaries = lpSummary.getPhysicalPartitionSummaries();
        
        PhysicalPartitionSummary physicalPartitionSummary;
        
        for (Iterator iterator = physicalSummaries.iterator(); iterator.hasNext(); ) {
          physicalPartitionSummary = (PhysicalPartitionSummary)iterator.next();
          
          int [] freqMap = physicalPartitionSummary.getCommandFrequencyMap();
          int [] deferredFreqMap = physicalPartitionSummary.getDeferredCommandFrequencyMap(); 
          
          pOut.println("<h4>Physical Partition " + physicalPartitionSummary.getRepositoryId() + "</h4>");
          pOut.println("<table border>");
          pOut.println("  <tr>");
          for (int i = 0; i < deferredFreqMap.length; i++) {
            if (freqMap[i] > 0 || deferredFreqMap[i] > 0) {
              pOut.println("    <th>" + RequestTagType.lookupTag(i) + "</th>");
            }
          }
          pOut.println("    <th>Size          </th>");
          pOut.println("    <th>Full          </th>");
          pOut.println("    <th>MB Sent       </th>");
          pOut.println("    <th>MB Total      </th>");
          pOut.println("    <th>Avg B sent/sec</th>");
          pOut.println("  </tr>");
          pOut.println("  <tr class=\"even\">");
          for (int i = 0; i < deferredFreqMap.length; i++) {
            if (freqMap[i] > 0 || deferredFreqMap[i] > 0) {
              pOut.println("    <td>" + freqMap[i] 
                                               + " / " + deferredFreqMap[i] 
                           + " </td>");
            }
          }
          pOut.println("    <td>" + formatSize(physicalPartitionSummary.getUsedSpaceBytes() / 1048576) + "</td>");
          pOut.println("    <td>" + physicalPartitionSummary.getPercentFull() + " %</td>");
          pOut.println("    <td>" + formatSize(physicalPartitionSummary.getBytesSent() / 1048576) + "</td>");
          pOut.println("    <td>" + formatSize(physicalPartitionSummary.getBytesDeferred() / 1048576) + "</td>");
          // Bytes per second are computed from the content indexing time in ms. For example,
          // 2,000,000 bytes over 4000 ms gives 500,000. A zero elapsed time prints "0" instead of
          // dividing by zero.
          pOut.println("    <td>" 
            + (physicalPartitionSummary.getIndexingTypeTimeElapsedMs(IndexingType.CONTENT) > 0 ? 
              fmt.format(1000.0 * physicalPartitionSummary.getBytesSent() 
                / physicalPartitionSummary.getIndexingTypeTimeElapsedMs(IndexingType.CONTENT)) 
              : "0") 
            + "</td>");
          pOut.println("  </tr>");
          pOut.println("</table>");
        }
        
        break;
      }
    }
  }
  
  /**
   * Prints the Logical Partitions with their status to show the indexing activity.
   *
   * @param pRequest
   *          Request to print servlet to.
   * @param pOut
   *          Output stream to print servlet to.
   * @param pEnv
   *          The search environment which has the index
   * @param indexSummary
   *          Indexing summary of the environment's current index
   */
  private void printLogicalPartitions(HttpServletRequest pRequest, 
      HttpServletResponse pResponse, ServletOutputStream pOut, SearchEnvironment pEnv, IndexingSummary indexSummary) throws IOException {    
    formatServiceName(pRequest.getPathInfo(), pRequest);
  
    pOut.println("<h2>Logical Partitions for " + pEnv.getCurrentIndex().getId() + "</h2>");
    pOut.println("<table border>");

    pOut.println("  <tr>");
    pOut.println("    <th>Logical Partition ID</th>");
    pOut.println("    <th>Time Left    </th>");
    pOut.println("    <th>Pct. Done    </th>");
    pOut.println("    <th>Size         </th>");
    pOut.println("    <th>Full         </th>");
    pOut.println("    <th>Est. Size    </th>");
    pOut.println("    <th>2nd Est. Size</th>");
    pOut.println("    <th>Items Sent   </th>");
    pOut.println("    <th>Est. Items   </th>");
    pOut.println("    <th>Items in LP  </th>");
    pOut.println("    <th>MB Sent      </th>");
    pOut.println("    <th>MB Total     </th>");
    
    pOut.println("  </tr>");
    //end print headers

    formatServiceName(pRequest.getPathInfo(), pRequest);
    
    LogicalPartitionSummary summary;        

    Collection lpSummaries = indexSummary.getLogicalPartitionSummaries();
    
    // k counts printed rows, so the row classes alternate even and odd starting with even.
    int k = 0;
    for (Iterator i = lpSummaries.iterator(); i.hasNext(); k++) {
      summary = (LogicalPartitionSummary)i.next();
      
      String tableRowClass = k % 2 == 0 ? "even" : "odd";
      pOut.println("  <tr class=\"" + tableRowClass + "\">");
      
      pOut.println("    <td>" + summary.getRepositoryId() + " </td>");
      pOut.println("    <td>" + formatTimeLeft(summary.getEstimatedTimeRemainingSeconds()) + " </td>");
      pOut.println("    <td>" + summary.getPercentDone() + " %</td>");
      pOut.println("    <td>" + formatSize(summary.getSizeMB()) + "</td>");
      pOut.println("    <td>" + summary.getPercentFull() + " %</td>");
      pOut.println("    <td>" + formatSize(summary.getEstimatedSizeMB()) + "</td>");
      pOut.println("    <td>" + formatSize(summary.getRefinedEstimatedSizeMB()) + "</td>");
      // The three item counts link to the same detail view for this logical partition; only the
      // shown number differs.
      pOut.println("    <td>" 
          + getLPCommandLink(pRequest, pEnv, summary.getRepositoryId(), summary.getItemsSent()) + "</td>");
      pOut.println("    <td>" 
          + getLPCommandLink(pRequest, pEnv, summary.getRepositoryId(), summary.getItemsDeferred()) + "</td>");
      pOut.println("    <td>" 
          + getLPCommandLink(pRequest, pEnv, summary.getRepositoryId(), summary.getItemsIndexed()) + "</td>");
      pOut.println("    <td>" + formatSize(summary.getBytesSent() / 1048576) + "</td>");
      pOut.println("    <td>" + formatSize(summary.getBytesDeferred() / 1048576) + "</td>");
      pOut.println("  </tr>");
    }

    pOut.println("</table>");    
  }

  /**
   * Prints the environments with their current status to show the indexing activity.
   *
   * @param pRequest
   *          Request to print servlet to.
   * @param pOut
   *          Output stream to print servlet to.
   * @param pEnvs
   *          search environments whose current indexes are listed
   */
  private void printIndexingActivity(HttpServletRequest pRequest, 
      HttpServletResponse pResponse, ServletOutputStream pOut, SearchEnvironment [] pEnvs) throws IOException {    
    formatServiceName(pRequest.getPathInfo(), pRequest);

    pOut.println("<table border>");

    pOut.println("  <tr>");
    pOut.println("    <th>Search Index ID</th>");
    pOut.println("    <th>Time left     </th>");
    pOut.println("    <th>Pct. Done     </th>");
    pOut.println("    <th>Size          </th>");
    pOut.println("    <th>Full          </th>");
    pOut.println("    <th>Est. Size     </th>");
    pOut.println("    <th>2nd Est. Size </th>");
    pOut.println("    <th>Items Sent    </th>");
    pOut.println("    <th>Est. Items    </th>");
    pOut.println("    <th>Items in Index</th>");
    pOut.println("  </tr>");
    //end print headers

    formatServiceName(pRequest.getPathInfo(), pRequest);

    // Only environments of the indexing type that are not removed and have a current index that is
    // not removed are listed.
    for (int i = 0; i < pEnvs.length; i++) {
      SearchEnvironment env = pEnvs[i];
      if (!env.isRemoved()) {
        SearchIndex index = env.getCurrentIndex();
        
        if (env.getEnvType().equals(SearchEnvironmentEnvType.getIndexing()) && index != null && !index.isRemoved()) {
          IndexingSummary summary = index.getIndexingSummary();
          
          // Striping follows the position in the environment array rather than the number of rows
          // printed.
          String tableRowClass = i % 2 == 0 ? "even" : "odd";
          pOut.println("  <tr class=\"" + tableRowClass + "\">");
          
          pOut.println("    <td>" + getIndexLink(pRequest, env) + " </td>");
          pOut.println("    <td>" + formatTimeLeft(summary.getTimeRemainingSeconds()) + " </td>");
          pOut.println("    <td>" + summary.getPercentDone() + " %</td>");
          pOut.println("    <td>" + formatSize(summary.getSizeMB()) + "</td>");
          pOut.println("    <td>" + summary.getPercentFull() + " %</td>");
          pOut.println("    <td>" + formatSize(summary.getEstimatedSizeMB()) + "</td>");
          pOut.println("    <td>" + formatSize(summary.getRefinedEstimatedSizeMB()) + "</td>");
          pOut.println("    <td>" 
              + getIndexCommandLink(pRequest, env, summary.getItemsSent()) + "</td>");
          pOut.println("    <td>" 
              + getIndexCommandLink(pRequest, env, summary.getItemsDeferred()) + "</td>");
          pOut.println("    <td>" 
              + getIndexCommandLink(pRequest, env, summary.getItemsIndexed()) + "</td>");
          pOut.println("  </tr>");
        }
      }
    }

    pOut.println("</table>");    
  }
  
  /**
   * Formats a remaining time interval as readable text.
   *
   * @param seconds number of seconds remaining
   */
  private String formatTimeLeft(long seconds) {
    // Examples: 0 or less gives "0", 45 gives "45 seconds", 60 gives "60 seconds", 90 gives "1
    // minute, 30", 600 gives "10 minutes", and 3725 gives "1 hours, 2 minutes".
    String timeLeft;
    if (seconds <= 0) {
      timeLeft = "0";
    } else if (seconds <= 60) {
      timeLeft = String.valueOf(seconds) + " seconds";
    } else if (seconds < 120) {
      timeLeft = "1 minute, " + (seconds - 60);
    } else if (seconds < 3600) {
      timeLeft = String.valueOf(seconds / 60) + " minutes";
    } else {
      timeLeft = String.valueOf(seconds / 3600) + " hours, " + (String.valueOf((seconds % 3600) / 60) + " minutes");
    }
    
    return timeLeft;
  }
  
  /**
   * Format size in MB or GB
   *
   * @param sizeMB size in MB
   */
  private String formatSize(long sizeMB) {
    String sizeOfPart;
    DecimalFormat fmt = new DecimalFormat();
    
    // Values below 1000 print as whole MB. From 1000 up, the value is divided by 1024 and shown
    // with at most one decimal. For example, 1536 gives "1.5 GB", and 1000 rounds to "1 GB".
    if (sizeMB < 1000) {
      sizeOfPart = String.valueOf(sizeMB) + " MB";
    } else {
      fmt.setMaximumFractionDigits(1);
      sizeOfPart = fmt.format(sizeMB / 1024.0) + " GB";
    }
    
 	return sizeOfPart;  	
  }
  
  /**
   * Returns the passed in URL StringBuilder with the query
   * separator question mark (?) or ampersand (&) appended to it.
   *
   * @param pBuffer StringBuilder that contains current URL
   *
   * @return Same string builder with query parameter separator char appended to it
   */
  StringBuilder appendDelim(StringBuilder pBuffer) {
    // The first parameter on a URL gets "?" and every later one gets "&", including when the base
    // URL already carries a query.
    if (pBuffer.indexOf("?") == -1) {
      pBuffer.append("?");
    } else {
      pBuffer.append("&");
    }

    return pBuffer;
  }


  /**
   * Escapes the given parameter value and adds it with the given name
   * to the given URL.  If the value is null, the URL is not modified.
   *
   * @param pBuffer URL to append parameter name and escaped value to.
   * @param pName Parameter name to be appended.
   * @param pValue Parameter value to be escaped and appended.
   *
   * @return URL passed in by the user, modified with the given parameter
   * name and value.
   */
  StringBuilder appendParam(StringBuilder pBuffer, String pName, String pValue) {
    // A null value adds nothing, not even the parameter name.
    if (pValue != null) {
      appendDelim(pBuffer).append(pName).append("=").append(URLUtils.escapeUrlString(pValue));
    }

    return pBuffer;
  }

  /**
   * Returns a link showing the current index id of the given environment,
   * pointing to this page with the environment selected.
   *
   * @param pRequest
   *          Request to print servlet to.
   * @param pEnv
   *          The search environment to link to
   */
  private String getIndexLink(HttpServletRequest pRequest, 
      SearchEnvironment pEnv) {
    if (pEnv == null) {
      return null;
    }
    
    // The link reselects this environment through envId. Callers only pass environments whose
    // current index is not null, which the link text needs.
    StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
    appendParam(strbufURL, "envId", pEnv.getId());

    return  "<a href='" + strbufURL + "'> " + pEnv.getCurrentIndex().getId() + "</a>";
  }
  
  /**
   * Returns a link to get the command frequencies for processing commands for this index.
   *
   * @param pEnv
   *          The environment to display
   * @param count - number of commands for display in the link
   */
  private String getIndexCommandLink(HttpServletRequest pRequest, 
      SearchEnvironment pEnv, long count) {
    StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
    appendParam(strbufURL, "indexCommands", "true");
    appendParam(strbufURL, "envId", pEnv.getId());
    
    // Counts are grouped in threes. For example, 1234567 shows as "1,234,567" in an English
    // locale.
    DecimalFormat fmt = new DecimalFormat();
    fmt.setGroupingSize(3);
    fmt.setGroupingUsed(true);

    return  "<a href='" + strbufURL + "'> " + fmt.format(count) + "</a>";
  }
  
  /**
   * Returns a link to get the command frequencies for processing commands for this logical partition.
   *
   * @param pEnv
   *          The environment to display
   * @param count - number of commands for display in the link
   */
  private String getLPCommandLink(HttpServletRequest pRequest, 
      SearchEnvironment pEnv, String logicalPartitionId, long count) {
    StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
    // indexCommands is sent as well, so following this link also prints the whole index's
    // frequency table above the partition detail.
    appendParam(strbufURL, "indexCommands", "true");
    appendParam(strbufURL, "logicalPartitionId", logicalPartitionId);
    appendParam(strbufURL, "envId", pEnv.getId());

    DecimalFormat fmt = new DecimalFormat();
    fmt.setGroupingSize(3);
    fmt.setGroupingUsed(true);
    
    return  "<a href='" + strbufURL + "'> " + fmt.format(count) + "</a>";
  }
}
