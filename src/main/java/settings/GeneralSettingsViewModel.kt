/*
 * Builds the general settings screen as one state flow. Subscriber info, the sorted device list,
 * completed onboarding steps and a refresh counter are combined into a list of settings items.
 * That list is then combined with the pending navigation event, the open confirmation prompts and
 * the sign-out flag into GeneralSettingsState. Click handlers do not navigate themselves; they put
 * a ConsumableEvent into dialogState, and each event's callback resets dialogState to null through
 * clearDialog. Toggling auto-connect or dismissing the clock tooltip bumps the counter to rebuild
 * the list, and sign-out shows a confirmation prompt before executeSignOut clears local data.
 */
package settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.AppPreferences
import app.api.DeviceInfoProvider
import app.api.DeviceRepository
import app.api.OnboardingRepository
import app.device3.DeviceConnection
import com.lornerel.rest.flow.FlowManager
import co.vallenor.util.extensions.flowFromBlock
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.nightlight.NightlightManager
import app.product.mapping.settingsIconResId
import app.routine4.ThingDevice
import app.settings.ui.SettingsSwitchState
import app.ui5.ConsumableEvent
import app.ui5.ImageSource
import app.ui5.StringSource
import analytics.bridge.DebugModeLogger
import analytics.bridge.MultiProviderAnalytics
import co.vallenor.rest.data.db.RHBDatabase
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.ContentItem2
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.model.OnboardingStep
import com.lornerel.rest.R
import com.urbanairship.UAirship
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import paywall.OnboardingStepViewLogger
import paywall2.GetSubscriberInfo
import prompt.ConfirmationPrompt
import tooltip2.InlineNotificationState

/**
 * When macAddress is not null, it picks the paired device whose id matches it; that device drives
 * the clock tooltip and is handed to the help center event.
 */
class GeneralSettingsViewModel(
    private val macAddress: String?,
    getSubscriberInfo: GetSubscriberInfo,
    private val logOnboardingStepViewed: OnboardingStepViewLogger,
    private val configRepository: AppPreferences,
    private val onboardingStepsRepository: OnboardingRepository,
    private val nightlightRepository: DeviceRepository,
    private val inAppPaymentsManager: SubscriptionRepository,
    private val iotClient: DeviceConnection,
    private val appScope: CoroutineScope,
    private val analyticsManager: MultiProviderAnalytics,
    private val database: RHBDatabase,
    private val debugModeLogger: DebugModeLogger,
    private val applicationInfoRepository: DeviceInfoProvider,
    private val buildInfo: BuildInfo,
) : ViewModel() {

    /**
     * Written inside the settings combine just before buildSettings runs, so the tooltip and help
     * center handlers read the device picked for the current device list.
     */
    private var selectedDevice: ContentItem2? = null

    /**
     * Its value is never read; each increment only makes the settings combine emit again, so rows
     * that read preferences or onboarding state are rebuilt.
     */
    private val refreshCounter = MutableStateFlow(0)
    /**
     * Holds at most one pending navigation event; each click handler replaces it, and the event's
     * callback clears it.
     */
    private val dialogState = MutableStateFlow<ConsumableEvent<SettingsEvent>?>(null)
    /**
     * Set to true at the start of executeSignOut and back to false at its end, in the same
     * synchronous call.
     */
    private val isSigningOut = MutableStateFlow(false)
    /**
     * Confirmation prompts shown over the list; signOut appends one and removeAlert drops one by
     * reference.
     */
    private val dialogs = MutableStateFlow<List<ConfirmationPrompt>>(emptyList())

    /**
     * Gives access to all paired devices, sorted by name.
     */
    private val pairedDevices = flowFromBlock {
        // A failing repository call yields an empty list after being logged, so the settings
        // combine still gets a value and can emit; rethrowIfError decides which failures propagate
        // instead.
        runCatching {
            nightlightRepository.getAllDevices()
                .sortedBy { it.name }
        }
            .rethrowIfError()
            .getOrElse {
                Logger.logError(it) { "Unable to get paired devices" }
                emptyList()
            }
    }

    /**
     * combine waits until each of the four sources has emitted once, then rebuilds the whole list
     * on any later change. The selected device is updated first because addClockSettingsSection
     * and the help center handler read it.
     */
    private val settings = combine(
        getSubscriberInfo.subscriberInfoFlow,
        pairedDevices,
        onboardingStepsRepository.observeCompletedSteps(),
        refreshCounter
    ) { hbPurchaserInfo, nightlights, completedOnboardSteps, _ ->
        selectedDevice = updateSelectedDevice(nightlights)
        buildSettings(hbPurchaserInfo, nightlights, completedOnboardSteps)
    }

    /**
     * SharingStarted.Eagerly starts collecting in viewModelScope as soon as the view model is
     * built. state holds the default GeneralSettingsState until every upstream flow has emitted.
     */
    val state = combine(
        dialogState,
        dialogs,
        settings,
        isSigningOut
    ) { dialogEvent, alerts, settings, isSigningOut ->
        GeneralSettingsState(
            isSigningOut,
            settings,
            dialogEvent,
            alerts
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, GeneralSettingsState())

    /**
     * Adds the account header and the account info row. The manage subscription row is added only
     * when the subscriber is a premium member whose purchase came through the Play Store, and its
     * event carries the subscription's SKU.
     */
    private fun addAccountSection(
        items: MutableList<SettingsItem>,
        hbPurchaserInfo: SubscriberInfo
    ) {
        items.apply {
            add(
                SettingsItem.Section(
                    title = StringSource.resource(R.string.account),
                    alignment = SettingsItem.Section.Alignment.CenterStart
                )
            )
            add(
                SettingsItem.Clickable(
                    title = StringSource.resource(R.string.account_info),
                    description = null,
                    icon = ImageSource.fromResource(R.drawable.ic_settings_user),
                    onClick = {
                        dialogState.value = ConsumableEvent(SettingsEvent.AccountInfo) {
                            clearDialog()
                        }
                    }
                )
            )
            if (hbPurchaserInfo.isHatchPremiumMember && hbPurchaserInfo.isFromPlayStore) {
                add(
                    SettingsItem.Clickable(
                        title = StringSource.resource(R.string.manage_subscription),
                        description = null,
                        icon = ImageSource.fromResource(2131231343),
                        onClick = {
                            dialogState.value = ConsumableEvent(
                                SettingsEvent.ManageSubscription(
                                    hbPurchaserInfo.skuIdentifier
                                )
                            ) {
                                clearDialog()
                            }
                        }
                    )
                )
            }
        }
    }

    /**
     * Adds the clock settings tooltip only when isClockSettingsRequired is true. That check
     * returns false for a null device, so the device captured here is non-null inside the
     * callbacks. The callbacks keep this build's device even if selectedDevice changes later.
     */
    private fun addClockSettingsSection(
        items: MutableList<SettingsItem>,
        completedOnboardSteps: Set<OnboardingStep>
    ) {
        val device = selectedDevice
        if (device.isClockSettingsRequired(completedOnboardSteps)) {
            items.add(
                SettingsItem.Tooltip(
                    state = InlineNotificationState(
                        text = StringSource.resource(R.string.restore_tooltip_clock_settings),
                        dismissible = true,
                        onShown = {
                            logOnboardingStepViewed(
                                device!!.content,
                                OnboardingStep.CLOCK_SETTINGS
                            )
                        },
                        onDismissed = {
                            viewModelScope.launch {
                                // completeStep runs in a coroutine, while the counter bump below
                                // happens at once without waiting for it to finish.
                                onboardingStepsRepository
                                    .completeStep(OnboardingStep.CLOCK_SETTINGS)
                            }
                            refreshCounter.update { it + 1 } // to reload UI
                        }
                    )
                )
            )
        }
    }

    /**
     * Appends the sign-out row and the version row last. signOutClicked only opens the
     * confirmation prompt; the data is cleared later by executeSignOut.
     */
    private fun addFinalSettings(items: MutableList<SettingsItem>, signOutClicked: () -> Unit) {
        items.apply {
            add(
                SettingsItem.Actionable(
                    StringSource.resource(R.string.sign_out),
                    onClick = signOutClicked
                )
            )

            // The version row is centred and not highlighted. Its long press shows a dialog with
            // the push token text.
            add(
                SettingsItem.Section(
                    StringSource.resource(
                        R.string.hatch_sleep_version,
                        applicationInfoRepository.version
                    ),
                    alignment = SettingsItem.Section.Alignment.Center,
                    showHighlight = false,
                    usePrimaryAccent = false,
                    onLongClick = {
                        viewModelScope.launch {
                            applicationInfoRepository.fetchPushToken()
                            val text = buildString {
                                appendLine("Firebase Token:\n\n${applicationInfoRepository.fetchPushToken()}")
                            }
                            // The token text is sent as an AppChooserPrompt event, cleared like
                            // every other event once consumed.
                            dialogState.value = ConsumableEvent(SettingsEvent.AppChooserPrompt(text)) {
                                clearDialog()
                            }
                        }
                    }
                )
            )
        }
    }

    /**
     * Adds the products header, one row per paired device, an add-product row and the auto-connect
     * switch, in that order.
     */
    private fun addProductSection(
        items: MutableList<SettingsItem>,
        nightlights: List<ContentItem2>
    ) {
        items.apply {
            add(
                SettingsItem.Section(
                    title = StringSource.resource(R.string.hatch_products),
                    alignment = SettingsItem.Section.Alignment.CenterStart
                )
            )

            // Rows follow the name-sorted order from pairedDevices. IoT devices open the
            // SettingsActivity event and all others open the DeviceActivity event; both events are
            // keyed by the device id.
            nightlights.forEach { nightlight ->
                items.add(
                    SettingsItem.Clickable(
                        title = StringSource.literal(nightlight.name),
                        description = null,
                        icon = ImageSource.fromResource(nightlight.content.settingsIconResId()),
                        onClick = {
                            if (nightlight.content.isIoTDevice) {
                                dialogState.value = ConsumableEvent(
                                    SettingsEvent.SettingsActivity(
                                        nightlight.id
                                    )
                                ) {
                                    clearDialog()
                                }
                            } else {
                                dialogState.value = ConsumableEvent(
                                    SettingsEvent.DeviceActivity(
                                        nightlight.id
                                    )
                                ) {
                                    clearDialog()
                                }
                            }
                        }
                    )
                )
            }

            // Starts device registration with SET_INTENT_REGISTRATION as the command.
            add(
                SettingsItem.Clickable(
                    title = StringSource.resource(R.string.add_a_hatch_product),
                    description = null,
                    icon = ImageSource.fromResource(R.drawable.ic_settings_add),
                    onClick = {
                        dialogState.value = ConsumableEvent(
                            SettingsEvent.LaunchDeviceRegistration(ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION)
                        ) {
                            clearDialog()
                        }
                    }
                )
            )

            // The switch reads isAutoConnectEnabled each time the list is built, so after a change
            // the counter bump is what redraws it with the stored value.
            add(
                SettingsItem.Checkable(
                    state = SettingsSwitchState(
                        checked = configRepository.isAutoConnectEnabled,
                        onCheckedChange = {
                            configRepository.editor.apply {
                                setAutoConnectEnabled(it)
                                // Turning auto-connect off also clears the stored default MAC
                                // address in the same commit. Turning it on leaves that address
                                // unchanged.
                                if (!it) {
                                    Logger.log("Clearing Default Mac Address By User")
                                    setDefaultMacAddress(null)
                                }
                            }.commit()
                            refreshCounter.update { it + 1 } // to reload UI
                        }
                    ),
                    title = StringSource.resource(R.string.auto_connect),
                    description = StringSource.resource(R.string.auto_connect_message),
                    icon = ImageSource.fromResource(R.drawable.ic_autoconnect)
                )
            )
        }
    }

    /**
     * Adds the help header, help center, feedback and about rows, plus a debug settings row that
     * appears only when the build environment is QA.
     */
    private fun addHelpSection(items: MutableList<SettingsItem>) {
        items.apply {
            add(
                SettingsItem.Section(
                    title = StringSource.resource(R.string.help_and_support),
                    alignment = SettingsItem.Section.Alignment.CenterStart
                )
            )
            add(
                SettingsItem.Clickable(
                    title = StringSource.resource(R.string.help_center),
                    description = null,
                    icon = ImageSource.fromResource(R.drawable.ic_settings_help),
                    onClick = {
                        dialogState.value = ConsumableEvent(SettingsEvent.HelpCenter(selectedDevice)) {
                            clearDialog()
                        }
                    }
                )
            )
            add(
                SettingsItem.Clickable(
                    title = StringSource.resource(R.string.send_feedback),
                    description = null,
                    icon = ImageSource.fromResource(R.drawable.vector_icon_send_feedback),
                    onClick = {
                        dialogState.value = ConsumableEvent(SettingsEvent.SendFeedback) {
                            clearDialog()
                        }
                    }
                )
            )
            add(
                SettingsItem.Clickable(
                    title = StringSource.resource(R.string.about_the_hatch_sleep_app),
                    description = null,
                    icon = ImageSource.fromResource(R.drawable.ic_settings_hatch_logo),
                    onClick = {
                        dialogState.value = ConsumableEvent(SettingsEvent.AboutHatchSleepApp) {
                            clearDialog()
                        }
                    }
                )
            )

            if (buildInfo.environment == Environment.QA)
                add(
                    SettingsItem.Clickable(
                        title = StringSource.resource(R.string.debug_settings),
                        description = null,
                        icon = ImageSource.fromResource(R.drawable.ic_debug_settings),
                        onClick = {
                            dialogState.value = ConsumableEvent(SettingsEvent.DebugSettings) {
                                clearDialog()
                            }
                        }
                    )
                )
        }
    }

    /**
     * Called by each event's consume callback so the same event is not handled twice.
     */
    private fun clearDialog() {
        dialogState.value = null
    }

    /**
     * Uses !== rather than equality, so only this exact prompt instance is removed even if an
     * equal one is present.
     */
    private fun removeAlert(alert: ConfirmationPrompt) = dialogs.update { list ->
        list.filter { alert !== it }
    }

    /**
     * Fixes the on-screen order: clock tooltip first when it applies, then products, account,
     * help, and the sign-out and version rows last.
     */
    private fun buildSettings(
        hbPurchaserInfo: SubscriberInfo,
        nightlights: List<ContentItem2>,
        completedOnboardSteps: Set<OnboardingStep>
    ): List<SettingsItem> = buildList {
        addClockSettingsSection(this, completedOnboardSteps)
        addProductSection(this, nightlights)
        addAccountSection(this, hbPurchaserInfo)
        addHelpSection(this)
        addFinalSettings(this, ::signOut)
    }

    /**
     * Sign out the user and clear all user data from the device.
     */
    private fun executeSignOut() {
        // Runs synchronously on the calling thread. Disconnecting and clearing database tables are
        // only started on background schedulers and are not awaited.
        Logger.logDebug { "Signing out and clearing out all info..." }
        isSigningOut.value = true

        //unregister Urban Airship
        UAirship.shared().namedUser.P()
        appScope.launch {
            inAppPaymentsManager.getAvailableProducts()
            iotClient.isConnected()
        }

        // disconnect from Nightlight and clear nightlight related caches
        NightlightManager.getInstance().stopDeviceConnectionChecker()
        // If a device is currently connected, disconnect is subscribed on the Rx io scheduler and
        // its result is ignored. The steps below run without waiting for it to finish.
        val nightlight = NightlightManager.getInstance().connectedNightlight
        if (nightlight != null) {
            Logger.logInfo { "User logged out; calling disconnect()" }
            NightlightManager
                .getInstance()
                .disconnect(nightlight)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe()
        }
        // The connection checker is stopped and cancelled and the saved MAC is cleared whether or
        // not a device was connected.
        NightlightManager.getInstance().cancelConnectionChecker()
        NightlightManager.getInstance().clearSavedMac()

        analyticsManager.clear()

        // clear wipes every stored preference; the app-upgrade-dismissed time is then written back
        // as the current time, so it survives sign-out.
        configRepository.editor.apply {
            clear()
            setAppUpgradeDismissedAt(System.currentTimeMillis())
        }.commit()
        // Table clearing runs in a fire-and-forget Completable on the io scheduler, so it may
        // still be running when the sign-out event is emitted.
        io.reactivex.Completable.fromAction { database.clearAllTables() }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe()
        debugModeLogger.setLogLevel(null)

        //clear flow state
        FlowManager.getInstance().endFlow()

        // The flag returns to false before the SignOut event is set. The event therefore follows
        // the start of each clearing step, not necessarily its completion.
        isSigningOut.value = false
        dialogState.value = ConsumableEvent(SettingsEvent.SignOut) { clearDialog() }
    }

    /**
     * Picks the device to be passed to the help page (if any) based on [macAddress].
     */
    private fun updateSelectedDevice(nightlights: List<ContentItem2>) = if (macAddress != null) {
        // Example: with macAddress "A" and devices with ids "A" and "B", the first device is
        // picked; if no id matches, the result is null.
        nightlights.find { it.id == macAddress }
    } else {
        // Without a macAddress the previous value is kept. Only this method assigns
        // selectedDevice, so in that case it stays null.
        selectedDevice
    }

    /**
     * Determines if the clock settings are required.
     */
    private fun ContentItem2?.isClockSettingsRequired(completedOnboardingSteps: Set<OnboardingStep>): Boolean {
        if (this == null) {
            return false
        }
        val hasOnboarded = completedOnboardingSteps.contains(OnboardingStep.CLOCK_SETTINGS)
        // Only RESTORE and RESTORE_IOT devices need it, and only until CLOCK_SETTINGS is among the
        // completed steps. Any other product returns false.
        return (content == Product.RESTORE || content == Product.RESTORE_IOT) && !hasOnboarded
    }

    /**
     * Copies the current list and appends a new prompt. OK removes this prompt and then runs
     * executeSignOut; Cancel only removes the prompt.
     */
    private fun signOut() = dialogs.update { list ->
        list.toMutableList().apply {
            add(
                ConfirmationPrompt(
                    message = StringSource.resource(R.string.sign_out_message),
                    title = StringSource.resource(R.string.sign_out),
                    buttons = listOf(
                        ConfirmationPrompt.ButtonConfig(
                            type = ConfirmationPrompt.ButtonType.PRIMARY,
                            text = StringSource.resource(R.string.ok),
                            action = {
                                removeAlert(it)
                                executeSignOut()
                            }
                        ),
                        ConfirmationPrompt.ButtonConfig(
                            type = ConfirmationPrompt.ButtonType.PRIMARY,
                            text = StringSource.resource(R.string.cancel),
                            action = { removeAlert(it) }
                        )
                    )
                )
            )
        }
    }
}
