/*
 * Stand-in for the search product's native engine process: this is not the real engine, only a
 * small working replacement that the routing launches and talks to (see README and PROTOCOL.md).
 */
package searchengine;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * A small XML tree for the stand-in engine: parsing (without namespaces, as the envelopes use
 * undeclared prefixes), building, serializing and entity escaping.
 */
public class Xml {

  /** Element name, as written, prefix included. */
  private String mName;

  /** Attributes in document order. */
  private Map<String, String> mAttributes = new LinkedHashMap<String, String>();

  /** Child elements in document order. */
  private List<Xml> mChildren = new ArrayList<Xml>();

  /** Text content of this element, children excluded. */
  private StringBuilder mText = new StringBuilder();

  /**
   * Creates an element.
   *
   * @param pName element name
   */
  public Xml(String pName) {
    mName = pName;
  }

  /**
   * @return the element name
   */
  public String getName() {
    return mName;
  }

  /**
   * @return the element name without its namespace prefix
   */
  public String getLocalName() {
    int colon = mName.indexOf(':');
    return colon < 0 ? mName : mName.substring(colon + 1);
  }

  /**
   * @param pName attribute name
   * @return the attribute value, or null
   */
  public String attr(String pName) {
    return mAttributes.get(pName);
  }

  /**
   * @param pName attribute name
   * @param pDefault value when the attribute is missing or not a number
   * @return the attribute as an int
   */
  public int intAttr(String pName, int pDefault) {
    return toInt(attr(pName), pDefault);
  }

  /**
   * Sets an attribute; a null value removes it.
   *
   * @param pName attribute name
   * @param pValue value
   * @return this element
   */
  public Xml set(String pName, Object pValue) {
    if (pValue == null) {
      mAttributes.remove(pName);
    } else {
      mAttributes.put(pName, String.valueOf(pValue));
    }
    return this;
  }

  /**
   * @return the child elements
   */
  public List<Xml> getChildren() {
    return mChildren;
  }

  /**
   * @param pName local name of the children
   * @return the children with that local name (case-insensitive)
   */
  public List<Xml> children(String pName) {
    List<Xml> list = new ArrayList<Xml>();
    for (Xml child : mChildren) {
      if (child.getLocalName().equalsIgnoreCase(pName)) {
        list.add(child);
      }
    }
    return list;
  }

  /**
   * @param pName local name of the child
   * @return the first child with that local name (case-insensitive), or null
   */
  public Xml child(String pName) {
    for (Xml child : mChildren) {
      if (child.getLocalName().equalsIgnoreCase(pName)) {
        return child;
      }
    }
    return null;
  }

  /**
   * Finds the first element with the given local name in this subtree, this element included.
   *
   * @param pName local name
   * @return the element, or null
   */
  public Xml find(String pName) {
    if (getLocalName().equalsIgnoreCase(pName)) {
      return this;
    }
    for (Xml child : mChildren) {
      Xml found = child.find(pName);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * @param pName local name of the child
   * @return the trimmed text of the first child with that name, or null when there is none
   */
  public String childText(String pName) {
    Xml child = child(pName);
    return child == null ? null : child.getText().trim();
  }

  /**
   * @return the text content of this element, children excluded
   */
  public String getText() {
    return mText.toString();
  }


  /**
   * Sets the text content.
   *
   * @param pText text
   * @return this element
   */
  public Xml text(Object pText) {
    mText.setLength(0);
    if (pText != null) {
      mText.append(pText);
    }
    return this;
  }

  /**
   * Adds a child element.
   *
   * @param pChild child
   * @return the child
   */
  public Xml add(Xml pChild) {
    mChildren.add(pChild);
    return pChild;
  }

  /**
   * Adds a new child element.
   *
   * @param pName child name
   * @return the child
   */
  public Xml add(String pName) {
    return add(new Xml(pName));
  }

  /**
   * Adds a child element holding only text.
   *
   * @param pName child name
   * @param pText text
   * @return this element
   */
  public Xml addText(String pName, Object pText) {
    add(pName).text(pText);
    return this;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    write(buf);
    return buf.toString();
  }

  /**
   * Serializes this element without an XML declaration.
   *
   * @param pBuf output
   */
  public void write(StringBuilder pBuf) {
    pBuf.append('<').append(mName);
    for (Map.Entry<String, String> entry : mAttributes.entrySet()) {
      pBuf.append(' ').append(entry.getKey()).append("=\"");
      escape(entry.getValue(), pBuf);
      pBuf.append('"');
    }
    if (mChildren.isEmpty() && mText.length() == 0) {
      pBuf.append("/>");
      return;
    }
    pBuf.append('>');
    escape(mText, pBuf);
    for (Xml child : mChildren) {
      child.write(pBuf);
    }
    pBuf.append("</").append(mName).append('>');
  }

  //-------------------------------------
  // static helpers
  //-------------------------------------

  /**
   * Escapes the five XML special characters and drops characters that XML can't carry.
   *
   * @param pText text
   * @param pBuf output
   */
  public static void escape(CharSequence pText, StringBuilder pBuf) {
    for (int i = 0; i < pText.length(); i++) {
      char c = pText.charAt(i);
      switch (c) {
        case '&': pBuf.append("&amp;"); break;
        case '<': pBuf.append("&lt;"); break;
        case '>': pBuf.append("&gt;"); break;
        case '"': pBuf.append("&quot;"); break;
        case '\'': pBuf.append("&apos;"); break;
        default:
          if (c >= 0x20 || c == '\n' || c == '\r' || c == '\t') {
            pBuf.append(c);
          }
      }
    }
  }

  /**
   * @param pText text
   * @return the text with XML special characters escaped
   */
  public static String escape(CharSequence pText) {
    StringBuilder buf = new StringBuilder(pText.length() + 16);
    escape(pText, buf);
    return buf.toString();
  }

  /**
   * Parses XML text into a tree. Characters that XML forbids are dropped first and anything before
   * the first '&lt;' is skipped.
   *
   * @param pText XML text
   * @return the root element
   * @throws Exception when the text is not XML
   */
  public static Xml parse(String pText) throws Exception {
    int start = pText.indexOf('<');
    if (start < 0) {
      throw new IllegalArgumentException("no XML element in: " + pText);
    }
    StringBuilder clean = new StringBuilder(pText.length() - start);
    for (int i = start; i < pText.length(); i++) {
      char c = pText.charAt(i);
      if (c >= 0x20 || c == '\n' || c == '\r' || c == '\t') {
        clean.append(c);
      }
    }
    String text = clean.toString();
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(false);
    factory.setExpandEntityReferences(false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
      @Override
      public void fatalError(org.xml.sax.SAXParseException pException) throws org.xml.sax.SAXException {
        throw pException;
      }
    });
    Document doc = builder.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    return convert(doc.getDocumentElement());
  }

  /**
   * Converts a DOM element.
   */
  private static Xml convert(Element pElement) {
    Xml node = new Xml(pElement.getTagName());
    NamedNodeMap attrs = pElement.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      node.mAttributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
    }
    NodeList list = pElement.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      org.w3c.dom.Node child = list.item(i);
      if (child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
        node.mChildren.add(convert((Element) child));
      } else if (child.getNodeType() == org.w3c.dom.Node.TEXT_NODE
                 || child.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
        node.mText.append(child.getNodeValue());
      }
    }
    return node;
  }

  /**
   * @param pValue text
   * @param pDefault value when the text is missing or not a number
   * @return the number
   */
  public static int toInt(String pValue, int pDefault) {
    long value = toLong(pValue, pDefault);
    return (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) ? pDefault : (int) value;
  }

  /**
   * @param pValue text
   * @param pDefault value when the text is missing or not a number
   * @return the number
   */
  public static long toLong(String pValue, long pDefault) {
    if (pValue == null) {
      return pDefault;
    }
    try {
      return Long.parseLong(pValue.trim());
    } catch (NumberFormatException e) {
      return pDefault;
    }
  }
}
