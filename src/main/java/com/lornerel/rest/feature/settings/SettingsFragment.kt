/*
 * Builds the settings screen from a preference XML resource, then rebuilds the devices category
 * every time the view model's paired-device LiveData emits: one entry per nightlight, an
 * add-device entry and an auto-connect switch. Clicks on the fixed preferences are routed by key
 * through onPreferenceTreeClick to private launchers, while device entries carry their own
 * intents. The MAC address argument set by newInstance both parameterises the view model and picks
 * the selected device used by help and the clock-settings onboarding tooltip. That tooltip is
 * shown after a render or resume when the view model says it is due, removed on pause, and
 * recorded as shown only through its hidden callback. Sign-out, once confirmed, clears payments,
 * push, IoT, Bluetooth, analytics, preference and database state, then restarts at the
 * auto-connect screen.
 */
package com.lornerel.rest.feature.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.R
import com.lornerel.rest.RHBApplication
import com.lornerel.rest.analytics.HatchDebugModeLogger
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.analytics.logOnboardingStepViewed
import com.lornerel.rest.connectivity.ble.NightlightManager
import com.lornerel.rest.domain.device.getSettingsIcon
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity
import com.lornerel.rest.feature.childrenInfo.ChildrenInfoActivity
import com.lornerel.rest.feature.debugsettings.DebugSettingsActivity
import com.lornerel.rest.feature.deviceRegistration.DeviceRegistrationActivity
import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.feature.onboarding.hideOverlay
import com.lornerel.rest.feature.onboarding.showOverlay
import com.lornerel.rest.feature.settings.viewModel.SettingsViewModel
import com.lornerel.rest.flow.FlowManager
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.storage.database.RHBDatabase
import com.lornerel.rest.ui.AboutActivity
import com.lornerel.rest.ui.AccountInfoFragment
import com.lornerel.rest.ui.DeviceActivity
import com.lornerel.rest.ui.SendFeedbackActivity
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import com.lornerel.rest.util.launchHelpCenterForDevice
import com.urbanairship.UAirship
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip
import kotlinx.coroutines.rx2.rxCompletable
import org.jetbrains.anko.browse
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * Each key must equal a key in R.xml.preference_settings, because onPreferenceTreeClick and
     * the findPreference lookups match on these strings; a preference whose key matches none is
     * not routed to any launcher.
     */
    enum class PREFERENCES(val key: String) {
        HELP("help"),
        ABOUT("about"),
        SEND_FEEDBACK("send_feedback"),
        SIGN_OUT("sign_out"),
        DEVICES_LIST("devices_list"),
        ACCOUNT_INFO("account_info"),
        CHILDREN_INFO("children_info"),
        MANAGE_SUBSCRIPTION("manage_subscription"),
        DEBUG_SETTINGS("debug_settings"),
        APP_VERSION("app_version")
    }

    private val iotClient: HBIotClient by inject()
    private val debugModeLogger: HatchDebugModeLogger by inject()
    private val analyticsManager: RHBAnalyticsManager by inject()
    private val firebaseRemoteConfig: FirebaseRemoteConfig by inject()
    private val rhbPreferences: RHBPreferences by inject()
    private val inAppPaymentsManager: HBInAppPaymentsManager by inject()

    private val database: RHBDatabase by inject()

    /**
     * Re-read from the arguments on every render; null means no device was passed in.
     */
    private var macAddress: String? = null
    /**
     * Chosen from the rendered list by MAC address, then passed to the help launcher and to the
     * tooltip check in render and onResume.
     */
    private var selectedDevice: Nightlight? = null

    /**
     * Set only while a tooltip built by showClockSettingsToolTip exists; onResume reads null as
     * "no tooltip on screen".
     */
    private var clockSettingsToolTip: Tooltip? = null

    /**
     * Viewmodel for the setting fragment used to store some business logic
     */
    private val viewModel: SettingsViewModel by viewModel { parametersOf(arguments?.getString(EXTRA_MAC_ADDRESS)) }

    /**
     * Both observers use the fragment as lifecycle owner, so every paired-device emission calls
     * render again. Manage subscription is visible only to premium members whose purchase came
     * from the Play Store. Debug settings visibility is decided once, when the preferences are
     * created.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_settings, rootKey)
        renderAppVersion()

        // Render paired device list
        viewModel.loadPairedDevices().observe(this) { render(it) }

        // Get subscriber info
        viewModel.purchaserInfoLiveData.observe(this) { hbPurchaserInfo ->
            findPreference<Preference>(PREFERENCES.MANAGE_SUBSCRIPTION.key)?.let { preference ->
                preference.isVisible = hbPurchaserInfo.isHatchPremiumMember && hbPurchaserInfo.isFromPlayStore
            }
        }

        // Show the debug settings preference only when allowed
        findPreference<Preference>(PREFERENCES.DEBUG_SETTINGS.key)?.let { preference ->
            preference.isVisible = viewModel.shouldShowDebugSettings()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { activity ->
            activity.title = getString(R.string.settings)
        }
    }

    override fun onPause() {
        super.onPause()
        dismissTooltip()
    }

    /**
     * Shows again the tooltip that onPause removed, while it is still due.
     */
    override fun onResume() {
        super.onResume()
        // dismissTooltip in onPause nulls the field, so a tooltip that is still due is rebuilt
        // here when the screen returns.
        if (clockSettingsToolTip == null && viewModel.shouldShowClockSettingsToolTip(selectedDevice)) {
            showClockSettingsToolTip()
        }
    }

    /**
     * Returning true marks the click as handled. Unmatched keys, including the per-device entries
     * keyed by MAC address, fall through to the superclass, leaving their attached intents to the
     * preference framework.
     */
    override fun onPreferenceTreeClick(preference: Preference?) = when (preference?.key) {
        PREFERENCES.HELP.key -> {
            showHelp()
            true
        }
        PREFERENCES.ABOUT.key -> {
            showAbout()
            true
        }
        PREFERENCES.SEND_FEEDBACK.key -> {
            showSendFeedback()
            true
        }
        PREFERENCES.DEBUG_SETTINGS.key -> {
            showDebugSettings()
            true
        }
        PREFERENCES.SIGN_OUT.key -> {
            signOut()
            true
        }
        PREFERENCES.ACCOUNT_INFO.key -> {
            showAccountInfo()
            true
        }
        PREFERENCES.CHILDREN_INFO.key -> {
            showChildrenInfo()
            true
        }
        PREFERENCES.MANAGE_SUBSCRIPTION.key -> {
            showGooglePlay()
            true
        }
        else -> {
            super.onPreferenceTreeClick(preference)
        }
    }


    /**
     * The version from RHBApplication is formatted into the category title; a missing category is
     * skipped.
     */
    private fun renderAppVersion() {
        findPreference<PreferenceCategory>(PREFERENCES.APP_VERSION.key)?.let { pref ->
            pref.title = getString(R.string.hatch_sleep_version, RHBApplication.getVersion())
        }
    }

    /**
     * Acts only when a tooltip exists, and leaves the view model untouched, so a tooltip removed
     * this way still counts as unseen.
     */
    private fun dismissTooltip() {
        // Replace the hidden callback before dismissing
        clockSettingsToolTip?.doOnHidden { }?.apply {
            // The hidden callback was swapped for an empty one, so the overlay is hidden directly
            // here, the tooltip is not recorded as shown, and a later render can show it again.
            this@SettingsFragment.activity?.hideOverlay()
            dismiss()
            // Clearing the reference lets onResume and later renders create a fresh tooltip.
            clockSettingsToolTip = null
        }
    }

    /**
     * Returns early when the fragment is not visible. The onboarding view is logged on every
     * visible call, so each render or resume that finds the tooltip due logs again. Any existing
     * tooltip is dismissed first, so at most one is referenced, then a centred, arrowless tooltip
     * is anchored on the activity's fragment container.
     */
    private fun showClockSettingsToolTip() {
        // if the fragment isn't visible, return
        if (!isVisible) return

        analyticsManager.logOnboardingStepViewed(HBProduct.RESTORE, OnboardingStep.CLOCK_SETTINGS)

        dismissTooltip()

        // otherwise, acquire the activity
        activity?.also { activity ->
            // ... show the tooltip on the view if the activity is acquired
            activity.findViewById<FrameLayout>(R.id.fragmentContainer)?.let { view ->
                Tooltip.Builder(view.context)
                    .arrow(false)
                    .overlay(false)
                    .anchor(view, 0, 0, false)
                    .text(R.string.restore_tooltip_clock_settings)
                    .styleId(R.style.RestoreOnBoardingToolTipStyle)
                    .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
                    .customView(R.layout.tooltip_center_view, R.id.tooltipTextView)
                    .maxWidth(resources.getDimensionPixelSize(R.dimen.tooltip_max_width))
                    .create()
                    .doOnPrepare { toolTipView ->
                        toolTipView.contentView?.findViewById<AppCompatTextView>(R.id.tooltipButton)
                            ?.apply {
                                // The custom layout's button gets its label when the tooltip is
                                // prepared; TOUCH_ANYWHERE_CONSUME closes the tooltip on any
                                // touch, this button included.
                                setText(R.string.got_it)
                            }
                    }
                    .doOnHidden {
                        activity?.hideOverlay()

                        // Runs only while this callback is still attached; dismissTooltip swaps it
                        // out first, so hiding from onPause or a re-show does not record the
                        // tooltip as shown.
                        viewModel.setClockSettingsToolTipShown()
                    }
                    .doOnShown {
                        // The overlay is raised only after the tooltip is on screen and lowered
                        // again in the hidden callback or in dismissTooltip.
                        activity?.showOverlay()
                    }
                    .also { clockSettingsToolTip = it }
                    .show(view, Tooltip.Gravity.CENTER, false)
            }
        }
    }

    /**
     * removeAll also drops the add-device entry and switch from the previous render, so re-adding
     * them does not duplicate them. Order is each nightlight in list order, then add device, then
     * auto-connect. If the category is missing, nothing is added, but selection and the tooltip
     * check still run.
     */
    private fun render(nightlights: List<Nightlight>) {
        val category = findPreference<PreferenceCategory>(PREFERENCES.DEVICES_LIST.key)
        // Resolved before the tooltip check at the end, so that check sees the device from this
        // list.
        setSelectedDeviceByMacAddress(nightlights)
        category?.removeAll()
        nightlights.forEach {
            category?.apply {
                val preference = Preference(this@SettingsFragment.context)
                preference.title = it.name
                // Keying by MAC sends clicks on this entry to the else branch of
                // onPreferenceTreeClick.
                preference.key = it.macAddress
                preference.icon = it.product.getSettingsIcon()


                // IoT products open another SettingsActivity for that MAC; SINGLE_TOP reuses it if
                // it is already on top of the task instead of stacking a copy. Other products open
                // DeviceActivity.
                val intent: Intent = if (it.product.isIoTDevice) {
                    SettingsActivity.makeIntent(preference.context, it.macAddress, true).apply {
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
                } else {
                    DeviceActivity.makeIntent(preference.context, it.macAddress)
                }
                preference.intent = intent
                addPreference(preference)
            }
        }
        category?.apply {
            val preference = Preference(this@SettingsFragment.context)
            preference.intent =
                DeviceRegistrationActivity.makeIntent(
                    preference.context,
                    HBIoTDevice.TXCommand.SET_INTENT_REGISTRATION
                )
            preference.icon = ContextCompat.getDrawable(preference.context, R.drawable.ic_settings_add)
            preference.title = getString(R.string.add_device)
            addPreference(preference)
        }

        // Render Auto Connect option
        renderAutoConnectSwitch(category)
        // Checked after every render because the selected device may only now be in the list.
        if (viewModel.shouldShowClockSettingsToolTip(selectedDevice)) {
            showClockSettingsToolTip()
        }
    }

    /**
     * The switch starts from the stored flag. On change the value goes into a writable copy;
     * switching off also clears the default MAC address, and both edits land in one applyChanges.
     * Example: toggling off gives newValue false, so isAutoConnectEnabled becomes false and
     * defaultMacAddress null. Returning true accepts the change.
     */
    private fun renderAutoConnectSwitch(devicesPreference: PreferenceCategory?) {
        devicesPreference?.apply {
            val preference = SwitchPreference(this@SettingsFragment.context)
            preference.icon =
                ContextCompat.getDrawable(preference.context, R.drawable.ic_autoconnect)
            preference.title = getString(R.string.auto_connect)
            preference.summary = getString(R.string.auto_connect_message)
            preference.isChecked = rhbPreferences.isAutoConnectEnabled
            preference.setOnPreferenceChangeListener { _, newValue ->
                val isEnabled: Boolean = newValue as Boolean
                preference.isChecked = isEnabled
                rhbPreferences.let { pm ->
                    val wpm = pm.toWritable()
                    wpm.isAutoConnectEnabled = isEnabled
                    if (!isEnabled) {
                        Timber.d("Clearing Default Mac Address By User")
                        wpm.defaultMacAddress = null
                    }
                    wpm.applyChanges()
                }
                true
            }
            addPreference(preference)
        }
    }

    /**
     * With no argument, selectedDevice keeps its earlier value; with an argument that matches no
     * nightlight, firstOrNull sets it to null.
     */
    private fun setSelectedDeviceByMacAddress(nightlights: List<Nightlight>) {
        macAddress = arguments?.getString(EXTRA_MAC_ADDRESS)
        macAddress?.let {
            selectedDevice = nightlights.firstOrNull { it.macAddress == macAddress } //Set selected device if available
        }
    }

    /**
     * Replaces this fragment in fragmentContainer and adds the step to the back stack, so Back
     * returns to settings.
     */
    private fun showAccountInfo() {
        Timber.i("Starting Account Info")
        parentFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, AccountInfoFragment(), "AccountInfoFragment")
            .addToBackStack("AccountInfoFragment")
            .commit()
    }

    private fun showChildrenInfo() {
        Timber.i("Starting Children Info")
        context?.apply {
            this@SettingsFragment.startActivity(ChildrenInfoActivity.makeIntent(this))
        }
    }

    private fun showHelp() {
        Timber.i("Starting help")
        context?.apply {
            launchHelpCenterForDevice(this, selectedDevice)
        }
    }

    private fun showAbout() {
        Timber.i("Starting AboutActivity")
        startActivity(AboutActivity.makeIntent(context))
    }

    private fun showSendFeedback() {
        Timber.i("Starting AboutActivity")
        startActivity(SendFeedbackActivity.makeIntent(context, macAddress))
    }

    private fun showGooglePlay() {
        Timber.i("Starting subscription page")
        context?.apply {
            // Null until purchaser info has loaded, in which case the string "null" is
            // interpolated into the URL.
            val productId = (viewModel.purchaserInfoLiveData.value)?.skuIdentifier
            // Opens the Play Store subscriptions page for this package, passing false as anko's
            // newTask flag.
            browse(
                "https://play.google.com/store/account/subscriptions?sku=$productId&package=com.lornerel.rest",
                false
            )
        }
    }

    private fun showDebugSettings() {
        Timber.i("Starting Debug Settings Activity")
        startActivity(DebugSettingsActivity.makeIntent(context))
    }

    /**
     * Nothing happens unless the positive button is pressed. The IoT disconnect, Bluetooth
     * disconnect and table clearing run as fire-and-forget work on IO threads, so the restart at
     * the end does not wait for them.
     */
    private fun signOut() {
        Timber.i("Pressed logout")
        RHBAlertDialogFragment.build(R.string.sign_out, R.string.sign_out_message)
            .negativeBtnTextResId(android.R.string.cancel)
            .positiveBtnTextResId(android.R.string.ok)
            .show(childFragmentManager, RHBAlertDialogFragment.TAG).setListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    inAppPaymentsManager.logOut()

                    // Remove User id from UA
                    UAirship.shared().namedUser.id = null

                    // OverTheAirDevice: Clear data
                    rxCompletable { iotClient.disconnect() }
                        .subscribeOn(Schedulers.io())
                        .subscribeBy(
                            onComplete = {
                                iotClient.signOut()
                            },
                            onError = { Timber.e(it) }
                        )

                    // BluetoothDevice: Disconnect from Nightlight
                    NightlightManager.getInstance().stopConnectionCheckerOnConnectedNightlight()
                    // The connection checker is stopped before this read, and only a nightlight
                    // that is currently connected gets a disconnect.
                    val nightlight = NightlightManager.getInstance().connectedNightlight
                    if (nightlight != null) {
                        Timber.i("User logged out; calling disconnect()")
                        NightlightManager.getInstance()
                            .disconnect(nightlight)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .subscribe()
                    }

                    // Visibility checks and the default nightlight are dropped so nothing
                    // reconnects for the signed-out user.
                    NightlightManager.getInstance().stopAppVisibilityChecking()
                    NightlightManager.getInstance().clearDefault()

                    // Clear Analytics
                    RHBAnalyticsManager.clear()
                    // All stored preferences are wiped, then the upgrade-dismissal time is set to
                    // now, so after sign-out the upgrade prompt counts as just dismissed; both
                    // changes are applied together.
                    rhbPreferences.toWritable().let { pm ->
                        pm.clear()
                        // Set current time as the app upgrade dismissal time
                        pm.appUpgradeDismissedAt = System.currentTimeMillis()
                        pm.applyChanges()
                    }

                    // Runs on the IO scheduler so the main thread is not blocked while tables are
                    // cleared.
                    Completable.fromAction { database.clearAllTables() }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe()

                    // A null argument is passed to debug mode as part of the reset.
                    debugModeLogger.setDebugMode(null)

                    FlowManager.getInstance().endFlow()

                    // NEW_TASK with CLEAR_TASK discards the current task, so Back cannot reach the
                    // signed-in screens; with no attached activity this navigation is skipped.
                    activity?.apply {
                        this@SettingsFragment.startActivity(AutoConnectActivity.makeIntent(this).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        })
                    }
                }
            }
    }

    companion object {

        /**
         * Bundle key read both by the view model's parameters and by
         * setSelectedDeviceByMacAddress.
         */
        const val EXTRA_MAC_ADDRESS = "SettingsFragment.extra.mac_address"

        const val TAG = "SettingsFragment"

        /**
         * A null MAC is stored as-is, and getString then returns null, so the screen runs with no
         * selected device.
         */
        fun newInstance(macAddress: String?) = SettingsFragment().apply {
            arguments = bundleOf(
                EXTRA_MAC_ADDRESS to macAddress
            )
        }
    }
}
