package cpdt.client.state.impl;

/**
 * We use a ThreadLocal to store client state stuff.
 */
public class ThreadLocalClientState extends InheritableThreadLocal<ClientStateDataHolder> {

    @Override
    protected ClientStateDataHolder initialValue() {
        // Each thread without a parent value starts with a default holder.
        return new ClientStateDataHolder();
    }

    @Override
    public ClientStateDataHolder childValue(ClientStateDataHolder clientStateDataHolder) {
        // A child thread gets its own copy of the parent's holder at creation, so later setter
        // calls on either side do not cross.
        return new ClientStateDataHolder(clientStateDataHolder);
    }
}
