/*
 * A physical-partition home that returns in-memory beans instead of repository-backed ones. create
 * resolves the search configuration repository, unwrapping a GenericSecuredRepository, and then
 * its physicalPartition descriptor; a DataModelException from either becomes an EJBException.
 * After that it returns a new _PhysicalPartition_BeanImpl. Single-result finders throw
 * ObjectNotFoundException, collection finders return RJSupport's empty collection, and remove does
 * nothing.
 */
package atg.repository.search.routing.beans;

import atg.adapter.secure.GenericSecuredRepository;
import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.tojava.runtime.RJSupport;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

public class _PhysicalPartitionHome_BeanImpl
  extends _PhysicalPartitionHome_Impl {

  private static final long serialVersionUID = 1L;

  _PhysicalPartitionHome_BeanImpl()
    throws EJBException
  {
  }
  public PhysicalPartition create()
    throws CreateException, EJBException
  {
    Repository repository = null;
    RepositoryItemDescriptor itemDesc = null;
    try {
      repository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
	  /* Unwrap the GenericSecuredRepository */
      if (repository instanceof GenericSecuredRepository)
        repository = ((GenericSecuredRepository)repository).getRepository();
      // When the repository was wrapped, the descriptor is looked up on the inner repository
      // returned by getRepository.
      itemDesc = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", repository, "physicalPartition");
    }
    catch (DataModelException e) {
      throw new EJBException(e);
    }
    return new _PhysicalPartition_BeanImpl();

  }

  /**
   * The id argument is not used: this delegates to create(), so the returned bean gets no id from
   * here.
   */
  public PhysicalPartition create(String pId)
    throws CreateException, EJBException
  {
    return create();
  }

  public PhysicalPartition findByPrimaryKey(String primaryKey)
    throws FinderException, EJBException
  {
    // Throws for every key, so callers of this home must handle not-found for any lookup.
    throw new ObjectNotFoundException();
  }

  public PhysicalPartition findByContentId(String contentId, String parentIndex)
    throws FinderException, EJBException
  {
    throw new ObjectNotFoundException();
  }

  public java.util.Collection findByIdeamap(String ideamap)
    throws FinderException, EJBException
  {
    return (Collection)RJSupport.getEmptyCollection();
  }

  public java.util.Collection findByNoParentIndex()
    throws FinderException, EJBException
  {
    return (Collection)RJSupport.getEmptyCollection();
  }

  public java.util.Collection findByParentIndex(String parentIndex)
    throws FinderException, EJBException
  {
    return (Collection)RJSupport.getEmptyCollection();
  }

  public java.util.Collection findByStorage(String storage)
    throws FinderException, EJBException
  {
    return (Collection)RJSupport.getEmptyCollection();
  }

  public void remove(Object primaryKey)
    throws RemoveException, EJBException
  {
  }
}
