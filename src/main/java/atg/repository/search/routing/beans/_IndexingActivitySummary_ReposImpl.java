package atg.repository.search.routing.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

/**
 * Repository interface
 *
 * @see #_getBeanHome
 * @see #_getRepositoryItem
 */
public class _IndexingActivitySummary_ReposImpl 
    extends _IndexingActivitySummary_Impl
    implements RepositoryItemWrapper,
               RJRepositoryObject 
{
    /**
     * Fixed so that changing this class does not by itself make previously serialized wrappers
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The instance of <code>RepositoryItem</code> wrapped by this object
     */
    RepositoryItem mItem;
        
    /**
     * The instance of <code>MutableRepositoryItem</code> wrapped by this object. This may
     * be null.
     */
    MutableRepositoryItem mMutableItem;

    /**
     * <code>true</code> if the wrapped item was newly created and has
     * not been written yet.
     */
    boolean mNewlyCreated;

    //---------------------------------------------------------------------------------
    // Package level methods
    //---------------------------------------------------------------------------------
    /** 
     * Returns true if the instance is newly created
     */
    public boolean isNewlyCreated () {
        // Stays true until writeInstance returns normally.
        return this.mNewlyCreated;
    } //isNewlyCreated

    /**
     * _IndexingActivitySummary_ReposImpl constructor
     */
    _IndexingActivitySummary_ReposImpl (RepositoryItem pItem, boolean pNewlyCreated) {
        // Only a newly created item that is already mutable is kept as the mutable item up front.
        // An existing item stays read-only here until prepareInstanceForWrite obtains a mutable
        // one.
        this.mItem = pItem;
        this.mNewlyCreated = pNewlyCreated;

        if (this.mNewlyCreated && this.mItem instanceof MutableRepositoryItem) {
            this.mMutableItem = (MutableRepositoryItem)this.mItem;
        }
    }
    
    /**
     * _IndexingActivitySummary_ReposImpl constructor
     */
    _IndexingActivitySummary_ReposImpl (RepositoryItem pItem) {
        // Leaves mNewlyCreated false and mMutableItem null, so the first write goes through
        // prepareInstanceForWrite.
        this.mItem = pItem;
    }
  
    public String toString () {
        // Appends the wrapped item so log output shows which repository item this wrapper holds.
        return super.toString ()+"[item="+mItem+"]";
    }  // toString(

    //---------------------------------------------------------------------------------
    // methods from atg.repository.tojava.runtime.RepositoryItemWrapper
    //---------------------------------------------------------------------------------
    /**
     * Gets the wrapped repository item
     * @return the wrapped repository item
     */
    public RepositoryItem _getRepositoryItem () {
        return this.mItem;
    }// _getRepositoryItem() 

    public Object getPropertyValue (String propertyName) {
        // Reads always go to mItem; writes go to mMutableItem.
        return RJSupport.getPropertyValue (this.mItem, propertyName);
    }//getBeanPropertyValue(String)

    public void setPropertyValue (String propertyName, Object value)
        throws EJBException
    {
        // Obtains a mutable item first, like the typed setters, then writes through it.
        // The bean class argument is null here.
        prepareInstanceForWrite();

        RJSupport.setPropertyValue (this.mMutableItem, value, propertyName, null);
    }//setBeanPropertyValue(String,Object)

    //-------------------------------------------------------------------------
    // actualBytes
    //-------------------------------------------------------------------------
    /**
     * Get the actualBytes.
     */
    public long getActualBytes() 
        throws EJBException 
    {
        // The stored object is converted by RJSupport.toLong, with the interface and property
        // names passed for context. Whether the value is present is reported separately by
        // getHasActualBytes.
        return RJSupport.toLong (
                "atg.repository.search.routing.beans.IndexingActivitySummary", "actualBytes",
                RJSupport.getPropertyValue ( this.mItem, "actualBytes" ));
    }

    /**
     * 
     * @return <code>false</code> if the property has no value.
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public boolean getHasActualBytes() 
        throws EJBException
    {
        // Present means the item holds a non-null value; a stored 0 still counts as present.
        return RJSupport.getPropertyValue (this.mItem, "actualBytes") != null;
    }

    /** 
     * Set the actualBytes.
     */
    public void setActualBytes(long pNewValue) 
        throws EJBException
    {
        // Obtains a mutable item first, so a wrapper built around a read-only item can still be
        // written.
        prepareInstanceForWrite();

        RJSupport.setPropertyValue (this.mMutableItem, 
                                    RJSupport.toObject (pNewValue), 
                                    "actualBytes",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
    }

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public void setHasActualBytes(boolean pValue)
        throws EJBException
    {
        // Passing true does nothing, because presence comes from a stored value and only
        // setActualBytes can supply one. Passing false stores null.
        if ( !pValue ) {
            prepareInstanceForWrite();
            RJSupport.setPropertyValue (this.mMutableItem, 
                                    null, 
                                    "actualBytes",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
        }
    }

    //-------------------------------------------------------------------------
    // commandCounts
    //-------------------------------------------------------------------------
    /**
     * Get the command counts as a list of wrapped items.
     */
    public List getCommandCounts() 
        throws EJBException 
    {
        // Elements are wrapped through the command-count factory, so callers get
        // IndexingCommandCount objects rather than raw repository items.
        return RJSupport.getRepositoryItemListPropertyValue(this.mItem, "commandCounts", 
                       _IndexingCommandCountHome_ReposImpl.sFactory, IndexingCommandCount.class);
    }

    
    /**
     * Set the command counts.
     */
    public void setCommandCounts(List pNewValue) 
        throws EJBException
    {
        prepareInstanceForWrite();

        // Passes IndexingCommandCount.class so the list elements are handled as that type when
        // written.
        RJSupport.setRepositoryItemListPropertyValue(this.mMutableItem, pNewValue, "commandCounts",
            "atg.repository.search.routing.beans.IndexingActivitySummary",IndexingCommandCount.class);
    }

    
    
    //-------------------------------------------------------------------------
    // durationSeconds
    //-------------------------------------------------------------------------
    /**
     * The duration in seconds of the activity.
     */
    public int getDurationSeconds() 
        throws EJBException 
    {
        // Same read pattern as actualBytes, converted to int. Check getHasDurationSeconds for
        // absence.
        return RJSupport.toInteger (
                "atg.repository.search.routing.beans.IndexingActivitySummary", "durationSeconds",
                RJSupport.getPropertyValue ( this.mItem, "durationSeconds" ));
    }

    /**
     * 
     * @return <code>false</code> if the property has no value.
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public boolean getHasDurationSeconds() 
        throws EJBException
    {
        // Same presence rule as actualBytes: a non-null stored value.
        return RJSupport.getPropertyValue (this.mItem, "durationSeconds") != null;
    }

    /** 
     * Set the duration in seconds of the activity.
     */
    public void setDurationSeconds(int pNewValue) 
        throws EJBException
    {
        prepareInstanceForWrite();

        RJSupport.setPropertyValue (this.mMutableItem, 
                                    RJSupport.toObject (pNewValue), 
                                    "durationSeconds",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
    }

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public void setHasDurationSeconds(boolean pValue)
        throws EJBException
    {
        // As with actualBytes: true is a no-op and false stores null on the existing mutable item.
        if ( !pValue ) {
            prepareInstanceForWrite();
            RJSupport.setPropertyValue (this.mMutableItem, 
                                    null, 
                                    "durationSeconds",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
        }
    }

    //-------------------------------------------------------------------------
    // errorCount
    //-------------------------------------------------------------------------
    /**
     * Get the errorCount.                                                                       
     */
    public int getErrorCount() 
        throws EJBException 
    {
        // Same read pattern as actualBytes, converted to int.
        return RJSupport.toInteger (
                "atg.repository.search.routing.beans.IndexingActivitySummary", "errorCount",
                RJSupport.getPropertyValue ( this.mItem, "errorCount" ));
    }

    /**
     * 
     * @return <code>false</code> if the property has no value.
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public boolean getHasErrorCount() 
        throws EJBException
    {
        return RJSupport.getPropertyValue (this.mItem, "errorCount") != null;
    }

    /** 
     * Set the errorCount.                                                                       
     */
    public void setErrorCount(int pNewValue) 
        throws EJBException
    {
        prepareInstanceForWrite();

        RJSupport.setPropertyValue (this.mMutableItem, 
                                    RJSupport.toObject (pNewValue), 
                                    "errorCount",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
    }

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public void setHasErrorCount(boolean pValue)
        throws EJBException
    {
        // As with actualBytes: true is a no-op and false stores null on the existing mutable item.
        if ( !pValue ) {
            prepareInstanceForWrite();
            RJSupport.setPropertyValue (this.mMutableItem, 
                                    null, 
                                    "errorCount",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
        }
    }

    //-------------------------------------------------------------------------
    // estimatedBytes
    //-------------------------------------------------------------------------
    /**
     * Get the estimated number of bytes.
     */
    public long getEstimatedBytes() 
        throws EJBException 
    {
        // Same read pattern as actualBytes, converted to long.
        return RJSupport.toLong (
                "atg.repository.search.routing.beans.IndexingActivitySummary", "estimatedBytes",
                RJSupport.getPropertyValue ( this.mItem, "estimatedBytes" ));
    }

    /**
     * 
     * @return <code>false</code> if the property has no value.
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public boolean getHasEstimatedBytes() 
        throws EJBException
    {
        return RJSupport.getPropertyValue (this.mItem, "estimatedBytes") != null;
    }

    /** 
     * Set the estimated number of bytes.
     */
    public void setEstimatedBytes(long pNewValue) 
        throws EJBException
    {
        prepareInstanceForWrite();

        RJSupport.setPropertyValue (this.mMutableItem, 
                                    RJSupport.toObject (pNewValue), 
                                    "estimatedBytes",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
    }

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public void setHasEstimatedBytes(boolean pValue)
        throws EJBException
    {
        // As with actualBytes: true is a no-op and false stores null on the existing mutable item.
        if ( !pValue ) {
            prepareInstanceForWrite();
            RJSupport.setPropertyValue (this.mMutableItem, 
                                    null, 
                                    "estimatedBytes",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
        }
    }

    //-------------------------------------------------------------------------
    // id
    //-------------------------------------------------------------------------
    /**
     * Get the id.
     */
    public String getId() 
        throws EJBException 
    {
        // id has no presence check; the stored value is returned cast to String.
        return (String)RJSupport.getPropertyValue ( this.mItem, "id" );
    }

    /** 
     * Set the id.
     */
    public void setId(String pNewValue) 
        throws EJBException
    {
        prepareInstanceForWrite();

        // id is written like any other property, through the mutable item.
        RJSupport.setPropertyValue (this.mMutableItem, 
                                    RJSupport.toObject (pNewValue), 
                                    "id",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
    }

    //-------------------------------------------------------------------------
    // itemsDeferred
    //-------------------------------------------------------------------------
    /**
     * The number of items that were deferred.
     */
    public int getItemsDeferred() 
        throws EJBException 
    {
        // Same read pattern as actualBytes, converted to int.
        return RJSupport.toInteger (
                "atg.repository.search.routing.beans.IndexingActivitySummary", "itemsDeferred",
                RJSupport.getPropertyValue ( this.mItem, "itemsDeferred" ));
    }

    /**
     * 
     * @return <code>false</code> if the property has no value.
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public boolean getHasItemsDeferred() 
        throws EJBException
    {
        return RJSupport.getPropertyValue (this.mItem, "itemsDeferred") != null;
    }

    /** 
     * Set the number of items that were deferred.
     */
    public void setItemsDeferred(int pNewValue) 
        throws EJBException
    {
        prepareInstanceForWrite();

        RJSupport.setPropertyValue (this.mMutableItem, 
                                    RJSupport.toObject (pNewValue), 
                                    "itemsDeferred",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
    }

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public void setHasItemsDeferred(boolean pValue)
        throws EJBException
    {
        // As with actualBytes: true is a no-op and false stores null on the existing mutable item.
        if ( !pValue ) {
            prepareInstanceForWrite();
            RJSupport.setPropertyValue (this.mMutableItem, 
                                    null, 
                                    "itemsDeferred",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
        }
    }

    //-------------------------------------------------------------------------
    // itemsSent
    //-------------------------------------------------------------------------
    /**
     * The number of items that were sent.
     */
    public int getItemsSent() 
        throws EJBException 
    {
        // Same read pattern as actualBytes, converted to int.
        return RJSupport.toInteger (
                "atg.repository.search.routing.beans.IndexingActivitySummary", "itemsSent",
                RJSupport.getPropertyValue ( this.mItem, "itemsSent" ));
    }

    /**
     * 
     * @return <code>false</code> if the property has no value.
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public boolean getHasItemsSent() 
        throws EJBException
    {
        return RJSupport.getPropertyValue (this.mItem, "itemsSent") != null;
    }

    /** 
     * Set the number of items that were sent.
     */
    public void setItemsSent(int pNewValue) 
        throws EJBException
    {
        prepareInstanceForWrite();

        RJSupport.setPropertyValue (this.mMutableItem, 
                                    RJSupport.toObject (pNewValue), 
                                    "itemsSent",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
    }

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @exception EJBException
     *   to indicate a System Exception,
     */
    public void setHasItemsSent(boolean pValue)
        throws EJBException
    {
        // As with actualBytes: true is a no-op and false stores null on the existing mutable item.
        if ( !pValue ) {
            prepareInstanceForWrite();
            RJSupport.setPropertyValue (this.mMutableItem, 
                                    null, 
                                    "itemsSent",
                                    "atg.repository.search.routing.beans.IndexingActivitySummary");
        }
    }

    

    
    
    /**
     * True if the wrapped item has been removed.
     */
    public boolean isRemoved ()
        throws EJBException
    {
        // Asks about the wrapped item, instead of the base default that always returns false.
        return RJSupport.isRemoved (this.mItem);
    }

    /**
     * Implementation of the write method.
     */
    public void writeInstance()
        throws EJBException
    {
        // Makes sure a mutable item exists, so writing works even if no setter ran first.
        prepareInstanceForWrite();

        // mNewlyCreated is passed so the helper knows whether this item was newly created.
        RJSupport.writeInstance (_IndexingActivitySummaryHome_ReposImpl.sRepository, 
                                 this.mMutableItem,
                                 this.mNewlyCreated,
                                 "atg.repository.search.routing.beans.IndexingActivitySummary");
    
        // Cleared only after the write returns. If the write throws, the next attempt is again
        // made as newly created.
        this.mNewlyCreated = false;
    }  // writeInstance

    /**
     * Ensure that we have a <code>MutableRepositoryItem</code>.
     */
    public void prepareInstanceForWrite()
        throws EJBException
    {
        // The mutable item is obtained at most once; later writes reuse it.
        if (this.mMutableItem == null) {
            this.mMutableItem = RJSupport.prepareInstanceForWrite(
                      _IndexingActivitySummaryHome_ReposImpl.sRepository, 
                      this.mItem,
                      this.mMutableItem,
                      "atg.repository.search.routing.beans.IndexingActivitySummary");
        }
    }  // prepareInstanceForWrite
    
    //-------------------------------------------------------------------------
    // PropertyView interface
    //-------------------------------------------------------------------------
    /**
     * True if this instance is mutable.
     */
    public boolean _isMutable() {
        // True only after a new mutable item was passed to the constructor, or after
        // prepareInstanceForWrite has run.
        return this.mMutableItem != null;
    }  // _isMutable
    
    //---------------------------------------------------------------------------------
    // methods from javax.ejb.EJBLocalObject
    //---------------------------------------------------------------------------------

    public EJBLocalHome getEJBLocalHome () {
        // The repository-side home. _getBeanHome gives the bean-side home for the same type.
        return RoutingHomes.reposImpl.mIndexingActivitySummaryHome;
    }  // getEJBLocalHome(

    public EJBLocalHome _getBeanHome () {
        return RoutingHomes.beanImpl.mIndexingActivitySummaryHome;
    }  // _getBeanHome(

    public Object getPrimaryKey () {
        // The primary key is the wrapped item's repository id, which a plain bean cannot supply.
        return this.mItem.getRepositoryId ();
    }  // getPrimaryKey(

    public boolean isIdentical (EJBLocalObject obj) {
        // Only another wrapper of this class can be identical, decided by RJSupport.isSameInstance
        // on the two wrapped items. A plain bean is never identical to a wrapper.
        if ( obj instanceof _IndexingActivitySummary_ReposImpl )
            return RJSupport.isSameInstance (
                this.mItem, 
                ((_IndexingActivitySummary_ReposImpl)obj).mItem);
        else
            return false;
    }  // isIdentical(

    /**
     * Two wrappers are equal when their wrapped items are equal.
     */
    public boolean equals (Object obj) {
        // Equality follows the wrapped items, which keeps it consistent with hashCode below.
        if (obj instanceof _IndexingActivitySummary_ReposImpl)
            return mItem.equals (
                ((_IndexingActivitySummary_ReposImpl)obj).mItem);
        else
            return false;
    }// equals(

    /**
     * hashcode depends on that of the item
     */
    public int hashCode () {
        return this.mItem.hashCode ();
    }  // hashCode(

    public void remove ()
        throws EJBException
    {
        // Removal needs a mutable item. The descriptor name matches _getItemDescriptorName.
        prepareInstanceForWrite ();
        RJSupport.removeInstance( 
            _IndexingActivitySummaryHome_ReposImpl.sRepository, 
            this.mMutableItem, "indexingActivitySummary",
            "atg.repository.search.routing.beans.IndexingActivitySummary");
    }

}
