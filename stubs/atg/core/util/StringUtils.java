// Stand-in for the host application server's atg.core.util.StringUtils.
package atg.core.util;

import java.util.Iterator;
import java.util.Map;

/**
 * String helpers.
 */
public class StringUtils {
  /**
   * Replaces each $KEY$ in pString whose KEY is a key of pMap by the map's value for it. Other
   * text, unknown keys included, is left as it is.
   */
  public static String expandEntries(String pString, Map pMap) {
    String result = pString;
    for (Iterator it = pMap.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      result = result.replace("$" + e.getKey() + "$", String.valueOf(e.getValue()));
    }
    return result;
  }

  /** True for null, the empty string, or whitespace only. */
  public static boolean isBlank(String pString) {
    return pString == null || pString.trim().length() == 0;
  }

  /** True for null or the empty string. */
  public static boolean isEmpty(String pString) {
    return pString == null || pString.length() == 0;
  }
}
