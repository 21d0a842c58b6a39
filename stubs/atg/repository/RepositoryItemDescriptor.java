// Stand-in for the host application server's atg.repository.RepositoryItemDescriptor.
package atg.repository;

/**
 * The type of a set of repository items: its name, its repository and the view over its items.
 */
public interface RepositoryItemDescriptor {
  String getItemDescriptorName();

  Repository getRepository();

  RepositoryView getRepositoryView();
}
