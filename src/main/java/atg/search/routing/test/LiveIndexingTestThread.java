/*
 * Indexes a directory tree of document files into a search environment on a background thread and
 * records the outcome for the owning RoutingTestService to read. The caller sets the target with
 * init and then starts the thread. run opens a client session inside one transaction, preparing
 * bulk indexing when asked. indexDocuments then walks the tree in transactions of up to 1000
 * documents, and a last transaction finishes bulk indexing. Failures are not thrown out of run:
 * the first one is stored in mError, which getError exposes, and the run stops there, while
 * document counts accumulate in fields across every directory visited.
 */
package atg.search.routing.test;

import atg.core.io.FileUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.Nucleus;
import atg.search.client.RemoteSearchClient;
import atg.search.client.SearchClient;
import atg.search.client.SearchClientException;
import atg.search.client.ServerConnectionFactory;
import atg.search.routing.command.indexing.InsertItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveIndexingTestThread
  extends Thread
{
  //-------------------------------------
  // constants
  //-------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/LiveIndexingTestThread.java#2 $$Change: 651448 $";

  /**
   * Marker that precedes a repository id in a document's text; the id runs from just after the
   * marker up to the next double quote, which is ID_SEARCH_STRING_2.
   */
  static final String ID_SEARCH_STRING_1 = ":$repositoryId\" content=\"";
  static final int ID_SEARCH_STRING_1_LEN = ID_SEARCH_STRING_1.length();
  static final String ID_SEARCH_STRING_2 = "\"";

  //-------------------------------------
  // member variables
  //-------------------------------------
  String mEnvName;
  /**
   * Root directory whose files are indexed; set by init, which must be called before the thread is
   * started.
   */
  String mDocPath;
  /**
   * Upper bound on documents indexed across the whole tree, not per directory; unboxed when passed
   * to indexDocuments.
   */
  Integer mNumDocs;
  SearchClient mSearchClient;
  /**
   * First failure of the run; it stays null when every phase succeeded, and run returns at the
   * phase that set it.
   */
  RoutingTestException mError;
  /**
   * Documents sent to the engine without error, summed over every directory visited; this running
   * total also drives the 1000-document transaction batching and the document limit.
   */
  private int mDocsIndexed;
  /**
   * Skipped documents, counted so the warning and debug messages can report the total so far.
   */
  private int mDocsNotIndexed;
  /**
   * Environment and logical partition names used by every index call; set during the first phase
   * of run.
   */
  private RoutingTestService.WorkingEnv mWorkingEnv;
  /**
   * When true, indexing is wrapped in the client's bulk prepare and finish calls; when false,
   * insert commands are flagged as updates and sent to the named environment.
   */
  private boolean mBulk;
  private RoutingTestService mRoutingTestService;

  //-------------------------------------
  // methods
  //-------------------------------------
  /**
   * Constructs a live indexing test thread
   */
  public LiveIndexingTestThread(RoutingTestService pRoutingTestService)
  {
    mRoutingTestService = pRoutingTestService;
  }

  public String getEnvName() { return mEnvName; }
  public String getDocPath() { return mDocPath; }
  public RoutingTestException getError() { return mError; }

  /**
   * Stores the target for the next run and must be called before start; pNumDocs is boxed into
   * mNumDocs.
   */
  public void init(String pEnvName, String pDocPath, int pNumDocs, boolean pBulk)
  {
    mEnvName = pEnvName;
    mDocPath = pDocPath;
    mNumDocs = pNumDocs;
    mBulk = pBulk;
  }

  @Override
  public void run()
  {
    // Starts as the requested name and is replaced by the name returned from prepareBulkIndexing,
    // so error messages name the environment actually written to.
    String envName = mEnvName;
    // Setup runs inside its own transaction; success is set only after every step completed, and
    // the finally block hands !success to end.
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;
    try
    {
      td.begin(mRoutingTestService.getTransactionManager(), 3);
      if (!mBulk)
      {
        // Live mode writes straight into the named environment, with a logical partition named
        // after it plus _LP.
        setWorkingEnv(createNewEnvironment(mEnvName));
      }
      mSearchClient = new RemoteSearchClient(ServerConnectionFactory.create("local", null, 5, Nucleus.getGlobalNucleus()));
      mSearchClient.beginSession();
      if (mBulk)
      {
        // Bulk mode indexes into the environment name the server returns, while the partition name
        // is still built from the requested name, e.g. env cat gives partition cat_LP.
        envName = mSearchClient.prepareBulkIndexing(mEnvName);
        mWorkingEnv = new RoutingTestService.WorkingEnv();
        mWorkingEnv.envName = envName;
        mWorkingEnv.lpName = mEnvName + "_LP";
        setWorkingEnv(mWorkingEnv);
      }
      // When setup fails, mError is set and run returns before indexing.
      success = true;
    }
    catch (TransactionDemarcationException e)
    {
      mError = new RoutingTestException("error during indexing of environment " + envName, e);
    }
    catch (SearchClientException e)
    {
      mError = new RoutingTestException("error during indexing of environment " + envName, e);
    }
    finally
    {
      try
      {
        // end receives true when setup failed before success was set; a failure to end is only
        // logged and does not set mError.
        td.end(!success);
      }
      catch (TransactionDemarcationException e)
      {
        mRoutingTestService.logError("Unable to end transaction");
      }
    }

    if (mError != null)
    {
      return;
    }

    try
    {
      // Indexing runs after the setup transaction has ended; indexDocuments opens its own batched
      // transactions, and any failure ends the run without finishing bulk indexing.
      indexDocuments(mDocPath, mNumDocs);
    }
    catch (RoutingTestException e)
    {
      mError = e;
      return;
    }

    td = new TransactionDemarcation();
    success = false;
    try
    {
      // Bulk indexing is finished under the originally requested name, not the name returned by
      // prepareBulkIndexing; in live mode this transaction is begun and ended with nothing inside.
      td.begin(mRoutingTestService.getTransactionManager(), 3);
      if (mBulk)
      {
        mSearchClient.finishBulkIndexing(mEnvName);
      }
      success = true;
    }
    catch (TransactionDemarcationException e)
    {
      mError = new RoutingTestException("error during indexing of environment " + envName, e);
    }
    catch (SearchClientException e)
    {
      mError = new RoutingTestException("error during indexing of environment " + envName, e);
    }
    finally
    {
      try
      {
        td.end(!success);
      }
      catch (TransactionDemarcationException e)
      {
        mRoutingTestService.logError("Unable to end transaction");
      }
    }

  }

  /**
   * Total documents indexed across all directories; init does not reset it.
   */
  public int getDocsIndexed()
  {
    return mDocsIndexed;
  }


  /**
   * Builds the live-mode target: the environment name as given and a logical partition with an _LP
   * suffix, e.g. books gives books_LP.
   */
  private RoutingTestService.WorkingEnv createNewEnvironment(String pStrEnv)
  {
    RoutingTestService.WorkingEnv wenv = new RoutingTestService.WorkingEnv();
    wenv.envName = pStrEnv;
    wenv.lpName = pStrEnv + "_LP";
    return wenv;
  }

  /**
   * Indexes the plain files directly inside pStrPath, then recurses into its subdirectories after
   * this directory's transaction has ended, so each directory gets its own transactions.
   * pMaxDocsToIndex is compared with the cumulative mDocsIndexed, so the limit covers the whole
   * tree. It throws RoutingTestException when listFiles returns null (for instance, the path is
   * not a directory), when a transaction fails, or on the first failed index call.
   */
  private void indexDocuments(String pStrPath, int pMaxDocsToIndex)
    throws RoutingTestException
  {
    File[] files = new File(pStrPath).listFiles();

    if (files == null)
    {
      throw new RoutingTestException("Bad document path: " + pStrPath);
    }

    // Subdirectory paths collected during the loop and visited only after every plain file here
    // has been handled.
    List dirs = new ArrayList();

    int filesPerTx = 1000;
    TransactionDemarcation td = new TransactionDemarcation();
    boolean success = false;
    try
    {

      td.begin(mRoutingTestService.getTransactionManager(), 4);

      for (File f : files)
      {
        // Commits and reopens the transaction whenever the cumulative count sits at a multiple of
        // 1000; e.g. after the 1000th document the next entry starts a fresh transaction. The
        // count carries over from parent directories, so batch boundaries span the tree.
        if ((mDocsIndexed > 0) && ((mDocsIndexed % filesPerTx == 0)))
        {
          td.end(false);
          td.begin(mRoutingTestService.getTransactionManager(), 4);
        }

        // Directories are deferred rather than indexed, and they are collected before the limit
        // check below.
        if (f.isDirectory() && (!f.getName().equals("..")) && (!f.getName().equals(".")))
        {
          dirs.add(f.getAbsolutePath());
          continue;
        }

        // the document limit is reached: the open transaction is committed and
        // subdirectories are not visited
        if (mDocsIndexed >= pMaxDocsToIndex)
        {
          success = true;
          return;
        }

        InsertItem cmd = new InsertItem();
        try
        {

          // Only live mode flags the insert with setUpdate(true); bulk inserts leave it unset.
          if (!mBulk)
          {
            cmd.setUpdate(true);
          }
          String content = FileUtils.readFileString(f, "UTF-8");
          //check the file for an ItemId using the search string
          int idx1 = content.indexOf(ID_SEARCH_STRING_1);
          int idx2;
          if ((idx1 != -1) &&
              (idx2 = content.indexOf(ID_SEARCH_STRING_2, idx1 + ID_SEARCH_STRING_1_LEN)) != -1)
          {
            // Example: content holding :$repositoryId" content="prod42" yields item id prod42.
            // Without the marker, or with no closing quote after it, no item id is set and only
            // the contents are sent.
            String itemId = content.substring(idx1 + ID_SEARCH_STRING_1_LEN, idx2);
            cmd.setItemId(itemId);
          }
          cmd.setDocContents(content);
        }
        catch (IOException e)
        {
          // Unreadable files are skipped and counted; they neither fail the run nor advance
          // mDocsIndexed.
          mDocsNotIndexed++;
          mRoutingTestService.logWarning("Live indexing test thread skipping a document, " + mDocsNotIndexed + " skipped so far.");
          continue;
        }
        try
        {
          // Targets the working environment chosen in run, so mWorkingEnv must already be set when
          // this runs.
          mSearchClient.index(cmd, mWorkingEnv.envName, mWorkingEnv.lpName);
          mDocsIndexed++;
          continue;
        }
        catch (SearchClientException e)
        {
          mRoutingTestService.logWarning("Live indexing Error: " + e.getMessage());

          // the wait-and-retry handling below is switched off by this flag
          boolean enableNewErrorHandling = false;
          if (!enableNewErrorHandling)
          {
            // The exception passes through the finally block, which ends the current transaction
            // with the failure flag, and the subdirectory recursion below is skipped.
            throw new RoutingTestException(e);
          }
          try
          {
            if (!mSearchClient.isLiveIndexingSupported(mWorkingEnv.envName))
            {
              if (mRoutingTestService.isLoggingDebug())
              {
                mRoutingTestService.logDebug("Live indexing disabled at the moment. test thread is waiting...");
              }
              int passes = 0;
              int maxPasses = 12;
              int sleepTimeMs = 10 * 1000;
              while (true)
              {
                boolean isAvailable = false;
                try { Thread.sleep(sleepTimeMs); } catch (InterruptedException e1) {}
                isAvailable = mSearchClient.isLiveIndexingSupported(mWorkingEnv.envName);

                if (mRoutingTestService.isLoggingDebug())
                {
                  if (isAvailable)
                  {
                    mRoutingTestService.logDebug("Live indexing is now available. Test thread Resuming.");
                  }
                  else
                  {
                    mRoutingTestService.logDebug("Live indexing still not available. Test thread Waiting...");
                  }
                }
                if (++passes >= maxPasses || isAvailable)
                {
                  if (isAvailable)
                  {
                    try
                    {
                      mSearchClient.index(cmd, mWorkingEnv.envName, mWorkingEnv.lpName);
                      mDocsIndexed++;
                      break;
                    }
                    catch (SearchClientException mcse)
                    {
                      boolean isEnabled = mSearchClient.isLiveIndexingSupported(mWorkingEnv.envName);
                      // the retry failed; the document counts as skipped only while
                      // live indexing is still enabled
                      if (!isEnabled)
                      {
                        break;
                      }
                      mDocsNotIndexed++;
                      if (mRoutingTestService.isLoggingDebug())
                      {
                        mRoutingTestService.logDebug("Live indexing test thread skipping a document, " + mDocsNotIndexed + " skipped so far.");
                      }
                      break;
                    }
                  }
                  else
                  {
                    throw new RoutingTestException("Live indexing is still unavailable after a long wait. Test thread quitting.");
                  }
                }
              }
            }
            else
            {
              mDocsNotIndexed++;
              if (mRoutingTestService.isLoggingDebug())
              {
                mRoutingTestService.logDebug("Live indexing test thread skipping a document, " + mDocsNotIndexed + " skipped so far.");
              }
            }
          }
          catch (SearchClientException e1)
          {
            // rethrow the original indexing error
            throw new RoutingTestException(e);
          }
        }
      }
      // Reached once every entry here has been handled without hitting the document limit.
      success = true;
    }
    catch (TransactionDemarcationException e)
    {
      throw new RoutingTestException(e);
    }
    finally
    {
      try
      {
        // end receives true if an exception left the loop before success was set; errors while
        // ending are logged, not rethrown.
        td.end(!success);
      }
      catch (TransactionDemarcationException e)
      {
        mRoutingTestService.logError("Unable to end transaction", e);
      }
    }

    // Recursion depth follows directory depth, and each subdirectory checks the same cumulative
    // limit.
    for (Iterator i = dirs.iterator(); i.hasNext(); )
    {
      indexDocuments((String)i.next(), pMaxDocsToIndex);
    }
  }

  /**
   * @param pWorkingEnv the workingEnv to set
   */
  public void setWorkingEnv(RoutingTestService.WorkingEnv pWorkingEnv)
  {
    this.mWorkingEnv = pWorkingEnv;
  }


}
