/*
 * Restates, under @Override, the IndexingCommandCount bean contract. It is a named int count with
 * an id, paired getHasCount and setHasCount accessors, and removal, copy and write methods.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.IndexingCommandCount;

import javax.ejb.EJBException;

public interface IndexingCommandCount_PV extends IndexingCommandCount {

  /**
   * Returns a primitive int, which cannot be null; getHasCount is the boolean that accompanies it.
   */
  @Override
  int getCount() throws EJBException;

  @Override
  boolean getHasCount() throws EJBException;

  @Override
  void setCount(int value) throws EJBException;

  @Override
  void setHasCount(boolean value) throws EJBException;

  @Override
  String getId() throws EJBException;

  @Override
  void setId(String value) throws EJBException;

  @Override
  String getName() throws EJBException;

  @Override
  void setName(String value) throws EJBException;

  @Override
  boolean isRemoved() throws EJBException;

  @Override
  void copyTo(IndexingCommandCount pTarget) throws EJBException;

  @Override
  void writeInstance() throws EJBException;

  @Override
  void prepareInstanceForWrite() throws EJBException;

  @Override
  boolean _isMutable();

}
