package atg.search.routing.dispatch;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.search.routing.beans.SearchEngine;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dispatcher that farms out requests to search engines using
 * non-blocking I/O.  A single selector thread handles all pending
 * connections.
 **/

public class NIORequestDispatcher extends GenericService implements RequestDispatcher {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/NIORequestDispatcher.java#2 $$Change: 651448 $";

  //-------------------------------------
  // constants
  //-------------------------------------

  /**
   * This is the default number of milliseconds before timeout for end
   * -end request:
   **/
  public static final long DEFAULT_TTL = 10000;

  /**
   * This is the default number of milliseconds before timeout for
   * per-segment request:
   **/
  public static final long DEFAULT_SEGMENT_TTL = 3000;

  //-------------------------------------
  // member variables
  //-------------------------------------

  private LinkedList  mPendingConnections = new LinkedList();
  private long        mDefaultTimeToLive = DEFAULT_TTL;
  private long        mDefaultSegmentTimeToLive = DEFAULT_SEGMENT_TTL;
  private Selector    mSelector;
  private static SelectorThread mSelectorThread;
  
  volatile private boolean mRunning = false;

  /**
   * Bytes taken per channel read; larger responses arrive over several reads.
   */
  private int mReadBufferSize = 3*1024; // 3k

  //-------------------------------------
  // constructors
  //-------------------------------------

  //---------------------------------------------------------------------
  /** Default constructor **/

  public NIORequestDispatcher() { }

  //-------------------------------------
  // property : ReadBufferSize
  //-------------------------------------

  //---------------------------------------------------------------------
  /**
   * Set the size of the read buffer.
   *
   * @param pBufferSize  size in bytes of buffer
   */

  public void setReadBufferSize
    (int pBufferSize)
  {
    mReadBufferSize = pBufferSize;
  }

  //---------------------------------------------------------------------
  /**
   * Return the read buffer size
   *
   * @return  size of buffer in bytes
   */

  public int getReadBufferSize () {
    return mReadBufferSize;
  }

  
  //-------------------------------------
  // property : DefaultTimeToLive
  //-------------------------------------


  //---------------------------------------------------------------------
  /**
   * Return the end-to-end no-data timeout interval (in
   * milliseconds).  The default is set by {@link #DEFAULT_TTL}.
   *
   * @return  time to live
   */

  public long getDefaultTimeToLive () { 
    return mDefaultTimeToLive; 
  }

  public void setDefaultTimeToLive (long pDefaultTimeToLive) 
  {
    mDefaultTimeToLive = pDefaultTimeToLive;
  }

  //---------------------------------------------------------------------
  /**
   * Set the segment dispatch TTL (in milliseconds).
   *
   * @param pDefaultSegmentTimeToLive timeout value in ms
   */

  public void setDefaultSegmentTimeToLive (long pDefaultSegmentTimeToLive) {
    mDefaultSegmentTimeToLive = pDefaultSegmentTimeToLive;
  }

  //---------------------------------------------------------------------
  /**
   * Return the segment dispatch TTL (in milliseconds).
   *
   * @return  time to live
   */

  public long getDefaultSegmentTimeToLive () { 
    return mDefaultSegmentTimeToLive;
  }

  //-------------------------------------
  // methods
  //-------------------------------------

  @Override
  public void doStartService()
    throws ServiceException
  {
    try {
      initialize();
    } catch(IOException ioe) {
      throw new ServiceException("Unable to start NIORequestDispatcher", ioe);
    }
  }

  @Override
  public void doStopService() throws ServiceException {
    shutdown();
  }

  // interface methods
  @Override
  public void initialize()
    throws IOException
  {
    if (mSelector == null || !mSelector.isOpen()) {
      mSelector = Selector.open();
    }

    // The thread field is static, so a thread is started only when none is recorded.
    if (mSelectorThread == null) {
      mSelectorThread = new SelectorThread();
      mRunning = true;
      mSelectorThread.start();
    }
    
    // readWaitingData uses this pattern, so initialize must have run before any data is read.
    mContentLengthPattern = Pattern.compile("Content-Length: \\d+");
    
    if (isLoggingDebug()) logDebug("NIORequestDispatcher intialized");
  }


  @Override
  public void shutdown() {
    // The flag is cleared before the wakeup, so the selector loop sees it as soon as select
    // returns.
    mRunning = false;
    if(mSelectorThread.isAlive()) {
      mSelector.wakeup();
      try {
        mSelectorThread.join();
      } catch (InterruptedException ie) {
        if (isLoggingDebug()) logDebug("shutdown() interrupted");
      } finally {
        // Cleared so a later initialize starts a new thread.
        mSelectorThread = null;
      }
    }
    try {
      mSelector.close();      
    } catch(IOException ioe) {
      logError("Error closing selector: " + ioe);
    }
  }


  //-------------------------------------
  // selector thread
  //-------------------------------------

  private class SelectorThread extends Thread {
    
    public static final String CLASS_VERSION = 
      "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/dispatch/NIORequestDispatcher.java#2 $$Change: 651448 $";
    
    public SelectorThread() {
      super("NIO Selector");
    }

    /**
     * Runs on the calling request thread, not the selector thread. It opens a non-blocking channel
     * for every segment that is flagged to send, marked for retry or carrying an error, and queues
     * the channel for registration. Returns true if at least one channel was queued.
     */
    public boolean initiatePendingSegmentConnection(Request pRequest) {
      // set per-segment ttl's
      if (pRequest.getTimeToLive() == 0) {
        pRequest.setTimeToLive(getDefaultTimeToLive());
      }
      if (pRequest.getSegmentRetryInterval() == 0) {
        pRequest.setSegmentRetryInterval(getDefaultSegmentTimeToLive());
      }
      // The end-to-end timer starts only on the first call, so retries do not extend it.
      if (!pRequest.isCountingDown())
        pRequest.startTimeout();
    
      final List segments = pRequest.getSegments();
      boolean pendingSegments = false;

      final Iterator ii = segments.iterator();
      while (ii.hasNext()) {
        PartitionRequest partition = (PartitionRequest) ii.next();
        DispatcherKey dk = (DispatcherKey) partition.getDispatcherKey();
        
        final boolean shouldSendSegment = 
          partition.getShouldSend() || 
          (dk != null && dk.retry) || // check to make sure dk is not null
          partition.getError() != null;

        if (shouldSendSegment) {
          dk = (DispatcherKey) partition.getDispatcherKey();
          if (dk == null) {
            dk = new DispatcherKey();
            partition.setDispatcherKey(dk);
          }
          // A segment being retried or carrying an error gets a new server before reconnecting.
          // The retry flag is cleared so the server is not replaced again on the next pass.
          if(dk.retry || partition.getError() != null) {
            replaceSegmentServer(partition);
            dk.retry = false;
          }
          
          // Every attempt restarts the per-segment timer.
          partition.incrementRequestAttemptCount();
          partition.startTimeout();
          
          try {
            SocketChannel channel = SocketChannel.open();
            channel.configureBlocking(false);
            dk.channel = channel;

            // False means no server could be reached, and the partition keeps its error.
            if (!connectSegmentToServer(partition, channel)) {
              dk.channel.close();
            } else {
              pendingSegments = true;
            }
          } catch (IOException ioe) {
            logError("Couldn't create channel for partition: " + partition, ioe);
          partition.setError(ioe);
          }
        }
      }

      // Queued channels are registered only after select returns, so the selector is woken here.
      mSelector.wakeup();
      return pendingSegments;
    }

    
    /**
     * Read interest is dropped first so select does not report the same key again before the
     * request thread has read it. readWaitingData re-arms it, and the key is handed over under the
     * request monitor.
     */
    protected void signalSegmentReadyForRead(SelectionKey pKey) {
      // unregister for reads
      if(pKey.isValid())
        pKey.interestOps(pKey.interestOps() & ~SelectionKey.OP_READ);

      PartitionRequest partition = (PartitionRequest) pKey.attachment();
      Request request = partition.getRequest();
      synchronized (request)  {
        DispatcherKey dk = (DispatcherKey) partition.getDispatcherKey();
        // Stored under the request monitor so the waiting dispatch thread sees the key when it
        // wakes.
        dk.key = pKey;
      
        request.notify();
      }
    }


    /**
     * Registration happens here on the selector thread because SelectableChannel.register blocks
     * while a select is in progress on the same selector. A failed registration marks the
     * partition for retry and closes its channel.
     */
    protected void processPendingConnections() {
      synchronized(mPendingConnections) {
        while (mPendingConnections.size() > 0) {
          PartitionRequest partition = 
            (PartitionRequest) mPendingConnections.removeFirst();
          
          DispatcherKey dk = (DispatcherKey) partition.getDispatcherKey();
          if (dk.channel != null) {
            try {
              if (isLoggingDebug()) logDebug("pending connection: " + partition);
              dk.channel.register
                (mSelector, dk.interestOps, partition);
            } catch (IOException ioe) {
              partition.setError(ioe);
              dk.retry = true;
            try {
              dk.channel.close();
              dk.channel = null;
            } catch (IOException ioe2) {}
            }
          } else {
            logError("processPendingConnections with null DispatcherKey");
          }
        }
      }
    }


    /**
     * Holds the thread object's monitor for its whole life. select returns on ready keys or on
     * wakeup, and pending connections are registered after every pass.
     */
    @Override
    public synchronized void run() {
      if (isLoggingDebug()) logDebug("selector thread started");
      
      while (mRunning) {
        try {
          int waitingKeys = mSelector.select(); // blocks until one or more ready
          
          if (waitingKeys > 0) {
            final Set keys = mSelector.selectedKeys();
            final Iterator ii = keys.iterator();
            SelectionKey key;
            
            while (ii.hasNext()) {
              key = (SelectionKey) ii.next();
              final PartitionRequest partition = 
                (PartitionRequest) key.attachment();
              
              if (key.isValid() && partition != null) {
                if (isLoggingDebug()) {
                  logDebug("partition: " + partition +
                       ", connectable? " + key.isConnectable() + 
                       ", readable? " + key.isReadable());
                }
                
                if (key.isConnectable() || key.isWritable()) {
                  if (isLoggingDebug()) {
                    logDebug("selector has connectable OR writable partition: " + partition);
                  }
                  connectAndSendRequest(key, partition);
                }
                // schedule to be read
                if(key.isValid() && key.isReadable()) {
                  signalSegmentReadyForRead(key);
                }
              }
              
              // The selector never removes keys from the selected set itself, so without this they
              // would be handled again on the next pass.
              ii.remove();
            }
          }
          
          // connect pending sockets:  
          processPendingConnections();
        } catch (NullPointerException npe) {
          // Caught so the selector loop keeps running.
          if (isLoggingError()) {
            logError("This server is under too much load for the multiplexed strategy on Windows. " +
                     "This is a known problem with Sun's JDK (sun bug 5076772); " +
                     "reduce load IMMEDIATELY or switch to searchStrategy=serialized.", 
                     npe);
          }
        } catch (IOException ioe) {
          logError("Exception from select: " + ioe);
        }
      }
      if (isLoggingDebug()) logDebug("Selector thread terminating");
    }
  }

  //-------------------------------------
  // methods
  //-------------------------------------

  /**
   * This method invokes queries against a set of servers, doling out
   * segments and waiting for a response.  When the dispatch request
   * returns, each
   * {@link atg.search.routing.dispatch.PartitionRequest} of the {@link
   * atg.search.routing.dispatch.Request} object has a fragment response
   * which should be assembled in order.
   *
   * @param pRequest the <code>Request</code> object which is being serviced
   */
  public void dispatch(Request pRequest) {
    // With no live selector thread, the request is returned untouched.
    if (mSelectorThread == null || !mSelectorThread.isAlive())
      return;

    try {
      // The request monitor is held throughout. wait releases it so the selector thread can store
      // keys and notify.
      synchronized (pRequest) {
      boolean done = false;

      // send requests for segments:
      if (!mSelectorThread.initiatePendingSegmentConnection(pRequest)) {
        logError("There are no search engines available to process this request.");
      } else {

        while (!done) {
          if (isLoggingDebug()) logDebug("request thread: " + Thread.currentThread() + " waiting for: " + pRequest);
          // The 500 ms bound means timeouts and retries are checked at least twice a second, even
          // without a notify.
          pRequest.wait(500); // "sleep"
          if (pRequest.isComplete()) {
            done = true;
            continue;
          } else if (pRequest.isTimedout()) {
            cancelRequest(pRequest);
            done = true;
            if (isLoggingDebug()) logDebug("request timeout: " + pRequest);
          } else {
            switch (processSegments(pRequest)) {
            case 2: // retry
              if (isLoggingDebug()) logDebug("retrying request: " + pRequest);
              // A retry that finds no segment to connect ends the dispatch.
              if(! mSelectorThread.initiatePendingSegmentConnection(pRequest)) {
                done = true;
                logError("request failed: " + pRequest);
              }
              break;
              
            case 1: // complete
              done = true;
              break;
              
            default:
              // do nothing
              break;
            }
          }
        }
      }
      }
    } catch (InterruptedException ie) {
      if (isLoggingDebug()) logError("Client thread was interrupted: " + ie);
      Thread.currentThread().interrupt();
    }

    if (isLoggingDebug()) logDebug("dispatch returning, request = " + pRequest);
  }

  //---------------------------------------------------------------------
  /**
   * If there is data waiting, read it.
   * 
   * - If there is no data waiting, re-register the channel with the
   *    selector and return.
   *
   * - If there is partial data waiting, read it, then re-register the
   *   channel with the selector and return.
   *
   * - If the last segment has been read, record the size and mark the
   *   partition as done.
   */

  protected void readWaitingData
    (SelectionKey pKey,
     PartitionRequest pPartition,
     ByteBuffer pByteBuffer)
  {
    SocketChannel channel = (SocketChannel)pKey.channel();
    int read;

    try {
      // Drains what the non-blocking channel holds right now. read returns 0 when nothing more is
      // waiting and -1 at end of stream, and either one ends the loop.
      while ((read = channel.read(pByteBuffer)) > 0) {
        pByteBuffer.flip();
        // Only the bytes just read are copied, and the buffer is cleared before the next read, so
        // one buffer can serve every partition.
        byte b[] = new byte[pByteBuffer.limit()];
        pByteBuffer.get(b);
        pByteBuffer.clear();
        
        pPartition.addResponseFragment(b);

        // if we don't know the size of the response from expected size, 
        // try to compute it from the content-length header
        if (pPartition.getExpectedSize() == 0 && read > 0) {
          String fragString = new String(b);
          Matcher mm = mContentLengthPattern.matcher(fragString);

          // The pattern requires digits after the 15-character label, so the number is the text
          // between the label and the end of the match. For example, "Content-Length: 120" yields
          // 120.
          if (mm.find() && mm.start()+CONTENT_LENGTH.length() < mm.end()) {
            int lenStr = Integer.parseInt(
              fragString.substring(mm.start()+CONTENT_LENGTH.length(), mm.end()).trim());

            if (lenStr > 0) {
              // The body is taken to start at the first '<' after the header, so the expected
              // total is header plus body. A length of 120 with '<' at offset 90 of the fragment
              // gives 210.
              int startOfXml = fragString.indexOf("<", mm.end());

              if (startOfXml != -1) {
                pPartition.setExpectedSize(lenStr+startOfXml);
                if (isLoggingDebug()) logDebug("Expected content size: "+lenStr+" + "+startOfXml+
                                         " = "+pPartition.getExpectedSize()+", key="+pKey);
              }
            }
          }
        }

        if (isLoggingDebug()) logDebug("read fragment length=" + read+", key="+pKey);
      }

      // A partition is complete at end of stream, or once some data has arrived and at least the
      // expected size is held. While the expected size is still 0, any data received counts as
      // complete as soon as the channel has nothing more waiting.
      if ((read < 0) || ((read >= 0) && (read >= 0 && pPartition.getResponseSize() > 0 &&
                                         pPartition.getResponseSize() >= pPartition.getExpectedSize())))
      {
        if (isLoggingDebug())
          logDebug("DONE... read: "+read+", responseSize: "+pPartition.getResponseSize()+
                   ", expected: "+pPartition.getExpectedSize()+", key="+pKey);

        pPartition.setComplete();
        channel.close(); // it's done...
        if (pPartition.getResponseSize() == 0 && isLoggingDebug())
          logDebug("Read EOF on segment: " + pPartition);
      }
      else // there might be more for the next read:
      {
        if (isLoggingDebug())
          logDebug("read: "+read+", responseSize: "+pPartition.getResponseSize()+
                   ", expected: "+pPartition.getExpectedSize());

        if (isLoggingDebug()) logDebug("last read fragment length=" + read);
        if (pKey.isValid()) {
          // Re-arms the read interest that signalSegmentReadyForRead removed, so later data is
          // signalled again.
          pKey.interestOps(pKey.interestOps()|SelectionKey.OP_READ);
          if (isLoggingDebug()) logDebug("last read fragment length=" + read);
        } else {
          logError("last read fragment length=" + read +
               " and key is invalid");
        }
      }
    } catch (IOException ioe) {
      logError("Error reading buffer: " + ioe);

      // This error is what makes processSegments ask for a retry on its next pass.
      pPartition.setError(ioe);

      // close the channel after a read error
      try { channel.close(); } 
      catch (IOException ioee) { logWarning("Error closing channel after error"); }
      ioe.printStackTrace();
    }
  }

  //---------------------------------------------------------------------
  /**
   * This method does segment-and-retry processing of the
   * <code>Request</code>.
   *
   * @param pRequest the request
   *
   * @return 0 if some segments are still pending; 2 if some server
   * was not able to process the request or has died; or 1 if the
   * query has completed.
   */

  protected int processSegments (Request pRequest) {
    if (isLoggingDebug()) logDebug("processing segments");
    boolean segmentRetry = false;
    boolean done = true;
    Iterator ii = pRequest.getSegments().iterator();
    ByteBuffer buffer = null;

    while (ii.hasNext()) {
      PartitionRequest partition = (PartitionRequest) ii.next();
      DispatcherKey dk = (DispatcherKey) partition.getDispatcherKey();
      SelectionKey key;
      
      if (dk.key == null) {
        if (! partition.isComplete()) {
          // Any unfinished partition that is flagged for retry, has timed out or carries an error
          // makes the whole call return 2, even if other partitions are done.
          segmentRetry |= dk.retry || partition.isTimedout() || (partition.getError() != null);

          if (isLoggingDebug()) logDebug("waiting for partition: " + partition);
          done = false;
        }
      } else {
        key = dk.key;
        // Cleared before reading, so each readable signal from the selector thread is consumed
        // exactly once.
        dk.key = null;

        // read the data if we're ready:
        if (key.isReadable()) {
          // One buffer per call, allocated only when some partition is readable and shared by all
          // of them.
          if (buffer == null) {
            buffer = ByteBuffer.allocate(getReadBufferSize());
          }
          if (isLoggingDebug()) logDebug("processing segments: reading waiting data...");
          readWaitingData(key, partition, buffer);
        }
        // Interest-op changes take effect at the next selection, so the blocked select is woken to
        // pick up the read interest re-armed above.
        key.selector().wakeup(); // let the selector pick up the new interest ops

        done &= partition.isComplete();
        if (isLoggingDebug()) logDebug("done="+done);
      }
    }

    // A retry takes precedence over completion.
    if (segmentRetry) return 2;
    else return (done ? 1 : 0);
  }


  //---------------------------------------------------------------------
  /**
   * Abort the request, due to timeout or system-wide shutdown.
   *
   * @param pRequest the request to abort
   */

  public void cancelRequest(Request pRequest) {
    if (isLoggingDebug()) logDebug("Canceling: " + pRequest);

    Iterator ii = pRequest.getSegments().iterator();
    
    while (ii.hasNext()) {
      PartitionRequest partition = (PartitionRequest) ii.next();
      DispatcherKey dk = (DispatcherKey) partition.getDispatcherKey();
      if (dk.key != null && dk.key.isValid()) { 
        dk.key.cancel();
      }
      if (dk.channel != null) {
        try { dk.channel.close(); }
        catch (IOException ioe) {
          if (isLoggingDebug()) logDebug("error closing channel:" + ioe);
        }
      }
    }

    synchronized(pRequest) { pRequest.notify(); }
  }


  //---------------------------------------------------------------------
  /**
   * Replaces the segment server (for retry/recovery).
   *
   * @return true if a replacement server was found
   */

  protected boolean replaceSegmentServer (PartitionRequest pPartition) 
  {
    // The replacement may be null; the partition is then left with no answer server, and the next
    // connect attempt gives up. The error is cleared so the new server starts without one.
    SearchEngineArbiter arbiter = pPartition.getRequest().getArbiter();
    SearchEngine badAs = pPartition.getAnswerServer();
    SearchEngine as = arbiter.getReplacementServerFor
      (pPartition.getSegment(), badAs);
      
    pPartition.setAnswerServer(as);
    pPartition.setError(null);
    if (isLoggingDebug())
      logDebug("Got replacement server: " + as + 
               " for bad server: " + badAs + 
               ", segment: " + pPartition,
               pPartition.getError());

    if (isLoggingDebug()) logError("Request failed. Will try other search engines.");

    return (as != null);
  }

  //---------------------------------------------------------------------
  /**
   * This replaces any existing connection for the
   * <code>PartitionRequest</code> with a new connection to the
   * destination <code>SearchEngine</code>.
   *
   * @param pPartition the partition request
   * @param pChannel the socket channel on which to connect the partition
   */

  protected boolean connectSegmentToServer
    (PartitionRequest pPartition,
     SocketChannel pChannel)
  {
    // Loops over replacement servers until one accepts a connect attempt or none remain. Here
    // "connected" means queued for the selector: an immediate connect then waits for write
    // readiness, and a pending one for connect readiness.
    boolean connected = false;
    boolean allServersBad = false;
    // if this fails, retry for a new address...
    while (!connected && !allServersBad) {
      try {
        SearchEngine as = pPartition.getAnswerServer();
        if (as != null) {
          if (isLoggingDebug()) logDebug("Initiating connected request for: " + pPartition);
          connected = pChannel.connect(pPartition.getAnswerServerAddress());
          if (isLoggingDebug()) logDebug("connected: " + connected);
          DispatcherKey dk = (DispatcherKey) pPartition.getDispatcherKey();
          if (connected) 
            dk.interestOps = SelectionKey.OP_WRITE;
          else
            dk.interestOps = SelectionKey.OP_CONNECT;

          // Set even when the connect is still pending, so that the loop ends.
          connected = true;
          synchronized(mPendingConnections) {
            mPendingConnections.add(pPartition);
          }
        } else {
          if (isLoggingDebug()) logDebug("No SearchEngine for partition: " + pPartition.getSegmentId());
          connected = false;
          allServersBad = true;
        }
      }  catch (UnresolvedAddressException uae) {
        pPartition.setError(uae);
        logError("Check Search engine address: " + pPartition.getAnswerServerAddress(), uae);
        // A failed attempt moves on to a replacement server. A null replacement ends the loop and
        // the method returns false.
        allServersBad = !replaceSegmentServer(pPartition);
      } catch (IOException ioe) {
        pPartition.setError(ioe);
        allServersBad = !replaceSegmentServer(pPartition);
        if (!allServersBad) {
          // A failed connect closes the channel, so the next server gets a new one.
          try {
            pChannel = SocketChannel.open();
            pChannel.configureBlocking(false);
            ((DispatcherKey) pPartition.getDispatcherKey()).channel = pChannel;
          } catch (IOException ioe2) {
            pPartition.setError(ioe2);
            allServersBad = true;
          }
        }
      }
    }
    if (allServersBad) {
      logError("All search engines bad for partition: " + pPartition);
    }
    return connected;
  }


  //---------------------------------------------------------------------
  /**
   * Either this Selector was asked to connect the key or the key is
   * already connected.
   *
   * Finish the connection if it is pending, then write the request
   * bytes and register the channel for reading.  On a connect error
   * the partition is marked for retry and the request thread is
   * notified.
   */

  protected void connectAndSendRequest
    (SelectionKey pKey,
     PartitionRequest pPartition)
  {
    SocketChannel channel = (SocketChannel)pKey.channel();
    boolean connectError = false;
    
    // try to connect to the segment...
    try {
      if (isLoggingDebug()) logDebug("Connecting to server for: " + pPartition);
      // Only a pending connect needs finishing. An immediate connect went straight to write
      // interest.
      if (channel.isConnectionPending()) {
        boolean finished = channel.finishConnect();
        if (isLoggingDebug()) logDebug(" finished?: " + finished);
        if (finished) {
          pPartition.setError(null);
        }
      }
    } catch (ConnectException ce) {
      if (isLoggingDebug()) logDebug("Unable to connect to: " + pPartition, ce);
      pPartition.setError(ce);
      connectError = true;
    } catch (IOException ioe) {
      if (isLoggingDebug()) logDebug("Unable to connect to: " + pPartition, ioe);
      pPartition.setError(ioe);
      connectError = true;
    }

    if (connectError) {
      retrySegment(pPartition, channel);
    } else {

      try {
        channel.configureBlocking(false);
        
        // send the request and switch to read when channel is readable:
        int wrote = 0;
        int total = pPartition.getRequestBytes().length;
        // On a non-blocking channel write may accept only part of the bytes. This loops until all
        // are sent, resuming at the offset already written.
        do {
          try {
            wrote += channel.write
              (ByteBuffer.wrap(pPartition.getRequestBytes(), wrote, 
                               total - wrote));
            if (isLoggingDebug()) {
              logDebug("Wrote " + wrote + " of " + total +
                       " bytes for : " + pPartition.getDispatcherKey());
            }
          } catch (NullPointerException npe) {
            // keep trying until the write succeeds
            logError("error writing buffer", npe);
          }
        } while (wrote < total);

        // register to read:
        pKey.interestOps(pKey.interestOps() & ~SelectionKey.OP_WRITE);

        // Registering again with the same selector updates the existing key so it waits for reads
        // only. This overload also replaces the attachment with null, so the partition is attached
        // again.
        pKey = channel.register(mSelector, SelectionKey.OP_READ);
        pKey.attach(pPartition);

      } catch (IOException ioe) {
        if (isLoggingDebug()) logDebug("Error connecting segment: " +
                                 pPartition, ioe);
        pPartition.setError(ioe);
        retrySegment(pPartition, channel);
      }
    }
  }

  /**
   * Marks the partition for retry, closes its channel and wakes the request thread.
   */
  private void retrySegment(PartitionRequest pPartition, SocketChannel pChannel) {
    DispatcherKey dk =  (DispatcherKey) pPartition.getDispatcherKey();
    // The retry flag and the notify let the waiting request thread see this partition in
    // processSegments and ask for a retry.
    dk.retry = true;
    try { pChannel.close(); } 
    catch (IOException ioe) {
      if (isLoggingDebug()) logDebug("error closing channel:" +  ioe, ioe);
    }
    synchronized(pPartition.getRequest()) {
      pPartition.getRequest().notify();
    }
  }

  private Pattern mContentLengthPattern;
  private static final String CONTENT_LENGTH = "Content-Length:";

}
