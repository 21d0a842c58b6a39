package atg.search.routing.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a message parsed by SearchMessageParser: its name, attributes, text and child
 * elements. Attribute and text values are already entity-decoded.
 */
public class SearchMessageNode {

  /** The element name, as written (a namespace prefix is kept). */
  private String mName;

  /** The attributes in document order. */
  private Map<String, String> mAttributes = new LinkedHashMap<String, String>();

  /** The child elements in document order. */
  private List<SearchMessageNode> mChildren = new ArrayList<SearchMessageNode>();

  /** The text directly inside this element. */
  private StringBuilder mValue = new StringBuilder();

  /** The decoded message text that holds this element, and where the element lies in it. */
  private String mSource;
  private int mStartPos;
  private int mEndPos;

  SearchMessageNode(String pName, String pSource, int pStartPos) {
    mName = pName;
    mSource = pSource;
    mStartPos = pStartPos;
    mEndPos = pSource.length();
  }

  void setEndPos(int pEndPos) {
    mEndPos = pEndPos;
  }

  void addAttribute(String pName, String pValue) {
    mAttributes.put(pName, pValue);
  }

  void addChild(SearchMessageNode pChild) {
    mChildren.add(pChild);
  }

  void appendValue(String pText) {
    mValue.append(pText);
  }

  /**
   * @return the element name
   */
  public String getName() {
    return mName;
  }

  /**
   * @return the text directly inside this element, entity-decoded; empty when there is none
   */
  public String getValue() {
    return mValue.toString();
  }

  /**
   * @return the XML text of this element, from its start tag to its end tag
   */
  public String getXML() {
    return mSource.substring(mStartPos, mEndPos);
  }

  /**
   * @param pName a child element name
   * @return the first child element of that name, or null
   */
  public SearchMessageNode getChild(String pName) {
    for (SearchMessageNode child : mChildren) {
      if (child.getName().equals(pName)) {
        return child;
      }
    }
    return null;
  }

  /**
   * @param pName a child element name
   * @return every child element of that name in document order; empty when there is none
   */
  public List<SearchMessageNode> getChildren(String pName) {
    List<SearchMessageNode> children = new ArrayList<SearchMessageNode>();
    for (SearchMessageNode child : mChildren) {
      if (child.getName().equals(pName)) {
        children.add(child);
      }
    }
    return children;
  }

  /**
   * @param pName an attribute name
   * @return the attribute value, or null when the attribute is absent
   */
  public String getAttribute(String pName) {
    return mAttributes.get(pName);
  }

  /**
   * @param pName an attribute name
   * @return the attribute value, or null when the attribute is absent
   */
  public String getStringAttrVal(String pName) {
    return getAttribute(pName);
  }

  /**
   * @param pName an attribute name
   * @return the attribute as an int; 0 when it is absent or no number
   */
  public int getIntAttrVal(String pName) {
    Integer value = getIntegerAttrVal(pName);
    return value == null ? 0 : value.intValue();
  }

  /**
   * @param pName an attribute name
   * @return the attribute as an Integer; null when it is absent or no number
   */
  public Integer getIntegerAttrVal(String pName) {
    return toInteger(getAttribute(pName));
  }

  /**
   * @param pName an attribute name
   * @return the attribute as a long; 0 when it is absent or no number
   */
  public long getLongAttrVal(String pName) {
    Long value = toLong(getAttribute(pName));
    return value == null ? 0 : value.longValue();
  }

  /**
   * @param pName an attribute name
   * @return the attribute as a double; 0 when it is absent or no number
   */
  public double getDoubleAttrVal(String pName) {
    Double value = toDouble(getAttribute(pName));
    return value == null ? 0 : value.doubleValue();
  }

  /**
   * @return the text of this element
   */
  public String getStringElementVal() {
    return getValue();
  }

  /**
   * @param pName a child element name
   * @return the text of the first child of that name, or null when there is no such child
   */
  public String getStringElementVal(String pName) {
    SearchMessageNode child = getChild(pName);
    return child == null ? null : child.getValue();
  }

  /**
   * @param pName a child element name
   * @return the child's text as an Integer; null when the child is absent or holds no number
   */
  public Integer getIntegerElementVal(String pName) {
    return toInteger(getStringElementVal(pName));
  }

  /**
   * @param pName a child element name
   * @return the child's text as a Long; null when the child is absent or holds no number
   */
  public Long getLongElementVal(String pName) {
    return toLong(getStringElementVal(pName));
  }

  /**
   * @param pName a child element name
   * @return the child's text as a Double; null when the child is absent or holds no number
   */
  public Double getNullableDoubleElementVal(String pName) {
    return toDouble(getStringElementVal(pName));
  }

  private static Integer toInteger(String pValue) {
    try {
      return pValue == null ? null : Integer.valueOf(pValue.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private static Long toLong(String pValue) {
    try {
      return pValue == null ? null : Long.valueOf(pValue.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private static Double toDouble(String pValue) {
    try {
      return pValue == null ? null : Double.valueOf(pValue.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
