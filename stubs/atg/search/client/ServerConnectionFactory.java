/*
 * Stand-in for the search platform's client library (atg.search.client), which is not part of
 * this project: makes the ServerConnection a client talks to.
 */
package atg.search.client;

import atg.nucleus.Nucleus;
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
import atg.search.routing.rmi.SearchService;

import java.rmi.Naming;
import java.rmi.RemoteException;

/**
 * Makes connections: "local" is the RoutingSearchService component of the given Nucleus; any
 * other name is the RMI URL of a routing's SearchService, for example
 * rmi://host:8860/atg/search/routing/SearchService.
 */
public class ServerConnectionFactory {

  /** The name of the in-process connection. */
  public static final String LOCAL = "local";

  /** Where the in-process connection lives in Nucleus. */
  public static final String LOCAL_COMPONENT = "/atg/search/routing/RoutingSearchService";

  /**
   * @param pName "local" or an RMI URL
   * @param pCredentials not used; no sign-in is made
   * @param pMaxConnections not used; every call gets its own connection
   * @param pNucleus the Nucleus that holds the local connection
   * @return the connection
   * @throws SearchClientException the connection can't be found
   */
  public static ServerConnection create(String pName, String pCredentials, int pMaxConnections,
                                        Nucleus pNucleus) throws SearchClientException {
    if (LOCAL.equals(pName)) {
      Object local = pNucleus == null ? null : pNucleus.resolveName(LOCAL_COMPONENT);
      if (!(local instanceof ServerConnection)) {
        throw new SearchClientException("No local search server at " + LOCAL_COMPONENT);
      }
      return (ServerConnection) local;
    }
    try {
      return new RmiConnection((SearchService) Naming.lookup(pName));
    } catch (Exception e) {
      throw new SearchClientException(e);
    }
  }

  /**
   * A connection to a routing's SearchService over RMI.
   */
  private static class RmiConnection implements ServerConnection {

    private SearchService mService;

    RmiConnection(SearchService pService) {
      mService = pService;
    }

    public QueryRequest.Response search(QueryRequest pRequest) throws SearchClientException {
      try { return mService.search(pRequest); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public TreeQueryRequest.Response search(TreeQueryRequest pRequest) throws SearchClientException {
      try { return mService.search(pRequest); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public TypeAheadRequest.Response search(TypeAheadRequest pRequest) throws SearchClientException {
      try { return mService.search(pRequest); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public BrowseRequest.Response search(BrowseRequest pRequest) throws SearchClientException {
      try { return mService.search(pRequest); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public CategorizeRequest.Response search(CategorizeRequest pRequest) throws SearchClientException {
      try { return mService.search(pRequest); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public SimilarDocsRequest.Response search(SimilarDocsRequest pRequest) throws SearchClientException {
      try { return mService.search(pRequest); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public StructuredQueryRequest.Response search(StructuredQueryRequest pRequest) throws SearchClientException {
      try { return mService.search(pRequest); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public ViewDocumentRequest.Response search(ViewDocumentRequest pRequest) throws SearchClientException {
      try { return mService.search(pRequest); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public SearchResponse search(InspectRequest pRequest) throws SearchClientException {
      try { return mService.search(pRequest); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public IndexingResponse index(IndexingRequest pRequest, String pEnvironmentName,
                                  String pLogicalPartitionName) throws SearchClientException {
      try {
        return mService.index(pRequest, pEnvironmentName, pLogicalPartitionName);
      } catch (RemoteException e) {
        throw new SearchClientException(e);
      }
    }

    public boolean isLiveIndexingSupported(String pEnvironmentName) throws SearchClientException {
      try { return mService.isLiveIndexingSupported(pEnvironmentName); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public String prepareBulkIndexing(String pEnvironmentName) throws SearchClientException {
      try { return mService.prepareBulkIndexing(pEnvironmentName); } catch (RemoteException e) { throw new SearchClientException(e); }
    }

    public void finishBulkIndexing(String pEnvironmentName) throws SearchClientException {
      try { mService.finishBulkIndexing(pEnvironmentName); } catch (RemoteException e) { throw new SearchClientException(e); }
    }
  }
}
