package atg.search.routing.utils;

/**
 * Parses a message from a search engine into a tree of SearchMessageNodes. The message may start
 * with HTTP headers and may be a SOAP envelope whose payload element carries the answer as
 * entity-escaped text; the root is then the root element of that decoded payload. A message
 * without an envelope is parsed as plain XML. The parser is lenient: it never throws, and an end
 * tag closes the element that is open.
 */
public class SearchMessageParser {

  /** The root element of the payload, or null when the message holds no element. */
  private SearchMessageNode mRoot;

  /** The time the parse took. */
  private double mMessageParseMs;

  /** The decoded payload text being read. */
  private String mText;

  /** The read position in mText. */
  private int mPos;

  private SearchMessageParser(String pText) {
    mText = pText;
  }

  /**
   * Parses a whole message.
   *
   * @param pMessage the raw message text
   * @return the parser holding the root
   */
  public static SearchMessageParser parseMessage(char[] pMessage) {
    return parseMessage(pMessage, false);
  }

  /**
   * Parses a message.
   *
   * @param pMessage the raw message text
   * @param pDecodeOnly true to decode the payload and read only the root element's name and
   *                    attributes, without its text or children
   * @return the parser holding the root
   */
  public static SearchMessageParser parseMessage(char[] pMessage, boolean pDecodeOnly) {
    long start = NanoTimer.start();
    String text = new String(pMessage);
    SOAPBodyMarker body = XMLUtils.getSOAPMsgBodyStartEndPos(text);
    if (body != null) {
      text = XMLUtils.decodeXML(text.substring(body.startPos, body.endPos).toCharArray());
    }
    SearchMessageParser parser = new SearchMessageParser(text);
    if (parser.skipToElement()) {
      parser.mRoot = parser.readElement(pDecodeOnly);
    }
    parser.mMessageParseMs = NanoTimer.elapsed(start);
    return parser;
  }

  /**
   * @return the root element of the payload, or null when the message holds no element
   */
  public SearchMessageNode getRoot() {
    return mRoot;
  }

  /**
   * @return the time the parse took, in milliseconds
   */
  public double getMessageParseMs() {
    return mMessageParseMs;
  }

  /**
   * Moves past anything before the first element: HTTP headers, the XML declaration, comments
   * and a document type.
   *
   * @return true if an element start follows
   */
  private boolean skipToElement() {
    while (true) {
      int lt = mText.indexOf('<', mPos);
      if (lt < 0 || lt + 1 >= mText.length()) {
        return false;
      }
      mPos = lt;
      if (!skipMarkup()) {
        return Character.isLetter(mText.charAt(lt + 1)) || mText.charAt(lt + 1) == '_';
      }
    }
  }

  /**
   * Skips a comment, processing instruction or declaration at the read position.
   *
   * @return true if one was skipped
   */
  private boolean skipMarkup() {
    if (mText.startsWith("<!--", mPos)) {
      mPos = skipPast("-->");
    } else if (mText.startsWith("<?", mPos)) {
      mPos = skipPast("?>");
    } else if (mText.startsWith("<!", mPos) && !mText.startsWith("<![CDATA[", mPos)) {
      mPos = skipPast(">");
    } else {
      return false;
    }
    return true;
  }

  private int skipPast(String pEnd) {
    int end = mText.indexOf(pEnd, mPos);
    return end < 0 ? mText.length() : end + pEnd.length();
  }

  /**
   * Reads the element that starts at the read position, with its children.
   */
  private SearchMessageNode readElement(boolean pRootOnly) {
    int start = mPos;
    mPos++;
    SearchMessageNode node = new SearchMessageNode(readName(), mText, start);
    // attributes
    while (mPos < mText.length()) {
      skipSpace();
      if (mPos >= mText.length()) {
        break;
      }
      char c = mText.charAt(mPos);
      if (c == '/' || c == '>') {
        break;
      }
      String name = readName();
      if (name.length() == 0) {
        mPos++;
        continue;
      }
      skipSpace();
      String value = "";
      if (mPos < mText.length() && mText.charAt(mPos) == '=') {
        mPos++;
        skipSpace();
        value = readAttributeValue();
      }
      node.addAttribute(name, value);
    }
    if (mText.startsWith("/>", mPos)) {
      mPos += 2;
      node.setEndPos(mPos);
      return node;
    }
    mPos++;
    if (pRootOnly) {
      // The node's XML runs to the end of the payload, without trailing white space.
      int end = mText.length();
      while (end > mPos && Character.isWhitespace(mText.charAt(end - 1))) {
        end--;
      }
      node.setEndPos(end);
      return node;
    }
    // content
    while (mPos < mText.length()) {
      int lt = mText.indexOf('<', mPos);
      if (lt < 0) {
        node.appendValue(XMLUtils.decodeXML(mText.substring(mPos).toCharArray()));
        mPos = mText.length();
        break;
      }
      if (lt > mPos) {
        node.appendValue(XMLUtils.decodeXML(mText.substring(mPos, lt).toCharArray()));
      }
      mPos = lt;
      if (mText.startsWith("</", mPos)) {
        mPos = skipPast(">");
        node.setEndPos(mPos);
        return node;
      }
      if (mText.startsWith("<![CDATA[", mPos)) {
        int end = mText.indexOf("]]>", mPos);
        int textEnd = end < 0 ? mText.length() : end;
        node.appendValue(mText.substring(mPos + 9, textEnd));
        mPos = end < 0 ? textEnd : end + 3;
      } else if (!skipMarkup()) {
        node.addChild(readElement(false));
      }
    }
    node.setEndPos(mText.length());
    return node;
  }

  private String readName() {
    int start = mPos;
    while (mPos < mText.length()) {
      char c = mText.charAt(mPos);
      if (Character.isWhitespace(c) || c == '/' || c == '>' || c == '=' || c == '<') {
        break;
      }
      mPos++;
    }
    return mText.substring(start, mPos);
  }

  private String readAttributeValue() {
    if (mPos >= mText.length()) {
      return "";
    }
    char quote = mText.charAt(mPos);
    int end;
    if (quote == '"' || quote == '\'') {
      mPos++;
      end = mText.indexOf(quote, mPos);
      if (end < 0) {
        end = mText.length();
      }
    } else {
      end = mPos;
      while (end < mText.length() && !Character.isWhitespace(mText.charAt(end))
             && mText.charAt(end) != '>' && !mText.startsWith("/>", end)) {
        end++;
      }
    }
    String value = XMLUtils.decodeXML(mText.substring(mPos, end).toCharArray());
    mPos = (end < mText.length() && (quote == '"' || quote == '\'')) ? end + 1 : end;
    return value;
  }

  private void skipSpace() {
    while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
      mPos++;
    }
  }
}
