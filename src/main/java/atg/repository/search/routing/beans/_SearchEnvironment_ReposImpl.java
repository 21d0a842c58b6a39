/*
 * Backs a SearchEnvironment with a repository item: every typed getter reads a named property of
 * mItem through RJSupport, and every setter first calls prepareInstanceForWrite so it can write to
 * mMutableItem. Reference properties are wrapped through the factory of the target type's home,
 * and enumerations are stored as their mValue and mapped back through a lookup table. Nullable
 * booleans and integers pair a value accessor with getHas and setHas methods that deal with null.
 * Changes are saved by writeInstance or deleted by remove, both against the SearchEnvironment
 * home's repository, and identity, equality and hashing all follow the wrapped item.
 */
package atg.repository.search.routing.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

public class _SearchEnvironment_ReposImpl
    extends _SearchEnvironment_Impl
    implements RepositoryItemWrapper, RJRepositoryObject
{
    private static final long serialVersionUID = 1L;

    /**
     * The item every getter reads from; only the constructors assign it.
     */
    RepositoryItem mItem;
    /**
     * The writable item every setter uses; null until prepareInstanceForWrite fills it, unless the
     * constructor was given a new mutable item.
     */
    MutableRepositoryItem mMutableItem;

    /**
     * True while a new item has not yet been written; writeInstance passes it on and then clears
     * it.
     */
    boolean mNewlyCreated; 
    public boolean isNewlyCreated() { return mNewlyCreated; }
    
    /**
     * A new item that is already mutable is used directly for writes, so the first setter needs no
     * prepare step; an existing item, or a new one that is not mutable, leaves mMutableItem null.
     */
    _SearchEnvironment_ReposImpl (RepositoryItem pItem, boolean pNewlyCreated)
    {
        mItem = pItem;
        mNewlyCreated = pNewlyCreated;
        if (mNewlyCreated && (mItem instanceof MutableRepositoryItem))
          mMutableItem = (MutableRepositoryItem) mItem;
    }

    /**
     * Wraps an existing item: mNewlyCreated stays false and mMutableItem stays null until the
     * first write.
     */
    _SearchEnvironment_ReposImpl (RepositoryItem pItem)
    {
        mItem = pItem;
    }
	
    public String toString ()
    {
        return super.toString() + "[item=" + mItem + "]";
    }
	
    public RepositoryItem _getRepositoryItem ()
    {
        return mItem;
    }
	
    /**
     * Untyped read by property name through the same item as the typed getters.
     */
    public Object getPropertyValue (String pName)
    {
        return RJSupport.getPropertyValue (mItem, pName);
    }
	
    /**
     * Like the typed setters, this calls prepareInstanceForWrite before writing to
     * mMutableItem.
     */
    public void setPropertyValue (String pName, Object pValue)
        throws EJBException
    {
        prepareInstanceForWrite ();
        RJSupport.setPropertyValue (mMutableItem, pValue, pName, null);
    }
	

    public
    SearchEnvironment getBulkEnv ()
        throws EJBException
    {
      // The stored item is wrapped through the SearchEnvironment home's factory, so the result is
      // another SearchEnvironment of this same kind.
      return (SearchEnvironment) RJSupport. getRepositoryItemPropertyValue (mItem,  "bulkEnv", _SearchEnvironmentHome_ReposImpl.sFactory);
    }

    public
    void setBulkEnv (SearchEnvironment pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      // The last argument names the owning type, SearchEnvironment, not the type of the value
      // being stored; every setter here passes that same name.
      RJSupport.setRepositoryItemPropertyValue (mMutableItem,  pValue, "bulkEnv", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    /**
     * deployment history
    */
    public
    DeploymentHistory getCurrentDeployment ()
        throws EJBException
    {
      return (DeploymentHistory) RJSupport. getRepositoryItemPropertyValue (mItem,  "currentDeployment", _DeploymentHistoryHome_ReposImpl.sFactory);
    }

    /**
     * deployment history
    */
    public
    void setCurrentDeployment (DeploymentHistory pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport.setRepositoryItemPropertyValue (mMutableItem,  pValue, "currentDeployment", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    SearchIndex getCurrentIndex ()
        throws EJBException
    {
      return (SearchIndex) RJSupport. getRepositoryItemPropertyValue (mItem,  "currentIndex", _SearchIndexHome_ReposImpl.sFactory);
    }

    public
    void setCurrentIndex (SearchIndex pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport.setRepositoryItemPropertyValue (mMutableItem,  pValue, "currentIndex", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    SearchEnvironmentDeployType getDeployType ()
        throws EJBException
    {
      // The raw stored value is mapped back to its SearchEnvironmentDeployType instance through
      // the sInstanceByValue table, the reverse of the mValue that the setter stores.
      return (SearchEnvironmentDeployType) RJSupport. getEnumerationByValue (RJSupport. getPropertyValue (mItem, "deployType"), SearchEnvironmentDeployType.sInstanceByValue, "atg.repository.search.routing.beans.SearchEnvironmentDeployType", "deployType", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    void setDeployType (SearchEnvironmentDeployType pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      // A null enumeration is written as null; any other is written as its mValue, which the
      // getter looks up again.
      RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject ((pValue == null) ? null : pValue.mValue), "deployType", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    SearchIndex getDeployingIndex ()
        throws EJBException
    {
      return (SearchIndex) RJSupport. getRepositoryItemPropertyValue (mItem,  "deployingIndex", _SearchIndexHome_ReposImpl.sFactory);
    }

    public
    void setDeployingIndex (SearchIndex pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport.setRepositoryItemPropertyValue (mMutableItem,  pValue, "deployingIndex", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    String getEnvName ()
        throws EJBException
    {
      return (String) RJSupport. getPropertyValue (mItem, "envName");
    }

    public
    void setEnvName (String pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "envName", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    SearchEnvironmentEnvType getEnvType ()
        throws EJBException
    {
      return (SearchEnvironmentEnvType) RJSupport. getEnumerationByValue (RJSupport. getPropertyValue (mItem, "envType"), SearchEnvironmentEnvType.sInstanceByValue, "atg.repository.search.routing.beans.SearchEnvironmentEnvType", "envType", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    void setEnvType (SearchEnvironmentEnvType pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject ((pValue == null) ? null : pValue.mValue), "envType", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    Set getHosts ()
        throws EJBException
    {
      // Each member of the stored set is wrapped as a SearchEnvironmentHost through the host
      // home's factory.
      return RJSupport. getRepositoryItemSetPropertyValue (mItem,  "hosts", _SearchEnvironmentHostHome_ReposImpl.sFactory, SearchEnvironmentHost.class);
    }

    public
    void setHosts (Set pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      // Passes the element class SearchEnvironmentHost so that members of pValue are handled as
      // host wrappers.
      RJSupport. setRepositoryItemSetPropertyValue (mMutableItem, pValue, "hosts", "atg.repository.search.routing.beans.SearchEnvironment", SearchEnvironmentHost.class);
    }

    public
    String getId ()
        throws EJBException
    {
      // Reads the id property of the item; getPrimaryKey takes the item's repository id instead.
      return (String) RJSupport. getPropertyValue (mItem, "id");
    }

    public
    void setId (String pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "id", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    boolean isIndexable ()
        throws EJBException
    {
      // Converts the stored value to a primitive; a caller that must tell an unset value apart
      // checks getHasIndexable first, as copyTo does.
      return RJSupport. toBoolean ( "atg.repository.search.routing.beans.SearchEnvironment", "indexable", RJSupport. getPropertyValue (mItem, "indexable"));
    } 
    
    public
    boolean getHasIndexable ()
        throws EJBException
    {
      // True exactly when the stored value is not null, whichever boolean it holds.
      return RJSupport. getPropertyValue (mItem, "indexable") != null;
    }

    /**
     * Writes the boxed primitive; unlike setHasIndexable, both true and false are stored.
     */
    public void setIndexable (boolean pValue)
        throws EJBException
    {
      prepareInstanceForWrite ();
        RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "indexable", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    /**
     * Only false has an effect, and it clears the stored value to null. Passing true does nothing;
     * use setIndexable to store a value.
     */
    public
    void setHasIndexable (boolean pValue)
        throws EJBException
    {
        if( ! pValue ) {
            prepareInstanceForWrite ();
            RJSupport. setPropertyValue (mMutableItem, null, "indexable", "atg.repository.search.routing.beans.SearchEnvironment");
        }
    }

    public
    int getMultiplicity ()
        throws EJBException
    {
      // Converts the stored number to an int; check getHasMultiplicity first to tell null apart
      // from a stored value.
      return RJSupport. toInteger ( "atg.repository.search.routing.beans.SearchEnvironment", "multiplicity", RJSupport. getPropertyValue (mItem, "multiplicity"));
    } 
    
    public
    boolean getHasMultiplicity ()
        throws EJBException
    {
      return RJSupport. getPropertyValue (mItem, "multiplicity") != null;
    }

    public void setMultiplicity (int pValue)
        throws EJBException
    {
      prepareInstanceForWrite ();
        RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "multiplicity", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    void setHasMultiplicity (boolean pValue)
        throws EJBException
    {
        // As with the other setHas methods, only false acts: it writes null, and true leaves the
        // stored multiplicity as it was.
        if( ! pValue ) {
            prepareInstanceForWrite ();
            RJSupport. setPropertyValue (mMutableItem, null, "multiplicity", "atg.repository.search.routing.beans.SearchEnvironment");
        }
    }

    public
    String getParentProject ()
        throws EJBException
    {
      return (String) RJSupport. getPropertyValue (mItem, "parentProject");
    }

    public
    void setParentProject (String pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "parentProject", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    String getParentProjectName ()
        throws EJBException
    {
      return (String) RJSupport. getPropertyValue (mItem, "parentProjectName");
    }

    public
    void setParentProjectName (String pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "parentProjectName", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    String getRequestOptions ()
        throws EJBException
    {
      return (String) RJSupport. getPropertyValue (mItem, "requestOptions");
    }

    public
    void setRequestOptions (String pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "requestOptions", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    SearchEnvironmentRollbackPolicyType getRollbackPolicyType ()
        throws EJBException
    {
      return (SearchEnvironmentRollbackPolicyType) RJSupport. getEnumerationByValue (RJSupport. getPropertyValue (mItem, "rollbackPolicyType"), SearchEnvironmentRollbackPolicyType.sInstanceByValue, "atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType", "rollbackPolicyType", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    void setRollbackPolicyType (SearchEnvironmentRollbackPolicyType pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject ((pValue == null) ? null : pValue.mValue), "rollbackPolicyType", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    boolean isSearchable ()
        throws EJBException
    {
      return RJSupport. toBoolean ( "atg.repository.search.routing.beans.SearchEnvironment", "searchable", RJSupport. getPropertyValue (mItem, "searchable"));
    } 
    
    public
    boolean getHasSearchable ()
        throws EJBException
    {
      return RJSupport. getPropertyValue (mItem, "searchable") != null;
    }

    public void setSearchable (boolean pValue)
        throws EJBException
    {
      prepareInstanceForWrite ();
        RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "searchable", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    void setHasSearchable (boolean pValue)
        throws EJBException
    {
        // Only false acts, clearing searchable to null.
        if( ! pValue ) {
            prepareInstanceForWrite ();
            RJSupport. setPropertyValue (mMutableItem, null, "searchable", "atg.repository.search.routing.beans.SearchEnvironment");
        }
    }

    public
    boolean isShadow ()
        throws EJBException
    {
      return RJSupport. toBoolean ( "atg.repository.search.routing.beans.SearchEnvironment", "shadow", RJSupport. getPropertyValue (mItem, "shadow"));
    } 
    
    public
    boolean getHasShadow ()
        throws EJBException
    {
      return RJSupport. getPropertyValue (mItem, "shadow") != null;
    }

    public void setShadow (boolean pValue)
        throws EJBException
    {
      prepareInstanceForWrite ();
        RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "shadow", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    void setHasShadow (boolean pValue)
        throws EJBException
    {
        // Only false acts, clearing shadow to null.
        if( ! pValue ) {
            prepareInstanceForWrite ();
            RJSupport. setPropertyValue (mMutableItem, null, "shadow", "atg.repository.search.routing.beans.SearchEnvironment");
        }
    }

    public
    String getTargetName ()
        throws EJBException
    {
      return (String) RJSupport. getPropertyValue (mItem, "targetName");
    }

    public
    void setTargetName (String pValue)
        throws EJBException
    {      prepareInstanceForWrite ();

      RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "targetName", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    boolean isTempEnv ()
        throws EJBException
    {
      return RJSupport. toBoolean ( "atg.repository.search.routing.beans.SearchEnvironment", "tempEnv", RJSupport. getPropertyValue (mItem, "tempEnv"));
    } 
    
    public
    boolean getHasTempEnv ()
        throws EJBException
    {
      return RJSupport. getPropertyValue (mItem, "tempEnv") != null;
    }

    public void setTempEnv (boolean pValue)
        throws EJBException
    {
      prepareInstanceForWrite ();
        RJSupport. setPropertyValue (mMutableItem, RJSupport. toObject (pValue), "tempEnv", "atg.repository.search.routing.beans.SearchEnvironment");
    }

    public
    void setHasTempEnv (boolean pValue)
        throws EJBException
    {
        // Only false acts, clearing tempEnv to null.
        if( ! pValue ) {
            prepareInstanceForWrite ();
            RJSupport. setPropertyValue (mMutableItem, null, "tempEnv", "atg.repository.search.routing.beans.SearchEnvironment");
        }
    }

                                      

  /**
   * Overrides the base class's constant false by asking RJSupport about the wrapped item.
   */
  public boolean
    isRemoved ()
      throws EJBException
  {
    return RJSupport. isRemoved (mItem);
  }

  public void
    writeInstance()
      throws EJBException
  {
    
    // Makes sure mMutableItem exists, so a wrapper that no setter has touched can still be
    // written.
    prepareInstanceForWrite ();
    RJSupport. writeInstance
      (_SearchEnvironmentHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.repository.search.routing.beans.SearchEnvironment");
    // Cleared after the write, so a second writeInstance on this wrapper passes false for the
    // new-item flag.
    mNewlyCreated = false;
  }

  public void
    prepareInstanceForWrite()
      throws EJBException
  {
    // Prepares only once; later calls keep the same mutable item, so every setter on this wrapper
    // writes to one object.
    if (mMutableItem == null)
      mMutableItem = RJSupport. prepareInstanceForWrite
        (_SearchEnvironmentHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.repository.search.routing.beans.SearchEnvironment");
  }

  /**
   * True once a write has been prepared or a new mutable item was supplied at construction.
   */
  public boolean _isMutable ()
  {
    return (mMutableItem != null);
  }

  /**
   * Returns the repository-backed home, while _getBeanHome returns the bean-backed one from the
   * same RoutingHomes holder.
   */
  public EJBLocalHome
    getEJBLocalHome ()
  {
    return RoutingHomes. reposImpl. mSearchEnvironmentHome;
  }


    public EJBLocalHome
      _getBeanHome ()
    {
      return RoutingHomes. beanImpl. mSearchEnvironmentHome;
    }

  public Object
    getPrimaryKey ()
  {
    // The primary key comes from the wrapped item's repository id.
    return mItem.getRepositoryId();
  }

  /**
   * Compares the wrapped items through RJSupport.isSameInstance; any other kind of local object,
   * including null, yields false.
   */
  public boolean
    isIdentical (EJBLocalObject pOther)
  {
    if (pOther instanceof _SearchEnvironment_ReposImpl)
      return RJSupport. isSameInstance
        (mItem, ((_SearchEnvironment_ReposImpl)pOther).mItem);
    else
      return false;
  }

  /**
   * Uses the items' own equals, so two wrappers over the same item are equal; any object that is
   * not this wrapper class, including null, is unequal.
   */
  public boolean
    equals (Object pOther)
  {
    if (pOther instanceof _SearchEnvironment_ReposImpl)
      return mItem.equals (((_SearchEnvironment_ReposImpl)pOther).mItem);
    else
      return false;
  }

  public int
    hashCode ()
  {
    // Taken from the wrapped item, matching equals, so equal wrappers share a hash code.
    return mItem.hashCode ();
  }

  public void
    remove ()
      throws EJBException
  {
    // Prepares a mutable item first because removal is handed mMutableItem, together with the
    // descriptor name searchEnvironment.
    prepareInstanceForWrite ();
     RJSupport. removeInstance
      (_SearchEnvironmentHome_ReposImpl.sRepository, mMutableItem, "searchEnvironment", "atg.repository.search.routing.beans.SearchEnvironment");
  }
}
