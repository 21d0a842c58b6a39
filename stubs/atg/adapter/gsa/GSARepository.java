// Stand-in for the host application server's GSA repository (atg.adapter.gsa.GSARepository).
// It keeps its items in memory only: nothing persists across restarts. Its item descriptors
// and their properties are read from the XML definition files named by definitionFiles
// (paths relative to the directory the program starts in).
package atg.adapter.gsa;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.PropertiesChangedEvent;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.service.idgen.IdGenerator;
import atg.service.idgen.IdGeneratorException;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A repository whose items live in memory. A definition file looks like
 * <pre>
 * &lt;repository&gt;
 *   &lt;item-descriptor name="searchEngine"&gt;
 *     &lt;property name="port" type="int"/&gt;
 *     &lt;property name="searchable" type="boolean" default="true"/&gt;
 *     &lt;property name="physicalPartition" type="item"/&gt;
 *     &lt;property name="parts" type="list" cascadeDelete="true"/&gt;
 *     &lt;property name="hosts" type="set" inverse="searchEnvironmentHost.parentEnv"/&gt;
 *   &lt;/item-descriptor&gt;
 * &lt;/repository&gt;
 * </pre>
 * Types are string, big string, int, long, boolean, timestamp (default "now" is the creation
 * time), enumerated (stored as its int value), item, list and set. A set with an inverse holds
 * the stored items whose named property refers to this item; adding to it or removing from it
 * sets or clears that property. New items get their ids from the id generator, one id space per
 * item descriptor.
 */
public class GSARepository extends GenericService implements MutableRepository {
  private File[] mDefinitionFiles;
  private IdGenerator mIdGenerator;
  private Map<String, GSAItemDescriptor> mDescriptors;

  /** The definition files. */
  public File[] getDefinitionFiles() {
    return mDefinitionFiles;
  }

  public void setDefinitionFiles(File[] pDefinitionFiles) {
    mDefinitionFiles = pDefinitionFiles;
  }

  /** The id generator; one of its own is made if none is set. */
  public synchronized IdGenerator getIdGenerator() {
    if (mIdGenerator == null)
      mIdGenerator = new IdGenerator();
    return mIdGenerator;
  }

  public synchronized void setIdGenerator(IdGenerator pIdGenerator) {
    mIdGenerator = pIdGenerator;
  }

  /**
   * Reads the definitions, so that a faulty file stops the start.
   */
  public void doStartService() throws ServiceException {
    try {
      getDescriptors();
    }
    catch (RepositoryException e) {
      throw new ServiceException("Cannot read the repository definition of " + getAbsoluteName(), e);
    }
  }

  private synchronized Map<String, GSAItemDescriptor> getDescriptors() throws RepositoryException {
    if (mDescriptors == null) {
      Map<String, GSAItemDescriptor> descriptors = new LinkedHashMap<String, GSAItemDescriptor>();
      for (int i = 0; mDefinitionFiles != null && i < mDefinitionFiles.length; i++)
        readDefinitionFile(mDefinitionFiles[i], descriptors);
      mDescriptors = descriptors;
    }
    return mDescriptors;
  }

  private void readDefinitionFile(File pFile, Map<String, GSAItemDescriptor> pDescriptors)
    throws RepositoryException {
    NodeList descriptorElements;
    try {
      descriptorElements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pFile)
        .getDocumentElement().getElementsByTagName("item-descriptor");
    }
    catch (Exception e) {
      throw new RepositoryException("Cannot read repository definition file " + pFile, e);
    }
    for (int i = 0; i < descriptorElements.getLength(); i++) {
      Element descriptorElement = (Element) descriptorElements.item(i);
      GSAItemDescriptor descriptor = new GSAItemDescriptor(descriptorElement.getAttribute("name"), this);
      NodeList propertyElements = descriptorElement.getElementsByTagName("property");
      for (int j = 0; j < propertyElements.getLength(); j++) {
        Element propertyElement = (Element) propertyElements.item(j);
        String type = propertyElement.getAttribute("type");
        descriptor.addProperty(new GSAItemDescriptor.Property(propertyElement.getAttribute("name"),
            type.length() == 0 ? "string" : type,
            propertyElement.hasAttribute("default") ? propertyElement.getAttribute("default") : null,
            "true".equals(propertyElement.getAttribute("cascadeDelete")),
            propertyElement.hasAttribute("inverse") ? propertyElement.getAttribute("inverse") : null));
      }
      pDescriptors.put(descriptor.getItemDescriptorName(), descriptor);
    }
  }

  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    return getDescriptors().get(pName);
  }

  GSAItemDescriptor getDescriptor(String pName) throws RepositoryException {
    GSAItemDescriptor descriptor = getDescriptors().get(pName);
    if (descriptor == null)
      throw new RepositoryException("No item descriptor " + pName + " in " + getAbsoluteName());
    return descriptor;
  }

  public RepositoryView getView(String pName) throws RepositoryException {
    return getDescriptor(pName);
  }

  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    return getDescriptor(pDescriptorName).getItem(pId);
  }

  /**
   * Does nothing: the stored items are the only copy, so there is no cache to drop.
   */
  public void invalidateCaches() {
  }

  public MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException {
    GSAItemDescriptor descriptor = getDescriptor(pDescriptorName);
    String id;
    try {
      do {
        id = Long.toString(getIdGenerator().generateLongId(pDescriptorName));
      } while (descriptor.getItem(id) != null);
    }
    catch (IdGeneratorException e) {
      throw new RepositoryException("Cannot generate an id for a new " + pDescriptorName, e);
    }
    return new GSAItem(descriptor, id);
  }

  public MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException {
    return new GSAItem(getDescriptor(pDescriptorName), pId);
  }

  /**
   * @throws RepositoryException if the item is not a transient item of this repository, or its
   *   descriptor already holds an item with its id
   */
  public RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
    GSAItem item = ownItem(pItem);
    if (!item.isTransient())
      throw new RepositoryException("Item " + item + " has already been added");
    GSAItemDescriptor descriptor = (GSAItemDescriptor) item.getItemDescriptor();
    if (!descriptor.putItem(item))
      throw new RepositoryException("There already is an item " + item);
    item.setTransient(false);
    descriptor.fireChange(PropertiesChangedEvent.INSERT, item);
    return item;
  }

  /**
   * @throws RepositoryException if the item is not stored in this repository
   */
  public void updateItem(MutableRepositoryItem pItem) throws RepositoryException {
    GSAItem item = ownItem(pItem);
    GSAItemDescriptor descriptor = (GSAItemDescriptor) item.getItemDescriptor();
    if (descriptor.getItem(item.getRepositoryId()) != item)
      throw new RepositoryException("Item " + item + " is not stored");
    descriptor.fireChange(PropertiesChangedEvent.UPDATE, item);
  }

  /**
   * Removes the item, then the items that its cascade-delete properties refer to.
   */
  public void removeItem(String pId, String pDescriptorName) throws RepositoryException {
    GSAItemDescriptor descriptor = getDescriptor(pDescriptorName);
    GSAItem item = descriptor.takeItem(pId);
    if (item == null)
      return;
    for (GSAItemDescriptor.Property property : descriptor.getProperties()) {
      if (!property.mCascadeDelete)
        continue;
      Object value = item.getPropertyValue(property.mName);
      if (value instanceof Collection) {
        Object[] elements = ((Collection<?>) value).toArray();
        for (int i = 0; i < elements.length; i++)
          removeReferencedItem(elements[i]);
      }
      else
        removeReferencedItem(value);
    }
    descriptor.fireChange(PropertiesChangedEvent.DELETE, item);
  }

  private void removeReferencedItem(Object pValue) throws RepositoryException {
    if (pValue instanceof RepositoryItem) {
      RepositoryItem item = (RepositoryItem) pValue;
      removeItem(item.getRepositoryId(), item.getItemDescriptor().getItemDescriptorName());
    }
  }

  private GSAItem ownItem(MutableRepositoryItem pItem) throws RepositoryException {
    if (!(pItem instanceof GSAItem) || pItem.getItemDescriptor().getRepository() != this)
      throw new RepositoryException("Item " + pItem + " does not belong to " + getAbsoluteName());
    return (GSAItem) pItem;
  }
}
