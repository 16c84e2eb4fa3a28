/*
 * Relays each state change to the provider's Handler as a message with what 1 and the boolean
 * boxed as obj, so it is handled on that Handler's thread.
 */
package unnamed;

public final class ForwardingListener
implements StateMonitor.Listener {
    public final HandlerProvider provider;

    public ForwardingListener(HandlerProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onStateChanged(boolean state) {
        HandlerProvider.getHandler(provider).sendMessage(HandlerProvider.getHandler(provider).obtainMessage(1, Boolean.valueOf(state)));
    }
}
