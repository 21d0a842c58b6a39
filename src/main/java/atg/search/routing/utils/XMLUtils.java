package atg.search.routing.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the XML text exchanged with the search engines: entity encoding and decoding, the
 * payload of a SOAP answer, and simple sub-elements.
 */
public class XMLUtils {

  /** The start tag of a SOAP envelope and of its body, with any namespace prefix. */
  private static final Pattern ENVELOPE_START = Pattern.compile("<([\\w.-]+:)?Envelope[\\s/>]");
  private static final Pattern BODY_START = Pattern.compile("<([\\w.-]+:)?Body[\\s/>]");

  /**
   * Escapes text so that it can travel as the content of an XML element. Markup characters and
   * quotes become entities, and every character beyond ASCII becomes a numeric character
   * reference, so the result holds as many characters as its UTF-8 form holds bytes.
   *
   * @param pText the text
   * @return the escaped text
   */
  public static String encodeXML(String pText) {
    StringBuilder buf = new StringBuilder(pText.length() + 64);
    for (int i = 0; i < pText.length(); i++) {
      char c = pText.charAt(i);
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&apos;"); break;
        default:
          if (c < 127) {
            buf.append(c);
          } else {
            int codePoint = pText.codePointAt(i);
            buf.append("&#").append(codePoint).append(';');
            i += Character.charCount(codePoint) - 1;
          }
      }
    }
    return buf.toString();
  }

  /**
   * @see #encodeXML(String)
   */
  public static String encodeXML(char[] pText) {
    return encodeXML(new String(pText));
  }

  /**
   * Replaces the predefined entities and numeric character references by the characters they
   * stand for. An unknown entity is kept as it is.
   *
   * @param pText the escaped text
   * @return the decoded text
   */
  public static String decodeXML(char[] pText) {
    StringBuilder buf = new StringBuilder(pText.length);
    for (int i = 0; i < pText.length; i++) {
      char c = pText[i];
      int semi = -1;
      if (c == '&') {
        for (int j = i + 1; j < pText.length && j < i + 12; j++) {
          if (pText[j] == ';') {
            semi = j;
            break;
          }
        }
      }
      String replacement = semi < 0 ? null : decodeEntity(new String(pText, i + 1, semi - i - 1));
      if (replacement == null) {
        buf.append(c);
      } else {
        buf.append(replacement);
        i = semi;
      }
    }
    return buf.toString();
  }

  private static String decodeEntity(String pName) {
    if (pName.equals("lt")) return "<";
    if (pName.equals("gt")) return ">";
    if (pName.equals("amp")) return "&";
    if (pName.equals("quot")) return "\"";
    if (pName.equals("apos")) return "'";
    if (pName.startsWith("#")) {
      try {
        int codePoint = (pName.startsWith("#x") || pName.startsWith("#X")) ?
          Integer.parseInt(pName.substring(2), 16) : Integer.parseInt(pName.substring(1));
        return new String(Character.toChars(codePoint));
      } catch (IllegalArgumentException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Finds the payload of a SOAP message: the escaped text inside the first element of the
   * operation element that the body holds. HTTP headers before the envelope are allowed.
   *
   * @param pXml the message text
   * @return the payload's position, empty when the body holds no payload element, or null when
   *         the text is no SOAP envelope
   */
  public static SOAPBodyMarker getSOAPMsgBodyStartEndPos(String pXml) {
    Matcher envelope = ENVELOPE_START.matcher(pXml);
    if (!envelope.find()) {
      return null;
    }
    Matcher body = BODY_START.matcher(pXml);
    if (!body.find(envelope.end() - 1)) {
      return null;
    }
    int operation = nextStartTag(pXml, body.end() - 1);
    int payload = operation < 0 ? -1 : nextStartTag(pXml, operation);
    if (payload < 0) {
      // A body without a payload element gives an empty payload.
      int bodyEnd = pXml.indexOf('>', body.end() - 1) + 1;
      return new SOAPBodyMarker(bodyEnd, bodyEnd);
    }
    int start = pXml.indexOf('>', payload) + 1;
    if (start == 0) {
      return new SOAPBodyMarker(pXml.length(), pXml.length());
    }
    if (pXml.charAt(start - 2) == '/') {
      return new SOAPBodyMarker(start, start);
    }
    int end = pXml.indexOf('<', start);
    return new SOAPBodyMarker(start, end < 0 ? pXml.length() : end);
  }

  /**
   * @return the position of the next element's start tag after the tag at pFrom, or -1 when an
   *         end tag or the end of the text comes first
   */
  private static int nextStartTag(String pXml, int pFrom) {
    int tagEnd = pXml.indexOf('>', pFrom);
    if (tagEnd < 0 || pXml.charAt(tagEnd - 1) == '/') {
      return -1;
    }
    int next = pXml.indexOf('<', tagEnd);
    return (next < 0 || next + 1 >= pXml.length() || pXml.charAt(next + 1) == '/') ? -1 : next;
  }

  /**
   * Appends &lt;pName&gt;pValue&lt;/pName&gt;, the value escaped; a null value gives an empty
   * element.
   *
   * @param pBuf the buffer
   * @param pName the element name
   * @param pValue the text
   */
  public static void appendXmlSubElement(StringBuilder pBuf, String pName, String pValue) {
    pBuf.append('<').append(pName).append('>');
    if (pValue != null) {
      pBuf.append(encodeXML(pValue));
    }
    pBuf.append("</").append(pName).append('>');
  }
}
