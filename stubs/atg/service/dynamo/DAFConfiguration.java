// Stand-in for the host application server's atg.service.dynamo.DAFConfiguration.
package atg.service.dynamo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Settings of this server instance, with the name other machines reach it by. Without a
 * thisHostname setting it is the local host's name.
 */
public class DAFConfiguration extends DynamoProperties {
  private String mThisHostname;

  public String getThisHostname() {
    if (mThisHostname == null) {
      try {
        mThisHostname = InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException e) {
        mThisHostname = "localhost";
      }
    }
    return mThisHostname;
  }

  public void setThisHostname(String pThisHostname) { mThisHostname = pThisHostname; }
}
