package atg.search.routing.command.indexing;

/**
 * The stage of indexing a command belongs to.
 */
public enum IndexingType {
  /** Customizations loaded before the content */
  PRE,
  /** The content */
  CONTENT,
  /** Work on the whole partition after the content */
  POST,
  /** Not a type: its code is the number of types */
  NUM_TYPES;

  /** @return the code, from 0 */
  public int getCode() {
    return ordinal();
  }
}
