/*
 * Builds an HTML report for one search request sent to the routing search engine: timings,
 * per-partition engine response times, result counts, errors and the returned responses. The
 * single public method sets up a remote search client and session, applies the environment and
 * optional logical partition to the request, and runs the search. It then renders each section
 * from the same response object into one StringBuilder. The query-only sections assume that a
 * request id of 0 means the response is a QueryRequest.Response. Every value from the engine goes
 * through escapeHtml, except the result text.
 */
package atg.search.routing.test;

import atg.nucleus.Nucleus;
import atg.search.client.RemoteSearchClient;
import atg.search.client.SearchClient;
import atg.search.client.SearchClientException;
import atg.search.client.SearchSession;
import atg.search.client.ServerConnectionFactory;
import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.Result;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.ListUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Encapsulates the logic for submitting test queries to the routing search engine.
 */
public class ClientRequestSubmitter {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/ClientRequestSubmitter.java#2 $$Change: 651448 $";

  private static final String TABLE = "<table>";

  /**
   * Submit the specified request, returning a formatted version of the time to execute the query and the results (if
   * any).
   * 
   * @param request
   *          the request to submit
   * @param environmentName
   *          the deployed environment to target, or null if latest
   * @param logicalPartitionName
   *          the logical partition to restrict the request to, or null or empty for no restriction
   * @return HTML tables with timings, errors and results
   * @throws RoutingTestException
   * @throws IncompleteCommandException
   */
  public String submitClientRequest(SearchRequest request, String environmentName, String logicalPartitionName)
      throws RoutingTestException, IncompleteCommandException {
    // Divisor that turns System.nanoTime differences into milliseconds, for example 2,500,000 ns /
    // 1,000,000.0 = 2.5 ms.
    double nsInMs = 1000000.0;
    long start_1 = System.nanoTime();
    SearchClient scp;
    try {
      String primaryConnection = "local";
      // A fresh client and connection are created on each call, using the global Nucleus; nothing
      // is cached between requests.
      scp = new RemoteSearchClient(ServerConnectionFactory.create(primaryConnection, null, 5, Nucleus
          .getGlobalNucleus()));
    } catch (SearchClientException e) {
      // Client setup failures are wrapped so callers only have to handle RoutingTestException.
      throw new RoutingTestException(e);
    }
    try {
      SearchSession sessionp = scp.beginSession();
      // The setup time covers both client construction and beginSession, because start_1 was taken
      // before the client was built.
      double time_1 = (System.nanoTime() - start_1) / nsInMs;

      long start_2 = System.nanoTime();
      // The environment name is set even when it is null, so a value left on a reused request
      // object is overwritten.
      request.setSearchEnvironmentName(environmentName);
      // Only a non-null, non-empty name restricts the request; otherwise the request's existing
      // partition list is left unchanged.
      if ((logicalPartitionName != null) && (logicalPartitionName.length() > 0)) {
        request.setLogicalPartitionNames(ListUtils.makeList(logicalPartitionName));
      }

      SearchResponse searchResp = scp.search(request, sessionp);
      double time_2 = (System.nanoTime() - start_2) / nsInMs;

      StringBuilder buf = new StringBuilder(5000);

      // Send back some timing information.
      boolean isResponseDataAvailable = ((searchResp.getPartitionResponses() != null) && (searchResp
          .getSearchEngineResponse() != null));

      buf.append(TABLE).append(
          "<tr><th>activity</th><th>ms required</th></tr><tr><td>SearchClient setup time</td><td>").append(time_1)
          .append("</td></tr>");
      buf.append("<tr><td>Total search time</td><td>").append(time_2).append("</td></tr>");
      // Pre-processing time is the total search time minus the reported build time, for example
      // 120.5 ms total - 20 ms build = 100.5 ms.
      buf.append("<tr><td>Search time, before processing</td><td>").append((time_2 - searchResp.getBuildTimeMs()))
          .append("</td></tr>");
      buf.append("<tr><td>Result processing time</td><td>").append(searchResp.getBuildTimeMs()).append("</td></tr>");
      if (isResponseDataAvailable) {
        // With no partition responses, the engine time is reported as a plain response time.
        // Otherwise it is labelled as merge time and followed by a nested table of per-partition
        // times.
        if (searchResp.getPartitionResponses().isEmpty()) {
          buf.append("<tr><td>Engine-reported response time</td><td>").append(
              searchResp.getSearchEngineResponse().getResponseTimeMs()).append("</td></tr>");
        } else {
          buf.append("<tr><td>Engine Merge time</td><td>").append(
              searchResp.getSearchEngineResponse().getResponseTimeMs()).append("</td></tr>");
          buf.append("<tr><td>Partition response times, pre-merge</td><td>").append(TABLE);
          Iterator partit = searchResp.getPartitionResponses().iterator();
          while (partit.hasNext()) {
            SearchEngineResponse resp = (SearchEngineResponse) partit.next();
            // Null entries in the partition response list are skipped rather than rendered.
            if (resp != null) {
              buf.append("<tr><td>").append(escapeHtml(resp.getPhysicalPartitionGUID())).append("</td><td>").append(
                  resp.getResponseTimeMs()).append("</td></tr>");
            }
          }
          buf.append("</table>").append("</td></tr>");
        }
      }
      buf.append("</table>");

      // A request id of 0 is taken to mean a query request, so the response is cast to
      // QueryRequest.Response; any other response type would fail this cast.
      if (request.getRequestId() == 0) {
        buf.append(TABLE);
        QueryRequest.Response resp = (QueryRequest.Response) searchResp;

        buf.append("<tr><th>Partition</th><th>Responses received</th></tr>");

        Iterator resit = resp.getResults().iterator();
        // Counts how many results share each content id. For example, ids a, b, a give a→2 and
        // b→1; the map's iteration order decides the row order.
        HashMap m = new HashMap();
        while (resit.hasNext()) {
          Result res = (Result) resit.next();
          Integer count = (Integer) m.get(res.getContentId());
          int oldVal = 0;
          if (count != null) {
            oldVal = count.intValue();
          }
          count = oldVal + 1;
          m.put(res.getContentId(), count);
        }
        Iterator entries = m.entrySet().iterator();
        while (entries.hasNext()) {
          Map.Entry e = (Map.Entry) entries.next();
          buf.append("<tr><td>").append(escapeHtml(e.getKey())).append("</td><td align='center'>").append(e.getValue()).append(
              "</td></tr>");
        }
        buf.append("</table>");
      }

      Collection errors = searchResp.getErrors();
      // The errors table is emitted only when the error collection is non-null and non-empty.
      if ((errors != null) && (errors.size() > 0)) {
        buf.append(TABLE);
        buf.append("<tr><th>Individual errors</th></tr>");
        Iterator errit = errors.iterator();
        while (errit.hasNext()) {
          buf.append("<tr><td>").append(escapeHtml(errit.next())).append("</td></tr>");
        }
        buf.append("</table>");
      }

      if (request.getRequestId() == 0) {
        // BEGIN: Highlight the individual responses returned by the engine.
        QueryRequest.Response resp = (QueryRequest.Response) searchResp;

        // Rows alternate between the even and odd classes whenever the answer group changes,
        // starting from group 1. For example, groups 1, 1, 2, 2, 3 produce odd, odd, even, even,
        // odd.
        int currentGroup = 1;
        boolean newGroup = false;

        buf.append("<h2>Responses</h2>");
        buf.append(TABLE);
        List results = resp.getResults();
        for (int i = 0; i < results.size(); i++) {
          Result res = (Result) results.get(i);
          if (res.getAnswerGroup() != currentGroup) {
            currentGroup = res.getAnswerGroup();
            newGroup = !newGroup;
          }
          if (newGroup) {
            buf.append("<tr class=\"even\">");
          } else {
            buf.append("<tr class=\"odd\">");
          }
          buf.append("<td><i><b>");
          buf.append(escapeHtml(res.getDocument().getUrl()));
          buf.append("</b></i> ");
          // The result text is appended as it is, unlike the URL above it, which is escaped.
          buf.append(res.getText()).append("</td></tr>");
        }
        buf.append("</table>");
        // END: Highlight the individual responses returned by the engine.
      }

      return buf.toString();
    } catch (SearchClientException e) {
      // Search failures are wrapped in the same exception type as setup failures.
      throw new RoutingTestException(e);
    }
  }

  /**
   * Converts any object to text with String.valueOf, so null becomes the text null. It then
   * replaces the five HTML-significant characters with entities, for example a<b becomes a&lt;b.
   */
  private static String escapeHtml(Object value) {
    String s = String.valueOf(value);
    StringBuilder out = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '&': out.append("&amp;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
}
