// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.support;

import zendesk.core.Zendesk;

/** The Zendesk support client: its providers exist once it is initialised. */
public enum Support {
    INSTANCE;

    private ProviderStore providerStore;

    public synchronized void init(Zendesk zendesk) {
        providerStore = new ProviderStore();
    }

    /** Null until init has been called. */
    public synchronized ProviderStore provider() {
        return providerStore;
    }
}
