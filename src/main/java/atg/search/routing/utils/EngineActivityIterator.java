package atg.search.routing.utils;

import atg.search.routing.SearchEngineActivityType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks the engine activity files that SearchEngineService writes, one RequestGroup for each
 * request, in file name order. A request's files share a prefix that ends with the activity name,
 * possibly followed by _slow or _timeout; the request itself is in prefix_request.xml. A path that
 * names a file gives that file as the only request.
 */
public class EngineActivityIterator implements Iterator<RequestGroup> {

  private static final String REQUEST_SUFFIX = "_request.xml";
  private static final String SEARCH_REQUEST_SUFFIX = "_" + SearchEngineActivityType.getName(0);

  /** The request files still to be returned. */
  private Iterator<String> mRequests;

  /**
   * Walks the search requests at a path.
   *
   * @see #EngineActivityIterator(File, boolean, boolean)
   */
  public EngineActivityIterator(String pPath, boolean pRecursive) {
    this(new File(pPath), pRecursive, false);
  }

  /**
   * @param pPath an activity directory, or one request file
   * @param pRecursive true to include the directory's subdirectories
   * @param pAllRequests true for the requests of every activity, false for search requests only
   */
  public EngineActivityIterator(File pPath, boolean pRecursive, boolean pAllRequests) {
    List<String> requests = new ArrayList<String>();
    if (pPath.isFile()) {
      requests.add(pPath.getPath());
    } else {
      addRequests(pPath, pRecursive, pAllRequests, requests);
    }
    Collections.sort(requests);
    mRequests = requests.iterator();
  }

  private static void addRequests(File pDir, boolean pRecursive, boolean pAllRequests,
                                  List<String> pRequests) {
    File[] files = pDir.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      String name = file.getName();
      if (file.isDirectory()) {
        if (pRecursive) {
          addRequests(file, true, pAllRequests, pRequests);
        }
      } else if (name.endsWith(REQUEST_SUFFIX) && !name.endsWith("_problematic" + REQUEST_SUFFIX)) {
        String prefix = name.substring(0, name.length() - REQUEST_SUFFIX.length())
          .replaceFirst("_(slow|timeout)$", "");
        if (pAllRequests || prefix.endsWith(SEARCH_REQUEST_SUFFIX)) {
          pRequests.add(file.getPath());
        }
      }
    }
  }

  public boolean hasNext() {
    return mRequests.hasNext();
  }

  /**
   * @return the next RequestGroup
   */
  public RequestGroup next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return new RequestGroup(mRequests.next());
  }
}
