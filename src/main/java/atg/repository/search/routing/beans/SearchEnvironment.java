package atg.repository.search.routing.beans;

import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * Local EJB view of one search environment: its indexes, hosts, deployment and flags.
 */
public interface SearchEnvironment extends EJBLocalObject {

  /**
   * Returns the bulk environment.
   */
  public SearchEnvironment getBulkEnv() throws EJBException;

  /**
   * The bulk environment is itself a SearchEnvironment.
   */
  public void setBulkEnv(SearchEnvironment bulkEnv) throws EJBException;

  public DeploymentHistory getCurrentDeployment() throws EJBException;

  public void setCurrentDeployment(DeploymentHistory deploymentHistory) throws EJBException;

  /**
   * Returns the currently live index in this environment.
   */
  public SearchIndex getCurrentIndex() throws EJBException;

  /**
   * The live index is held apart from the deploying index, so each has its own setter.
   */
  public void setCurrentIndex (SearchIndex pSearchIndex) throws EJBException;

  /**
   * Returns the current deploy type for this environment.
   */
  public SearchEnvironmentDeployType getDeployType() throws EJBException;

  public void setDeployType(SearchEnvironmentDeployType pDeployType) throws EJBException; 
  
  /**
   * Returns the index being deployed to this environment.
   */
  public SearchIndex getDeployingIndex () throws EJBException;

  public void setDeployingIndex(SearchIndex pSearchIndex) throws EJBException;
  
  /**
   * Returns the environment name.
   */
  public String getEnvName() throws EJBException;

  public void setEnvName(String pEnvName) throws EJBException;

  /**
   * Returns the environment type.
   */
  public SearchEnvironmentEnvType getEnvType() throws EJBException;

  public void setEnvType(SearchEnvironmentEnvType pEnvType) throws EJBException; 
  
  /**
   * This gives you the set of hosts contained within this environment.
   */
  public Set getHosts() throws EJBException;

  public void setHosts(Set pHosts) throws EJBException;

  /*
   * Returns the id for this environment.
   */
  public String getId ()
         throws EJBException;

  /* This sets the id for this environment. */
  public void setId(String pId)
         throws EJBException;

  /**
   * Returns this environments indexable flag.
   */
  public boolean isIndexable() throws EJBException;


  /**
   * The Has flag is a property separate from the indexable value, with its own setter.
   */
  public boolean getHasIndexable() throws EJBException;

  /**
   * Method to support the <code>indexable</code> managed property setting, which
   * represents if content can be indexed in this particular environment.
   */
  public void setIndexable(boolean indexable) throws EJBException;

  public void setHasIndexable(boolean pHasIndexable) throws EJBException;
  
  /**
   * Returns the multiplicity.
   */
  public int getMultiplicity() throws EJBException;

  /**
   * Same pairing as indexable: multiplicity and its Has flag are set separately.
   */
  public boolean getHasMultiplicity() throws EJBException;

  public void setMultiplicity(int multiplicity) throws EJBException;

  public void setHasMultiplicity(boolean pHasMultiplicity) throws EJBException;
  
  /**
   * This gives us the ID to the deployment project that this environment is associated with (its parent).
   */
  public String getParentProject() throws EJBException;

  /**
   * Takes the project ID; the project name is set through setParentProjectName.
   */
  public void setParentProject(String pParentProject) throws EJBException;
  
  /**
   * This gives us the name to the deployment project that this environment
   * is associated with (its parent).
   */
  public String getParentProjectName () throws EJBException;
  public void setParentProjectName (String pParentProjectName) throws EJBException; 

  public String getRequestOptions() throws EJBException;
  public void setRequestOptions(String pRequestOptions) throws EJBException;

  /**
   * Gets the rollback policy type.
   */
  public SearchEnvironmentRollbackPolicyType getRollbackPolicyType() throws EJBException;

  public void setRollbackPolicyType(SearchEnvironmentRollbackPolicyType pRollbackPolicyType) 
            throws EJBException; 
  
  /**
   * Returns this environments searchable flag.
   */
  public boolean isSearchable() throws EJBException;

  public boolean getHasSearchable() throws EJBException;

  /** 
   * Method to support the <code>searchable</code> managed property setting, which
   * represents if content can be searched in this particular environment.
   */
  public void setSearchable(boolean searchable) throws EJBException;

  public void setHasSearchable(boolean pHasSearchable) throws EJBException; 
  
  /**
   * Method to support the <code>shadow</code> managed property setting, which
   * represents whether this environment runs as a shadow environment.
   */
  public boolean isShadow() throws EJBException;

  /**
   * Shadow follows the same Has-flag pairing as indexable and searchable.
   */
  public boolean getHasShadow() throws EJBException;

  public void setShadow(boolean shadow) throws EJBException;

  public void setHasShadow(boolean pHasShadow) throws EJBException;
  
  /**
   * Method to support the <code>targetName</code> managed property.
   */
  public String getTargetName() throws EJBException;

  public void setTargetName(String targetName) throws EJBException;

  public boolean isTempEnv() throws EJBException;

  /**
   * tempEnv also has a Has flag, with setHasTempEnv declared apart from setTempEnv.
   */
  public boolean getHasTempEnv() throws EJBException;

  /**
   * This sets whether or not the environment is temporary.
   */
  public void setTempEnv(boolean pTempEnv) throws EJBException;

  public void setHasTempEnv(boolean pHasTempEnv) throws EJBException;
  
  /**
   * No setter is declared, so removal cannot be set through this interface.
   */
  public boolean isRemoved() throws EJBException;

  public void copyTo(SearchEnvironment pSearchEnvironment) throws EJBException;
 
  public void writeInstance() throws EJBException;
  public void prepareInstanceForWrite() throws EJBException;
  /**
   * Declares no EJBException, unlike the other members.
   */
  public boolean _isMutable();
  
  /**
   * Method to support the <code>searchEngineCountSupported</code> managed property.
   */
  public int getSearchEngineCountSupported() throws EJBException;
}
