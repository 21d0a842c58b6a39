package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.search.routing.dispatch.RequestDispatcher;
import atg.search.routing.dispatch.SearchOverloadException;

import java.beans.PropertyEditorManager;
import java.util.List;

/**
 * A search strategy component that performs the search according to the
 * specified type of strategy.
 *
 * This component also includes the properties for all the strategies, which can
 * be set from the nucleus configuration file.
 *
 */
public class SearchStrategy extends GenericService {
  /**
   * The Class Version.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchStrategy.java#2 $$Change: 651448 $";

  // ---------------------------------------------------------------------------
  // Properties
  // ---------------------------------------------------------------------------

  /**
   * The configuration for all variation of this strategy.
   */
  private Configuration mConfiguration;

  /**
   * Gets the configuration for all variation of this strategy.
   *
   * @return The configuration for all variation of this strategy.
   */
  public Configuration getConfiguration() {
    // Only the read timeout is taken from this configuration, and it is copied onto each new
    // algorithm instance.
    return mConfiguration;
  }

  /**
   * Sets the configuration for all variation of this strategy.
   *
   * @param pConfiguration
   *          A configuration for all variation of this strategy.
   */
  public void setConfiguration(Configuration pConfiguration) {
    mConfiguration = pConfiguration;
  }

  /**
   * If it's true, a search over a single partition uses a {@link SerializedSearch},
   * whatever strategy type was requested.
   */
  private boolean mSerializedForSinglePartition;

  /**
   * Gets the serialized for single partition strategy flag.
   *
   * @return The serialized for single partition strategy flag.
   */
  public boolean isSerializedForSinglePartition() {
    return mSerializedForSinglePartition;
  }

  /**
   * Sets the serialized for single partition strategy flag.
   *
   * @param pSerializedForSinglePartition
   *          A serialized for single partition strategy flag.
   */
  public void setSerializedForSinglePartition(boolean pSerializedForSinglePartition) {
    mSerializedForSinglePartition = pSerializedForSinglePartition;
  }

  /**
   * Handles the request dispatching for multiplexed search strategy.
   */
  private RequestDispatcher requestDispatcher;

  /**
   * Gets the handles the request dispatching for multiplexed search strategy.
   *
   * @return requestDispatcher The requestDispatcher.
   */
  public RequestDispatcher getRequestDispatcher() {
    return requestDispatcher;
  }

  /**
   * Sets the handles the request dispatching for multiplexed search strategy.
   *
   * @param pRequestDispatcher a requestDispatcher to set.
   */
  public void setRequestDispatcher(RequestDispatcher pRequestDispatcher) {
    // Only MultiplexedSearch receives the dispatcher. A serialized search runs without it, so it
    // may be null where only serialized searches are used.
    requestDispatcher = pRequestDispatcher;
  }

  /**
   * Main service to which this component is related to.
   */
  private RoutingSystemService routingSystemService;

  /**
   * Gets the main service to which this component is related to.
   *
   * @return The main service to which this component is related to.
   */
  public RoutingSystemService getRoutingSystemService() {
    return routingSystemService;
  }

  /**
   * Sets the main service to which this component is related to.
   *
   * @param pRoutingSystemService
   *          a main service to which this component is related to.
   */
  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    routingSystemService = pRoutingSystemService;
  }

  // ---------------------------------------------------------------------------
  // Property type declaration
  // ---------------------------------------------------------------------------

  /**
   * The strategy of the search that SearchRouter uses.
   *
   */
  public static class StrategyType extends atg.core.util.Enum {
    /**
     * The Class Version.
     */
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchStrategy.java#2 $$Change: 651448 $";

    /**
     * Constructor Constructs an enumeration object with the given ordinal value
     * and enumeration name.
     *
     * @param pName
     *          the name of the enumeration object.
     * @param pOrdinal
     *          the ordinal value corresponding to the enumeration name.
     */
    private StrategyType(String pName, int pOrdinal) {
      // The ordinals are fixed at 0 for SERIALIZED and 1 for MULTIPLEXED.
      super(pName, pOrdinal);
    }

    /**
     * Constant value representing the strategy to perform a serialized search.
     */
    public static final StrategyType SERIALIZED = new StrategyType("serialized", 0);

    /**
     * Constant value representing the strategy to perform a multiplexed search.
     */
    public static final StrategyType MULTIPLEXED = new StrategyType("multiplexed", 1);

    static {
      // Registering the editor when the class is initialized lets a configuration file set a
      // StrategyType property by name, "serialized" or "multiplexed".
      PropertyEditorManager.registerEditor(StrategyType.class, StrategyEditor.class);
    }

    /**
     * Returns the ordinal value of this enumeration object.
     *
     * @return int The ordinal value of this enumeration object.
     */
    public int getOrdinalVal() {
      // Returns 0 for SERIALIZED and 1 for MULTIPLEXED.
      return getOrdinal();
    }

    /**
     * A type editor for the StrategyType enum.
     *
     */
    public static class StrategyEditor extends atg.core.util.Enum.EnumEditor {
      /**
       * The Class Version.
       */
      public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchStrategy.java#2 $$Change: 651448 $";

      /**
       * Refers to the class that contains the constants for the Enumeration.
       *
       * @return Class for the enum.
       */
      public Class getEnumClass() {
        // The editor converts property text to the constants declared on StrategyType.
        return StrategyType.class;
      }
    }
  }

  // ---------------------------------------------------------------------------
  // Public methods
  // ---------------------------------------------------------------------------

  /**
   * <p>
   * Searches for items in the partitions specified in the PearchEnvironment
   * using the given strategy.
   * </p>
   * <p>
   * Any strategy-specific configuration should be injected on the SearchStrategy class
   * when wiring, prior to service start.  This matches the pattern for all other
   * RoutingSystem services.
   *
   * </p>
   *
   * @param pRequest
   *          the prepared requests to send
   * @param pEnvName
   *          the search environment to route to.
   * @param pPartitions
   *          the physical partitions to route to.
   * @param pStrategyType
   *          the strategy to use when running the search.
   * @param pArbiterType the strategy for choosing the target search engine for
   *          each partition.
   * @return list of engine responses.
   * @exception RoutingSearchException
   *              If the strategy could not be identified.
   */
  @SuppressWarnings("unchecked")
  public List search(PreparedRequest pRequest, String pEnvName, List<PhysicalPartition> pPartitions,
      StrategyType pStrategyType, SearchEngineArbiterService.ArbiterType pArbiterType)
      throws RoutingSearchException, SearchOverloadException {
    // The choice below relies on && binding tighter than ||. SERIALIZED always wins. The
    // single-partition flag turns a MULTIPLEXED (or null) request into a serialized one only when
    // pPartitions has exactly one entry. pPartitions.size() is only evaluated when the type is not
    // SERIALIZED and the flag is set.
    SearchStrategyAlgorithm stgy = null;
    // Find the strategy
    if (pStrategyType == StrategyType.SERIALIZED || isSerializedForSinglePartition() && pPartitions.size() == 1) {
      stgy = new SerializedSearch(getRoutingSystemService());
    } else if (pStrategyType == StrategyType.MULTIPLEXED) {
      stgy = new MultiplexedSearch(getRoutingSystemService(), getRequestDispatcher());
    }
    // Reached only when pStrategyType is null and the single-partition override did not apply,
    // since StrategyType has just the two constants. The message then reads "Unknown strategy type
    // null".
    if (stgy == null) {
      throw new RoutingSearchException("Unknown strategy type " + pStrategyType);
    }
    // This component is passed as the algorithm's logger, so errors such as failed engine requests
    // appear in this component's log.
    stgy.setLogging(this);
    // getConfiguration() must be set before the first search, or this line throws a
    // NullPointerException. A new algorithm is built on every call, so a changed read timeout
    // applies from the next search.
    stgy.setRequestTimeoutMs(getConfiguration().getReadTimeoutMs());
    return stgy.search(pEnvName, pPartitions, pRequest, pArbiterType);
  }
}
