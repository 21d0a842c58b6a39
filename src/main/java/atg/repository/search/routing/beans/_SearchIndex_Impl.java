/*
 * Serves as the shared base of the bean and repository SearchIndex implementations. copyTo is
 * written only against getters and setters, so it moves values between any two implementations.
 * getIndexingSummary hands this object to one static SearchIndexMethods helper.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.SearchIndex_PV;
import atg.search.routing.IndexingSummary;
import atg.search.routing.SearchIndexMethods;

import java.io.Serializable;

import javax.ejb.EJBException;

// Common base for the SearchIndex implementation classes.

public abstract class _SearchIndex_Impl implements SearchIndex_PV, Serializable
{

    //-------------------------------------
    public _SearchIndex_Impl () {}

    //--------------------------------------------------------
    @Override
    public boolean isRemoved() throws EJBException
    {
        // Defaults to false. The repository version overrides it to ask about its wrapped item.
        return false;
    }

    //--------------------------------------------------------
    /**
     *  Returns the item descriptor name.
     */
    public String
    _getItemDescriptorName()
    {
        return "searchIndex";
    }

    //--------------------------------------------------------
    /**
     *  Returns the Class object for the corresponding ObjectInterface
     *  for this SearchIndex_PV.
     *
     *  @return the Class object
     */
    public Class
    _getObjectInterfaceClass()
    {
        return SearchIndex.class;
    }


    //--------------------------------------------------------
    /**
     *  Copy the properties of this SearchIndex_PV into the specified
     *  object.
     */
    @Override
    public void
    copyTo(SearchIndex pDestination)
        throws EJBException
    {
        // Carries the unset state across. For example, a source with the flag cleared makes the
        // destination clear its own value, while a set source copies true or false.
        if(!this.getHasAcceptExistingLPs())
            pDestination.setHasAcceptExistingLPs(false);
        else
        {
            pDestination.setAcceptExistingLPs(this.isAcceptExistingLPs());
        }
        pDestination.setEstimationEndTime(this.getEstimationEndTime());
        pDestination.setEstimationStartTime(this.getEstimationStartTime());
        pDestination.setIndexEndTime(this.getIndexEndTime());
        pDestination.setIndexStartTime(this.getIndexStartTime());
        // The id is not copied, so the destination keeps its own identity.
        pDestination.setLogicalPartitions(this.getLogicalPartitions());
    }

    /**
     * One helper instance is shared by every SearchIndex object.
     */
    static SearchIndexMethods _ssearchIndexMethodImpls = new SearchIndexMethods();


    @Override
    public IndexingSummary getIndexingSummary()
        throws EJBException
    {
        // Passes this, so the helper reads values through whichever subclass getters apply.
        return _ssearchIndexMethodImpls.getIndexingSummary (this);
    }


}    //-- _SearchIndex_Impl
