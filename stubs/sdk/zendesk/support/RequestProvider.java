// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

/** Creates support requests; no support server is reached, so each one is kept in memory. */
public final class RequestProvider {

    private final List<Request> requests = new ArrayList<>();

    RequestProvider() {
    }

    public void createRequest(CreateRequest createRequest, ZendeskCallback<Request> callback) {
        Request request;
        synchronized (requests) {
            request = new Request(String.valueOf(requests.size() + 1), createRequest);
            requests.add(request);
        }
        if (callback != null) {
            callback.onSuccess(request);
        }
    }
}
