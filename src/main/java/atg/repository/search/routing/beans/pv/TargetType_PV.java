package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.TargetType;

import javax.ejb.EJBException;

/**
 * TargetType_PV provides the public view interface for a
 * hard remote repository item.
 */

public interface TargetType_PV
  extends TargetType
{
  /**
   * Retrieves the value of id property:
   * @return String
   * @exception EJBException if targetType cannot find TargetType item
   */
  public String getId() throws EJBException;

  /**
   * Sets the value of id property:
   * @param pId is String
   * @exception EJBException if targetType cannot find TargetType item
   */
  public void setId(String pId) throws EJBException;

  /**
   * Returns true if item has been removed
   * @return boolean
   * @exception EJBException if targetType cannot find targetType item location
   */
  public boolean isRemoved() throws EJBException;

  /**
   * Copies properties values to TargetType
   * @exception EJBException if targetType cannot find targetType item location
   */
  public void copyTo(TargetType pTargetType) throws EJBException;

  /**
   * Writes instance
   * @exception EJBException if targetType cannot find targetType item location
   */
  public void writeInstance() throws EJBException;

  /**
   * Sets whether the instance is being inserted to true
   * @exception EJBException if targetType cannot find targetType item location
   */
  public void prepareInstanceForWrite() throws EJBException;

  /**
   * Returns true only if item is READ,CREATE,INSERT or UPDATE
   */
  public boolean _isMutable();
}
