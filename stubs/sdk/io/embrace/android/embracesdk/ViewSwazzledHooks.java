// Stand-in for the Embrace SDK (not served by any registry): only the members the app calls.
package io.embrace.android.embracesdk;

import android.view.View;

/** Hooks the Embrace build step puts into click handlers; nothing is recorded here. */
public final class ViewSwazzledHooks {

    private ViewSwazzledHooks() {
    }

    public static final class OnClickListener {

        private OnClickListener() {
        }

        public static void _preOnClick(View.OnClickListener listener, View view) {
        }
    }
}
