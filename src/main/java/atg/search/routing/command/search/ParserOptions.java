package atg.search.routing.command.search;

import atg.search.routing.utils.Language;

import java.io.Serializable;

/**
 * How the engine reads the text of a request.
 */
public class ParserOptions implements Serializable {

  private Language mLanguage;

  /** @return the language of the request's text */
  public Language getLanguage() {
    return mLanguage;
  }

  /** @param pLanguage the language of the request's text */
  public void setLanguage(Language pLanguage) {
    mLanguage = pLanguage;
  }
}
