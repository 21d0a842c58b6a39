/*
 * Declares the SearchEnvironment accessors: links to a bulk environment, a deployment history and
 * current and deploying indexes; enums for deploy, environment and rollback type; name and project
 * strings; a raw set of hosts; and boolean or int settings such as indexable, searchable, shadow,
 * temp and multiplicity. It also carries copyTo, writeInstance, prepareInstanceForWrite, isRemoved
 * and one read-only count. Primitive properties each pair with getHas/setHas flags, while object
 * and enum properties have none. Every member except _isMutable declares the unchecked
 * EJBException.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;

import java.util.Set;

import javax.ejb.EJBException;

/**
 *  This interface contains the method abstractions of the SearchEnvironment interface.
 */
 
public interface SearchEnvironment_PV
  extends SearchEnvironment
{


  /**
   * getBulkEnv returns another SearchEnvironment, so environments can refer to each other through
   * this property; the type even allows it to name this same object.
   */
  public SearchEnvironment getBulkEnv()
    throws EJBException;

  public void setBulkEnv (SearchEnvironment pBulkEnv )
    throws EJBException;


  public DeploymentHistory getCurrentDeployment()
    throws EJBException;

  public void setCurrentDeployment (DeploymentHistory pCurrentDeployment )
    throws EJBException;


  public SearchIndex getCurrentIndex()
    throws EJBException;

  public void setCurrentIndex (SearchIndex pCurrentIndex )
    throws EJBException;


  public SearchEnvironmentDeployType getDeployType()
    throws EJBException;

  public void setDeployType (SearchEnvironmentDeployType pDeployType )
    throws EJBException;


  public SearchIndex getDeployingIndex()
    throws EJBException;

  public void setDeployingIndex (SearchIndex pDeployingIndex )
    throws EJBException;


  public String getEnvName()
    throws EJBException;

  public void setEnvName (String pEnvName )
    throws EJBException;


  public SearchEnvironmentEnvType getEnvType()
    throws EJBException;

  public void setEnvType (SearchEnvironmentEnvType pEnvType )
    throws EJBException;


  /**
   * getHosts returns a raw Set, so nothing in the signature limits its elements to
   * SearchEnvironmentHost; callers cast on read.
   */
  public Set getHosts()
    throws EJBException;

  public void setHosts (Set pHosts )
    throws EJBException;


  public String getId()
    throws EJBException;

  public void setId (String pId )
    throws EJBException;


  public boolean isIndexable()
    throws EJBException;

  public boolean getHasIndexable()
    throws EJBException;

  public void setIndexable (boolean pIndexable )
    throws EJBException;
  
  public void setHasIndexable (boolean pHasProperty )
    throws EJBException;


  /**
   * multiplicity is the only int property here; as an int cannot be null, its Has flag is the only
   * way these signatures tell an unset count apart.
   */
  public int getMultiplicity()
    throws EJBException;

  public boolean getHasMultiplicity()
    throws EJBException;

  public void setMultiplicity (int pMultiplicity )
    throws EJBException;
  
  public void setHasMultiplicity (boolean pHasProperty )
    throws EJBException;


  public String getParentProject()
    throws EJBException;

  public void setParentProject (String pParentProject )
    throws EJBException;


  public String getParentProjectName()
    throws EJBException;

  public void setParentProjectName (String pParentProjectName )
    throws EJBException;


  public String getRequestOptions()
    throws EJBException;

  public void setRequestOptions (String pRequestOptions )
    throws EJBException;


  public SearchEnvironmentRollbackPolicyType getRollbackPolicyType()
    throws EJBException;

  public void setRollbackPolicyType (SearchEnvironmentRollbackPolicyType pRollbackPolicyType )
    throws EJBException;


  public boolean isSearchable()
    throws EJBException;

  public boolean getHasSearchable()
    throws EJBException;

  public void setSearchable (boolean pSearchable )
    throws EJBException;
  
  public void setHasSearchable (boolean pHasProperty )
    throws EJBException;


  /**
   * isShadow, like isIndexable, isSearchable and isTempEnv, uses the is prefix while its flag uses
   * getHas, so JavaBeans introspection sees a boolean property shadow and a separate property
   * hasShadow.
   */
  public boolean isShadow()
    throws EJBException;

  public boolean getHasShadow()
    throws EJBException;

  public void setShadow (boolean pShadow )
    throws EJBException;
  
  public void setHasShadow (boolean pHasProperty )
    throws EJBException;


  public String getTargetName()
    throws EJBException;

  public void setTargetName (String pTargetName )
    throws EJBException;


  public boolean isTempEnv()
    throws EJBException;

  public boolean getHasTempEnv()
    throws EJBException;

  public void setTempEnv (boolean pTempEnv )
    throws EJBException;
  
  public void setHasTempEnv (boolean pHasProperty )
    throws EJBException;

  public boolean isRemoved()
    throws EJBException;

  public void copyTo( SearchEnvironment pWrapper)
    throws EJBException;

  public void writeInstance()
    throws EJBException;

  public void prepareInstanceForWrite()
    throws EJBException;

  public boolean _isMutable();
    

  /**
   * getSearchEngineCountSupported has no setter or Has flag, so through this interface it can only
   * be read.
   */
  public int getSearchEngineCountSupported()    
    throws EJBException;

}
