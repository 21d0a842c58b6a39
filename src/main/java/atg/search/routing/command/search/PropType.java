package atg.search.routing.command.search;

/**
 * The type of a document property in a constraint.
 */
public enum PropType {
  STRING;

  @Override
  public String toString() {
    return name().toLowerCase();
  }
}
