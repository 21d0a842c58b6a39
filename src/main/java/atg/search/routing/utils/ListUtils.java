package atg.search.routing.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

  /**
   * @param pItems the items
   * @return a new modifiable list of the items, in order
   */
  @SafeVarargs
  public static <T> List<T> makeList(T... pItems) {
    List<T> list = new ArrayList<T>(pItems.length);
    for (T item : pItems) {
      list.add(item);
    }
    return list;
  }
}
