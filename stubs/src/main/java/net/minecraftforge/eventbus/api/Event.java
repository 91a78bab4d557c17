// Stand-in for Forge's Event: the base of every posted event, cancelable where a subclass says so.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /** Overridden to return true by the events that may be cancelled. */
    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(getClass().getName() + " cannot be cancelled");
        }
        canceled = cancel;
    }
}
