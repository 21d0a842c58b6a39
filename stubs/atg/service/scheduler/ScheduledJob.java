// Stand-in for the host application server's atg.service.scheduler.ScheduledJob.
package atg.service.scheduler;

/**
 * A job on the Scheduler: its name, description, schedule and the service that performs it.
 */
public class ScheduledJob {
  private String mJobName;
  private String mJobDescription;
  private String mSchedule;
  private SchedulableService mService;
  private int mJobId;

  public ScheduledJob(String pJobName, String pJobDescription, String pSchedule, SchedulableService pService) {
    mJobName = pJobName;
    mJobDescription = pJobDescription;
    mSchedule = pSchedule;
    mService = pService;
  }

  public String getJobName() { return mJobName; }
  public String getJobDescription() { return mJobDescription; }
  public String getSchedule() { return mSchedule; }
  public SchedulableService getService() { return mService; }
  public int getJobId() { return mJobId; }
  void setJobId(int pJobId) { mJobId = pJobId; }

  public String toString() {
    return mJobName + " (" + mSchedule + ")";
  }
}
