// Stand-in for the host application server's atg.repository.RepositoryView.
package atg.repository;

/**
 * The items of one item descriptor, as queries see them.
 */
public interface RepositoryView {
  /**
   * Returns the stored items in the order they were added.
   */
  RepositoryItem[] getItems() throws RepositoryException;
}
