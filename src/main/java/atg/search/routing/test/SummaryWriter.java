/*
 * Writes a tab-separated table of indexing statistics to a file, one row per partition summary.
 * start opens (or overwrites) the file and writes the header row, append adds one row per
 * PhysicalPartitionSummary, and finish closes the file. The three methods share the buffered
 * writer, so start must run before append, and the column order in append must match the header
 * order in start. Only the average-rate column is computed and formatted; every other column is a
 * raw long.
 */
package atg.search.routing.test;

import atg.search.routing.PhysicalPartitionSummary;
import atg.search.routing.command.indexing.IndexingType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Writes an indexing summary for a service 
 **/
public class SummaryWriter 
{
  // Class version string
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/test/SummaryWriter.java#2 $$Change: 651448 $";

  //---------------------------------------
  /**
   * Member variables
   **/
  BufferedWriter      writer = null;
  /**
   * Column separator shared by the header and data rows.
   */
  static final String TAB    = "\t";
  /**
   * Formats only the average bytes-per-second column; it is configured each time start runs.
   */
  DecimalFormat       mFmt   = new DecimalFormat ();

  //------------------------------------------------------------------------------
  /**
   * Create the summary file 
   *
   * @param pFile the summary file
   * @param pSummary the initial configuraion summary for this file
   * @throws IOException if an I/O error occurs
   **/
  public void start(File pFile, PhysicalPartitionSummary pSummary) throws IOException
  {
    // Allows at most one fraction digit and groups thousands, so 12345.67 prints as "12,345.7" in
    // a locale that uses commas.
    mFmt.setMaximumFractionDigits(1);
    mFmt.setGroupingSize(3);
    mFmt.setGroupingUsed(true);

    // FileWriter truncates an existing file, so each start begins a fresh table.
    this.writer =  new BufferedWriter(new FileWriter(pFile));
    // Header names, in the order append writes the matching values.
    writer.write("BytesSentDelta");
    writer.write(TAB);
    writer.write("BytesSent");
    writer.write(TAB);
    writer.write("AvgBytesIndexedPerSec");
    writer.write(TAB);
    writer.write("CommandsDeferred");
    writer.write(TAB);
    writer.write("ContentBytes");
    writer.write(TAB);
    writer.write("FinalContentBytes");
    writer.write(TAB);
    writer.write("FreeSpaceBytes");
    writer.write(TAB);
    writer.write("PreContentBytes");
    writer.write(TAB);
    writer.write("InitialSpaceBytes");
    writer.write(TAB);
    writer.write("ItemsIndexed");
    writer.write(TAB);
    writer.write("PreviousSpaceAllocatedBytes");
    writer.write(TAB);
    writer.write("SpaceAllocatedBytes");
    writer.write(TAB);
    writer.write("SpaceAllocatedDelta");
    writer.write(TAB);
    writer.write("MaxBytes");
    writer.write(TAB);
    writer.write("UsedSpaceBytes");
    writer.newLine();
  } 

  //-----------------------------------------------------------------------------
  /**
   * Append the summary for a run to the summary file 
   *
   * @param pSummary the summary for this run
   * @throws IOException if an I/O error occurs
   **/
  public void append (PhysicalPartitionSummary pSummary) throws IOException {
    // Without a prior start the writer is null and the row is silently dropped.
    if (writer!=null) {
      writer.write(Long.toString(pSummary.getBytesSentDelta()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getBytesSent()));
      writer.write(TAB);
      // Rate is bytes sent per second of content indexing: 5,000,000 bytes over 2,000 ms gives
      // 1000.0*5,000,000/2,000 = 2,500,000. A zero or negative elapsed time writes "0" instead of
      // dividing.
      if (pSummary.getIndexingTypeTimeElapsedMs(IndexingType.CONTENT)>0) {
	// The 1000.0 literal makes the arithmetic floating point, so the fraction is kept.
	writer.write(mFmt.format(1000.0*pSummary.getBytesSent()/
				 (double)pSummary.getIndexingTypeTimeElapsedMs(IndexingType.CONTENT)));
      }
      else {
	writer.write("0");
      }
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getCommandsDeferred()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getContentBytes()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getFinalContentBytes()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getFreeSpaceBytes()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getPreContentBytes()));
      writer.write(TAB);
      // The initial file size fills the InitialSpaceBytes column.
      writer.write(Long.toString(pSummary.getInitialFileSizeBytes()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getItemsIndexed()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getPreviousSpaceAllocatedBytes()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getSpaceAllocatedBytes()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getSpaceAllocatedDelta()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getMaxBytes()));
      writer.write(TAB);
      writer.write(Long.toString(pSummary.getUsedSpaceBytes()));
      // Ends the row with the platform line separator.
      writer.newLine();
    }
  }

  //--------------------------------------------------------------------
  /**
   * Finish writing the summary file
   **/
  public void finish () {
    // Closing flushes buffered rows to disk; finish is harmless before start, and an IOException
    // from close is caught and not passed on.
    if (writer!=null) {
      try {
	writer.close();
      }
      catch (IOException ioe) {
      }
    }
  }
}
