package atg.repository.search.routing;

import atg.datamodel.DataModelException;
import atg.repository.search.routing.beans.RoutingHomes;

/**
 * This class may be used by components in this module to invoke the 
 * initialization of the data model. 
 */
public class InitializeDataModel {

    /**
     * Initializes the data model.
     */
    public static void initialize() throws DataModelException {
        // Delegates to RoutingHomes, and any DataModelException it raises reaches the caller
        // unchanged.
        RoutingHomes.initialize();
    }
}
