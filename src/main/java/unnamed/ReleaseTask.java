/*
 * Runnable that, while holding the owner's lock from ListenerHolder, calls onEvent on the owner's
 * current listener and skips the call when none is set.
 */
package unnamed;

public final class ReleaseTask implements Runnable {
  public final ListenerHolder owner;
  
  public ReleaseTask(ListenerHolder owner) {
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    synchronized (ListenerHolder.getLock(this.owner)) {
      if (ListenerHolder.getListener(owner) != null) {
        ListenerHolder.getListener(owner).onEvent();
      }
    }
  }
}
