package atg.search.routing.command.search;

import java.io.Serializable;
import java.util.List;

/**
 * What a request asks of dynamic (multisite) targeting: a target type, content
 * labels and site ids.
 */
public class DynamicTargetSpecifier implements Serializable {

  private boolean mEnabled;
  private String mTargetType;
  private List mContentLabels;
  private List<String> mSiteIds;

  /** @return true if dynamic targeting is used */
  public boolean isEnabled() {
    return mEnabled;
  }

  /** @param pEnabled true to use dynamic targeting */
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  /** @return the target type */
  public String getTargetType() {
    return mTargetType;
  }

  /** @param pTargetType the target type */
  public void setTargetType(String pTargetType) {
    mTargetType = pTargetType;
  }

  /** @return the content labels */
  public List getContentLabels() {
    return mContentLabels;
  }

  /** @param pContentLabels the content labels */
  public void setContentLabels(List pContentLabels) {
    mContentLabels = pContentLabels;
  }

  /** @return the site ids */
  public List<String> getSiteIds() {
    return mSiteIds;
  }

  /** @param pSiteIds the site ids */
  public void setSiteIds(List<String> pSiteIds) {
    mSiteIds = pSiteIds;
  }
}
