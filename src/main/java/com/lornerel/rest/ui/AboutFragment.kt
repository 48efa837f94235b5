/*
 * Shows the about preferences screen and sends taps on its terms, privacy and license entries to a
 * web page or to the open source license list. The clicked preference's key is matched against the
 * AboutLink keys, and any other key gets the default handling.
 */
package com.lornerel.rest.ui

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.logging.Logger
import app.platform.openUrl
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.lornerel.rest.R

class AboutFragment : PreferenceFragmentCompat() {

    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    /**
     * Each key has to equal a preference key in the about XML; a key that matches none of these
     * falls through to the superclass.
     */
    enum class AboutLink(val key: String) {
        TERMS("terms"),
        PRIVACY("privacy"),
        OSS_LICENSES("oss")
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_about, rootKey)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Does nothing if the fragment has no activity at this point.
        activity?.title = getString(R.string.about)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Returning true marks the click as consumed, so the superclass never sees these three
        // keys.
        val handled = when (preference.key) {
            AboutLink.TERMS.key -> {
                openTerms()
                true
            }
            AboutLink.PRIVACY.key -> {
                openPrivacyPolicy()
                true
            }
            AboutLink.OSS_LICENSES.key -> {
                openOssLicenses()
                true
            }
            else -> super.onPreferenceTreeClick(preference)
        }
        return handled
    }

    private fun openTerms() {
        Logger.logLazy { "Starting terms" }
        // Does nothing if the fragment has already been detached and context is null.
        context?.openUrl("https://www.company.example/terms")
    }

    private fun openPrivacyPolicy() {
        Logger.logLazy { "Starting policy" }
        context?.openUrl("https://www.company.example/privacy-policy")
    }

    private fun openOssLicenses() {
        Logger.logLazy { "Starting OSS Licenses" }
        // Unlike the URL links, this throws if the fragment is not attached.
        val intent = Intent(requireActivity(), OssLicensesMenuActivity::class.java)
        startActivity(intent)
    }
}
