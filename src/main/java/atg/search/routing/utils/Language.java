package atg.search.routing.utils;

import java.io.Serializable;

/**
 * The language of a request or of indexed content, by its name, for example English.
 */
public class Language implements Serializable {

  /** The language name. */
  private String mName;

  private Language(String pName) {
    mName = pName;
  }

  /**
   * @param pName a language name
   * @return the language, or null for a null name
   */
  public static Language valueOf(String pName) {
    return pName == null ? null : new Language(pName);
  }

  /**
   * @return the language name
   */
  @Override
  public String toString() {
    return mName;
  }
}
