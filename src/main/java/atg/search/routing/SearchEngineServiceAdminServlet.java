/*
 * Renders an HTML admin page for a search engine service. It shows live activity tables per engine
 * or per environment, drawn from the routing system's monitor, plus an engine listing with
 * partition statistics. printAdmin drives each request: it prints the view links, then an engine
 * or environment command history when engineHistory or envHistory is set. It then prints either
 * the engine view or, when envActivity is present, the environment view. Every link points back to
 * the same service path with query parameters added by appendParam, so the parameters alone carry
 * the page state; start, stop and reset actions run before the engine activity table is drawn.
 */
package atg.search.routing;

import atg.core.net.URLUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.command.RequestResponsePair;
import atg.search.routing.utils.ListUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An administration servlet for the SearchEngineService. It shows the
 * activity of search engines and search environments, their command
 * history, and allows engines to be started and stopped.
 */
public class SearchEngineServiceAdminServlet extends ServiceAdminServlet
{
  /**
   * Parameter name for property for current engine during activity history view.
   */
  private static final String ENGINE_HISTORY = "engineHistory";

  /**
   * Parameter name for property for current environment during activity history view.
   */
  private static final String ENV_HISTORY = "envHistory";

  //---------------------------------------
  // Class version string

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineServiceAdminServlet.java#2 $$Change: 651448 $";  

  //---------------------------------------
  // Constructor

  /**
   * Constructs an Admin Servlet for the SearchEngineService.
   */
  public SearchEngineServiceAdminServlet(Object pService, Nucleus pNucleus) 
  {
    super(pService, pNucleus);
  }


  //---------------------------------------
  // Methods


  /**
   * Returns the SearchEngineService that this servlet administers.
   */
  public SearchEngineService getSearchEngineService()
  {
    // The service object held by the superclass is cast on each call; it must be a
    // SearchEngineService or the cast throws ClassCastException.
    return(SearchEngineService)mService;
  }


  /**
   * Returs the RoutingSystemService for the Servlet.
   */
  private RoutingSystemService getRoutingSystemService()
  {
    // Goes through getSearchEngineService every time, so the routing service is looked up afresh
    // on each call rather than held in a field.
    return getSearchEngineService().getRoutingSystemService();
  }




  /**
   * Prints the administration components of the Search Engine section of the Search
   * control panel.
   */
  protected void printAdmin(HttpServletRequest pRequest, 
                          HttpServletResponse pResponse,
                          ServletOutputStream pOut) 
    throws ServletException, IOException 
  {

    RoutingSystemService rss = getSearchEngineService().getRoutingSystemService();

    // Both history parameters are read up front; if a request carries both, only the engine
    // history is printed, because the engine parameter is tested first in the if/else-if below.
    String strEngineHistory = pRequest.getParameter( ENGINE_HISTORY );
    String strEnvHistory = pRequest.getParameter( ENV_HISTORY );

    //The "View by Environment" link goes to itself, but turns off the ENGINE_HISTORY and ENV_HISTORY views
    StringBuilder strbufURLEnvView = new StringBuilder( formatServiceName( pRequest.getPathInfo(), pRequest ) );
    // Adding envActivity=1 is what makes the later envActivity check choose the environment view;
    // e.g. a service path "/svc" becomes "/svc?envActivity=1".
    appendParam( strbufURLEnvView, "envActivity", "1" );
    pOut.print("<a href='" + strbufURLEnvView + "'>View by Environment</a>&nbsp;");

    //The "View by Engine" link goes to itself, clearing out ENGINE_HISTORY and ENV_HISTORY
    //and all environment settings
    StringBuilder strbufURLEngineView = new StringBuilder( formatServiceName( pRequest.getPathInfo(), pRequest ) );
    // No parameters are appended, so following this link drops envActivity, both history
    // parameters and any action, which returns the page to the default engine view.
    pOut.print("<a href='" + strbufURLEngineView + "'>View by Engine</a>&nbsp;");    

    if( strEngineHistory != null ) {

      try {
      //Show history for this engine.
        SearchEngine engine = 
          rss.getSearchEngine( strEngineHistory );
        // A failed lookup lands in the catch below and prints a notice instead of the history,
        // while the rest of the page is still drawn.
        printEngineHistory( pOut, engine );

      } catch( RoutingRepositoryException e ) {
        pOut.println("<h2>This engine no longer exists.</h2>");
      }
     
    } else if( strEnvHistory != null ) {
      // Lookup failures for the environment are handled inside printEnvHistory, which then prints
      // nothing.
      printEnvHistory( pOut, strEnvHistory );
    }

    // Only the presence of envActivity matters, not its value; the environment history link sets
    // it to the environment id, so an environment history is followed by the environment table
    // rather than the engine tables.
    if( pRequest.getParameter( "envActivity" ) == null ) {
      try {

        List<SearchEngine> engines = rss.getSearchEngines();
        
        // Sorts the returned list in place by environment name so engines of one environment sit
        // together; the same sorted list feeds both tables below, so their row orders match.
        Collections.sort( engines, new EngineEnvNameComp() );

        // The activity table is printed first because it also runs any start, stop or reset
        // action, so printEngines afterwards reads the updated server states.
        printEngineActivity( pRequest, pOut, engines );
        printEngines( pRequest, pResponse, pOut, engines );
      } catch( RoutingRepositoryException e ) {
        pOut.println("<h2>There was a problem retrieving engines.</h2>");
        // Retrieval failures are both shown on the page and logged through the service.
        getSearchEngineService().logError(e);
      }

    } else {
      
      try {
        List<SearchEnvironment> envList = rss.getSearchEnvironments();


        // Orders environments by name, with a null name treated as the empty string so it sorts
        // first.
        Collections.sort( envList, new EnvNameComp() );

        printEnvActivity( pRequest, pOut, envList );

      } catch ( RoutingRepositoryException e ) {
        pOut.println("<h2>There was a problem retrieving environments.</h2>");
        getSearchEngineService().logError(e);
      }

      
    }

  }


  /**
   * Compares engines by their environment name.
   */
  static class EngineEnvNameComp implements Comparator 
  {
    /**
     * Engines with no host or no parent environment get the literal key "null", so they sort
     * lexically among real names, e.g. after "main" but before "prod", rather than at either end.
     */
    public int compare( Object pLeft, Object pRight ) {
      SearchEngine le = (SearchEngine)pLeft;
      String leftEnv = ( le.getSearchEnvironmentHost() == null ||
                         le.getSearchEnvironmentHost().getParentEnv() == null ) ?
        "null" :
        le.getSearchEnvironmentHost().getParentEnv().getEnvName();

      SearchEngine re = (SearchEngine)pRight;
      String rightEnv = ( re.getSearchEnvironmentHost() == null || 
                          re.getSearchEnvironmentHost().getParentEnv() == null ) ?
        "null" :
        re.getSearchEnvironmentHost().getParentEnv().getEnvName();
      
      // String.compareTo is case sensitive, so uppercase names sort before lowercase ones, e.g.
      // "Prod" before "dev".
      return leftEnv.compareTo( rightEnv );
    }
  }

  
  /**
   * Compares environments by their environment name.
   */
  static class EnvNameComp implements Comparator 
  {
    public int compare( Object pLeft, Object pRight ) {
      SearchEnvironment le = (SearchEnvironment)pLeft;
      // A null name maps to "", which compares below every nonempty name.
      String leftEnv = le.getEnvName() == null ? "" : le.getEnvName();
      SearchEnvironment re = (SearchEnvironment)pRight;
      String rightEnv = re.getEnvName() == null ? "" : re.getEnvName();
      
      return leftEnv.compareTo( rightEnv );
    }
  }


  /**
   * Allows real-time view of the activity of search engines.
   */
  private void printEngineActivity( HttpServletRequest pRequest,
                                    ServletOutputStream pOut,
                                    List<SearchEngine> pEngines ) 
    throws IOException 
  {

    pOut.println("<h2>Current Engine Activity</h2>");

    // Actions are handled here rather than in printAdmin, so they only run when the engine view is
    // shown; a request carrying envActivity ignores any action parameter.
    String strAction = pRequest.getParameter( "action" );

    if( strAction != null ) {

      try {


        // Clearing the monitor's activity before the summaries are read means the table below
        // already shows the reset counters.
        if( strAction.equals( "Reset" ) ) {
          getRoutingSystemService().
            getRoutingMonitor().
            removeAllActivity();
        }

        //Handle start or stop command, if there is one.
        if ( strAction.equals( "Start Engine" ) ) {
          // These strings must match, case included, the action values that getStartLink and
          // getStopLink write into their URLs.
          handleStartEngines( pRequest );
        }

        if( strAction.equals( "Stop Engine" ) ) {
          handleStopEngines( pRequest );
        }
        
      } catch ( RoutingException e ) {
        // The failure message is printed above the table, and the table is still drawn after it.
        pOut.println("<h3>" +
                     "Operation '" + strAction + 
                     "' failed with: '" + e.getMessage() + "'</h3>");
      }
    }

    // The base URL carries no parameters, so both Refresh links reload the view without repeating
    // the last action.
    StringBuilder strbufURL = new StringBuilder( formatServiceName( pRequest.getPathInfo(), pRequest ) );

    pOut.println("<a href='" + strbufURL + "'>Refresh</a>");
    //Reset link to reset all history.
    pOut.println(getResetLink( pRequest ));

    pOut.println("<table border>");
    pOut.println("  <tr>");
    pOut.println("    <th>Environment</th>");
    pOut.println("    <th>Logical<br>Partition</th>");
    pOut.println("    <th>Physical<br>Partition</th>");
    pOut.println("    <th>Host</th>");
    pOut.println("    <th>ID</th>");
    pOut.println("    <th>Server State</th>");
    pOut.println("    <th>Operations</th>");
    pOut.println("    <th>Current<br>Activity<br>Level</th>");
    pOut.println("    <th>Last<br>Response<br>Time, ms</th>");
    pOut.println("    <th>Average<br>Response<br>Time, ms</th>");
    pOut.println("    <th>Moving Avg<br>Response<br>Time, ms</th>");
    pOut.println("    <th>Expected<br>Response<br>Time, ms</th>");    
    pOut.println("    <th>Current<br>Commands<br>per Second</th>");
    pOut.println("    <th>Load<br>Factor</th>");
    pOut.println("    <th>Total<br>Command Count</th>");
    pOut.println("    <th>Index<br>Command Count</th>");
    pOut.println("    <th>Deployment<br>Command Count</th>");
    pOut.println("    <th>Search<br>Command Count</th>");
    pOut.println("    <th>Last<br>Activity<br>Type</th>");
    pOut.println("  </tr>");

    // Running sum of each printed engine's commands per second, shown as a total under the table.
    int cmdsPerSec = 0;

    // Row stripe counter; it also advances on skipped entries, so the even/odd class follows list
    // position and two printed rows in a row can share a class.
    int i=0;

    for (SearchEngine engine : pEngines) {
      // Null or removed engines get no row.
      if (engine == null || engine.isRemoved()) {
        i++;
        continue;
      }

      // The summary is fetched from the routing monitor on every render, so the figures are
      // current as of this request.
      SearchEngineActivitySummary summary = 
        getRoutingSystemService().getRoutingMonitor().getCurrentSummary( engine );

      String tableRowClass = ( i % 2 == 0 ) ? "even" : "odd";
      pOut.println("  <tr class=\"" + tableRowClass + "\">");
      // A missing host or parent environment is printed as placeholder text instead of causing a
      // NullPointerException.
      pOut.println("    <td>" + (engine.getSearchEnvironmentHost() == null || 
                                  engine.getSearchEnvironmentHost().getParentEnv() == null ? 
                                  "null parent host or env" : engine.getSearchEnvironmentHost().getParentEnv().getEnvName()) + "</td>");
      
      // The logical partition is reached through the physical partition; if either is missing the
      // cell shows "null LP".
      LogicalPartition lp = engine.getPhysicalPartition() == null ? null : engine.getPhysicalPartition().getParentLogicalPartition();
      pOut.println("    <td>" + (lp == null ? "null LP" : lp.getName() ) + "</td>");
      pOut.println("    <td>" + (engine.getPhysicalPartition() == null ? "no Part." : engine.getPhysicalPartition().getId()) + "</td>");

      pOut.println("    <td>" + (engine.getSearchEnvironmentHost() == null ||
                                  engine.getSearchEnvironmentHost().getSearchMachine() == null ?
                                  "null machine" : engine.getSearchEnvironmentHost().getSearchMachine().getHostname() ) + "</td>");

      pOut.println("    <td>" + engine.getId() + "</td>");

      pOut.println("    <td>" + engine.getServerState() + "</td>");

      
      //Operation links: Start and Stop
      pOut.println("    <td>" + getStartLink( pRequest, engine ) + 
                   " " + getStopLink( pRequest, engine ) + "</td>" );

      // The activity level is scaled to a percentage and rounded, e.g. 0.374 becomes "37 %".
      pOut.println("    <td>" + 
                   Math.round( summary.getCurrentActivityLevel() * 100 ) + 
                   " %</td>");

      pOut.println("    <td>" + summary.getLastResponseTimeMs() + "</td>");
      
      pOut.println("    <td>" + (long)summary.getAvgCommandDurationMs() + "</td>");

      // Each of these cells shows two figures: the monitor summary value cast to long, then the
      // corresponding getEngine value in brackets as returned.
      pOut.println("    <td>" + (long)summary.getMovingAvgResponseTimeMs() + 
                   "[" + summary.getEngineMovingAvgResponseTimeMs() + "]</td>");

      pOut.println("    <td>" + (long)summary.getExpectedResponseTime() + 
                   "[" + summary.getEngineExpectedResponseTime() + "]</td>");

      // The uncast value is added to the running total, while the cell below shows it cast to
      // long.
      cmdsPerSec += summary.getCommandsPerSecond();

      pOut.println("    <td>" + (long)summary.getCommandsPerSecond() + 
                   "[" + summary.getEngineThroughputQps() + "]</td>");

      pOut.println("    <td>" + summary.getEngineLoadFactor() + "</td>");

      // The total command count doubles as the link to this engine's command history when it is
      // above zero.
      pOut.println("    <td>" + 
                   getActivityHistoryLink( pRequest, 
                                           engine, summary.getGlobalCommandCount() ) +
                   "</td>");

      pOut.println("    <td>" + summary.getIndexCommandCount() + "</td>");
      pOut.println("    <td>" + summary.getDeployCommandCount() + "</td>");
      pOut.println("    <td>" + summary.getSearchCommandCount() + "</td>");

      // The stored activity type code is turned into a display name.
      pOut.println("    <td>" + 
                   SearchEngineActivityType.
                   getName( summary.getLastActivityType() ) + "</td>");


      pOut.println("  </tr>");

      i++;
    }

    pOut.println("</table>");

    pOut.println("<h3>Current commands per second: " + cmdsPerSec + "</h3>");

    pOut.println("<a href='" + strbufURL + "'>Refresh</a>");

  }


  /** 
   * Treats the "Start Engines" command on the "Activity By Engine"
   * page.
   * @param  pRequest  Http request containing data.
   * @throws  RoutingException  If the engine cannot be started.
   */
  private void handleStartEngines( HttpServletRequest pRequest )
    throws RoutingException {

    // engineActionId comes from the start link; without it the action does nothing. The engine is
    // wrapped in a one-element list because startSearchEngines takes a list.
    String engineId = pRequest.getParameter( "engineActionId" );
    if( engineId != null ) {
      getRoutingSystemService().
        startSearchEngines( ListUtils.<SearchEngine>makeList( 
          getRoutingSystemService().getSearchEngine( engineId ) ) );
    }

  }

  /** 
   * Treats the "Stop Engines" command on the "Activity By Engine"
   * page.
   * @param  pRequest  Http request containing data.
   * @throws  RoutingException  If the engine cannot be stopped.
   */
  private void handleStopEngines( HttpServletRequest pRequest )
    throws RoutingException {

    // Same pattern as starting: no engineActionId means no effect, otherwise a one-element list
    // goes to stopSearchEngines.
    String engineId = pRequest.getParameter( "engineActionId" );

    if( engineId != null ) {
      getRoutingSystemService().
        stopSearchEngines( ListUtils.<SearchEngine>makeList( 
          getRoutingSystemService().getSearchEngine( engineId ) ) );
    }
    
  }

  /**
   * Returns the URL for a link to stop the engine.
   */
  String getStopLink( HttpServletRequest pRequest, 
                      SearchEngine pEngine )
  {
    // A null engine yields null, which string concatenation in the caller prints as the text
    // "null".
    if( pEngine == null ) {
      return null;
    }

    StringBuilder strbufURL = new StringBuilder( formatServiceName( pRequest.getPathInfo(), pRequest ) );
    appendParam( strbufURL, "action", "Stop Engine" );
    // Both values are escaped by appendParam; e.g. path "/svc" becomes
    // "/svc?action=...&engineActionId=..." with the engine id as the last value.
    appendParam( strbufURL, "engineActionId", pEngine.getId() );

    return "<a href='" + strbufURL + "'>stop</a>";
  }


  /**
   * Returns a URL to start the engine.
   */
  String getStartLink( HttpServletRequest pRequest, SearchEngine pEngine ) 
  {
    if( pEngine == null ) {
      return null;
    }

    // Built like the stop link, differing only in the action value and link text.
    StringBuilder strbufURL = new StringBuilder( formatServiceName( pRequest.getPathInfo(), pRequest ) );
    appendParam( strbufURL, "action", "Start Engine" );
    appendParam( strbufURL, "engineActionId", pEngine.getId() );

    return "<a href='" + strbufURL + "'>start</a>";
  }


  /**
   * Returns a URL that will reset engine history.
   */
  String getResetLink( HttpServletRequest pRequest ) {

    StringBuilder strbufURL = new StringBuilder( formatServiceName( pRequest.getPathInfo(), pRequest ) );
    // The Reset value here is the one printEngineActivity compares against before clearing all
    // monitor activity.
    appendParam( strbufURL, "action", "Reset" );    return "<a href='" + strbufURL + "'>Reset Counters and Clear History</a>";
  }

  /**
   * Allows real-time view of the activity of search environments.
   */
  private  void printEnvActivity( HttpServletRequest pRequest,
                                  ServletOutputStream pOut,
                                  List<SearchEnvironment> pEnvs )
    throws IOException {


    pOut.println("<h2>Current Environment Activity</h2>");

    // As in the engine view, the base URL without parameters serves both Refresh links.
    StringBuilder strbufURL = new StringBuilder( formatServiceName( pRequest.getPathInfo(), pRequest ) );


    pOut.println("<a href='" + strbufURL + "'>Refresh</a>");

    pOut.println("<table border>");
    pOut.println("  <tr>");
    pOut.println("    <th>Environment</th>");
    pOut.println("    <th>Current<br>Activity<br>Level</th>");
    pOut.println("    <th>Last<br>Response<br>Time, ms</th>");
    pOut.println("    <th>Average<br>Response<br>Time, ms</th>");
    pOut.println("    <th>Current<br>Commands<br>per Second</th>");
    pOut.println("    <th>Total<br>Command Count</th>");
    pOut.println("    <th>Index<br>Command Count</th>");
    pOut.println("    <th>Deployment<br>Command Count</th>");
    pOut.println("    <th>Search<br>Command Count</th>");
    pOut.println("    <th>Last<br>Activity<br>Type</th>");
    pOut.println("  </tr>");

    // Total commands per second across the printed environments, shown under the table.
    int cmdsPerSec = 0;
    int i=0;

    for (SearchEnvironment env : pEnvs) {
      // Environments without a name get no row, but the stripe counter still advances.
      if (env == null || env.getEnvName() == null || env.getEnvName().length() <= 0) {
        i++;
        continue;
      }

      // Environment figures come from the monitor keyed by environment id rather than by the
      // environment object.
      SearchEngineActivitySummary summary = 
        getRoutingSystemService().getRoutingMonitor().getCurrentEnvironmentSummary( env.getId() );


      String tableRowClass = (i % 2) == 0 ? "even" : "odd";
      pOut.println("  <tr class=\"" + tableRowClass + "\">");

      pOut.println("    <td>" + env.getEnvName() + "</td>");

      // Same percentage scaling as the engine view, e.g. 0.05 becomes "5 %".
      long roundedActivity = Math.round( summary.getCurrentActivityLevel() * 100 );

      pOut.println("    <td>" + roundedActivity + " %</td>");
        
      pOut.println("    <td>" + summary.getLastResponseTimeMs() + "</td>");
        
      pOut.println("    <td>" + (long)summary.getAvgCommandDurationMs() + "</td>");

      cmdsPerSec += summary.getCommandsPerSecond();
         
      pOut.println("    <td>" + (long)summary.getCommandsPerSecond() + "</td>");

      // The environment overload of getActivityHistoryLink is chosen by passing the id string.
      pOut.println("    <td>" + 
                   getActivityHistoryLink( pRequest, 
                                           env.getId(),
                                           summary.getGlobalCommandCount() ) + "</td>");

      pOut.println("    <td>" + summary.getIndexCommandCount() + "</td>");

      pOut.println("    <td>" + summary.getDeployCommandCount() + "</td>");

      pOut.println("    <td>" + summary.getSearchCommandCount() + "</td>");

      pOut.println("    <td>" + 
                   SearchEngineActivityType.
                   getName( summary.getLastActivityType() ) + "</td>");


      pOut.println("  </tr>");

      i++;
    }

    pOut.println("</table>");

    pOut.println("<h3>Current commands per second: " + cmdsPerSec + "</h3>");

    pOut.println("<a href='" + strbufURL + "'>Refresh</a>");

  }

  /**
   * Print the initial and recent engine history in a table.
   */
  private void printEngineHistory( ServletOutputStream pOut,
                              SearchEngine pEngine )
    throws IOException {

    // A null or removed engine prints nothing at all, not even the heading.
    if( pEngine == null || pEngine.isRemoved() ) {
      return;
    }

    SearchEngineActivitySummary summary;
    RequestResponsePair[] initials, recent;

    pOut.println("<h1>Initial and Recent Commands for Search Engine " + pEngine.getId() + "</h1>");
    
    pOut.println("<h3>Note that these are held in memory: restarting the application server will erase this history.</h3>");

    pOut.println("<table border>");
    pOut.println("  <tr>");

    pOut.println("    <th>Command<br>Number</th>");
    pOut.println("    <th>Command<br>Type</th>");
    pOut.println("    <th>Response<br>Time,<br>ms</th>");
    pOut.println("    <th>Request/Response XML</th>");
    pOut.println("  </tr>");

    summary = getRoutingSystemService().
      getRoutingMonitor().
      getCurrentSummary( pEngine );
    // When the initial requests are null, neither initial nor recent rows are printed and only an
    // empty table with headers appears.
    initials = summary.getInitialRequests();
    if (initials != null) {
      // The stripe follows the array index, so null slots skipped below still shift the even/odd
      // pattern.
      for( int i=0; i<initials.length; i++ ) {
        RequestResponsePair pair = initials[i];

        if(  pair == null ) {
          continue;
        }

        String tableRowClass = (i % 2) == 0 ? "even" : "odd";
        pOut.println("  <tr class=\"" + tableRowClass + "\">");
      
        pOut.println("    <td>" + pair.getCommandIndex()+ "</td>");
        pOut.println("    <td>" + SearchEngineActivityType.
                     getName( pair.getResponse().
                              getActivityType() ) + "</td>");
        pOut.println("    <td>" + 
                     (long)pair.getResponse().
                     getResponseTimeMs() + "</td>");
      
        // Request and response XML share one cell; the response passes through escapeHtml before
        // output.
        pOut.println("    <td><b>Request:</b><br>" + 
                     pair.getRequestXml() + "<br><b>Response:</b>" +
                     DiagnosticSummaryPrinter.escapeHtml( pair.getResponse().getXmlResponse() ) +
                     "</td>");
        
        pOut.println("  </tr>");
      }

      // Recent requests are fetched only inside the branch where initial requests exist.
      recent = summary.getRecentRequests();
    
      for( int i=0; i<recent.length; i++ ) {
        RequestResponsePair pair = recent[i];

        if( pair == null ) {
          continue;
        }

        // The gap marker is checked only at index 0 of the recent array; e.g. with 10 initial
        // slots and a first recent command numbered 25, a "..." row is printed first. A null first
        // slot means no marker.
        if( i==0 && pair.getCommandIndex() > initials.length ) {
        //We have skipped some commands.  Mark them with "..."
          pOut.println("  <tr><td>...</td><td></td><td></td><td></td></tr>");
        }

        String tableRowClass = (i % 2) == 0 ? "even" : "odd";
        pOut.println("  <tr class=\"" + tableRowClass + "\">");
      
        pOut.println("    <td>" + pair.getCommandIndex()+ "</td>");
        pOut.println("    <td>" + SearchEngineActivityType.
                     getName( pair.getResponse().
                              getActivityType() ) + "</td>");
        pOut.println("    <td>" + 
                     (long)pair.getResponse().
                     getResponseTimeMs() + "</td>");
      
        pOut.println("    <td><b>Request:</b><br>" + 
                     pair.getRequestXml() + "<br><b>Response:</b>" +
                     DiagnosticSummaryPrinter.escapeHtml( pair.getResponse().getXmlResponse() ) +
                     "</td>");
        
        pOut.println("  </tr>");
      }
    }

    pOut.println("</table>");

  }

  /**
   * Print the initial and recent environment history in a table.
   */
  private void printEnvHistory( ServletOutputStream pOut,
                                String pEnvId )
    throws IOException {

    // A null or empty environment id prints nothing.
    if( pEnvId == null || pEnvId.length() <= 0 ) {
      return;
    }
    
    SearchEnvironment pEnv = null;
    try {
      // If the environment cannot be found, the method returns silently with no heading or table.
      pEnv = getRoutingSystemService().getSearchEnvironment( pEnvId );
    } catch (RoutingRepositoryException e) {
      return;
    }

    SearchEngineActivitySummary summary;
    RequestResponsePair[] initials, recent;

    pOut.println("<h1>Initial and Recent Commands for Search Environment '" + pEnv.getEnvName() + "'</h1>");
    
    pOut.println("<h3>Note that these are held in memory: restarting the application server will erase this history.</h3>");

    pOut.println("<table border>");
    pOut.println("  <tr>");

    pOut.println("    <th>Command<br>Number</th>");
    pOut.println("    <th>Command<br>Type</th>");
    pOut.println("    <th>Response<br>Time,<br>ms</th>");
    pOut.println("    <th>Request/Response XML</th>");
    pOut.println("  </tr>");

    summary = getRoutingSystemService().
      getRoutingMonitor().
      getCurrentEnvironmentSummary( pEnv.getId() );
    // Same layout as the engine history, but the summary is looked up by environment id.
    initials = summary.getInitialRequests();

    if (initials != null) {
      for( int i=0; i<initials.length; i++ ) {
        RequestResponsePair pair = initials[i];

        if(  pair == null ) {
          continue;
        }

        String tableRowClass = (i % 2) == 0 ? "even" : "odd";
        pOut.println("  <tr class=\"" + tableRowClass + "\">");
      
        pOut.println("    <td>" + pair.getCommandIndex()+ "</td>");
        pOut.println("    <td>" + SearchEngineActivityType.
                     getName( pair.getResponse().
                              getActivityType() ) + "</td>");
        pOut.println("    <td>" + 
                     (long)pair.getResponse().
                     getResponseTimeMs() + "</td>");
      
        pOut.println("    <td><b>Request:</b><br>" + 
                     pair.getRequestXml() + "<br><b>Response:</b>" +
                     DiagnosticSummaryPrinter.escapeHtml( pair.getResponse().getXmlResponse() ) +
                     "</td>");
        
        pOut.println("  </tr>");
      }

      recent = summary.getRecentRequests();
    
      for( int i=0; i<recent.length; i++ ) {
        RequestResponsePair pair = recent[i];

        if( pair == null ) {
          continue;
        }

        // Same gap marker rule as the engine history: only the first recent slot is compared with
        // the number of initial slots.
        if( i==0 && pair.getCommandIndex() > initials.length ) {
          //We have skipped some commands.  Mark them with "..."
          pOut.println("  <tr><td>...</td><td></td><td></td><td></td></tr>");
        }

        String tableRowClass = (i % 2) == 0 ? "even" : "odd";
        pOut.println("  <tr class=\"" + tableRowClass + "\">");
      
        pOut.println("    <td>" + pair.getCommandIndex()+ "</td>");
        pOut.println("    <td>" + SearchEngineActivityType.
                     getName( pair.getResponse().
                              getActivityType() ) + "</td>");
        pOut.println("    <td>" + 
                     (long)pair.getResponse().
                     getResponseTimeMs() + "</td>");
      
        pOut.println("    <td><b>Request:</b><br>" + 
                     pair.getRequestXml() + "<br><b>Response:</b>" +
                     DiagnosticSummaryPrinter.escapeHtml( pair.getResponse().getXmlResponse() ) +
                     "</td>");
        
        pOut.println("  </tr>");
      }
    }

    pOut.println("</table>");

  }


  /**
   * Appends a single parameter of the form <name>=value to a StringBuilder
   * containing a URL, adding a '?' or '&' as needed.  If pValue is null, nothing is appended
   * to the buffer.
   * @see #appendDelim( StringBuilder )
   */
  StringBuilder appendParam( StringBuilder pBuffer, String pName, String pValue ) {
    // A null value appends nothing, not even a delimiter, so the URL stays unchanged.
    if( pValue != null ) {
      appendDelim( pBuffer )
        .append( pName )
        .append("=")
        .append( URLUtils.escapeUrlString( pValue ) );
    }

    return pBuffer;
  }

  /**
   * Appends the appropriate parameter delimiter to the end of a URL.  
   * If the buffer does not contain a '?' character, anticipating
   * a query string to be added, a '?' is appended.  Otherwise, a '&' is appened
   * to anticipate a parameter 
   * to be added. 
   */
  StringBuilder appendDelim( StringBuilder pBuffer ) {
    // The whole buffer is searched for '?', so the method works whether or not the base URL
    // already has a query; e.g. "/svc" gets "?" and the next parameter on the same buffer gets
    // "&".
    if( pBuffer.indexOf("?") == -1 ) {
      pBuffer.append("?");
    } else {
      pBuffer.append("&");
    }

    return pBuffer;
  }


  /***
   * Print a listing of engines. 
   */
  protected void printEngines(HttpServletRequest pRequest, 
                          HttpServletResponse pResponse, 
                          ServletOutputStream pOut,
                          List<SearchEngine> pEngines) 
    throws ServletException, IOException
  {

    pOut.println("<h1>Search Engines</h1>");
    pOut.println("<table border>");
    pOut.println("  <tr>");
    pOut.println("    <th>ID</th>");
    pOut.println("    <th>Environment</th>");
    pOut.println("    <th>Server State</th>");
    pOut.println("    <th>Activity<br>Level</th>");
    pOut.println("    <th>Local Content Path</th>");
    pOut.println("    <th>Host</th>");
    pOut.println("    <th>Port</th>");
    pOut.println("    <th>Failures</th>");
    pOut.println("    <th>Max Failures</th>");
    pOut.println("    <th>Partition GUID</th>");
    pOut.println("    <th>Partition MB</th>");
    pOut.println("    <th>Partition<br>items<br>indexed</th>");
    pOut.println("    <th>Partition<br>items<br>skipped</th>");
    pOut.println("  </tr>");

    // The stripe uses the list index, so skipped engines leave a break in the even/odd
    // alternation.
    for (int i = 0; i < pEngines.size(); i++) {
      SearchEngine engine = pEngines.get(i);

      if (engine == null || engine.isRemoved()) {
        continue;
      }

      String tableRowClass = ( i % 2 == 0 ) ? "even" : "odd";
      pOut.println("  <tr class=\"" + tableRowClass + "\">");
      pOut.println("    <td>" + engine.getId() + "</td>");

      pOut.println("    <td>" + (engine.getSearchEnvironmentHost() == null ||  
                engine.getSearchEnvironmentHost().getParentEnv() == null ? 
             "null parent host or env" : engine.getSearchEnvironmentHost().getParentEnv().getEnvName()) + "</td>");

      pOut.println("    <td>" + engine.getServerState() + "</td>");

      // Only engines whose state equals the initialized state count as started; the activity level
      // and live partition figures below depend on this.
      boolean isStarted = engine.getServerState().
        equals( SearchEngineServerState.getInitialized() );

      // Engines that are not started show "0 %" without asking the monitor.
      pOut.println("    <td>" + 
                   ( isStarted ?
                     Math.round
                     ( getRoutingSystemService().
                       getRoutingMonitor().
                       getCurrentSummary( engine ).
                       getCurrentActivityLevel()
                       * 100 ) : 0 ) +
                   " %</td>");

      pOut.println("    <td>" + engine.getLocalContentPath() + "</td>");


      pOut.println("    <td>" + (engine.getSearchEnvironmentHost() == null ||
                       engine.getSearchEnvironmentHost().getSearchMachine() == null ?
                       "null machine" : engine.getSearchEnvironmentHost().getSearchMachine().getHostname() ) + "</td>");

      pOut.println("    <td>" + engine.getPort() + "</td>");
      pOut.println("    <td>" + engine.getFailures() + "</td>");
      pOut.println("    <td>" + engine.getMaxFailures() + "</td>");
      pOut.println("    <td>" + engine.getPhysicalPartition().getContentGuid() + "</td>");

    //if engine is started, we want real-time statistics.
      PhysicalPartitionSummary summary = null;

      // Live partition figures come from the partition manager only for started engines; the
      // result can still be null, in which case the stored values below are used.
      if( isStarted ) {
        summary = getRoutingSystemService().
          getPhysicalPartitionManager().
          getCurrentSummary( engine.getPhysicalPartition() );
      }

      if( summary != null ) {
        // Bytes are converted to megabytes with floating-point division, e.g. 5242880 bytes prints
        // as 5.0.
        pOut.println("    <td>" + summary.getUsedSpaceBytes() / (1024.0 * 1024 ) + "</td>");
        pOut.println("    <td>" + summary.getItemsIndexed() + "</td>");
        pOut.println("    <td>" + summary.getItemsNotIndexed() + "</td>");
      } else {
      //for engines which are not started, retrieve the last size from the repository.
        pOut.println("    <td>" + engine.getPhysicalPartition().getSpaceUsedKB() / (1024.0 * 1024 ) + "</td>");
        // Stored partition values are used here; there is no stored skipped count, so that cell is
        // left blank.
        pOut.println("    <td>" + engine.getPhysicalPartition().getItemsIndexed() + "</td>");
        pOut.println("    <td> </td>");
      }

      pOut.println("  </tr>");
    }

    pOut.println("</table>"); // end Engines
  }

  /**
   * Returns a HMTL link for the "Activity History" link for
   * an engine.
   */
  private String getActivityHistoryLink( HttpServletRequest pRequest,
                                         SearchEngine pEngine, long pCommands ) {

    // A null engine yields null, which the caller's concatenation prints as "null".
    if( pEngine == null ) {
      return null;
    }

    StringBuilder strbufURL = new StringBuilder( formatServiceName( pRequest.getPathInfo(), pRequest ) );
    // Only engineHistory is set, without envActivity, so printAdmin shows this engine's history
    // followed by the engine view.
    appendParam( strbufURL, ENGINE_HISTORY, pEngine.getId() );

    // A count of zero or less is shown as plain text, because there is no history to link to.
    return pCommands > 0 ? "<a href='" + strbufURL + "'> " + pCommands + "</a>" : 
      String.valueOf( pCommands );
  }


  /**
   * Returns a HMTL link for the "Activity History" link for
   * an environment.
   */
  private String getActivityHistoryLink( HttpServletRequest pRequest,
                                         String pEnvId, long pCommands ) {

    if( pEnvId == null ) {
      return null;
    }

    StringBuilder strbufURL = new StringBuilder( formatServiceName( pRequest.getPathInfo(), pRequest ) );
    // envActivity is set to the id so printAdmin stays in the environment view, and envHistory
    // selects which environment's history is printed above it.
    appendParam( strbufURL, "envActivity", pEnvId );
    appendParam( strbufURL, ENV_HISTORY, pEnvId );

    // As for engines, only a positive count becomes a link; otherwise the number is shown as text.
    return pCommands > 0 ? "<a href='" + strbufURL + "'> " + pCommands + "</a>" : 
      String.valueOf( pCommands );

  } 


}
