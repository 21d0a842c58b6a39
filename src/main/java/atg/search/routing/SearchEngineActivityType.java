package atg.search.routing;

/**
 * The names of the kinds of engine activity. An activity type is kept as a plain int: 0 search,
 * 1 index, 2 deploy, 3 start, 4 stop, 5 load and 6 inspect, the numbers SearchEngineService
 * records and Configuration's logging filters use.
 */
public class SearchEngineActivityType {

  /** The names, indexed by activity type. */
  private static final String[] NAMES = {
    "search", "index", "deploy", "start", "stop", "load", "inspect"
  };

  /**
   * @param pActivityType an activity type
   * @return its name, used in activity file names, performance operations and admin tables;
   *         "unknown" for a number that names no activity
   */
  public static String getName(int pActivityType) {
    return (pActivityType >= 0 && pActivityType < NAMES.length) ? NAMES[pActivityType] : "unknown";
  }
}
