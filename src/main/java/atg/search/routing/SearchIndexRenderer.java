/*
 * Builds an HTML fragment that draws an index task as a timeline: a top bar splitting estimation
 * from indexing, one row per physical partition with index and backup bars, and one row per
 * environment deployment that fell inside the task. One scale factor maps the task's whole
 * duration in seconds onto 700 pixels and places every bar. formatTimeLeft turns second counts
 * into short labels. Deployments outside the task window are listed after a colour legend instead
 * of being drawn.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A utility class to render an HTML table that shows the generation 
 * of a Search Index.
 */
public class SearchIndexRenderer {
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/SearchIndexRenderer.java#2 $$Change: 651448 $";

  /**
   * Render an HTML table depicting a timeline of the execution of an 
   * Indexing Task. Note that the timeline is in seconds, with a fixed 
   * width of 700 pixels. */
  public static String renderTable(SearchIndex pIndex, Collection pEnvs) {
    // All output accumulates here; the later returns of an empty string discard whatever it holds
    // by then.
    StringBuilder buf = new StringBuilder();
    
    // Only draw if all times exist
    if (pIndex.isRemoved() || 
        pIndex.getIndexStartTime() == null ||
        pIndex.getIndexEndTime() == null) {
      // A removed index, or one missing either index time, gets this plain message instead of a
      // table.
      buf.append("Index Task Visualization not available for this index due to bad index or missing start/end times.");
      return buf.toString();
    }
    
    // Timeline width in pixels; with labelWidth it gives the table width of 700 + 150 = 850.
    final long width = 700;                 // used for timeline table width
    final long labelWidth = 150;            // used for row label table cell
    final long estStart, estEnd;            // used for marking estimation
    // Pixels per second, set once from the task duration and reused for every bar; dividing a
    // pixel span by it turns it back into seconds for labels and tooltips.
    final double factor;
    // Floor for the partition index and backup bar widths, so a very short step still shows.
    final long minBarWidth = 2;
    
    buf.append("<h2>Index Task Visualization</h2>");
    buf.append("<p>The following table is a timeline of the Indexing Task that produced this Index. The top bar shows the division of ");
    buf.append("content retrieval/estimation and indexing during the overall task. Each row below the top row is for a single physical partition; hover ");
    buf.append("over a bar to get a summary of the operation. The two operation types are Indexing and Backup; in the latter operation ");
    buf.append("the engine is copying its own index files to the master deployment share. The final bars represent the index's deployment ");
    buf.append("to one or more search environments; during this operation search engines are copying index files <i>from</i> the master deployment share.</p>\r\n");
    buf.append("<p>This table is a timeline. Thus bars that overlap vertically represent operations that ran in parallel.</p>\r\n");

    final long barHeight = 15;              // used for timeline row height
    final String graphColStart = "<td align=left width=50 height=15>";
    final String graphColEnd = "</td>";
    // Each use must be followed by labelColEnd to close the div and the cell.
    final String labelColStart = "<td align=right width='" + labelWidth + "' style='background-color:#C0C0C0;'><div style='font-size:10px;'>";
    final String labelColEnd = "</div></td>";
    final String lightCyan = "#99ffff";
    final String green = "#33cc99";
    final String orange = "#ff9933";
    final String red = "#cc0033";

    buf.append("<table id=indexgraph align=center width=").append(width+labelWidth)
       .append(" cellpadding=1 cellspacing=0 border=1>\r\n");

    // Timestamps stored as millis-since-epoch, but here they are 
    // converted to seconds since epoch
    final long absoluteIndexStart = pIndex.getIndexStartTime().getTime() / 1000;
    // Integer division truncates, so 12,999 ms becomes 12 s.
    final long indexStart = pIndex.getIndexStartTime().getTime() / 1000;
    final long indexEnd = pIndex.getIndexEndTime().getTime() / 1000;
    final long totalSeconds = indexEnd - indexStart;
    // Example: a 350-second task gives factor 700/350 = 2.0, so an event 100 s after the start
    // sits at 200 px.
    factor = (double)width / (double) totalSeconds;

    // Estimation row 
    if (pIndex.isRemoved() || 
        pIndex.getEstimationStartTime() == null ||
        pIndex.getEstimationEndTime() == null) {
      // Missing estimation times make the whole method return an empty string, not a partial
      // table.
      return "";
    }
    else {
      // Seconds after the task start, scaled and truncated; with factor 2.0 and estimation from 0
      // s to 45 s these are 0 and 90.
      estStart = (long) (factor * ((pIndex.getEstimationStartTime().getTime()/1000) - absoluteIndexStart) );
      estEnd = (long) (factor * ((pIndex.getEstimationEndTime().getTime()/1000) - absoluteIndexStart));
      buf.append("<tr>\r\n");
      buf.append(labelColStart);
      // The full task duration comes from raw milliseconds, so pixel truncation does not affect
      // this label.
      buf.append("Indexing Task: ").append(formatTimeLeft((pIndex.getIndexEndTime().getTime() - pIndex.getIndexStartTime().getTime())/1000)); 
      buf.append(labelColEnd).append("\r\n");
      buf.append(graphColStart);
      // Tooltip reads seconds back from the pixel span: 90 px at factor 2.0 gives 45 s. The bar is
      // one pixel narrower than its span.
      buf.append("<div title='Retrieval and Estimation took: ").append(formatTimeLeft((long)((estEnd - estStart)/factor))).append("' ");
      buf.append("style='background-color:").append(lightCyan).append("; ")
                        .append("position:relative; ")
                        .append("left:").append(estStart).append("px; ")
                        .append("height:").append(barHeight).append("px; ")
                        .append("width:").append((estEnd-estStart)-1).append("px;' />");
      // The indexing phase runs from estimation end to index end, taken from raw times; its width
      // is that span in seconds times factor, minus one.
      buf.append("<div title='Indexing took: ").append(formatTimeLeft((pIndex.getIndexEndTime().getTime() - pIndex.getEstimationEndTime().getTime())/1000)).append("' ");
      buf.append("style='background-color:").append(green).append("; ")
                        .append("position:relative; ")
                        .append("left:").append(estEnd - estStart).append("px; ")
                        .append("height:").append(barHeight).append("px; ")
                        .append("width:").append((factor * ((pIndex.getIndexEndTime().getTime()-pIndex.getEstimationEndTime().getTime())/1000))-1).append("px;' />");
      buf.append(graphColEnd).append("\r\n</tr>\r\n");
    }

    // Each physical partition row;
    // However, render nothing if any physical parition is removed or missing [index, backup] start/end times
    long indexStartP, indexEndP;
    long backupStartP, backupEndP;
    LogicalPartition logicalPartition;
    PhysicalPartition physicalPartition;
    // Rows follow list order: each logical partition in turn, then its physical partitions.
    List parts = pIndex.getLogicalPartitions();
    for (int i=0; i<parts.size(); i++) {
      logicalPartition = (LogicalPartition) parts.get(i);
      List physicalParts = logicalPartition.getPhysicalPartitions();
      for (int j=0; j<physicalParts.size(); j++) {
        physicalPartition = (PhysicalPartition) physicalParts.get(j);
        // One bad partition drops every row already built, because the method returns an empty
        // string.
        if (physicalPartition.isRemoved() ||
            physicalPartition.getIndexStartTime() == null ||
            physicalPartition.getIndexEndTime() == null ||
            physicalPartition.getBackupStartTime() == null ||
            physicalPartition.getBackupEndTime() == null) {
          return "";
        }

        buf.append("<tr>\r\n");

        // n-th physical regular partition
        buf.append(labelColStart);
        // All four positions use the same task-relative scaling as the top row, so bars in
        // different rows share one time axis.
        indexStartP = (long)(factor * ((physicalPartition.getIndexStartTime().getTime()/1000) - absoluteIndexStart));
        indexEndP = (long)(factor * ((physicalPartition.getIndexEndTime().getTime()/1000) - absoluteIndexStart));
        backupStartP = (long)(factor * ((physicalPartition.getBackupStartTime().getTime()/1000) - absoluteIndexStart));
        backupEndP = (long)(factor * ((physicalPartition.getBackupEndTime().getTime()/1000) - absoluteIndexStart));
        // The duration runs from index start to backup end, read back from pixels; at factor 2.0,
        // 20 px to 140 px reads as 60s.
        buf.append("Physical Part. ").append(physicalPartition.getId()).append(": ").append(formatTimeLeft((long)((backupEndP-indexStartP)/factor)));
        buf.append(labelColEnd).append("\r\n");
        buf.append(graphColStart);
        // Fill in timeline box if the physical partition's timestamp
        // is within the index timestamp; otherwise write "unchanged"
        if (physicalPartition.getIndexStartTime().getTime() >= pIndex.getIndexStartTime().getTime() &&
            physicalPartition.getIndexEndTime().getTime() <= pIndex.getIndexEndTime().getTime() ) {
            // A span of 0 or 1 px is still drawn 2 px wide because of minBarWidth.
            buf.append("<div title='Part of Logical Partition:").append(logicalPartition.getName()).append(", ")
                            .append("Indexing took: ").append(formatTimeLeft((long)((indexEndP-indexStartP)/factor))).append("' ")
                            .append("style='position:relative; left:").append(indexStartP)
                            .append("px; height:").append(barHeight)
                            .append("px; width:").append(Math.max(minBarWidth,(indexEndP-indexStartP)-1))
                            .append("px; background-color:").append(green).append(";' />");
            // Offset by backupStartP minus indexStartP, with the same minimum width.
            buf.append("<div title='Backup took:").append(formatTimeLeft((long)((backupEndP-backupStartP)/factor))).append("' ")
                            .append("style='position:relative; left:").append(backupStartP-indexStartP)
                            .append("px; height:").append(barHeight).append("px; width:")
                            .append(Math.max(minBarWidth,(backupEndP-backupStartP)-1))
                            .append("px; background-color:").append(orange).append(";' />");
        }
        else {
          // Reached when the partition's index times fall outside the task window; the check
          // compares raw milliseconds.
          buf.append("unchanged");
        }
        buf.append(graphColEnd).append("\r\n</tr>\r\n");
      }
    }
    
    // Keep track of environments with deployments that were NOT part of the indexing task
    ArrayList newDeployments = new ArrayList();

    // Draw a row for each environment/deployment performed during indexing
    SearchEnvironment env;
    long deployStart, deployEnd;
    // Every element is cast to SearchEnvironment. An environment whose current deployment is null
    // or lacks either time gets neither a row nor a note.
    Iterator iter = pEnvs.iterator();
    while (iter.hasNext()) {
      env = (SearchEnvironment) iter.next();
      if (env.getCurrentDeployment() != null && 
          env.getCurrentDeployment().getTimeStarted() != null &&
          env.getCurrentDeployment().getTimeEnded() != null) {
        // Draw if deployment to env is from within indexing task
        if (env.getCurrentDeployment().getTimeStarted().getTime() >= pIndex.getIndexStartTime().getTime() 
            &&
            env.getCurrentDeployment().getTimeEnded().getTime() <= pIndex.getIndexEndTime().getTime()) {
          // Scaled like the partition bars, so deployment rows share the same time axis.
          deployStart = (long)(factor * ((env.getCurrentDeployment().getTimeStarted().getTime()/1000) - absoluteIndexStart));
          deployEnd = (long)(factor * ((env.getCurrentDeployment().getTimeEnded().getTime()/1000) - absoluteIndexStart));
          buf.append("<tr>\r\n");
          buf.append(labelColStart).append("Deploy to ").append(env.getEnvName()).append(": ").append(formatTimeLeft((long)((deployEnd-deployStart)/factor))).append(labelColEnd).append("\r\n");
          // Deploy rows open a 700-pixel graph cell instead of using graphColStart.
          buf.append("<td align=left width=").append(width).append(" height=").append(barHeight).append(">");
          buf.append("<div title='").append("Deployment to ").append(env.getEnvName()).append(" took: ").append(formatTimeLeft((long)((deployEnd-deployStart)/factor)));  
          buf.append("' style='position:relative; left:").append(deployStart)
                            .append("px; height:").append(barHeight)
                            .append("px; width:").append((deployEnd-deployStart)-1)
                            .append("px; background-color:").append(red).append(";' />");
          buf.append(graphColEnd).append("\r\n</tr>\r\n");
        }
        else {
          // Deployments that started before or ended after the task are kept for the note after
          // the legend.
          newDeployments.add(env);
        }
      }
    }
    buf.append("</table>\r\n");
    
    // Draw a legend
    buf.append("<p>\r\n");
    // Pairs each of the four bar colours with its operation; the shared colour variables keep it
    // in step with the bars.
    buf.append("<table id=indexlegend style='font-size: 9pt;' align=center width=300 cellpadding=1 cellspacing=0 border=1>\r\n");
    buf.append("<caption>Legend</caption>\r\n");
    buf.append("<tr>\r\n");
    buf.append("<td><div style='background-color:").append(lightCyan).append("; ")
       .append("left:0px; height:8px; width:50px;' /></td>\r\n");
    buf.append("<td>Content Traversal/Retrieval &amp; Estimation</td>\r\n");
    buf.append("</tr>\r\n");
    buf.append("<tr>\r\n");
    buf.append("<td><div style='background-color:").append(green).append("; ")
       .append("left:0px; height:8px; width:50px;' /></td>\r\n");
    buf.append("<td>Indexing</td>\r\n");
    buf.append("</tr>\r\n");
    buf.append("<tr>\r\n");
    buf.append("<td><div style='background-color:").append(orange).append("; ")
       .append("left:0px; height:8px; width:50px;' /></td>\r\n");
    buf.append("<td>Backup to Deploy Share</td>\r\n");
    buf.append("</tr>\r\n");
    buf.append("<tr>\r\n");
    buf.append("<td><div style='background-color:").append(red).append("; ")
       .append("left:0px; height:8px; width:50px;' /></td>\r\n");
    buf.append("<td>Deploy from Deploy Share to Environment</td>\r\n");
    buf.append("</tr>\r\n");
    buf.append("</table>\r\n");
    
    // If there are any deployments that did NOT occur as part of the
    // indexing task, say so here
    if ( ! newDeployments.isEmpty() ) {
      // Written only when at least one deployment lay outside the task window.
      buf.append("<p><i>Note</i>: The following deployments ran outside of the indexing task and are not represented above.</p>\r\n");
      buf.append("<ul>\r\n");
      iter = newDeployments.iterator();
      while (iter.hasNext()) {
        env = (SearchEnvironment) iter.next();
        // Duration comes from raw milliseconds; the end time is appended in its string form.
        buf.append("<li>").append(env.getEnvName()).append(" took: ").append(formatTimeLeft((env.getCurrentDeployment().getTimeEnded().getTime() - env.getCurrentDeployment().getTimeStarted().getTime())/1000)).append(", and finished at ").append(env.getCurrentDeployment().getTimeEnded()).append("</li>\r\n");
      }
      buf.append("</ul>\r\n");
    }

    return buf.toString();
  }

  /** 
   * Returns a user friendly string for time left. The input parameter
   * is the number of seconds left.
   * 
   * @param seconds estimated number of seconds left  
   *
   * @return user friendly string that represents time left
   **/
  private static String formatTimeLeft(long seconds) {
    String timeLeft;
    // Zero or negative inputs, such as an end before its start, print as "0" with no unit.
    if (seconds <=0) {
      timeLeft = "0";
    }
    else if (seconds <= 60) {
      // Up to one minute, plain seconds: 45 gives "45s" and 60 gives "60s".
      timeLeft = String.valueOf(seconds) + "s";
    }
    else if (seconds < 120) {
      // From 61 to 119 seconds: 90 gives "1m:30s".
      timeLeft = "1m:" + String.valueOf(seconds - 60) + "s";
    }
    else if (seconds < 3600) {
      // Under an hour: 125 gives "2m:5s", with seconds not zero-padded.
      timeLeft = String.valueOf(seconds / 60) + "m:" + seconds%60 + "s";
    }
    else {
      // An hour or more drops the seconds: 3700 gives "1h:1m".
      timeLeft = String.valueOf(seconds / 3600) + "h:" + String.valueOf((seconds%3600) / 60) + "m";
    }
    return timeLeft;
  }
}
