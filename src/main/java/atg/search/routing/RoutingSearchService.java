package atg.search.routing;

import atg.adapter.gsa.GSARepository;
import atg.core.util.StringUtils;
import atg.nucleus.ServiceException;
import atg.repository.RepositoryException;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEngineServerState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.client.SearchClientException;
import atg.search.client.ServerConnection;
import atg.search.routing.command.ErrorCategory;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.RoutingCommandException;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.indexing.IndexingResponse;
import atg.search.routing.command.inspect.InspectRequest;
import atg.search.routing.command.search.BrowseRequest;
import atg.search.routing.command.search.CategorizeRequest;
import atg.search.routing.command.search.DynamicTarget;
import atg.search.routing.command.search.PagedRequest;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.SimilarDocsRequest;
import atg.search.routing.command.search.StructuredQueryRequest;
import atg.search.routing.command.search.TreeQueryRequest;
import atg.search.routing.command.search.TypeAheadRequest;
import atg.search.routing.command.search.ViewDocumentRequest;
import atg.search.routing.dispatch.SearchOverloadException;
import atg.search.routing.utils.FileUtils;
import atg.search.routing.utils.HashUtil;
import atg.search.routing.utils.NanoTimer;
import atg.search.routing.utils.SOAPBodyMarker;
import atg.search.routing.utils.XMLUtils;
import atg.service.cache.persistent.Cache;
import atg.service.cache.persistent.CacheService;
import atg.service.idgen.IdGeneratorException;
import atg.service.scheduler.SchedulableService;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * <p>Routes search requests to the search engines serving the physical partitions of a search environment,
 * merges the partition responses where needed and optionally caches the results.</p>
 *
 * <p>Also exposes live and bulk indexing operations through the live indexing service.</p>
 */
public class RoutingSearchService
  extends SchedulableService
  implements ServerConnection
{
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/RoutingSearchService.java#2 $$Change: 651448 $";

  //----------------------------------------
  // constants
  //----------------------------------------

  /** Constant denoting the QAS application server type. */
  public static final String APP_SERVER_TYPE = "local";

  //----------------------------------------
  // members
  //----------------------------------------

  /** Configuration properties. */
  private Configuration mConfiguration;

  /** Routing service */
  private RoutingSystemService mRoutingSystemService;

  /** Search strategy service */
  private SearchStrategy mSearchStrategyService;

  /** Dynamic Target Generator */
  private DynamicTargetGenerator mDynamicTargetGenerator;

  /** Default size for the merge request buffer in characters */
  private int mDefaultMergeBufferSize;

  /** Search request ids namespace */
  public static final String ID_SPACE = "rout_request";

  private static final String LT_MERGE = "&lt;merge";
  private static final String MERGE_SETTINGS_Q = " mergeSettings=&quot;";
  private static final String Q = "&quot;";
  private static final String GT = "&gt;";
  private static final String LT_ENDMERGE_GT = "&lt;/merge&gt;";

  /**
   * <p>Creates a new instance.</p>
   */
  public RoutingSearchService()
  {
    setJobName("RoutingSearchService");
    setThreadMethod(3);
  }

  /**
   * <p>Accepts the configuration properties for this instance.</p>
   */
  public Configuration getConfiguration() { return mConfiguration; }
  public void setConfiguration(Configuration pConfiguration) { mConfiguration = pConfiguration; }

  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob)
  {
    // The flag is reset only when the feature is enabled, allowing one more invalidation after
    // each scheduled run.
    if (mInvalidateCacheOnZeroResponses && mRecentlyInvalidatedCache) {
      // Allow the repository caches to be invalidated again on the next search with zero responses
      mRecentlyInvalidatedCache = false;
    }
  }

  private GSARepository mRepository;

  /**
   * If set to true, the scheduled task periodically allows the caches of the internal repository
   * to be invalidated again when a search gets 0 responses.
   */
  private boolean mInvalidateCacheOnZeroResponses;

  /**
   * Set to true if we've recently invalidated the cache - that's for not invalidating it too often
   */
  private boolean mRecentlyInvalidatedCache;

  /** Do we cache search results? */
  private CacheService mCacheService;

  public boolean isInvalidateCacheOnZeroResponses()
  {
    return mInvalidateCacheOnZeroResponses;
  }

  public void setInvalidateCacheOnZeroResponses(boolean pInvalidateCacheOnZeroResponses)
  {
    mInvalidateCacheOnZeroResponses = pInvalidateCacheOnZeroResponses;
  }

  protected boolean isRecentlyInvalidatedCache()
  {
    return mRecentlyInvalidatedCache;
  }

  protected void setRecentlyInvalidatedCache(boolean pRecentlyInvalidatedCache)
  {
    mRecentlyInvalidatedCache = pRecentlyInvalidatedCache;
  }

  public GSARepository getRepository()
  {
    return mRepository;
  }

  public void setRepository(GSARepository repository)
  {
    mRepository = repository;
  }

  /** Default size for the merge buffer in characters. */
  public int getDefaultMergeBufferSize()
  {
    return mDefaultMergeBufferSize;
  }
  public void setDefaultMergeBufferSize(int defaultMergeBufferSize)
  {
    mDefaultMergeBufferSize = defaultMergeBufferSize;
  }

  public SearchStrategy getSearchStrategyService()
  {
    return mSearchStrategyService;
  }

  /** search strategy service */
  public void setSearchStrategyService(SearchStrategy pSearchStrategy)
  {
    mSearchStrategyService = pSearchStrategy;
  }

  /**
   * <p>Accepts and returns the routing system service.</p>
   */
  public RoutingSystemService getRoutingSystemService() {
    return(mRoutingSystemService);
  }

  public void setRoutingSystemService(RoutingSystemService routingSystemService) {
    mRoutingSystemService = routingSystemService;
  }

  public DynamicTargetGenerator getDynamicTargetGenerator() {
    return(mDynamicTargetGenerator);
  }

  public void setDynamicTargetGenerator(DynamicTargetGenerator pDynamicTargetGenerator) {
    mDynamicTargetGenerator = pDynamicTargetGenerator;
  }

  /**
   * Set the cache service
   * @param pCacheService
   */
  public void setCacheService(CacheService pCacheService)
  {
    mCacheService = pCacheService;
  }

  /**
   * Return the cache service for this service.
   *
   * @return
   */
  public CacheService getCacheService()
  {
    return mCacheService;
  }

  private LiveIndexingService mLiveIndexingService;

  public LiveIndexingService getLiveIndexingService()
  {
    return mLiveIndexingService;
  }

  /** Live indexing service */
  public void setLiveIndexingService(LiveIndexingService pLiveIndexingService)
  {
    mLiveIndexingService = pLiveIndexingService;
  }

  /**
   * If set to anything but zero, search requests that are faster than the given threshold (in milliseconds) won't be cached.
   * It allows one to limit the number of entries in the cache, increasing cache efficiency
   */
  private long mMaxUncachedRequestDurationMs = 0;

  /**
   * @param pDuration
   */
  public void setMaxUncachedRequestDurationMs(long pDuration)
  {
    mMaxUncachedRequestDurationMs = pDuration;
  }

  /**
   * @return
   */
  public long getMaxUncachedRequestDurationMs()
  {
    return mMaxUncachedRequestDurationMs;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void doStartService()
    throws ServiceException
  {
    super.doStartService();

    //Go through all SearchEnvironments and make sure their Caches are instantiated (to play with the ATG repository ahead of time
    //and not when the first RoutingSearchRequest comes in)
    RoutingSystemService rss = getRoutingSystemService();
    if (rss != null) {
      try {
        // Environments are visited at start-up so that each cache's index id is recorded before
        // the first search.
        Iterator envIterator = rss.getSearchEnvironments().iterator();
        while (envIterator.hasNext()) {
          SearchEnvironment se = (SearchEnvironment)envIterator.next();

          //SearchEnvironment without registered Indexes don't need a Cache
          if (se.getCurrentIndex() == null) {
            continue;
          }

          //Skip indexing SearchEnvironments
          if (se.getEnvType().equals(SearchEnvironmentEnvType.getIndexing())) {
            continue;
          }

          vlogInfo("Initializing cache for environment \"{0}\"", se.getEnvName());
          getCacheForEnvironment(se);
        }
      }
      catch (RoutingRepositoryException rre) {
        // A failure is only logged, so the service still starts, and caches are created lazily on
        // the first search.
        vlogError(rre, "Unable to getSearchEnvironments() in doStartService()");
      }
    }
  }

  /**
   * Get the application server type of this service.
   */
  public String getAppServerType() {
    return(APP_SERVER_TYPE);
  }

  /**
   * Get a running engine for the given physical partition in the given environment.
   * @param env the search environment to use.
   * @param part a physical partition to use.
   * @return the first initialized search engine, or null if none is available.
   */
  public SearchEngine getRunningSearchEngineForPartition(SearchEnvironment env, PhysicalPartition part) {

    Collection partEngines = mRoutingSystemService.getSearchEnginesForPhysicalPartitionInEnv(
      part, env);

    if(!partEngines.isEmpty()) {
          Iterator ii = partEngines.iterator();

          while(ii.hasNext()) {
            // Use the first engine that is initialized.
            SearchEngine engine = (SearchEngine)ii.next();
            // The state is compared with ==, so this depends on getInitialized() returning the
            // same instance as the engine's state. It returns null when no engine of the partition
            // is initialized.
            if(engine.getServerState() == (SearchEngineServerState.getInitialized())) {
              return(engine);
            }
          }
        } // if partition exists

    return(null);
  }

  /**
   * Generate a merge request based on the original request and the collected engine responses.
   * @param request the original request object.
   * @param engineResponses the responses obtained from all search engines.
   * @return the merge request.
   */
  protected MergeRequest generateMergeRequest(SearchRequest request, List engineResponses) {
    MergeRequest mergeRequest = new MergeRequest();

    // The configured size is only the initial capacity. A negative value makes the StringBuilder
    // constructor throw NegativeArraySizeException.
    StringBuilder mergeRequestBuf = new StringBuilder(getDefaultMergeBufferSize());

    mergeRequestBuf.append(LT_MERGE);
    String mergeSettings = request.getMergeSettings();
    if(mergeSettings != null && mergeSettings.length() > 0) {
      // Explicit merge settings take precedence over the response number settings.
      mergeRequestBuf.append(MERGE_SETTINGS_Q).append(mergeSettings).append(Q);
    } else {
      // otherwise take the response number settings from the request
      if(request.getRequestId() == 0) { //query request
        // The cast relies on request id 0 belonging only to QueryRequest and 1 only to
        // BrowseRequest.
        if(((QueryRequest)request).getResponseNumberSettingsString() != null) {
          mergeRequestBuf.append(MERGE_SETTINGS_Q).append(((QueryRequest)request).getResponseNumberSettingsString()).append(Q);
        }
      } else if(request.getRequestId() == 1) { //browse request
        if(((BrowseRequest)request).getResponseNumberSettingsString() != null) {
          mergeRequestBuf.append(MERGE_SETTINGS_Q).append(((BrowseRequest)request).getResponseNumberSettingsString()).append(Q);
        }
      }
    }
    mergeRequestBuf.append(GT);

    String resultXml, subResult;
    Iterator responseIterator = engineResponses.iterator();
    int addedRequests = 0;
    while(responseIterator.hasNext()) {
      SearchEngineResponse resp = (SearchEngineResponse)responseIterator.next();
      resultXml = resp.getXmlResponse();

      if(resultXml != null && resultXml.length() > 0) {
        subResult = resultXml;

        // When SOAP body markers are found, only the body is appended; otherwise the whole XML is
        // used.
        SOAPBodyMarker sbm = XMLUtils.getSOAPMsgBodyStartEndPos(resultXml);
        if(sbm != null) {
          subResult =
               resultXml.substring(sbm.startPos,
                                   sbm.endPos);
        }

        // Responses with an empty XML body are skipped entirely: neither merged nor recorded as
        // errors.
        if(resp.getError() == null) {
          // do not pass up error queries. May want to reconsider this for the
          // future when we copy the resp.getProblematicRequest() content it
          // could be a huge string if too many l2 terms. However partition
          // identifier should probably be passed on.
          if(subResult != null && subResult.length() > 0) {
            addedRequests++;
            mergeRequestBuf.append(subResult);
          }
        } else {
          // so keep partition identifier
          mergeRequest.addUnmergedError(resp.getError());
        }
      }
    }

    // With no merged responses, the count and XML are left unset. doMerge treats a count of zero
    // as nothing to merge.
    if(addedRequests > 0) {
      mergeRequest.setRequestCount(addedRequests);
      mergeRequestBuf.append(LT_ENDMERGE_GT);
      mergeRequest.setRequestXml(mergeRequestBuf.toString());
    }

    return(mergeRequest);
  }

  private String generateRequestIdentifier() {
    String id = null;
    try {
      id = RequestIdGenerator.generateRequestIdentifier(getRepository(), ID_SPACE);
      if(isLoggingDebug())
        logDebug("New search request ID: " + id);
    } catch (IdGeneratorException e) {
      logWarning("Unable to generate request id: " + e.getMessage());
    }
    return id;
  }

  /**
   * Save the content of the search request in the response, prior to returning from the search() call to the user.
   */
  private void saveRequestInformationInResponse(SearchTargetNames pTargets,
                                                SearchEnvironment pEnv,
                                                SearchRequest pRequest,
                                                SearchResponse pResponse) {

    String id = pRequest.getRequestIdentifier();
    // The targets are updated even when the response is null.
    pTargets.setRequestIdentifier(id);
    pTargets.setSearchEnvironmentId(pEnv.getId());

    if(pResponse != null) {
      pResponse.setRequestIdentifier(id);
      pResponse.setRequestTime(pRequest.getRequestTime());
      pResponse.setLocalMergeEnabled(pRequest.isLocalMergeEnabled());

      // Multi-search sessions and saved paging requests continue the incoming chain token, or
      // start a chain with this identifier if none came in. Every other response starts its own
      // chain.
      if(pRequest.isMultiSearchSession() || (pRequest.isSaveRequest() && pRequest.isPagingRequest())) {
        if(pRequest.getRequestChainToken() != null && pRequest.getRequestChainToken().length() > 0) {
          pResponse.setRequestChainToken(pRequest.getRequestChainToken());
        } else { // if request chain token has not been set, start the chain with the request identifier
          pResponse.setRequestChainToken(id);
        }
      } else {
        pResponse.setRequestChainToken(id);
      }

      pResponse.setSearchTargetNames(pTargets);
      // Raw and decoded XML are dropped from the response unless the request asks to keep it.
      if( (! pRequest.isKeepingXml()) && pResponse.getSearchEngineResponse() != null)  {
        pResponse.getSearchEngineResponse().setXmlResponse(null);
        pResponse.getSearchEngineResponse().setXmlResponseDecoded(null);
      }
    }
  }

  /**
   * <p>Accepts a QueryRequest to perform index searches.</p>
   */
  public QueryRequest.Response search(QueryRequest request) throws SearchClientException {
    try {
      // Dynamic targets are filled in before doSearch, which resolves the environment and
      // partitions from the request's target names.
      if(getDynamicTargetGenerator() != null && getDynamicTargetGenerator().isEnabled()) {
        DynamicTarget msTarget = getDynamicTargetGenerator().generate(request.getDynamicTargetSpecifier());
        request.fillDynamicTargets(msTarget);
      }
      return (QueryRequest.Response)doSearch(request);
    }
    catch (RoutingException e) {
      throw new SearchClientException(e);
    }
    catch (RepositoryException e)
    {
      throw new SearchClientException(e);
    }
  }

  /**
   * <p>Accepts a TreeQueryRequest to perform category tree searches.</p>
   */
  public TreeQueryRequest.Response search(TreeQueryRequest request) throws SearchClientException {
    try {
      if(getDynamicTargetGenerator() != null && getDynamicTargetGenerator().isEnabled()) {
        DynamicTarget msTarget = getDynamicTargetGenerator().generate(request.getDynamicTargetSpecifier());
        request.fillDynamicTargets(msTarget);
      }
      return (TreeQueryRequest.Response)doSearch(request);
    }
    catch (RoutingException e) {
      throw new SearchClientException(e);
    }
    catch (RepositoryException e) {
      throw new SearchClientException(e);
    }
  }

  /** Perform typeahead or autosuggest search
   * @param request the typeahead request
   * @return TypeAheadRequest.Response
   */
  public TypeAheadRequest.Response search(TypeAheadRequest request) throws SearchClientException {
    // typeahead
    try {
      if(getDynamicTargetGenerator() != null && getDynamicTargetGenerator().isEnabled()) {
        DynamicTarget msTarget = getDynamicTargetGenerator().generate(request.getDynamicTargetSpecifier());
        request.fillDynamicTargets(msTarget);
      }

      // For autosuggest requests, it is important to get responses very fast, even if those responses will be sometimes inconsistent
      request.getSearchTargetNames().setUseOneRandomPhysicalPartition(true);

      return (TypeAheadRequest.Response)doSearch(request);
    }
    catch (RoutingException e) {
      throw new SearchClientException(e);
    }
    catch (RepositoryException e) {
      throw new SearchClientException(e);
    }
  }

  /**
   * <p>Accepts a BrowseRequest to perform index searches.</p>
   */
  public BrowseRequest.Response search(BrowseRequest request) throws SearchClientException {
    try {
      if(getDynamicTargetGenerator() != null && getDynamicTargetGenerator().isEnabled()) {
        DynamicTarget msTarget = getDynamicTargetGenerator().generate(request.getDynamicTargetSpecifier());
        request.fillDynamicTargets(msTarget);
      }
      return (BrowseRequest.Response)doSearch(request);
    }
    catch(RoutingException e) {
      throw new SearchClientException(e);
    }
    catch(RepositoryException e) {
      throw new SearchClientException(e);
    }
  }

  /**
   * <p>Accepts a CategorizeRequest to perform categorization searches.</p>
   */
  public CategorizeRequest.Response search(CategorizeRequest request) throws SearchClientException {
    try {
      if(getDynamicTargetGenerator() != null && getDynamicTargetGenerator().isEnabled()) {
        DynamicTarget msTarget = getDynamicTargetGenerator().generate(request.getDynamicTargetSpecifier());
        request.fillDynamicTargets(msTarget);
      }
      return (CategorizeRequest.Response)doSearch(request);
    }
    catch (RoutingException e) {
      throw new SearchClientException(e);
    }
    catch (RepositoryException e) {
      throw new SearchClientException(e);
    }
  }

  /**
   * <p>Accepts a SimilarDocsRequest to perform index searches.</p>
   */
  public SimilarDocsRequest.Response search(
    SimilarDocsRequest request) throws SearchClientException {
    try {
      if(getDynamicTargetGenerator() != null && getDynamicTargetGenerator().isEnabled()) {
        DynamicTarget msTarget = getDynamicTargetGenerator().generate(request.getDynamicTargetSpecifier());
        request.fillDynamicTargets(msTarget);
      }
      return (SimilarDocsRequest.Response)doSearch(request);
    }
    catch (RoutingException e) {
      throw new SearchClientException(e);
    }
    catch (RepositoryException e) {
      throw new SearchClientException(e);
    }
  }

  /**
   * <p>Accepts a StructuredQueryRequest for dynamic indexes.</p>
   */
  public StructuredQueryRequest.Response search(StructuredQueryRequest request) throws SearchClientException {
    try {
      if(getDynamicTargetGenerator() != null && getDynamicTargetGenerator().isEnabled()) {
        DynamicTarget msTarget = getDynamicTargetGenerator().generate(request.getDynamicTargetSpecifier());
        request.fillDynamicTargets(msTarget);
      }
      return (StructuredQueryRequest.Response)doSearch(request);
    }
    catch (RoutingException e) {
      throw new SearchClientException(e);
    }
    catch (RepositoryException e) {
      throw new SearchClientException(e);
    }
  }

  /**
   * <p>Accepts an InspectRequest, to get the XML search returned document.</p>
   */
  public SearchResponse search(InspectRequest request) throws SearchClientException {
    SearchResponse response = null;

    try {
      if(request.isPartitionSpecific()) {
        SearchTargetNames targets = request.getSearchTargetNames();

        SearchEnvironment env = getSearchEnvironment(targets);
        SearchIndex idx = getSearchIndex(env);

        String contentId = request.getContentId();
        // Partition-specific inspection cannot pick a partition without a content id.
        if(contentId == null) {
          throw new IncompleteCommandException(request.getRequestTag(),
                                               "contentID");
        }

        PhysicalPartition partition =
          getRoutingSystemService().getPhysicalPartitionByContentId(contentId, idx);
        // The partition that holds the content id is targeted. getPhysicalPartitionsForSearch
        // gives an explicit physical partition precedence over any other targets.
        targets.setPhysicalPartitionId(partition.getId());

        response = doSearch(request);
      } else {
        // Otherwise the request goes to all selected partitions unless the request allows a single
        // random one.
        if(request.isRandomPartitionOkay()) {
          request.getSearchTargetNames().setUseOneRandomPhysicalPartition(true);
        }

        response = doSearch(request);
      }
    } catch (RoutingException e) {
      throw new SearchClientException(e);
    }
    return response;
  }

  /**
   * <p>
   *   Accepts a ViewDocumentRequest to get the logical partition ID from the URL.
   * </p>
   */
  public ViewDocumentRequest.Response search(
      ViewDocumentRequest request) throws SearchClientException {
    ViewDocumentRequest.Response response = null;

    try {
      // A LOGONLY request does no search and returns null.
      if((request.getReturn() != ViewDocumentRequest.Return.LOGONLY)) {
        if(getDynamicTargetGenerator() != null &&
           getDynamicTargetGenerator().isEnabled()) {
          DynamicTarget msTarget =
            getDynamicTargetGenerator().generate(request.getDynamicTargetSpecifier());
          request.fillDynamicTargets(msTarget);
        }

        SearchTargetNames targets = request.getSearchTargetNames();
        SearchEnvironment env = getSearchEnvironment(targets);

        SearchIndex index = getSearchIndex(env);

        // A document takes precedence over a URL. With neither, null is returned.
        if(request.getDocument() != null) {
          PhysicalPartition partition = getRoutingSystemService().
            getPhysicalPartitionByDocument(request.getDocument(), index);
          targets.setPhysicalPartitionId(partition.getId());
          response = (ViewDocumentRequest.Response)doSearch(request);
        } else if(request.getURL() != null) {
            List lps = index.getLogicalPartitions();
            Iterator iterator = lps.iterator();
            while (iterator.hasNext()) {
              LogicalPartition logicalPartition = (LogicalPartition)iterator.next();
              // Only the last 64 characters are hashed. A 100 character URL hashes substring(36),
              // while a 20 character URL is hashed whole.
              String baseToHash = request.getURL();
              int len = baseToHash.length();
              // Hash the last 64 characters of the URL to pick the physical partition
              long requestHash = HashUtil.hash(baseToHash.substring(len - Math.min(64, len)));
              // The modulus is the smaller of the current physical partition count and the
              // original count, so partitions added later are never chosen by URL. For example, a
              // hash of -7 with 3 partitions and an original count of 2 gives -7 % 2 = -1, abs 1,
              // so index 1.
              PhysicalPartition partition =
                (PhysicalPartition)logicalPartition.getPhysicalPartitions().get(
                  Math.abs((int)(requestHash % Math.min(
                                    logicalPartition.getPhysicalPartitions().size(),
                                    logicalPartition.getOriginalPhysicalPartitionCount()))));
              targets.setPhysicalPartitionId(partition.getId());
              response = (ViewDocumentRequest.Response)doSearch(request);
              // Each logical partition is tried in list order until one returns non-empty decoded
              // XML without an error. If none does, the response from the last partition tried is
              // returned.
              if(response != null && response.getSearchEngineResponse() != null &&
                 response.getSearchEngineResponse().getXmlResponseDecoded() != null &&
                 response.getSearchEngineResponse().getXmlResponseDecoded().length() > 0 &&
                 response.getSearchEngineResponse().getError() == null) {
                break;
              }
            }
        }
      }
    } catch (RoutingException e) {
      throw new SearchClientException(e);
    } catch (RepositoryException e) {
      throw new SearchClientException(e);
    }
    return response;
  }

  /**
   * Returns the search environment targets known to the routing system service.
   */
  public Collection getSearchEnvironmentTargets() throws SearchClientException {
    return mRoutingSystemService.getSearchEnvironmentTargets();
  }

  /**
   * <p>Accepts an IndexingRequest.</p>
   */
  public IndexingResponse index(IndexingRequest pIndexingRequest, String pEnvironmentName,
                                String pLogicalPartitionName)
    throws SearchClientException
  {
    try {
      return mLiveIndexingService.index(pIndexingRequest, pEnvironmentName, pLogicalPartitionName);
    }
    catch (LiveIndexException e) {
      throw new SearchClientException(e);
    }
  }

  /**
   * <p>Returns true if the given environment is both live and indexable, false otherwise.</p>
   */
  public boolean isLiveIndexingSupported(String pEnvironmentName) throws SearchClientException {
    SearchEnvironment env = mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);
    if (env != null) {
      // An unknown environment name throws instead of returning false.
      return env.getEnvType() == SearchEnvironmentEnvType.getLive() && env.isIndexable();
    }
    else {
      throw new SearchClientException("No environment named " + pEnvironmentName);
    }
  }

  /**
   * <p>Enables or disables indexing of the given environment.</p>
   */
  public void setLiveIndexingSupported(String pEnvironmentName, boolean pIsLiveIndexingSupported)
    throws SearchClientException
  {
    SearchEnvironment env = mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);
    if (env != null) {
      env.setIndexable(pIsLiveIndexingSupported);
      // The changed flag is persisted through the routing system service.
      mRoutingSystemService.updateSearchEnvironment(env);
    }
    else {
      throw new SearchClientException("No environment named " + pEnvironmentName);
    }
  }


  /**
   * <p>Returns true if the given environment is live, searchable and not stopped, false otherwise.</p>
   */
  public boolean isLiveSearchingSupported(String pEnvironmentName) throws SearchClientException {
    SearchEnvironment env = mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);
    if (env != null) {
      boolean supported = env.getEnvType() == SearchEnvironmentEnvType.getLive() && env.isSearchable() &&
        mRoutingSystemService.getSearchEnvironmentStatus(env) != SearchEnvironmentStatus.STOPPED;

      return supported;
    }
    else {
      throw new SearchClientException("No environment named " + pEnvironmentName);
    }
  }

  /**
   * <p>Enables or disables searching of the given environment.</p>
   */
  public void setLiveSearchingSupported(String pEnvironmentName, boolean pIsLiveSearchingSupported)
    throws SearchClientException
  {
    SearchEnvironment env = mRoutingSystemService.getSearchEnvironmentByName(pEnvironmentName);
    if (env != null) {
      env.setSearchable(pIsLiveSearchingSupported);
      mRoutingSystemService.updateSearchEnvironment(env);
    }
    else {
      throw new SearchClientException("No environment named " + pEnvironmentName);
    }
  }

  /**
   * <p>Call this method to prepare bulk indexing of the given environment.</p>
   */
  public String prepareBulkIndexing(String pEnvironmentName) throws SearchClientException {
    try {
      return mLiveIndexingService.prepareBulkIndexing(pEnvironmentName);
    }
    catch (LiveIndexException e) {
      throw new SearchClientException(e);
    }
  }

  /**
   * <p>Call this method to interrupt bulk indexing of the given environment.</p>
   */
  public void cancelBulkIndexing(String pEnvironmentName) throws SearchClientException {
    try {
      mLiveIndexingService.cancelBulkIndexing(pEnvironmentName);
    }
    catch (LiveIndexException e) {
      throw new SearchClientException(e);
    }
  }

  /**
   * <p>Call this method to finish bulk indexing of the given environment.</p>
   */
  public void finishBulkIndexing(String pEnvironmentName) throws SearchClientException {
    try {
      mLiveIndexingService.finishBulkIndexing(pEnvironmentName);
    }
    catch (LiveIndexException e) {
      throw new SearchClientException(e);
    }
  }

  /**
   * Get or initialize a cache for the given environment. If the current index has changed, invalidate the cache.
   * If no cache service is configured, return null,
   * Otherwise return the cache that is configured in the cache component.
   *
   * @param pEnvironment - The environment whose index is to be cached.
   */
  Cache getCacheForEnvironment(SearchEnvironment pEnvironment)
  {
    CacheService cs = getCacheService();

    if (cs == null) {
      return null;
    }

    // We store the current index Id in the user storage so we can check it when a cache is retrieved.
    Cache cache = cs.getOrCreateCache(pEnvironment.getId(), null, pEnvironment.getEnvName());

    // An environment with no current index leaves the recorded index id unchanged.
    SearchIndex index = pEnvironment.getCurrentIndex();
    
    //(If we don't know what SearchIndex pEnvironment points to, we cannot or shouldn't 
    //set a value for "currentIndexId")
    if(index != null)
    {
      String currentIndexId = pEnvironment.getCurrentIndex().getId();
      
      //Record what the index Id was for this cache (put operation returns the pre-op value)
      String previousIndexId = (String)cache.getUserData().put("currentIndexId", currentIndexId);
      // The put returns the index id recorded earlier. The cache is cleared only when that id
      // exists and differs. For example, a cache recorded for "a" is invalidated once the
      // environment points at "b". On first use nothing is invalidated.
      if (previousIndexId != null && !previousIndexId.equals(currentIndexId)) {
        cache.invalidate(true);
      }
    }
    return cache;
  }

  /**
   * <p>Performs the complete round trip to search engine(s).</p>
   *
   * @return the search response.
   */
  private SearchResponse doSearch(SearchRequest request)
  throws RoutingSearchException, SearchClientException,
         SearchOverloadException, RoutingCommandException, IncompleteCommandException,
         RoutingConfigException {

    long timer = NanoTimer.start();
    SearchTargetNames targets = request.getSearchTargetNames();

    SearchEnvironment env = getSearchEnvironment(targets);
    checkLiveSearchingSupported(env);

    SearchIndex index = getSearchIndex(env);
    List<PhysicalPartition> parts = getPhysicalPartitionsForSearch(index, targets);

    // Process search request
    SearchResponse response = doCachedSearch(request, targets, env, parts, timer);

    // Store important information
    saveRequestInformationInResponse(targets, env, request, response);

    // The total time includes the environment lookup, the cache lookup and any merge.
    response.setTotalResponseTimeMs(NanoTimer.elapsed(timer));
    return response;
  }

  private void checkLiveSearchingSupported(SearchEnvironment pEnv) throws SearchClientException {
    // Only live environments are checked. Other environment types are searched whatever their
    // searchable flag says.
    if (pEnv.getEnvType() == SearchEnvironmentEnvType.getLive() &&
        !pEnv.isSearchable()) {
      throw new SearchClientException("Environment " + pEnv.getEnvName() + " does not support searching at the moment");
    }
  }

  /**
   * Return a cached response, while remembering the original request object in the response.
   *
   * @throws RoutingCommandException
   */
  private SearchResponse getResponseFromCache(SearchRequest pRequest, Cache pCache, QueryCacheKey pKey)
    throws RoutingCommandException
  {
    SearchResponse response = null;
    if (pCache != null) {
      String originalRequestIdentifier = pRequest.getRequestIdentifier();
      long originalRequestTime = System.currentTimeMillis();

      String cachedResponseXML = (String)pCache.get(pKey);

      // An empty or blank cached value counts as a miss.
      if (!StringUtils.isBlank(cachedResponseXML)) {
        // When called from doCachedSearch, the identifier was cleared by prepareRequest just
        // before, so a new one is generated here.
        pRequest.setRequestIdentifier(
          (originalRequestIdentifier != null) && (originalRequestIdentifier.length() > 0)
          ? originalRequestIdentifier
          : generateRequestIdentifier());

        // The time was zeroed for the cache key, so the hit gets the time of this lookup.
        pRequest.setRequestTime(originalRequestTime);

        SearchEngineResponse ser = new SearchEngineResponse();
        ser.setXmlResponseDecoded(cachedResponseXML);

        response = (SearchResponse)pRequest.processResponse(ser);
      }
    }
    return response;
  }

  /**
   * Put the response into a cache.
   */
  private void putResponseToCache(SearchResponse pResponse,
                                  Cache pCache,
                                  Object pKey,
                                  double pElapsedTime)
  {
    // Only responses that neither timed out nor carry errors are cached. The stored string is
    // later fed back into processResponse as decoded XML, so toString must produce a form the
    // request can parse.
    if (!pResponse.isTimedOut() && (pResponse.getErrors() == null)) {
      // A value of 0 caches every successful response. With 200, a 150 ms request is not cached
      // and a 250 ms one is.
      long maxUncachedRequestDurationMs = getMaxUncachedRequestDurationMs();
      if (pCache != null &&                // If there is a cache
          pKey != null &&                  // the required key is present
          (maxUncachedRequestDurationMs == 0 ||                    // and the MaxUncachedRequestDuration is disabled
              pElapsedTime > maxUncachedRequestDurationMs)) {      // or the request took longer than the threshold
        // Add the response to the cache.
        pCache.put(pKey, pResponse.toString());
      }
    }
  }

  /**
   * Check the cache for an existing response. The cache key is built from request XML
   * generated without request identifier and time.
   * If there's no cached result, call the search and then store the result in the cache.
   *
   * @throws IncompleteCommandException
   * @throws RoutingCommandException
   * @throws SearchClientException
   * @throws RoutingSearchException
   * @throws SearchOverloadException
   * @throws RoutingConfigException
   */
  private SearchResponse doCachedSearch(SearchRequest pRequest,
                                        SearchTargetNames pTargets,
                                        SearchEnvironment pEnv,
                                        List<PhysicalPartition> pParts,
                                        long pRequestStartTime)
    throws RoutingSearchException, IncompleteCommandException, RoutingCommandException,
    SearchOverloadException, SearchClientException, RoutingConfigException {

    SearchResponse response = null;
    QueryCacheKey key = null;

    Cache cache = null;

    if(pRequest.isCacheable()) {
      cache = getCacheForEnvironment(pEnv);

      // Check cache to see if we have this response.
      if (cache != null) {
        // The request XML is generated without an identifier or time so that identical searches
        // produce the same key. This must happen before doUncachedSearch, whose prepareRequest
        // sets a fresh identifier and time.
        PreparedRequest preparedRequest = prepareRequest(pEnv, pRequest, pParts, true);
        // The key combines the target names' cache value with the clean request XML, so the same
        // query against different targets is cached separately.
        key = new QueryCacheKey(pTargets.getCacheKeyValue(), preparedRequest.getRequest());
        response = getResponseFromCache(pRequest, cache, key);

        if (response != null) {
          response.setMultiPartitionSearch(pRequest.isMultiPartitionSearch());
        }
      }
    }

    // If the response is not in the cache, perform a real search and cache the result.
    if (response == null) {
      response = doUncachedSearch(pRequest, pTargets, pEnv, pParts);
      // key stays null when the request is not cacheable or no cache is configured, and then
      // nothing is stored. The elapsed time runs from the start of doSearch, so it includes the
      // cache lookup.
      putResponseToCache(response, cache, key, NanoTimer.elapsed(pRequestStartTime));
    }

    return (response);
  }

  /**
   * <p>Handles the search proper with all intermediate steps.</p>
   */
  private SearchResponse doUncachedSearch(SearchRequest pRequest,
                                          SearchTargetNames pTargets,
                                          SearchEnvironment pEnv,
                                          List<PhysicalPartition> pParts) throws RoutingSearchException,
    IncompleteCommandException, SearchOverloadException, SearchClientException,
    RoutingCommandException, RoutingConfigException {

    PreparedRequest preparedRequest = prepareRequest(pEnv, pRequest, pParts, false);

    List<SearchEngineResponse> engineResponses = search(preparedRequest, pTargets, pParts);

    SearchResponse response;
    // If no engines responded, try to clear the router's cache (if possible)
    if (engineResponses.size() == 0 && !mRecentlyInvalidatedCache) {
      // Zero engine responses lead to one repository cache invalidation and a full retry through
      // doSearch. This flag stops the retry from recursing: if the retry also gets zero responses,
      // it falls through to getResults, which throws "No engines responded". Only
      // performScheduledTask clears the flag, and only when invalidateCacheOnZeroResponses is
      // true. Otherwise invalidation happens at most once until setRecentlyInvalidatedCache(false)
      // is called.
      mRecentlyInvalidatedCache = true;
      mRepository.invalidateCaches();
      // The retry runs the whole pipeline again, including the cache lookup and saving request
      // details into the response. The caller's doSearch then saves the request details and
      // response time a second time.
      response = doSearch(pRequest);
    }
    // Otherwise, just build the aggregated results
    else {
      response = getResults(getSearchEngineService(), pEnv, pParts, pRequest, preparedRequest, engineResponses);
    }
    return (response);
  }

  /**
   * Prepare a request for sending to the engines, or for building a cache key.
   * @throws IncompleteCommandException
   */
  private PreparedRequest prepareRequest(SearchEnvironment pEnv,
                                         SearchRequest request,
                                         Collection parts,
                                         boolean pGenerateCleanXml) throws IncompleteCommandException {
    // Real requests get a new identifier and the current time. Cache-key requests get neither.
    if (!pGenerateCleanXml) {
      request.setRequestIdentifier(generateRequestIdentifier());
      request.setRequestTime(System.currentTimeMillis());
    }
    else {
      // Leave out the id and the time so the request XML can be used as a cache key.
      request.setRequestIdentifier(null);
      request.setRequestTime(0);
    }

    // This is set from the partition count before the XML is generated.
    request.setMultiPartitionSearch(parts.size() > 1);

    return new PreparedRequest(pEnv.getId(), request.toXML(), request.getRequestIdentifier(),
      request.getRequestTime(), request.isLoggingThisRequest(),
      request.isGeneratingXml() || request.isKeepingResponseData(), request.isDecodeOnly());
  }

  /**
   * Get the search engine service to use.
   * @return the search engine service.
   */
  private SearchEngineService getSearchEngineService() throws RoutingConfigException {
    // always refresh the service:
    if(mRoutingSystemService == null)
      throw new RoutingConfigException("No RoutingSystemService");

    // The service is fetched from the routing system service on each call, not kept in a field.
    SearchEngineService searchEngineService = mRoutingSystemService.getSearchEngineService();
    if(searchEngineService == null)
      throw new RoutingConfigException("No SearchEngineService");

    return(searchEngineService);
  }

  /**
   * Perform the search requests.
   * @param request
   * @param targets
   * @param parts
   * @return
   * @throws RoutingSearchException
   * @throws SearchOverloadException
   */
  private List search(PreparedRequest request, SearchTargetNames targets,
                      List<PhysicalPartition> parts)
  throws RoutingSearchException, SearchOverloadException {
    return mSearchStrategyService.search(request, targets.mSearchEnvironmentName,
          parts,
          getConfiguration().getStrategyType(),
          getConfiguration().getArbiterType());
  }

  /**
   * Create a target name object containing only the name of the environment
   * @param searchEnvName
   * @return
   */
  private SearchTargetNames getSearchTargetNames(String searchEnvName) {
    SearchTargetNames targets = new SearchTargetNames();
    targets.setSearchEnvironmentName(searchEnvName);
    return targets;
  }

  /**
   * Possibly merge the results and return the composite SearchResponse.
   */
  private SearchResponse getResults(SearchEngineService searchEngineService,
                                    SearchEnvironment env,
                                    List<PhysicalPartition> parts,
                                    SearchRequest request,
                                    PreparedRequest preparedRequest,
                                    List<SearchEngineResponse> engineResponses)
  throws RoutingSearchException, RoutingCommandException {

    // merge results:
    SearchResponse resp = null;
    switch(engineResponses.size()) {
      case 0:
        throw new RoutingSearchException
          ("No engines responded. Verify the configuration for environment '" +
          env.getEnvName() + "'");

      case 1:
        // a single response of a multi-partition paged search is still merged unless fast paging is on
        if(request.isMultiPartitionSearch() &&
            (request instanceof PagedRequest) &&
            (!((PagedRequest)request).getFastPaging())) {
          // In this case the single response still goes through merge(), which applies local
          // merge, the timed-out shortcut or an engine merge.
          resp = merge(searchEngineService, env, parts, preparedRequest, request, engineResponses);
        } else {
          resp = (SearchResponse)request.processResponse(engineResponses.get(0));
        }
        break;

      default:
        resp = merge(searchEngineService, env, parts, preparedRequest, request, engineResponses);
        break;
    }

    if(resp != null) {
      // The flag is reset from the number of engine responses actually received, not from the
      // number of partitions targeted.
      resp.setMultiPartitionSearch(engineResponses.size() > 1);
    }

    return(resp);
  }

  /**
   * Merge the responses from the different search engines.
   * @param engineResponses
   * @return
   * @throws RoutingSearchException
   */
  private SearchResponse merge(SearchEngineService searchEngineService,
                               SearchEnvironment env,
                               Collection parts,
                               PreparedRequest preparedRequest,
                               SearchRequest request,
                               List<SearchEngineResponse> engineResponses) throws RoutingSearchException {
    if(request.isLocalMergeEnabled()) {
      try {
        return doLocalMerge(searchEngineService, preparedRequest, request, engineResponses);
      } catch (MergeException e) {
        throw new RoutingSearchException(e);
      }
    }
    //Try to find a timed-out result to ensure we are returning at least one
    for(SearchEngineResponse resp : engineResponses) {
      // A timed-out partition response is returned as it is instead of merging. The first one that
      // processes successfully wins, and responses that fail to process are passed over.
      if(resp.isTimedOut()) {
        try {
          return (SearchResponse)request.processResponse(resp);
        } catch (RoutingCommandException e) {
          //ignore this, assume we cannot process the response
        }
      }
    }

    // merge results:
    MergeRequest mergeRequest = generateMergeRequest(request, engineResponses);

    return doMerge(searchEngineService, env, parts, request, mergeRequest, engineResponses);
  }

  /**
   * Merge available responses into a single response object.
   * @return the merged response
   */
  private SearchResponse doLocalMerge(SearchEngineService searchEngineService,
                                      PreparedRequest preparedRequest,
                                      SearchRequest request, List<SearchEngineResponse> pEngineResponses)
  throws MergeException {
    long timer = NanoTimer.start();
    List<SearchEngineError> errors = new ArrayList<SearchEngineError>();
    List<SearchResponse> parsedResponses = new ArrayList<SearchResponse>();
    List<SearchResponse> badParsedResponses = new ArrayList<SearchResponse>();
    double parseMs = 0;

    // first pass, assumed mostly parseable but may need errors generated:
    for (int i = 0; i < pEngineResponses.size(); i++) {
      SearchEngineResponse response = pEngineResponses.get(i);
      try {
        parseMs += response.getParseTimeMs();
        if( response.getError() == null && (response.getProblematicRequest() == null
                                            || response.getProblematicRequest().length() == 0)) {
          SearchResponse r = (SearchResponse)request.processResponse(response);
          // A timed-out or overloaded partition ends local merging and is returned alone, even if
          // other partitions already parsed.
          if (response.isTimedOut() || response.isOverloaded()) {
            // merge fails, return a failure response.
            return(r);
          } else {
            parsedResponses.add(r);
          }
        } else {
          // Responses with an error or a problematic request are kept out of the merge. Their
          // errors are still added to the merged result, and the parsed response is kept as a
          // fallback.
          errors.add(response.getError());
          // so as not to lose parse errors we construct the response here
          badParsedResponses.add((SearchResponse)request.processResponse(response));
        }

      } catch (RoutingCommandException e) {
        // A response that cannot be processed only adds a MERGE_FAILURE error; merging continues
        // with the others.
        errors.add(new SearchEngineError("pre-merge processing error--merge will continue",
                                         ErrorCategory.MERGE_FAILURE, response.getPhysicalPartitionGUID(), e.getMessage()));
      }
    }

    if (parsedResponses.size() == 0) {
      // if we have badly parsed responses then return this as the response. This may be significant
      // as if the search request was wellformed it should be failure related. If not wellformed at
      // this stage it is due to request which may have been modified post well formed request generation.
      if(badParsedResponses.size() > 0) {
        // With no good responses, the first failed one is returned so its error reaches the
        // caller. Only when there are none at all is a MergeException thrown.
        return(badParsedResponses.get(0));
      }

      throw new MergeException("Fatal merge error: unable to merge responses: no parsable errors or responses.");
    }

    // This is measured before request.merge runs, so the build time covers only the first pass
    // over the responses.
    double newBuildTimeMs = NanoTimer.elapsed(timer);

    // build the responses.
    SearchResponse mergedResults = request.merge(parsedResponses);

    mergedResults.setParseTimeMs(parseMs);
    mergedResults.setBuildTimeMs(newBuildTimeMs);

    if(request.isKeepingResponseData()) {
      mergedResults.setPartitionResponses(pEngineResponses);
    }

    for(SearchEngineError e : errors) {
      mergedResults.addError(e);
    }

    // Errors are added before processMerge is called, so it sees the complete merged result.
    searchEngineService.processMerge(preparedRequest, request, mergedResults);

    return mergedResults;
  }


  /**
   * Get the search index for the given search environment
   * @param env
   * @return
   * @throws RoutingSearchException
   */
  private SearchIndex getSearchIndex(SearchEnvironment env) throws RoutingSearchException {
    SearchIndex index = env.getCurrentIndex();
    if(index == null) {
      throw new RoutingSearchException("No current index for environment - " + env.getEnvName());
    }
    return index;
  }

  /**
   * Get the search environment to search
   * @param targets
   * @return
   * @throws RoutingSearchException
   */
  private SearchEnvironment getSearchEnvironment(SearchTargetNames targets) throws RoutingSearchException {
    SearchEnvironment env = mRoutingSystemService.getSearchEnvironmentByName(targets.mSearchEnvironmentName);
    if(env == null) {
      RoutingSearchException e = new RoutingSearchException("No such environment - " + targets.mSearchEnvironmentName);
      logError(e);
      throw e;
    }
    return env;
  }

  /**
   * Issue the merge request to the supplied set of engines. Keep trying until
   * an engine succeeds, or all engines fail. If the engine pool is greater than zero and
   * the merge request count is zero then there was no point even attempting a merge.
   * @param parts the physical partitions whose running engines may perform the merge.
   * @param engineResponses the responses from the engines that were queried.
   * @see FileUtils#dumpFile
   */
  private SearchResponse doMerge(SearchEngineService searchEngineService,
                                 SearchEnvironment env,
                                 Collection parts,
                                 SearchRequest request,
                                 MergeRequest mergeRequest,
                                 List<SearchEngineResponse> engineResponses)
    throws RoutingSearchException {

    int max = parts.size();

    if(max > 0) {
      // A count of zero means no error-free, non-empty partition response went into the merge
      // request, so there is nothing to send to an engine. engineResponses is non-empty here
      // because getResults rejects an empty list first.
      if(mergeRequest.getRequestCount() == 0) {
        SearchResponse mergedResults = null;
        try {
          mergedResults = (SearchResponse)request.processResponse(engineResponses.get(0)); // first by default.
        } catch(RoutingCommandException e){
          throw new RoutingSearchException("Unable to process the first partition response", e);
        }

        // The first response is returned once it has been processed.
        return mergedResults; // If all responses failed then the first one wins as it is probably the same.
      }

      int tries = 0;
      PhysicalPartition[] pa = (PhysicalPartition[])parts.toArray(new PhysicalPartition[0]);
      Random rand = new Random();
      // The merging partition is picked at random so merge load spreads over the partitions. The
      // remaining partitions are then tried in index order.
      int serverIndex = rand.nextInt(max);
      boolean merged = false;
      SearchResponse mergedResults = null;
      try {
        // Try one partitions server for merging, chosen at random
        tries++;

        SearchEngine runningEngine = getRunningSearchEngineForPartition(env, pa[serverIndex]);

        // The "_m" suffix gives the merge request its own identifier, distinct from the partition
        // requests it combines.
        SearchEngineResponse response = searchEngineService.search(runningEngine, new PreparedRequest(env.getId(), mergeRequest.getRequestXml(),
                                 request.getRequestIdentifier() + "_m", request.getRequestTime(), request.isLoggingThisRequest(),
                                 request.isGeneratingXml(), request.isDecodeOnly()));

        mergedResults = (SearchResponse)request.processResponse(response);
        if(engineResponses != null && request.isKeepingResponseData()) {
          mergedResults.setPartitionResponses(engineResponses);
        }
        mergedResults.setMergeTimeMs(mergedResults.getSearchEngineResponse().getResponseTimeMs());
        merged = true;
      } catch (RoutingException e) {
        dumpMergeDiagnostics(searchEngineService, e, tries, mergeRequest, engineResponses);
      }

      if(!merged) {
        // Try remaining partition servers for merging
        for(int otherEngine = 0; !merged && otherEngine < max; otherEngine++) {
          // skip the one already tried.
          if(otherEngine == serverIndex) {
            // Skips the engine already tried at random. The check below is needed because skipping
            // the last index moves past the end. For example, with max 3 and serverIndex 1 the
            // loop tries 0, then 2. With serverIndex 2 it tries 0 and 1, then the skip reaches 3
            // and the check stops it.
            otherEngine++;
          }

          if(otherEngine < max) // must check after increment
          {

            try {
              // tries counts every merge attempt, including the random first one, and it appears
              // in the diagnostic file name.
              tries++;


              SearchEngine engine = getRunningSearchEngineForPartition(env, pa[otherEngine]);

              SearchEngineResponse mergedResponse = searchEngineService.search(engine, new PreparedRequest(env.getId(), mergeRequest.getRequestXml(),
                                       request.getRequestIdentifier() + "_m", request.getRequestTime(), request.isLoggingThisRequest(),
                                       request.isGeneratingXml(), request.isDecodeOnly()));

              mergedResults = (SearchResponse)request.processResponse(mergedResponse);
              if(engineResponses != null && request.isKeepingResponseData()) {
                mergedResults.setPartitionResponses(engineResponses);
              }
              mergedResults.setMergeTimeMs(mergedResults.getSearchEngineResponse().getResponseTimeMs());
              merged = true;
            } catch(Exception e) {
              dumpMergeDiagnostics(searchEngineService, e, tries, mergeRequest, engineResponses);
            }
          }
        }
      }

      // Errors collected from the partition responses that were left out of the merge are attached
      // to the merged result. Any errors the merged response already had are replaced.
      if(mergedResults != null) {
        if(mergeRequest.getUnmergedErrors() != null && !mergeRequest.getUnmergedErrors().isEmpty()) {
          // Since some problems occured in preprocessing the original requests
          // we set this in the merged response.
          mergedResults.setErrors(mergeRequest.getUnmergedErrors());
        }
        return(mergedResults);
      } else {
        throw new RoutingSearchException("Merge failed on all engines!");
      }
    } else {
      throw new RoutingSearchException
      ("Merge was not attempted because the list of partitions is empty.");
    }
  }

  /**
   * Log and dump merge failure diagnostics.
   * @param pSearchEngineService the search engine services to use.
   * @param pE the exception received.
   * @param pTries counts the number of tries it took before a failure.
   * @param pMergeRequest is the merge request that was sent.
   * @param pEngineResponses is the original responses that were provided as input.
   */
  private void
  dumpMergeDiagnostics(SearchEngineService pSearchEngineService,
                       Exception pE, int pTries, MergeRequest pMergeRequest,
                       List pEngineResponses) {

    // log the failure, including details of the merge request
    long ts = System.currentTimeMillis();
    // The try number and millisecond timestamp keep files from separate attempts apart, for
    // example failedMergeRequest_try_2_<ms>.log.
    String filename = "failedMergeRequest_try_" + pTries + "_" + ts + ".log";

    logError("Merge failed (try " +  pTries + ") with error: " + pE.getMessage()
                + ". Will try other search engines. Details in: "
                + getConfiguration().getEngineActivityPath() + File.separator
                + filename);

    StringBuilder buf = new StringBuilder();
    buf.append("This file contains three sections: I) the merge exception, ");
    buf.append("II) the complete merge request, and ");
    buf.append("III) the original constituent responses.");

    buf.append("\n\nI. Exception.\n\n");
    buf.append(pE.getMessage());

    buf.append("\n\nII. Complete merge request.\n\n");
    buf.append(pMergeRequest);

    buf.append("\n\nIII. Original constituent responses.\n\n");

    int i = 1;
    for(SearchEngineResponse resp : (List<SearchEngineResponse>)pEngineResponses) {
      buf.append("\n\nResponse #").append(i) ;
      buf.append(", from engine ").append(resp.getEngineId());
      buf.append(" on ").append(resp.getEngineHostname());
      buf.append(", partition ").append(resp.getPhysicalPartitionId()).append(":\n\n");
      buf.append(resp.getXmlResponse());
      i++;
    }

    // A failed dump is only logged, so the merge loop goes on to the next engine.
    try {
      FileUtils.dumpFile(true, buf.toString(), getConfiguration().getEngineActivityPath() + File.separator + filename, "UTF-8");
    } catch(Exception dumpException) {
      logError("File dump failed for merge failure. Merge diagnostic output not available.");
    }
  }

  /**
   * Choose the physical partitions that a request will be issued to.
   * @param index
   * @param targets
   * @return
   * @throws RoutingSearchException
   */
  private List<PhysicalPartition>
  getPhysicalPartitionsForSearch(SearchIndex index, SearchTargetNames targets)
  throws RoutingSearchException {
    List<PhysicalPartition> parts = new ArrayList<PhysicalPartition>();

    // Target precedence is: explicit physical partition id, then logical partition names, then
    // excluded logical partition names, then every partition of the index.
    if(targets.mPhysicalPartitionId != null && targets.mPhysicalPartitionId.length() > 0) {
      try {
        parts.add(mRoutingSystemService.getPhysicalPartition(targets.mPhysicalPartitionId));
      } catch(RoutingRepositoryException e) {
        throw new RoutingSearchException("Cannot find physical partition '" +
            targets.mPhysicalPartitionId + "'", e);
      }
    }
    else if(targets.getLogicalPartitionNames() != null && targets.getLogicalPartitionNames().size() > 0 ) {
      // rebuild the logical partition ids from the names
      targets.getLogicalPartitionIds().clear();
      Iterator iterator = targets.getLogicalPartitionNames().iterator();
      while(iterator.hasNext()){
        String lpName = (String)iterator.next();
        LogicalPartition lp = mRoutingSystemService.getLogicalPartitionByName(index, lpName);
        if (lp == null) {
          logWarning("Cannot find logical partition with name '" + lpName + "'");
          // An empty id keeps the id list aligned with the names. For example, names [a, missing,
          // b] give ids [idA, "", idB].
          targets.getLogicalPartitionIds().add("");
        }
        else {
          // A partition found by name is used only if it belongs to the index being searched.
          if(lp.getParentIndex().getId().equals(index.getId())) {
            targets.getLogicalPartitionIds().add(lp.getId());
            parts.addAll(lp.getPhysicalPartitions());
          } else {
            logWarning("SearchIndex for Environment '" + targets.getSearchEnvironmentName()
                + "' does not have a logical partition with name '" + lpName + "'");
            targets.getLogicalPartitionIds().add("");
          }
        }
      } // while

      if(parts.size() == 0) {
        throw new RoutingSearchException("Specified Logical partitions are not searchable");
      }
    } // (targets.getLogicalPartitionNames() != null && targets.getLogicalPartitionNames().size() > 0 )
    else if(targets.getExcludeLogicalPartitionNames() != null && targets.getExcludeLogicalPartitionNames().size() > 0 ) {
      List lps = index.getLogicalPartitions();
      Iterator iterator = lps.iterator();
      while(iterator.hasNext()) {
        LogicalPartition logicalPartition = (LogicalPartition)iterator.next();
        String lpName = logicalPartition.getName();
        // The exclusion list is matched with indexOf, that is, by exact, case-sensitive name
        // equality.
        if(targets.getExcludeLogicalPartitionNames().indexOf(lpName) == -1) {
          parts.addAll(logicalPartition.getPhysicalPartitions());
        } else {
          if(isLoggingDebug()) logDebug("Excluding logical partition '" + lpName + "' [" + logicalPartition.getId() + "]");
        }
      }
    } // if you pass an exclusion logical partition
    else {
      // use everything
      parts = mRoutingSystemService.getAllPhysicalPartitionsForIndex(index);
    }

    // In certain cases, like initial typeahead requests, it is overkill to use all physical partitions.
    if (targets.isUseOneRandomPhysicalPartition() &&
        parts != null && parts.size() > 1) {
      //Just pick a randomPp amongst the PhysicalParts we'd originally contemplate using
      Random rand = new Random();
      // One partition is picked at random from those selected above, so results can differ between
      // calls.
      int ppIndex = rand.nextInt(parts.size());
      PhysicalPartition pp = parts.get(ppIndex);
      parts.clear();
      parts.add(pp);
    }

    // This also rejects an exclusion list that removes every logical partition, and an index with
    // no partitions.
    if(parts == null || parts.size() == 0) {
      throw new RoutingSearchException("No partitions for index - " + index.getId());
    }

    return parts;
  }
}
