// Stand-in for the host application server's atg.beans.PropertyNotFoundException.
package atg.beans;

/**
 * Thrown when a bean has no property of the given name.
 */
public class PropertyNotFoundException extends Exception {
  public PropertyNotFoundException(String pMessage) {
    super(pMessage);
  }
}
