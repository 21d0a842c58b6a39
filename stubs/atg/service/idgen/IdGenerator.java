// Stand-in for the host application server's atg.service.idgen.IdGenerator.
package atg.service.idgen;

import atg.nucleus.GenericService;

import java.util.HashMap;
import java.util.Map;

/**
 * Generates ids that are unique within each named id space: each space counts up from 1.
 * Subclasses that keep the counters elsewhere override generateLongId.
 */
public class IdGenerator extends GenericService {
  private final Map<String, Long> mNextIds = new HashMap<String, Long>();

  /**
   * Returns the next id of the id space.
   *
   * @throws IdGeneratorException if the id space name is null or empty
   */
  public synchronized long generateLongId(String pIdSpace) throws IdGeneratorException {
    if (pIdSpace == null || pIdSpace.length() == 0)
      throw new IdGeneratorException("No id space given");
    Long next = mNextIds.get(pIdSpace);
    long id = (next == null) ? 1 : next.longValue();
    mNextIds.put(pIdSpace, Long.valueOf(id + 1));
    return id;
  }
}
