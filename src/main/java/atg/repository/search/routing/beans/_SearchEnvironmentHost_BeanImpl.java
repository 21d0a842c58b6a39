/*
 * Holds SearchEnvironmentHost properties in plain fields, with no repository behind them. Write,
 * prepare and remove do nothing, and the bean always reports itself mutable. numEngines pairs its
 * int with a presence flag, so "unset" can be told apart from 0, matching the repository form
 * where unset means a null value. Identity is plain reference equality, and asking for a primary
 * key is delegated to RJSupport's refusal.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * Beanbox EJB Impl type for SearchEnvironmentHost.
 */
public class _SearchEnvironmentHost_BeanImpl  extends _SearchEnvironmentHost_Impl
         implements RJBeanObject {

  
  
  /** Serial Version UID. */
  private static final long serialVersionUID = 1L;
 
    String mId;

    public String getId() {
      return mId;
    }
    
    public void setId(String value) {
      mId = value;
    }

    
    String mIndexRootPath;

    public String getIndexRootPath() {
      return mIndexRootPath;
    }
    
    public void setIndexRootPath(String value) {
      mIndexRootPath = value;
    }

    
    /** Does the field hold a value? */
    boolean mHasNumEngines = true;
  /**
   * Because the presence flag starts true, a fresh bean reports numEngines as present with the
   * value 0.
   */
  int mNumEngines;

  public int getNumEngines() {
    return mNumEngines;
  }
  
  
  public boolean getHasNumEngines() throws EJBException {
    return mHasNumEngines;
  }
  
  public void setNumEngines(int value) {
    mNumEngines = value;
    mHasNumEngines = true;
  }
  
  /**
   * Passing false clears the flag and resets the value to 0. Passing true only sets the flag and
   * keeps the current value. For example, after setNumEngines(4) then setHasNumEngines(false),
   * getNumEngines returns 0.
   */
  public void setHasNumEngines(boolean value) throws EJBException {
    mHasNumEngines = value;
    if (!value) {
      mNumEngines = 0;
    }
  }

    
    SearchEnvironment mParentEnv;

    public SearchEnvironment getParentEnv() {
      return mParentEnv;
    }
    
    public void setParentEnv(SearchEnvironment value) {
      mParentEnv = value;
    }

    
    /**
     * The caller's Set is stored by reference, so later changes to that set show through this
     * getter.
     */
    Set mReservedSharedLpIds;

    public Set getReservedSharedLpIds() {
      return mReservedSharedLpIds;
    }
    
    public void setReservedSharedLpIds(Set value) {
      mReservedSharedLpIds = value;
    }

    
    SearchMachine mSearchMachine;

    public SearchMachine getSearchMachine() {
      return mSearchMachine;
    }
    
    public void setSearchMachine(SearchMachine value) {
      mSearchMachine = value;
    }

    
    
    public void writeInstance() throws EJBException {
  } 
  
  
  public void prepareInstanceForWrite()  throws EJBException {
  } 

  
  public boolean _isMutable() {
    return true;
  }  
  
  public EJBLocalHome getEJBLocalHome() {
    // Returns the bean-form home, while _getRepositoryHome returns the repository-backed one. Both
    // come from RoutingHomes.
    return RoutingHomes.beanImpl.mSearchEnvironmentHostHome;
  }  

  
  public EJBLocalHome _getRepositoryHome() {
    return RoutingHomes.reposImpl.mSearchEnvironmentHostHome;
  }
  
  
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
