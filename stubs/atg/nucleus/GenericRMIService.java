// Stand-in for the host application server's atg.nucleus.GenericRMIService.
package atg.nucleus;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A component offered over RMI. When it starts, the Nucleus exports it and binds it in the RMI
 * registry of this machine under its Nucleus path without the leading slash, so that the URL
 * rmi://host:port + Nucleus path finds it.
 */
public class GenericRMIService extends GenericService implements Remote {
  public GenericRMIService() throws RemoteException {
    super();
  }
}
