/*
 * Launches SendFeedbackActivity from its own createIntent, finds its fragment by tag, and taps two
 * rows by key, checking the Intent each tap starts. One tap opens the Zendesk support activity,
 * the other starts a VIEW Intent at play.google.com whose hl parameter is en_US.
 */
package app.ui2

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.lornerel.rest.feature.settings.rowView
import com.lornerel.rest.feature.support.ZendeskSupportActivity
import com.lornerel.rest.tap
import com.lornerel.rest.ui.SendFeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Send feedback: the screen's two rows open the support form and the app's store page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendFeedbackTest {
    @Test
    fun rowsOpenSupportAndStorePage() {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            SendFeedbackActivity::class.java, SendFeedbackActivity.createIntent(context)
        ).setup().get()
        // Idling lets the pending fragment transaction commit. Without it, findFragmentByTag
        // returns null and the cast below fails.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("SendFeedbackFragment") as SendFeedbackFragment
        // Taps the row for the given key, drains the looper so the click's startActivity runs, and
        // pops the next started Intent from the shadow. Each call consumes exactly one Intent.
        fun open(key: String): Intent {
            tap(fragment.rowView(key))
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(activity).nextStartedActivity
        }

        assertEquals(ZendeskSupportActivity::class.java.name, open("send_feedback").component!!.className)
        val store = open("rate_our_app")
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("play.google.com", store.data!!.host)
        assertEquals("en_US", store.data!!.getQueryParameter("hl"))
    }
}
