package unnamed;

public final class ForwardingListener
implements StateMonitor.Listener {
    public final HandlerProvider provider;

    public ForwardingListener(HandlerProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onStateChanged(boolean state) {
        HandlerProvider handlerProvider = this.provider;
        // Posts the state as message 1 with a boxed Boolean, so it is handled on the handler's
        // thread, not the caller's.
        HandlerProvider.getHandler(handlerProvider).sendMessage(HandlerProvider.getHandler(handlerProvider).obtainMessage(1, Boolean.valueOf(state)));
    }
}
