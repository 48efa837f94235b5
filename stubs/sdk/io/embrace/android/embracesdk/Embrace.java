// Stand-in for the Embrace SDK (not served by any registry): only the members the app calls.
package io.embrace.android.embracesdk;

import io.embrace.android.embracesdk.network.http.HttpMethod;
import io.embrace.android.embracesdk.network.http.NetworkCaptureData;

import java.util.Map;

/** The Embrace client. It is never started here, and its log calls send nothing anywhere. */
public final class Embrace {

    private static final Embrace INSTANCE = new Embrace();

    private Embrace() {
    }

    public static Embrace getInstance() {
        return INSTANCE;
    }

    public boolean isStarted() {
        return false;
    }

    public void logBreadcrumb(String message) {
    }

    public void logInfo(String message, Map<String, ?> properties) {
    }

    public void logWarning(String message, Map<String, ?> properties, boolean allowScreenshot) {
    }

    public void logError(String message, Map<String, ?> properties, boolean allowScreenshot) {
    }

    public void logError(Throwable throwable, String message, Map<String, ?> properties, boolean allowScreenshot) {
    }

    public void logNetworkCall(String url, HttpMethod httpMethod, int statusCode, long startTime, long endTime,
                               int bytesSent, long bytesReceived, String traceId,
                               NetworkCaptureData networkCaptureData) {
    }
}
