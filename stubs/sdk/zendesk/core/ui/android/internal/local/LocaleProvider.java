// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.core.ui.android.internal.local;

import java.util.Locale;

/** The locale the SDK's requests use: the device's. */
public class LocaleProvider {

    public Locale getLocale() {
        return Locale.getDefault();
    }
}
