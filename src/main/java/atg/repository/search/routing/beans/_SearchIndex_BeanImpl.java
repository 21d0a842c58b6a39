/*
 * Keeps every SearchIndex property in plain fields, with no repository behind it, so the
 * writeInstance and prepareInstanceForWrite hooks do nothing and the instance is always mutable.
 * acceptExistingLPs is stored as a value plus a "has" flag, so it can be set, set to false, or
 * unset, the way the repository version uses a stored null. getEJBLocalHome gives the bean home
 * from RoutingHomes and _getRepositoryHome gives the repository home, so callers can move between
 * the two. Values are moved between implementations through the inherited copyTo.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

@SuppressWarnings("unchecked")
public
class _SearchIndex_BeanImpl
        extends
         _SearchIndex_Impl implements RJBeanObject
    {

    //-------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------
    /** Current value of the acceptExistingLPs property. */
    boolean mAcceptExistingLPs;
    /**
     * Tells whether acceptExistingLPs counts as set. When it is false, mAcceptExistingLPs is kept
     * false by setHasAcceptExistingLPs.
     */
    boolean mHasAcceptExistingLPs;

    /** Current value of the estimationEndTime property. */
    Timestamp mEstimationEndTime;

    /** Current value of the estimationStartTime property. */
    Timestamp mEstimationStartTime;

    /** Current value of the id property. */
    String mId;

    /** Current value of the indexEndTime property. */
    Timestamp mIndexEndTime;

    /** Current value of the indexStartTime property. */
    Timestamp mIndexStartTime;

    /** Current value of the logicalPartitions property. */
    List mLogicalPartitions;

    //--------------------------------------------------------
    public
    _SearchIndex_BeanImpl()
    {
        
        // A fresh bean starts with an empty list, so getLogicalPartitions gives a non-null result
        // until setLogicalPartitions replaces it.
        mLogicalPartitions = new ArrayList();
        // A fresh bean reports the flag as set with value false. copyTo from a fresh bean
        // therefore calls setAcceptExistingLPs(false) on the destination instead of clearing the
        // property there.
        mHasAcceptExistingLPs = true;
    }

    //--------------------------------------------------------
    public boolean
    isAcceptExistingLPs()
    {
        
        return mAcceptExistingLPs;
    }

    public boolean
    getHasAcceptExistingLPs()
        throws EJBException
    {
        return mHasAcceptExistingLPs;
    }

    //--------------------------------------------------------
    public void
    setAcceptExistingLPs(boolean pAcceptExistingLPs)
    {
        mAcceptExistingLPs = pAcceptExistingLPs;
        // Any explicit set marks the value as present again, including a set to false.
        mHasAcceptExistingLPs = true;
    }

    public void
    setHasAcceptExistingLPs(boolean pHasAcceptExistingLPs)
        throws EJBException
    {
        // Passing true only marks the value as set and keeps the current boolean. Passing false
        // also resets the boolean, so isAcceptExistingLPs never returns true while the flag says
        // unset.
        mHasAcceptExistingLPs = pHasAcceptExistingLPs;
        if (!pHasAcceptExistingLPs) {
            mAcceptExistingLPs = false;
        }
    }

    //--------------------------------------------------------
    public Timestamp
    getEstimationEndTime()
    {
        
        return mEstimationEndTime;
    }

    //--------------------------------------------------------
    public void
    setEstimationEndTime(Timestamp pEstimationEndTime)
    {
        mEstimationEndTime = pEstimationEndTime;
    }

    //--------------------------------------------------------
    public Timestamp
    getEstimationStartTime()
    {
        
        return mEstimationStartTime;
    }

    //--------------------------------------------------------
    public void
    setEstimationStartTime(Timestamp pEstimationStartTime)
    {
        mEstimationStartTime = pEstimationStartTime;
    }

    //--------------------------------------------------------
    public String
    getId()
    {
        
        return mId;
    }

    //--------------------------------------------------------
    public void
    setId(String pId)
    {
        mId = pId;
    }

    //--------------------------------------------------------
    public Timestamp
    getIndexEndTime()
    {
        
        return mIndexEndTime;
    }

    //--------------------------------------------------------
    public void
    setIndexEndTime(Timestamp pIndexEndTime)
    {
        mIndexEndTime = pIndexEndTime;
    }

    //--------------------------------------------------------
    public Timestamp
    getIndexStartTime()
    {
        
        return mIndexStartTime;
    }

    //--------------------------------------------------------
    public void
    setIndexStartTime(Timestamp pIndexStartTime)
    {
        mIndexStartTime = pIndexStartTime;
    }

    //--------------------------------------------------------
    public List
    getLogicalPartitions()
    {
        
        // Returns the held list itself, so a caller's changes to it show up in this bean. The
        // setter also stores the given reference as it is.
        return mLogicalPartitions;
    }

    //--------------------------------------------------------
    public void
    setLogicalPartitions(List pLogicalPartitions)
    {
        mLogicalPartitions = pLogicalPartitions;
    }


    //--------------------------------------------------------
    /**
     * Called by the container to perform a hard-write on this bean.
     */
    public void
    writeInstance()
        throws EJBException
    {
        // Intentionally empty.
    }

    //--------------------------------------------------------
    /**
     * Nothing needs preparing; bean instances are always writable.
     */
    public void
    prepareInstanceForWrite()
        throws EJBException
    {
        // Intentionally empty.
    }

    //--------------------------------------------------------
    /**
     * Bean instances are always mutable.
     */
    public boolean
    _isMutable()
    {
        
        // Always true, because values live in fields. The repository version answers according to
        // whether it holds a mutable item.
        return true;
    }


    /**
     * Returns the bean-managed local home.
     */
    public EJBLocalHome
    getEJBLocalHome()
    {
        // The other home is reached through _getRepositoryHome, which lets code switch a bean to
        // its repository-backed side.
        return RoutingHomes.beanImpl.mSearchIndexHome;
    }


    /**
     * Returns the repository-backed local home.
     */
    public EJBLocalHome
    _getRepositoryHome()
    {
        return RoutingHomes.reposImpl.mSearchIndexHome;
    }


    /**
     * this is not supported by this bean
     */
    public Object
    getPrimaryKey()
        throws EJBException
    {
        // The result comes entirely from RJSupport. The id field is not used as a key here.
        return RJSupport.cantCallGetPrimaryKeyOnBean();
    }

    public boolean
    isIdentical(EJBLocalObject obj)
    {
        // Identity is reference equality, so two beans with the same id and values are not
        // identical.
        return obj == this;
    }

    /**
     * this is not supported by this bean
     */
    public void
    remove()
        throws  RemoveException
    {
    }

}    //-- _SearchIndex_BeanImpl
