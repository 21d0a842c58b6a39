package atg.search.routing.command.search;

import java.io.Serializable;

/**
 * A constraint on the documents a search looks at, written in the constraint
 * grammar of the engine protocol (prop, not, and, or).
 */
public class DocumentSetConstraint implements Serializable {

  private String mXml;

  /**
   * @param pXml the constraint XML
   * @return the constraint
   */
  public static DocumentSetConstraint valueOf(String pXml) {
    DocumentSetConstraint constraint = new DocumentSetConstraint();
    constraint.mXml = pXml;
    return constraint;
  }

  /**
   * @return the constraint as XML
   */
  public String toXML() {
    return mXml;
  }
}
