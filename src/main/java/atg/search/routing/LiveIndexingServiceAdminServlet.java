package atg.search.routing;

import atg.core.net.URLUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.client.SearchClientException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Admin Servlet for LiveIndexingService
 *
 */
public class LiveIndexingServiceAdminServlet extends ServiceAdminServlet {
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Routing/src/classes/atg/search/routing/LiveIndexingServiceAdminServlet.java#2 $$Change: 651448 $";

         public static final String ROUTING_SEARCH_SERVICE_PATH = "/atg/search/routing/Routing";

        /** current env name parameter for admin servlet */
        private static final String CURRENT_ENV_NAME = "currentEnvName";

        /** update deploy share parameter for admin servlet.  Used to set the deploy share directory. */
        private static final String UPDATE_DEPLOY_SHARE = "updateDeployShare";

        /**
         * view environment id for admin servlet.  Shows the environment
         * details page with all partitions for the current index, and the machines/engines
         */
        private static final String VIEW_ENV_ID = "viewEnvId";

        /** enable environment id for admin servlet.  This makes live seacrhing available for the given environment. */
        private static final String ENABLE_ENV_ID = "enableEnvId";

        /** disable environment id for admin servlet.  This suspends live searching for the given environment. */
        private static final String DISABLE_ENV_ID = "disableEnvId";

        /** go to create envs parameter for admin servlet */
        private static final String GO_TO_CREATE_ENVS = "goToCreateEnvs";

        /**
         * create environment parameter for admin servlet.
         * Creates an environment with the name given in the "newEnvName" parameter,
         * or in the "suggestedEnvName" parameter if that one is present.
         */
        private static final String CREATE_ENV = "createEnv";

        /**
         * create <b>suggested</b> environment parameter for admin servlet.
         * The environment name is taken from the "suggestedEnvName" parameter.
         * @see #CREATE_ENV
         */
        private static final String CREATE_SUGGESTED_ENV = "createSuggestedEnv";

        /**
         * finish create environment parameter for admin servlet.
         * Completes the creation of an environment by attaching the chosen machines to it.
         * @see #FINISH_CREATE_ENV_ID
         */
        private static final String FINISH_CREATE_ENV = "finishCreateEnv";

        /** finish create env id parameter for admin servlet. */
        private static final String FINISH_CREATE_ENV_ID = "finishCreateEnvId";

        /** update env host id parameter for admin servlet. */
        private static final String UPDATE_ENV_HOST_ID = "updateEnvHostId";

        /** update env id parameter for admin servlet. */
        private static final String UPDATE_ENV_ID = "updateEnvId";

        /** delete env id parameter for admin servlet. */
        private static final String DELETE_ENV_ID = "deleteEnvId";

        /** backup env id parameter for admin servlet. */
        private static final String BACKUP_ENV_ID = "backupEnvId";

        /** restore env id parameter for admin servlet. */
        private static final String RESTORE_ENV_ID = "restoreEnvId";

        /** start env id parameter for admin servlet. */
        private static final String START_ENV_ID = "startEnvId";

        /** stop env id parameter for admin servlet. */
        private static final String STOP_ENV_ID = "stopEnvId";

        /** cycle env id parameter for admin servlet. */
        private static final String CYCLE_ENV_ID = "cycleEnvId";

        /** cancel env id parameter for admin servlet. */
        private static final String CANCEL_ENV_ID = "cancelEnvId";

        /** uncancel env id parameter for admin servlet. */
        private static final String UNCANCEL_ENV_ID = "uncancelEnvId";
        /**
         * use this machine id parameter for admin servlet.
         * This parameter tagged with a machine id is used in the creation of an environment.
         * Machines listed with this parameter will be used to run search engines for the new environment.
         * @see #FINISH_CREATE_ENV_ID
         * @see LiveIndexingService#createLiveSearchEnvironment(String, Integer)
         */
        private static final String USE_THIS_MACHINE_ID = "useThisMachineId";

        /**
         * add machine parameter for admin servlet.
         * This parameter can be used to add a machine for hosting search engines.
         * Parameters specified with this must include:
         * "newHostname", "startPort", "endPort" and "rmiPort"
         * @see #FINISH_CREATE_ENV_ID
         */
        private static final String ADD_MACHINE = "addMachine";

        /** update machine id parameter for admin servlet.  Used to update SearchMachine meta data */
        private static final String UPDATE_MACHINE_ID = "updateMachineId";

        /** dont use machine host id parameter for admin servlet. Removes the host from an environment */
        private static final String DONT_USE_MACHINE_HOST_ID = "dontUseMachineHostId";

        /** add env host parameter for admin servlet.  Adds a host to an exiting environment */
        private static final String ADD_ENV_HOST = "addEnvHost";
        /**
         * edit deploy share parameter for admin servlet.
         * When present, {@link #handleEditDeployShare} prints a form for editing the Deploy Share.
         */
        private static final String EDIT_DEPLOY_SHARE = "editDeployShare";

        /**
         * Gets the configuration of the administered LiveIndexingService.
         *
         * @return the administered configuration
         */
        public Configuration getConfiguration() {
          return getLiveIndexingService().getConfiguration();
        }

        /**
         * Admin error wrapper
         */

        static class AdminError extends Exception {
          protected AdminError(String pMessage) {
            super(pMessage);
          }

          protected AdminError(Throwable pCause) {
            super(pCause);
          }

          protected AdminError(String pMessage, Throwable pCause) {
            super(pMessage, pCause);
          }

          protected AdminError() {
          }

        }
        private static int SMALL_FIELD = 3, MEDIUM_FIELD = 6, LARGE_FIELD = 15;

        /** Admin errors. We can display multiple errors in a chain and prohibit the user from modifying anything as long as there are errors*/
        private List<AdminError> mErrors = new ArrayList<AdminError>();

        /**
         * Constructor for the LiveIndexingServiceAdminServlet.
         * @param pService               the service to be managed
         * @param pNucleus               the nucleus in which the service runs
         */
        public LiveIndexingServiceAdminServlet(Object pService, Nucleus pNucleus) {
          super(pService, pNucleus);
        }

        /**
         * Gets the service this service admin manages.
         *
         * @return the LiveIndexingService we are administering
         */
        public LiveIndexingService getLiveIndexingService() {
          return (LiveIndexingService)mService;
        }

        /**
         * Convenience method to grab the {@link RoutingSystemService} from
         * the administered service.
         * @return the {@link RoutingSystemService} of the administered service
         */
        protected RoutingSystemService getRSS() {
          return getLiveIndexingService().getRoutingSystemService();
        }

        /**
         * Convenience method to grab the {@link RoutingIndexService} from
         * the administered service.
         * @return the {@link RoutingIndexService} of the administered service
         */
        protected RoutingIndexService getRIS() {
          return getLiveIndexingService().getRoutingIndexService();
        }

        /**
         * Convenience method to grab the {@link SearchEngineService} from
         * the {@link RoutingSystemService}.
         * @return the {@link SearchEngineService} of the routing system service
         */
        protected SearchEngineService getSES() {
          return getRSS().getSearchEngineService();
        }


        /**
         * Prints the administration pages to the servlet output stream.
         *
         * @param pRequest   the servlet's request object
         * @param pResponse  the servlet's response object
         * @param pOut       the servlet's output stream object
         */
        protected synchronized void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse,
            ServletOutputStream pOut) throws ServletException, IOException {

          // Get request parameters.
          String updateDeployShare = pRequest.getParameter(UPDATE_DEPLOY_SHARE);
          String editDeployShare = pRequest.getParameter(EDIT_DEPLOY_SHARE);
          String viewEnvId = pRequest.getParameter(VIEW_ENV_ID);
          String goToCreateEnvs = pRequest.getParameter(GO_TO_CREATE_ENVS);
          String createEnv = pRequest.getParameter(CREATE_ENV);
          String createSuggestedEnv = pRequest.getParameter(CREATE_SUGGESTED_ENV);
          String finishCreateEnv = pRequest.getParameter(FINISH_CREATE_ENV);
          String finishCreateEnvId = pRequest.getParameter(FINISH_CREATE_ENV_ID);
          String updateEnvHostId = pRequest.getParameter(UPDATE_ENV_HOST_ID);
          String updateEnvId = pRequest.getParameter(UPDATE_ENV_ID);
          String delEnvId = pRequest.getParameter(DELETE_ENV_ID);
          String backupEnvId = pRequest.getParameter(BACKUP_ENV_ID);
          String restoreEnvId = pRequest.getParameter(RESTORE_ENV_ID);
          String startEnvId = pRequest.getParameter(START_ENV_ID);
          String stopEnvId = pRequest.getParameter(STOP_ENV_ID);
          String enableEnvId = pRequest.getParameter(ENABLE_ENV_ID);
          String disableEnvId = pRequest.getParameter(DISABLE_ENV_ID);
          String cycleEnvId = pRequest.getParameter(CYCLE_ENV_ID);
          String[] useThisMachineId = pRequest.getParameterValues(USE_THIS_MACHINE_ID);
          String addMachine = pRequest.getParameter(ADD_MACHINE);
          String updateMachineId = pRequest.getParameter(UPDATE_MACHINE_ID);
          String dontUseMachineHostId = pRequest.getParameter(DONT_USE_MACHINE_HOST_ID);
          String addEnvHost = pRequest.getParameter(ADD_ENV_HOST);

          // handle commands
          handleMenuBar(pRequest, pOut);
          handleUpdateDeployShare(updateDeployShare);
          handleSuspendEnvironment(disableEnvId);
          handleResumeEnvironment(enableEnvId);
          handleCreateEnvironment(pRequest, pOut, createEnv);
          handleCreateEnvironment(pRequest, pOut, createSuggestedEnv);
          String newMachineId = handleAddMachine(pRequest, addMachine);
          handleFinishCreateEnvironment(finishCreateEnv, finishCreateEnvId, newMachineId, useThisMachineId);
          handleAddEnvironmentHost(pRequest, addEnvHost);
          handleUpdateEnvironment(pRequest, updateEnvId);
          handleUpdateEnvironmentHost(pRequest, updateEnvHostId);
          handleDeleteEnvironment(delEnvId);
          handleStartEnvironment(startEnvId);
          handleStopEnvironment(stopEnvId);
          handleCycleEnvironment(cycleEnvId);
          handleBackupEnvironment(backupEnvId);
          handleRestoreEnvironment(restoreEnvId);
          handleUpdateMachine(pRequest, updateMachineId);
          handleDontUseMachineHost(dontUseMachineHostId);
          handleEditDeployShare(pRequest, pOut, editDeployShare);
          handleCreateEnvironments(pRequest, pOut, goToCreateEnvs);
          handleViewAllEnvironments(pRequest, pOut);

          handleViewEnvironment(pRequest, pResponse, pOut, viewEnvId);
          showErrors(pOut);
        }

        /** Print all errors accumulated while handling the request */
        private void showErrors(ServletOutputStream pOut) throws IOException {
          if (mErrors.isEmpty()) {
            return;
          }
          pOut.println("<h2>Errors</h2>");
          pOut.println("<table>");
          for (AdminError e: mErrors) {
            pOut.println("<tr><td><b>" + escapeHtml(e.toString()) + "</b></td></tr>");
            for (Throwable cause = e.getCause();
                 cause != null;
                 cause = cause.getCause()) {
              pOut.println("<tr><td>&nbsp;&nbsp;&nbsp;&nbsp;" + escapeHtml(cause.toString()) + "</td></tr>");
            }

            if (getLiveIndexingService().isLoggingError()) {
              getLiveIndexingService().logError(e);
            }
          }
          pOut.println("</table>");
          mErrors.clear();
        }

        /** Menu bar with links to main pages */
        private void handleMenuBar(HttpServletRequest pRequest, ServletOutputStream pOut) throws IOException {
          // Environment View Dashboard
          pOut.println("<h2>" + getEnvironmentsLink(pRequest));
          String currentEnvName = pRequest.getParameter(CURRENT_ENV_NAME);
          if (currentEnvName != null)
            pOut.println(" : " + getEnvironmentLink(pRequest, currentEnvName, pRequest.getParameter(VIEW_ENV_ID)));
          pOut.println("</h2>");
        }

        /**
         * Updates the deploy share location.
         * @see #UPDATE_DEPLOY_SHARE
         */
        private void handleUpdateDeployShare(String pUpdateDeployShare) {
         if (mErrors.isEmpty() && pUpdateDeployShare != null && pUpdateDeployShare.length() > 0) {
           getLiveIndexingService().updateDeployShare(pUpdateDeployShare);
         }
        }

        /**
         * Prints a form for editing the deploy share.
         * @see #EDIT_DEPLOY_SHARE
         */
        private void handleEditDeployShare(HttpServletRequest pRequest, ServletOutputStream pOut,
                                          String pEditDeployShare)
        throws IOException {
          if (mErrors.isEmpty()) {
            pOut.println("<br>" + getUpdateDeployShareLink(pRequest) + " the Deploy Share.<br>");
            if (pEditDeployShare != null) {
              pOut.println("<h3>This service requires a DeployShare that is visible and writable for all machines that host search engines.  Please correct if necessary.</h3>");
              pOut.println("This property is defined by LaunchingService.");
              String url = formatServiceName(pRequest.getPathInfo(), pRequest);

              pOut.println("<form action='" + url + "'>");
              pOut.println("<input type='text' name='" + UPDATE_DEPLOY_SHARE + "' value='" +
                  escapeHtml(getConfiguration().getDeployShare().getPath()) + "'/>");
              pOut.println("<input type='hidden' name='" + EDIT_DEPLOY_SHARE + "' value='1'/>");
              pOut.println("<input type='submit' value='update deploy share' name='action'/>");
              pOut.println("</form><br>");
            }
          }
        }

        /**
         * Dont use a particular environment host.  It might not actually take the host out of an environment.
         *
         * @see LiveIndexingService#removeEnvironmentHost(String)
         * @see #DONT_USE_MACHINE_HOST_ID
         */
        private void handleDontUseMachineHost(String pDontUseMachineHostId) {
          if (mErrors.isEmpty() && pDontUseMachineHostId != null) {
            try {
              getLiveIndexingService().removeEnvironmentHost(pDontUseMachineHostId);
            } catch (LiveIndexException e) {
              addError(e, "Unable to delete env host " + pDontUseMachineHostId);
            }
          }
        }

        private void addError(RoutingException pError, String pMessage) {
          mErrors.add(new AdminError(pMessage, pError));
        }

        /**
         * Updates an {@link atg.repository.search.routing.beans.SearchEnvironmentHost}.
         * The host info includes the number of engines in the environment and the indexing base directory.
         * If the "action" parameter is "delete", the host is deleted instead.
         * @see #UPDATE_ENV_HOST_ID
         * @see LiveIndexingService#updateEnvironmentHost(String, boolean, Integer, String)
         */
        private void handleUpdateEnvironmentHost(HttpServletRequest pRequest, String pUpdateEnvHostId) {
          if (mErrors.isEmpty() && pUpdateEnvHostId != null) {
            try {
              boolean deleteHost = pRequest.getParameter("action") != null &&
                                   pRequest.getParameter("action").equals("delete");
              String maxEnginesStr = pRequest.getParameter("maxEngines");
              String baseDir = pRequest.getParameter("baseDir");
              Integer maxEnginesInt;
              if (maxEnginesStr == null || maxEnginesStr.length() <= 0)
                throw new LiveIndexException("Max engine count must be a number > 0");
              try {
                maxEnginesInt = Integer.parseInt(maxEnginesStr);
              } catch (NumberFormatException e) {
                throw new LiveIndexException("Max engine count must be a number > 0");
              }

              getLiveIndexingService().updateEnvironmentHost(pUpdateEnvHostId, deleteHost, maxEnginesInt, baseDir);

            } catch (RoutingRepositoryException e) {
              addError(e, "Unable to update environment host.");
            } catch (RoutingIndexException e) {
              addError(e, "Unable to update environment host because backup failed.");
            } catch (LiveIndexException e) {
              addError(e, "Unable to update environment host because backup failed.");
            }
          }
        }
        /**
         * Updates the {@link atg.repository.search.routing.beans.SearchMachine} with new metadata.
         * @see #UPDATE_MACHINE_ID
         * @see LiveIndexingService#updateMachine(String, Integer, Integer, Integer, Integer)
         */
        private void handleUpdateMachine(HttpServletRequest pRequest, String pUpdateMachineId) {
          if (mErrors.isEmpty() && pUpdateMachineId != null) {
            String cpuCountStr = pRequest.getParameter("cpuCount");
            String startPortStr = pRequest.getParameter("startPort");
            String endPortStr = pRequest.getParameter("endPort");
            String rmiPortStr = pRequest.getParameter("rmiPort");
            Integer cpuCount = null;
            Integer startPort = null;
            Integer endPort = null;
            Integer rmiPort = null;

            try {
              if (cpuCountStr != null && cpuCountStr.length() > 0)
                cpuCount = Integer.parseInt(cpuCountStr);
              if (startPortStr != null && startPortStr.length() > 0)
                startPort = Integer.parseInt(startPortStr);
              if (endPortStr != null && endPortStr.length() > 0)
                endPort = Integer.parseInt(endPortStr);
              if (rmiPortStr != null && rmiPortStr.length() > 0)
                rmiPort = Integer.parseInt(rmiPortStr);
            } catch (NumberFormatException e) {
              addError(new LiveIndexException(e), "ports and counts must be numbers (or emty)");
              return;
            }

            try {
              getLiveIndexingService().updateMachine(pUpdateMachineId, cpuCount, startPort, endPort, rmiPort);
            } catch (LiveIndexException e) {
              addError(e, "Unable to update machine");
            }
          }
        }
        /**
         * Updates the environment with new metadata, including the environment name and multiplicity.
         * @see #UPDATE_ENV_ID
         * @see LiveIndexingService#updateEnvironment(String, String, Integer)
         */
        private void handleUpdateEnvironment(HttpServletRequest pRequest, String pUpdateEnvId) {
          if (mErrors.isEmpty() && pUpdateEnvId != null) {
            String envName = pRequest.getParameter("newEnvName");
            String multStr = pRequest.getParameter("multiplicity");
            try {
              Integer newMulti = null;
              if (multStr != null && multStr.length() > 0) {
                try {
                  newMulti = Integer.parseInt(multStr);
                } catch (NumberFormatException e) {
                  addError(new LiveIndexException(e), "New multiplicity value must be a number (or empty).");
                  return;
                }
              }
              getLiveIndexingService().updateEnvironment(pUpdateEnvId, envName, newMulti);
            } catch (LiveIndexException e) {
              addError(e, "Unable to update environment.");
            }
          }
        }

        /**
         * Invoked to create an environment with the given name.  Before this step is complete, the machines
         * for the environment should be selected by the user by using the {@link #printAddMachineForm} method.
         * The form it invokes is tagged with either {@link #CREATE_ENV} or {@link #CREATE_SUGGESTED_ENV}
         *
         * @see #CREATE_ENV
         * @see #CREATE_SUGGESTED_ENV
         */
        private void handleCreateEnvironment(HttpServletRequest pRequest, ServletOutputStream pOut, String pCreateEnv) throws IOException {
          if (mErrors.isEmpty() && pCreateEnv != null) {
            String newEnvName = pRequest.getParameter("newEnvName");
            String suggestedEnvName = pRequest.getParameter("suggestedEnvName");
            String multStr = pRequest.getParameter("multiplicity");
            Integer mult = 1;
            if (multStr != null) {
              try {
                mult = Integer.parseInt(multStr);
              } catch (NumberFormatException e) {
                addError(new LiveIndexException(e), "Multiplicity must be a number.");
                return;
              }
            }
            SearchEnvironment env;

            // figure out if were creating a default env, or ad-hoc
            if (suggestedEnvName != null)
              newEnvName = suggestedEnvName;

            try {
              env = getLiveIndexingService().createLiveSearchEnvironment(newEnvName, mult);
            } catch (RoutingException e) {
              addError(e, "Unable to create environment.");
              return;
            }

            // env created, asked user to select machines.
            pOut.println("Environment creation almost complete.<br>" +
                         "Select existing machines below, or specify a new one.  Additional " +
                         "machines can be added later.<br>" +
                         "The machines chosen in this step will also be used for the bulk indexing " +
                         "environment. This can be changed later.<br>");
            printAddMachineForm(pRequest, pOut, env);
          }
        }

        /**
         * Prints a form for adding/choosing machines for an environment.
         * The form is tagged with {@link #FINISH_CREATE_ENV} and {@link #FINISH_CREATE_ENV_ID}
         */
        private void printAddMachineForm(HttpServletRequest pRequest, ServletOutputStream pOut, SearchEnvironment env) throws IOException {
          if (mErrors.isEmpty()) {
            String url = formatServiceName(pRequest.getPathInfo(), pRequest);
            pOut.println("<form action='" + url + "'>");
            pOut.println("<input type='hidden' value='" + env.getId() + "' name='"  + FINISH_CREATE_ENV_ID + "'/>");
            pOut.println("<b>Existing machines:</b><br>");
            try {
              for (SearchMachine machine: getRSS().getSearchMachines()) {
                pOut.println("<input type='checkbox' value='" + machine.getId() +
                             "' name='" + USE_THIS_MACHINE_ID + "'/>");
                pOut.println(escapeHtml(machine.getHostname()) + ", running " + escapeHtml(machine.getOsName()) +
                    ", with " + machine.getCpuCount() + " cores and " +
                    getRSS().getSearchEngineCountRunningForMachine(machine) + " running engines");
                pOut.println("<br>");
              }
            } catch (RoutingRepositoryException e) {
              addError(e, "Unable to retrieve existing machines.");
            }

            // new machine form
            pOut.println("<br><b>Or, add a new machine:</b><br>");
            pOut.println("Hostname: <input type='text' name='newHostname'/><br>");
            pOut.println("Start Port: <input type='text' name='startPort' value='" + getConfiguration().getDefaultSearchEngineStartPort() + "'><br>");
            pOut.println("End Port: <input type='text' name='endPort' value='" + getConfiguration().getDefaultSearchEngineEndPort() + "'/><br>");
            pOut.println("RMI port: <input type='text' name='rmiPort' value='" + getConfiguration().getDefaultLaunchServicePort() + "'/><br>");
            pOut.println("<input type='hidden' value='" + env.getId() + "' name='" + VIEW_ENV_ID + "'/>");
            pOut.println("<input type='hidden' value='" + escapeHtml(env.getEnvName()) + "' name='" + CURRENT_ENV_NAME + "'/>");
            pOut.println("<input type='hidden' value='1' name='" + ADD_MACHINE + "'/>");
            pOut.println("<input type='hidden' value='1' name='" + FINISH_CREATE_ENV + "'/>");
            pOut.println("<input type='submit' value='finish' name='action'/>");
            pOut.println("</form>");
          }
        }

        /**
         * Handler for method invoked to add a machine.
         * Looks for the parameters "newHostname", "startPort", "endPort" and "rmiPort"
         * and, if a hostname is given, adds a new {@link SearchMachine}.
         * @return the id of the new machine, or null if none was added
         * @see #printAddMachineForm(javax.servlet.http.HttpServletRequest, javax.servlet.ServletOutputStream, atg.repository.search.routing.beans.SearchEnvironment) 
         */
        private String handleAddMachine(HttpServletRequest pRequest, String pAddMachine) {
          String machineId = null;
          if (mErrors.isEmpty() && pAddMachine != null) {
            // add the machine to the deployment
            String hostname = pRequest.getParameter("newHostname");
            if (hostname != null && hostname.length() > 0) {
              Integer startPort = null;
              Integer endPort = null;
              Integer rmiPort = null;
              try {
                startPort = Integer.parseInt(pRequest.getParameter("startPort"));
                endPort = Integer.parseInt(pRequest.getParameter("endPort"));
                rmiPort = Integer.parseInt(pRequest.getParameter("rmiPort"));
              } catch (NumberFormatException e) {
                addError(new LiveIndexException(e), "Unable to add machine: Ports must be numbers");
                return machineId;
              }

              try {
                machineId = getLiveIndexingService().addMachine(hostname, startPort, endPort, rmiPort);
              } catch (LiveIndexException e) {
                addError(e, "Unable to add machine");
              }
            }
          }
          return machineId;
        }

        /**
         * handler method for {@link #ADD_ENV_HOST}.
         * Adds a machine using {@link #handleAddMachine(javax.servlet.http.HttpServletRequest, String)}
         * and attaches it to the environment specified in {@link #VIEW_ENV_ID}.
         * @see #printEnv
         * @see LiveIndexingService#addEnvironmentHost(String, String, Integer)
         */
        private void handleAddEnvironmentHost(HttpServletRequest pRequest, String pAddEnvHost) {
          if (mErrors.isEmpty() && pAddEnvHost != null) {
            Integer maxEngines;
            try {
              maxEngines = Integer.parseInt(pRequest.getParameter("maxEngines"));
            } catch (NumberFormatException e) {
              addError(new LiveIndexException(e), "Max engine count must be a number");
              return;
            }
            String machineId = handleAddMachine(pRequest, "1");
            String envId = pRequest.getParameter(VIEW_ENV_ID);
            if (machineId != null && envId != null) {
              try {
                getLiveIndexingService().addEnvironmentHost(machineId, envId, maxEngines);
              } catch (LiveIndexException e) {
                addError(e, "Unable to add environment host");
              }
            }
          }
        }

        /**
         * handler method for {@link #FINISH_CREATE_ENV}.
         * This assumes that {@link #handleCreateEnvironment} and {@link #handleAddMachine(javax.servlet.http.HttpServletRequest, String)}
         * have already been called.  The newly added machine is used if there is one, otherwise the machines
         * set in {@link #USE_THIS_MACHINE_ID}.  It calls {@link LiveIndexingService#finishCreateEnvironment(String, String[])}.
         */
        private void handleFinishCreateEnvironment(String pFinishCreateEnv, String pFinishCreateEnvId,
                                                   String pNewMachineId, String[] pExistingMachineId) {
          if (mErrors.isEmpty() && pFinishCreateEnv != null && pFinishCreateEnvId != null) {
            if (pNewMachineId == null && pExistingMachineId == null) {
              addError("You must specify a machine.");
              return;
            }
            String[] useThisMachineId = pNewMachineId != null ? new String[]{pNewMachineId} : pExistingMachineId;
            try {
              getLiveIndexingService().finishCreateEnvironment(pFinishCreateEnvId, useThisMachineId);
            } catch (LiveIndexException e) {
              addError(e, "Unable to finish creating environment");
            }
          }
        }

        private void addError(String pMessage) {
          addError(null, pMessage);
        }


        /**
         * Prints a form for creating an environment with an arbitrary name and multiplicity.  It is tagged
         * with {@link #CREATE_ENV}.
         */
        private void handleCreateEnvironments(HttpServletRequest pRequest, ServletOutputStream pOut,
                                              String pGoToCreateEnvs)
            throws IOException {
          if (mErrors.isEmpty() && pRequest.getParameter(FINISH_CREATE_ENV) == null && pGoToCreateEnvs != null) {
            String url = formatServiceName(pRequest.getPathInfo(), pRequest);

            // display the list of suggested env
            pOut.println("<h2>Option 1: Create suggested environments, as described below</h2>");

            boolean suggestedAlreadyExist = true;
            for (Map.Entry<String, String> e : getLiveIndexingService().getSuggestedEnvironments().entrySet()) {
              if (getRSS().getSearchEnvironmentByName(e.getKey()) == null) {
                suggestedAlreadyExist = false;
                pOut.println("<form action='" + url + "'>");
                pOut.println("<input type='hidden' value='1' name='" + CREATE_SUGGESTED_ENV + "'/>");
                pOut.println("<input type='hidden' value='" + e.getKey() + "' name='suggestedEnvName'/>");
                pOut.println("<b>" + e.getKey() + "</b>: &nbsp; " + e.getValue() + "<br>");
                pOut.println("<input type='submit' value='create this environment' name='action'/>");
                pOut.println("</form>");
              }
            }

            if (suggestedAlreadyExist) {
              pOut.println("<i>All suggested environments already exist.</i><br>");
            }

            pOut.println("<form action='" + url + "'>");
            pOut.println("<h2>Option 2: Create your own environment</h2>");
            printInputField(pOut, "newEnvName", "New Environment Name");
            pOut.println("Max copies of each partition to run per machine: &nbsp; ");
            pOut.print(getInputField("multiplicity", 1, SMALL_FIELD));
            pOut.println("<br>");
            pOut.println("<input type='submit' value='create new environment' name='action'/>");
            pOut.println("<input type='hidden' value='1' name='" + CREATE_ENV + "'/>");
            pOut.println("</form>");
          }
        }

        /**
         * If no error, print all known existing environments.
         * Also prints metadata about those environments including index names, number of hosts and engines
         * in the cluster.
         */
        private void handleViewAllEnvironments(HttpServletRequest pRequest, ServletOutputStream pOut) throws IOException {
          if (mErrors.isEmpty() && pRequest.getParameter(FINISH_CREATE_ENV) == null
                  && pRequest.getParameter(GO_TO_CREATE_ENVS) == null) {
            // none of the above inputs caught

            // display list of existing enviroments
            pOut.println("<br>" + getCreateLink(pRequest) + " a new live indexing environment.<br>");

            Collection<SearchEnvironment> environments = null;
            try {
              environments = getRSS().getSearchEnvironments(SearchEnvironmentEnvType.getLive());
            } catch (RoutingRepositoryException e) {
              addError(e, "Unable to retrieve live indexing environments");
              return;
            }
            if (environments.size() > 0) {

              pOut.println("<h3>Live indexing environments:</h3>");
              pOut.println("<table border>");
              pOut.println("  <tr>");
              pOut.println("    <th>Name</th>");
              pOut.println("    <th>Status</th>");
              pOut.println("    <th>Searching<br>supported?</th>");
              pOut.println("    <th>Indexing<br>supported?</th>");
              pOut.println("    <th>Index</th>");
              pOut.println("    <th>Deploying<br>Index</th>");
              pOut.println("    <th>Host<br>Count</th>");
              pOut.println("    <th>Engine<br>Count</th>");
              pOut.println("    <th>Running<br>Engine<br>Count</th>");
              pOut.println("    <th>Operations<br>(be patient)</th>");
              pOut.println("  </tr>");
              int i = 0;
              for (SearchEnvironment env : environments) {
                String tableRowClass = (i % 2 == 0) ? "even" : "odd";
                pOut.println("  <tr class=\"" + tableRowClass + "\">");
                pOut.println("    <td>" + getEnvironmentLink(pRequest, env) + "</td>");
                pOut.println("    <td>" + getEnvStatus(env) + "</td>");
                pOut.println("    <td>" + getEnvSearchable(env.getEnvName()) + "</td>");
                pOut.println("    <td>" + getEnvIndexable(env.getEnvName()) + "</td>");
                pOut.println("    <td>" + getIndexId(pRequest, env.getCurrentIndex()) + "</td>");
                pOut.println("    <td>" + getIndexId(pRequest, env.getDeployingIndex()) + "</td>");
                pOut.println("    <td>" + env.getHosts().size() + "</td>");
                pOut.println("    <td>" + getRSS().getSearchEnginesForEnvironment(env).size() + "</td>");
                int runningEngines = 0;
                for (SearchEnvironmentHost h : (Set<SearchEnvironmentHost>) env.getHosts()) {
                  runningEngines += getRSS().getSearchEngineCountRunningForHost(h);
                }
                pOut.println("    <td>" + runningEngines + "</td>");
                pOut.println("    <td>" +
                             getStartLink(pRequest, env) + " " +
                             getStopLink(pRequest, env) + " " +
                             getCycleLink(pRequest, env) + " " +
                             getDeleteLink(pRequest, env) + "<br>" +
                             getBackupLink(pRequest, env) + " " +
                             getRestoreLink(pRequest, env) + " " +
                             getEnableDisableLink(pRequest, env) + "</td>");
                pOut.println("  </tr>");
                i++;
              }

              pOut.println("</table>");
            }
          }
        }

        private String getEnvStatus(SearchEnvironment pEnv) {
          SearchEnvironmentStatus s = getRSS().getSearchEnvironmentStatus(pEnv);
          if (s == SearchEnvironmentStatus.RUNNING) {
            return "running";
          } else if (s == SearchEnvironmentStatus.RUNNING_PARTIALLY) {
            return "running partially";
          } else {
            return "stopped";
          }
        }

        private String getEnvSearchable(String pEnvName) {
          String searchable = "yes";
          try {
            if (!getRSS().getRoutingSearchService().isLiveSearchingSupported(pEnvName))
              searchable = "<b>NO</b>";
          } catch (SearchClientException e) {
            searchable = "<b>NO</b>";
          }
          return searchable;
        }

        private String getEnvIndexable(String pEnvName) {
          String indexable = "yes";
          try {
            if (!getRSS().getRoutingSearchService().isLiveIndexingSupported(pEnvName))
              indexable = "<b>NO</b>";
          } catch (SearchClientException e) {
            indexable = "<b>NO</b>";
          }
          return indexable;
        }

          /**
           * If no error, print the details of the a given environment.
           */
          private void handleViewEnvironment(HttpServletRequest pRequest, HttpServletResponse pResponse,
                                             ServletOutputStream pOut,
                                             String pEnvId) throws IOException {
            if (mErrors.isEmpty() && pEnvId != null) {

              SearchEnvironment env;
              try {
                env = getRSS().getSearchEnvironment(pEnvId);
                printEnv(pRequest, pResponse, pOut, env);
              } catch (RoutingRepositoryException e) {
                addError(e, "Unable to retrieve environment " + pEnvId);
              }
            }
          }

          /**
           * Disables live indexing and searching for the environment specified by the
           * {@link #DISABLE_ENV_ID} parameter
           * @see LiveIndexingService#disableLiveIndexingSearching(String)
           */
          private void handleSuspendEnvironment(String pCancelEnvId) {
            if (mErrors.isEmpty() && pCancelEnvId != null) {
              try {
                getLiveIndexingService().disableLiveIndexingSearching(pCancelEnvId);
              } catch (LiveIndexException e) {
                addError(e, "Unable to suspend environment " + pCancelEnvId);
              }
            }
          }

          /**
           * Enables live indexing and searching for the environment specified
           * by the {@link #ENABLE_ENV_ID} parameter
           * @see LiveIndexingService#enableLiveIndexingSearching(String)
           */
          private void handleResumeEnvironment(String pUncancelEnvId) {
            if (mErrors.isEmpty() && pUncancelEnvId != null) {
              try {
                getLiveIndexingService().enableLiveIndexingSearching(pUncancelEnvId);
              } catch (LiveIndexException e) {
                addError(e, "Unable to resume environment " + pUncancelEnvId);
              }
            }
          }

          /**
           * Backs up the current index of the environment specified
           * by the {@link #BACKUP_ENV_ID} parameter
           * @see LiveIndexingService#backupEnvironment(String)
           */
          private void handleBackupEnvironment(String pBackupEnvId) {
            if (mErrors.isEmpty() && pBackupEnvId != null) {
              try {
                getLiveIndexingService().backupEnvironment(pBackupEnvId);
              } catch (LiveIndexException e) {
                addError(e, "Unable to backup live index");
              }
            }
          }


        /**
         * Restores the last backup of the environment specified
         * by the {@link #RESTORE_ENV_ID} parameter
         * @see LiveIndexingService#restoreLiveIndex(String)
         */
        private void handleRestoreEnvironment(String pRestoreEnvId) {
          if (mErrors.isEmpty() && pRestoreEnvId != null) {
            try {
              getLiveIndexingService().restoreLiveIndex(pRestoreEnvId);
            } catch (LiveIndexException e) {
              addError(e, "Unable to restore index ");
            }
          }
        }

        /**
         * Deletes the environment specified by the {@link #DELETE_ENV_ID} parameter
         * @see LiveIndexingService#deleteSearchEnvironment(String)
         */
        private void handleDeleteEnvironment(String pDelEnvId) {
          if (mErrors.isEmpty() && pDelEnvId != null) {
            try {
              getLiveIndexingService().deleteSearchEnvironment(pDelEnvId);
            } catch (LiveIndexException e) {
              addError(e, "Unable to delete environment");
            }
          }
        }
        /**
         * Start an environment specified by the {@link #START_ENV_ID} parameter
         * @see LiveIndexingService#startSearchEnvironment(String)
         */
        private void handleStartEnvironment(String pStartEnvId) {
          if (mErrors.isEmpty() && pStartEnvId != null) {
            try {
              getLiveIndexingService().startSearchEnvironment(pStartEnvId);
            } catch (LiveIndexException e) {
              addError(e, "Unable to start environment");
            }
          }
        }

        /**
         * Stop an environment specified by the {@link #STOP_ENV_ID} parameter
         * @see LiveIndexingService#stopSearchEnvironment(String)
         */
        private void handleStopEnvironment(String pStopEnvId) {
          if (mErrors.isEmpty() && pStopEnvId != null) {
            try {
              getLiveIndexingService().stopSearchEnvironment(pStopEnvId);
            } catch (LiveIndexException e) {
              addError(e, "Unable to start environment");
            }
          }
        }
        /**
         * Cycle an environment specified by the {@link #CYCLE_ENV_ID} parameter
         * @see LiveIndexingService#cycleSearchEnvironment(String)
         */
        private void handleCycleEnvironment(String pCycleEnvId) {
          if (mErrors.isEmpty() && pCycleEnvId != null) {
            try {
              getLiveIndexingService().cycleSearchEnvironment(pCycleEnvId);
            } catch (LiveIndexException e) {
              addError(e, "Problem cycling environment");
            }
          }
        }

        /** Print a single input field */
        private void printInputField(ServletOutputStream pOut, String pInputName, String pDescription) throws IOException {
          pOut.println(pDescription + ": &nbsp; ");
          pOut.println("<input type='text' name='" + pInputName + "'/>");
        }

        /**
         * Get a link for creating a new environment
         * @see LiveIndexingServiceAdminServlet#GO_TO_CREATE_ENVS
         */
        String getCreateLink(HttpServletRequest pRequest) {
          StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
          appendParam(strbufURL, GO_TO_CREATE_ENVS, "1");
          return "<a href='" + strbufURL + "'>Create</a>";
        }
        String getAddHostLink(HttpServletRequest pRequest) {
          StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
          appendParam(strbufURL, GO_TO_CREATE_ENVS, "1");
          return "<a href='" + strbufURL + "'>Add</a>";
        }

        /**
         * Get a link for editing the deploy share
         * @see LiveIndexingServiceAdminServlet#EDIT_DEPLOY_SHARE
         */
        String getUpdateDeployShareLink(HttpServletRequest pRequest) {
          StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
          appendParam(strbufURL, EDIT_DEPLOY_SHARE, "1");
          return "<a href='" + strbufURL + "'>Update</a>";
        }

        /**
         * Get a link to the main page which can then be used to view environnment details
         * @see LiveIndexingServiceAdminServlet#VIEW_ENV_ID
         */
        String getEnvironmentsLink(HttpServletRequest pRequest) {
          StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
          return "<a href='" + strbufURL + "'>Environments</a>";
        }
        /**
         * Get a link to the main page, labelled with the environment name specified
         */
        String getEnvironmentsLink(HttpServletRequest pRequest, String pEnvName) {
          StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
          return "<a href='" + strbufURL + "'>" + escapeHtml(pEnvName) + "</a>";
        }

        /**
         * Get the string id of an index.
         */
        String getIndexId(HttpServletRequest pRequest, SearchIndex pIndex) {
          if (pIndex == null)
            return null;
          return pIndex.getId();
        }

        /**
         * Get a link for viewing an environment with the name specified
         * @see LiveIndexingServiceAdminServlet#VIEW_ENV_ID
         */
        String getEnvironmentLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
          if (pEnv == null)
            return null;
          StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
          appendParam(strbufURL, VIEW_ENV_ID, pEnv.getId());
          appendParam(strbufURL, CURRENT_ENV_NAME, pEnv.getEnvName());
          return "<a href='" + strbufURL + "'>" + escapeHtml(pEnv.getEnvName()) + "</a>";
        }

        String getEnvironmentLink(HttpServletRequest pRequest, String pEnvName, String pEnvId) {
          if (pEnvName == null || pEnvId == null)
            return null;
          StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
          appendParam(strbufURL, VIEW_ENV_ID, pEnvId);
          appendParam(strbufURL, CURRENT_ENV_NAME, pEnvName);

          // the name may come straight from the request, so escape it
          return "<a href='" + strbufURL + "'>" + escapeHtml(pEnvName) + "</a>";
        }

        /** Escapes text for safe inclusion in HTML markup */
        private static String escapeHtml(String pText) {
          if (pText == null)
            return null;
          StringBuilder sb = new StringBuilder(pText.length());
          for (char c : pText.toCharArray()) {
            switch (c) {
              case '&': sb.append("&amp;"); break;
              case '<': sb.append("&lt;"); break;
              case '>': sb.append("&gt;"); break;
              case '"': sb.append("&quot;"); break;
              case '\'': sb.append("&#39;"); break;
              default: sb.append(c);
            }
          }
          return sb.toString();
        }
        /**
         * Get a link for deleting an environment
         * @see LiveIndexingServiceAdminServlet#DELETE_ENV_ID
         */
        String getDeleteLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
          if (pEnv == null)
            return null;
          StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
          appendParam(strbufURL, DELETE_ENV_ID, pEnv.getId());
          return "<a href='" + strbufURL + "'>delete</a>";
        }

          /**
           * Get a link for backing up an environment
           * @see LiveIndexingServiceAdminServlet#BACKUP_ENV_ID
           */
          String getBackupLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
            if (pEnv == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
            if (pRequest.getParameter(VIEW_ENV_ID) != null)
              appendParam(strbufURL, VIEW_ENV_ID, pEnv.getId());
            if (pRequest.getParameter(CURRENT_ENV_NAME) != null)
              appendParam(strbufURL, CURRENT_ENV_NAME, pEnv.getEnvName());
            appendParam(strbufURL, BACKUP_ENV_ID, pEnv.getId());
            return "<a href='" + strbufURL + "'>backup</a>";
          }

          /**
           * Get a link for restoring an environment
           * @see LiveIndexingServiceAdminServlet#RESTORE_ENV_ID
           */
          String getRestoreLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
            if (pEnv == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
            if (pRequest.getParameter(VIEW_ENV_ID) != null)
              appendParam(strbufURL, VIEW_ENV_ID, pEnv.getId());
            if (pRequest.getParameter(CURRENT_ENV_NAME) != null)
              appendParam(strbufURL, CURRENT_ENV_NAME, pEnv.getEnvName());
            appendParam(strbufURL, RESTORE_ENV_ID, pEnv.getId());
            return "<a href='" + strbufURL + "'>restore</a>";
          }

          /**
           * Get a link for disabling (or enabling) an environment
           * @see LiveIndexingServiceAdminServlet#ENABLE_ENV_ID
           * @see LiveIndexingServiceAdminServlet#DISABLE_ENV_ID
           */
          String getEnableDisableLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
            if (pEnv == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
            if (pRequest.getParameter(VIEW_ENV_ID) != null)
              appendParam(strbufURL, VIEW_ENV_ID, pEnv.getId());
            if (pRequest.getParameter(CURRENT_ENV_NAME) != null)
              appendParam(strbufURL, CURRENT_ENV_NAME, pEnv.getEnvName());
            if (pEnv.isIndexable() && pEnv.isSearchable()) {
              appendParam(strbufURL, DISABLE_ENV_ID, pEnv.getId());
              return "<a href='" + strbufURL + "'>disable</a>";
            } else {
              appendParam(strbufURL, ENABLE_ENV_ID, pEnv.getId());
              return "<a href='" + strbufURL + "'>enable</a>";
            }

          }
        /**
           * Get a link for stopping an environment
           * @see LiveIndexingServiceAdminServlet#STOP_ENV_ID
           */
          String getStopLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
            if (pEnv == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));

            if (pRequest.getParameter(VIEW_ENV_ID) != null)
              appendParam(strbufURL, VIEW_ENV_ID, pEnv.getId());
            if (pRequest.getParameter(CURRENT_ENV_NAME) != null)
              appendParam(strbufURL, CURRENT_ENV_NAME, pEnv.getEnvName());

            appendParam(strbufURL, STOP_ENV_ID, pEnv.getId());
            return "<a href='" + strbufURL + "'>stop</a>";
          }

        /**
           * Get a link for starting an environment
           * @see LiveIndexingServiceAdminServlet#START_ENV_ID
           */
          String getStartLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
            if (pEnv == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));

            if (pRequest.getParameter(VIEW_ENV_ID) != null)
              appendParam(strbufURL, VIEW_ENV_ID, pEnv.getId());
            if (pRequest.getParameter(CURRENT_ENV_NAME) != null)
              appendParam(strbufURL, CURRENT_ENV_NAME, pEnv.getEnvName());

            appendParam(strbufURL, START_ENV_ID, pEnv.getId());
            return "<a href='" + strbufURL + "'>start</a>";
          }

        /**
           * Get a link for cycling an environment
           * @see LiveIndexingServiceAdminServlet#CYCLE_ENV_ID
           */
          String getCycleLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
            if (pEnv == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));

            if (pRequest.getParameter(VIEW_ENV_ID) != null)
              appendParam(strbufURL, VIEW_ENV_ID, pEnv.getId());
            if (pRequest.getParameter(CURRENT_ENV_NAME) != null)
              appendParam(strbufURL, CURRENT_ENV_NAME, pEnv.getEnvName());

            appendParam(strbufURL, CYCLE_ENV_ID, pEnv.getId());
            return "<a href='" + strbufURL + "'>cycle</a>";
          }

          /**
           * Get a link for suspending or resuming indexing of an environment
           * @see LiveIndexingServiceAdminServlet#CANCEL_ENV_ID
           * @see LiveIndexingServiceAdminServlet#UNCANCEL_ENV_ID
           */
          String getCancelIndexingLink(HttpServletRequest pRequest, SearchEnvironment pEnv) {
            if (pEnv == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
            boolean canBeCanceled = false;
            boolean canBeUncanceled = false;
            if (pEnv.getCurrentIndex() != null) {
              for (LogicalPartition lp : (List<LogicalPartition>) pEnv.getCurrentIndex().getLogicalPartitions()) {
                if (lp.getIndexingState().equals(LogicalPartitionIndexingState.getCanceled()))
                  canBeUncanceled = true;
                if (!lp.getIndexingState().equals(LogicalPartitionIndexingState.getCanceled()) && !lp.getIndexingState().equals(LogicalPartitionIndexingState.getFinished()))
                  canBeCanceled = true;
              }
            }
            if (canBeCanceled) {
              appendParam(strbufURL, CANCEL_ENV_ID, pEnv.getId());
              return "<a href='" + strbufURL + "'>suspend</a>";
            } else if (canBeUncanceled) {
              appendParam(strbufURL, UNCANCEL_ENV_ID, pEnv.getId());
              return "<a href='" + strbufURL + "'>resume</a>";
            } else
              return "";
          }

          /**
           * Get a link for viewing a physical partition.
           */
          String getPhysicalPartitionLink(HttpServletRequest pRequest, PhysicalPartition pPhysicalPartition) {
            if (pPhysicalPartition == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
            appendParam(strbufURL, "ppId", pPhysicalPartition.getId());
            return "<a href='" + strbufURL + "'>Physical Partition " + pPhysicalPartition.getId() + "</a>";
          }

          /**
           * Get a link for viewing a logical partition.
           */
          String getLogicalPartitionLink(HttpServletRequest pRequest, LogicalPartition pLogicalPartition) {
            if (pLogicalPartition == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
            appendParam(strbufURL, "lpId", pLogicalPartition.getId());
            return "<a href='" + strbufURL + "'>Logical Partition " + pLogicalPartition.getId() + "</a>";
          }

          /**
           * Get a link for viewing partition history of a logical partition.
           */
          String getHistoryLink(HttpServletRequest pRequest, LogicalPartition pLogicalPartition) {
            if (pLogicalPartition == null || pLogicalPartition.getLastPartition() == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
            appendParam(strbufURL, "lpIdHistory", pLogicalPartition.getId());

            return "<a href='" + strbufURL + "'>history " + pLogicalPartition.getId() + "</a>";
          }

          /**
           * Get link for using {@link atg.repository.search.routing.beans.SearchMachine}
           * to finish creating an environment
           * @see #FINISH_CREATE_ENV
           */
          String getUseMachineLink(HttpServletRequest pRequest, SearchEnvironment pEnv,
                                   SearchMachine pMachine) throws RoutingRepositoryException {
            if (pMachine == null)
              return null;
            StringBuilder strbufURL = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));
            appendParam(strbufURL, USE_THIS_MACHINE_ID, pMachine.getId());

            appendParam(strbufURL, FINISH_CREATE_ENV, "1");
            appendParam(strbufURL, FINISH_CREATE_ENV_ID, pEnv.getId());
            return "<a href='" + strbufURL + "'>" + escapeHtml(pMachine.getHostname()) + ", running " + escapeHtml(pMachine.getOsName()) +
                ", with " + pMachine.getCpuCount() + " cores and " +
                getRSS().getSearchEngineCountRunningForMachine(pMachine) + " running engines" + "</a>";
           }

          /**
           * Prints details of a {@link SearchEnvironment}.
           * Used by {@link #handleViewEnvironment(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, javax.servlet.ServletOutputStream, String)}
           * Call {@link #printIndexStructure(javax.servlet.ServletOutputStream, atg.repository.search.routing.beans.SearchEnvironment)}
           * and {@link #printHostStructure(javax.servlet.http.HttpServletRequest, javax.servlet.ServletOutputStream, atg.repository.search.routing.beans.SearchEnvironment)}
           */
          protected void printEnv(HttpServletRequest pRequest, HttpServletResponse pResponse,
              ServletOutputStream pOut, SearchEnvironment pEnvironment) throws IOException {

            String url = formatServiceName(pRequest.getPathInfo(), pRequest);

            pOut.println("<h3>Environment " + escapeHtml(pEnvironment.getEnvName()) + "</h3>");
            pOut.println("<form action='" + url + "'>");
            pOut.println(getHiddenField(CURRENT_ENV_NAME, pEnvironment.getEnvName()));
            pOut.println(getHiddenField(VIEW_ENV_ID, pEnvironment.getId()));
            pOut.println(getHiddenField(UPDATE_ENV_ID, pEnvironment.getId()));
            pOut.println("<table border><tr>");
            pOut.println("<td><table><tr><td>Name of environment: &nbsp;</td>");
            pOut.print("<td>" + getInputField("newEnvName", pEnvironment.getEnvName(), LARGE_FIELD) +
                       "</td>" + "</tr>");
            pOut.println("<tr><td>Multiplicity: Engines per partition to run on each machine: &nbsp; </td>");
            pOut.print("<td>" + getInputField("multiplicity", pEnvironment.getMultiplicity(), SMALL_FIELD) +
                "</td>" + "</tr>");
            pOut.println("</table></td>");
            pOut.println("<td><input type='submit' value='update' name='action'/></td></tr></table>");
            pOut.println("<br>");
            pOut.println("</form>");

            printIndexStructure(pOut, pEnvironment);

            // print host information table.
            printHostStructure(pRequest, pOut, pEnvironment);
          }

          private void printIndexStructure(ServletOutputStream pOut, SearchEnvironment pEnvironment)
          throws IOException {
            if (pEnvironment.getCurrentIndex() != null) {
              pOut.println("<h4>Index " + pEnvironment.getCurrentIndex().getId() + "</h4>");
              pOut.println("<ul>");
              for (LogicalPartition lp : (List<LogicalPartition>) pEnvironment.getCurrentIndex().getLogicalPartitions()) {
                pOut.println("<li><b>Logical Partition " + lp.getName() + "</b>:");
                pOut.println("<ul>");
                for (PhysicalPartition pp : (List<PhysicalPartition>) lp.getPhysicalPartitions()) {
                  PhysicalPartitionSummary summary = null;
                  if (getRSS().getSearchEnvironmentStatus(pEnvironment) !=  SearchEnvironmentStatus.STOPPED) {
                    summary = getRSS().getPhysicalPartitionManager().getPhysicalPartitionSummary(pEnvironment, pp);
                  } else {
                    summary = getRSS().getPhysicalPartitionManager().getPhysicalPartitionSummary(null, pp);
                  }
                  pOut.println("<li><b>Physical Partition " + pp.getId() + "</b>: ");

                  int engineCount =
                      getRSS().getSearchEngineCountRunningForEnvAndPartition(pEnvironment, pp);
                  pOut.println(
                      summary.getItemsIndexed() + " items, " + summary.getUsedSpaceBytes() / 1048576L +
                      " MB used, " + summary.getFreeSpaceBytes() / 1048576L +
                      " MB free, " + engineCount + " running engine(s)");
                  pOut.println("<ul>");
                  if (!"none".equals(pp.getBackupIdeamap()) && pp.getBackupIdeamap() != null) {
                    pOut.println("<li><b>Backup is current</b>, from " + pp.getBackupTime());
                  } else {
                    pOut.println("<li><b>No current backup</b>");
                  }

                  if (!"none".equals(pp.getBackupIdeamapOld()) && pp.getBackupIdeamapOld() != null) {
                    pOut.println("<li><b>Previous backup</b>, from " + pp.getBackupTimeOld());
                  } else {
                    pOut.println("<li><b>No previous backup</b>");
                  }

                  pOut.println("</ul>");
                }
                pOut.println("</ul>");
              }
              pOut.println("</ul>");
            } else {
              if (pEnvironment.getDeployingIndex() != null) {
                pOut.println("<h4>Index " + pEnvironment.getDeployingIndex().getId() +
                             " is deploying to the environment. Please wait</h4>");
              } else {
                pOut.println("<h4>This environment does not have an index</h4>");
              }
            }
          }

         private static String getInputField(String pName, Object pValue, int pSize) {
            return "<input size='" + pSize + "' type='text' name='" + pName +
                (pValue == null ? "'/>" : "' value='" + escapeHtml(String.valueOf(pValue)) + "'/>");
          }
          private static String getHiddenField(String pName, Object pValue) {
            return "<input type='hidden' name='" + pName + "' value='" + escapeHtml(String.valueOf(pValue)) + "'/>";
          }

          private void printHostStructure( HttpServletRequest pRequest, ServletOutputStream pOut,
              SearchEnvironment pEnvironment ) throws IOException {
            pOut.println("<h3>" + pEnvironment.getHosts().size() + " hosts for this Environment</h3>");
            pOut.println("Add a host to this environment using the form below. Make sure the launching service is running on it.<br>");
            pOut.println("<br><b>Note: *</b> in a column heading below means that the setting applies " +
                         "to all environments using the machine.<br>");
            pOut.println("<table border>");
            pOut.println("<tr><th>Hostname</th>" +
                "<th>CPU<br>Count*</th>" +
                "<th>Start<br>Port*</th>" +
                "<th>End<br>Port*</th>" +
                "<th>RMI<br>Port*</th>" +
                "<th>Running<br>engines for<br>this env</th>" +
                "<th>Max<br>engines for<br>this env</th>" +
                "<th>Running<br>engines for<br>all envs</th>" +
                "<th>Potential<br>engines for<br>all envs</th>" +
                "<th>Modify</th>" +
                "<th>Delete</th>" +
                "</tr>");

            for (SearchEnvironmentHost h : (Set<SearchEnvironmentHost>) pEnvironment.getHosts()) {
              try {
                String url = formatServiceName(pRequest.getPathInfo(), pRequest);
                pOut.println("<form action='" + url + "'>");
                pOut.println(getHiddenField(CURRENT_ENV_NAME, pEnvironment.getEnvName()));
                pOut.println(getHiddenField(VIEW_ENV_ID, pEnvironment.getId()));

                pOut.println(getHiddenField(UPDATE_MACHINE_ID, h.getSearchMachine().getId()));
                pOut.println(getHiddenField(UPDATE_ENV_HOST_ID, h.getId()));
                pOut.println("<tr>" + "<td>" + escapeHtml(h.getSearchMachine().getHostname()) + "</td>" +
                    "<td>" + getInputField("cpuCount", h.getSearchMachine().getCpuCount(), SMALL_FIELD) + "</td>" +
                    "<td>" + getInputField("startPort", h.getSearchMachine().getStartPort(), MEDIUM_FIELD) + "</td>" +
                    "<td>" + getInputField("endPort", h.getSearchMachine().getEndPort(), MEDIUM_FIELD) + "</td>" +
                    "<td>" + getInputField("rmiPort", h.getSearchMachine().getLaunchServicePort(), MEDIUM_FIELD) + "</td>" +
                    "<td>" + getRSS().getSearchEngineCountRunningForHost(h) + "</td>" +
                    "<td>" + getInputField("maxEngines", h.getNumEngines(), SMALL_FIELD) + "</td>" +
                    "<td>" + getRSS().getSearchEngineCountRunningForMachine(h.getSearchMachine()) + "</td>" +
                    "<td>" + getRSS().getSearchEngineCountForMachine(h.getSearchMachine()) + "</td>" +

                    "<td>" + "<input type='submit' value='update' name='action'/>" + "</td>" +
                    "<td>" + "<input type='submit' value='delete' name='action'/>" + "</td>" +
                    "</tr>");
                pOut.println("</form>");
              } catch (RoutingRepositoryException e) {
                addError(e, "Unable to retrieve environment host information");
                return;
              }
            }

            // Add a new host
            pOut.println("<tr><th>Add Host</th></tr>");
            String url = formatServiceName(pRequest.getPathInfo(), pRequest);
            pOut.println("<form action='" + url + "'>");
            pOut.println(getHiddenField(CURRENT_ENV_NAME, pEnvironment.getEnvName()));
            pOut.println(getHiddenField(VIEW_ENV_ID, pEnvironment.getId()));
            pOut.println(getHiddenField(ADD_ENV_HOST, 1));

            pOut.println(
                "<tr>" +
                "<td>" + getInputField("newHostname", null, MEDIUM_FIELD) + "</td>" +
                "<td>" + "n/a" + "</td>" +
                "<td>" + getInputField("startPort", getConfiguration().getDefaultSearchEngineStartPort(), MEDIUM_FIELD) + "</td>" +
                "<td>" + getInputField("endPort", getConfiguration().getDefaultSearchEngineEndPort(), MEDIUM_FIELD) + "</td>" +
                "<td>" + getInputField("rmiPort", getConfiguration().getDefaultLaunchServicePort(), MEDIUM_FIELD) + "</td>" +
                "<td>" + "n/a" + "</td>" +
                "<td>" + getInputField("maxEngines", getConfiguration().getDefaultMaximumSearchEngines(), SMALL_FIELD) + "</td>" +
                "<td>" + "n/a" + "</td>" +
                "<td>" + "n/a" + "</td>" +

                      "<td>" + "<input type='submit' value='add' name='action'/>" + "</td>" +
                      "</tr>");
            pOut.println("</form>");

            pOut.println("</table>");
          }

          // =======================================================
          // Helper methods.
          // =======================================================

          /**
         * Appends a name/value parameter pair to a StringBuilder, escaping pValue.
         * If pBuffer doesn't already contain a question mark, one is added, otherwise
         * an ampersand is added.  Nothing is appended if pValue is null.
         *
         * @param pBuffer the buffer to append to
         * @param pName the paramter name
         * @param pValue the parameter value
         * @return the StringBuilder
         */
        StringBuilder appendParam(StringBuilder pBuffer, String pName, String pValue) {
          if (pValue != null)
            appendDelim(pBuffer).append(pName).
              append("=").append(URLUtils.escapeUrlString(pValue));

          return pBuffer;
        }


        /**
         * Adds either a ? or a &, depending on whether or not the buffer contains
         * a ?.
         *
         * @param pBuffer the StringBuilder to alter
         */
        StringBuilder appendDelim(StringBuilder pBuffer) {
          if (pBuffer.indexOf("?") == -1)
            pBuffer.append("?");
          else
            pBuffer.append("&");
          return pBuffer;
        }
      }
