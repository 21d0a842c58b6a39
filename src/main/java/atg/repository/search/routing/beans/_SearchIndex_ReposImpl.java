/*
 * Wraps one RepositoryItem and maps each SearchIndex property to a repository property of the same
 * name. Reads go to mItem through RJSupport. Every write first calls prepareInstanceForWrite,
 * which fetches a mutable item once and keeps it in mMutableItem. writeInstance then writes that
 * mutable item with the newly-created flag and clears the flag. The unset state of
 * acceptExistingLPs is a null property value. Equality, hashing, identity and the primary key all
 * come from the wrapped item. The home's factory builds these wrappers, passing the item's
 * transient state as the newly-created flag.
 */
package atg.repository.search.routing.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.sql.Timestamp;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

@SuppressWarnings("unchecked")
public
class _SearchIndex_ReposImpl
        extends
        _SearchIndex_Impl
        implements RepositoryItemWrapper, RJRepositoryObject
{

    //-------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------
    /**
     * The wrapped RepositoryItem.
     */
    RepositoryItem mItem;

    /**
     * The RepositoryItem wrapped as a MutableRepositoryItem.
     */
    MutableRepositoryItem mMutableItem;

    /**
     * Flag for whether this item is newly created.
     */
    boolean mNewlyCreated;

    /**
     * This is the flag handed to RJSupport.writeInstance. It stays true until the first
     * writeInstance call that does not throw.
     */
    public boolean
    isNewlyCreated()
    {
        return mNewlyCreated;
    }


    //--------------------------------------------------------
    /**
     * Creates an _SearchIndex_ReposImpl object that wraps the
     * given RepositoryItem, with a flag for whether it is newly
     * created. A newly created mutable item is also used directly
     * for writes and removes.
     */
    _SearchIndex_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated)
    {
        this.mItem = pItem;
        this.mNewlyCreated = pNewlyCreated;
        // Only a newly created mutable item is used directly for writes. In every other case
        // mMutableItem stays null until the first write prepares one.
        if (mNewlyCreated && mItem instanceof MutableRepositoryItem) {
            this.mMutableItem = (MutableRepositoryItem) mItem;
        }
    }

    //--------------------------------------------------------
    /**
     * Creates an _SearchIndex_ReposImpl object that wraps the
     * given RepositoryItem and uses it for read access.
     */
    _SearchIndex_ReposImpl(RepositoryItem pItem)
    {
        // Here mNewlyCreated stays false and mMutableItem stays null, so the first setter call
        // goes through prepareInstanceForWrite.
        this.mItem = pItem;
    }

    //--------------------------------------------------------
    @Override
    public String
    toString()
    {
        // Appends the wrapped item so log output shows which repository item the wrapper stands
        // for.
        return super.toString() + "[item=" + mItem + "]";
    }

    //--------------------------------------------------------
    /**
     * Returns the actual RepositoryItem wrapped by this object.
     */
    public RepositoryItem
    _getRepositoryItem()
    {
        return mItem;
    }

    //--------------------------------------------------------
    public Object
    getPropertyValue(String propertyName)
    {
        // Generic read by property name, always from mItem and never from mMutableItem.
        return RJSupport.getPropertyValue(mItem, propertyName);
    }

    //--------------------------------------------------------
    public void
    setPropertyValue(String propertyName, Object value)
        throws EJBException
    {
        // Makes sure mMutableItem is non-null before it is written. Each typed setter below
        // follows the same order.
        prepareInstanceForWrite();
        // Unlike the typed setters, this passes null where they pass the SearchIndex interface
        // name.
        RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
    }


    //--------------------------------------------------------
    @Override
    public boolean
    isAcceptExistingLPs()
        throws EJBException
    {
        // Converts whatever object is stored with RJSupport.toBoolean. Whether a value is stored
        // at all is reported separately by getHasAcceptExistingLPs.
        return RJSupport.toBoolean("atg.repository.search.routing.beans.SearchIndex", "acceptExistingLPs", RJSupport.getPropertyValue(mItem, "acceptExistingLPs"));
    }

    @Override
    public boolean
    getHasAcceptExistingLPs()
        throws EJBException
    {
        // A null property reads as unset, which is the state that setHasAcceptExistingLPs(false)
        // writes.
        return RJSupport.getPropertyValue(mItem, "acceptExistingLPs") != null;
    }

    //--------------------------------------------------------
    @Override
    public void
    setAcceptExistingLPs(boolean pAcceptExistingLPs)
        throws EJBException
    {
        prepareInstanceForWrite();
        RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pAcceptExistingLPs), "acceptExistingLPs", "atg.repository.search.routing.beans.SearchIndex");
    }

    /**
     * Only false has an effect here: it writes null to clear the property. True writes nothing, so
     * the property becomes set again only through setAcceptExistingLPs.
     */
    @Override
    public void
    setHasAcceptExistingLPs(boolean pHasAcceptExistingLPs)
        throws EJBException
    {
        if(!pHasAcceptExistingLPs) {
            prepareInstanceForWrite();
            RJSupport.setPropertyValue(mMutableItem, null, "acceptExistingLPs", "atg.repository.search.routing.beans.SearchIndex");
        }
    }

    //--------------------------------------------------------
    @Override
    public Timestamp
    getEstimationEndTime()
        throws EJBException
    {
        // The cast requires the stored value to be a Timestamp or null. Any other type throws
        // ClassCastException.
        return((Timestamp)RJSupport.getPropertyValue(mItem, "estimationEndTime"));
    }

    //--------------------------------------------------------
    @Override
    public void
    setEstimationEndTime(Timestamp pEstimationEndTime)
        throws EJBException
    {
        prepareInstanceForWrite();
        RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pEstimationEndTime), "estimationEndTime", "atg.repository.search.routing.beans.SearchIndex");
    }

    //--------------------------------------------------------
    @Override
    public Timestamp
    getEstimationStartTime()
        throws EJBException
    {
        return((Timestamp)RJSupport.getPropertyValue(mItem, "estimationStartTime"));
    }

    //--------------------------------------------------------
    @Override
    public void
    setEstimationStartTime(Timestamp pEstimationStartTime)
        throws EJBException
    {
        prepareInstanceForWrite();
        RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pEstimationStartTime), "estimationStartTime", "atg.repository.search.routing.beans.SearchIndex");
    }

    //--------------------------------------------------------
    @Override
    public String
    getId()
        throws EJBException
    {
        // The id is read like an ordinary property. getPrimaryKey uses the item's repository id
        // instead.
        return((String)RJSupport.getPropertyValue(mItem, "id"));
    }

    //--------------------------------------------------------
    @Override
    public void
    setId(String pId)
        throws EJBException
    {
        prepareInstanceForWrite();
        RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pId), "id", "atg.repository.search.routing.beans.SearchIndex");
    }

    //--------------------------------------------------------
    @Override
    public Timestamp
    getIndexEndTime()
        throws EJBException
    {
        return((Timestamp)RJSupport.getPropertyValue(mItem, "indexEndTime"));
    }

    //--------------------------------------------------------
    @Override
    public void
    setIndexEndTime(Timestamp pIndexEndTime)
        throws EJBException
    {
        prepareInstanceForWrite();
        RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pIndexEndTime), "indexEndTime", "atg.repository.search.routing.beans.SearchIndex");
    }

    //--------------------------------------------------------
    @Override
    public Timestamp
    getIndexStartTime()
        throws EJBException
    {
        return((Timestamp)RJSupport.getPropertyValue(mItem, "indexStartTime"));
    }

    //--------------------------------------------------------
    @Override
    public void
    setIndexStartTime(Timestamp pIndexStartTime)
        throws EJBException
    {
        prepareInstanceForWrite();
        RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pIndexStartTime), "indexStartTime", "atg.repository.search.routing.beans.SearchIndex");
    }

    //--------------------------------------------------------
    @Override
    public List
    getLogicalPartitions()
        throws EJBException
    {
        // Each item in the logicalPartitions property is wrapped by the LogicalPartition
        // repository factory, so the list holds LogicalPartition objects rather than raw items.
        return RJSupport.getRepositoryItemListPropertyValue(mItem, "logicalPartitions", _LogicalPartitionHome_ReposImpl.sFactory, LogicalPartition.class);
    }

    //--------------------------------------------------------
    @Override
    public void
    setLogicalPartitions(List pLogicalPartitions)
        throws EJBException
    {
        prepareInstanceForWrite();
        // Turns the given LogicalPartition list back into the repository item list property, on
        // the mutable item.
        RJSupport.setRepositoryItemListPropertyValue(mMutableItem, pLogicalPartitions, "logicalPartitions", "atg.repository.search.routing.beans.SearchIndex", LogicalPartition.class);
    }


    //--------------------------------------------------------
    @Override
    public boolean
    isRemoved()
        throws EJBException
    {
        // Overrides the base default of false by asking RJSupport about the wrapped item.
        return RJSupport.isRemoved(mItem);
    }


    //--------------------------------------------------------
    /**
     * Called to perform a hard-write on this object.
     *
     * @throws EJBException if the instance could not be written.
     */
    @Override
    public void
    writeInstance()
        throws EJBException
    {
        prepareInstanceForWrite();
        // Passes the newly-created flag along with the mutable item, so the same call covers a
        // fresh item and one already stored.
        RJSupport.writeInstance(_SearchIndexHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.repository.search.routing.beans.SearchIndex");
        // This is cleared only after writeInstance returns. If it throws, the flag stays true for
        // the next attempt.
        mNewlyCreated = false;
    }

    //--------------------------------------------------------
    /**
     * Obtains a mutable version of the wrapped item if one is not
     * already held.
     *
     * @throws EJBException if the instance could not be
     *  prepared, which means that a write() should not be attempted.
     */
    @Override
    public void
    prepareInstanceForWrite()
        throws EJBException
    {
        // Fetches a mutable item only once, and later writes reuse it. If RJSupport throws,
        // mMutableItem stays null and the write that needed it does not happen.
        if (mMutableItem == null) {
            this.mMutableItem = RJSupport.prepareInstanceForWrite(_SearchIndexHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.repository.search.routing.beans.SearchIndex");
        }
    }

    //--------------------------------------------------------
    /**
     * Returns whether this instance was acquired mutable or
     * non-mutable.
     */
    @Override
    public boolean
    _isMutable()
    {
        // True when the wrapper was built around a newly created mutable item, or once any write
        // has prepared one.
        return mMutableItem != null;
    }


    /**
     * Returns the repository-backed local home.
     */
    public EJBLocalHome
    getEJBLocalHome()
    {
        // The bean-managed counterpart is reached through _getBeanHome.
        return RoutingHomes.reposImpl.mSearchIndexHome;
    }


    /**
     * Returns the bean-managed local home.
     */
    public EJBLocalHome
    _getBeanHome()
    {
        return RoutingHomes.beanImpl.mSearchIndexHome;
    }


    /**
     * returns the primary key for this object
     */
    public Object
    getPrimaryKey()
    {
        // The key is the wrapped item's repository id and does not depend on whether a mutable
        // item is held.
        return mItem.getRepositoryId();
    }

    public boolean
    isIdentical(EJBLocalObject originatingObj)
    {
        if (originatingObj instanceof _SearchIndex_ReposImpl) {
            // RJSupport decides whether the two wrapped items are the same instance. Any other
            // EJBLocalObject, including a bean version, is never identical.
            return RJSupport.isSameInstance(this.mItem, ((_SearchIndex_ReposImpl)originatingObj).mItem);
        }

        return false;
    }

    @Override
    public boolean equals (Object obj)
    {
        // Equality delegates to the wrapped items. Two wrappers of equal items are equal even if
        // only one holds a mutable item.
        if(obj instanceof _SearchIndex_ReposImpl)
            return this.mItem.equals(((_SearchIndex_ReposImpl)obj).mItem);
        return false;
    }

    @Override
    public int hashCode ()
    {
        // Uses the same field as equals, so equal wrappers give equal hash codes.
        return this.mItem.hashCode ();
    }

    /**
     * removes the corresponding repository item
     */
    public void
    remove()
        throws EJBException
    {
        // A mutable item is needed first because removal goes through mMutableItem rather than
        // mItem.
        prepareInstanceForWrite();
            RJSupport.removeInstance(_SearchIndexHome_ReposImpl.sRepository, mMutableItem, "searchIndex", "atg.repository.search.routing.beans.SearchIndex");
    }


}    //-- _SearchIndex_ReposImpl
