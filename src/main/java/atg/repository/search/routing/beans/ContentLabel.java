package atg.repository.search.routing.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * Local bean view of a content label item. Beyond the common operations (removal check, copy,
 * write, mutability), it declares only the id property, which is the primary key.
 */
public interface ContentLabel extends EJBLocalObject {

  /**
    * Getter method for the id property. Primary key
    * @return property value
    */
  public String getId() throws EJBException;
  
  /**
    * Setter method for the id property. Primary key
    * @param pId The new value for the id property
    */
  public void setId(String pId) throws EJBException;
  
  /**
    * Returns true if the object has been removed
    * @return true if removed
    */
  public boolean isRemoved() throws EJBException;
  
  /**
    * Copies object's contents to another object
    * @param pTo object that will receive the contents.
    */
  public void copyTo(ContentLabel pTo) throws EJBException;
  
  /**
    * Writes instance out to the data store
    */
  public void writeInstance() throws EJBException;
  
  /**
    * Creates a mutable instance
    */
  public void prepareInstanceForWrite() throws EJBException;
  
  /**
    * Returns true if the instance is mutable
    */
  public boolean _isMutable();
}
