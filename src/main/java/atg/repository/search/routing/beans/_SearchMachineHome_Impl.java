package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.pv.SearchMachineHome_PV;

import java.io.Serializable;
import java.util.Collection;

/**
 * Common base for the SearchMachine home implementations.
 */
abstract class _SearchMachineHome_Impl
    implements SearchMachineHome_PV, Serializable
{

    //--------------------------------------------------------
    /**
     *  Returns null; homes that can wrap repository items override this.
     *
     *  @param pRepositoryItems the Collection of RepositoryItem objects
     *  to wrap.
     */
    public Collection
    wrapRepositoryItems(Collection pRepositoryItems)
    {
        // The bean home inherits this, so wrapping through it yields null instead of a wrapper.
        return null;
    }

    //--------------------------------------------------------
    /**
     *  Returns null; homes that can wrap repository items override this.
     *
     *  @param pRepositoryItem the RepositoryItem to wrap.
     */
    public SearchMachine
    wrapRepositoryItem(RepositoryItem pRepositoryItem)
    {
        // The same applies to a single item. Only the repository home overrides this.
        return null;
    }

}    //-- _SearchMachineHome_Impl
