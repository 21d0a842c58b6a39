/*
 * Supplies the part of a search environment that does not depend on how its properties are stored:
 * fixed descriptor and interface metadata, a property-by-property copy into another
 * SearchEnvironment, and a search engine count worked out by one static SearchEnvironmentMethods
 * helper. The copy reads only through the abstract getters, so it works for any subclass that
 * implements them.
 */
package atg.repository.search.routing.beans;

import atg.repository.search.routing.beans.pv.SearchEnvironment_PV;
import atg.search.routing.SearchEnvironmentMethods;

import java.io.Serializable;

import javax.ejb.EJBException;

public abstract class _SearchEnvironment_Impl
    implements SearchEnvironment_PV, Serializable
{
    /**
     * Reports false for every instance; the repository-backed subclass overrides this to ask its
     * wrapped item.
     */
    public boolean isRemoved ()
        throws EJBException
    {
        return false;
    }
    
    public String _getItemDescriptorName ()
    {
        return "searchEnvironment";
    }

    public Class _getObjectInterfaceClass ()
    {
        return atg.repository.search.routing.beans.SearchEnvironment.class;
    }
	
    public void copyTo (SearchEnvironment pTarget)
        throws EJBException
    {
    pTarget.setBulkEnv(getBulkEnv());
    pTarget.setCurrentDeployment(getCurrentDeployment());
    pTarget.setCurrentIndex(getCurrentIndex());
    pTarget.setDeployType(getDeployType());
    pTarget.setDeployingIndex(getDeployingIndex());
    pTarget.setEnvName(getEnvName());
    pTarget.setEnvType(getEnvType());
    pTarget.setHosts(getHosts());
    // For nullable flags and numbers, an unset source clears the target to null instead of copying
    // a default: a source whose indexable is null leaves the target's indexable null, not false.
    if (!getHasIndexable()) pTarget.setHasIndexable(false);
    else pTarget.setIndexable(isIndexable());
    if (!getHasMultiplicity()) pTarget.setHasMultiplicity(false);
    else pTarget.setMultiplicity(getMultiplicity());
    pTarget.setParentProject(getParentProject());
    pTarget.setParentProjectName(getParentProjectName());
    pTarget.setRequestOptions(getRequestOptions());
    pTarget.setRollbackPolicyType(getRollbackPolicyType());
    if (!getHasSearchable()) pTarget.setHasSearchable(false);
    else pTarget.setSearchable(isSearchable());
    if (!getHasShadow()) pTarget.setHasShadow(false);
    else pTarget.setShadow(isShadow());
    pTarget.setTargetName(getTargetName());
    if (!getHasTempEnv()) pTarget.setHasTempEnv(false);
    else pTarget.setTempEnv(isTempEnv());
  }

  /**
   * Static, so one helper serves every instance, and each call passes the instance in.
   */
  static SearchEnvironmentMethods
      _ssearchEnvironmentMethodImpls = new SearchEnvironmentMethods();
  public int getSearchEngineCountSupported ()
    throws EJBException
  {
  return _ssearchEnvironmentMethodImpls.getSearchEngineCountSupported
    (this /* SearchEnvironment */);
  }
}
