// Stand-in for the host application server's atg.nucleus.PostStartupAction.
package atg.nucleus;

/**
 * An action that the Nucleus runs once, after all of its initial services have started.
 */
public interface PostStartupAction {
  public void performAction();
}
