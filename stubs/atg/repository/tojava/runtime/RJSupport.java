// Stand-in for the host application server's atg.repository.tojava.runtime.RJSupport: the
// runtime that the generated repository beans and homes call to reach their repository.
package atg.repository.tojava.runtime;

import atg.adapter.secure.GenericSecuredRepository;
import atg.datamodel.DataModelException;
import atg.nucleus.Nucleus;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.rql.RqlStatement;

import java.io.InvalidObjectException;
import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;

/**
 * Static helpers of the generated beans. A bean reads and writes the properties of its item;
 * item-valued properties come back wrapped by the factory of the target type, and list- and
 * set-valued ones as live views that write changes through to the item's own collection.
 */
public class RJSupport {
  private RJSupport() {
  }

  //-------------------------------------
  // Repositories, descriptors and queries

  /**
   * Resolves the repository component at the Nucleus path.
   */
  public static Repository findRepository(String pRepositoryPath) throws DataModelException {
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    Object component = (nucleus == null) ? null : nucleus.resolveName(pRepositoryPath);
    if (!(component instanceof Repository))
      throw new DataModelException("No repository at " + pRepositoryPath);
    return (Repository) component;
  }

  public static RepositoryItemDescriptor findItemDescriptor(String pRepositoryPath, Repository pRepository,
                                                            String pDescriptorName)
    throws DataModelException {
    try {
      RepositoryItemDescriptor descriptor = pRepository.getItemDescriptor(pDescriptorName);
      if (descriptor != null)
        return descriptor;
    }
    catch (RepositoryException e) {
      throw new DataModelException("Cannot read item descriptor " + pDescriptorName + " of " + pRepositoryPath, e);
    }
    throw new DataModelException("No item descriptor " + pDescriptorName + " in " + pRepositoryPath);
  }

  public static RqlStatement parseRqlStatement(String pRql, String pFinderName, String pDescriptorName,
                                               String pRepositoryPath)
    throws DataModelException {
    try {
      return RqlStatement.parseRqlStatement(pRql);
    }
    catch (RepositoryException e) {
      throw new DataModelException("Finder " + pFinderName + " of " + pDescriptorName + " in " + pRepositoryPath, e);
    }
  }

  /**
   * Runs the statement on the descriptor's items and returns a list of their beans.
   */
  public static Collection executeRqlStatement(RqlStatement pStatement, Object[] pArgs,
                                               RepositoryItemDescriptor pDescriptor,
                                               RepositoryItemObjectFactory pFactory)
    throws FinderException {
    RepositoryItem[] items;
    try {
      items = pStatement.executeQuery(pDescriptor.getRepositoryView(), pArgs);
    }
    catch (RepositoryException e) {
      FinderException finderException = new FinderException(e.getMessage());
      finderException.initCause(e);
      throw finderException;
    }
    List<Object> beans = new ArrayList<Object>(items.length);
    for (int i = 0; i < items.length; i++)
      beans.add(pFactory.wrap(items[i], false));
    return beans;
  }

  /**
   * Returns the bean of the first item that the statement finds.
   *
   * @throws ObjectNotFoundException if the statement finds no item
   */
  public static Object executeRqlStatementForOne(RqlStatement pStatement, Object[] pArgs,
                                                 RepositoryItemDescriptor pDescriptor,
                                                 RepositoryItemObjectFactory pFactory)
    throws FinderException {
    Collection beans = executeRqlStatement(pStatement, pArgs, pDescriptor, pFactory);
    if (beans.isEmpty())
      throw new ObjectNotFoundException("No " + pDescriptor.getItemDescriptorName() + " matches the query");
    return beans.iterator().next();
  }

  /**
   * Returns the bean of the stored item with the id.
   *
   * @throws ObjectNotFoundException if no item has the id
   */
  public static Object findByRepositoryId(String pId, Repository pRepository, String pDescriptorName,
                                          RepositoryItemObjectFactory pFactory)
    throws FinderException {
    try {
      RepositoryItem item = pRepository.getItem(pId, pDescriptorName);
      if (item == null)
        throw new ObjectNotFoundException("No " + pDescriptorName + " with id " + pId);
      return pFactory.wrap(item, false);
    }
    catch (RepositoryException e) {
      FinderException finderException = new FinderException(e.getMessage());
      finderException.initCause(e);
      throw finderException;
    }
  }

  /**
   * Returns the bean of a new transient item with a generated id; writing the bean stores it.
   */
  public static Object createNewRepository(Repository pRepository, String pRepositoryPath,
                                           String pDescriptorName, RepositoryItemObjectFactory pFactory)
    throws CreateException {
    try {
      return pFactory.wrap(mutable(pRepository).createItem(pDescriptorName), true);
    }
    catch (RepositoryException e) {
      throw createException(pRepositoryPath, pDescriptorName, e);
    }
  }

  /**
   * Returns the bean of a new transient item with the id.
   *
   * @throws DuplicateKeyException if an item with the id is stored
   */
  public static Object createNewRepository(Repository pRepository, String pRepositoryPath,
                                           String pDescriptorName, String pId,
                                           RepositoryItemObjectFactory pFactory)
    throws CreateException {
    try {
      if (pRepository.getItem(pId, pDescriptorName) != null)
        throw new DuplicateKeyException("There already is a " + pDescriptorName + " " + pId + " in " + pRepositoryPath);
      return pFactory.wrap(mutable(pRepository).createItem(pId, pDescriptorName), true);
    }
    catch (RepositoryException e) {
      throw createException(pRepositoryPath, pDescriptorName, e);
    }
  }

  private static CreateException createException(String pRepositoryPath, String pDescriptorName,
                                                 RepositoryException pCause) {
    CreateException e = new CreateException("Cannot create a " + pDescriptorName + " in " + pRepositoryPath);
    e.initCause(pCause);
    return e;
  }

  private static MutableRepository mutable(Repository pRepository) {
    if (pRepository instanceof GenericSecuredRepository)
      pRepository = ((GenericSecuredRepository) pRepository).getRepository();
    return (MutableRepository) pRepository;
  }

  /** What the finders of beans without a repository return. */
  public static Collection getEmptyCollection() {
    return new ArrayList<Object>();
  }

  /**
   * @throws EJBException always: a bean without a repository item has no primary key
   */
  public static Object cantCallGetPrimaryKeyOnBean() {
    throw new EJBException("A bean that is not backed by a repository item has no primary key");
  }

  //-------------------------------------
  // Reading and writing items

  public static Object getPropertyValue(RepositoryItem pItem, String pPropertyName) {
    return pItem.getPropertyValue(pPropertyName);
  }

  /**
   * @throws EJBException if the bean has no writable item yet
   */
  public static void setPropertyValue(MutableRepositoryItem pItem, Object pValue, String pPropertyName,
                                      String pBeanInterfaceName) {
    if (pItem == null)
      throw new EJBException("Cannot set " + pPropertyName + ": there is no writable item"
                             + " (prepareInstanceForWrite has not run)");
    pItem.setPropertyValue(pPropertyName, pValue);
  }

  /**
   * Returns the writable item of the bean: the one it has, else its item.
   */
  public static MutableRepositoryItem prepareInstanceForWrite(Repository pRepository, RepositoryItem pItem,
                                                              MutableRepositoryItem pMutableItem,
                                                              String pBeanInterfaceName) {
    if (pMutableItem != null)
      return pMutableItem;
    if (!(pItem instanceof MutableRepositoryItem))
      throw new EJBException("The item of a " + pBeanInterfaceName + " cannot be written: " + pItem);
    return (MutableRepositoryItem) pItem;
  }

  /**
   * Adds the item if it is still transient (pNewlyCreated tells what it was when the bean was
   * made), else reports its update.
   */
  public static void writeInstance(Repository pRepository, MutableRepositoryItem pItem, boolean pNewlyCreated,
                                   String pBeanInterfaceName) {
    try {
      if (pItem.isTransient())
        mutable(pRepository).addItem(pItem);
      else
        mutable(pRepository).updateItem(pItem);
    }
    catch (RepositoryException e) {
      throw new EJBException("Cannot write " + pBeanInterfaceName + " " + pItem, e);
    }
  }

  /**
   * Removes the item given by its id or by the item itself.
   */
  public static void removeInstance(Repository pRepository, Object pPrimaryKeyOrMutableItem, String pDescriptorName,
                                    String pBeanInterfaceName) {
    String id = (pPrimaryKeyOrMutableItem instanceof RepositoryItem)
        ? ((RepositoryItem) pPrimaryKeyOrMutableItem).getRepositoryId() : (String) pPrimaryKeyOrMutableItem;
    try {
      mutable(pRepository).removeItem(id, pDescriptorName);
    }
    catch (RepositoryException e) {
      throw new EJBException("Cannot remove " + pBeanInterfaceName + " " + id, e);
    }
  }

  /**
   * True once a stored item is no longer in its repository.
   */
  public static boolean isRemoved(RepositoryItem pItem) {
    if (pItem.isTransient())
      return false;
    RepositoryItemDescriptor descriptor = pItem.getItemDescriptor();
    try {
      return descriptor.getRepository().getItem(pItem.getRepositoryId(), descriptor.getItemDescriptorName()) != pItem;
    }
    catch (RepositoryException e) {
      throw new EJBException(e);
    }
  }

  public static boolean isSameInstance(RepositoryItem pItem1, RepositoryItem pItem2) {
    if (pItem1 == pItem2)
      return true;
    if (pItem1 == null || pItem2 == null)
      return false;
    RepositoryItemDescriptor descriptor1 = pItem1.getItemDescriptor();
    RepositoryItemDescriptor descriptor2 = pItem2.getItemDescriptor();
    return pItem1.getRepositoryId().equals(pItem2.getRepositoryId())
        && descriptor1.getItemDescriptorName().equals(descriptor2.getItemDescriptorName())
        && descriptor1.getRepository() == descriptor2.getRepository();
  }

  //-------------------------------------
  // Item-valued properties

  public static Object getRepositoryItemPropertyValue(RepositoryItem pItem, String pPropertyName,
                                                      RepositoryItemObjectFactory pTargetFactory) {
    return pTargetFactory.wrap((RepositoryItem) pItem.getPropertyValue(pPropertyName), false);
  }

  public static void setRepositoryItemPropertyValue(MutableRepositoryItem pItem, Object pBeanValue,
                                                    String pPropertyName, String pBeanInterfaceName) {
    setPropertyValue(pItem, toRepositoryItem(pBeanValue), pPropertyName, pBeanInterfaceName);
  }

  public static List getRepositoryItemListPropertyValue(RepositoryItem pItem, String pPropertyName,
                                                        RepositoryItemObjectFactory pElementFactory,
                                                        Class pElementInterface) {
    return new BeanList((List<RepositoryItem>) pItem.getPropertyValue(pPropertyName), pElementFactory);
  }

  public static void setRepositoryItemListPropertyValue(MutableRepositoryItem pItem, List pBeans, String pPropertyName,
                                                        String pBeanInterfaceName, Class pElementInterface) {
    setPropertyValue(pItem, toRepositoryItems(pBeans), pPropertyName, pBeanInterfaceName);
  }

  public static Set getRepositoryItemSetPropertyValue(RepositoryItem pItem, String pPropertyName,
                                                      RepositoryItemObjectFactory pElementFactory,
                                                      Class pElementInterface) {
    return new BeanSet((Set<RepositoryItem>) pItem.getPropertyValue(pPropertyName), pElementFactory);
  }

  public static void setRepositoryItemSetPropertyValue(MutableRepositoryItem pItem, Set pBeans, String pPropertyName,
                                                       String pBeanInterfaceName, Class pElementInterface) {
    setPropertyValue(pItem, toRepositoryItems(pBeans), pPropertyName, pBeanInterfaceName);
  }

  /**
   * Returns the bean's item, to be bound to a finder's parameter.
   */
  public static Object toRepositoryItemForQuery(Object pBean, String pFinderName, String pHomeInterfaceName) {
    return toRepositoryItem(pBean);
  }

  private static RepositoryItem toRepositoryItem(Object pBean) {
    if (pBean == null || pBean instanceof RepositoryItem)
      return (RepositoryItem) pBean;
    if (pBean instanceof RepositoryItemWrapper)
      return ((RepositoryItemWrapper) pBean)._getRepositoryItem();
    throw new EJBException(pBean + " is not backed by a repository item");
  }

  private static List<RepositoryItem> toRepositoryItems(Collection pBeans) {
    if (pBeans == null)
      return null;
    List<RepositoryItem> items = new ArrayList<RepositoryItem>(pBeans.size());
    for (Object bean : pBeans)
      items.add(toRepositoryItem(bean));
    return items;
  }

  /** A list of beans over a list of items. */
  static class BeanList extends AbstractList<Object> {
    private final List<RepositoryItem> mItems;
    private final RepositoryItemObjectFactory mFactory;

    BeanList(List<RepositoryItem> pItems, RepositoryItemObjectFactory pFactory) {
      mItems = pItems;
      mFactory = pFactory;
    }

    public Object get(int pIndex) {
      return mFactory.wrap(mItems.get(pIndex), false);
    }

    public int size() {
      return mItems.size();
    }

    public Object set(int pIndex, Object pBean) {
      return mFactory.wrap(mItems.set(pIndex, toRepositoryItem(pBean)), false);
    }

    public void add(int pIndex, Object pBean) {
      mItems.add(pIndex, toRepositoryItem(pBean));
      modCount++;
    }

    public Object remove(int pIndex) {
      modCount++;
      return mFactory.wrap(mItems.remove(pIndex), false);
    }
  }

  /** A set of beans over a set of items. */
  static class BeanSet extends AbstractSet<Object> {
    private final Set<RepositoryItem> mItems;
    private final RepositoryItemObjectFactory mFactory;

    BeanSet(Set<RepositoryItem> pItems, RepositoryItemObjectFactory pFactory) {
      mItems = pItems;
      mFactory = pFactory;
    }

    public Iterator<Object> iterator() {
      final Iterator<RepositoryItem> items = mItems.iterator();
      return new Iterator<Object>() {
        public boolean hasNext() {
          return items.hasNext();
        }

        public Object next() {
          return mFactory.wrap(items.next(), false);
        }

        public void remove() {
          items.remove();
        }
      };
    }

    public int size() {
      return mItems.size();
    }

    public boolean add(Object pBean) {
      return mItems.add(toRepositoryItem(pBean));
    }

    public boolean contains(Object pBean) {
      return (pBean instanceof RepositoryItemWrapper || pBean instanceof RepositoryItem)
          && mItems.contains(toRepositoryItem(pBean));
    }

    public boolean remove(Object pBean) {
      return (pBean instanceof RepositoryItemWrapper || pBean instanceof RepositoryItem)
          && mItems.remove(toRepositoryItem(pBean));
    }
  }

  //-------------------------------------
  // Enumerated properties and derived inputs

  /**
   * Returns the stored value (the mValue field) of an enumerated-type instance.
   */
  public static Object getEnumerationObjectValue(Object pEnumInstance) {
    if (pEnumInstance == null)
      return null;
    try {
      Field field = pEnumInstance.getClass().getDeclaredField("mValue");
      field.setAccessible(true);
      return field.get(pEnumInstance);
    }
    catch (Exception e) {
      throw new EJBException(pEnumInstance.getClass().getName() + " has no readable mValue", e);
    }
  }

  /**
   * Looks up the enumerated-type instance of a stored value or tag in its map; null stays null.
   *
   * @throws IllegalArgumentException if the map has no such value
   */
  public static Object getEnumerationByValue(Object pValueOrTag, Map pInstanceMap, String pEnumClassName,
                                             String pPropertyName, String pBeanInterfaceName) {
    if (pValueOrTag == null)
      return null;
    Object instance = pInstanceMap.get(pValueOrTag);
    if (instance == null)
      throw new IllegalArgumentException("\"" + pValueOrTag + "\" is not a " + pEnumClassName + " (property "
                                         + pPropertyName + " of " + pBeanInterfaceName + ")");
    return instance;
  }

  /**
   * Returns the canonical instance for the tag of a deserialized enumerated-type instance.
   */
  public static Object resolveEnumerationValue(String pTag, Map pInstanceByTag, String pEnumClassName,
                                               String pPropertyName, String pBeanInterfaceName)
    throws InvalidObjectException {
    Object instance = pInstanceByTag.get(pTag);
    if (instance == null)
      throw new InvalidObjectException("\"" + pTag + "\" is not a " + pEnumClassName);
    return instance;
  }

  /**
   * Resolves the Nucleus component (a "dynamo:" URL) that a derived property needs.
   *
   * @throws EJBException if a required component is missing or is not of the expected class
   */
  public static Object resolveImplicitInput(String pComponentUrl, Class pExpectedClass, boolean pRequired,
                                            String pInputName, String pDerivedMethodName,
                                            String pBeanInterfaceName) {
    String path = pComponentUrl.startsWith("dynamo:") ? pComponentUrl.substring("dynamo:".length()) : pComponentUrl;
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    Object component = (nucleus == null) ? null : nucleus.resolveName(path);
    if ((component == null && pRequired) || (component != null && !pExpectedClass.isInstance(component)))
      throw new EJBException("No " + pExpectedClass.getName() + " at " + pComponentUrl + " for input " + pInputName
                             + " of " + pBeanInterfaceName + "." + pDerivedMethodName);
    return component;
  }

  //-------------------------------------
  // Conversions; an absent value reads as 0 or false

  public static int toInteger(String pBeanInterfaceName, String pPropertyName, Object pValue) {
    return (pValue == null) ? 0 : ((Number) pValue).intValue();
  }

  public static long toLong(String pBeanInterfaceName, String pPropertyName, Object pValue) {
    return (pValue == null) ? 0 : ((Number) pValue).longValue();
  }

  public static boolean toBoolean(String pBeanInterfaceName, String pPropertyName, Object pValue) {
    return (pValue == null) ? false : ((Boolean) pValue).booleanValue();
  }

  public static Object toObject(int pValue) {
    return Integer.valueOf(pValue);
  }

  public static Object toObject(long pValue) {
    return Long.valueOf(pValue);
  }

  public static Object toObject(boolean pValue) {
    return Boolean.valueOf(pValue);
  }

  public static Object toObject(Object pValue) {
    return pValue;
  }
}
