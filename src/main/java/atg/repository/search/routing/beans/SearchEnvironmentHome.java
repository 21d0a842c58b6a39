/*
 * Local EJB home for SearchEnvironment, with two create methods, a primary-key finder, finders by
 * name, by content label plus target type, by current deployment id, by temporary flag and by
 * environment type, and wrappers from RepositoryItem. findByPrimaryKey, findByName and
 * findByContentLabelAndTargetType return one SearchEnvironment, while the other finders return a
 * raw Collection. findByType takes a SearchEnvironmentEnvType instance, such as getProduction(),
 * which is null until that class's initialize() has run.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

public interface SearchEnvironmentHome
    extends javax.ejb.EJBLocalHome
{
    public SearchEnvironment create()
        throws javax.ejb.CreateException, javax.ejb.EJBException;
    
    public SearchEnvironment create( String name )
        throws javax.ejb.CreateException, javax.ejb.EJBException;
    
    public SearchEnvironment findByPrimaryKey( String name )
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    public java.util.Collection findAll()
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    public SearchEnvironment findByContentLabelAndTargetType( String contentLabelName, String targetTypeName )
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    public java.util.Collection findByCurrentDeployment( String deployId )
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    public SearchEnvironment findByName( String name )
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    public java.util.Collection findByTemporaryStatus( boolean temporary )
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    public java.util.Collection findByType( SearchEnvironmentEnvType pType )
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    /**
     * Neither wrapper declares a checked exception. The single-item form returns a
     * SearchEnvironment, while the Collection form returns a raw Collection whose element type the
     * signature does not fix.
     */
    public java.util.Collection wrapRepositoryItems( Collection rItems );
    
    public SearchEnvironment wrapRepositoryItem( RepositoryItem rItem );
}
