package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.RJSupport;

import java.beans.PropertyEditorSupport;

/**
 * This class is used to edit the values of the enumerated
 * property deploymentStatus.
 */
public class DeploymentHistoryDeploymentStatusEditor extends PropertyEditorSupport {

  /**
    * Returns all possible values for this enumeration
    * @return an array of strings representing all values
    */
  @Override
  public String[] getTags() {
    // The editor's choice list is the sTags array of the enumeration class.
    return DeploymentHistoryDeploymentStatus.sTags;
  }

  /**
    * Sets as value the enumerated instance represented by the tag
    * @param pText String representing enumerated tag value.
    */
  @Override
  public void setAsText(String pText) {
    // Although the helper is named getEnumerationByValue, it receives the by-tag map. pText must
    // therefore be a tag such as "failed", not an integer code.
    setValue(RJSupport.getEnumerationByValue
                                 (pText, DeploymentHistoryDeploymentStatus.sInstanceByTag,
                                  "atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus",
                                  "deploymentStatus",
                                  "atg.repository.search.routing.beans.DeploymentHistory"));
  }

}
