/*
 * In-memory home for TargetType: create returns a new _TargetType_BeanImpl, nothing is kept here
 * to find, so the finders return nothing and remove does nothing. No state is held between calls.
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

/**
 * JavaBean home for TargetType.
 */

public class _TargetTypeHome_BeanImpl extends atg.repository.search.routing.beans._TargetTypeHome_Impl
 {
  private static final long serialVersionUID = 1L;


/**
 * Default constructor.
 */
_TargetTypeHome_BeanImpl() throws javax.ejb.EJBException {

}


/**
 * Looks up the repository and item descriptor, then returns a new
 * in-memory JavaBean instance.
 */
public TargetType create() throws CreateException, EJBException {
  // Resolves the SearchConfigurationRepository, unwrapping a GenericSecuredRepository to its inner
  // repository, and then the targetType descriptor. A DataModelException from either lookup is
  // rethrown as EJBException, so create fails when the repository cannot be found.
  Repository sRepository = null;
  RepositoryItemDescriptor sItemDescriptor = null;
  try {
    sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
    if (sRepository instanceof GenericSecuredRepository) {
      sRepository = ((GenericSecuredRepository) sRepository).getRepository();
    }
    sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", sRepository, "targetType");
  } catch (DataModelException e) {
    throw new EJBException(e);
  }
    return new _TargetType_BeanImpl();
}


/**
 * Same as create(); the id is ignored.
 */
public TargetType create(java.lang.String pId) throws CreateException, EJBException {
	return create(  );
}


public TargetType findByPrimaryKey(java.lang.String primaryKey)
	throws FinderException, EJBException {
	
	// Nothing is stored by this home, so every call throws ObjectNotFoundException whatever key is
	// given.
	throw new ObjectNotFoundException(  );
}


public Collection findAll() throws FinderException, EJBException {

	// Returns the empty collection from RJSupport, in line with findByPrimaryKey finding nothing.
	return RJSupport.getEmptyCollection(  );
}

/**
 * Does nothing for in-memory beans.
 * @exception javax.ejb.RemoveException
 */
public void remove (Object primaryKey) throws
	RemoveException, EJBException {
	
	return;
}


}
