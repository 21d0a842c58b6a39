package atg.search.routing.utils;

/**
 * Where the payload of a SOAP message lies in the message text: the escaped text of the element
 * that the body's operation element holds, from startPos up to, not including, endPos.
 */
public class SOAPBodyMarker {

  /** The position of the first character of the payload text. */
  public int startPos;

  /** The position just past the payload text. */
  public int endPos;

  SOAPBodyMarker(int pStartPos, int pEndPos) {
    startPos = pStartPos;
    endPos = pEndPos;
  }
}
