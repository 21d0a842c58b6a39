// Stand-in for the host application server's atg.beans.DynamicBeanInfo.
package atg.beans;

/**
 * What a bean offers: here, which properties it has.
 */
public interface DynamicBeanInfo {
  public boolean hasProperty(String pName);
}
