// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.support;

/** A created support request. */
public final class Request {

    private final String id;
    private final CreateRequest createRequest;

    Request(String id, CreateRequest createRequest) {
        this.id = id;
        this.createRequest = createRequest;
    }
}
