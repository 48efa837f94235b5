package app.ui2

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.platform.openUrl
import app.logging.Logger
import com.lornerel.rest.R
import com.lornerel.rest.feature.support.ZendeskSupportActivity

class SendFeedbackFragment : PreferenceFragmentCompat() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.setTitle(getString(R.string.send_feedback))
    }

    /**
     * Returning true marks the tap as handled; any other key falls through to the default
     * handling.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean =
        when (preference.key) {
            FeedbackOption.SEND_FEEDBACK.key -> {
                openFeedbackSupport()
                true
            }
            FeedbackOption.RATE_OUR_APP.key ->{
                openPlayStore()
                true
            }
            else ->
                super.onPreferenceTreeClick(preference)
        }

    /**
     * The XML resource must declare preferences whose keys match FeedbackOption keys for the two
     * branches above to fire.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) =
        setPreferencesFromResource(R.xml.preference_send_feedback, rootKey)

    private fun openPlayStore() {
        Logger.info("Starting Google Play Store For Example App")
        // When the fragment has no context, the URL is not opened and only the log line remains.
        context?.let { context -> context
            .openUrl(PLAY_STORE_URL) }
    }

    private fun openFeedbackSupport() {
        // requireContext() throws if the fragment is not attached when the row is tapped.
        startActivity(ZendeskSupportActivity.createIntent(requireContext()))
    }

    enum class FeedbackOption(val key: String) {
        SEND_FEEDBACK("send_feedback"), RATE_OUR_APP("rate_our_app")
    }

    companion object {
        private const val PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.example.app&hl=en_US"

        fun newInstance() = SendFeedbackFragment()
    }
}
