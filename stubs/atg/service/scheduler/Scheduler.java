// Stand-in for the host application server's atg.service.scheduler.Scheduler.
package atg.service.scheduler;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs scheduled jobs. A schedule reads "every N unit", unit one of msec, milliseconds, sec,
 * seconds, min, minutes, hour(s) or day(s), optionally followed by words that are ignored such as
 * "without catch up". A job runs first after one period, then again one period after each run
 * ends, so runs of one job never overlap.
 */
public class Scheduler extends GenericService {
  private static final Pattern SCHEDULE = Pattern.compile("\\s*every\\s+(\\d+)\\s*([a-zA-Z]+).*");

  private ScheduledExecutorService mExecutor;
  private final Map<Integer, ScheduledFuture<?>> mFutures = new HashMap<Integer, ScheduledFuture<?>>();
  private int mNextJobId = 1;

  private synchronized ScheduledExecutorService getExecutor() {
    if (mExecutor == null) {
      mExecutor = Executors.newScheduledThreadPool(4, new ThreadFactory() {
          public Thread newThread(Runnable pRunnable) {
            Thread t = new Thread(pRunnable, "Scheduler");
            t.setDaemon(true);
            return t;
          }
        });
    }
    return mExecutor;
  }

  /**
   * Returns the period of a schedule in milliseconds.
   *
   * @throws IllegalArgumentException if the schedule is not of a form this scheduler knows
   */
  static long parsePeriod(String pSchedule) {
    Matcher m = (pSchedule == null) ? null : SCHEDULE.matcher(pSchedule);
    if (m == null || !m.matches())
      throw new IllegalArgumentException("Unsupported schedule: " + pSchedule);
    long n = Long.parseLong(m.group(1));
    String unit = m.group(2).toLowerCase();
    if (unit.startsWith("ms") || unit.startsWith("milli"))
      return n;
    if (unit.startsWith("sec"))
      return n * 1000L;
    if (unit.startsWith("min"))
      return n * 60000L;
    if (unit.startsWith("hour"))
      return n * 3600000L;
    if (unit.startsWith("day"))
      return n * 86400000L;
    throw new IllegalArgumentException("Unsupported schedule unit: " + pSchedule);
  }

  /**
   * Adds a job and returns its id.
   */
  public synchronized int addScheduledJob(final ScheduledJob pJob) {
    long period = parsePeriod(pJob.getSchedule());
    int id = mNextJobId++;
    final Scheduler scheduler = this;
    Runnable task = new Runnable() {
        public void run() {
          try {
            pJob.getService().performScheduledTask(scheduler, pJob);
          } catch (Throwable t) {
            if (isLoggingError())
              logError("Scheduled job " + pJob.getJobName() + " failed", t);
          }
        }
      };
    mFutures.put(Integer.valueOf(id), getExecutor().scheduleWithFixedDelay(task, period, period, TimeUnit.MILLISECONDS));
    if (isLoggingDebug())
      logDebug("Scheduled job " + id + ": " + pJob);
    return id;
  }

  /**
   * Removes a job; a run in progress finishes.
   */
  public synchronized void removeScheduledJob(int pJobId) {
    ScheduledFuture<?> f = mFutures.remove(Integer.valueOf(pJobId));
    if (f != null)
      f.cancel(false);
  }

  public synchronized void doStopService() throws ServiceException {
    if (mExecutor != null) {
      mExecutor.shutdownNow();
      mExecutor = null;
    }
    mFutures.clear();
  }
}
