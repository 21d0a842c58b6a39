// Stand-in for the host application server's atg.repository.RepositoryItem.
package atg.repository;

/**
 * An item of a repository: an id and property values.
 */
public interface RepositoryItem {
  String getRepositoryId();

  /**
   * Returns the value of the property, null if it has none.
   *
   * @throws IllegalArgumentException if the item's descriptor has no such property
   */
  Object getPropertyValue(String pName);

  /**
   * True while the item has been created but not yet added to its repository.
   */
  boolean isTransient();

  RepositoryItemDescriptor getItemDescriptor();
}
