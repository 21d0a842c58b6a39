// Stand-in for the host application server's atg.repository.MutableRepositoryItem.
package atg.repository;

/**
 * A repository item whose properties can be written.
 */
public interface MutableRepositoryItem extends RepositoryItem {
  /**
   * Sets the value of the property; null clears it.
   *
   * @throws IllegalArgumentException if the item's descriptor has no such property
   */
  void setPropertyValue(String pName, Object pValue);
}
