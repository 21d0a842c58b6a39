/*
 * Fixed set of search environment status values built on atg.core.util.Enum, each a shared
 * constant carrying a name and an ordinal.
 */
package atg.search.routing;

public class SearchEnvironmentStatus extends atg.core.util.Enum
{
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEnvironmentStatus.java#2 $$Change: 651448 $";


  /**
   * Private constructor, so the three constants below are the only instances.
   */
  private SearchEnvironmentStatus(String enumName, int ordinalVal) {
    super(enumName, ordinalVal);
  }

  public static final SearchEnvironmentStatus STOPPED = new SearchEnvironmentStatus("stopped", 0);
  public static final SearchEnvironmentStatus RUNNING_PARTIALLY = new SearchEnvironmentStatus("runningpartially", 1);
  public static final SearchEnvironmentStatus RUNNING = new SearchEnvironmentStatus("running", 2);
}
