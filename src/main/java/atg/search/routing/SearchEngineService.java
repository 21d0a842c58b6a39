/*
 * Provides the shared core for driving one kind of search engine process, with subclasses
 * supplying the transport through the abstract do* hooks, getLiveStatus, messages and
 * getContentGUID. Each public final operation (start, stop, search, index, inspect, deploy,
 * loadContent) notes its start time, calls its hook and then, in a finally block, hands the
 * outcome to processRequest with a numeric activity type. processRequest builds a
 * SearchEngineResponse, parses the engine XML for errors and metrics, copies engine details, flags
 * slow, timed-out or failed requests, and writes activity files under the configured engine
 * activity path. waitForEngineLoad polls live status and pushes an engine through restart and
 * content loading until it serves the partition whose content GUID is stored for it, persisting
 * changes through routingSystemService. The Configuration must be set before any operation runs,
 * and doStartService creates the activity directory that the dump files go into.
 */
package atg.search.routing;

import atg.adapter.gsa.GSARepository;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.command.ErrorCategory;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.FileUtils;
import atg.search.routing.utils.SearchMessageNode;
import atg.search.routing.utils.SearchMessageParser;
import atg.search.routing.utils.XMLUtils;
import atg.service.idgen.IdGeneratorException;
import atg.service.perfmonitor.PerformanceMonitor;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.Servlet;

/**
 *  Partial implementation of a search engine service. Wraps every request
 *  sent to an engine, gathers statistics from the response, checks for slow
 *  and problematic requests and dumps their details (engine info, request,
 *  response, stack trace) to the engine activity path.
 */
public abstract class SearchEngineService
  extends GenericService
{
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineService.java#2 $$Change: 651448 $";

  //-----------------------------------------------------------------
  // Fields
  //-----------------------------------------------------------------
  private static final double MsInNs = 1e6;
  /**
   * Timestamp format used in the names of engine activity files.
   */
  private static final SimpleDateFormat LOG_FILE_DATE_FORMAT =
    new SimpleDateFormat("yyyy-MM-dd-HHmmss");
  /**
   * Persists engine state and partition GUID changes made by hasRightPartition and
   * waitForEngineLoad; both dereference it without a null check, so it must be injected before
   * those run.
   */
  RoutingSystemService routingSystemService;

  /**
   * Startup and shutdown polling limits held only as bean properties here; waitForEngineLoad does
   * not read them and uses its own fixed back-off and restart count.
   */
  private int                 mMaxStartupPollTries;
  private int                 mDelayBetweenStartupTriesMs;
  /**
   * Default wait for stopping an engine, exposed through getDefaultStopWaitMs for subclasses and
   * callers; not read by the code in this class.
   */
  private int                 mDefaultStopWaitMs;
  private int                 mMaxShutdownPollTries;
  private int                 mDelayBetweenShutdownTriesMs;
  /**
   * Supplies the activity path, the logging switches, the slow-request thresholds and the
   * monitoring flag; processRequest reads it without a null check on every operation.
   */
  private Configuration       mConfiguration;
  /**
   * Receives each response only when the configuration enables monitoring, and must then be
   * non-null.
   */
  private RoutingMonitor      mRoutingMonitor;
  /**
   * Handed to RequestIdGenerator together with ID_SPACE whenever a logged request has no
   * identifier of its own.
   */
  private GSARepository       mRepository;
  private SearchEngineLaunchingService mLaunchingService;

  /**
   * Id space from which identifiers are drawn for logged requests that arrive without one, such as
   * start, stop and merge records.
   */
  public static final String ID_SPACE = "rout_ns_request";
  
  //-----------------------------------------------------------------
  // Properties
  //-----------------------------------------------------------------
  /**
   * This contains the configuration for the search
   * @beaninfo description:  The configuration for the search.
   */
  public Configuration getConfiguration()
  {
    return mConfiguration;
  }

  public void setConfiguration(Configuration pConfiguration)
  {
    mConfiguration = pConfiguration;
  }

  public RoutingMonitor getRoutingMonitor()
  {
    return mRoutingMonitor;
  }

  public void setRoutingMonitor(RoutingMonitor routingMonitor)
  {
    mRoutingMonitor = routingMonitor;
  }

  public GSARepository getRepository()
  {
    return mRepository;
  }

  public void setRepository(GSARepository pRepository)
  {
    mRepository = pRepository;
  }

 public SearchEngineLaunchingService getLaunchingService() {
    return mLaunchingService;
  }

  public void setLaunchingService(SearchEngineLaunchingService launchingService) {
    mLaunchingService = launchingService;
  }
  
  public int getMaxStartupPollTries()
  {
    return mMaxStartupPollTries;
  }

  public void setMaxStartupPollTries(int maxStartupPollTries)
  {
    mMaxStartupPollTries = maxStartupPollTries;
  }

  public int getDelayBetweenStartupTriesMs()
  {
    return mDelayBetweenStartupTriesMs;
  }

  public void setDelayBetweenStartupTriesMs(int delayBetweenStartupTriesMs)
  {
    mDelayBetweenStartupTriesMs = delayBetweenStartupTriesMs;
  }

  //-----------------------------------------------------------------
  // Methods implementing service
  //-----------------------------------------------------------------
  @Override
  public void doStartService()
    throws ServiceException
  {
    // mkdir creates only the last path element, so the parent of the activity path must already
    // exist; its boolean result is not checked here.
    if(!getConfiguration().getEngineActivityPath().exists()){
      getConfiguration().getEngineActivityPath().mkdir();
    }
  }

  public RoutingSystemService getRoutingSystemService()
  {
    return routingSystemService;
  }

  public void setRoutingSystemService(RoutingSystemService routingSystemService)
  {
    this.routingSystemService = routingSystemService;
  }

  /**
   * Is the given engine in the given state?
   *
   * @param pEngine - The engine
   *
   * @return True if the engine is in the given state, else false
   */
  public boolean hasState(SearchEngine pEngine, SearchEngineServerState pState)
  {
    // Null or removed engines never match, so callers can pass engines that may have been deleted;
    // states are compared by identity with ==, which works because the SearchEngineServerState
    // getters are used on both sides.
    return pEngine != null
           && !pEngine.isRemoved()
           && pEngine.getServerState() == pState;
  }

  /**
   * Does the given engine support the physical partition its configuration
   * claims to point at?
   *
   * @param pEngine - The engine
   *
   * @return True if the engine is in the 'initialized' state and has loaded
   * the partition that it was configured with, else false
   */
  public boolean hasRightPartition(SearchEngine pEngine)
  {
    boolean hasIt = false;

    try
    {
      // Only an initialized engine can report its loaded content, so the GUID comparison is
      // skipped for all other states.
      hasIt = hasState(
              pEngine, SearchEngineServerState.getInitialized());

      if(hasIt)
      {
        // A null or empty stored GUID means the partition was never bound to content; the engine's
        // reported GUID is adopted and persisted, so the comparison below then passes unless the
        // engine reports a different value on its second query.
        String storedGuid = pEngine.getPhysicalPartition().getContentGuid();
        if(storedGuid==null || storedGuid.length()==0)
        {
          // No content GUID stored for the partition yet; record the one
          // reported by the engine.
          pEngine.getPhysicalPartition().prepareInstanceForWrite();
          pEngine.getPhysicalPartition().setContentGuid(
              getContentGUID(pEngine));
          // Writes the adopted GUID back through the routing system service so later checks and
          // hasThisPartition see it.
          routingSystemService.updatePhysicalPartition(pEngine.getPhysicalPartition());
        }

        // Queries the engine again rather than reusing the value stored above, so this path costs
        // two calls to getContentGUID.
        hasIt = pEngine.getPhysicalPartition().
                  getContentGuid().equals(getContentGUID(pEngine));
      }
    }
    catch(SearchEngineException e)
    {
      // The exception is not propagated; the method returns whatever hasIt held at the moment the
      // engine query failed.
      logWarning("Unable to verify partition for engine: " +
        toString(pEngine));
    }

    return hasIt;
  }


  //-----------------------------------------------------------------
  // Nice methods for users of this class
  //-----------------------------------------------------------------

  public String toString(SearchEngine pEngine)
  {
    // Produces host:port:id, for example search1:6072:e42, and is used only to label engines in
    // log and exception messages.
    return pEngine.getHostname() + ":" +
      pEngine.getPort() + ":" +
      pEngine.getId();
  }

  /**
   * Does the given engine support the given physical partition?
   *
   * @param pEngine - The engine
   * @param pPartition - The partition
   *
   * @return True if the engine is in the 'initialized' state and has loaded
   * the given partition, else false
   */
  public boolean hasThisPartition(
    SearchEngine pEngine, PhysicalPartition pPartition)
  {
    boolean hasIt = false;

    try
    {
      // The short-circuit order puts the engine query last, so getContentGUID runs only for an
      // initialized engine and a live partition with a stored GUID; unlike hasRightPartition, a
      // missing GUID yields false and nothing is adopted or persisted.
      hasIt = hasState(pEngine, SearchEngineServerState.getInitialized()) &&
                pPartition != null && !pPartition.isRemoved() &&
                  pPartition.getContentGuid() != null &&
                  pPartition.getContentGuid().equals(getContentGUID(pEngine));
    }
    catch(SearchEngineException e)
    {
      logWarning("Unable to verify partition for engine: " +
        toString(pEngine));
    }

    return hasIt;
  }

  /**
   * Waits for the given search engine to load its content.
   *
   * @param engine - The search engine
   * @exception SearchEngineException
   * @see #getLiveStatus(SearchEngine)
   */
  void waitForEngineLoad(SearchEngine engine)
    throws SearchEngineException
  {
    // Only one restart is allowed: the first stopped pass restarts the engine, and any later stop
    // or content mismatch throws.
    int maxRestarts = 1;

    int numRestarts = 0;
    // Counts loop passes and sets the growing sleep before each status check.
    int numPasses = 0;
    SearchEngineServerState liveState;

    while(true)
    {
      try{
        numPasses++;
        // Sleeps before the first check as well, for 1 s, 2 s and so on, capped at 10 s; pass 3
        // waits 3000 ms and pass 15 waits 10000 ms, and an interrupt just ends the current sleep
        // early.
        Thread.sleep(Math.min(10, numPasses)*1000);
      }catch(InterruptedException e){}
      liveState = getLiveStatus(engine);
      // Marks the engine writable before its state may be changed and saved below.
      engine.prepareInstanceForWrite();

      // Saves only when the stored state differs from the live one, so unchanged passes cost no
      // repository update; afterwards the stored state equals the live state, and the branches
      // below test that.
      if(!hasState(engine, liveState))
      {
        if(isLoggingDebug())
        {
          logDebug("Engine " + toString(engine) + " changed from " +
              engine.getServerState() + " -> " + liveState);
        }
        engine.setServerState(liveState);
        routingSystemService.updateSearchEngine(engine);
      }


      if(hasState(engine, SearchEngineServerState.getInitialized()))
      {
        if(hasRightPartition(engine))
        {
          break;
        }
        else
        {
          // Wrong content: the engine is stopped, and if the one restart was already used the
          // method throws; otherwise a later pass sees it stopped and restarts it in the branch
          // below.
          stop(engine);
          if(numRestarts >= maxRestarts)
          {
            throw new SearchEngineException("Bad content; restarting engine did not fix. Engine is stopped.",
              SearchEngineException.Category.BAD_ENGINE_CONFIGURATION);
          }
        }
      }
      else if(hasState(engine, SearchEngineServerState.getStopped()))
      {
        if(isLoggingDebug())
        {
          logDebug("Restarting stopped engine " + toString(engine));
        }

        // Checked before incrementing, so with maxRestarts of 1 the first stopped pass moves
        // numRestarts from 0 to 1 and restarts, and the second stopped pass throws.
        if(numRestarts >= maxRestarts)
        {
          throw new SearchEngineException("Engine stopped; restarting engine did not fix. Engine is stopped.",
            SearchEngineException.Category.BAD_ENGINE_CONFIGURATION);
        }
        numRestarts++;
        start(engine);
      }
      else if(hasState(engine, SearchEngineServerState.getUninitialized()))
      {
        // The load result is not inspected here; later passes see the outcome through
        // getLiveStatus as initializing, initialized or error.
        loadContent(engine);
      }
      else if(hasState(engine, SearchEngineServerState.getInitializing()))
      {
        if(isLoggingDebug())
        {
          logDebug("Startup still running for engine " + toString(engine));
        }
      }
      else if(hasState(engine, SearchEngineServerState.getError()))
      {
        // An engine in error is reported with its own messages, stopped, and the messages are
        // attached to the thrown exception so callers can show them.
        logWarning("Bad search engine " + toString(engine) + " for partition " +
          engine.getPhysicalPartition().getId());

        // The engine's messages are treated as Strings, as the cast in the loop below requires.
        Collection messages = messages(engine);
        Iterator msgs = messages.iterator();
        while(msgs.hasNext()) logError((String)msgs.next());

        SearchEngineException e = new SearchEngineException(
                "Bad search engine " + toString(engine) + " for partition " +
                  engine.getPhysicalPartition().getId(),
                SearchEngineException.Category.BAD_ENGINE_CONFIGURATION);
        e.setErrorStrings(messages);
        // Stops the engine before throwing so it does not stay running in error.
        stop(engine); // clean-up call
        throw e;
      }

        if(liveState==SearchEngineServerState.getError()) break;
    }
  }

  /**
   * Returns null when no id can be generated; callers treat null the same as empty and fall back
   * to a file name that starts with an underscore.
   */
  private String generateRequestIdentifier()
  {
    String id = null;
    try{
      id = RequestIdGenerator.generateRequestIdentifier(getRepository(),ID_SPACE);
      if(isLoggingDebug()){
        logDebug("New non-search request ID: "+ id);
      }
    }catch(IdGeneratorException e){
      logWarning("Unable to generate non-search request id: "+e.getMessage());
    }
    return id;
  }

  private static String formatLogFileDate(Date pDate)
  {
    // SimpleDateFormat is not thread-safe, so the shared instance is locked while it formats; the
    // pattern gives year-month-day then hour, minute and second with no separators, which keeps
    // activity file names free of spaces and colons.
    synchronized(LOG_FILE_DATE_FORMAT)
    {
      return LOG_FILE_DATE_FORMAT.format(pDate);
    }
  }

  /**
   * Enum-style constants naming the five live states with ordinals 0 to 4, passed to the
   * constructor of the enum base class.
   */
  public static class LiveStatusType
    extends atg.core.util.Enum
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineService.java#2 $$Change: 651448 $";

    //-----------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------
    private LiveStatusType(String pName, int pOrdinal)
      {
        super(pName, pOrdinal);
      }

    //-----------------------------------------------------------------
    // Properties
    //-----------------------------------------------------------------
    public static final LiveStatusType STOPPED       = new LiveStatusType("stopped",       0);
    public static final LiveStatusType UNINITIALIZED = new LiveStatusType("uninitialized", 1);
    public static final LiveStatusType INITIALIZING  = new LiveStatusType("initializing",  2);
    public static final LiveStatusType INITIALIZED   = new LiveStatusType("initialized",   3);
    public static final LiveStatusType ERROR         = new LiveStatusType("error",         4);
  }

  //-----------------------------------------------------------------
  // Engine operations
  //-----------------------------------------------------------------
  public final void start(SearchEngine engine)
    throws SearchEngineException
  {
    // nanoTime measures the elapsed time, while currentTimeMillis stamps the request time used in
    // the activity file name.
    long now = System.nanoTime();
    long nowTime = System.currentTimeMillis();
    try{
      doStart(engine);
    }finally{
      // Runs in finally, so a failed start is still timed and may be logged; activity type 3 is
      // passed with an empty request string and a freshly constructed SoapResponse, since start
      // carries no payload.
      processRequest(3,
                    engine,
                    new PreparedRequest(engine.getSearchEnvironmentHost().getParentEnv().getId(),"",null,nowTime,false,true,false),
                    "", new SoapResponse(), now);
    }
  }

  /**
   * Start a search engine.
   *
   * @param engine - The search engine
   * @exception SearchEngineException
   */
  protected abstract void doStart(SearchEngine engine)
    throws SearchEngineException;

  public final void stop(SearchEngine engine)
    throws SearchEngineException
  {
    long now = System.nanoTime();
    long nowTime = System.currentTimeMillis();
    try{
      doStop(engine);
    }finally{
      // Same bookkeeping as start under activity type 4, so every stop issued by waitForEngineLoad
      // is also recorded.
      processRequest(4,
                     engine,
                     new PreparedRequest(engine.getSearchEnvironmentHost().getParentEnv().getId(),"",null,nowTime,false,true,false),
                    "", new SoapResponse(), now);
    }
  }

  /**
   * Stop a search engine.
   *
   * @param engine - The search engine
   * @exception SearchEngineException
   */
  protected abstract void doStop(SearchEngine engine)
    throws SearchEngineException;

  /**
   * Shutdown a search engine by hostname and port.
   *
   * @param hostname
   * @param port
   */
  public final void stop(String hostname, int port)
  {
    // Unlike stop(SearchEngine), this variant goes through no timing, no processRequest and no
    // activity files.
    doStop(hostname, port);
  }

  /**
   * Shutdown a search engine by hostname and port.
   *
   * @param hostname
   * @param port
   */
  protected abstract void doStop(String hostname, int port);

  /**
   * Supplies the live state polled by waitForEngineLoad; convertLiveServerState is there for
   * subclasses to turn an engine status reply into one of these states.
   */
  public abstract SearchEngineServerState getLiveStatus(SearchEngine engine)
    throws SearchEngineException;

  public final SearchEngineResponse search(SearchEngine engine, PreparedRequest request) throws SearchEngineException
  {
    // Activity type 0 is used both as the performance monitor operation name and as the type
    // passed to processRequest.
    String operation = SearchEngineActivityType.getName(0);
    PerformanceMonitor.startOperation(operation);

    final long startTime = System.nanoTime();
    // Starts out as an empty response so processRequest still has a non-null response to read when
    // doSearch throws.
    SoapResponse response = new SoapResponse();
    String problematicRequest = "";
    SearchEngineResponse ret;
    try
    {
      response = doSearch(engine, request.getRequest());
    }
    catch(SearchEngineException e)
    {
      // The exception carries the request text the engine rejected; it is kept so processRequest
      // marks the call as problematic, and then the exception is rethrown.
      problematicRequest = e.getProblematicRequest();
      throw e;
    }
    finally
    {
      // Unlike the other operations, search logs the caller's own PreparedRequest, so its
      // identifier, request time and logging flags reach the activity file.
      ret = processRequest(0,
                           engine, request, problematicRequest, response, startTime);
      // Kept in finally so the monitor operation is ended on both success and failure.
      PerformanceMonitor.endOperation(operation);
    }
    return ret;
  }

  /**
   * Actually perform the search
   *
   * @param engine - The engine to search against
   * @param request - the request
   * @exception SearchEngineException
   * @see Configuration
   */
  protected abstract SoapResponse doSearch(SearchEngine engine, String request)
    throws SearchEngineException;

  public final SearchEngineResponse index(SearchEngine engine, String command)
    throws SearchEngineException
  {
    // Index uses activity type 1, which has its own slow threshold in processRequest.
    String operation = SearchEngineActivityType.getName(1);
    PerformanceMonitor.startOperation(operation);
    long now = System.nanoTime();
    long nowTime = System.currentTimeMillis();
    SoapResponse ret = new SoapResponse();
    String problematicRequest = "";
    SearchEngineResponse resp;
    try
    {
      ret = doIndex(engine, command);
    }
    catch(SearchEngineException e)
    {
      problematicRequest = e.getProblematicRequest();
      throw e;
    }
    finally
    {
      // Wraps the raw command in a new PreparedRequest with the current time so the command text
      // is written to the activity files.
      resp = processRequest(1,
                            engine,
                            new PreparedRequest(engine.getSearchEnvironmentHost().getParentEnv().getId(),command,null,nowTime,false,true,false),
                            problematicRequest, ret, now);
      PerformanceMonitor.endOperation(operation);
    }
    return resp;
  }

  /**
   * Actually perform the index
   *
   * @param engine - the engine
   * @param pRequest - the payload
   * @exception SearchEngineException
   * @see Configuration
   */
  protected abstract SoapResponse doIndex(
    SearchEngine engine, String pRequest)
      throws SearchEngineException;

  /**
   * Inspect the given engine.
   */
  public final SearchEngineResponse inspect(SearchEngine engine, String command)
    throws SearchEngineException
  {
    // Activity type 6; unlike search and index, inspect is not bracketed by the performance
    // monitor.
    long now = System.nanoTime();
    long nowTime = System.currentTimeMillis();
    SoapResponse ret = new SoapResponse();
    String problematicRequest = "";
    SearchEngineResponse resp;
    try
    {
      ret = doInspect(engine, command);
    }
    catch(SearchEngineException e)
    {
      problematicRequest = e.getProblematicRequest();
      throw e;
    }
    finally
    {
      resp = processRequest(6,
                            engine,
                            new PreparedRequest(engine.getSearchEnvironmentHost().getParentEnv().getId(),command,null,nowTime,false,true,false),
                            problematicRequest, ret, now);
    }
    return resp;
  }

  /**
   * Inspect the given engine.
   *
   * @param engine - the engine
   * @param pRequest - the payload
   * @exception SearchEngineException
   * @see Configuration
   */
  protected abstract SoapResponse doInspect(
    SearchEngine engine, String pRequest)
      throws SearchEngineException;

  /**
   * Deploy to the given engine.
   */
  public final SearchEngineResponse deploy(SearchEngine engine, String command)
    throws SearchEngineException
  {
    // Activity type 2, with the same capture, rethrow and logging pattern as inspect.
    long now = System.nanoTime();
    long nowTime = System.currentTimeMillis();
    SoapResponse ret = new SoapResponse();
    String problematicRequest = "";
    SearchEngineResponse resp;
    try
    {
      ret = doDeploy(engine, command);
    }
    catch(SearchEngineException e)
    {
      problematicRequest = e.getProblematicRequest();
      throw e;
    }
    finally
    {
      resp = processRequest(2,
                            engine,
                            new PreparedRequest(engine.getSearchEnvironmentHost().getParentEnv().getId(),command,null,nowTime,false,true,false),
                            problematicRequest, ret, now);
    }
    return resp;
  }

  /**
   * Deploy to the given engine.
   *
   * @param engine - the engine
   * @param pRequest - the payload
   * @exception SearchEngineException
   * @see Configuration
   */
  protected abstract SoapResponse doDeploy(
    SearchEngine engine, String pRequest)
      throws SearchEngineException;

  /**
   * Returns the engine's messages as Strings; waitForEngineLoad logs each one and attaches the
   * collection to its exception.
   */
  public abstract Collection messages(SearchEngine engine)
    throws SearchEngineException;

  /**
   * Tells the engine to load the content of its physical partition.
   * A failure reported by the engine is recorded in the returned response
   * rather than thrown.
   */
  public final SearchEngineResponse loadContent(SearchEngine engine)
    throws SearchEngineException
  {
    long now = System.nanoTime();
    long nowTime = System.currentTimeMillis();
    // Validation runs before the XML is built, because the builder reads the partition and the
    // local content path unchecked.
    validateEngine(engine);
    PhysicalPartition partition = engine.getPhysicalPartition();

    // Builds a startup element holding the content path and a content element, with the partition
    // GUID as its id and type ATGPhysicalPartition, that lists the ideamap file; the values are
    // inserted as given.
    StringBuilder buf = new StringBuilder(500)
      .append("<startup>")
      .append("<contentpath>").append(
        engine.getLocalContentPath()).append("</contentpath>")
      .append("<content id='").append(partition.getContentGuid()).
        append("' type='ATGPhysicalPartition'>")
      .append("<file type='ideamap'>").append(partition.getIdeamap()).
        append("</file>");

    // The storage file entry is added only when the partition has a non-empty storage value.
    String stg = partition.getStorage();
    if(stg != null && stg.length() > 0)
    {
      buf.append("<file type='storage'>").append(stg).append("</file>");
    }

    String startupXml = buf.append("</content></startup>").toString();

    SoapResponse ret = new SoapResponse();
    String problematicRequest = "";
    SearchEngineResponse resp;
    try
    {
      // The whole startup XML is the payload, so it is also what gets logged as the request.
      ret = doLoadContent(engine, startupXml);
    }
    catch(SearchEngineException e)
    {
      // Not rethrown: the failure reaches the caller only through the returned response, because a
      // non-empty problematic request makes processRequest flag and log the call.
      problematicRequest = e.getProblematicRequest();
    }
    finally
    {
      // Activity type 5 for content loading.
      resp = processRequest(5,
                            engine,
                            new PreparedRequest(engine.getSearchEnvironmentHost().getParentEnv().getId(),startupXml,null,nowTime,false,true,false),
                            problematicRequest, ret, now);
    }
    return resp;
  }

  /**
   * @throws SearchEngineException
   */
  private void validateEngine(SearchEngine engine)
    throws SearchEngineException
  {
    // All three checks raise BAD_ENGINE_CONFIGURATION, because each gap would break the startup
    // XML built in loadContent.
    if(engine == null)
      throw new SearchEngineException("Null search engine",
        SearchEngineException.Category.BAD_ENGINE_CONFIGURATION);

    if(engine.getPhysicalPartition() == null)
      throw new SearchEngineException(
        "Search Engine " + toString(engine) + " has no associated physical partition",
        SearchEngineException.Category.BAD_ENGINE_CONFIGURATION);

    if(engine.getLocalContentPath() == null || engine.getLocalContentPath().length() == 0)
      throw new SearchEngineException(
        "Search Engine " + toString(engine) + " has no local content path",
        SearchEngineException.Category.BAD_ENGINE_CONFIGURATION);
  }

  /**
   * @throws SearchEngineException
   */
  protected abstract SoapResponse doLoadContent(SearchEngine engine, String startupXml)
    throws SearchEngineException;

  /**
   * Returns the content GUID of the partition loaded by the given engine.
   */
  public abstract String getContentGUID(SearchEngine engine)
    throws SearchEngineException;

  /**
   * Grab some statistics and log the request and slow responses.
   *
   * @param pActivityType
   * @param pEngine
   * @param pRequest
   * @param pXmlResponse
   * @return
   */
  SearchEngineResponse processRequest(int pActivityType,
                                      SearchEngine pEngine,
                                      PreparedRequest pRequest,
                                      String pProblematicRequest,
                                      SoapResponse pXmlResponse,
                                      long pStartTimeNs)
    {
      // Elapsed time is measured up to the moment logging begins, so it includes the time spent in
      // the hook but not the parsing below.
      final long now = System.nanoTime();
      String timeString = "";

      SearchEngineResponse response = new SearchEngineResponse();
      response.setActivityType(pActivityType);
      // Nanoseconds are divided by 1e6 to give fractional milliseconds; 2,500,000 ns becomes 2.5
      // ms.
      response.setResponseTimeMs((now-pStartTimeNs)/MsInNs);
      response.setXmlResponse(pXmlResponse.getResponse());
      response.setTimedOut(pXmlResponse.isTimedOut());
      // The overload flag is copied only when true and gives one warning naming the engine host
      // and port.
      if(pXmlResponse.isOverloaded()){
        response.setOverloaded(pXmlResponse.isOverloaded());
        if(isLoggingWarning()){
          logWarning(
                      "Engine at " +
                      pEngine.getHostname() +
                      ":" +
                      pEngine.getPort() +
                      " is overloaded."
                    );
        }
      }
      String id = "";
      try{

        // Parsing comes first because it sets the error and the metrics that the problematic check
        // and the file dumps below depend on.
        parseErrorsAndSizeInfo(pRequest,
                               pActivityType,
                               pXmlResponse.getResponse(),
                               response);
        id = pRequest.getRequestIdentifier();
        // The request's own timestamp, not the current time, goes into the file name, so all files
        // for one request share it.
        timeString = formatLogFileDate(new Date(pRequest.getRequestTime()));
        // Engine details are copied only for a live engine; otherwise the response keeps its
        // defaults, and those defaults go into the file name and the engine info dump.
        if(pEngine!=null && !pEngine.isRemoved()){
          if(isLoggingDebug())
          {
            logDebug("loadFactor: " + pEngine.getId() + ": " + response.getEngineLoadFactor());
          }
          response.setEngineFailures(pEngine.getFailures());
          SearchEnvironmentHost host = pEngine.getSearchEnvironmentHost();
          if(host != null)
          {
            // The hostname comes from the machine record through the environment host, not from
            // the engine's own hostname, and stays unset if either link is missing.
            SearchMachine machine = host.getSearchMachine();
            if(machine != null)
            {
              response.setEngineHostname(machine.getHostname());
            }
          }
          response.setEngineId(pEngine.getId());
          response.setEngineLocalContentPath(pEngine.getLocalContentPath());
          response.setEngineMaxFailures(pEngine.getMaxFailures());
          response.setEnginePort(pEngine.getPort());
          PhysicalPartition part = pEngine.getPhysicalPartition();
          // Partition id and GUID are copied only from a partition that has not been removed.
          if(part != null && !part.isRemoved())
          {
            response.setPhysicalPartitionGUID(part.getContentGuid());
            response.setPhysicalPartitionId(part.getId());
          }
        }
      }
      finally
      {
        // && binds tighter than ||, so each activity type is paired with its own threshold; only
        // search (0) and index (1) can be slow, for example a 1200 ms search against a 1000 ms
        // threshold, and only while slow-request logging is on.
        boolean isSlow = mConfiguration.isLoggingSlowRequests() &&
                          (response.getActivityType() == 0 &&
                          response.getResponseTimeMs() >=
                            mConfiguration.getSlowSearchRequestMs()
                          ||
                          response.getActivityType() == 1 &&
                          response.getResponseTimeMs() >=
                            mConfiguration.getSlowIndexRequestMs());

        // A request is problematic if the engine returned an error element, the call timed out,
        // the engine rejected specific request text, or it was slow.
        boolean isProblematic = response.getError() != null ||
                                response.isTimedOut()       ||
                                (pProblematicRequest != null &&
                                 pProblematicRequest.length() > 0)       ||
                                isSlow;

        // Files are written when the request asks for it, all logging is on, the request is
        // problematic, or its activity type is switched on in the configuration.
        if( pRequest.isLoggingThisRequest()                ||
            getConfiguration().isLoggingAllRequests() ||
            isProblematic                             ||
            getConfiguration().isLogging(pActivityType))
        {
          // Requests without an identifier get a fresh one so that their file group has a unique
          // prefix.
          if(id == null || id.length() == 0){
            id = generateRequestIdentifier();
          }

          // File prefix is the activity path, then the id, time, partition id, hostname, port and
          // activity name joined by underscores, for example id_timestamp_p7_host1_6072_ followed
          // by the activity name; each dump appends its own suffix.
          String filepath = getConfiguration().getEngineActivityPath() +
            File.separator +
            ((id!=null&&id.length()>0)?id+"_":"_") +
            timeString +
            "_" +
            response.getPhysicalPartitionId() +
            "_" + response.getEngineHostname() +
            "_" + response.getEnginePort() +
            "_"  + SearchEngineActivityType.getName(pActivityType);
          if(isProblematic)
          {
            // The engine-reported problematic text is preferred; otherwise the whole request is
            // recorded as the problematic one.
            response.setProblematicRequest(
                     pProblematicRequest != null && pProblematicRequest.length()>0?
                     pProblematicRequest : pRequest.getRequest());
            // Slow takes precedence over timeout, so a request that is both slow and timed out
            // gets only the slow suffix and a warning.
            if(isSlow)
            {
              filepath += "_slow";
              logWarning("Request is slow. See: '" +  filepath + "'*");
            }
            else if(response.isTimedOut())
            {
              filepath += "_timeout";
              logError("Search request timed out. " +
                "Engine(s) might be overloaded; see: '" +
                filepath + "'*");
            }
            else
            {
              logWarning("Potential engine problems: See log files at '" +
                filepath + "'*");
            }

            // Optional second copy in the service log, useful when the activity files are not at
            // hand.
            if(getConfiguration().isEnableLogProblematicRequestResponse())
            {
              // Log the problematic request and its response to the Nucleus log as well
              logWarning("Problematic Request: " + pRequest.getRequest() + "\n" + "Response: " + response.getXmlResponse());
            }
          }

          // Each dump method catches its own exceptions, so a failed write does not stop the
          // others; the engine info and stack trace files appear only in verbose style.
          logEngineInfo(pEngine, response, filepath);
          logRequest(pRequest.getRequest(), filepath);
          logProblematicRequest(pProblematicRequest, filepath);
          logResponse(response, filepath);
          logStackTrace(filepath);
        }
      }

      // Monitor if needed...
        if(getConfiguration().isMonitoringEnabled())
        {
        	// Monitoring records the response twice, once keyed by engine and once by environment
        	// id, so both views stay current.
        	mRoutingMonitor.updateWithLastResponse(pEngine, pRequest.getRequest(), response);
          mRoutingMonitor.updateWithLastResponse(pRequest.getEnvId(), pRequest.getRequest(), response);
        }

      return response;
    }

  /**
   * @param pPreparedRequest
   * @param pRequest
   * @param pResponse
   */
  public void processMerge(PreparedRequest pPreparedRequest,
                            SearchRequest pRequest,
                            SearchResponse pResponse)
  {
    // Unlike processRequest, merged responses are logged only on request or by configuration;
    // there is no problematic or slow check here.
    boolean logging = pRequest.isLoggingThisRequest() ||
      getConfiguration().isLoggingAllRequests() ||
        getConfiguration().isLogging(pResponse.getSearchEngineResponse().
                                      getActivityType());

    boolean monitoring = getConfiguration().isMonitoringEnabled();

    // Is there anything to do?
    if(logging || monitoring)
    {
      if(logging)
      {
        // The id and time come from the search request, so merge files sit next to the per-engine
        // files of the same request and differ by the added marker.
        String id = pRequest.getRequestIdentifier();
        String timeString = formatLogFileDate(new Date(pRequest.getRequestTime()));
        if(id == null || id.length() == 0){
          id = generateRequestIdentifier();
        }
        // Mark the file as belonging to a merged response.
        id = id + "_m";

        // The merge file name carries no partition, host or port, since a merged response is not
        // tied to one engine.
        String filepath = getConfiguration().getEngineActivityPath() +
          File.separator + id + "_" + timeString + "_" +
          SearchEngineActivityType.
            getName(pResponse.getSearchEngineResponse().getActivityType());

        // Only the merged response is logged here.
        logResponse(pResponse.getSearchEngineResponse(), filepath);
      }

      if(monitoring)
      {
        // Only the environment-level monitor view is updated, since no single engine produced a
        // merged response.
        mRoutingMonitor.updateWithLastResponse(pPreparedRequest.getEnvId(), pPreparedRequest.getRequest(),
                                               pResponse.getSearchEngineResponse());
      }
    }
  }

  /**
   * @param pRequest
   * @param pActivityType
   * @return
   */
  private boolean isNeedXmlForLogging(PreparedRequest pRequest, int pActivityType)
  {
    // Decoded XML is kept on the response only when something will write it or the request asked
    // for it.
    return getConfiguration().isLoggingAllRequests() ||
           getConfiguration().isLogging(pActivityType) ||
                                                   pRequest.isLoggingThisRequest() ||
           pRequest.isGeneratingXml();
  }

  private void parseErrorsAndSizeInfo(PreparedRequest pRequest,
                                      int pActivityType,
                                      String pXmlResponse,
                                      SearchEngineResponse ret)
  {

    // With a null or empty response there is nothing to parse, so the error stays null and all
    // metrics keep their defaults.
    if(pXmlResponse != null && pXmlResponse.length() > 0 )
    {
      // Parsing time is recorded on the response so it can be compared with the engine's own think
      // time.
      SearchMessageParser xml =
        quickParseResponse(pRequest, pXmlResponse);

      ret.setParser(xml);
      ret.setParseTimeMs(xml.getMessageParseMs());
      if(isLoggingDebug())
      {
        logDebug("QuickParse took: " +
          xml.getMessageParseMs()+" ms");
      }

      // A parse with no root leaves the response without error and metrics, just as an empty reply
      // does.
      SearchMessageNode root = xml.getRoot();
      if(root != null)
      {
        if(isNeedXmlForLogging(pRequest, pActivityType))
        {
          ret.setXmlResponseDecoded(root.getXML());
        }
        String rootElemName = root.getName();
        if(rootElemName != null &&
           rootElemName.length() > 0)
         {

           // A root error element becomes a SearchEngineError built from its code, category and
           // content id attributes and its text.
           if(rootElemName.equalsIgnoreCase(ERROR_TAG_NAME))
                   {
                     ret.setError(new SearchEngineError(root.getAttribute(CODE),
                                                        ErrorCategory.valueOf(root.getAttribute(CATEGORY)),
                                                        root.getAttribute(CONTENT_ID),
                                                        root.getValue()));
                   }
                   else if(rootElemName.equalsIgnoreCase(DATA_ERRORS_TAG_NAME))
                   {
                        // look for error tag through data set node
          SearchMessageNode dataSet = root.getChild(DATA_SET_TAG_NAME);
          // A DataErrors root counts as an error only when its DataSet child itself contains an
          // error element.
          if (dataSet!=null && dataSet.getChild(ERROR_TAG_NAME)!=null) {
            // The description is the data set type, with its quoted name added when present; type
            // synonyms and name main give synonyms "main".
            String dataSetDescription = dataSet.getAttribute(TYPE_ATTRIBUTE);
            
            if (!StringUtils.isEmpty(dataSet.getAttribute(NAME_ATTRIBUTE)))
              dataSetDescription+=" \""+dataSet.getAttribute(NAME_ATTRIBUTE)+"\"";
                            ret.setError(new SearchEngineError(
                "error loading customization: "+dataSetDescription,
                                  ErrorCategory.CUSTOMIZATION_NOT_FATAL,
                                  ret.getPhysicalPartitionGUID(),
                  "Customization data indexing error ("+dataSetDescription+"): some corrective actions might be necessary to ensure the proper application of your customizations."));
                        }

                   }

           // These metrics are read from the root attributes whatever the root element is, so
           // error replies can carry timing and memory figures too.
           ret.setRequestTime(root.getLongAttrVal(TIME));
           ret.setRequestIdentifier(root.getStringAttrVal(ID));
           ret.setEngineThinkTimeMs(root.getDoubleAttrVal(RESPONSE_TIME_MS));
           ret.setExpectedResponseTimeMs(root.getDoubleAttrVal(EXPECTED_RESPONSE_TIME_MS));
           ret.setAvgResponseTimeMs(root.getDoubleAttrVal(AVG_RESPONSE_TIME_MS));
           ret.setThroughputQps(root.getDoubleAttrVal(THROUGHPUT_QPS));
           ret.setMaxThreads(root.getIntAttrVal(MAX_THREADS));
           ret.setEngineLoadFactor(root.getDoubleAttrVal(LOAD_FACTOR));
           ret.setSpaceFreeBytes(root.getLongAttrVal(MM_FREE));
           ret.setSpaceUsedBytes(root.getLongAttrVal(MM_USED));
           ret.setSpaceAllocatedBytes(root.getLongAttrVal(MM_ALLOCATED));
           ret.setItemsIndexed(root.getLongAttrVal(MM_ITEMS));
         }
      }
    }
  }

  /**
   * @param pRequest
   * @param pXmlResponse
   * @return
   */
  private static SearchMessageParser quickParseResponse(PreparedRequest pRequest, String pXmlResponse)
  {
    // Without a request the parser runs with decodeOnly false, which is how convertLiveServerState
    // calls it.
    return SearchMessageParser.parseMessage(pXmlResponse.toCharArray(), pRequest != null ? pRequest.isDecodeOnly() : false);
  }

  // Some common fields in engine activity files
  private static final String CODE = "code";
  private static final String CATEGORY = "category";
  private static final String CONTENT_ID = "contentID";
  /**
   * Attribute names read from the root element of engine replies in parseErrorsAndSizeInfo.
   */
  private static final String LOAD_FACTOR = "loadFactor";
  private static final String RESPONSE_TIME_MS = "responseTimeMs";

  private static final String TIME = "time";
  private static final String ID   = "id";

  private static final String MM_FREE  = "mmFree";
  private static final String MM_USED  = "mmUsed";
  private static final String MM_ALLOCATED = "mmAllocated";
  private static final String MM_ITEMS = "mmItems";

  private static final String EXPECTED_RESPONSE_TIME_MS = "expectedResponseTimeMs";

  private static final String AVG_RESPONSE_TIME_MS = "avgResponseTimeMs";
  private static final String THROUGHPUT_QPS = "throughputQps";

  private static final String MAX_THREADS = "maxThreads";
  private static final String SLOW = "_slow";
  private static final String TIMEOUT = "_timeout";
  /**
   * Root element name for customization data errors, checked case-insensitively.
   */
  public static final String DATA_ERRORS_TAG_NAME = "DataErrors";
  public static final String DATA_SET_TAG_NAME = "DataSet";
  private static final String ERROR_TAG_NAME = "error";
  private static final String NAME_ATTRIBUTE = "name";
  private static final String TYPE_ATTRIBUTE = "type";

  /**
   * Removes only plain files from the activity directory and leaves subdirectories alone; the
   * directory must exist, because File.listFiles returns null otherwise, and failed deletions are
   * not reported.
   */
  public void clearSearchEngineActivity() {
    for(File f : getConfiguration().getEngineActivityPath().listFiles()){
      if(!f.isDirectory()){
        f.delete();
      }
    }
  }
  
  /**
   * @param pRequest
   * @param pFilepath
   */
  protected void logRequest(String pRequest, String pFilepath)
  {
    try
    {
      // A leading ampersand is taken to mean the request is XML-escaped, so a decoded copy goes to
      // _request.xml and the escaped form is kept as _request_raw.xml only in verbose style.
      if(pRequest.length() > 0 &&
         pRequest.charAt(0) == '&')
      {
        String decodedRequest =
          XMLUtils.decodeXML(pRequest.toCharArray());

        FileUtils.dumpFile(true,
          decodedRequest,
          pFilepath + "_request.xml", "UTF-8");
        if(getConfiguration().isLoggingVerboseStyle())
        {
          FileUtils.dumpFile(true,
            pRequest,
            pFilepath + "_request_raw.xml", "UTF-8");
        }
      }
      else
      {
        FileUtils.dumpFile(true,
          pRequest,
          pFilepath + "_request.xml", "UTF-8");
      }
    }
    catch(Exception e)
    {
      // Any failure, including a null request, is logged and swallowed so that the remaining dumps
      // still run.
      logError("Unable to dump request", e);
    }
  }

  /**
   * @param pProblematicRequest - The problematic request
   * @param pFilepath
   */
  protected void logProblematicRequest(String pProblematicRequest, String pFilepath)
  {
    try
    {
      // Same decoding rule as logRequest, writing to the _problematic_request file names.
      if(pProblematicRequest.length() > 0 &&
         pProblematicRequest.charAt(0) == '&')
      {
        String decodedRequest =
          XMLUtils.decodeXML(pProblematicRequest.toCharArray());

        FileUtils.dumpFile(true,
          decodedRequest,
          pFilepath + "_problematic_request.xml", "UTF-8");
        if(getConfiguration().isLoggingVerboseStyle())
        {
          FileUtils.dumpFile(true,
                             pProblematicRequest,
                             pFilepath + "_problematic_request_raw.xml", "UTF-8");
        }
      }
      else
      {
        FileUtils.dumpFile(true,
                           pProblematicRequest,
                           pFilepath + "_problematic_request.xml", "UTF-8");
      }
    }
    catch(Exception e)
    {
      logError("Unable to dump problematic request", e);
    }
  }


  /**
   * Dumps log output to a file.
   * @param pResponse
   * @param pFilepath
   */
  protected void logResponse(SearchEngineResponse pResponse, String pFilepath)
  {
    try
    {
      String filename = pFilepath;
      if(pResponse.getError() != null)
      {
        // The error category is added to the name, giving for example
        // prefix_CATEGORY_response.xml, so failed responses can be picked out by file name.
        filename += "_" + pResponse.getError().getCategory();
      }

      FileUtils.dumpFile(true,
        pResponse.getXmlResponseDecoded(),
        filename + "_response.xml", "UTF-8");
      // The raw response is also written when no decoded form exists, which happens when
      // processRequest logged a problematic call whose logging flags did not ask for decoded XML.
      if(getConfiguration().isLoggingVerboseStyle() ||
         pResponse.getXmlResponseDecoded() == null ||
         pResponse.getXmlResponseDecoded().isEmpty())
      {
        FileUtils.dumpFile(true,
                           pResponse.getXmlResponse(),
                           filename + "_response_raw.xml", "UTF-8");
      }
    }
    catch(Exception e)
    {
      logError("Unable to dump response", e);
    }
  }

  protected void logStackTrace(String pFilepath)
  {
    // Records the current thread's call path at logging time, to show which caller triggered the
    // engine request, and only in verbose style.
    if(getConfiguration().isLoggingVerboseStyle())
    {
      try
      {
        StringWriter writer = new StringWriter();
        new Exception("Engine stack trace").printStackTrace(
          new PrintWriter(writer));
        FileUtils.dumpFile(true,
                           writer.toString(),
                           pFilepath + "_stack_trace.txt", "UTF-8");
      }
      catch(Exception e)
      {
        logError("Unable to dump stack trace", e);
      }
    }
  }

  protected void logEngineInfo(SearchEngine pEngine,
                               SearchEngineResponse pResponse,
                               String pFilepath)
  {
    // Values are read from the response, not the engine, so a removed engine shows the response
    // defaults.
    if(getConfiguration().isLoggingVerboseStyle())
    {
      StringBuilder buf = new StringBuilder(500);

      buf.append("<SearchEngine>");
      XMLUtils.appendXmlSubElement(
        buf, "repositoryId", pResponse.getEngineId());
      XMLUtils.appendXmlSubElement(
        buf, "hostname", pResponse.getEngineHostname());
      XMLUtils.appendXmlSubElement(
        buf, "port", String.valueOf(pResponse.getEnginePort()));
      XMLUtils.appendXmlSubElement(
        buf, "localcontentpath", pResponse.getEngineLocalContentPath());
      XMLUtils.appendXmlSubElement(
        buf, "failures", String.valueOf(pResponse.getEngineFailures()));
      XMLUtils.appendXmlSubElement(
        buf, "maxfailures", String.valueOf(pResponse.getEngineMaxFailures()));
      XMLUtils.appendXmlSubElement(
        buf, "elapsedtimems", String.valueOf(pResponse.getResponseTimeMs()));
      XMLUtils.appendXmlSubElement(
        buf, "enginethinktimems", String.valueOf(pResponse.getEngineThinkTimeMs()));
      XMLUtils.appendXmlSubElement(
        buf, "partitionId", String.valueOf(pResponse.getPhysicalPartitionId()));
      buf.append("</SearchEngine>");

      try
      {
        FileUtils.dumpFile(true,
          buf.toString(), pFilepath + "_engineinfo.xml", "UTF-8");
      }
      catch(Exception e)
      {
        logError("Unable to dump engine info", e);
      }
    }
  }

  protected SearchEngineServerState convertLiveServerState(
    SoapResponse pEngineState)
      throws SearchEngineException
  {
    // Subclasses pass the engine's status reply; the root element is used without a null check, so
    // the reply must parse to a root.
    SearchMessageParser xml =
      quickParseResponse(null, pEngineState.getResponse());

    String stateVal = null;
    int progress = -1;
    SearchMessageNode root = xml.getRoot();
    String rootElemName = root.getName();
    if(rootElemName != null &&
       rootElemName.length() > 0)
    {
      stateVal = stateVal = root.getStringAttrVal("state");
    }

    SearchEngineServerState state;
    // A reply with no state attribute is taken as stopped, which leads waitForEngineLoad to
    // restart the engine.
    if(stateVal == null || stateVal.length() == 0)
    {
      state = SearchEngineServerState.getStopped();
    }
    else if(stateVal.equals("stopped"))
    {
      // An engine reporting stopped maps to uninitialized, which makes waitForEngineLoad send
      // loadContent rather than restart it.
      state = SearchEngineServerState.getUninitialized();
    }
    else if(stateVal.equals("starting"))
    {
      state = SearchEngineServerState.getInitializing();
      // Progress is read only for the starting state; started sets it to 100.
      Integer pint = root.getIntegerAttrVal("progress");
      if(pint != null)
        progress = pint.intValue();
    }
    else if(stateVal.equals("started"))
    {
      state = SearchEngineServerState.getInitialized();
      progress = 100;
    }
    else if(stateVal.equals("error"))
    {
      state = SearchEngineServerState.getError();
    }
    else
    {
      // Any other state string is rejected as a bad engine response rather than guessed.
      throw new SearchEngineException("Bad search engine state value: "+
        stateVal, SearchEngineException.Category.BAD_ENGINE_RESPONSE);
    }
    return state;
  }

  @Override
  protected Servlet createAdminServlet()
  {
    // Gives the component's admin page a servlet bound to this service and its Nucleus.
    return new SearchEngineServiceAdminServlet(this, getNucleus());
  }

  /**
   * Gets the default wait in ms used when stopping an engine.
   */
  public int getDefaultStopWaitMs()
  {
    return mDefaultStopWaitMs;
  }

  public void setDefaultStopWaitMs(int pDefaultStopWaitMs)
  {
    mDefaultStopWaitMs = pDefaultStopWaitMs;
  }

  /**
   * Gets the number of times to poll for an engine shutdown.
   */
  public int getMaxShutdownPollTries()
  {
    return mMaxShutdownPollTries;
  }

  public void setMaxShutdownPollTries(int pMaxShutdownPollTries)
  {
    mMaxShutdownPollTries = pMaxShutdownPollTries;
  }

  /**
   * Gets Integer number of ms to wait between checks for termination of native engine
   */
  public int getDelayBetweenShutdownTriesMs()
  {
    return mDelayBetweenShutdownTriesMs;
  }

  public void setDelayBetweenShutdownTriesMs(int pDelayBetweenShutdownTriesMs)
  {
    mDelayBetweenShutdownTriesMs = pDelayBetweenShutdownTriesMs;
  }
}
