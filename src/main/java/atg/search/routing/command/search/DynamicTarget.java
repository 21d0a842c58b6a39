package atg.search.routing.command.search;

import java.util.List;

/**
 * Where a request with dynamic (multisite) targeting is sent: an environment,
 * its content sets (logical partition names) and a document constraint.
 */
public class DynamicTarget {

  private String mSearchEnvironmentName;
  private List mContentSets;
  private DocumentSetConstraint mDocumentSetConstraint;

  /** @return the environment name */
  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }

  /** @param pSearchEnvironmentName the environment name */
  public void setSearchEnvironmentName(String pSearchEnvironmentName) {
    mSearchEnvironmentName = pSearchEnvironmentName;
  }

  /** @return the names of the logical partitions to search, or null for all */
  public List getContentSets() {
    return mContentSets;
  }

  /** @param pContentSets the names of the logical partitions to search */
  public void setContentSets(List pContentSets) {
    mContentSets = pContentSets;
  }

  /** @return the document constraint, or null */
  public DocumentSetConstraint getDocumentSetConstraint() {
    return mDocumentSetConstraint;
  }

  /** @param pDocumentSetConstraint the document constraint */
  public void setDocumentSetConstraint(DocumentSetConstraint pDocumentSetConstraint) {
    mDocumentSetConstraint = pDocumentSetConstraint;
  }
}
