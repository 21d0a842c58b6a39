/*
 * Local EJB component interface whose accessors read and write an id, an index root path, an
 * engine count, a parent SearchEnvironment, the reservedSharedLpIds set and a SearchMachine.
 * SearchEnvironmentHostBeanInfo describes these same six properties, and SearchEnvironmentHostHome
 * creates and finds instances. Each method declares the unchecked javax.ejb.EJBException except
 * _isMutable, which declares nothing.
 */
package atg.repository.search.routing.beans;

public interface SearchEnvironmentHost
    extends javax.ejb.EJBLocalObject
{
    public String getId()
        throws javax.ejb.EJBException;
    
    public void setId( String pId )
        throws javax.ejb.EJBException;
    
    public String getIndexRootPath()
        throws javax.ejb.EJBException;
    
    public void setIndexRootPath( String pIndexRootPath )
        throws javax.ejb.EJBException;
    
    /**
     * numEngines is a primitive int and so can never be null. A separate boolean, read by
     * getHasNumEngines and written by setHasNumEngines, sits beside it, and only numEngines has a
     * property descriptor in SearchEnvironmentHostBeanInfo.
     */
    public int getNumEngines()
        throws javax.ejb.EJBException;
    
    public boolean getHasNumEngines()
        throws javax.ejb.EJBException;
    
    public void setNumEngines( int pNumEngines )
        throws javax.ejb.EJBException;
    
    public void setHasNumEngines( boolean pHasNumEngines )
        throws javax.ejb.EJBException;
    
    public SearchEnvironment getParentEnv()
        throws javax.ejb.EJBException;
    
    public void setParentEnv( SearchEnvironment pParentEnv )
        throws javax.ejb.EJBException;
    
    public java.util.Set getReservedSharedLpIds()
        throws javax.ejb.EJBException;
    
    public void setReservedSharedLpIds( java.util.Set pReservedSharedLpIds )
        throws javax.ejb.EJBException;
    
    public SearchMachine getSearchMachine()
        throws javax.ejb.EJBException;
    
    public void setSearchMachine( SearchMachine pSearchMachine )
        throws javax.ejb.EJBException;
    
    public boolean isRemoved()
        throws javax.ejb.EJBException;
    
    public void copyTo( SearchEnvironmentHost pInstance )
        throws javax.ejb.EJBException;
    
    public void writeInstance()
        throws javax.ejb.EJBException;
    
    public void prepareInstanceForWrite()
        throws javax.ejb.EJBException;
    
    public boolean _isMutable();
}
