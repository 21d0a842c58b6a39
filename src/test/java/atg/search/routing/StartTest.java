/*
 * Resolves RoutingSystemService from the program TestNucleus starts and checks that it is running,
 * that its engine, search and index services are set with the index service running, and that the
 * repository homes give a search environment home.
 */
package atg.search.routing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import atg.nucleus.GenericService;

import org.junit.Test;

/**
 * The start: components created from config/, wired and started, the data model set up.
 */
public class StartTest {

  @Test
  public void programStartsWithItsServicesWiredAndTheDataModelSetUp() throws Exception {
    RoutingSystemService rss = (RoutingSystemService) TestNucleus.resolve("/atg/search/routing/RoutingSystemService");
    assertTrue(rss.isRunning());
    assertNotNull(rss.getSearchEngineService());
    assertNotNull(rss.getRoutingSearchService());
    assertNotNull(rss.getRoutingIndexService());
    assertTrue(((GenericService) rss.getRoutingIndexService()).isRunning());
    assertNotNull(RoutingSystemService.getRepositoryHomes().getSearchEnvironmentHome());
  }
}
