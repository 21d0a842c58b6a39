// Stand-in for the host application server's atg.service.scheduler.SchedulableService.
package atg.service.scheduler;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

/**
 * A component that performs a job on a Scheduler. Its start puts the job on the scheduler given
 * by the scheduler and schedule properties; its stop takes it off.
 */
public class SchedulableService extends GenericService {
  private Scheduler mScheduler;
  private String mSchedule;
  private String mJobName;
  private int mJobId = -1;

  public Scheduler getScheduler() { return mScheduler; }
  public void setScheduler(Scheduler pScheduler) { mScheduler = pScheduler; }
  public String getSchedule() { return mSchedule; }
  public void setSchedule(String pSchedule) { mSchedule = pSchedule; }
  public String getJobName() { return mJobName; }
  public void setJobName(String pJobName) { mJobName = pJobName; }
  /** Taken and not kept: nothing reads a job's description or thread method here. */
  public void setJobDescription(String pJobDescription) { }
  public void setThreadMethod(int pThreadMethod) { }

  /** Called by the scheduler each time the job is due. */
  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {
  }

  /**
   * Puts the job on the scheduler, unless it is already there or the scheduler or schedule is
   * not set.
   */
  public synchronized void startScheduledJob() {
    if (mJobId >= 0)
      return;
    if (mScheduler == null || mSchedule == null) {
      if (isLoggingWarning())
        logWarning("Job " + mJobName + " is not scheduled: scheduler or schedule not set");
      return;
    }
    mJobId = mScheduler.addScheduledJob(new ScheduledJob(mJobName, mSchedule, this));
  }

  /** Takes the job off the scheduler. */
  public synchronized void stopScheduledJob() {
    if (mJobId >= 0 && mScheduler != null)
      mScheduler.removeScheduledJob(mJobId);
    mJobId = -1;
  }

  public void doStartService() throws ServiceException {
    startScheduledJob();
  }

  public void doStopService() throws ServiceException {
    stopScheduledJob();
  }
}
