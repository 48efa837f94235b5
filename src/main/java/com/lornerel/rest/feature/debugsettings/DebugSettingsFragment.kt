/*
 * A debug preference screen that inflates its entries from an XML resource and binds each one to a
 * value held in RHBPreferences. onCreatePreferences wires the entries that are not switches: the
 * last MAC address, the Remote Config listing, and the onboarding and NPS resets. The switches are
 * bound later, in onActivityCreated. Each switch reads its checked state from
 * RHBPreferences.cachedReadInstance, and its change listener writes the new boolean back through
 * toWritable() and applyChanges(). Each reset or clear action goes through an
 * RHBAlertDialogFragment shown on the child fragment manager, and in the confirmation dialogs only
 * the positive button writes anything.
 */
package com.lornerel.rest.feature.debugsettings

import android.content.DialogInterface
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import co.vallenor.android.utils.consume
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.rest.R
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment

/**
 * Both onboarding-reset dialogs use this title, so the "Already Empty!" notice and the
 * confirmation look alike.
 */
private const val RESET_ONBOARDING_DIALOG_TITLE = "Reset Progressive Onboarding Steps"

class DebugSettingsFragment : PreferenceFragmentCompat() {

    companion object {
        /**
         * Tag a host can use when it adds this fragment; nothing in this class reads it.
         */
        const val TAG = "DebugSettingsFragment"

        /**
         * Plain factory: it takes no arguments, so no argument Bundle is attached.
         */
        fun newInstance(): DebugSettingsFragment {
            return DebugSettingsFragment()
        }
    }

    /**
     * Each key must match an android:key in R.xml.preference_debug_settings. With a mismatched
     * key, findPreference returns null, and because every lookup is wrapped in ?.let the matching
     * setup is skipped without any error.
     */
    enum class PREFERENCES(val key: String) {
        ENABLE_JALVIBEX("enable_jalvibex"),
        AMPLIFY_DEBUG_MODE("amplify_debug_mode"),
        REMOTE_CONFIG_FLAGS("remote_config_flag_list"),
        LAST_CONNECTED_MAC_ADDRESS("last_connected_mac_address"),
        SHOW_RIOT_DEVICE("show_riot_device"),
        SHOW_MAC_IN_DISCOVERY("show_mac_in_discovery"),
        SHOW_SAVE_AS("show_save_as"),
        SHOW_PROGRAM_PLAY_BUTTON("show_program_play_button"),
        RESET_PROGRESSIVE_ONBOARDING("reset_progressive_onboarding"),
        RESET_NPS_SURVEY("reset_nps_survey"),
        USE_NPS_DEBUG_INTERVAL("use_nps_debug_interval"),
        DISABLE_NPS_TIME_RESTRICTION("disable_nps_time_restriction"),
        USE_ADD_DEVICE_FLOW_V2("use_add_device_flow_v2")
    }

    /**
     * setPreferencesFromResource has to run before the render calls, because each of them looks up
     * a preference that the inflation creates.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_debug_settings, rootKey)
        renderLastConnectedMacAddress()
        renderRemoteConfigList()
        renderResetProgressiveOnboardingSteps()
        renderResetNPSSurvey()
    }

    /**
     * The switch setup runs here, after onCreatePreferences has already built the hierarchy, so
     * the findPreference lookups can resolve.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity may be null, so the title is set only when an activity is attached.
        activity?.title = getString(R.string.debug_settings)

        setupEnableJalvibexToggleSwitch()
        setupEnableAmplifyDebugModeToggleSwitch()
        setupShowRiotDeviceToggleSwitch()
        setupShowMacAddressInDiscoveryToggleSwitch()
        setupShowSaveAs()
        setupShowProgramPlayButton()
        setupUseNPSDebugIntervalToggleSwitch()
        setupDisableNPSTimeRestrictionToggleSwitch()
        setupUseAddDeviceFlowV2ToggleSwitch()
    }

    /**
     * Lists every Firebase Remote Config value as a "key: value" string. For example, a parameter
     * named foo holding "true" appears as "foo: true".
     */
    private fun renderRemoteConfigList() {
        findPreference<ListPreference>(PREFERENCES.REMOTE_CONFIG_FLAGS.key)?.let { list ->
            list.title = "Remote Config Flags: ${FirebaseRemoteConfig.getInstance().all.size}"
            list.entries =
                FirebaseRemoteConfig.getInstance().all
                    .map { "${it.key}: ${it.value.asString()}" }
                    .toTypedArray()
            // entryValues gets the same strings as entries, so picking an item stores that display
            // string under the preference key.
            list.entryValues =
                FirebaseRemoteConfig.getInstance().all
                    .map { "${it.key}: ${it.value.asString()}" }
                    .toTypedArray()
        }
    }

    /**
     * This is the pattern every toggle below copies. The initial state comes from the cached read
     * instance. The listener casts newValue to Boolean, which is the type a SwitchPreference
     * delivers. It then sets isChecked itself and persists the value. Returning true tells the
     * preference framework to accept the change as well.
     */
    private fun setupEnableJalvibexToggleSwitch() {
        findPreference<SwitchPreference>(PREFERENCES.ENABLE_JALVIBEX.key)?.let { preference ->
            preference.isChecked = RHBPreferences.cachedReadInstance.isDebugJalvibexEnabled
            preference.setOnPreferenceChangeListener { preferenceSwitch, newValue ->
                (preferenceSwitch as SwitchPreference).isChecked = newValue as Boolean
                // The flag is assigned on the writable copy inside apply and then passed to
                // applyChanges(); every toggle and reset in this class writes the same way.
                RHBPreferences.cachedReadInstance.toWritable().apply {
                    isDebugJalvibexEnabled = newValue
                }.applyChanges()
                true
            }
        }
    }

    /**
     * Same pattern as the jalvibex toggle, bound to isDebugAmplifyEnabled.
     */
    private fun setupEnableAmplifyDebugModeToggleSwitch() {
        findPreference<SwitchPreference>(PREFERENCES.AMPLIFY_DEBUG_MODE.key)?.let { preference ->
            preference.isChecked = RHBPreferences.cachedReadInstance.isDebugAmplifyEnabled
            preference.setOnPreferenceChangeListener { preferenceSwitch, newValue ->
                (preferenceSwitch as SwitchPreference).isChecked = newValue as Boolean
                RHBPreferences.cachedReadInstance.toWritable().apply {
                    isDebugAmplifyEnabled = newValue
                }.applyChanges()
                true
            }
        }
    }

    /**
     * Same pattern, bound to isDebugShowPlusRiotDevice.
     */
    private fun setupShowRiotDeviceToggleSwitch() {
        findPreference<SwitchPreference>(PREFERENCES.SHOW_RIOT_DEVICE.key)?.let { preference ->
            preference.isChecked = RHBPreferences.cachedReadInstance.isDebugShowPlusRiotDevice
            preference.setOnPreferenceChangeListener { preferenceSwitch, newValue ->
                (preferenceSwitch as SwitchPreference).isChecked = newValue as Boolean
                RHBPreferences.cachedReadInstance.toWritable().apply {
                    isDebugShowPlusRiotDevice = newValue
                }.applyChanges()
                true
            }
        }
    }

    /**
     * Same pattern, bound to isDebugShowMacAddressInDiscovery.
     */
    private fun setupShowMacAddressInDiscoveryToggleSwitch() {
        findPreference<SwitchPreference>(PREFERENCES.SHOW_MAC_IN_DISCOVERY.key)?.let { preference ->
            preference.isChecked = RHBPreferences.cachedReadInstance.isDebugShowMacAddressInDiscovery
            preference.setOnPreferenceChangeListener { preferenceSwitch, newValue ->
                (preferenceSwitch as SwitchPreference).isChecked = newValue as Boolean
                RHBPreferences.cachedReadInstance.toWritable().apply {
                    isDebugShowMacAddressInDiscovery = newValue
                }.applyChanges()
                true
            }
        }
    }

    /**
     * Same pattern, bound to isDebugShowSaveAs.
     */
    private fun setupShowSaveAs() {
        findPreference<SwitchPreference>(PREFERENCES.SHOW_SAVE_AS.key)?.let { preference ->
            preference.isChecked = RHBPreferences.cachedReadInstance.isDebugShowSaveAs
            preference.setOnPreferenceChangeListener { preferenceSwitch, newValue ->
                (preferenceSwitch as SwitchPreference).isChecked = newValue as Boolean
                RHBPreferences.cachedReadInstance.toWritable().apply {
                    isDebugShowSaveAs = newValue
                }.applyChanges()
                true
            }
        }
    }

    /**
     * Same pattern, bound to isDebugShowProgramPlayButton.
     */
    private fun setupShowProgramPlayButton() {
        findPreference<SwitchPreference>(PREFERENCES.SHOW_PROGRAM_PLAY_BUTTON.key)?.let { preference ->
            preference.isChecked = RHBPreferences.cachedReadInstance.isDebugShowProgramPlayButton
            preference.setOnPreferenceChangeListener { preferenceSwitch, newValue ->
                (preferenceSwitch as SwitchPreference).isChecked = newValue as Boolean
                RHBPreferences.cachedReadInstance.toWritable().apply {
                    isDebugShowProgramPlayButton = newValue
                }.applyChanges()
                true
            }
        }
    }

    /**
     * Same pattern, bound to isDebugUseDebugNPSInterval; the lambda uses the implicit it instead
     * of a named parameter.
     */
    private fun setupUseNPSDebugIntervalToggleSwitch() {
        findPreference<SwitchPreference>(PREFERENCES.USE_NPS_DEBUG_INTERVAL.key)?.let {
            it.isChecked = RHBPreferences.cachedReadInstance.isDebugUseDebugNPSInterval
            it.setOnPreferenceChangeListener { preferenceSwitch, newValue ->
                (preferenceSwitch as SwitchPreference).isChecked = newValue as Boolean
                RHBPreferences.cachedReadInstance.toWritable().apply {
                    isDebugUseDebugNPSInterval = newValue
                }.applyChanges()
                true
            }
        }
    }

    /**
     * Same pattern, bound to isDebugDisableNPSTimeRestriction.
     */
    private fun setupDisableNPSTimeRestrictionToggleSwitch() {
        findPreference<SwitchPreference>(PREFERENCES.DISABLE_NPS_TIME_RESTRICTION.key)?.let {
            it.isChecked = RHBPreferences.cachedReadInstance.isDebugDisableNPSTimeRestriction
            it.setOnPreferenceChangeListener { preferenceSwitch, newValue ->
                (preferenceSwitch as SwitchPreference).isChecked = newValue as Boolean
                RHBPreferences.cachedReadInstance.toWritable().apply {
                    isDebugDisableNPSTimeRestriction = newValue
                }.applyChanges()
                true
            }
        }
    }

    /**
     * Same pattern, bound to isDebugUseAddDeviceFlowV2.
     */
    private fun setupUseAddDeviceFlowV2ToggleSwitch() {
        findPreference<SwitchPreference>(PREFERENCES.USE_ADD_DEVICE_FLOW_V2.key)?.let {
            it.isChecked = RHBPreferences.cachedReadInstance.isDebugUseAddDeviceFlowV2
            it.setOnPreferenceChangeListener { preferenceSwitch, newValue ->
                (preferenceSwitch as SwitchPreference).isChecked = newValue as Boolean
                RHBPreferences.cachedReadInstance.toWritable().apply {
                    isDebugUseAddDeviceFlowV2 = newValue
                }.applyChanges()
                true
            }
        }
    }

    /**
     * Shows the stored default MAC address as the summary; tapping the entry opens the
     * clear-address confirmation.
     */
    private fun renderLastConnectedMacAddress() {
        val preference = findPreference<Preference>(PREFERENCES.LAST_CONNECTED_MAC_ADDRESS.key)
        // The address is read even when the preference is missing; orEmpty turns a null address
        // into an empty summary.
        val defaultMacAddress = RHBPreferences.cachedReadInstance.defaultMacAddress.orEmpty()
        preference?.let {
            it.title = getString(R.string.last_connected_mac_address)
            it.summary = defaultMacAddress
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                showClearMacAddressDialog()
                // Returning true marks the click as handled.
                return@OnPreferenceClickListener true
            }
        }
    }

    /**
     * Tapping first checks completedOnboardingSteps, so the confirmation is offered only when
     * there is something to reset.
     */
    private fun renderResetProgressiveOnboardingSteps() {
        findPreference<Preference>(PREFERENCES.RESET_PROGRESSIVE_ONBOARDING.key)?.let {
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener consume {
                    val isEmpty = RHBPreferences.cachedReadInstance.completedOnboardingSteps.isEmpty()
                    if (isEmpty) {
                        // An informational dialog with a single OK button and no listener, so
                        // dismissing it changes nothing.
                        RHBAlertDialogFragment.build(RESET_ONBOARDING_DIALOG_TITLE, "Already Empty!")
                            .neutralBtnTextResId(android.R.string.ok)
                            .show(childFragmentManager, RHBAlertDialogFragment.TAG)
                    } else {
                        showConfirmResetProgressiveOnboardingStepsDialog()
                    }
                }
            }
        }
    }

    /**
     * Public, but it uses childFragmentManager, which throws IllegalStateException if the fragment
     * is not attached. The listener is set on the object returned by show(...). Only
     * BUTTON_POSITIVE clears the steps; the cancel button and any other dismissal leave them
     * unchanged.
     */
    fun showConfirmResetProgressiveOnboardingStepsDialog() {
        RHBAlertDialogFragment.build(RESET_ONBOARDING_DIALOG_TITLE, "Are you sure you want to reset the progressive onboarding steps?")
            .negativeBtnTextResId(R.string.cancel)
            .positiveBtnTextResId(R.string.cta_continue)
            .show(childFragmentManager, RHBAlertDialogFragment.TAG)
            .setListener(DialogInterface.OnClickListener { _, type ->
                if (type == DialogInterface.BUTTON_POSITIVE) {
                    RHBPreferences.cachedReadInstance.toWritable()
                        .apply {
                            clearOnboardingStepsCompleted()
                        }.applyChanges()
                }
            })
    }

    // NPS Survey
    private fun renderResetNPSSurvey() {
        // Unlike the onboarding reset, this entry has no emptiness check; every tap goes straight
        // to the confirmation.
        findPreference<Preference>(PREFERENCES.RESET_NPS_SURVEY.key)?.let {
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener consume {
                    showConfirmResetNPSSurveyDialog()
                }
            }
        }
    }

    /**
     * On confirmation, four NPS-related fields are rewritten in one writable copy and committed
     * with a single applyChanges() call, so the fields are not changed one at a time.
     */
    fun showConfirmResetNPSSurveyDialog() {
        RHBAlertDialogFragment.build("NPS Survey Reset", "Are you sure you want to reset the NPS Survey data?")
            .negativeBtnTextResId(R.string.cancel)
            .positiveBtnTextResId(R.string.cta_continue)
            .show(childFragmentManager, RHBAlertDialogFragment.TAG)
            .setListener(DialogInterface.OnClickListener { _, type ->
                if (type == DialogInterface.BUTTON_POSITIVE) {
                    RHBPreferences.cachedReadInstance.toWritable()
                        .apply {
                            // The shown count and the submitted flag return to zero and false.
                            npsShownCount = 0
                            npsSubmitted = false
                            npsShownTimestamp = -1L
                            // System.currentTimeMillis() is wall-clock milliseconds since the Unix
                            // epoch, so the registration time restarts at the moment of
                            // confirmation.
                            riotRegistrationTimestamp = System.currentTimeMillis()
                        }.applyChanges()
                }
            })
    }

    // Last Connect Mac Address
    private fun showClearMacAddressDialog() {
        // Title and message come from string resources, while the other dialogs in this class pass
        // literal strings.
        RHBAlertDialogFragment.build(R.string.clear_mac_address_warning_title, R.string.clear_mac_address_warning_message)
            .negativeBtnTextResId(R.string.cancel)
            .positiveBtnTextResId(R.string.cta_continue)
            .show(childFragmentManager, RHBAlertDialogFragment.TAG)
            .setListener(DialogInterface.OnClickListener { dialog, type ->
                if (type == DialogInterface.BUTTON_POSITIVE) {
                    RHBPreferences.cachedReadInstance.toWritable()
                        .apply {
                            // The address is set to null, not to an empty string. The next time
                            // the screen is built, renderLastConnectedMacAddress's orEmpty shows
                            // it as an empty summary.
                            defaultMacAddress = null
                        }.applyChanges()
                }
            })
    }
}
