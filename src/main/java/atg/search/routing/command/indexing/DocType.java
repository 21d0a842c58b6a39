package atg.search.routing.command.indexing;

/**
 * The format of a document to index.
 */
public enum DocType {
  HTMLDOC,
  TEXTDOC
}
