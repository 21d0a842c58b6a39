/*
 * Holds a SearchEngine entirely in plain fields, with no repository item behind it. Each primitive
 * property (failures, maxFailures, port, searchable) has a matching "has" flag that starts true.
 * Calling a setter also sets its flag, and clearing a flag resets the value to 0 or false. Object
 * properties are stored as given. Writing and removing do nothing here, the object is always
 * mutable, identity means the same reference, and the primary key is handed to RJSupport instead
 * of being read.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * BeanImpl class for SearchEngine and SearchEngineHome.
 */

public class _SearchEngine_BeanImpl extends _SearchEngine_Impl
    implements RJBeanObject {
    private static final long serialVersionUID = 1L;
    
    public int getFailures () {
        return mFailures;
    }
    
    public boolean getHasFailures () throws EJBException {
        return mHasFailures;
    }
    
    /**
     * Storing any value, including 0, marks the property as present.
     */
    public void setFailures (int value) {
        mFailures = value;
        mHasFailures = true;
    }
    
    /**
     * Clearing the flag also zeroes the value: after setFailures(5), setHasFailures(false) leaves
     * failures at 0, and setHasFailures(true) afterwards does not bring back the 5.
     */
    public void setHasFailures (boolean value) throws EJBException {
        mHasFailures = value;
        if (! value) {
            mFailures = 0;
        }
    }
    
    public String getId () {
        return mId;
    }
    
    public void setId (String value) {
        mId = value;
    }
    
    public String getLocalContentPath () {
        return mLocalContentPath;
    }
    
    public void setLocalContentPath (String value) {
        mLocalContentPath = value;
    }
    
    /**
     * State lives only in this object's fields, so there is nothing to write out.
     */
    public void writeInstance () throws EJBException {
    }
    
    public void prepareInstanceForWrite () throws EJBException {
    }
    
    /**
     * Returns true if this instance can be changed with setXXX, addXXX or removeXXX operations,
     * and otherwise false.
     */

    public boolean _isMutable () {
        return true;
    }
    
    int mFailures;
    /**
     * The flag starts true, so a new bean reports failures as present with a value of 0.
     */
    boolean mHasFailures = true;
    String mId;
    String mLocalContentPath;
    public int getMaxFailures () {
        return mMaxFailures;
    }
    
    public boolean getHasMaxFailures () throws EJBException {
        return mHasMaxFailures;
    }
    
    public void setMaxFailures (int value) {
        mMaxFailures = value;
        mHasMaxFailures = true;
    }
    
    /**
     * Same rule as failures: clearing the flag sets maxFailures back to 0.
     */
    public void setHasMaxFailures (boolean value) throws EJBException {
        mHasMaxFailures = value;
        if (! value) {
            mMaxFailures = 0;
        }
    }
    
    public PhysicalPartition getPhysicalPartition () {
        return mPhysicalPartition;
    }
    
    public void setPhysicalPartition (PhysicalPartition value) {
        mPhysicalPartition = value;
    }
    
    int mMaxFailures;
    boolean mHasMaxFailures = true;
    PhysicalPartition mPhysicalPartition;
    /**
     * The bean home and the repository home are separate objects in RoutingHomes; this one returns
     * the bean-side home.
     */
    public EJBLocalHome getEJBLocalHome () {
        return RoutingHomes.beanImpl.mSearchEngineHome;
    }
    
    public EJBLocalHome _getRepositoryHome () {
        return RoutingHomes.reposImpl.mSearchEngineHome;
    }
    
    public Object getPrimaryKey () throws EJBException {
        return RJSupport.cantCallGetPrimaryKeyOnBean();
    }
    
    public void remove () throws RemoveException {
    }
    
    /**
     * Only the same reference counts as identical, so a copy made by copyTo is never identical to
     * its source.
     */
    public boolean isIdentical (EJBLocalObject obj) {
        return (obj == this);
    }
    
    public int getPort () {
        return mPort;
    }
    
    public boolean getHasPort () throws EJBException {
        return mHasPort;
    }
    
    public void setPort (int value) {
        mPort = value;
        mHasPort = true;
    }
    
    /**
     * Clearing the flag sets the port back to 0, the same value a new bean holds.
     */
    public void setHasPort (boolean value) throws EJBException {
        mHasPort = value;
        if (! value) {
            mPort = 0;
        }
    }
    
    public SearchEnvironmentHost getSearchEnvironmentHost () {
        return mSearchEnvironmentHost;
    }
    
    public void setSearchEnvironmentHost (SearchEnvironmentHost value) {
        mSearchEnvironmentHost = value;
    }
    
    int mPort;
    boolean mHasPort = true;
    SearchEnvironmentHost mSearchEnvironmentHost;
    public boolean isSearchable () {
        return mSearchable;
    }
    
    public boolean getHasSearchable () throws EJBException {
        return mHasSearchable;
    }
    
    public void setSearchable (boolean value) {
        mSearchable = value;
        mHasSearchable = true;
    }
    
    /**
     * Clearing the flag sets searchable back to false.
     */
    public void setHasSearchable (boolean value) throws EJBException {
        mHasSearchable = value;
        if (! value) {
            mSearchable = false;
        }
    }
    
    public SearchEngineServerState getServerState () {
        return mServerState;
    }
    
    public void setServerState (SearchEngineServerState value) {
        mServerState = value;
    }
    
    boolean mSearchable;
    boolean mHasSearchable = true;
    SearchEngineServerState mServerState;

}
