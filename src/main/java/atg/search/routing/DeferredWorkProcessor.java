package atg.search.routing;

import atg.search.routing.command.IncompleteCommandException;
import atg.search.routing.command.indexing.IndexingRequest;

import java.io.IOException;

/**
 * The store of one physical partition's deferred indexing commands: commands are put while the
 * partition can't take them, and read back in the same order to replay them.
 */
public abstract class DeferredWorkProcessor {

  /**
   * Adds a command at the end of the store.
   *
   * @param pRequest the command
   * @throws IncompleteCommandException the command can't be described
   * @throws IOException the command can't be stored
   */
  public abstract void put(IndexingRequest pRequest) throws IncompleteCommandException, IOException;

  /**
   * Reads the next command.
   *
   * @return the next IndexingRequest, or null when every command has been read
   * @throws DeferredWorkException the next command can't be read; it stays current, so
   *         skipCurrent passes over it
   */
  public abstract Object get() throws DeferredWorkException;

  /**
   * Passes over the current command without reading it.
   *
   * @throws IOException the store can't be read
   */
  public abstract void skipCurrent() throws IOException;

  /**
   * @return a description of the command last read or failed, for reports
   */
  public abstract String getCurrentWorkDescription();

  /**
   * Moves the store to another path; later calls use it there.
   *
   * @param pPath the new path
   */
  public abstract void move(String pPath);

  /**
   * Appends every command of another store to this one.
   *
   * @param pOther the other store, left as it is
   */
  public abstract void addWork(DeferredWorkProcessor pOther);

  /**
   * Releases the open files. The store stays, and a later call opens them again.
   */
  public abstract void close();

  /**
   * Deletes the store and every command in it.
   */
  public abstract void deleteWork();
}
