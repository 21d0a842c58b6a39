/*
 * Stand-in for the search platform's client library (atg.search.client), which is not part of
 * this project: what a search client offers its callers.
 */
package atg.search.client;

import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;

/**
 * A client of a search server.
 */
public interface SearchClient {

  SearchSession beginSession() throws SearchClientException;

  SearchResponse search(SearchRequest pRequest, SearchSession pSession) throws SearchClientException;

  void index(IndexingRequest pRequest, String pEnvironmentName, String pLogicalPartitionName)
      throws SearchClientException;

  boolean isLiveIndexingSupported(String pEnvironmentName) throws SearchClientException;

  String prepareBulkIndexing(String pEnvironmentName) throws SearchClientException;

  void finishBulkIndexing(String pEnvironmentName) throws SearchClientException;
}
