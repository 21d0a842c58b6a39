// Stand-in for the host application server's atg.repository.Repository.
package atg.repository;

/**
 * A store of items, each of one item descriptor (its type).
 */
public interface Repository {
  /**
   * Returns the stored item of the descriptor with the id, or null if there is none.
   */
  RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException;

  /**
   * Returns the named item descriptor, or null if the repository has none by that name.
   */
  RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException;

  /**
   * Returns the view that queries the items of the named descriptor.
   *
   * @throws RepositoryException if the repository has no such descriptor
   */
  RepositoryView getView(String pName) throws RepositoryException;
}
