// Stand-in for the Embrace SDK (not served by any registry): only the members the app calls.
package io.embrace.android.embracesdk.okhttp3;

import java.io.IOException;

/** Carries the custom path a failed request is reported under. */
public final class EmbraceCustomPathException extends IOException {

    public EmbraceCustomPathException(String customPath, Throwable cause) {
        super(customPath, cause);
    }
}
