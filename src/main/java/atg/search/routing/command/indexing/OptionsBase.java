package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchXMLObject;

/**
 * The base of the options of indexing commands.
 */
public abstract class OptionsBase extends SearchXMLObject {

  /**
   * How the engine stores an index.
   */
  public enum IndexScheme {
    COMPRESSED,
    UNCOMPRESSED
  }

  @Override
  public String getRequestTag() {
    return "options";
  }
}
