package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.utils.SearchMessageNode;

/**
 * The answer of one physical partition to an indexing command; the answers of
 * the partitions of a logical partition are chained.
 */
public class IndexingResponse extends SearchEngineCommandResponse {

  private IndexingResponse mNextResponse;
  private boolean mDeletedExisting;
  private double mDeletedTimeMs;

  /**
   * Read the payload of the engine's answer.
   *
   * @param pRoot the payload root; null when there is none or it is an error
   */
  void readXml(SearchMessageNode pRoot) {
  }

  /** @return the answer of the next partition, or null */
  public IndexingResponse getNextResponse() {
    return mNextResponse;
  }

  /** @param pNextResponse the answer of the next partition */
  public void setNextResponse(IndexingResponse pNextResponse) {
    mNextResponse = pNextResponse;
  }

  /** @param pDeletedExisting true if an update deleted the item it replaces */
  public void setDeletedExisting(boolean pDeletedExisting) {
    mDeletedExisting = pDeletedExisting;
  }

  /** @param pDeletedTimeMs the time the delete of an update took, ms */
  public void setDeletedTimeMs(double pDeletedTimeMs) {
    mDeletedTimeMs = pDeletedTimeMs;
  }
}
