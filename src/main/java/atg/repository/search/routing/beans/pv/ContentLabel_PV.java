/*
 * Restates, under @Override, the ContentLabel bean contract (an id plus removal, copy, write and
 * mutability methods), so a ContentLabel_PV fits wherever a ContentLabel is expected.
 */
package atg.repository.search.routing.beans.pv;

import atg.repository.search.routing.beans.ContentLabel;

import javax.ejb.EJBException;

public interface ContentLabel_PV extends ContentLabel {

  @Override
  String getId() throws EJBException;

  @Override
  void setId(String value) throws EJBException;

  @Override
  boolean isRemoved() throws EJBException;

  @Override
  void copyTo(ContentLabel pTarget) throws EJBException;

  @Override
  void writeInstance() throws EJBException;

  @Override
  void prepareInstanceForWrite() throws EJBException;

  @Override
  boolean _isMutable();

}
