package atg.search.routing.command.search;

import atg.search.routing.utils.SearchMessageNode;
import atg.search.routing.utils.XMLUtils;

import java.io.Serializable;

/**
 * A document of an engine's index: its url, and where it lies (the content id
 * of its partition and its hdoc there).
 */
public class Document implements Serializable {

  private String mUrl;
  private String mContentId;
  private int mHdoc;

  /**
   * @param pNode a <code>document</code> element
   * @return the document it describes
   */
  static Document fromXml(SearchMessageNode pNode) {
    Document doc = new Document();
    doc.mUrl = pNode.getAttribute("url");
    doc.mContentId = pNode.getAttribute("contentId");
    doc.mHdoc = pNode.getIntAttrVal("hdoc");
    return doc;
  }

  /**
   * @return the document as a <code>document</code> element naming it
   */
  String toXML() {
    StringBuilder buf = new StringBuilder("<document");
    appendAttr(buf, "url", mUrl);
    appendAttr(buf, "contentId", mContentId);
    if (mHdoc > 0) {
      appendAttr(buf, "hdoc", String.valueOf(mHdoc));
    }
    return buf.append("/>").toString();
  }

  private static void appendAttr(StringBuilder pBuf, String pName, String pValue) {
    if (pValue != null) {
      pBuf.append(' ').append(pName).append("=\"").append(XMLUtils.encodeXML(pValue)).append('"');
    }
  }

  /** @return the url */
  public String getUrl() {
    return mUrl;
  }

  /** @return the content id (GUID) of the partition holding the document */
  public String getContentId() {
    return mContentId;
  }
}
