package atg.search.routing.command.indexing;

/**
 * The kind of an indexing command.
 */
public enum RequestTagType {
  INDEX_DOCUMENT,
  INSERT_ITEM,
  DELETE_ITEM,
  LANGUAGE_LOAD,
  REFINE_CONFIG_LOAD,
  RANK_CONFIG_LOAD,
  TOPIC_LOAD,
  FAQ_NORMALIZE,
  FAQ_COMPACT,
  MEM_MAP_INFO,
  GENERATE_ID,
  /** Not a command: its code is the number of commands */
  NUM_COMMANDS;

  /** @return the code, from 0 */
  public int getCode() {
    return ordinal();
  }

  /**
   * @param pCode a code
   * @return the kind with that code
   */
  public static RequestTagType lookupTag(int pCode) {
    return values()[pCode];
  }

  /** @return the display name, e.g. rank_config_load */
  @Override
  public String toString() {
    return name().toLowerCase();
  }
}
