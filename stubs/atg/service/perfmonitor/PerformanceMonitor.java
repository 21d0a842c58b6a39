// Stand-in for the host application server's atg.service.perfmonitor.PerformanceMonitor.
// The host's performance monitoring is not rebuilt: the calls are accepted and record nothing.
package atg.service.perfmonitor;

/**
 * Marks the start and end of named operations for the host's performance monitor.
 */
public class PerformanceMonitor {
  public static void startOperation(String pName) {
  }

  public static void endOperation(String pName) {
  }
}
