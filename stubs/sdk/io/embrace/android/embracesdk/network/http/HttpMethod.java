// Stand-in for the Embrace SDK (not served by any registry): only the members the app calls.
package io.embrace.android.embracesdk.network.http;

/** The HTTP method of a logged network call. */
public enum HttpMethod {
    POST
}
