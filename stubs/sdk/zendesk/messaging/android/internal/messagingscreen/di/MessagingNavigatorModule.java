// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.messaging.android.internal.messagingscreen.di;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/** Provides the messaging screen's fragment manager. */
public class MessagingNavigatorModule {

    public FragmentManager provideFragmentManager(AppCompatActivity activity) {
        return activity.getSupportFragmentManager();
    }
}
