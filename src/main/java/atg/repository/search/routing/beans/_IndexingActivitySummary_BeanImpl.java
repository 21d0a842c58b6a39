package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * Entity bean implementation class for Enterprise Bean: IndexingActivitySummary
 *
 */
public class _IndexingActivitySummary_BeanImpl 
    extends _IndexingActivitySummary_Impl
    implements RJBeanObject
{
    /**
     * Fixed so that changing this class does not by itself make previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    //-------------------------------------------------------------------------
    // actualBytes
    //-------------------------------------------------------------------------
    long mActualBytes;
    /**
     * Starts true, so a fresh bean reports actualBytes as present with value 0 until
     * setHasActualBytes(false) is called.
     */
    boolean mHasActualBytes = true;
    /**
     *   
     * @return The value.
     */
    public long getActualBytes() {
        // After setHasActualBytes(false) this returns 0L. Check getHasActualBytes to tell an
        // absent value from a real 0.
        return mActualBytes;
    }  // getActualBytes(
    
    
    /** 
     * @return The value.
     * @throws EJBException
     *             to indicate a System Exception
     */
    public boolean getHasActualBytes() 
        throws EJBException
    {
        
        return mHasActualBytes;
    }  // getHasActualBytes(
    

    /**
     *  
     * @param pNewValue  The new value.
     *     
     */
    public void setActualBytes(long pNewValue) {
        // Any explicit set, including 0, marks the value present again. For example,
        // setHasActualBytes(false) followed by setActualBytes(0) gives has=true, value=0.
        mActualBytes = pNewValue;
        mHasActualBytes = true;
    }  // setActualBytes(

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @throws EJBException
     *             to indicate a System Exception
     */
    public void setHasActualBytes(boolean pValue)
        throws EJBException
    {
        // Clearing the flag also resets the value to 0L, so a stale number is never read back
        // after the attribute is marked absent. Passing true leaves the current value as it is.
        mHasActualBytes = pValue;
        if ( !pValue ) {
             mActualBytes = 0L;
        }
    }  // setHasActualBytes(

    //-------------------------------------------------------------------------
    // commandCounts
    //-------------------------------------------------------------------------
    List mCommandCounts = new ArrayList();
    /**
     * Get the command counts.
     * @return The value.
     */
    public List getCommandCounts() {
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // this bean. Starts as an empty list, but after setCommandCounts it is whatever was
        // passed, null included.
        return mCommandCounts;
    }  // getCommandCounts(
    
    

    /**
     *  
     * @param pNewValue  The new value.
     *     
     */
    public void setCommandCounts(List pNewValue) {
        // Stores the reference as given. There is no copy and no presence flag, so null is kept as
        // null.
        mCommandCounts = pNewValue;
    }  // setCommandCounts(

    //-------------------------------------------------------------------------
    // durationSeconds
    //-------------------------------------------------------------------------
    int mDurationSeconds;
    /**
     * Same presence rule as actualBytes: true on construction, cleared only by
     * setHasDurationSeconds(false).
     */
    boolean mHasDurationSeconds = true;
    /**
     *  
     * The duration in seconds of the activity.
     * @return The value.
     */
    public int getDurationSeconds() {
        return mDurationSeconds;
    }  // getDurationSeconds(
    
    
    /**
     *  
     * @param pNewValue  The new value.
     *     
     */
    public void setDurationSeconds(int pNewValue) {
        mDurationSeconds = pNewValue;
        mHasDurationSeconds = true;
    }  // setDurationSeconds(

    //-------------------------------------------------------------------------
    // errorCount
    //-------------------------------------------------------------------------
    int mErrorCount;
    /**
     * Same presence rule as actualBytes; only setHasErrorCount(false) makes it false.
     */
    boolean mHasErrorCount = true;
    /**
     * Get the errorCount.      
     * @return The value.
     */
    public int getErrorCount() {
        return mErrorCount;
    }  // getErrorCount(
    
    
    /**
     *  
     * @param pNewValue  The new value.
     *     
     */
    public void setErrorCount(int pNewValue) {
        mErrorCount = pNewValue;
        mHasErrorCount = true;
    }  // setErrorCount(

    //-------------------------------------------------------------------------
    // estimatedBytes
    //-------------------------------------------------------------------------
    long mEstimatedBytes;
    /**
     * Same presence rule as actualBytes; only setHasEstimatedBytes(false) makes it false.
     */
    boolean mHasEstimatedBytes = true;
    /**
     *   
     * @return The value.
     */
    public long getEstimatedBytes() {
        return mEstimatedBytes;
    }  // getEstimatedBytes(
    
    

    /**
     *  
     * @param pNewValue  The new value.
     *     
     */
    public void setEstimatedBytes(long pNewValue) {
        mEstimatedBytes = pNewValue;
        mHasEstimatedBytes = true;
    }  // setEstimatedBytes(

    //-------------------------------------------------------------------------
    // id
    //-------------------------------------------------------------------------
    String mId;
    /**
     * Get the id.
     * @return The value.
     */
    public String getId() {
        return mId;
    }  // getId(
    
    
    /**
     *  
     * @param pNewValue  The new value.
     *     
     */
    public void setId(String pNewValue) {
        // id has no presence flag; an unset id reads back as null.
        mId = pNewValue;
    }  // setId(

    //-------------------------------------------------------------------------
    // itemsDeferred
    //-------------------------------------------------------------------------
    int mItemsDeferred;
    /**
     * Same presence rule as actualBytes; only setHasItemsDeferred(false) makes it false.
     */
    boolean mHasItemsDeferred = true;
    /**
     * The number of items that were deferred.
     * @return The value.
     */
    public int getItemsDeferred() {
        return mItemsDeferred;
    }  // getItemsDeferred(
    
    
    /**
     *  
     * @param pNewValue  The new value.
     *     
     */
    public void setItemsDeferred(int pNewValue) {
        mItemsDeferred = pNewValue;
        mHasItemsDeferred = true;
    }  // setItemsDeferred(

    //-------------------------------------------------------------------------
    // itemsSent
    //-------------------------------------------------------------------------
    int mItemsSent;
    /**
     * Same presence rule as actualBytes; only setHasItemsSent(false) makes it false.
     */
    boolean mHasItemsSent = true;
    /**
     * The number of items that were sent.
     * @return The value.
     */
    public int getItemsSent() {
        return mItemsSent;
    }  // getItemsSent(
    
    
    /**
     *  
     * @param pNewValue  The new value.
     *     
     */
    public void setItemsSent(int pNewValue) {
        mItemsSent = pNewValue;
        mHasItemsSent = true;
    }  // setItemsSent(

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @throws EJBException
     *             to indicate a System Exception
     */
    public void setHasDurationSeconds(boolean pValue)
        throws EJBException
    {
        // Clearing zeroes the value; passing true keeps the current value and does not restore an
        // earlier one.
        mHasDurationSeconds = pValue;
        if ( !pValue ) {
             mDurationSeconds = 0;
        }
    }  // setHasDurationSeconds(

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @throws EJBException
     *             to indicate a System Exception
     */
    public void setHasErrorCount(boolean pValue)
        throws EJBException
    {
        mHasErrorCount = pValue;
        if ( !pValue ) {
             mErrorCount = 0;
        }
    }  // setHasErrorCount(

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @throws EJBException
     *             to indicate a System Exception
     */
    public void setHasEstimatedBytes(boolean pValue)
        throws EJBException
    {
        mHasEstimatedBytes = pValue;
        if ( !pValue ) {
             mEstimatedBytes = 0L;
        }
    }  // setHasEstimatedBytes(

    /** 
     *       
     * @param pValue
     *   <code>true</code> if this attribute should have a value; 
     *   <code>false</code> otherwise
     * @throws EJBException
     *             to indicate a System Exception
     */
    public void setHasItemsDeferred(boolean pValue)
        throws EJBException
    {
        mHasItemsDeferred = pValue;
        if ( !pValue ) {
             mItemsDeferred = 0;
        }
    }  // setHasItemsDeferred(

    /**
     * 
     * @return <code>true</code> if this attribute should have 
     *    a value; <code>false</code> otherwise.
     * @throws EJBException
     *             to indicate a System Exception
     */
    public boolean getHasDurationSeconds() 
        throws EJBException
    {
        
        return mHasDurationSeconds;
    }  // getHasDurationSeconds(

    /**
     * 
     * @return <code>true</code> if this attribute should have 
     *    a value; <code>false</code> otherwise.
     * @throws EJBException
     *             to indicate a System Exception
     */
    public boolean getHasErrorCount() 
        throws EJBException
    {
        
        return mHasErrorCount;
    }  // getHasErrorCount(

    /**
     * 
     * @return <code>true</code> if this attribute should have 
     *    a value; <code>false</code> otherwise.
     * @throws EJBException
     *             to indicate a System Exception
     */
    public boolean getHasEstimatedBytes() 
        throws EJBException
    {
        
        return mHasEstimatedBytes;
    }  // getHasEstimatedBytes(

    /**
     * 
     * @return <code>true</code> if this attribute should have 
     *    a value; <code>false</code> otherwise.
     * @throws EJBException
     *             to indicate a System Exception
     */
    public boolean getHasItemsDeferred() 
        throws EJBException
    {
        
        return mHasItemsDeferred;
    }  // getHasItemsDeferred(

    

    /**
     * Same contract as the other setHas methods: false zeroes itemsSent, true only sets the flag.
     */
    public void setHasItemsSent(boolean pValue)
        throws EJBException
    {
        mHasItemsSent = pValue;
        if ( !pValue ) {
             mItemsSent = 0;
        }
    }  // setHasItemsSent(

    

    public boolean getHasItemsSent() 
        throws EJBException
    {
        
        return mHasItemsSent;
    }  // getHasItemsSent(

    
    
    

    /**
     * All state lives in this object's fields and there is no wrapped item, so there is nothing to
     * write.
     */
    public void writeInstance()
        throws EJBException
    {
    }  // writeInstance

    

    /**
     * No mutable item is needed, since the fields are always writable.
     */
    public void prepareInstanceForWrite()
        throws EJBException
    {
    }  // prepareInstanceForWrite

    
    //-------------------------------------------------------------------------
    // PropertyView interface
    //-------------------------------------------------------------------------
    /**
     * True if this instance is mutable.
     */
    public boolean _isMutable() {
        // Always mutable, unlike the repository wrapper, which is mutable only once it holds a
        // mutable item.
        return true;
    }  // _isMutable(
    
    //---------------------------------------------------------------------------------
    // methods from javax.ejb.EJBLocalObject
    //---------------------------------------------------------------------------------

    public EJBLocalHome getEJBLocalHome () {
        // The bean-side home. _getRepositoryHome gives the repository-side home for the same type.
        return RoutingHomes.beanImpl.mIndexingActivitySummaryHome;
    }  // getEJBLocalHome(

    public EJBLocalHome _getRepositoryHome () {
        return RoutingHomes.reposImpl.mIndexingActivitySummaryHome;
    }// _getRepositoryHome(

    public Object getPrimaryKey () throws EJBException {
        // A plain bean has no repository id. The result is whatever
        // RJSupport.cantCallGetPrimaryKeyOnBean returns or throws.
        return RJSupport.cantCallGetPrimaryKeyOnBean ();
    }  // getPrimaryKey(

    public boolean isIdentical (EJBLocalObject obj) {
        // Identity is reference equality: two beans with equal field values are not identical.
        return obj == this;
    }  // isIdentical(

    /**
     * Nothing is persisted for a plain bean, so removal has no effect.
     */
    public void remove () throws RemoveException {
    }  // remove(

}
