package atg.search.routing.command.deploy;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.RoutingCommandException;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.SearchEngineResponse;

import java.io.File;

/**
 * Have an engine write its partition to the deployment share, under names made
 * of the search project, the logical and the physical partition:
 * <code>projectName.projectId.logicalPartitionName.physicalPartitionId.ideamap</code>
 * and <code>….storage</code>.
 */
public class BackupPhysicalPartition extends SearchEngineRequest {

  private String mSearchProjectId;
  private String mSearchProjectName;
  private String mLogicalPartitionName;
  private String mPhysicalPartitionId;
  private String mDeploymentShare;

  /** @param pSearchProjectId the id of the search project */
  public void setSearchProjectId(String pSearchProjectId) {
    mSearchProjectId = pSearchProjectId;
  }

  /** @param pSearchProjectName the name of the search project */
  public void setSearchProjectName(String pSearchProjectName) {
    mSearchProjectName = pSearchProjectName;
  }

  /** @param pLogicalPartitionName the name of the logical partition */
  public void setLogicalPartitionName(String pLogicalPartitionName) {
    mLogicalPartitionName = pLogicalPartitionName;
  }

  /** @param pPhysicalPartitionId the id of the physical partition */
  public void setPhysicalPartitionId(String pPhysicalPartitionId) {
    mPhysicalPartitionId = pPhysicalPartitionId;
  }

  /**
   * @return the absolute path of the deployment share
   * @throws IncompleteCommandException if it is not set
   */
  public String getDeploymentShare() throws IncompleteCommandException {
    return required("deploymentShare", mDeploymentShare);
  }

  /** @param pDeploymentShare the absolute path of the deployment share */
  public void setDeploymentShare(String pDeploymentShare) {
    mDeploymentShare = pDeploymentShare;
  }

  /**
   * @return the name of the index file the backup writes in the share
   * @throws IncompleteCommandException if the physical partition id is not set
   */
  public String getIdeaMapFilename() throws IncompleteCommandException {
    return getBaseFilename() + ".ideamap";
  }

  /**
   * @return the name of the storage file the backup writes in the share
   * @throws IncompleteCommandException if the physical partition id is not set
   */
  public String getStorageFilename() throws IncompleteCommandException {
    return getBaseFilename() + ".storage";
  }

  private String getBaseFilename() throws IncompleteCommandException {
    // An environment without a parent project (e.g. one made by the test harness) still backs up.
    return mSearchProjectName + "." + mSearchProjectId + "." + mLogicalPartitionName + "." +
      required("physicalPartitionId", mPhysicalPartitionId);
  }

  @Override
  public String getRequestTag() {
    return "BackupPhysicalPartition";
  }

  @Override
  protected void getBodyXML(StringBuilder pBuf) throws IncompleteCommandException {
    appendOptionalElem(pBuf, "searchProjectId", mSearchProjectId);
    appendOptionalElem(pBuf, "searchProjectName", mSearchProjectName);
    appendOptionalElem(pBuf, "logicalPartitionName", mLogicalPartitionName);
    appendOptionalElem(pBuf, "physicalPartitionId", mPhysicalPartitionId);
    appendOptionalElem(pBuf, "deploymentShare", getDeploymentShare());
    appendOptionalElem(pBuf, "ideaMapFile",
                       getDeploymentShare() + File.separator + getIdeaMapFilename());
    appendOptionalElem(pBuf, "storageFile",
                       getDeploymentShare() + File.separator + getStorageFilename());
  }

  @Override
  public SearchEngineCommandResponse processResponse(SearchEngineResponse pResponse)
    throws RoutingCommandException {
    Response response = new Response();
    response.setSearchEngineResponse(pResponse == null ? new SearchEngineResponse() : pResponse);
    return response;
  }

  /**
   * The engine's answer to a backup; its error, if any, is in the engine response.
   */
  public static class Response extends SearchEngineCommandResponse {
  }
}
