/*
 * Declares a Java RMI remote interface, so every method can throw RemoteException, and its
 * arguments and results cross the wire by RMI, which needs them to be serializable or remote. The
 * search method is overloaded on the request class, and the argument's static type picks the
 * overload at compile time. Indexing, the two live flags and the bulk indexing calls are each
 * keyed by an environment name.
 */
package atg.search.routing.rmi;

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

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * The routing's search service as remote clients call it: searches, live indexing, targets, live
 * flags and bulk indexing.
 *
 * @see SearchServiceImpl
 */
public interface SearchService extends Remote {

  /**
   * Each search overload except the inspect one returns the Response type nested in its own
   * request class.
   */
  QueryRequest.Response search(QueryRequest pRequest) throws RemoteException;

  TreeQueryRequest.Response search(TreeQueryRequest pRequest) throws RemoteException;

  TypeAheadRequest.Response search(TypeAheadRequest pRequest) throws RemoteException;

  BrowseRequest.Response search(BrowseRequest pRequest) throws RemoteException;

  CategorizeRequest.Response search(CategorizeRequest pRequest) throws RemoteException;

  SimilarDocsRequest.Response search(SimilarDocsRequest pRequest) throws RemoteException;

  StructuredQueryRequest.Response search(StructuredQueryRequest pRequest) throws RemoteException;

  ViewDocumentRequest.Response search(ViewDocumentRequest pRequest) throws RemoteException;

  /**
   * An inspect request gets the general SearchResponse rather than a nested Response type.
   */
  SearchResponse search(InspectRequest pRequest) throws RemoteException;

  /**
   * The raw Collection leaves the element type of the targets undeclared to callers.
   */
  Collection getSearchEnvironmentTargets() throws RemoteException;

  /**
   * Besides the environment name, a logical partition name is passed alongside the request.
   */
  IndexingResponse index(IndexingRequest pRequest, String pEnvironmentName,
                         String pLogicalPartitionName) throws RemoteException;

  boolean isLiveIndexingSupported(String pEnvironmentName) throws RemoteException;

  /**
   * Pairs with isLiveIndexingSupported for the same environment name, as setLiveSearchingSupported
   * pairs with isLiveSearchingSupported below.
   */
  void setLiveIndexingSupported(String pEnvironmentName, boolean pIsLiveIndexingSupported)
      throws RemoteException;

  boolean isLiveSearchingSupported(String pEnvironmentName) throws RemoteException;

  void setLiveSearchingSupported(String pEnvironmentName, boolean pIsLiveSearchingSupported)
      throws RemoteException;

  String prepareBulkIndexing(String pEnvironmentName) throws RemoteException;

  void cancelBulkIndexing(String pEnvironmentName) throws RemoteException;

  void finishBulkIndexing(String pEnvironmentName) throws RemoteException;
}
