/*
 * Holds SearchEnvironment properties in plain fields, with no repository behind them. Write,
 * prepare and remove do nothing, and the bean always reports itself mutable. The four boolean
 * properties and the int multiplicity each carry a presence flag that starts true. The value
 * setter sets the flag, and setHasX(false) clears it and resets the value to false or 0. Identity
 * is reference equality, and getPrimaryKey is delegated to RJSupport's refusal for beans.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import java.util.HashSet;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * Beanbox EJB Impl type for SearchEnvironment.
 */
public class _SearchEnvironment_BeanImpl  extends _SearchEnvironment_Impl
         implements RJBeanObject {

  
  
  /** Serial Version UID. */
  private static final long serialVersionUID = 1L;
 
    
    /**
     * Related environments, deployment and index objects are stored as given, with no lookup or
     * copy.
     */
    SearchEnvironment mBulkEnv;

    public SearchEnvironment getBulkEnv() {
      return mBulkEnv;
    }
    
    public void setBulkEnv(SearchEnvironment value) {
      mBulkEnv = value;
    }

    
    DeploymentHistory mCurrentDeployment;

    public DeploymentHistory getCurrentDeployment() {
      return mCurrentDeployment;
    }
    
    public void setCurrentDeployment(DeploymentHistory value) {
      mCurrentDeployment = value;
    }

    
    SearchIndex mCurrentIndex;

    public SearchIndex getCurrentIndex() {
      return mCurrentIndex;
    }
    
    public void setCurrentIndex(SearchIndex value) {
      mCurrentIndex = value;
    }

    
    SearchEnvironmentDeployType mDeployType;

    public SearchEnvironmentDeployType getDeployType() {
      return mDeployType;
    }
    
    public void setDeployType(SearchEnvironmentDeployType value) {
      mDeployType = value;
    }

    
    SearchIndex mDeployingIndex;

    public SearchIndex getDeployingIndex() {
      return mDeployingIndex;
    }
    
    public void setDeployingIndex(SearchIndex value) {
      mDeployingIndex = value;
    }

    
    String mEnvName;

    public String getEnvName() {
      return mEnvName;
    }
    
    public void setEnvName(String value) {
      mEnvName = value;
    }

    
    SearchEnvironmentEnvType mEnvType;

    public SearchEnvironmentEnvType getEnvType() {
      return mEnvType;
    }
    
    public void setEnvType(SearchEnvironmentEnvType value) {
      mEnvType = value;
    }

    
    /**
     * mHosts starts as an empty HashSet, so getHosts on a fresh bean returns an empty set rather
     * than null. setHosts(null) can still make it null.
     */
    Set mHosts =  new HashSet();

    public Set getHosts() {
      return mHosts;
    }
    
    /**
     * The caller's set replaces the default by reference, and later changes to that set show
     * through getHosts.
     */
    public void setHosts(Set value) {
      mHosts = value;
    }

    
    String mId;

    public String getId() {
      return mId;
    }
    
    public void setId(String value) {
      mId = value;
    }

    
    /** Does the field hold a value? */
    boolean mHasIndexable = true;
  /**
   * Since mHasIndexable starts true, a fresh bean reports indexable as present and false.
   */
  boolean mIndexable;

  public boolean isIndexable() {
    return mIndexable;
  }
  
  
  public boolean getHasIndexable() throws EJBException {
    return mHasIndexable;
  }
  
  public void setIndexable(boolean value) {
    mIndexable = value;
    mHasIndexable = true;
  }
  
  /**
   * Passing false clears both the flag and the value. Passing true keeps whatever value was last
   * set.
   */
  public void setHasIndexable(boolean value) throws EJBException {
    mHasIndexable = value;
    if (!value) {
      mIndexable = false;
    }
  }

    
    /** Does the field hold a value? */
    boolean mHasMultiplicity = true;
  /**
   * Starts at 0 with the presence flag true, so an untouched bean reports a present multiplicity
   * of 0.
   */
  int mMultiplicity;

  public int getMultiplicity() {
    return mMultiplicity;
  }
  
  
  public boolean getHasMultiplicity() throws EJBException {
    return mHasMultiplicity;
  }
  
  public void setMultiplicity(int value) {
    mMultiplicity = value;
    mHasMultiplicity = true;
  }
  
  /**
   * For example, after setMultiplicity(3) then setHasMultiplicity(false), getMultiplicity returns
   * 0 and getHasMultiplicity returns false.
   */
  public void setHasMultiplicity(boolean value) throws EJBException {
    mHasMultiplicity = value;
    if (!value) {
      mMultiplicity = 0;
    }
  }

    
    String mParentProject;

    public String getParentProject() {
      return mParentProject;
    }
    
    public void setParentProject(String value) {
      mParentProject = value;
    }

    
    String mParentProjectName;

    public String getParentProjectName() {
      return mParentProjectName;
    }
    
    public void setParentProjectName(String value) {
      mParentProjectName = value;
    }

    
    String mRequestOptions;

    public String getRequestOptions() {
      return mRequestOptions;
    }
    
    public void setRequestOptions(String value) {
      mRequestOptions = value;
    }

    
    SearchEnvironmentRollbackPolicyType mRollbackPolicyType;

    public SearchEnvironmentRollbackPolicyType getRollbackPolicyType() {
      return mRollbackPolicyType;
    }
    
    public void setRollbackPolicyType(SearchEnvironmentRollbackPolicyType value) {
      mRollbackPolicyType = value;
    }

    
    /** Does the field hold a value? */
    boolean mHasSearchable = true;
  boolean mSearchable;

  public boolean isSearchable() {
    return mSearchable;
  }
  
  
  public boolean getHasSearchable() throws EJBException {
    return mHasSearchable;
  }
  
  public void setSearchable(boolean value) {
    mSearchable = value;
    mHasSearchable = true;
  }
  
  /**
   * Clearing with false also resets searchable to false. Re-enabling with true does not restore an
   * earlier value.
   */
  public void setHasSearchable(boolean value) throws EJBException {
    mHasSearchable = value;
    if (!value) {
      mSearchable = false;
    }
  }

    
    /** Does the field hold a value? */
    boolean mHasShadow = true;
  boolean mShadow;

  public boolean isShadow() {
    return mShadow;
  }
  
  
  public boolean getHasShadow() throws EJBException {
    return mHasShadow;
  }
  
  public void setShadow(boolean value) {
    mShadow = value;
    mHasShadow = true;
  }
  
  /**
   * Same pattern as setHasSearchable: false clears the flag and value, and true leaves the value
   * unchanged.
   */
  public void setHasShadow(boolean value) throws EJBException {
    mHasShadow = value;
    if (!value) {
      mShadow = false;
    }
  }

    
    String mTargetName;

    public String getTargetName() {
      return mTargetName;
    }
    
    public void setTargetName(String value) {
      mTargetName = value;
    }

    
    /** Does the field hold a value? */
    boolean mHasTempEnv = true;
  boolean mTempEnv;

  public boolean isTempEnv() {
    return mTempEnv;
  }
  
  
  public boolean getHasTempEnv() throws EJBException {
    return mHasTempEnv;
  }
  
  public void setTempEnv(boolean value) {
    mTempEnv = value;
    mHasTempEnv = true;
  }
  
  /**
   * Same pattern: false clears the flag and resets tempEnv to false, and true only sets the flag.
   */
  public void setHasTempEnv(boolean value) throws EJBException {
    mHasTempEnv = value;
    if (!value) {
      mTempEnv = false;
    }
  }

   
    
    /**
     * Nothing is persisted, so changes live only in this object until they are copied elsewhere.
     */
    public void writeInstance() throws EJBException {
  } 
  
  
  public void prepareInstanceForWrite()  throws EJBException {
  } 

  
  /**
   * Every setter writes its field directly, so there is never a read-only state to report.
   */
  public boolean _isMutable() {
    return true;
  }  
  
  public EJBLocalHome getEJBLocalHome() {
    // Returns the bean-form environment home, while _getRepositoryHome returns the
    // repository-backed one. Both come from RoutingHomes.
    return RoutingHomes.beanImpl.mSearchEnvironmentHome;
  }  

  
  public EJBLocalHome _getRepositoryHome() {
    return RoutingHomes.reposImpl.mSearchEnvironmentHome;
  }
  
  
  /**
   * A bean has no repository id, so the result is whatever cantCallGetPrimaryKeyOnBean returns or
   * throws.
   */
  public Object getPrimaryKey() throws EJBException {
    return RJSupport.cantCallGetPrimaryKeyOnBean();
  }
  
  public boolean isIdentical(EJBLocalObject obj) {
    // We don't implement equals for bean impls.
    return (obj == this);
  }  
  
  public void remove() throws RemoveException {
  }
  

}
