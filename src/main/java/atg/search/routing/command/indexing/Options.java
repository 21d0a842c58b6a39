package atg.search.routing.command.indexing;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.utils.Language;

/**
 * The options of an indexing command: the language of the content, how the
 * index is stored, and whether the source is kept.
 */
public class Options extends OptionsBase {

  private Language mLanguage;
  private IndexScheme mIndexScheme;
  private Boolean mStoreSource;

  /** @param pLanguage the language of the content */
  public void setLanguage(Language pLanguage) {
    mLanguage = pLanguage;
  }

  /** @param pIndexScheme how the index is stored */
  public void setIndexScheme(IndexScheme pIndexScheme) {
    mIndexScheme = pIndexScheme;
  }

  /** @param pStoreSource true to keep the source of the documents */
  public void setStoreSource(Boolean pStoreSource) {
    mStoreSource = pStoreSource;
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "language", mLanguage);
    appendOptionalElem(pBuf, "indexScheme", mIndexScheme);
    appendOptionalElem(pBuf, "storeSource", mStoreSource);
  }
}
