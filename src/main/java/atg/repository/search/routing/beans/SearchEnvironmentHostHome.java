/*
 * Local EJB home for SearchEnvironmentHost, with two create methods, a primary-key finder taking a
 * String id, finders by hostname, by machine id, or by hostname plus a SearchEnvironment, and
 * wrappers from RepositoryItem. Failures surface as the checked CreateException or
 * FinderException.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.util.Collection;

public interface SearchEnvironmentHostHome
    extends javax.ejb.EJBLocalHome
{
    public SearchEnvironmentHost create()
        throws javax.ejb.CreateException, javax.ejb.EJBException;
    
    public SearchEnvironmentHost create( String id )
        throws javax.ejb.CreateException, javax.ejb.EJBException;
    
    public SearchEnvironmentHost findByPrimaryKey( String id )
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    public java.util.Collection findAll()
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    public java.util.Collection findByHostname( String pHostname )
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    /**
     * Besides findByPrimaryKey, this is the only finder here that returns one host rather than a
     * Collection. Its second argument is a SearchEnvironment object, not a String.
     */
    public SearchEnvironmentHost findByHostnameAndEnv( String pHostnameName, SearchEnvironment pEnvName )
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    public java.util.Collection findByMachineId( String pMachineId )
        throws javax.ejb.FinderException, javax.ejb.EJBException;
    
    public java.util.Collection wrapRepositoryItems( Collection rItems );
    
    public SearchEnvironmentHost wrapRepositoryItem( RepositoryItem rItem );
}
