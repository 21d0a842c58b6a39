package atg.search.routing.command.search;

/**
 * A search response whose results come in pages.
 */
public interface PagedResponse {

  /**
   * @return the number of answer groups found, over all pages
   */
  long getGroupCount();
}
