package atg.repository.search.routing.beans;

/**
 * The abstraction for Search Router Instances that are registered in the
 * Search Environment Repository
 */
public interface RoutingInstance 

       extends javax.ejb.EJBLocalObject
{

  /**
   * Resolve this with actual Search Router hostname
   */
   
  public String
  getHostname ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Sets the hostname this instance is registered under.
   */
  public void
  setHostname (String pValue)
  
       throws javax.ejb.EJBException;
  /**
   * The primary key
   */
   
  public String
  getId ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Changes the primary key that findByPrimaryKey looks this instance up by.
   */
  public void
  setId (String pValue)
  
       throws javax.ejb.EJBException;
  /**
   * Primary rmi port used for service
   */
   
  public int
  getRmiPort ()
  
       throws javax.ejb.EJBException;
  
  
  /**
   * An int getter cannot report a missing value, so this flag tells whether rmiPort holds one.
   */
  public boolean
  getHasRmiPort ()
  
       throws javax.ejb.EJBException;
  
  
  public void
  setRmiPort (int pValue)
  
       throws javax.ejb.EJBException;
  
  /**
   * Sets the presence flag for rmiPort separately from the port value.
   */
  public void
  setHasRmiPort (boolean pValue)
  
       throws javax.ejb.EJBException;
  /**
   *  Indicates if 'this' has been deleted
   */
   
  public boolean
  isRemoved ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Copy state of 'this' into the specified instance
   */
  
  public void
  copyTo (atg.repository.search.routing.beans.RoutingInstance pTo)
  
       throws javax.ejb.EJBException;
  
  /*
   * Dirty support methods
   */
  
  /**
   * Immediately synchronize 'this' with its managed instance.
   */
  
  public void
  writeInstance ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Prepare this instance to write. Typically does nothing, but
   * may perform processing before the transaction is finalized
   */
  
  public void
  prepareInstanceForWrite ()
  
       throws javax.ejb.EJBException;
  
  /**
   * Indicate if 'this' is not read-only
   */
  
  public boolean
  _isMutable ();
  
}
