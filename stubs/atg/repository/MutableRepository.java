// Stand-in for the host application server's atg.repository.MutableRepository.
package atg.repository;

/**
 * A repository whose items can be created, added, updated and removed.
 */
public interface MutableRepository extends Repository {
  /**
   * Creates a transient item of the descriptor with a newly generated id; it is stored only when
   * added.
   */
  MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException;

  /**
   * Creates a transient item of the descriptor with the given id.
   */
  MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException;

  /**
   * Stores a transient item, which then stops being transient.
   */
  RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException;

  /**
   * Tells the repository that the properties of a stored item have been changed.
   */
  void updateItem(MutableRepositoryItem pItem) throws RepositoryException;

  /**
   * Removes the stored item of the descriptor with the id; nothing happens if there is none.
   */
  void removeItem(String pId, String pDescriptorName) throws RepositoryException;
}
