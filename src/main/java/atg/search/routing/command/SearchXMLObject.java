package atg.search.routing.command;

import atg.search.routing.utils.XMLUtils;

import java.io.Serializable;

/**
 * The base of the objects written as XML: the root element is named by
 * {@link #getRequestTag} and holds what {@link #getBodyXML} writes.
 */
public abstract class SearchXMLObject implements Serializable {

  /**
   * @return the name of the root element
   */
  public abstract String getRequestTag();

  /**
   * Write the child elements of the root.
   *
   * @param pBuf the buffer to write to
   * @throws IncompleteCommandException if a field that is needed is not set
   */
  protected abstract void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException;

  /**
   * @return the object as XML
   * @throws IncompleteCommandException if a field that is needed is not set
   */
  public String toXML() throws IncompleteCommandException {
    StringBuilder buf = new StringBuilder();
    buf.append('<').append(getRequestTag()).append('>');
    getBodyXML(buf);
    buf.append("</").append(getRequestTag()).append('>');
    return buf.toString();
  }

  /**
   * Append <code>&lt;pTag&gt;value&lt;/pTag&gt;</code>, the value escaped; a
   * nested SearchXMLObject is written with its body under pTag. Nothing is
   * written for a null value.
   *
   * @param pBuf the buffer to write to
   * @param pTag the element name
   * @param pValue the value
   * @throws IncompleteCommandException if a nested object is incomplete
   */
  protected void appendOptionalElem(StringBuilder pBuf, String pTag, Object pValue)
    throws IncompleteCommandException {
    if (pValue == null) {
      return;
    }
    pBuf.append('<').append(pTag).append('>');
    if (pValue instanceof SearchXMLObject) {
      ((SearchXMLObject) pValue).getBodyXML(pBuf);
    } else {
      pBuf.append(XMLUtils.encodeXML(pValue.toString()));
    }
    pBuf.append("</").append(pTag).append('>');
  }

  /**
   * Append an element holding <code>true</code> when the flag is set.
   *
   * @param pBuf the buffer to write to
   * @param pTag the element name
   * @param pFlag the flag
   */
  protected void appendFlag(StringBuilder pBuf, String pTag, boolean pFlag) {
    if (pFlag) {
      pBuf.append('<').append(pTag).append(">true</").append(pTag).append('>');
    }
  }

  /**
   * @param pTag the element name
   * @param pValue the value
   * @return the value, which is required
   * @throws IncompleteCommandException if the value is null or empty
   */
  protected String required(String pTag, String pValue) throws IncompleteCommandException {
    if (pValue == null || pValue.length() == 0) {
      throw new IncompleteCommandException(getRequestTag(), pTag);
    }
    return pValue;
  }
}
