// Stand-in for the host application server's
// atg.repository.tojava.runtime.RepositoryItemObjectFactory.
package atg.repository.tojava.runtime;

import atg.repository.RepositoryItem;

/**
 * Wraps the repository items of one item descriptor in the generated bean of its type.
 */
public abstract class RepositoryItemObjectFactory {
  /**
   * Returns the bean for the item, null for a null item.
   */
  public abstract Object wrap(RepositoryItem pItem, boolean pNewlyCreated);
}
