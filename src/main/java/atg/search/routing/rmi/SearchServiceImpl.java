package atg.search.routing.rmi;

import atg.nucleus.GenericRMIService;
import atg.search.routing.RoutingException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.indexing.IndexingResponse;
import atg.search.routing.command.inspect.InspectRequest;
import atg.search.routing.command.search.BrowseRequest;
import atg.search.routing.command.search.CategorizeRequest;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.SimilarDocsRequest;
import atg.search.routing.command.search.StructuredQueryRequest;
import atg.search.routing.command.search.TreeQueryRequest;
import atg.search.routing.command.search.TypeAheadRequest;
import atg.search.routing.command.search.ViewDocumentRequest;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Implementation class for routing search service
 *
 */
public class SearchServiceImpl
    extends GenericRMIService
    implements SearchService {
  /**
   * Exposes the routing search service over RMI. Every operation delegates to
   * routingSystemService.getRoutingSearchService() and turns a RoutingException into a
   * RemoteException that keeps it as the cause.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/rmi/SearchServiceImpl.java#2 $$Change: 651448 $";

  /**
   * This must be set, through the setter or directly, before any remote call, because every method
   * dereferences it.
   */
  public RoutingSystemService routingSystemService;

  /**
   * Do not remove this constructor, it's necessary to export the service on the
   * RMI registry.
   *
   * @throws RemoteException if an error occurs during the
   * communication.
   */
  public SearchServiceImpl()
       throws RemoteException {
    super();
  }

  public RoutingSystemService getRoutingSystemService () {
    return routingSystemService;
  }

  public void setRoutingSystemService(RoutingSystemService routingSystemService) {
    this.routingSystemService = routingSystemService;
  }

  ////////////////////////////////////////////////////////////////////////////
  // MAIN METHODS
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Execute the search through the routing search service and return the
   * result.
   *
   * @param request The query request to be executed by the search engine.
   *
   * @return The search response returned by the search engine.
   *
   * @throws RemoteException if the search fails.
   */
  public QueryRequest.Response search (QueryRequest request)
      throws RemoteException {
    // The overload that runs is chosen by the request's static type, and each maps to the matching
    // search method on the routing search service.
    try {
      return routingSystemService.getRoutingSearchService().search (request);
    }
    catch (RoutingException e) {
      // The failure message carries the request as XML to help diagnose the failed query. If the
      // XML cannot be built, a fixed message is used instead. In both cases the cause is the
      // original RoutingException, not the XML error.
      try {
        throw new RemoteException ("search failed with requestXml: " +  request.toXML(), e);
      }
      catch (IncompleteCommandException e1) {
        throw new RemoteException("search failed with bad request (unable to generate request XML)", e);
      }
    }
  }

  /**
   * Execute the search through the routing search service and return the
   * result.
   *
   * @param request The query request to be executed by the search engine.
   *
   * @return The search response returned by the search engine.
   *
   * @throws RemoteException if the search fails.
   */
  public TreeQueryRequest.Response search (TreeQueryRequest request)
      throws RemoteException {
    try {
      return routingSystemService.getRoutingSearchService().search (request);
    }
    catch (RoutingException e) {
      try {
        throw new RemoteException ("search failed with requestXml: " +  request.toXML(), e);
      }
      catch (IncompleteCommandException e1) {
        throw new RemoteException("search failed with bad request (unable to generate request XML)", e);
      }
    }
  }

  /**
   * Execute the search through the routing search service and return the
   * result.
   *
   * @param request The query request to be executed by the search engine.
   *
   * @return The search response returned by the search engine.
   *
   * @throws RemoteException if the search fails.
   */
  public TypeAheadRequest.Response search (TypeAheadRequest request)
      throws RemoteException {
    try {
      return routingSystemService.getRoutingSearchService().search (request);
    }
    catch (RoutingException e) {
      try {
        throw new RemoteException ("search failed with requestXml: " +  request.toXML(), e);
      }
      catch (IncompleteCommandException e1) {
        throw new RemoteException("search failed with bad request (unable to generate request XML)", e);
      }
    }
  }

  /**
   * Execute the search through the routing search service and return the
   * result.
   *
   * @param request The query request to be executed by the search engine.
   *
   * @return The search response returned by the search engine.
   *
   * @throws RemoteException if the search fails.
   */
  public BrowseRequest.Response search (BrowseRequest request)
      throws RemoteException {
    try {
      return routingSystemService.getRoutingSearchService().search (request);
    }
    catch (RoutingException e) {
      try {
        throw new RemoteException ("search failed with requestXml: " +  request.toXML(), e);
      }
      catch (IncompleteCommandException e1) {
        throw new RemoteException("search failed with bad request (unable to generate request XML)", e);
      }
    }
  }

  /**
   * Execute the search through the routing search service and return the
   * result.
   *
   * @param request The query request to be executed by the search engine.
   *
   * @return The search response returned by the search engine.
   *
   * @throws RemoteException if the search fails.
   */
  public CategorizeRequest.Response search (CategorizeRequest request)
      throws RemoteException {
    try {
      return routingSystemService.getRoutingSearchService().search(request);
    }
    catch (RoutingException e) {
      try {
        throw new RemoteException ("search failed with requestXml: " +  request.toXML(), e);
      }
      catch (IncompleteCommandException e1) {
        throw new RemoteException("search failed with bad request (unable to generate request XML)", e);
      }
    }
  }

  /**
   * Execute the search through the routing search service and return the
   * result.
   *
   * @param request The query request to be executed by the search engine.
   *
   * @return The search response returned by the search engine.
   *
   * @throws RemoteException if the search fails.
   */
  public SimilarDocsRequest.Response search (SimilarDocsRequest request)
      throws RemoteException {
    try {
      return routingSystemService.getRoutingSearchService().search(request);
    }
    catch (RoutingException e) {
      try {
        throw new RemoteException ("search failed with requestXml: " +  request.toXML(), e);
      }
      catch (IncompleteCommandException e1) {
        throw new RemoteException("search failed with bad request (unable to generate request XML)", e);
      }
    }
  }

  /**
   * Execute the search through the routing search service and return the
   * result.
   *
   * @param request The query request to be executed by the search engine.
   *
   * @return The search response returned by the search engine.
   *
   * @throws RemoteException if the search fails.
   */
  public StructuredQueryRequest.Response search (StructuredQueryRequest request)
      throws RemoteException {
    try {
      return routingSystemService.getRoutingSearchService().search(request);
    }
    catch (RoutingException e) {
      try {
        throw new RemoteException ("search failed with requestXml: " +  request.toXML(), e);
      }
      catch (IncompleteCommandException e1) {
        throw new RemoteException("search failed with bad request (unable to generate request XML)", e);
      }
    }
  }

  /**
   * Execute the search through the routing search service and return the
   * result.
   *
   * @param request The query request to be executed by the search engine.
   *
   * @return The search response returned by the search engine.
   *
   * @throws RemoteException if the search fails.
   */
  public ViewDocumentRequest.Response search (ViewDocumentRequest request)
      throws RemoteException {
    try {
      return routingSystemService.getRoutingSearchService().search(request);
    }
    catch (RoutingException e) {
      try {
        throw new RemoteException ("search failed with requestXml: " +  request.toXML(), e);
      }
      catch (IncompleteCommandException e1) {
        throw new RemoteException("search failed with bad request (unable to generate request XML)", e);
      }
    }
  }

  /**
   * Execute the search through the routing search service and return the
   * result.
   *
   * @param request The query request to be executed by the search engine.
   *
   * @return The search response returned by the search engine.
   *
   * @throws RemoteException if the search fails.
   */
  public SearchResponse search (InspectRequest request)
      throws RemoteException {
    // Inspect requests return the general SearchResponse rather than a request-specific Response
    // type.
    try {
      return routingSystemService.getRoutingSearchService().search (request);
    }
    catch (RoutingException e) {
      try {
        throw new RemoteException ("search failed with requestXml: " +  request.toXML(), e);
      }
      catch (IncompleteCommandException e1) {
        throw new RemoteException("search failed with bad request (unable to generate request XML)", e);
      }
    }
  }

  /**
   * Return list of available SearchEnvironmentTarget items.
   *
   * @return The set of SearchEnvironmentTarget items being managed in the system.
   */
  public Collection getSearchEnvironmentTargets() {
      // No exception conversion happens here. Whatever the routing system service throws
      // propagates as is.
      return routingSystemService.getSearchEnvironmentTargets();
  }

  /**
   * Update the search index using the environment information given by the
   * environmentName argument.
   *
   * @param request The index request to be executed by the search engine.
   * @param pEnvironmentName Name of the environment to use.
   * @param pSelectedLogicalPartitionName Name of the logical partition to index.
   *
   * @return The index response returned by the search engine.
   *
   * @throws RemoteException if the indexing fails.
   */
  public IndexingResponse index (IndexingRequest request, String pEnvironmentName,
				 String pSelectedLogicalPartitionName)
      throws RemoteException {
    // Indexing targets the named environment and logical partition. A RoutingException is reported
    // with the request XML, the same way the search methods report it.
    try {
      return routingSystemService.getRoutingSearchService().index(request,
				      pEnvironmentName, pSelectedLogicalPartitionName);
    }
    catch (RoutingException e) {
      try {
        throw new RemoteException ("index failed with requestXml: " +  request.toXML(), e);
      }
      catch (IncompleteCommandException e1) {
        throw new RemoteException("index failed with bad request (unable to generate request XML)", e);
      }
    }
  }

  /**
   * Returns the value of isLiveIndexingSupported.
   *
   * @return  value of isLiveIndexingSupported.
   */
  public boolean isLiveIndexingSupported(String pEnvironmentName)
      throws RemoteException
  {
      // The message does not name the environment, so the cause must be read to tell which
      // environment failed.
      try {
          return routingSystemService.getRoutingSearchService().isLiveIndexingSupported(pEnvironmentName);
      }
      catch(RoutingException ex) {
          throw new RemoteException("Unable to retrieve support status of live indexing", ex);
      }
  }

  /**
   * Sets the value of isLiveIndexingSupported.
   *
   * @param pEnvironmentName   name of the environment.
   * @param pIsLiveIndexingSupported   value to set.
   */
  public void setLiveIndexingSupported(String pEnvironmentName, 
				       boolean pIsLiveIndexingSupported)
      throws RemoteException
  {
      // Failures are wrapped with the RoutingException as the cause, and the new status is not
      // applied.
      try {
          routingSystemService.getRoutingSearchService().setLiveIndexingSupported(pEnvironmentName, pIsLiveIndexingSupported);
      }
      catch(RoutingException ex) {
          throw new RemoteException("Unable to set live indexing support status",
              ex);
      }
  }
  
  /**
   * Returns whether live searching is supported in the environment
   * specified by pEnvironmentName.
   */
  public boolean isLiveSearchingSupported (String pEnvironmentName)
      throws RemoteException
  {
    // As with the other environment calls, the environment name goes to the routing search service
    // unchecked.
    try {
      return routingSystemService.getRoutingSearchService().isLiveSearchingSupported(pEnvironmentName);
    }
    catch (RoutingException ex) {
      throw new RemoteException ("Unable to retrieve live searching support status", ex);
    }
  }
  
  /**
   * Sets the value for live-searching.
   */
  public void setLiveSearchingSupported (String pEnvironmentName,
                                         boolean pSupported)
      throws RemoteException
  {
    try {
      routingSystemService.getRoutingSearchService().setLiveSearchingSupported(pEnvironmentName,
                                                                               pSupported);
    }
    catch (RoutingException ex) {
      throw new RemoteException ("Unable to set live searching support status", ex);
    }
  }
  
  /**
   * Prepares bulk live indexing in the given environment.
   */
  public String prepareBulkIndexing (String pEnvironmentName)
      throws RemoteException
  {
    // Returns whatever string the routing search service produces for the prepared bulk indexing,
    // passed back unchanged.
    try {
      return routingSystemService.getRoutingSearchService().prepareBulkIndexing(pEnvironmentName);
    }
    catch (RoutingException ex) {
      throw new RemoteException ("Unable to prepare bulk live indexing", ex);
    }
  }
  
  /**
   * Cancels bulk live indexing in the named environment, wrapping a RoutingException in a
   * RemoteException.
   */
  public void cancelBulkIndexing (String pEnvironmentName)
      throws RemoteException
  {
    try {
      routingSystemService.getRoutingSearchService().cancelBulkIndexing(pEnvironmentName);
    }
    catch (RoutingException ex) {
      throw new RemoteException ("Unable to cancel bulk live indexing", ex);
    }
  }

  /**
   * Finishes bulk live indexing in the named environment, wrapping a RoutingException in a
   * RemoteException.
   */
  public void finishBulkIndexing (String pEnvironmentName)
      throws RemoteException 
  {
    try {
      routingSystemService.getRoutingSearchService().finishBulkIndexing(pEnvironmentName);
    }
    catch (RoutingException ex) {
      throw new RemoteException ("Unable to finish bulk live indexing", ex);
    }
  }
  
}
