// Stand-in for the host application server's atg.core.util.Queue.
package atg.core.util;

import java.util.LinkedList;

/**
 * A first-in first-out queue of bounded size, shared between threads: put waits while it is
 * full, get waits while it is empty.
 */
public class Queue {
  private final LinkedList<Object> mItems = new LinkedList<Object>();
  private final int mSize;

  public Queue(int pSize) {
    mSize = pSize;
  }

  public synchronized void put(Object pObject) {
    boolean interrupted = false;
    while (mItems.size() >= mSize) {
      try {
        wait();
      } catch (InterruptedException e) {
        interrupted = true;
      }
    }
    mItems.addLast(pObject);
    notifyAll();
    if (interrupted)
      Thread.currentThread().interrupt();
  }

  public synchronized Object get() {
    boolean interrupted = false;
    while (mItems.isEmpty()) {
      try {
        wait();
      } catch (InterruptedException e) {
        interrupted = true;
      }
    }
    Object item = mItems.removeFirst();
    notifyAll();
    if (interrupted)
      Thread.currentThread().interrupt();
    return item;
  }

  public synchronized boolean isEmpty() {
    return mItems.isEmpty();
  }

  public synchronized int size() {
    return mItems.size();
  }
}
