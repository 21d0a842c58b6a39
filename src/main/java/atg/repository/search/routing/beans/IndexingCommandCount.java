/*
 * Local component interface for a command count entity: a String id and name, plus an int count
 * with a companion has flag, and the same removal, copy and write members that LogicalPartition
 * declares.
 */
package atg.repository.search.routing.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * EJBException extends RuntimeException, so no throws clause here forces callers to catch it.
 */
public interface IndexingCommandCount 
  extends EJBLocalObject
{
  //-------------------------------------
  public int getCount() 
    throws javax.ejb.EJBException;
  /**
   * Returns a boolean separate from the int count, which itself cannot be null.
   */
  public boolean getHasCount() 
    throws javax.ejb.EJBException;
  public void setCount(int pCount) 
    throws javax.ejb.EJBException;
  public void setHasCount(boolean pHasCount) 
    throws javax.ejb.EJBException;
  //-------------------------------------
  public String getId() 
    throws javax.ejb.EJBException;

  public void setId(String pId) 
    throws javax.ejb.EJBException;

  //-------------------------------------
  public String getName() 
    throws javax.ejb.EJBException;

  public void setName(String pName) 
    throws javax.ejb.EJBException;


  //---------------------------------------------------------------------
  public boolean isRemoved()
    throws EJBException;

  public void copyTo( IndexingCommandCount pTarget )
    throws EJBException;
  public void writeInstance()
    throws EJBException;
  public void prepareInstanceForWrite()
    throws EJBException;
  public boolean _isMutable();

}
