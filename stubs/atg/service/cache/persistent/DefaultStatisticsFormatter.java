// Stand-in for the host application server's atg.service.cache.persistent.DefaultStatisticsFormatter.
package atg.service.cache.persistent;

import java.util.Date;

/**
 * Writes a point of a time series as a chart data pair "[milliseconds, value]".
 */
public class DefaultStatisticsFormatter implements CacheStatisticsFormatter {
  /** pKey and pLabel name the series; the chart that shows it writes them itself. */
  public DefaultStatisticsFormatter(String pKey, String pLabel) {
  }

  public void getTimeSeriesElement(StringBuilder pBuilder, Date pDate, Object pValue) {
    pBuilder.append('[').append(pDate.getTime()).append(", ").append(pValue).append(']');
  }
}
