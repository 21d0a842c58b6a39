// Stand-in for the host application server's atg.service.cache.persistent.CacheStatisticsFormatter.
package atg.service.cache.persistent;

import java.util.Date;

/**
 * Writes one point of a time series of cache statistics.
 */
public interface CacheStatisticsFormatter {
  public void getTimeSeriesElement(StringBuilder pBuilder, Date pDate, Object pValue);
}
