package atg.search.routing.command;

/**
 * The category of an error an engine reports; the engine names it in the
 * <code>category</code> attribute of its error element.
 */
public enum ErrorCategory {
  /** The command failed and the work must stop, e.g. a full partition */
  FATAL,
  /** A document could not be read or found */
  CONTENT_FAILURE,
  /** Customization data had problems; indexing goes on */
  CUSTOMIZATION_NOT_FATAL,
  /** A partition's response could not be merged */
  MERGE_FAILURE
}
