package atg.search.routing.rmi;

import atg.search.routing.diagnostics.CaptureRequest;
import atg.search.routing.diagnostics.CaptureResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * The remote launcher of a machine: starts, checks and cleans up search engines there, reports
 * the machine and captures its diagnostics for the routing instance that calls it.
 *
 * @see LaunchServiceImpl
 */
public interface LaunchService extends Remote {

  /**
   * @return true if an engine answers at the host and port, tested from the launcher's machine
   */
  boolean checkEngine(String pHostname, int pPort) throws RemoteException;

  /**
   * Launches an engine process on the launcher's machine.
   */
  void launch(String pHostname, int pEnginePort, String pEngineId) throws RemoteException;

  /**
   * Deletes an engine's files under a data path.
   */
  void cleanup(String pDataPath) throws RemoteException;

  void setParams(String[] pParams) throws RemoteException;

  void setAEConfigXmlFileName(String pName) throws RemoteException;

  void setAEConfigXmlTemplateFileName(String pName) throws RemoteException;

  void setDefaultStorageFilenameFragment(String pFragment) throws RemoteException;

  void setDefaultIndexFilenameFragment(String pFragment) throws RemoteException;

  void setOsVersionToSubDir(Map pMap) throws RemoteException;

  void setOsNameToExecutableExtension(Map pMap) throws RemoteException;

  void setEngineLogLevel(String pLogLevel) throws RemoteException;

  /**
   * @return the launcher machine's cpu count and system properties
   */
  MachineInfo getMachineInfo() throws RemoteException;

  /**
   * Captures the diagnostics of the launcher's machine.
   */
  CaptureResponse captureDiagnostics(CaptureRequest pRequest) throws RemoteException;
}
