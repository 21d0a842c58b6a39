package atg.search.routing.command.search;

/**
 * A search request whose results come in pages.
 */
public interface PagedRequest {

  /**
   * @return true if a multi-partition search may skip the merge of a single response
   */
  boolean getFastPaging();
}
