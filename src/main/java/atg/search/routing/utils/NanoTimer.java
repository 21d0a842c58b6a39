package atg.search.routing.utils;

/**
 * Measures elapsed time with the JVM's nanosecond clock.
 */
public class NanoTimer {

  /**
   * @return a start mark to hand to elapsed
   */
  public static long start() {
    return System.nanoTime();
  }

  /**
   * @param pStart a mark from start
   * @return the milliseconds since that mark
   */
  public static double elapsed(long pStart) {
    return (System.nanoTime() - pStart) / 1000000.0;
  }
}
