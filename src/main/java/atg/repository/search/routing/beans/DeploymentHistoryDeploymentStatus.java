package atg.repository.search.routing.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Enumerated values for the deploymentStatus property
 * of the DeploymentHistory bean.
 */
public class DeploymentHistoryDeploymentStatus implements Serializable {
  /**
   * A fixed serialVersionUID keeps streams written earlier readable after compatible changes to
   * this class.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The editor offers exactly these strings. They must match, in spelling, the tags created in
   * initialize(), or setAsText will not find a chosen tag.
   */
  static String[] sTags =
            { "running", "complete", "failed", "pending" };
  /**
   * Both maps and the four constants stay null until initialize() runs, so the getters below
   * return null before then.
   */
  static Map sInstanceByTag;
  static Map sInstanceByValue;
  /**
  * String tag associated with this enumerated value
  */
  String mTag;
  /**
  * Integer value associated with this enumerated value
  */
  transient Object mValue;

  //-----------------------------------------------------
  /**
   * Constuctor for a deploymentStatus value
   * @param pTag string representation of value
   * @param pValue object representation of value
   */
  public DeploymentHistoryDeploymentStatus(String pTag, Object pValue) {
    mTag = pTag;
    mValue = pValue;
  }

  //-----------------------------------------------------
  /**
   * Empty constuctor provided in case of deserialization.
   */
  public DeploymentHistoryDeploymentStatus() {
  }

  
  static DeploymentHistoryDeploymentStatus sRunning;
  //-----------------------------------------------------------
  /**
    * Enumerated value Running for deploymentStatus
    */
  public static DeploymentHistoryDeploymentStatus getRunning() {
    return sRunning;
  }
  static DeploymentHistoryDeploymentStatus sComplete;
  //-----------------------------------------------------------
  /**
    * Enumerated value Complete for deploymentStatus
    */
  public static DeploymentHistoryDeploymentStatus getComplete() {
    return sComplete;
  }
  static DeploymentHistoryDeploymentStatus sFailed;
  //-----------------------------------------------------------
  /**
    * Enumerated value Failed for deploymentStatus
    */
  public static DeploymentHistoryDeploymentStatus getFailed() {
    return sFailed;
  }
  static DeploymentHistoryDeploymentStatus sPending;
  //-----------------------------------------------------------
  /**
    * Enumerated value Pending for deploymentStatus
    */
  public static DeploymentHistoryDeploymentStatus getPending() {
    return sPending;
  }

  //-----------------------------------------------------------
  /**
    * Return string representation for this value.
    * @return string representation
    */
  @Override
  public String toString() {
    return mTag;
  }

  //-----------------------------------------------------
  /**
   * Creates the enumerated instances and the lookup maps by tag and by value.
   */
  static void initialize() throws DataModelException {
    // Both maps are filled locally and are assigned to the static fields only after all four
    // values are in place.
    Map m = new HashMap();
    Map m2 = new HashMap();
    // Tag and integer code pairs: running 0, complete 1, failed 2, pending 3. Each tag and each
    // code must be unique, or a later put silently replaces an earlier entry.
    sRunning = new DeploymentHistoryDeploymentStatus("running", new Integer(0));
    m.put(sRunning.mTag, sRunning);
    m2.put(sRunning.mValue, sRunning);
    sComplete = new DeploymentHistoryDeploymentStatus("complete", new Integer(1));
    m.put(sComplete.mTag, sComplete);
    m2.put(sComplete.mValue, sComplete);
    sFailed = new DeploymentHistoryDeploymentStatus("failed", new Integer(2));
    m.put(sFailed.mTag, sFailed);
    m2.put(sFailed.mValue, sFailed);
    sPending = new DeploymentHistoryDeploymentStatus("pending", new Integer(3));
    m.put(sPending.mTag, sPending);
    m2.put(sPending.mValue, sPending);
    // Running initialize() again replaces every instance, so references obtained earlier stop
    // being identical to what the getters return.
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  //-----------------------------------------------------------
  /**
    * Method used to resolve deserialized values back to their original values. This
    * method replaces the enumerated instance with the original one, found throught a
    * mapping from string tags.
    */
  Object readResolve() throws ObjectStreamException {
    // A deserialized copy carries only mTag, because mValue is transient. This swaps it for the
    // shared instance from sInstanceByTag, so identity comparisons against getRunning() and the
    // other getters keep working.
    return RJSupport.resolveEnumerationValue
                  (mTag, sInstanceByTag,
                   "atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus",
                   "deploymentStatus",
                   "atg.repository.search.routing.beans.DeploymentHistory");
  }
}
