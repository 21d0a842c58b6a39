// Stand-in for the host application server's atg.repository.ItemDescriptorImpl.
package atg.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of item descriptors: keeps the listeners told about changes to its items.
 */
public abstract class ItemDescriptorImpl implements RepositoryItemDescriptor {
  private final List<PropertiesChangedListener> mListeners = new ArrayList<PropertiesChangedListener>();

  public void addPropertiesChangedListener(PropertiesChangedListener pListener) {
    synchronized (mListeners) {
      mListeners.add(pListener);
    }
  }

  /**
   * Tells every listener about a change of the item.
   */
  protected void firePropertiesChanged(int pType, RepositoryItem pItem) {
    PropertiesChangedListener[] listeners;
    synchronized (mListeners) {
      listeners = mListeners.toArray(new PropertiesChangedListener[mListeners.size()]);
    }
    PropertiesChangedEvent event = new PropertiesChangedEvent(this, pType, pItem);
    for (int i = 0; i < listeners.length; i++)
      listeners[i].propertiesChanged(event);
  }
}
