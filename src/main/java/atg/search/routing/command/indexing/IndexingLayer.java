package atg.search.routing.command.indexing;

/**
 * Where an indexing command goes in a logical partition.
 */
public enum IndexingLayer {
  /** To the one physical partition the command's hash picks */
  PHYSICAL,
  /** To every physical partition */
  LOGICAL
}
