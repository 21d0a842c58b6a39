// Stand-in for the host application server's atg.nucleus.logging.ApplicationLoggingSender.
package atg.nucleus.logging;

/**
 * A source of log messages.
 */
public interface ApplicationLoggingSender extends ApplicationLogging {
}
