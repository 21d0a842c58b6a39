package atg.search.routing.command.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of constraints of which a document must meet at least one.
 */
public class ConstraintsGroup extends DocumentSetConstraint {

  private List<DocumentSetConstraint> mConstraints = new ArrayList<DocumentSetConstraint>();

  /**
   * @param pConstraint a DocumentSetConstraint to add to the group
   */
  public void add(Object pConstraint) {
    mConstraints.add((DocumentSetConstraint) pConstraint);
  }

  @Override
  public String toXML() {
    StringBuilder buf = new StringBuilder("<or>");
    for (DocumentSetConstraint c : mConstraints) {
      buf.append(c.toXML());
    }
    return buf.append("</or>").toString();
  }
}
