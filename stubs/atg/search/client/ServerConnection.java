/*
 * Stand-in for the search platform's client library (atg.search.client), which is not part of
 * this project: the server side a client talks to. The routing's RoutingSearchService is the
 * in-process one; ServerConnectionFactory makes one over RMI for the routing's SearchService.
 */
package atg.search.client;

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

/**
 * A search server as the client calls it.
 */
public interface ServerConnection {

  QueryRequest.Response search(QueryRequest pRequest) throws SearchClientException;

  TreeQueryRequest.Response search(TreeQueryRequest pRequest) throws SearchClientException;

  TypeAheadRequest.Response search(TypeAheadRequest pRequest) throws SearchClientException;

  BrowseRequest.Response search(BrowseRequest pRequest) throws SearchClientException;

  CategorizeRequest.Response search(CategorizeRequest pRequest) throws SearchClientException;

  SimilarDocsRequest.Response search(SimilarDocsRequest pRequest) throws SearchClientException;

  StructuredQueryRequest.Response search(StructuredQueryRequest pRequest) throws SearchClientException;

  ViewDocumentRequest.Response search(ViewDocumentRequest pRequest) throws SearchClientException;

  SearchResponse search(InspectRequest pRequest) throws SearchClientException;

  IndexingResponse index(IndexingRequest pRequest, String pEnvironmentName,
                         String pLogicalPartitionName) throws SearchClientException;

  boolean isLiveIndexingSupported(String pEnvironmentName) throws SearchClientException;

  String prepareBulkIndexing(String pEnvironmentName) throws SearchClientException;

  void finishBulkIndexing(String pEnvironmentName) throws SearchClientException;
}
