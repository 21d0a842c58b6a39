package atg.search.routing;

import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.dispatch.LoadArbiter;
import atg.search.routing.dispatch.RandomArbiter;
import atg.search.routing.dispatch.SearchEngineArbiter;
import atg.search.routing.dispatch.SearchOverloadException;
import atg.search.routing.dispatch.SpeedArbiter;
import atg.search.routing.dispatch.ThroughputArbiter;

import java.beans.PropertyEditorManager;
import java.util.List;

/**
 * Utility class for loading Arbiters based on enum settings.
 */
public class SearchEngineArbiterService {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineArbiterService.java#2 $$Change: 651448 $"; //$NON-NLS-1$
    //-------------------------------------------------------------------------

    /**
     * Factory method, returns one of the available Arbiter implementations.
     * 
     * @param pArbiterType
     *            one of the pre-defined values from
     *            {@link atg.search.routing.SearchEngineArbiterService.ArbiterType}
     * @param pRoutingSystemService
     *            the routing system service.
     * @param pEnvironment
     *            the search environment.
     * @param pPartitions
     *            the physical partitions to arbitrate between.
     * @return an implementation of SearchEngineArbiter
     * @throws RoutingSearchException
     *             thrown if unknown arbiter type argument provided
     */
    public static SearchEngineArbiter getArbiter(SearchEngineArbiterService.ArbiterType pArbiterType, RoutingSystemService pRoutingSystemService, SearchEnvironment pEnvironment, List<PhysicalPartition> pPartitions)
            throws RoutingSearchException, SearchOverloadException {
        // The variable stays null when no branch matches. The check below then turns that into an
        // exception.
        SearchEngineArbiter arbiter = null;
        
        // Random is used if requested or if monitoring is not switched on in config
        if (pArbiterType == SearchEngineArbiterService.ArbiterType.RANDOM || !pRoutingSystemService.getConfiguration().isMonitoringEnabled()) {
            // With monitoring off, every requested type falls back to random, including LOAD,
            // THROUGHPUT, SPEED and even a null type, and no error is raised. Those three arbiters
            // are chosen only when monitoring is on.
            arbiter = new RandomArbiter(pRoutingSystemService, pEnvironment, pPartitions);
        } else {
            // Load/Throughput/Speed require monitoring
            if (pArbiterType == SearchEngineArbiterService.ArbiterType.LOAD) {
                arbiter = new LoadArbiter(pRoutingSystemService, pEnvironment, pPartitions);
            } else if (pArbiterType == SearchEngineArbiterService.ArbiterType.THROUGHPUT) {
                arbiter = new ThroughputArbiter(pRoutingSystemService, pEnvironment, pPartitions);
            } else if (pArbiterType == SearchEngineArbiterService.ArbiterType.SPEED) {
                arbiter = new SpeedArbiter(pRoutingSystemService, pEnvironment, pPartitions);
            }
        }

        // This is reached only with monitoring on and a type that matches none of the branches.
        // For a null type the message reads "Unknown arbiter type null".
        if (arbiter == null) {
            throw new RoutingSearchException("Unknown arbiter type " + pArbiterType); //$NON-NLS-1$
        }

        return arbiter;
    }

    // ------------------------------------------------------------------

    /**
     * Type-safe enum defining the values we have for Arbiter types. To add a
     * type, add the enum option and wire it up in the getArbiter factory method
     * (above).
     */
    public static class ArbiterType extends atg.core.util.Enum {
        public static final String CLASS_VERSION =
            "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineArbiterService.java#2 $$Change: 651448 $"; //$NON-NLS-1$

        /**
         * Private constructor for enums
         * 
         * @param pName the enum name
         * @param pOrdinal the ordinal value
         */
        private ArbiterType(String pName, int pOrdinal) {
            // The constructor is private, so only the four constants below exist. getArbiter
            // compares types with ==, which relies on that.
            super(pName, pOrdinal);
        }

        // enum values
        public static final ArbiterType RANDOM = new ArbiterType("random", 0); //$NON-NLS-1$
        public static final ArbiterType LOAD = new ArbiterType("load", 1); //$NON-NLS-1$
        public static final ArbiterType THROUGHPUT = new ArbiterType("throughput", 2); //$NON-NLS-1$
        public static final ArbiterType SPEED = new ArbiterType("speed", 3); //$NON-NLS-1$

        // registration of the property editor for this enum
        static {
            // Static initializers run in textual order, so the constants already exist when the
            // editor is registered. Registration happens once, when ArbiterType is first
            // initialized. Until then java.beans editor lookups for this class will not find
            // ArbiterEditor.
            Class c = ArbiterType.class;
            PropertyEditorManager.registerEditor(c, ArbiterEditor.class);
        }

        /**
         * Property editor class for the enum above.
         */
        public static class ArbiterEditor extends EnumEditor {
            public static final String CLASS_VERSION =
                "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchEngineArbiterService.java#2 $$Change: 651448 $"; //$NON-NLS-1$

            /**
             * Names the enum class this editor handles.
             */
            public Class getEnumClass() {
                return ArbiterType.class;
            }
        }

        /**
         * Returns the ordinal passed to the constructor, 0 to 3 for the defined types.
         */
        public int getOrdinalVal() {
            return getOrdinal();
        }
    }
}
