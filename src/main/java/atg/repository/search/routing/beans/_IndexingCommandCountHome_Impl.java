package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.IndexingCommandCountHome_PV;

import java.io.Serializable;
import java.util.Collection;

/**
 * Base implementation of the indexingCommandCount home.
 *
 * @see IndexingCommandCount
 */
abstract class _IndexingCommandCountHome_Impl
    implements IndexingCommandCountHome_PV,
               Serializable
{

    //-------------------------------------------------------------------------
    // PropertyView interface
    //-------------------------------------------------------------------------

    /**
     * Does not wrap anything here.
     * @param pRepositoryItems A collection of instances of <code>RepositoryItem</code>
     * @return <code>null</code>
     */
    public Collection wrapRepositoryItems (Collection pRepositoryItems) {
        // Returns null, not an empty collection. The repository home overrides this and
        // wrapRepositoryItem.
        return null;
    }

    /**
     * Does not wrap anything here.
     * @param pRepositoryItem An instance of <code>RepositoryItem</code>
     * @return <code>null</code>
     */
    public IndexingCommandCount wrapRepositoryItem (RepositoryItem pRepositoryItem) {
        // Returns null for every item, including a non-null one.
        return null;
    }

}
