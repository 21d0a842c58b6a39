/*
 * Holds the outcome of one physical-partition backup command as set by its caller: the request
 * sent, the reported status, and any engine error, routing exception or response. The getters and
 * setters only store and return these fields. isSuccess and toString read them together to judge
 * and describe the result.
 */
package atg.search.routing;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.deploy.BackupPhysicalPartition;
import atg.search.routing.command.deploy.BackupStatus;

/**
 * This is a transfer object which aggregates the responses from the
 * BackupPhysicalPartition commands completed by the routing client.
 *
 */
public class SavePhysicalPartitionResult 
{

  /**
   * Boilerplate CVS version string.
   */
  public static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SavePhysicalPartitionResult.java#2 $$Change: 651448 $";

  BackupStatus.StatusType mSaveStatus;
  BackupPhysicalPartition mSaveRequest;
  RoutingException mSaveException;
  SearchEngineError mSaveError;
  SearchEngineResponse mSaveResponse;

  public SearchEngineResponse getSaveResponse() {
    return mSaveResponse;
  }

  public void setSaveResponse(SearchEngineResponse saveResponse) {
    mSaveResponse = saveResponse;
  }

  public SearchEngineError getSaveError() {
    return mSaveError;
  }

  public void setSaveError(SearchEngineError saveError) {
    mSaveError = saveError;
  }

  public BackupStatus.StatusType getSaveStatus() {
    // An unset status reads as NONE rather than null, so a result with nothing set passes
    // isSuccess as a success.
    return mSaveStatus == null ? BackupStatus.StatusType.NONE : mSaveStatus;
  }

  public void setSaveStatus(BackupStatus.StatusType status) {
    mSaveStatus = status;
  }

  public BackupPhysicalPartition getSaveRequest() {
    return mSaveRequest;
  }

  public void setSaveRequest(BackupPhysicalPartition saveRequest) {
    mSaveRequest = saveRequest;
  }

  public RoutingException getSaveException() {
    return mSaveException;
  }

  public void setSaveException(RoutingException exception) {
    mSaveException = exception;
  }

  public boolean isSuccess() {
    boolean success = true;
    // check for errors and exceptions, nulls
    if (getSaveError() != null || getSaveException() != null || getSaveStatus().equals(BackupStatus.StatusType.ERROR)) {
      success = false;
    }
    return success;   
  }

  public String toString () {
    String saveRequestStr = null;
    // need to generate XML for request.
    if (mSaveRequest != null) {
      try {
        saveRequestStr = mSaveRequest.toXML();
      }
      catch (IncompleteCommandException e) {
        // If the request cannot produce its XML, its own string form is used instead, so toString
        // still returns.
        saveRequestStr = "unable to generate for " + mSaveRequest;
      }
    }
    // The status field is read directly here, so an unset status prints as null and not as NONE.
    return "SavePhysicalPartitionResult{"
        + "mStatus=" + mSaveStatus
        + ", mSaveRequest=" + saveRequestStr
        + ", mException=" + mSaveException
        + ", mError=" + mSaveError
        + ", mResponse=" + mSaveResponse
        + "}";
  }

}
