// Stand-in for the host application server's atg.adapter.secure.GenericSecuredRepository.
package atg.adapter.secure;

import atg.repository.Repository;

/**
 * A repository that guards another one; getRepository returns the guarded repository.
 */
public abstract class GenericSecuredRepository implements Repository {
  private Repository mRepository;

  public Repository getRepository() {
    return mRepository;
  }

  public void setRepository(Repository pRepository) {
    mRepository = pRepository;
  }
}
