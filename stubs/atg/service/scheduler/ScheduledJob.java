// Stand-in for the host application server's atg.service.scheduler.ScheduledJob.
package atg.service.scheduler;

/**
 * A job on the Scheduler: its name, schedule and the service that performs it.
 */
public class ScheduledJob {
  private String mJobName;
  private String mSchedule;
  private SchedulableService mService;

  public ScheduledJob(String pJobName, String pSchedule, SchedulableService pService) {
    mJobName = pJobName;
    mSchedule = pSchedule;
    mService = pService;
  }

  public String getJobName() { return mJobName; }
  public String getSchedule() { return mSchedule; }
  public SchedulableService getService() { return mService; }

  public String toString() {
    return mJobName + " (" + mSchedule + ")";
  }
}
