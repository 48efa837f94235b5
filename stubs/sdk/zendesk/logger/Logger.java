// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.logger;

import android.util.Log;

/** The SDK's log, written to logcat. */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void f(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
