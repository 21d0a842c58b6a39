package atg.search.routing.command;

import java.io.Serializable;

/**
 * An error reported by an engine, or found by the routing, for one command.
 */
public class SearchEngineError implements Serializable {

  private String mCode;
  private ErrorCategory mCategory;
  private String mContentId;
  private String mDescription;

  /**
   * Create a new SearchEngineError object.
   *
   * @param pCode the error code or label
   * @param pCategory the category
   * @param pContentId the content id (GUID) of the partition
   * @param pDescription the description
   */
  public SearchEngineError(String pCode, ErrorCategory pCategory,
                           String pContentId, String pDescription) {
    mCode = pCode;
    mCategory = pCategory;
    mContentId = pContentId;
    mDescription = pDescription;
  }

  /** @return the error code */
  public String getCode() {
    return mCode;
  }

  /** @return the category */
  public ErrorCategory getCategory() {
    return mCategory;
  }

  /** @return the description */
  public String getDescription() {
    return mDescription;
  }

  /** @return true if the category is FATAL */
  public boolean isFatal() {
    return mCategory == ErrorCategory.FATAL;
  }

  @Override
  public String toString() {
    return mCategory + " " + mCode + " (" + mContentId + "): " + mDescription;
  }
}
