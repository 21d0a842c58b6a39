/*
 * Sends requests through RoutingSearchService to RoutingSearchTest's environment and checks the
 * command rules searches rest on. target() points each request there with caching off, so every
 * call is routed anew. assertIncomplete picks the search overload by request type and expects the
 * refusal to surface as a SearchClientException caused by IncompleteCommandException. The last
 * test needs no engines: it turns a request to XML, parses it back with SearchRequest.valueOf, and
 * compares the two texts.
 */
package atg.search.routing.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.search.client.SearchClientException;
import atg.search.routing.RoutingSearchService;
import atg.search.routing.RoutingSearchTest;
import atg.search.routing.TestNucleus;
import atg.search.routing.command.inspect.Overview;
import atg.search.routing.command.search.BrowseRequest;
import atg.search.routing.command.search.ConstraintsGroup;
import atg.search.routing.command.search.DynamicTarget;
import atg.search.routing.command.search.PropConstraint;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.StructuredQueryRequest;
import atg.search.routing.command.search.StructuredStatement;
import atg.search.routing.command.search.ViewDocumentRequest;

import java.util.Arrays;

import org.junit.Test;

/**
 * The command classes' rules that searches rest on, through RoutingSearchService against the
 * stand-in engines where the routing reaches them: required fields, the escaping of the request
 * text, the local merge against the engine's merge, engine errors; and the request XML that the
 * request replay reads back.
 */
public class CommandRulesTest {

  private static RoutingSearchService service() throws Exception {
    return (RoutingSearchService) TestNucleus.resolve("/atg/search/routing/RoutingSearchService");
  }

  /**
   * Caching is turned off so that each call is routed to the engines rather than answered from an
   * earlier response.
   */
  private static <T extends SearchRequest> T target(T pRequest) throws Exception {
    RoutingSearchTest.searchEnvironment();
    pRequest.setSearchEnvironmentName(RoutingSearchTest.ENV);
    pRequest.setCacheable(false);
    return pRequest;
  }

  /**
   * RoutingSearchService has separate search overloads, so the request is cast to the type that
   * decides which one is called.
   */
  private static void assertIncomplete(SearchRequest pRequest) throws Exception {
    try {
      if (pRequest instanceof QueryRequest) {
        service().search((QueryRequest) pRequest);
      } else {
        service().search((StructuredQueryRequest) pRequest);
      }
      fail("incomplete " + pRequest.getRequestTag());
    } catch (SearchClientException e) {
      // Only the cause is checked, so a SearchClientException with any other cause fails with that
      // cause as the message.
      assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof IncompleteCommandException);
    }
  }

  @Test
  public void incompleteRequestsAreRefused() throws Exception {
    // Refused cases: a query without a question, a structured query without statements, and one
    // whose only statement has no query text.
    assertIncomplete(target(new QueryRequest()));
    assertIncomplete(target(new StructuredQueryRequest()));
    StructuredQueryRequest withoutText = target(new StructuredQueryRequest());
    withoutText.addStatement(new StructuredStatement());
    assertIncomplete(withoutText);
  }

  @Test
  public void requestTextIsEscapedForTheEngine() throws Exception {
    QueryRequest query = target(new QueryRequest());
    // The question holds <, >, & and double quotes; the search must come back without errors and
    // find exactly /docs/a3.txt.
    query.setQuestion("<bread> & \"butter\"");
    SearchResponse response = service().search(query);
    assertEquals(null, response.getErrors());
    assertEquals(Arrays.asList("/docs/a3.txt"), RoutingSearchTest.urls(response));
  }

  @Test
  public void theLocalMergeSumsOverviewsAndPagesBrowsing() throws Exception {
    // With the local merge on, the overview's document counts are summed across partitions to
    // docCount 6.
    Overview overview = target(new Overview());
    overview.setLocalMergeEnabled(true);
    assertTrue(service().search(overview).toString().contains("docCount=\"6\""));

    BrowseRequest browse = target(new BrowseRequest());
    browse.setLocalMergeEnabled(true);
    // A page size of 4 out of six documents: the page holds 4 results while the group count still
    // reports all 6.
    browse.setPageSize(4);
    SearchResponse page = service().search(browse);
    assertEquals(4, page.getResults().size());
    assertEquals(6, page.getGroupCount());
  }

  @Test
  public void anEngineErrorBecomesAnErrorOfTheResponse() throws Exception {
    // An unknown URL yields an empty result list and an error of category CONTENT_FAILURE instead
    // of an exception.
    ViewDocumentRequest unknown = target(new ViewDocumentRequest());
    unknown.setURL("/docs/none.txt");
    SearchResponse response = service().search(unknown);
    assertEquals(0, response.getResults().size());
    SearchEngineError error = (SearchEngineError) response.getErrors().iterator().next();
    assertEquals(ErrorCategory.CONTENT_FAILURE, error.getCategory());

    // A categories answer fed to a query's processResponse is refused with a
    // RoutingCommandException, since a query expects results.
    SearchEngineResponse other = new SearchEngineResponse();
    other.setXmlResponseDecoded("<categories count=\"0\"/>");
    try {
      new QueryRequest().processResponse(other);
      fail("a query is answered with results");
    } catch (RoutingCommandException e) {
      // expected
    }
  }

  @Test
  public void aRecordedRequestReadsBack() throws Exception {
    // The request sets an escaped question, paging, an identifier, multi-partition search and a
    // dynamic target with a $siteId constraint, so all of them must survive the XML round trip.
    QueryRequest query = new QueryRequest();
    query.setQuestion("a & b");
    query.setPage(2);
    query.setPageSize(5);
    query.setRequestIdentifier("0000000042");
    query.setMultiPartitionSearch(true);
    PropConstraint site = new PropConstraint();
    site.setName("$siteId");
    site.setValue("siteA");
    ConstraintsGroup sites = new ConstraintsGroup();
    sites.add(site);
    DynamicTarget target = new DynamicTarget();
    target.setDocumentSetConstraint(sites);
    query.fillDynamicTargets(target);
    assertEquals(query.toXML(), SearchRequest.valueOf(query.toXML()).toXML());
  }
}
