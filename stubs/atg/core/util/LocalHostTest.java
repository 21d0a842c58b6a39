// Stand-in for the host application server's atg.core.util.LocalHostTest.
package atg.core.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Tells whether a host name names this machine, and whether two host names name the same
 * machine. The variants with an int try that many times to resolve a name before giving up.
 */
public class LocalHostTest {
  public boolean isLocalHost(String pHost) throws UnknownHostException {
    return isLocalHost(pHost, 1);
  }

  /**
   * True if one of the host's addresses is a loopback or wildcard address, or an address of one
   * of this machine's network interfaces.
   */
  public boolean isLocalHost(String pHost, int pAttempts) throws UnknownHostException {
    for (InetAddress a : resolve(pHost, pAttempts)) {
      if (a.isLoopbackAddress() || a.isAnyLocalAddress())
        return true;
      try {
        if (NetworkInterface.getByInetAddress(a) != null)
          return true;
      } catch (SocketException e) {
        // Not an address of this machine's interfaces.
      }
    }
    return false;
  }

  public boolean areHostsTheSame(String pHost1, String pHost2) throws UnknownHostException {
    return areHostsTheSame(pHost1, pHost2, 1);
  }

  /**
   * True if both names are local to this machine, or if they share an address.
   */
  public boolean areHostsTheSame(String pHost1, String pHost2, int pAttempts) throws UnknownHostException {
    if (isLocalHost(pHost1, pAttempts) && isLocalHost(pHost2, pAttempts))
      return true;
    InetAddress[] others = resolve(pHost2, pAttempts);
    for (InetAddress a : resolve(pHost1, pAttempts)) {
      if (Arrays.asList(others).contains(a))
        return true;
    }
    return false;
  }

  private static InetAddress[] resolve(String pHost, int pAttempts) throws UnknownHostException {
    UnknownHostException last = null;
    for (int i = 0; i < Math.max(1, pAttempts); i++) {
      try {
        return InetAddress.getAllByName(pHost);
      } catch (UnknownHostException e) {
        last = e;
      }
    }
    throw last;
  }
}
