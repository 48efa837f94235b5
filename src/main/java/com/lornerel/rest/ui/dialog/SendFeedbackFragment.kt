/*
 * Builds a preference screen with two entries and routes taps on them by key. Tapping the feedback
 * entry opens ZendeskSupportActivity with a fixed request URL and title. Tapping the rating entry
 * opens the app's store page in a browser. A settings view model is built lazily from the optional
 * mac address argument and is used here only for log output.
 */
package com.lornerel.rest.ui.dialog

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.lornerel.rest.R
import com.lornerel.rest.feature.settings.viewModel.SettingsViewModel
import com.lornerel.rest.feature.support.ZendeskSupportActivity
import org.jetbrains.anko.browse
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class SendFeedbackFragment : PreferenceFragmentCompat() {

    companion object {
        const val TAG = "SendFeedbackFragment"

        const val ZENDESK_SUPPORT_URL = "https://support.example/hc/en-us/requests/new"

        const val EXTRA_MAC_ADDRESS = "SendFeedbackFragment.extra.mac_address"

        /**
         * A null mac address is still stored under the key, so getMacAddress() returns null later.
         */
        fun newInstance(macAddress: String? = null): SendFeedbackFragment {
            return SendFeedbackFragment().also { fragment ->
                fragment.arguments = bundleOf(EXTRA_MAC_ADDRESS to macAddress)
            }
        }
    }

    /**
     * Each key has to match a preference key in the XML resource, or taps on it fall through to
     * the superclass.
     */
    enum class PREFERENCES(val key: String) {
        SEND_FEEDBACK("send_feedback"),
        RATE_OUR_APP("rate_our_app")
    }

    /**
     * NONE leaves the lazy value unsynchronized; it is read only from fragment callbacks.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<SettingsViewModel> { parametersOf(getMacAddress()) }
    }

    private fun getMacAddress() = arguments?.getString(EXTRA_MAC_ADDRESS)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_send_feedback, rootKey)

        // Touching viewModel forces it to be created here, passing the mac address as a Koin
        // parameter.
        viewModel?.let { Timber.d("Passed MacAddress:%s", getMacAddress()) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.setTitle(getString(R.string.send_feedback))
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when(preference.key) {
            PREFERENCES.SEND_FEEDBACK.key -> {
                sendFeedback()
            }
            PREFERENCES.RATE_OUR_APP.key -> {
                rateOurApp()
            }
            else -> return super.onPreferenceTreeClick(preference)
        }

        // Only the two known keys reach this line, and returning true marks the tap as handled.
        return true
    }

    private fun sendFeedback() {
        // The selected light may be null; the safe calls then log nulls instead of throwing.
        Timber.d("Starting ZendeskSupportActivity for device with macAddress:%s and firmware:%s", viewModel.selectedNightLight?.macAddress, viewModel.selectedNightLight?.firmware)

        startActivity(ZendeskSupportActivity.createIntentWithTitle(requireContext(), Uri.parse(ZENDESK_SUPPORT_URL), getString(R.string.send_feedback)))
    }

    private fun rateOurApp() {
        Timber.d("Starting Google Play Store For Hatch Sleep")

        // When the fragment is detached, context is null and nothing opens.
        context?.browse("https://play.google.com/store/apps/details?id=com.lornerel.rest&hl=en_US")
    }
}
