/*
 * A Runnable that delivers one fixed position to its target when run; a null target is rejected at
 * construction.
 */
package unnamed;

import java.util.Objects;

public final class PositionUpdater implements Runnable {

    public final long position;
    public final PositionTarget target;

    public PositionUpdater(PositionTarget target, long position) {
        this.position = position;
        this.target = Objects.requireNonNull(target);
    }

    @Override
    public final void run() {
        target.updatePosition(position);
    }
}
