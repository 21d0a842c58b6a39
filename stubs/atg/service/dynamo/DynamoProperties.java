// Stand-in for the host application server's atg.service.dynamo.DynamoProperties.
package atg.service.dynamo;

import atg.nucleus.GenericService;

/**
 * Settings of this server instance: the port of its RMI registry, in which the Nucleus binds the
 * RMI services.
 */
public class DynamoProperties extends GenericService {
  private int mRmiPort = 8860;

  public int getRmiPort() { return mRmiPort; }
  public void setRmiPort(int pRmiPort) { mRmiPort = pRmiPort; }
}
