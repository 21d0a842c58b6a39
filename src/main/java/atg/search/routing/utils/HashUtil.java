package atg.search.routing.utils;

/**
 * A stable 64-bit string hash (FNV-1a over the UTF-16 characters), the same in every JVM, so a
 * key always picks the same partition.
 */
public class HashUtil {

  private static final long OFFSET_BASIS = 0xcbf29ce484222325L;
  private static final long PRIME = 0x100000001b3L;

  /**
   * @param pValue the text
   * @return its hash
   */
  public static long hash(String pValue) {
    long hash = OFFSET_BASIS;
    for (int i = 0; i < pValue.length(); i++) {
      char c = pValue.charAt(i);
      hash = (hash ^ (c & 0xff)) * PRIME;
      hash = (hash ^ (c >>> 8)) * PRIME;
    }
    return hash;
  }
}
