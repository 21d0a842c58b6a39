// Stand-in for the host application server's atg.repository.tojava.runtime.RepositoryItemWrapper.
package atg.repository.tojava.runtime;

import atg.repository.RepositoryItem;

/**
 * A generated bean that wraps a repository item.
 */
public interface RepositoryItemWrapper {
  RepositoryItem _getRepositoryItem();
}
