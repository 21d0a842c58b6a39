package atg.search.routing.test;

import atg.search.routing.utils.Language;

/**
 * A source of documents to index in a routing test: its type (only filesystem sources are
 * indexed), the path of its folder, its language, and the most items to take from it.
 */
public class Source
{
  //---------------------------------
  // Properties
  //---------------------------------
  private String mType;
  public String getType() { return mType; }
  public void setType(String pType) { mType = pType; }

  private String mPath;
  public String getPath() { return mPath; }
  public void setPath(String pPath) { mPath = pPath; }

  private Language mLanguage;
  public Language getLanguage() { return mLanguage; }
  public void setLanguage(Language pLanguage) { mLanguage = pLanguage; }

  /** The most items to index from this source; 0 indexes everything. */
  private int mMaxItems;
  public int getMaxItems() { return mMaxItems; }
  public void setMaxItems(int pMaxItems) { mMaxItems = pMaxItems; }
}
