package atg.search.routing.command.search;

import atg.search.routing.utils.XMLUtils;

/**
 * A document must have a property of this name, equal to the value when one is
 * given.
 */
public class PropConstraint extends DocumentSetConstraint {

  private PropType mType = PropType.STRING;
  private String mName;
  private String mValue;

  /** @param pType the property type */
  public void setType(PropType pType) {
    mType = pType;
  }

  /** @param pName the property name */
  public void setName(String pName) {
    mName = pName;
  }

  /** @param pValue the value the property must have; null for any */
  public void setValue(String pValue) {
    mValue = pValue;
  }

  @Override
  public String toXML() {
    StringBuilder buf = new StringBuilder();
    buf.append("<prop type=\"").append(mType).append("\" name=\"")
       .append(XMLUtils.encodeXML(String.valueOf(mName))).append('"');
    if (mValue == null) {
      return buf.append("/>").toString();
    }
    return buf.append('>').append(XMLUtils.encodeXML(mValue)).append("</prop>").toString();
  }
}
