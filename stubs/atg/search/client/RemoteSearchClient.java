/*
 * Stand-in for the search platform's client library (atg.search.client), which is not part of
 * this project: the client that hands each call to a ServerConnection, in-process or over RMI.
 */
package atg.search.client;

import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.inspect.InspectRequest;
import atg.search.routing.command.search.BrowseRequest;
import atg.search.routing.command.search.CategorizeRequest;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.SimilarDocsRequest;
import atg.search.routing.command.search.StructuredQueryRequest;
import atg.search.routing.command.search.TreeQueryRequest;
import atg.search.routing.command.search.TypeAheadRequest;
import atg.search.routing.command.search.ViewDocumentRequest;

/**
 * A SearchClient that sends every call through a ServerConnection.
 */
public class RemoteSearchClient implements SearchClient {

  private ServerConnection mConnection;

  public RemoteSearchClient(ServerConnection pConnection) {
    mConnection = pConnection;
  }

  public SearchSession beginSession() throws SearchClientException {
    return new SearchSession();
  }

  /**
   * Sends the request to the connection's search for its kind.
   */
  public SearchResponse search(SearchRequest pRequest, SearchSession pSession) throws SearchClientException {
    if (pRequest instanceof QueryRequest) {
      return mConnection.search((QueryRequest) pRequest);
    } else if (pRequest instanceof TreeQueryRequest) {
      return mConnection.search((TreeQueryRequest) pRequest);
    } else if (pRequest instanceof TypeAheadRequest) {
      return mConnection.search((TypeAheadRequest) pRequest);
    } else if (pRequest instanceof BrowseRequest) {
      return mConnection.search((BrowseRequest) pRequest);
    } else if (pRequest instanceof CategorizeRequest) {
      return mConnection.search((CategorizeRequest) pRequest);
    } else if (pRequest instanceof SimilarDocsRequest) {
      return mConnection.search((SimilarDocsRequest) pRequest);
    } else if (pRequest instanceof StructuredQueryRequest) {
      return mConnection.search((StructuredQueryRequest) pRequest);
    } else if (pRequest instanceof ViewDocumentRequest) {
      return mConnection.search((ViewDocumentRequest) pRequest);
    } else if (pRequest instanceof InspectRequest) {
      return mConnection.search((InspectRequest) pRequest);
    }
    throw new SearchClientException("Unsupported search request: " +
      (pRequest == null ? null : pRequest.getClass().getName()));
  }

  public void index(IndexingRequest pRequest, String pEnvironmentName, String pLogicalPartitionName)
      throws SearchClientException {
    mConnection.index(pRequest, pEnvironmentName, pLogicalPartitionName);
  }

  public boolean isLiveIndexingSupported(String pEnvironmentName) throws SearchClientException {
    return mConnection.isLiveIndexingSupported(pEnvironmentName);
  }

  public String prepareBulkIndexing(String pEnvironmentName) throws SearchClientException {
    return mConnection.prepareBulkIndexing(pEnvironmentName);
  }

  public void finishBulkIndexing(String pEnvironmentName) throws SearchClientException {
    mConnection.finishBulkIndexing(pEnvironmentName);
  }
}
