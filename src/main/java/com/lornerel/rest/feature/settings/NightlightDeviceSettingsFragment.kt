/*
 * Builds the settings screen for one nightlight device, found by the MAC address in the fragment
 * arguments. The address resolves an IoT device scope, and that scope supplies the product and the
 * view model. The view model's device state, reminder, invites, power, whisper and birthday
 * streams each drive their own group of preference rows. Taps are routed by preference key in
 * onPreferenceTreeClick to dialogs, fragment transactions on the parent manager, or activities,
 * and confirmed dialogs call back into the view model. Device removal finishes through the error
 * stream, which dismisses the loading dialog and then either pops the back stack or shows the
 * error. Create the fragment with forMacAddress.
 */
package com.lornerel.rest.feature.settings

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import co.vallenor.rest.data.api.model.PermissionsAndInvites
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.ScheduleMode
import co.vallenor.rest.domain.device.state.PowerState
import co.vallenor.rest.domain.hasClock
import co.vallenor.rest.domain.isAdultIot
import co.vallenor.rest.domain.isKidsSecondGen
import co.vallenor.rest.domain.isSubscriptionAvailable
import co.vallenor.rest.domain.model.AlreVia
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.supportsToddlerLock
import co.vallenor.rest.domain.usesKidsSleepQuiz
import com.google.android.material.snackbar.Snackbar
import com.lornerel.rest.R
import com.lornerel.rest.api.showApiError
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.base.deeplink.isAddUserDeepLink
import com.lornerel.rest.base.deeplink.isAlreViaDeepLink
import com.lornerel.rest.base.deeplink.isClockSettingsDeepLink
import com.lornerel.rest.base.deeplink.isPersonalizationDeepLink
import com.lornerel.rest.base.deeplink.isToddlerLockDeepLink
import com.lornerel.rest.feature.deviceRegistration.DeviceRegistrationActivity
import com.lornerel.rest.feature.nps.NPSActivity
import com.lornerel.rest.feature.peripheral.ConnectWhisperActivity
import com.lornerel.rest.feature.peripheral.ScanHeadphonesFragment
import com.lornerel.rest.feature.personalization.GarleVelCollectionFragment
import com.lornerel.rest.feature.quiz.RestoreIotQuizActivity
import com.lornerel.rest.feature.quiz.RestoreQuizActivity
import com.lornerel.rest.feature.reminders.showAlreViaFragment
import com.lornerel.rest.feature.remote.ToddlerLockSettingsActivity
import com.lornerel.rest.feature.remote.adult.onboardingV4.RestoreV4OnboardingActivity
import com.lornerel.rest.feature.veltaZaV2.VeltaZaActivity
import com.lornerel.rest.feature.settings.NightlightDeviceSettingsFragment.PreferenceKey.*
import com.lornerel.rest.feature.tutorials.restoreV4.HowToUseRestoreV4Activity
import com.lornerel.rest.ui.IoTDeviceClockSettingsActivity
import app.routine4.IoTDevice
import app.routine4.ThingDevice
import device.state.NightlightDeviceState
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import com.squareup.moshi.Moshi
import app.feature.FeatureBannerProvider
import app.feature.FeatureGateChecker
import com.lornerel.rest.util.UIUtils
import java.util.TimeZone
import kotlinx.coroutines.launch
import logging.AppLogger
import settings.NightlightDeviceViewModel
import onboarding4.RestoreV4OnboardingNavViewModel
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.scope.Scope
import app.api.AppPreferences
import app.di2.IoTDeviceScope
import app.di2.getIoTDeviceScope
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.feature.peripheral.ManageHeadphonesActivity

class NightlightDeviceSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Resolved lazily on first use, so the arguments must already hold the address by then. A
     * missing address throws from macAddress.
     */
    private val iotDeviceScope: IoTDeviceScope by lazy { getIoTDeviceScope(macAddress) }
    private val deviceScope: Scope get() = iotDeviceScope.scope
    private val featureGates: FeatureGateChecker by inject()
    private val featureFlags: FeatureBannerProvider by inject()
    private val viewModel: NightlightDeviceViewModel by scopedViewModel(scope = { iotDeviceScope })
    private val appPreferences: AppPreferences by inject()

    private val buildInfo: BuildInfo by inject()

    /**
     * Looked up once and then cached. It is null when the scope holds no Product. In that case the
     * clock, battery, toddler lock, reminder and personalization rows stay hidden, and the NPS tap
     * and clock deep link do nothing.
     */
    private val product: Product? by lazy {
        deviceScope.getOrNull<Product>()
    }

    /**
     * Kept in a field so that one observer instance is registered. Every value from errorLiveData
     * is read as the end of a device removal, with null meaning success.
     */
    private val errorObserver = Observer<Throwable?> { onDeviceRemovalResult(it) }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The XML must be inflated first, because every update method below finds its rows by key.
        // Each skips a missing row, except renderWhisperSection, which throws.
        setPreferencesFromResource(R.xml.preference_nightlight_device, rootKey)
        // Started here, before any view exists, so it collects on the fragment's own lifecycle
        // rather than the view's.
        renderWhisperSection()
        // Each device state refreshes every state-driven row in this order. These observers use
        // the fragment as lifecycle owner, so they stay registered while the view is destroyed and
        // recreated.
        viewModel.deviceLiveData.observe(this) { state ->
            updateWifi(state)
            updateName(state)
            updateClock(state)
            updateBattery(state)
            updateFirmware(state)
            updateTimeZone(state)
            updateMacAddress(state)
            // The headphones are listed once, by renderWhisperSection: the manage-headphones and
            // manage-whisper categories list the same known headphones under other names.
            updateDebug(state)
            updateToddlerLock(state)
            updateHowToUsePreference()
        }

        viewModel.alreVia.observe(this) { alreVia ->
            updateAlreVia(alreVia)
        }

        // The access category is rebuilt from each value this LiveData emits for the signed-in
        // user.
        viewModel.loadInvites(appPreferences.userId)
            .observe(this) { permissionsAndInvites -> updateAccess(permissionsAndInvites) }
        viewModel.errorLiveData.observe(this, errorObserver)
    }

    private fun updateHowToUsePreference() {
        val howToUseRestoreV4 = findPreference<Preference>(HOW_TO_USE_RESTORE_V4.key)
        // Hidden for every product other than RESTORE_V4, including an unknown one.
        howToUseRestoreV4?.isVisible = product == Product.RESTORE_V4
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lifecycleOwner = viewLifecycleOwner
        // Collects only while the view is resumed. repeatOnLifecycle cancels the collection on
        // pause and starts it again on resume, and the launch is bound to the view, so it ends
        // with onDestroyView.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.powerState.collect { powerState ->
                    updateChargingStatus(powerState)
                }
            }
        }
        // Needs the view lifecycle, so it runs here and not in onCreatePreferences.
        updatePersonalization()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again when the user comes back from a screen the link opened. That is why
        // handleDeepLink clears the link after acting on it.
        handleDeepLink()
    }

    private fun handleDeepLink() {
        val deepLink = activity?.intent?.data
        // Only the first matching kind of link is acted on. A clock link with no known product
        // does nothing but is still cleared.
        when {
            deepLink.isToddlerLockDeepLink() -> openToddlerLockSettings()
            deepLink.isClockSettingsDeepLink() -> product?.let { openClockSettings(it) }
            deepLink.isAlreViaDeepLink() -> openReminders()
            deepLink.isAddUserDeepLink() -> openInviteFragment()
            deepLink.isPersonalizationDeepLink() -> openGarleVelCollection()
        }
        // Clear the handled deep link from the activity intent.
        activity?.intent?.data = null
    }

    private fun openHowToUseRestoreV4() {
        AppLogger.info { "How to use Restore V4 tapped" }
        val intent = HowToUseRestoreV4Activity.createIntent(requireContext())
        startActivity(intent)
    }

    private fun openGarleVelCollection() {
        AppLogger.info { "Personalization tapped" }
        val device = iotDeviceScope.getIoTDevice()
        val fragment = GarleVelCollectionFragment.newInstance(device)
        // The collection screen replaces this fragment in the shared container and goes on the
        // back stack, so Back returns here.
        replaceFragment(fragment, "GarleVelCollectionFragment")
    }

    private fun openToddlerLockSettings() {
        AppLogger.info { "Toddler lock tapped" }
        val device = iotDeviceScope.getIoTDevice()
        startActivity(ToddlerLockSettingsActivity.createIntent(requireContext(), device))
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val prefKey = preference?.key
        // Every handled key returns true to consume the click. Any other key falls through to the
        // superclass, so rows that carry their own intent, such as UPDATE_WIFI, still open it.
        return when {
            // Checked first because access rows have keys built from the SECONDARY_USER prefix
            // plus an email, so no fixed key could match them.
            preference?.key?.startsWith(SECONDARY_USER.key) == true -> {
                confirmRevokeInvitation(preference)
                true
            }

            prefKey == ADD_PERSON.key -> {
                openInviteFragment()
                true
            }

            prefKey == CLOCK.key -> {
                // Which clock screen opens depends on the product value passed; see
                // openClockSettings.
                openClockSettings(viewModel.deviceScope.config)
                true
            }

            prefKey == TODDLER_LOCK.key -> {
                openToddlerLockSettings()
                true
            }

            prefKey == REMOVE_DEVICE.key -> {
                showRemoveDeviceDialog()
                true
            }

            prefKey == TIME_ZONE.key -> {
                showTimeZoneUpdateDialog()
                true
            }

            prefKey == BEDTIME_REMINDER.key -> {
                openReminders()
                true
            }

            prefKey == HOW_TO_USE_RESTORE_V4.key -> {
                openHowToUseRestoreV4()
                true
            }

            prefKey == DEBUG_RESTORE_QUIZ_V2.key -> {
                debugOpenRestoreQuiz()
                true
            }

            prefKey == DEBUG_RESTORE_V4_ONBOARDING.key -> {
                debugOpenRestoreV4Onboarding()
                true
            }

            prefKey == DEBUG_RESTORE_V4_PREMIUM_ONBOARDING.key -> {
                debugOpenRestoreV4LorviNia()
                true
            }

            prefKey == DEBUG_TEST_STATSIG_FEATURE_GATE.key -> {
                showTestGateDialog()
                true
            }

            prefKey == DEBUG_TEST_STATSIG_DYNAMIC_CONFIG.key -> {
                showFeatureBannerDialog()
                true
            }

            prefKey == DEBUG_CUSTOMER_LOVE_RESET.key -> {
                showLorviRenResetDialog()
                true
            }

            prefKey == DEBUG_CLEAR_DEVICE_COMPLETED_TASKS.key -> {
                showCompletedTasksClearDialog()
                true
            }

            prefKey == DEBUG_RIOT_SLEEP_QUIZ.key -> {
                debugOpenRiotSleepQuiz()
                true
            }

            prefKey == DEBUG_NPS.key -> {
                openNpsSurvey()
                true
            }

            prefKey == DEBUG_ADD_PENDING_EVENTS.key -> {
                showPendingEventResetDialog()
                true
            }

            prefKey == DEBUG_SCHEDULE_UPSELL_BOTTOM_SHEET.key -> {
                showScheduleUpsellDialog()
                true
            }

            prefKey == DEBUG_ADD_CUE_PENDING_EVENTS.key -> {
                showValriMexResetDialog()
                true
            }

            prefKey == PERSONALIZATION.key -> {
                openGarleVelCollection()
                true
            }

            else -> super.onPreferenceTreeClick(preference)
        }
    }

    private fun openReminders() {
        AppLogger.info { "Bedtime reminder tapped" }
        // Shown through an extension on the parent fragment manager, keyed by this device's
        // address.
        parentFragmentManager.showAlreViaFragment(macAddress)
    }

    private fun showRemoveDeviceDialog() {
        // The listener is attached to the dialog returned by show. Only the positive button leads
        // to removal.
        AlertDialogFragment.builder(
            R.string.remove_device_title,
            R.string.remove_device_message
        )
            .setPositiveText(R.string.yes)
            .setNegativeText(R.string.no)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which -> onRemoveDeviceConfirmed(dialog, which) }
    }

    private fun showPendingEventResetDialog() {
        // Debug action, visible only in QA builds. A positive answer asks the view model to add
        // onboarding pending events.
        AlertDialogFragment.builder("Pending Event Reset", "Are you sure you want to reset the Onboarding Pending Events for the current device?")
            .setNegativeText(R.string.cancel)
            .setPositiveText(R.string.cta_continue)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which -> onPendingEventResetConfirmed(dialog, which) }
    }

    private fun showScheduleUpsellDialog() {
        // No delay is set here. scheduleUpsellBottomSheet takes no arguments, so the timing
        // described in the message lies with the view model.
        AlertDialogFragment.builder("Schedule Upsell Bottom Sheet", "This will set the Upsell Bottom Sheet to show in 3 minutes.")
            .setNegativeText(R.string.cancel)
            .setPositiveText(R.string.cta_continue)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which -> onScheduleUpsellConfirmed(dialog, which) }
    }

    private fun onPendingEventResetConfirmed(dialog: DialogInterface?, which: Int) {
        // Every confirm handler in this class follows the same pattern: only BUTTON_POSITIVE acts,
        // and any other button value is ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            viewModel.addPendingEvents()
        }
    }
    private fun onScheduleUpsellConfirmed(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            viewModel.scheduleUpsellBottomSheet()
        }
    }

    private fun showValriMexResetDialog() {
        AlertDialogFragment.builder(
            "Cue Onboarding Reset",
            "Are you sure you want to reset Cue Onboarding for the current device?"
        )
            .setNegativeText(R.string.cancel)
            .setPositiveText(R.string.cta_continue)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which -> onValriMexResetConfirmed(dialog, which) }
    }

    private fun onValriMexResetConfirmed(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            viewModel.addCueEvent()
        }
    }

    private fun onRemoveDeviceConfirmed(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The loading dialog stays up until onDeviceRemovalResult dismisses it, which happens
            // when errorLiveData next emits.
            LoadingDialogFragment.builder(R.string.loading)
                .show(childFragmentManager, LoadingDialogFragment.TAG)
            viewModel.removeDevice()
        }
    }

    private fun onLorviRenResetConfirmed(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            viewModel.resetLorviRenPrompt()
        }
    }

    private fun showLorviRenResetDialog() {
        AlertDialogFragment.builder(
            "Customer Love Reset",
            "If the debug switch is enabled, this will reset the customer love to the debug times, otherwise this will reset to normal customer love times."
        )
            .setNegativeText(R.string.cancel)
            .setPositiveText(R.string.cta_continue)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which -> onLorviRenResetConfirmed(dialog, which) }
    }

    private fun showCompletedTasksClearDialog() {
        AlertDialogFragment.builder(
            "Completed Device Tasks Clear",
            "Are you sure you want to clear all \"completed\" tasks for this device?"
        )
            .setNegativeText(R.string.cancel)
            .setPositiveText(R.string.cta_continue)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which ->
                onCompletedTasksClearConfirmed(
                    dialog,
                    which
                )
            }
    }

    private fun onCompletedTasksClearConfirmed(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            viewModel.clearCompletedDeviceTasks()
        }
    }

    private fun showTimeZoneUpdateDialog() {
        // The phone's zone is read once, when the dialog opens, and passed to the confirm handler.
        // The zone written is therefore the one named in the message, even if the phone's zone
        // changes while the dialog is open.
        val newTimeZone = TimeZone.getDefault()
        AlertDialogFragment.builder(
            getString(
                R.string.should_update_time_zone_title
            ),
            getString(
                R.string.update_to_time_zone_message,
                viewModel.deviceScope.config.officialName,
                newTimeZone.displayName
            )
        )
            .setPositiveText(R.string.update)
            .setNegativeText(R.string.cancel)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which ->
                onTimeZoneUpdateConfirmed(
                    newTimeZone,
                    dialog,
                    which
                )
            }
    }

    private fun onTimeZoneUpdateConfirmed(
        newTimeZone: TimeZone,
        dialog: DialogInterface?,
        which: Int
    ) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            viewModel.updateTimeZone(newTimeZone)
        }
    }

    private fun openConnectWhisper() {
        // Opens the whisper connection activity for this fragment's device, which may be null when
        // passed.
        val device = iotDeviceScope.getIoTDevice()
        val intent = ConnectWhisperActivity.createIntent(requireContext(), device)
        startActivity(intent)
    }

    private fun openManageHeadphonesFragment() {
        // Replaces the shared fragmentContainer and adds the transaction to the back stack, so
        // Back returns to these settings. The tag and the back stack name are the same string.
        parentFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragmentContainer,
                ScanHeadphonesFragment.newInstance(macAddress),
                "ManageHeadphonesFragment"
            )
            .addToBackStack("ManageHeadphonesFragment")
            .commit()
    }

    private fun openClockSettings(product: Product) {
        // REST_PLUS gets a fragment inside this activity, and the listed IoT products get their
        // own activity. REST, GROW, REST_MINI and any other product do nothing, so a tap on the
        // clock row is then ignored.
        when (product) {
            Product.REST_PLUS -> parentFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    CyvoBexClockSettingsFragment.newInstance(macAddress),
                    "CyvoBexClockSettingsFragment"
                )
                .addToBackStack("CyvoBexClockSettingsFragment")
                .commit()

            Product.RESTORE_V4,
            Product.RESTORE_IOT,
            Product.RESTORE,
            Product.RIOT,
            Product.RIOT_PLUS -> {
                val device = iotDeviceScope.getIoTDevice()
                startIoTDeviceClockSettingsActivity(device)
            }

            Product.REST,
            Product.GROW,
            Product.REST_MINI -> {
            }

            else -> {
            }
        }
    }

    private fun startIoTDeviceClockSettingsActivity(device: IoTDevice) {
        // Skipped when the fragment is no longer attached to an activity.
        activity?.let {
            startActivity(
                IoTDeviceClockSettingsActivity.createIntent(
                    it,
                    device
                )
            )
        }
    }

    private fun openInviteFragment() {
        // Reached both from the add-person row and from an add-user deep link.
        parentFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragmentContainer,
                InviteFragment.newInstance(macAddress),
                "InviteFragment"
            )
            .addToBackStack("InviteFragment")
            .commit()
    }

    private fun onRevokeConfirmed(
        preference: Preference,
        email: String,
        dialog: DialogInterface?,
        which: Int
    ) {
        // The row is removed before the revoke request, so the list changes at once. It is rebuilt
        // only when the invites LiveData emits again.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            findPreference<PreferenceCategory>(ACCESS.key)
                ?.removePreference(preference)
            viewModel.revokeAccess(email)
        }
    }

    private fun confirmRevokeInvitation(preference: Preference) {
        // The title holds the email because updateAccess sets each access row's title to the email
        // its key was built from.
        val email = preference.title.toString()
        AlertDialogFragment.builder(
            getString(R.string.revoke_invitation_title),
            getString(
                R.string.revoke_invitation_message,
                email
            )
        ).setPositiveText(R.string.yes)
            .setNegativeText(R.string.no)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which ->
                onRevokeConfirmed(
                    preference,
                    email,
                    dialog,
                    which
                )
            }
    }

    private fun onRemoveComplete() {
        // Does nothing once the fragment has left its activity. requireViewById throws if the
        // activity layout lacks fragmentContainer.
        activity?.apply {
            Snackbar.make(
                ActivityCompat.requireViewById<View>(this, R.id.fragmentContainer),
                R.string.device_removed,
                Snackbar.LENGTH_LONG
            ).show()
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, leaving only
            // the activity's base content.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun onRemoveFailed(it: Throwable) {
        // The Moshi instance is fetched from Koin at call time and handed to showApiError along
        // with the throwable.
        activity?.showApiError(get<Moshi>(), it)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.title = getString(R.string.device_settings)
    }

    /**
     * Evaluated on each access. It throws IllegalStateException when the argument is missing,
     * which is why the fragment is created through forMacAddress.
     */
    private val macAddress: String
        get() = arguments?.getString(NIGHTLIGHT_DEVICE_SETTINGS_FRAGMENT_ARG_MAC_ADDRESS)
            ?: throw IllegalStateException("MAC address is null")

    private fun updateName(state: NightlightDeviceState) {
        findPreference<EditTextPreference>(NAME.key)?.apply {
            summary = state.name
            // A null connection state disables editing, just as a known disconnection does.
            isEnabled = state.isConnected ?: false
            // Runs each time the edit dialog binds its EditText.
            setOnBindEditTextListener(::setupNameEditText)
            // Returning true stores the typed value in the preference at once. The summary changes
            // only when the save result's first value is non-null. Each change observes the
            // LiveData it gets back, with the fragment as owner, and the loading dialog is
            // dismissed whenever that LiveData emits.
            setOnPreferenceChangeListener { _, newValue ->
                LoadingDialogFragment.builder(R.string.loading)
                    .show(childFragmentManager, LoadingDialogFragment.TAG)
                val nameLiveData = viewModel.updateName(newValue.toString())
                nameLiveData.observe(this@NightlightDeviceSettingsFragment) { hasSaved ->
                    UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
                    if (hasSaved.first != null) {
                        summary = newValue.toString()
                    }
                }
                true
            }
        }
    }

    private fun setupNameEditText(it: EditText) {
        // Posted to the view's message queue, so these settings run after the current binding call
        // returns. With a limit of 25, a 26th typed character is rejected, and the keyboard shows
        // a Done action on a single line.
        it.post {
            it.filters = arrayOf(InputFilter.LengthFilter(MAX_DEVICE_NICKNAME_LENGTH))
            it.imeOptions = EditorInfo.IME_ACTION_DONE
            it.setSingleLine()
        }
    }

    private fun showCurrentTimeZone(state: NightlightDeviceState) {
        val deviceTimeZoneString = state.timeZone
        // When the device reports no zone, the row is disabled and its title is blanked.
        if (deviceTimeZoneString == null) {
            with(findPreference<Preference>(TIME_ZONE.key)) {
                this?.isEnabled = false
                this?.title = ""
            }
        } else {
            val phoneTimeZone = TimeZone.getDefault()
            // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown
            // device zone is compared as GMT.
            val deviceTimeZone = TimeZone.getTimeZone(deviceTimeZoneString)
            // Compared by id, not by offset. A phone on America/New_York and a device on
            // Europe/London have different ids, so the row becomes selectable and, if the device
            // is connected, asks to be tapped to update.
            val isSameTimeZone = phoneTimeZone.id == deviceTimeZone.id

            with(findPreference<Preference>(TIME_ZONE.key)) {
                this?.isSelectable = !isSameTimeZone
                this?.title = deviceTimeZone.displayName
                this?.isEnabled = state.isConnected ?: false
                // isEnabled is set just above, so the update prompt shows only for a connected
                // device that is in another zone.
                this?.summary =
                    if (this?.isEnabled == true && !isSameTimeZone) {
                        getString(R.string.time_zone_tap_update)
                    } else {
                        null
                    }
            }
        }
    }

    private fun updateTimeZone(state: NightlightDeviceState) {
        val timeZoneTitle = findPreference<PreferenceCategory>(TIME_ZONE_TITLE.key)
        // The time zone heading is hidden while the device is offline or its connection is
        // unknown.
        timeZoneTitle?.isVisible = state.isConnected ?: false
        showCurrentTimeZone(state)
    }

    private fun updateMacAddress(state: NightlightDeviceState) {
        with(findPreference<Preference>(MAC_ADDRESS.key)) {
            this?.summary = state.macAddress
            this?.isEnabled = state.isConnected ?: false
        }
    }

    private fun updateToddlerLock(state: NightlightDeviceState) {
        with(findPreference<Preference>(TODDLER_LOCK.key)) {
            // Both enabled and visible require a connection known to be true, so a null
            // isConnected hides the row.
            this?.isEnabled = state.isConnected == true
            this?.isVisible = product?.supportsToddlerLock() == true &&
                state.isConnected == true
            val toddlerLockMode = state.toddlerLockTurnOnMode
            // A null mode, or one that does not simplify to on, shows off.
            this?.summary = when {
                toddlerLockMode?.simplifiesToOn == true -> {
                    getString(R.string.on)
                }

                else -> {
                    getString(R.string.off)
                }
            }
        }
    }

    private fun updateClock(state: NightlightDeviceState) {
        with(findPreference<Preference>(CLOCK.key)) {
            this?.isEnabled = state.isConnected == true
            this?.isVisible = product?.hasClock() == true &&
                state.isConnected == true
            this?.summary = when {
                // Older firmware, which reports neither schedule mode, falls back to the clock
                // flag.
                !state.canUseModernClockAndToddlerLock() -> {
                    // Bit 15 of the clock flags is the clock's power.
                    when (state.clockFlags?.isBit15() == true) {
                        true -> getString(R.string.on)
                        false -> getString(R.string.off)
                    }
                }

                else -> {
                    // NEVER turning off reads as on, and ALWAYS reads as off. Any other mode, or a
                    // null clock mode when only the toddler lock mode is present, reads as off at
                    // night.
                    when (state.clockTurnOffMode) {
                        ScheduleMode.NEVER -> getString(R.string.on)
                        ScheduleMode.ALWAYS -> getString(R.string.off)
                        else -> getString(R.string.off_at_night)
                    }
                }
            }
        }
    }

    /**
     * Firmware with the modern clock and toddler lock reports schedule modes; older firmware
     * reports only the on/off flags.
     */
    private fun NightlightDeviceState.canUseModernClockAndToddlerLock(): Boolean =
        clockTurnOffMode != null || toddlerLockTurnOnMode != null

    private fun updateAlreVia(alreVia: AlreVia?) {
        with(findPreference<Preference>(BEDTIME_REMINDER.key)) {
            // Visible only for adult products, so the reminder row stays hidden for kid or unknown
            // products.
            this?.isVisible = product?.customerType == CustomerType.ADULT
            // A null reminder reads as off.
            this?.summary = when {
                alreVia?.enabled == true -> {
                    getString(R.string.on)
                }

                else -> {
                    getString(R.string.off)
                }
            }
        }
    }

    private fun updateAccess(permissionsAndInvites: PermissionsAndInvites) {
        val accessCategory = findPreference<PreferenceCategory>(ACCESS.key)
        val permissions = permissionsAndInvites.permissions
        val invitees = permissionsAndInvites.invites

        val device = viewModel.deviceScope.config
        when {
            // Only an owner of a kid IoT device sees this category. For everyone else it is hidden
            // and no rows are built.
            viewModel.isOwnerState && device.isIoTDevice &&
                device.customerType == CustomerType.KID -> {
                // Cleared before rebuilding, so repeated emissions do not pile up rows.
                accessCategory?.removeAll()
                accessCategory?.isVisible = true
            }

            else -> {
                accessCategory?.isVisible = false
                return
            }
        }

        // Owners are skipped, so the list holds only the other people with access, followed by
        // pending invites and finally the add-person row.
        permissions.filter { !it.owner }
            .forEach { permission ->
                accessCategory?.addPreference(
                    Preference(requireContext()).apply {
                        // The key is the SECONDARY_USER prefix followed by the email, which
                        // onPreferenceTreeClick matches with startsWith to offer revocation.
                        // Permission rows and invite rows share this key form.
                        key = SECONDARY_USER.key + permission.email
                        title = permission.email
                    }
                )
            }

        invitees.forEach { invite ->
            accessCategory?.addPreference(
                Preference(requireContext()).apply {
                    key = SECONDARY_USER.key + invite.inviteeEmail
                    title = invite.inviteeEmail
                }
            )
        }

        accessCategory?.addPreference(
            Preference(requireContext()).apply {
                title = getString(R.string.add_person)
                key = ADD_PERSON.key
            }
        )
    }

    private fun updateBattery(state: NightlightDeviceState) {
        with(findPreference<Preference>(BATTERY.key)) {
            this?.summary = when {
                // -1 marks an unknown level. A battery at 80 shows 80%, and -1 shows N/A.
                state.battery != -1 -> "${state.battery}%"
                else -> "N/A"
            }
            // Visible only when the product has a battery and the device is known to be connected.
            this?.isVisible = product?.hasBattery == true &&
                state.isConnected == true
            this?.isEnabled = state.isConnected ?: false
        }
    }

    private fun updateChargingStatus(powerState: PowerState?) {
        with(findPreference<Preference>(CHARGING_STATUS.key)) {
            // Not charging is checked first, and on-base before plugged-in, so a charging device
            // that is both shows charging on base. The summary falls back to N/A with no power
            // state, no charging state, no battery, or when charging with neither source set.
            this?.summary = powerState?.chargingState?.let { chargingState ->
                if (powerState.hasBattery) {
                    when {
                        !chargingState.charging -> requireContext().getString(R.string.not_charging)
                        chargingState.onBase -> requireContext().getString(R.string.charging_on_base)
                        chargingState.pluggedIn -> requireContext().getString(R.string.charging_plugged_in)
                        else -> null
                    }
                } else {
                    null
                }
            } ?: "N/A"
            // Shown only with a battery and a charging state. Unlike the other rows, it is set
            // enabled on every update.
            this?.isVisible = powerState != null && powerState.hasBattery && powerState.chargingState != null
            this?.isEnabled = true
        }
    }

    private fun updateWifi(state: NightlightDeviceState) {
        with(findPreference<Preference>(WIFI.key)) {
            this?.isVisible = state.isConnected ?: false
            // A null connection state hides the row and leaves an empty summary.
            this?.summary = when (state.isConnected) {
                true -> getString(R.string.online)
                false -> getString(R.string.offline)
                null -> ""
            }
        }

        // The intent is rebuilt on each state. A tap, which falls through to the default click
        // handling, starts device registration in Wi-Fi configuration mode with the current
        // product, which may be null.
        findPreference<Preference>(UPDATE_WIFI.key)?.let { updateWifi ->
            updateWifi.intent = DeviceRegistrationActivity.createIntent(
                updateWifi.context,
                ThingDevice.DeviceCommand.SET_INTENT_WIFI_CONFIGURATION,
                product,
            )
        }
    }

    private fun updateFirmware(state: NightlightDeviceState) {
        with(findPreference<Preference>(FIRMWARE.key)) {
            this?.summary = state.firmware
            this?.isVisible = state.isConnected ?: false
        }
    }

    private fun updateDebug(state: NightlightDeviceState) {
        // Each debug row's visibility combines its condition here with the QA check in
        // updateDebugPreference.
        val productType = product

        updateDebugPreference(
            PreferenceKey.DEBUG_RESTORE_QUIZ_V2.key,
            productType?.isAdultIot() == true && state.isConnected == true,
            state
        )
        updateDebugPreference(
            PreferenceKey.DEBUG_CUSTOMER_LOVE_RESET.key,
            productType?.superIot == true && state.isConnected == true,
            state
        )
        updateDebugPreference(
            PreferenceKey.DEBUG_CLEAR_DEVICE_COMPLETED_TASKS.key,
            productType?.superIot == true && state.isConnected == true,
            state
        )
        updateDebugPreference(
            PreferenceKey.DEBUG_RESTORE_V4_ONBOARDING.key,
            productType in listOf(Product.RESTORE_V4) && state.isConnected == true,
            state
        )
        updateDebugPreference(
            PreferenceKey.DEBUG_RESTORE_V4_PREMIUM_ONBOARDING.key,
            productType in listOf(Product.RESTORE_V4) && state.isConnected == true,
            state,
        )
        updateDebugPreference(
            PreferenceKey.DEBUG_TEST_STATSIG_FEATURE_GATE.key,
            state.isConnected == true,
            state
        )
        updateDebugPreference(
            PreferenceKey.DEBUG_TEST_STATSIG_DYNAMIC_CONFIG.key,
            state.isConnected == true,
            state
        )
        // Visible in every QA build, whatever the product and connection.
        updateDebugPreference(
            PreferenceKey.DEBUG_NPS.key,
            true,
            state
        )
        // Visible for any IoT product except REST_PLUS, even while disconnected, though the row is
        // disabled then.
        updateDebugPreference(
            PreferenceKey.DEBUG_ADD_PENDING_EVENTS.key,
            productType?.takeIf { it.isIoTDevice && it != Product.REST_PLUS } != null,
            state
        )
        updateDebugPreference(
            PreferenceKey.DEBUG_ADD_CUE_PENDING_EVENTS.key,
            productType in listOf(Product.RESTORE_V4) && state.isConnected == true,
            state
        )
        updateDebugPreference(
            PreferenceKey.DEBUG_RIOT_SLEEP_QUIZ.key,
            productType?.isKidsSecondGen() == true && state.isConnected == true,
            state
        )
        // An unknown product hides this row.
        updateDebugPreference(
            PreferenceKey.DEBUG_SCHEDULE_UPSELL_BOTTOM_SHEET.key,
            productType?.isSubscriptionAvailable() == true && state.isConnected == true,
            state
        )
    }

    private fun debugOpenRestoreV4Onboarding() {
        val device = iotDeviceScope.getIoTDevice()
        // Does nothing for a null device or for any product other than RESTORE_V4.
        when (device?.product) {
            Product.RESTORE_V4 -> {
                startActivity(
                    RestoreV4OnboardingActivity.createIntent(
                        requireContext(),
                        device,
                    )
                )
            }

            else -> Unit
        }
    }

    private fun debugOpenRestoreV4LorviNia() {
        val device = iotDeviceScope.getIoTDevice()
        // Same as debugOpenRestoreV4Onboarding, except that it also passes ItemAction.ALL to the
        // onboarding activity.
        when (device?.product) {
            Product.RESTORE_V4 -> {
                startActivity(
                    RestoreV4OnboardingActivity.createIntent(
                        requireContext(),
                        device,
                        RestoreV4OnboardingNavViewModel.ItemAction.ALL,
                    )
                )
            }

            else -> Unit
        }
    }

    private fun debugOpenRestoreQuiz() {
        val device = iotDeviceScope.getIoTDevice()
        val product = device?.product

        // RESTORE_V4 and RESTORE_IOT open one quiz, and RESTORE opens another. Other products and
        // a null device do nothing.
        when (product) {
            Product.RESTORE_V4, Product.RESTORE_IOT -> {
                RestoreIotQuizActivity.start(requireContext(), device)
            }

            Product.RESTORE -> {
                RestoreQuizActivity.start(requireContext(), device)
            }

            else -> {
            }
        }
    }

    private fun debugOpenRiotSleepQuiz() {
        val device = iotDeviceScope.getIoTDevice()

        if (device == null) return
        VeltaZaActivity.start(requireContext(), device)
    }

    private fun openNpsSurvey() {
        val productType = product
        // Without a known product, the tap does nothing.
        if (productType != null) {
            startActivity(NPSActivity.createIntent(requireContext(), productType, macAddress))
        }
    }

    private fun showFeatureBannerDialog() { // Feature Banner Dynamic Config (Debug)
        // The banner object is joined in its string form, so a null result appears as the text
        // null in the message.
        val dialogMessage = "Feature Banner Object: " + featureFlags.homeBanner()
        AlertDialog.Builder(requireContext()).apply {
            setMessage(dialogMessage)
            setPositiveButton(
                "OK"
            ) { dialog, _ ->
                dialog.dismiss()
            }
        }.create().show()
    }

    private fun showTestGateDialog() { // Feature Gate (Debug)
        // Read once per tap and reported in a plain dialog whose only button dismisses it.
        val isFeatureGateEnabled =
            featureGates.isEnabled(FeatureGateChecker.FeatureGate.TestGate)
        val dialogMessage =
            when (isFeatureGateEnabled) {
                true -> "Test gate Enabled for this user"
                false -> "Test gate Disabled for this user"
            }

        AlertDialog.Builder(requireContext()).apply {
            setMessage(dialogMessage)
            setPositiveButton(
                "OK"
            ) { dialog, _ ->
                dialog.dismiss()
            }
        }.create().show()
    }

    private fun updateDebugPreference(
        key: String,
        visible: Boolean,
        state: NightlightDeviceState
    ) {
        with(findPreference<Preference>(key)) {
            // Hidden outside QA builds whatever the condition is, and enabled only while the
            // device is known to be connected.
            this?.isVisible = buildInfo.environment == Environment.QA &&
                visible
            this?.isEnabled = state.isConnected == true
        }
    }

    private fun refreshManageWhisperCategory() {
        val manageWhispers = findPreference<PreferenceCategory>(PreferenceKey.MANAGE_WHISPER_TITLE.key)
        // Logs and returns when the category is not in the XML.
        if (manageWhispers == null) {
            AppLogger.error { "Manage whisper category not found" }
            return
        }
        val lifecycleOwner = viewLifecycleOwner
        // Bound to the view lifecycle and collecting only while started. Each list of names clears
        // the category and rebuilds one row per name, and every row opens the whisper connection
        // screen.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.headphoneNames.collect { names ->
                    manageWhispers.removeAll()
                    names.forEach { name ->
                        manageWhispers.addPreference(
                            Preference(requireContext()).apply {
                                title = name
                                setOnPreferenceClickListener {
                                    openConnectWhisper()
                                    true
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    private fun refreshManageHeadphonesCategory() {
        val manageHeadphones =
            findPreference<PreferenceCategory>(PreferenceKey.MANAGE_HEADPHONES_TITLE.key)

        if (manageHeadphones == null) {
            AppLogger.error { "Manage headphones category not found" }
            return
        }

        val lifecycleOwner = viewLifecycleOwner
        // Works like the whisper category: each list of names rebuilds the rows, and every row
        // opens the headphones scan fragment for this device's address.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.headphoneNames.collect { names ->
                    manageHeadphones.removeAll()
                    names.forEach { name ->
                        manageHeadphones.addPreference(
                            Preference(requireContext()).apply {
                                title = name
                                setOnPreferenceClickListener {
                                    openManageHeadphonesFragment()
                                    true
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    private fun updatePersonalization() {
        val personalization = findPreference<Preference>(PERSONALIZATION.key)
        personalization?.apply {
            // Visibility is set once per view creation from the product. Only the summary follows
            // the flow.
            isVisible = product?.usesKidsSleepQuiz() == true
        }
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The flow emits a string resource id, and null clears the summary.
                viewModel.lorvoTixBirthday().collect { labelId ->
                    personalization?.summary = labelId?.let { getString(it) }
                }
            }
        }
    }

    private fun replaceFragment(newInstance: Fragment, tag: String) {
        parentFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, newInstance, tag)
            .addToBackStack(tag)
            .commit()
    }

    private fun onDeviceRemovalResult(it: Throwable?) {
        // Dismissed first on both outcomes. On success a snackbar shows and the back stack is
        // popped; on failure the API error is shown.
        UIUtils.dismissAnyPrev(childFragmentManager, LoadingDialogFragment.TAG)
        if (it == null) {
            onRemoveComplete()
        } else {
            onRemoveFailed(it)
        }
    }

    private fun renderWhisperSection() {
        // error() throws IllegalStateException, so the XML must contain the whispers category.
        val category = findPreference<PreferenceCategory>(Setting.WHISPERS.key)
            ?: error("Preference missing in XML")

        // Uses the fragment's lifecycle because onCreatePreferences runs before the view exists.
        // Collection pauses whenever the fragment drops below STARTED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.nightlightStateFlow.collect { whisperConfigState ->
                    category.isVisible = whisperConfigState != null
                    category.removeAll()

                    whisperConfigState?.let { config ->
                        if (config.devices.isEmpty()) {
                            category.addPreference(Preference(requireContext()).apply {
                                title = getString(R.string.add_a_whisper)
                                setOnPreferenceClickListener {
                                    openConnectWhisper()
                                    true
                                }
                            })
                        }

                        // Managing a whisper opens the headphones screen for this fragment's IoT
                        // device.
                        config.devices.forEach { device ->
                            // Managing a whisper needs the currently connected IoT device
                            val ioTDevice = iotDeviceScope.getIoTDevice()

                            category.addPreference(Preference(requireContext()).apply {
                                title = device.name
                                // connectionState is a string resource id.
                                summary = getString(device.connectionState)

                                setOnPreferenceClickListener {
                                    // The activity receives this fragment's IoT device together
                                    // with the tapped whisper's address and name.
                                    val intent = ManageHeadphonesActivity.newIntent(
                                        requireActivity(), ioTDevice, device.macAddress, device.name
                                    )
                                    startActivity(intent)
                                    true
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val NIGHTLIGHT_DEVICE_SETTINGS_FRAGMENT_ARG_MAC_ADDRESS =
            "NightlightDeviceSettingsFragment.arg.mac_address"

        /**
         * Applied by setupNameEditText as an input length filter.
         */
        private const val MAX_DEVICE_NICKNAME_LENGTH = 25

        /**
         * The only shown way to set the address argument that macAddress reads.
         */
        fun forMacAddress(macAddress: String) =
            NightlightDeviceSettingsFragment()
                .apply {
                    arguments =
                        bundleOf(NIGHTLIGHT_DEVICE_SETTINGS_FRAGMENT_ARG_MAC_ADDRESS to macAddress)
                }
    }

    /**
     * Each key string must match a key in preference_nightlight_device. SECONDARY_USER is used
     * only as a prefix for access rows built at runtime, and ADD_PERSON for the access row that
     * updateAccess adds; the MANAGE_* categories are not on the screen (see onCreatePreferences).
     */
    enum class PreferenceKey(val key: String) {
        NAME("name"),
        WIFI("wifi"),
        CLOCK("clock"),
        ACCESS("access"),
        BATTERY("battery"),
        CHARGING_STATUS("charging_status"),
        FIRMWARE("firmware"),
        TIME_ZONE("time_zone"),
        ADD_PERSON("add_person"),
        MAC_ADDRESS("mac_address"),
        UPDATE_WIFI("update_wifi"),
        REMOVE_DEVICE("remove_device"),
        SECONDARY_USER("secondary_user"),
        TIME_ZONE_TITLE("time_zone_title"),
        BEDTIME_REMINDER("bedtime_reminder"),
        MANAGE_HEADPHONES_TITLE("manage_headphones_title"),
        MANAGE_WHISPER_TITLE("manage_whisper_title"),
        PERSONALIZATION("personalization"),
        DEBUG_RESTORE_QUIZ_V2("show_restore_quiz_v2"),
        DEBUG_CUSTOMER_LOVE_RESET("customer_love_reset"),
        DEBUG_CLEAR_DEVICE_COMPLETED_TASKS("clear_device_completed_tasks"),
        DEBUG_RESTORE_V4_PREMIUM_ONBOARDING("show_restore_v4_premium_onboarding"),
        DEBUG_TEST_STATSIG_FEATURE_GATE("test_statsig_feature_gate"),
        DEBUG_TEST_STATSIG_DYNAMIC_CONFIG("test_statsig_dynamic_config"),
        DEBUG_RESTORE_V4_ONBOARDING("show_restore_v4_onboarding"),
        DEBUG_RIOT_SLEEP_QUIZ("show_riot_sleep_quiz"),
        DEBUG_NPS("show_nps"),
        DEBUG_ADD_PENDING_EVENTS("add_pending_events"),
        DEBUG_SCHEDULE_UPSELL_BOTTOM_SHEET("schedule_upsell_bottom_sheet"),
        DEBUG_ADD_CUE_PENDING_EVENTS("add_cue_pending_events"),
        TODDLER_LOCK("toddler_lock"),
        HOW_TO_USE_RESTORE_V4("how_to_use_restore_v4"),
    }

    /**
     * Of these keys, only WHISPERS is used in this file, by renderWhisperSection.
     */
    enum class Setting(val key: String) {
        NIGHT_LIGHT("night_light"),
        BRIGHTNESS("brightness"),
        TIMERS("timers"),
        CLOCK("clock"),
        TIMED_SOUNDS("timed_sounds"),
        WHISPERS("whispers"),
        WHISPER("whisper"),
        SUBSCRIPTION("subscription"),
        ABOUT("about"),
        SETUP("setup")
    }
}
