// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.support;

/** The support providers. */
public final class ProviderStore {

    private final RequestProvider requestProvider = new RequestProvider();

    ProviderStore() {
    }

    public RequestProvider requestProvider() {
        return requestProvider;
    }
}
