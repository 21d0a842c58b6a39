// Stand-in for the host application server's atg.core.net.URLUtils.
package atg.core.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL helpers.
 */
public class URLUtils {
  /**
   * Escapes a string for use as a URL query parameter value (UTF-8, spaces as %20).
   */
  public static String escapeUrlString(String pString) {
    try {
      return URLEncoder.encode(pString, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
