// Stand-in for the host application server's atg.repository.PropertiesChangedListener.
package atg.repository;

import java.util.EventListener;

/**
 * Told when items of an item descriptor are added, updated or removed.
 */
public interface PropertiesChangedListener extends EventListener {
  void propertiesChanged(PropertiesChangedEvent pEvent);
}
