/*
 * Builds a small set of linked HTML diagnostic pages describing the routing system and hands them
 * to the capturer as a map from file name to page text. printToFileMap walks every search
 * environment and writes one summary row each. While building each row it calls the link helpers,
 * which add the pages for indexes, hosts, machines and engines to the shared map and return
 * anchors pointing to them. Map keys are file names derived from each bean's identifying fields,
 * so a page is rendered only once even when several environments point to the same object. The
 * summary page itself is added last under index.html.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.command.RequestResponsePair;
import atg.search.routing.diagnostics.Capturer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiagnosticSummaryPrinter
{

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/DiagnosticSummaryPrinter.java#2 $$Change: 651448 $";


  //-------------------------------------
  //-------------------------------------
  public static void printToFileMap(RoutingSystemService pRss, Capturer pCapturer)
  {
    // Shared output map from file name to complete HTML page; every helper below checks it before
    // rendering so each object's page is built at most once.
    HashMap<String,String> map = new HashMap<String,String>();

    StringBuilder sumBuf = new StringBuilder(1000);
    String thisFile = "index.html";

    sumBuf.append("<html><head><title>Routing System Summary</title></head>\n");
    sumBuf.append("<body>\n");
    sumBuf.append("<h2>System Structure</h2>");

    sumBuf.append("<table border>");
    sumBuf.append("  <tr>");
    sumBuf.append("    <th>Name</th>");
    sumBuf.append("    <th>Env<br>Type</th>");
    sumBuf.append("    <th>Request/sec<br>on this<br>instance</th>");
    sumBuf.append("    <th>ID</th>");
    sumBuf.append("    <th>Parent<br>Project</th>");
    sumBuf.append("    <th>Index</th>");
    sumBuf.append("    <th>Deploying<br>Index</th>");
    sumBuf.append("    <th>Hosts<br>(<i>runningEngineCount</i><br>/<br><i>totalEngineCount</i>)</th>");
    sumBuf.append("    <th>Engines<br>and<br>Activity</th>");
    sumBuf.append("    <th>Running<br>Engine<br>Count</th>");
    sumBuf.append("  </tr>");

    // If the environment lookup fails, the table gets a single error row spanning all ten header
    // columns and the loop below runs zero times.
    List<SearchEnvironment> envs = null;
    try
    {
      envs = pRss.getSearchEnvironments();
    }
    catch (RoutingRepositoryException e)
    {
      sumBuf.append("  <tr><td colspan='10'>Error: ").append(e.getMessage()).append("</td></tr>");
      envs = Collections.emptyList();
    }

    for (SearchEnvironment env : envs)
    {
      // Activity figures come from the routing monitor for the current instance only, matching the
      // column header.
      SearchEngineActivitySummary summary = pRss.getRoutingMonitor().getCurrentEnvironmentSummary(env.getId());
      
      sumBuf.append("  <tr>");
      sumBuf.append("    <td>").append(env.getEnvName()).append("</td>");
      sumBuf.append("    <td>").append(env.getEnvType()).append("</td>");
      // Casting to long drops any fractional part, so a rate of 12.9 is shown as 12.
      sumBuf.append("    <td>").append((long)summary.getCommandsPerSecond()).append("</td>");
      sumBuf.append("    <td>").append(env.getId()).append("</td>");
      sumBuf.append("    <td>").append(env.getParentProjectName()).append("</td>");
      // The helper returns null when the environment has no current or deploying index, and
      // StringBuilder.append then writes the text null into the cell.
      sumBuf.append("    <td>").append(getSearchIndexPageAndLink(env.getCurrentIndex(), map, pRss)).append("</td>");
      sumBuf.append("    <td>").append(getSearchIndexPageAndLink(env.getDeployingIndex(), map, pRss)).append("</td>");
      sumBuf.append("    <td>").append(getSearchEnvHostsPagesAndLinks(env.getHosts(), map, pRss)).append("</td>");
      sumBuf.append("    <td>");
      sumBuf.append(getSearchEnginePagesAndLinks(pRss.getSearchEnginesForEnvironment(env), map, pRss));
      sumBuf.append("</td>");
      
      // Sums running engines across all of the environment's hosts; with hosts reporting 2 and 3
      // running engines the cell shows 5.
      int runningEngines = 0;
      for (SearchEnvironmentHost h : (Set<SearchEnvironmentHost>)env.getHosts())
        runningEngines += pRss.getSearchEngineCountRunningForHost(h);
      sumBuf.append("    <td>").append(runningEngines).append("</td>");
      sumBuf.append("  </tr>");
    }

    sumBuf.append("</table>");

    sumBuf.append("</body>\n");
    sumBuf.append("</html>\n");

    // The summary page is stored only after the loop, once every linked page it refers to is
    // already in the map.
    map.put(thisFile, sumBuf.toString());

    // The capturer receives the whole map: file names as keys and HTML text as values.
    pCapturer.setSystemSummaryHtmlFileMap(map);

  } 

  //--------------------------------------------------
  private static String getEnvironmentFilename(SearchEnvironment pEnv)
  {
    // Name and id are joined with no separator, so environment "live" with id "7" becomes
    // env-live7.html.
    return "env-" + pEnv.getEnvName() + pEnv.getId() + ".html";
  }

  //--------------------------------------------------
  private static String getMachineFilename(SearchMachine pMachine)
  {
    return "machine-" + pMachine.getHostname() + "-" + pMachine.getId() + ".html";
  }

  //--------------------------------------------------
  private static String getHostFilename(SearchEnvironmentHost pHost)
  {
    // The parent environment name keeps one machine's pages apart across environments; host id
    // follows the hostname directly, so env "prod", hostname "srch1", id "42" gives
    // host-prod-srch142.html.
    return "host-" + pHost.getParentEnv().getEnvName() + "-" + pHost.getSearchMachine().getHostname() + pHost.getId() + ".html";
  }

  //--------------------------------------------------
  private static String getSearchIndexFilename(SearchIndex pIndex)
  {
    // A null index yields a null file name, which getSearchIndexPageAndLink treats as "no link and
    // no page".
    return (pIndex == null) ? null : ("index-" + pIndex.getId() + ".html");
  }

  //--------------------------------------------------
  private static String getLPFilename(LogicalPartition pLP)
  {
    return "lp-" + pLP.getName() + "-" + pLP.getId() + ".html";
  }

  //--------------------------------------------------
  private static String getPPFilename(PhysicalPartition pPP)
  {
    // Physical partitions are keyed by content GUID plus id.
    return "pp-" + pPP.getContentGuid() + "-" + pPP.getId() + ".html";
  }

  //--------------------------------------------------
  private static String getSearchEngineFilename(SearchEngine pEngine)
  {
    // Hostname, port and id together name the page, for example engine-srch1-9010-e12.html.
    return "engine-" + pEngine.getHostname() + "-" + pEngine.getPort() + "-" + pEngine.getId() + ".html";
  }

  //--------------------------------------------------
  private static String getMachinePageAndLink(SearchMachine pMachine, Map<String,String> pMap, RoutingSystemService pRss)
  {
    // The anchor is returned whether or not the page was already rendered, so callers can link to
    // a machine shared by several hosts.
    String filename = getMachineFilename(pMachine);
    String link = "<a href='" + filename + "'>" + pMachine.getHostname() + "</a>";

    if (!pMap.containsKey(filename))
      pMap.put(filename, printMachine(pMachine, pRss));

    return link;
  }

  //--------------------------------------------------
  private static String getSearchEnvHostsPagesAndLinks(Set<SearchEnvironmentHost> pHosts, Map<String,String> pMap, RoutingSystemService pRss)
  {
    // Builds one anchor per host, each followed by a line break, for a single table cell.
    StringBuilder buf = new StringBuilder();

    for (SearchEnvironmentHost host : pHosts)
    {
      String filename = getHostFilename(host);
      // Link text shows running over total engines for the host, for example srch1 (2/4).
      String link = "<a href='" + filename + "'>" + host.getSearchMachine().getHostname() + " (" + pRss.getSearchEngineCountRunningForHost(host) + "/" + pRss.getSearchEnginesForHost(host).size() + ")</a>";
      // printHost itself writes into the same map (the machine page), so the map is passed through
      // instead of copied.
      if (!pMap.containsKey(filename))
        pMap.put(filename, printHost(host, pMap, pRss));

     // An empty host set yields an empty string and an empty cell.
     buf.append(link).append("<br>");
    }
    
    return buf.toString();
  }

  //--------------------------------------------------
  private static String getSearchEnginePagesAndLinks(List<SearchEngine> pEngines, Map<String,String> pMap, RoutingSystemService pRss)
  {
    // Same pattern as the host helper, but engine pages do not add further pages to the map.
    StringBuilder buf = new StringBuilder();

    for (SearchEngine engine : pEngines)
    {
      String filename = getSearchEngineFilename(engine);
      // Link text is hostname-port followed by the engine id, for example srch1-9010 (e12).
      String link = "<a href='" + filename + "'>" + engine.getHostname() + "-" + engine.getPort() + " (" + engine.getId() + ")</a>";
      if (!pMap.containsKey(filename))
        pMap.put(filename, printEngine(engine, pRss));

      buf.append(link).append("<br>");
    }
    
    return buf.toString();
  }

  //--------------------------------------------------
  private static String getSearchIndexPageAndLink(SearchIndex pIndex, Map<String,String> pMap, RoutingSystemService pRss)
  {
    // A null index leaves the link null and adds no page.
    String filename = getSearchIndexFilename(pIndex);
    String link = null;
    if (filename != null)
    {
      link = "<a href='" + filename + "'>" + pIndex.getId() + "</a>";
      if (!pMap.containsKey(filename))
        pMap.put(filename, printSearchIndex(pIndex, pRss));
    }
    return link;
  }

  //--------------------------------------------------
  protected static String printSearchIndex(SearchIndex pIndex, RoutingSystemService pRss)
  {
    StringBuilder sb = new StringBuilder();
    
    startPage(sb, "Search Index " + pIndex.getId());
    
    // Environments are read through an untyped collection and cast one by one.
    Collection envs = pRss.getSearchEnvironmentsUsingIndex(pIndex);
    // Environments of the indexing type are removed through the iterator, so the returned
    // collection must support removal; only the remaining environments are passed to the renderer.
    for (Iterator iterator = envs.iterator(); iterator.hasNext();)
    {
      SearchEnvironment environment = (SearchEnvironment)iterator.next();
      // The type is compared by reference against the object returned by getIndexing.
      if (environment.getEnvType() == SearchEnvironmentEnvType.getIndexing())
        iterator.remove();
    }
    
    // The index summary table comes from SearchIndexRenderer; this method adds only the page frame
    // and the partition table.
    sb.append(SearchIndexRenderer.renderTable(pIndex, envs));

    sb.append("<h2>Logical Partitions for Search Index ").append(pIndex.getId()).append("</h2>");

    // Writes the partition rows straight into this page's builder rather than returning a string.
    printLogicalPartitions(sb, pIndex.getLogicalPartitions());

    endPage(sb);

    return sb.toString();
  }

  //--------------------------------------------------
  protected static void printLogicalPartitions(StringBuilder pOut, List<LogicalPartition> pPartitions)
  {
    // Ten header columns, matched one to one by the cells written per partition below.
    pOut.append("<table border>");
    pOut.append("  <tr>");
    pOut.append("    <th>ID</th>");
    pOut.append("    <th>Name</th>");
    pOut.append("    <th>State</th>");
    pOut.append("    <th>Parent<br>Index</th>");
    pOut.append("    <th>Partition<br>Mode</th>");
    pOut.append("    <th>Original<br>Num<BR>Physical<br>Partitions</th>");
    pOut.append("    <th>Physical<br>Partition<BR>Count</th>");
    pOut.append("    <th>Items<br>Indexed</th>");
    pOut.append("    <th>Shared<br>ID</th>");
    pOut.append("    <th>Is Full<br>Index</th>");
    pOut.append("  </tr>");

    String tableRowClass;
    int i = 0;
    for (LogicalPartition partition : pPartitions)
    {
      // Post-increment makes the first row even, the second odd and so on, regardless of partition
      // ids.
      tableRowClass = (i++ % 2 == 0) ? "even" : "odd";
      pOut.append("  <tr class=\"").append(tableRowClass).append("\">");
      pOut.append("    <td>").append(partition.getId()).append("</td>");
      pOut.append("    <td>").append(partition.getName()).append("</td>");
      pOut.append("    <td>").append(partition.getIndexingState()).append("</td>");
      // Dereferences the parent index, so each partition is expected to have one.
      pOut.append("    <td>").append(partition.getParentIndex().getId()).append("</td>");
      pOut.append("    <td>").append(partition.getPartitionMode()).append("</td>");
      pOut.append("    <td>").append(partition.getOriginalPhysicalPartitionCount()).append("</td>");
      // Shows the current physical partition count next to the original count so the two can be
      // compared.
      pOut.append("    <td>").append(partition.getPhysicalPartitions().size()).append("</td>");
      pOut.append("    <td>").append(partition.getItemsIndexed()).append("</td>");
      pOut.append("    <td>").append(partition.getSharedId()).append("</td>");
      pOut.append("    <td>").append(partition.isThisIndexFullIndex()).append("</td>");
      pOut.append("  </tr>");
    }

    pOut.append("</table>");
  }

  //--------------------------------------------------
  protected static String printMachine(SearchMachine machine, RoutingSystemService pRss)
  {
    // Page for one machine: a single-row table, with no links out to other pages.
    StringBuilder pOut = new StringBuilder();
    
    startPage(pOut, "Search Machine");

    pOut.append("<table border>");
    pOut.append("  <tr>");
    pOut.append("    <th>ID</th>");
    pOut.append("    <th>Host<br>Name</th>");
    pOut.append("    <th>OS<br>Name</th>");
    pOut.append("    <th>OS<br>Version</th>");
    pOut.append("    <th>OS<br>Arch.</th>");
    pOut.append("    <th>CPU<br>Count</th>");
    pOut.append("    <th>Port<br>Range</th>");
    pOut.append("    <th>Engine<br>Count</th>");
    pOut.append("    <th>Running<br>Engine<br>Count</th>");
    pOut.append("  </tr>");
      
   // Only one data row exists, so its class is fixed to even.
   String tableRowClass = "even";
      
    pOut.append("  <tr class=\"").append(tableRowClass).append("\">");
    pOut.append("    <td>").append(machine.getId()).append("</td>");
    pOut.append("    <td>").append(machine.getHostname()).append("</td>");
    pOut.append("    <td>").append(machine.getOsName()).append("</td>");
    pOut.append("    <td>").append(machine.getOsVersion()).append("</td>");
    pOut.append("    <td>").append(machine.getOsArchitecture()).append("</td>");
    pOut.append("    <td>").append(machine.getCpuCount()).append("</td>");
    // Port range is shown as start-end, for example 9000-9099.
    pOut.append("    <td>").append(machine.getStartPort()).append("-").append(machine.getEndPort()).append("</td>");
    
    // Both counts come from the repository and may throw; the other cells are read from the bean
    // itself.
    try
    {
      pOut.append("    <td>").append(pRss.getSearchEngineCountForMachine(machine)).append("</td>");
      pOut.append("    <td>").append(pRss.getSearchEngineCountRunningForMachine(machine)).append("</td>");
    }
    catch (RoutingRepositoryException e)
    {
      // A failure in either lookup ends the row with the exception's message instead of the
      // counts.
      pOut.append("    <td>Error: ").append(e.getMessage()).append("</td>");
    }
    
    pOut.append("  </tr>");
    pOut.append("</table>");

    
    endPage(pOut);

    return pOut.toString();
  }

  //--------------------------------------------------
  private static void startPage(StringBuilder buf, String pTitle)
  {
    // The title is inserted as given, and every page helper pairs this with endPage to close body
    // and html.
    buf.append("<html><head><title>").append(pTitle).append("</title></head>\n");
    buf.append("<body>\n");
  }

  //--------------------------------------------------
  private static void endPage(StringBuilder buf)
  {
    // Closes the body and html elements that startPage opened.
    buf.append("</body></html>\n");
  }

  //--------------------------------------------------
  protected static String printHost(SearchEnvironmentHost host, Map<String,String> pMap, RoutingSystemService pRss)
  {
    StringBuilder sb = new StringBuilder(500);

    // Title names both the machine and the environment, because one machine can host several
    // environments.
    startPage(sb, "Host " + host.getSearchMachine().getHostname() + " for env " + host.getParentEnv().getEnvName());

    sb.append("<table border>\n");
    sb.append("  <tr>\n");
    sb.append("    <th>ID</th>\n");
    sb.append("    <th>Machine</th>");
    sb.append("    <th>Index<br>Root Path</th>\n");
    sb.append("    <th>Engines<br>Requested</th>\n");
    sb.append("    <th>Engine<br>Count</th>\n");
    sb.append("    <th>Running<br>Engine<br>Count</th>\n");
    sb.append("    <th>Parent<br>Environment</th>\n");
    sb.append("    <th>LP<br>Reservations</th>\n");
    sb.append("  </tr>\n");

    String tableRowClass = "even";

    sb.append("  <tr class=\"").append(tableRowClass).append("\">\n");
    sb.append("    <td>").append(host.getId()).append("</td>\n");
    // Renders the machine page into the shared map as a side effect, which is why printHost needs
    // the map.
    sb.append("    <td>").append(getMachinePageAndLink(host.getSearchMachine(), pMap, pRss)).append("</td>");
    sb.append("    <td>").append(host.getIndexRootPath()).append("</td>");
    // Engines requested is the host's configured number, while the next two cells are live counts
    // from the service.
    sb.append("    <td>").append(host.getNumEngines()).append("</td>");
    sb.append("    <td>").append(pRss.getSearchEnginesForHost(host).size()).append("</td>");
    sb.append("    <td>").append(pRss.getSearchEngineCountRunningForHost(host)).append("</td>");
    sb.append("    <td>").append(host.getParentEnv().getEnvName()).append("</td>");


    sb.append("    <td>");
    // Reservations are matched by the logical partitions' shared ids, not their ids.
    Set<String> reservations = host.getReservedSharedLpIds();
    // Without a current index there are no partitions to list, so the reservation cell stays
    // empty.
    if ( host.getParentEnv().getCurrentIndex() != null  )
    {
      // lp table
      sb.append("<table border>");
      
      // Lists every partition of the environment's current index; those whose shared id this host
      // reserves are shown in bold with the machine's hostname.
      for (LogicalPartition lp : (List<LogicalPartition>)host.getParentEnv().getCurrentIndex().getLogicalPartitions())
      {
        sb.append("  <tr>");
        // and the reservation for this host here
        if (reservations.contains(lp.getSharedId()))
          sb.append("<td><b>").append(lp.getName()).append("</b></td><td>Reserved for ").append(host.getSearchMachine().getHostname()).append("</td>");
        else
          sb.append("<td>").append(lp.getName()).append("</td> <td></td>");
          
        // Each partition gets its own row in the nested table, whether reserved or not.
        sb.append("  </tr>");
      }

      sb.append("</table>");
    }
    sb.append("</td>");
    sb.append("  </tr>");
    // Closes the outer one-row host table, which holds the nested partition table.
    sb.append("</table>");

    endPage(sb);

    return sb.toString();
  }

  //--------------------------------------------------
  protected static String printEngine(SearchEngine engine, RoutingSystemService pRss)
  {
    StringBuilder pOut = new StringBuilder();
    
    // Title uses hostname:port, for example SearchEngine at srch1:9010.
    startPage(pOut, "SearchEngine at " + engine.getHostname() + ":" + engine.getPort());
    pOut.append("<table border>");
    pOut.append("  <tr>");
    pOut.append("    <th>ID</th>");
    pOut.append("    <th>Server<br>State</th>");
    pOut.append("    <th>Local<br>Content<br>Path</th>");
    pOut.append("    <th>Port</th>");
    pOut.append("    <th>Failures</th>");
    pOut.append("    <th>Physical<br>Partition</th>");
    pOut.append("    <th>Max<br>Failures</th>");
    pOut.append("    <th>Host and<br>Machine</th>");
    pOut.append("  </tr>");
      
    String tableRowClass = "even";
      
    pOut.append("  <tr class=\"").append(tableRowClass).append("\">");
    pOut.append("    <td>").append(engine.getId()).append("</td>");
    pOut.append("    <td>").append(engine.getServerState()).append("</td>");
    pOut.append("    <td>").append(engine.getLocalContentPath()).append("</td>");
    pOut.append("    <td>").append(engine.getPort()).append("</td>");
    pOut.append("    <td>").append(engine.getFailures()).append("</td>");
    // Dereferences the engine's physical partition, so engines are expected to be assigned one.
    pOut.append("    <td>").append(engine.getPhysicalPartition().getId()).append("</td>");
    pOut.append("    <td>").append(engine.getMaxFailures()).append("</td>");
    // Host id and hostname are joined with a slash, for example 42/srch1.
    pOut.append("    <td>").append(engine.getSearchEnvironmentHost().getId()).append("/").append(engine.getHostname()).append("</td>");
    pOut.append("  </tr>");
    pOut.append("</table>");

    // History is appended below the engine table on the same page.
    printEngineHistory(pOut, engine, pRss);

    endPage(pOut);
    return pOut.toString();
  }

  //--------------------------------------------------
  private static void printEngineHistory(StringBuilder pOut, SearchEngine pEngine, RoutingSystemService pRss)
  {
    // A null or removed engine adds no heading or table, not even the closing tag at the end.
    if (pEngine == null || pEngine.isRemoved())
      return;

    pOut.append("<h2>Initial and Recent Commands for Search Engine ").append(pEngine.getId()).append(" at ").append(pEngine.getHostname()).append(":").append(pEngine.getPort()).append("</h2>");
    pOut.append("<table border>");
    pOut.append("  <tr>");
    pOut.append("    <th>Command<br>Number</th>");
    pOut.append("    <th>Command<br>Type</th>");
    pOut.append("    <th>Response<br>Time,<br>ms</th>");
    pOut.append("    <th>Request/Response XML</th>");
    pOut.append("  </tr>");

    String tableRowClass;
    int i;
    // The monitor's summary supplies two arrays: the engine's first commands and its most recent
    // ones.
    SearchEngineActivitySummary summary = pRss.getRoutingMonitor().getCurrentSummary(pEngine);
    RequestResponsePair pair;
    RequestResponsePair[] initials = summary.getInitialRequests();
    // Recent requests are printed only when the initial array is present.
    if (initials != null)
    {
      for (i = 0; i < initials.length; i++)
      {
        pair = initials[i];
        // Null slots are skipped, but the row class still follows the array position, so the
        // even/odd striping can show gaps.
        if (pair == null)
          continue;

        tableRowClass = (i % 2 == 0) ? "even" : "odd";

        pOut.append("  <tr class=\"").append(tableRowClass).append("\">");
        pOut.append("    <td>").append(pair.getCommandIndex()).append("</td>");
        pOut.append("    <td>").append(SearchEngineActivityType.getName(pair.getResponse().getActivityType())).append("</td>");
        pOut.append("    <td>").append((long)pair.getResponse().getResponseTimeMs()).append("</td>");
        // Request and response XML are escaped so their tags appear as text rather than markup.
        pOut.append("    <td><b>Request:</b><br>").append(escapeHtml(pair.getRequestXml())).append("<br><b>Response:</b>").append(escapeHtml(pair.getResponse().getXmlResponse())).append("</td>");
        pOut.append("  </tr>");
      }


      // Read only when initial requests exist; the loop assumes this array is not null.
      RequestResponsePair[] recent = summary.getRecentRequests();
      for (i = 0; i < recent.length; i++)
      {
        pair = recent[i];
        if (pair == null)
          continue;

        // mark the gap between the initial and the recent commands
        if (i==0 && pair.getCommandIndex() > initials.length)
          pOut.append("  <tr><td>...</td><td></td><td></td><td></td></tr>");
          

        tableRowClass = (i % 2 == 0) ? "even" : "odd";

        pOut.append("  <tr class=\"").append(tableRowClass).append("\">");
        pOut.append("    <td>").append(pair.getCommandIndex()).append("</td>");
        pOut.append("    <td>").append(SearchEngineActivityType.getName(pair.getResponse().getActivityType())).append("</td>");
        pOut.append("    <td>").append((long)pair.getResponse().getResponseTimeMs()).append("</td>");
        pOut.append("    <td><b>Request:</b><br>").append(escapeHtml(pair.getRequestXml())).append("<br><b>Response:</b>").append(escapeHtml(pair.getResponse().getXmlResponse())).append("</td>");
        pOut.append("  </tr>");
      } 
    }

    // Closes the history table even when the monitor returned no initial requests.
    pOut.append("</table>");
  }

  //--------------------------------------------------
  static String escapeHtml(String pText)
  {
    // Null input gives null output rather than an empty string.
    if (pText == null)
      return null;

    // Sixteen extra chars of capacity leave room for a few escapes before the builder must grow.
    StringBuilder buf = new StringBuilder(pText.length() + 16);
    for (int i = 0; i < pText.length(); i++)
    {
      char c = pText.charAt(i);
      // "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". Quotes are escaped too, so the text is
      // safe inside attribute values as well as element content.
      switch (c)
      {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        // Every other character, including non-ASCII, is copied unchanged.
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

}
