// Stand-in for the Embrace SDK (not served by any registry): only the members the app calls.
package io.embrace.android.embracesdk.network.http;

import java.util.Map;

/** Request and response details captured with a network call. */
public final class NetworkCaptureData {

    private final Map<String, String> requestHeaders;
    private final String requestQueryParams;
    private final byte[] requestBody;
    private final Map<String, String> responseHeaders;
    private final byte[] responseBody;

    public NetworkCaptureData(Map<String, String> requestHeaders, String requestQueryParams, byte[] requestBody,
                              Map<String, String> responseHeaders, byte[] responseBody) {
        this.requestHeaders = requestHeaders;
        this.requestQueryParams = requestQueryParams;
        this.requestBody = requestBody;
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
    }
}
