package atg.search.routing;

import atg.search.routing.command.indexing.IndexingRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of replaying one partition's deferred work: how many commands were sent, the ones
 * skipped or failed, and whether the replay was aborted.
 */
public class DeferredWorkResult {

  private int mNumCommands;
  private boolean mAborted;

  /** Descriptions of the commands that could not be read, each with its exception. */
  private List<String> mSkippedWork = new ArrayList<String>();

  /** Descriptions of the commands that failed to index, each with its exception. */
  private List<String> mIndexingFailures = new ArrayList<String>();

  public int getNumCommands() {
    return mNumCommands;
  }

  public void setNumCommands(int pNumCommands) {
    mNumCommands = pNumCommands;
  }

  public boolean isAborted() {
    return mAborted;
  }

  public void setAborted(boolean pAborted) {
    mAborted = pAborted;
  }

  /**
   * Records a command that could not be read and was skipped.
   *
   * @param pDescription the command's description
   * @param pException why it could not be read
   */
  public void addSkippedWork(String pDescription, Exception pException) {
    mSkippedWork.add(pDescription + ": " + pException);
  }

  /**
   * Records a command that failed to index.
   *
   * @param pDescription the command's description
   * @param pRequest the command, or null when the failure belongs to no command
   * @param pException the failure
   */
  public void addIndexingFailure(String pDescription, IndexingRequest pRequest,
                                 RoutingIndexException pException) {
    mIndexingFailures.add(pDescription + ": " + pException);
  }
}
