/*
 * Repository-backed ContentLabel home that creates, finds, lists, wraps and removes contentLabel
 * items in the search configuration repository. The constructor fills the shared static
 * repository, item descriptor and find-all query, and the static factory turns each item into a
 * _ContentLabel_ReposImpl. Every other method reads these statics, so an instance must be
 * constructed before any of them is used. _ContentLabel_ReposImpl also reads sRepository when it
 * writes or removes an item.
 */
package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.rql.RqlStatement;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public class _ContentLabelHome_ReposImpl extends _ContentLabelHome_Impl {
   private static final long serialVersionUID = 1L;
   /**
    * Public and static so that _ContentLabel_ReposImpl can write and remove items through it. Each
    * new home instance overwrites it.
    */
   public static Repository sRepository;
   public static RepositoryItemDescriptor sItemDescriptor;
   public static RepositoryItemObjectFactory sFactory;
   static RqlStatement sFindAll;

   _ContentLabelHome_ReposImpl() throws DataModelException {
      sRepository = RJSupport.findRepository("/atg/search/routing/repository/SearchConfigurationRepository");
      sItemDescriptor = RJSupport.findItemDescriptor("/atg/search/routing/repository/SearchConfigurationRepository", sRepository, "contentLabel");
      // Parsed once per construction and reused by findAll, which runs it with no parameters.
      sFindAll = RJSupport.parseRqlStatement("ALL", "all", "contentLabel", "/atg/search/routing/repository/SearchConfigurationRepository");
   }

   public ContentLabel create() throws CreateException, EJBException {
      return (ContentLabel)RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "contentLabel", sFactory);
   }

   public ContentLabel create(String pId) throws CreateException, EJBException {
      return (ContentLabel)RJSupport.createNewRepository(sRepository, "/atg/search/routing/repository/SearchConfigurationRepository", "contentLabel", pId, sFactory);
   }

   @Override
   public ContentLabel findByPrimaryKey(String primaryKey) throws FinderException, EJBException {
      return (ContentLabel)RJSupport.findByRepositoryId(primaryKey, sRepository, "contentLabel", sFactory);
   }

   @Override
   public Collection findAll() throws FinderException, EJBException {
      return RJSupport.executeRqlStatement(sFindAll, (Object[])null, sItemDescriptor, sFactory);
   }

   @Override
   public Collection wrapRepositoryItems(Collection pRepositoryItems) {
      Collection coll = new ArrayList();
      // The result keeps the input's order and size, and a null item becomes a null entry because
      // the factory maps null to null. A null collection throws NullPointerException.
      Iterator it = pRepositoryItems.iterator();

      while(it.hasNext()) {
         coll.add(this.wrapRepositoryItem((RepositoryItem)it.next()));
      }

      return coll;
   }

   @Override
   public ContentLabel wrapRepositoryItem(RepositoryItem pRepositoryItem) {
      // The false flag has no effect, because the factory takes the newly-created flag from the
      // item's isTransient instead.
      return (ContentLabel)sFactory.wrap(pRepositoryItem, false);
   }

   @Override
   public void remove(Object primaryKey) throws RemoveException, EJBException {
      RJSupport.removeInstance(sRepository, primaryKey, "contentLabel", "atg.repository.search.routing.beans.ContentLabel");
   }

   static {
      // Set in a static block, so it exists before any constructor runs. create, findByPrimaryKey
      // and findAll all hand it to RJSupport to wrap the items they return.
      sFactory = new RepositoryItemObjectFactory() {
         @Override
         public Object wrap(RepositoryItem pItem, boolean pNewlyCreated) {
            return pItem == null ? null : new _ContentLabel_ReposImpl(pItem, pItem.isTransient());
         }
      };
   }
}
