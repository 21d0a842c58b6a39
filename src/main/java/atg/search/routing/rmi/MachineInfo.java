package atg.search.routing.rmi;

import java.io.Serializable;
import java.util.Properties;

/**
 * What a launcher reports about its machine: the processor count and the system properties of
 * its JVM.
 */
public class MachineInfo implements Serializable {

  /** The processor count. */
  private int mCpuCount;

  /** The system properties. */
  private Properties mSystemProperties;

  public int getCpuCount() {
    return mCpuCount;
  }

  public void setCpuCount(int pCpuCount) {
    mCpuCount = pCpuCount;
  }

  public Properties getSystemProperties() {
    return mSystemProperties;
  }

  public void setSystemProperties(Properties pSystemProperties) {
    mSystemProperties = pSystemProperties;
  }
}
