/*
 * Builds the general settings screen state by combining subscriber info, paired nightlights,
 * completed onboarding steps and a refresh counter into an ordered list of Setting rows. That list
 * is then merged with navigation events, prompts and a signing-out flag into one StateFlow. Row
 * callbacks write to private MutableStateFlows. Navigation events are wrapped in a ConsumableEvent
 * whose callback clears them back to null, prompts are appended and later removed by identity, and
 * incrementing refreshCounter forces the row list to be rebuilt. selectedDevice is shared mutable
 * state that is refreshed inside the combine before any rows are built.
 */
package com.lornerel.rest.feature.settings.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.common.DefaultCoroutineScope

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.device.HBIoTDevice
import co.vallenor.rest.domain.feature.FeatureGateChecker
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.model.Nightlight
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.repository.ApplicationInfoRepository
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.rest.domain.repository.NightlightRepository
import app.api.OnboardingRepository
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo

import com.lornerel.rest.R
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.tooltip.TooltipConfig
import com.lornerel.rest.domain.usecase.LogOnboardingStepViewed
import com.lornerel.rest.domain.usecase.logout.LogoutUseCase
import com.lornerel.rest.feature.settings.composables.Setting
import com.lornerel.rest.feature.settings.composables.Setting.Section.SectionTitleAlignment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import logging.Logger2
import app.ui5.ConsumableEvent
import schedule.row.ToggleState
import icons.iconFor

/**
 * Presents Global Settings for the application
 */
class GeneralSettingsViewModel(
    private val macAddress: String?,
    getSubscriberInfo: GetSubscriberInfo,
    private val logOnboardingStepViewed: LogOnboardingStepViewed,
    private val configRepository: ConfigRepository,
    private val onboardingStepsRepository: OnboardingRepository,
    nightlightRepository: NightlightRepository,
    private val appScope: DefaultCoroutineScope,
    private val applicationInfoRepository: ApplicationInfoRepository,
    private val buildInfo: BuildInfo,
    private val featureGateChecker: FeatureGateChecker,
    private val logoutUseCase: LogoutUseCase
) : ViewModel() {

    /**
     * Written only by updateSelectedDevice on each settings emission. The clock tooltip check
     * reads it at build time, and the Help row's click handler reads it at click time. It stays
     * null for the view model's whole life when macAddress is null.
     */
    private var selectedDevice: Nightlight? = null
    /**
     * The combine ignores the counter's value; only a change matters. A StateFlow drops a value
     * equal to its current one, so each refresh increments it (0 to 1, 1 to 2) to make sure
     * combine re-runs and rebuilds the rows.
     */
    private val refreshCounter = MutableStateFlow(0)
    /**
     * Set to true only while logoutUseCase.logout() is suspended inside executeSignOut. It is
     * exposed to the UI as GeneralSettingsState.signingOut.
     */
    private val signingOut = MutableStateFlow(false)
    /**
     * Holds at most one pending event. Assigning a new one replaces any event the UI has not
     * consumed yet, and null means there is nothing to navigate to.
     */
    private val navigationEvents: MutableStateFlow<ConsumableEvent<GeneralSettingsNavigationEvent>?> =
        MutableStateFlow(null)
    /**
     * Prompts shown by the UI, in the order they were added. signOut appends to this list and
     * removePrompt filters entries out of it.
     */
    private val prompts = MutableStateFlow<List<PromptConfig>>(emptyList())

    /**
     * If the repository flow throws, the error is logged and an empty list is emitted instead. The
     * settings list still builds, with no device rows, rather than failing the whole combine.
     */
    private val pairedDevices: Flow<List<Nightlight>> =
        nightlightRepository
            .nightlights()
            .catch {
                Logger2.logError(throwable = it) { "Unable to get paired devices" }
                emit(emptyList())
            }

    /**
     * combine emits nothing until all four sources have produced a value; refreshCounter starts at
     * 0, so it never blocks. updateSelectedDevice must run before createSettings, because
     * addClockSettingsTooltip reads selectedDevice.
     */
    private val settings: Flow<List<Setting>> =
        combine(
            getSubscriberInfo.subscriberInfoFlow,
            pairedDevices,
            onboardingStepsRepository.observeCompletedSteps(),
            refreshCounter
        ) { hbPurchaserInfo, nightlights, completedOnboardingSteps, _ ->
            updateSelectedDevice(nightlights)
            createSettings(hbPurchaserInfo, nightlights, completedOnboardingSteps)
        }
    
    /**
     * SharingStarted.Eagerly starts collecting in viewModelScope as soon as the view model is
     * constructed. Until settings and the other three flows have all emitted, observers see the
     * default GeneralSettingsState().
     */
    val state: StateFlow<GeneralSettingsState> =
        combine(
            navigationEvents,
            prompts,
            settings,
            signingOut
        ) { navigationEvent, prompts, settings, isSigningOut ->
            GeneralSettingsState(
                signingOut = isSigningOut,
                config = settings,
                navigationEvent = navigationEvent,
                prompts = prompts
            )
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = GeneralSettingsState()
        )

    /**
     * Resets the current navigation event
     */
    private fun resetNavigationEvent() {
        // Passed as the consume callback of every ConsumableEvent created here. Once the UI
        // handles an event, the flow goes back to null.
        navigationEvents.value = null
    }

    /**
     * Removes the given prompt from the shown prompts
     */
    private fun removePrompt(promptToRemove: PromptConfig) {
        // Uses reference equality (===), so only the exact PromptConfig instance is dropped. Two
        // prompts with identical content, such as two stacked sign-out prompts, are removed one at
        // a time.
        prompts.update { currentConfigs ->
            currentConfigs.filterNot { config ->
                config === promptToRemove
            }
        }
    }

    /**
     * The order of the calls below sets the on-screen row order: optional clock tooltip, products
     * section, account section, help section, then sign-out and the version footer.
     */
    private fun createSettings(
        hbPurchaserInfo: InAppPaymentsManager.DeviceState,
        nightlights: List<Nightlight>,
        completedOnboardSteps: Set<OnboardingStep>,
    ): List<Setting> {
        val hbSettings = mutableListOf<Setting>()

        // Have clock sync tooltip if connected to restore and clock hasn't been synced
        addClockSettingsTooltip(hbSettings, completedOnboardSteps)

        addProductSettings(hbSettings, nightlights)
        addAccountSettings(hbSettings, hbPurchaserInfo)
        addHelpSettings(hbSettings)

        // Hands over signOut as the click handler. A click therefore only queues a confirmation
        // prompt, and logging out waits until the prompt's OK button is pressed.
        addFinalSettings(hbSettings, ::signOut)

        // Returns a read-only copy of the builder list.
        return hbSettings.toList()
    }

    /**
     * Runs on the injected appScope rather than viewModelScope. The flag is raised for the
     * duration of logout(), then a SignedOut navigation event is posted.
     */
    private fun executeSignOut() {
        Logger2.log { "Signing out and clearing out all info..." }
        appScope.launch {
            signingOut.value = true
            logoutUseCase.logout()
            signingOut.value = false
            navigationEvents.value = ConsumableEvent(GeneralSettingsNavigationEvent.SignedOut) {
                resetNavigationEvent()
            }
        }
    }

    /**
     * With a non-null macAddress, the first nightlight whose macAddress matches becomes selected,
     * or null if none matches. For example, pairing changes that remove that device clear the
     * selection on the next emission. With a null macAddress, nothing is assigned.
     */
    private fun updateSelectedDevice(nightlights: List<Nightlight>) {
        macAddress?.let { mac ->
            selectedDevice = nightlights.firstOrNull { it.macAddress == mac }
        }
    }

    /**
     * True only for a non-null RESTORE or RESTORE_IOT device whose CLOCK_SETTINGS step is not yet
     * complete. For example, a RESTORE device with an empty completed set gives true. The same
     * device with CLOCK_SETTINGS in the set gives false, and any other product gives false.
     */
    private fun shouldShowClockTooltip(
        device: Nightlight?,
        completedOnboardingSteps: Set<OnboardingStep>
    ): Boolean =
        device?.let {
            // If should check other products can adjust this
            if (it.product == HBProduct.RESTORE || it.product == HBProduct.RESTORE_IOT) {
                !completedOnboardingSteps.contains(OnboardingStep.CLOCK_SETTINGS)
            } else {
                false
            }
        } ?: false

    /**
     * Appends a confirmation prompt without checking for an existing one, so repeated clicks stack
     * several prompts.
     */
    private fun signOut() {
        prompts.update { currentPrompts ->
            buildList {
                addAll(currentPrompts)
                // The OK button removes this prompt and then starts executeSignOut. The cancel
                // button only removes the prompt.
                add(
                    PromptConfig(
                        message = StringSource.resource(R.string.sign_out_message),
                        headerText = StringSource.resource(R.string.sign_out),
                        promptButtons = listOf(
                            PromptConfig.ButtonConfig(
                                type = Prompt.ButtonType.PRIMARY,
                                label = StringSource.resource(R.string.ok),
                                action = {
                                    removePrompt(this)
                                    executeSignOut()
                                }
                            ),
                            PromptConfig.ButtonConfig(
                                type = Prompt.ButtonType.PRIMARY,
                                label = StringSource.resource(R.string.cancel),
                                action = {
                                    removePrompt(this)
                                }
                            )
                        )
                    )
                )
            }
        }
    }

    /**
     * Adds the account header and the Account row. It also adds a subscription row, depending on
     * the purchaser state from the current emission.
     */
    private fun addAccountSettings(
        hbSettings: MutableList<Setting>,
        hbPurchaserInfo: InAppPaymentsManager.DeviceState
    ) {
        hbSettings.add(
            Setting.Section(
                title = StringSource.resource(R.string.account),
                titleAlignment = SectionTitleAlignment.CenterStart
            )
        )

        hbSettings.add(
            Setting.Clickable(
                title = StringSource.resource(R.string.account_info),
                null,
                icon = IconResource.drawable(R.drawable.ic_settings_user)
            ) {
                navigationEvents.value = ConsumableEvent(GeneralSettingsNavigationEvent.Account) {
                    resetNavigationEvent()
                }
            }
        )

        // Both conditions are required. The purchaseId is read when the row is clicked, but from
        // the hbPurchaserInfo captured when this list was built; a newer subscriber emission
        // rebuilds the row.
        if (hbPurchaserInfo.hasPremium() && hbPurchaserInfo.isSubscriptionManageable()) {
            hbSettings.add(
                Setting.Clickable(
                    title = StringSource.resource(R.string.manage_subscription),
                    null,
                    icon = IconResource.drawable(R.drawable.ic_settings_custom_icon_subscription)
                ) {
                    navigationEvents.value = ConsumableEvent(
                        GeneralSettingsNavigationEvent.Subscription(
                            purchaseId = hbPurchaserInfo.purchaseId()
                        )
                    ) {
                        resetNavigationEvent()
                    }
                }
            )
        }
    }

    /**
     * selectedDevice is copied into a local value, so the tooltip callbacks use the device seen at
     * build time even if a later emission changes the property.
     */
    private fun addClockSettingsTooltip(
        hbSettings: MutableList<Setting>,
        completedOnboardSteps: Set<OnboardingStep>
    ) {
        val device = selectedDevice
        if (shouldShowClockTooltip(device, completedOnboardSteps)) {
            // Here assume that for this tooltip to show device is not null
            // because the condition shouldShowClockTooltip makes device not null
            hbSettings.add(
                Setting.Tooltip(
                    tooltipConfig = TooltipConfig(
                        onTooltipShowing = {
                            logOnboardingStepViewed.log(
                                product = device!!.product,
                                step = OnboardingStep.CLOCK_SETTINGS
                            )
                        },
                        onTooltipDone = {
                            onClockTooltipDismissed()
                        },
                        tip = StringSource.resource(R.string.restore_tooltip_clock_settings),
                        showCarousel = true
                    )
                )
            )
        }
    }

    /**
     * Stores the step asynchronously but increments the counter immediately. The rebuild triggered
     * by the counter can still include the tooltip if the step has not been stored yet. The
     * tooltip is dropped once observeCompletedSteps emits a set containing CLOCK_SETTINGS.
     */
    private fun onClockTooltipDismissed() {
        viewModelScope.launch {
            onboardingStepsRepository.completeStep(OnboardingStep.CLOCK_SETTINGS)
        }
        refreshCounter.update { it + 1 }
    }

    /**
     * Triggered by clicking the version footer. The token text is wrapped as a FirebaseToken
     * navigation event for the UI to show.
     */
    private fun addFinalSettingsToken() {
        viewModelScope.launch {
            applicationInfoRepository.firebaseToken()
            val token = applicationInfoRepository.firebaseToken()
            // appendLine adds a trailing line break after the header, a blank line and the token.
            val tokenLog = buildString {
                appendLine("Firebase Token:\n\n" + token)
            }
            navigationEvents.value = ConsumableEvent(
                GeneralSettingsNavigationEvent.FirebaseToken(
                    firebaseTokenMessage = tokenLog
                )
            ) {
                resetNavigationEvent()
            }
        }
    }

    /**
     * Always adds the same two rows, whatever the input: the sign-out action, then a centered
     * section titled with the app version.
     */
    private fun addFinalSettings(
        hbSettings: MutableList<Setting>,
        signOutClicked: () -> Unit,
        ) {
        hbSettings.add(
            Setting.Actionable(
                title = StringSource.resource(R.string.sign_out),
                onClick = signOutClicked
            )
        )
        // The title is formatted with applicationInfoRepository.version at build time. Clicking
        // the section fetches and shows the token through addFinalSettingsToken.
        hbSettings.add(
            Setting.Section(
                title = StringSource.resource(R.string.hatch_sleep_version, applicationInfoRepository.version),
                titleAlignment = Setting.Section.SectionTitleAlignment.Center,
                false,
                false,
                onSectionClicked = { addFinalSettingsToken() }
            )
        )
    }

    /**
     * Emits a header, one row per nightlight in the repository's order, an add-product row and the
     * auto-connect toggle. With zero nightlights, only the header, the add row and the toggle
     * appear.
     */
    private fun addProductSettings(
        hbSettings: MutableList<Setting>,
        nightlights: List<Nightlight>
    ) {
        hbSettings.add(
            Setting.Section(
                title = StringSource.resource(R.string.hatch_products),
                titleAlignment = SectionTitleAlignment.CenterStart
            )
        )

        // Each row's title is the nightlight's own name, and its icon comes from its product type.
        nightlights.forEach { nightlight ->
            hbSettings.add(
                Setting.Clickable(
                    title = StringSource.literal(nightlight.name),
                    null,
                    icon = IconResource.drawable(nightlight.product.iconFor())
                ) {
                    onProductClicked(nightlight)
                }
            )
        }

        hbSettings.add(
            Setting.Clickable(
                title = StringSource.resource(R.string.add_a_hatch_product),
                null,
                icon = IconResource.drawable(R.drawable.ic_settings_add)
            ) {
                navigationEvents.value = ConsumableEvent(GeneralSettingsNavigationEvent.AddProduct(
                    intent = HBIoTDevice.TXCommand.SET_INTENT_REGISTRATION)
                ) {
                    resetNavigationEvent()
                }
            }
        )

        // The toggle reads its checked state from configRepository.autoConnectFlow() and reports
        // user changes to onAutoConnectChanged.
        hbSettings.add(
            Setting.Checkable(
                toggleState = ToggleState(
                    toggledFlow = configRepository.autoConnectFlow(),
                    stateChange = this::onAutoConnectChanged,
                ),
                title = StringSource.resource(R.string.auto_connect),
                message = StringSource.resource(R.string.auto_connect_message),
                icon = IconResource.drawable(R.drawable.ic_autoconnect)
            )
        )
    }

    /**
     * The isIoTDevice flag chooses the destination. Both destinations receive the clicked
     * nightlight's macAddress.
     */
    private fun onProductClicked(nightlight: Nightlight) {
        if (nightlight.product.isIoTDevice) {
            navigationEvents.value = ConsumableEvent(GeneralSettingsNavigationEvent.IotProductSettings(
                macAddress = nightlight.macAddress
            )) {
                resetNavigationEvent()
            }
        } else {
            navigationEvents.value = ConsumableEvent(GeneralSettingsNavigationEvent.ProductSettings(
                macAddress = nightlight.macAddress
            )) {
                resetNavigationEvent()
            }
        }
    }

    /**
     * Turning auto-connect off also clears the stored default MAC; turning it on leaves the stored
     * MAC as it is. commit() runs after both edits, and the counter bump then rebuilds the
     * settings list.
     */
    private fun onAutoConnectChanged(autoConnect: Boolean) {
        configRepository.defaultMacStore().apply {
            setAutoConnect(autoConnect)
            if (!autoConnect) {
                Logger2.d("Clearing Default Mac Address By User")
                setMacAddress(null)
            }
            commit()
        }
        // trigger manual refresh
        refreshCounter.update { it + 1 }
    }

    /**
     * Adds the help header, then the Help center, Send feedback and About rows. A debug row is
     * added on QA builds or when the ShowDebugSettings feature gate is enabled.
     */
    private fun addHelpSettings(hbSettings: MutableList<Setting>) {
        hbSettings.add(
            Setting.Section(
                title = StringSource.resource(R.string.help_and_support),
                titleAlignment = SectionTitleAlignment.CenterStart
            )
        )

        hbSettings.add(
            Setting.Clickable(
                title = StringSource.resource(R.string.help_center),
                null,
                icon = IconResource.drawable(R.drawable.ic_settings_help)
            ) {
                // selectedDevice is read when the row is clicked, not when it is built, so it
                // reflects the latest emission and may be null.
                navigationEvents.value = ConsumableEvent(GeneralSettingsNavigationEvent.Help(
                    device = selectedDevice
                )) {
                    resetNavigationEvent()
                }
            }
        )

        hbSettings.add(
            Setting.Clickable(
                title = StringSource.resource(R.string.send_feedback),
                null,
                icon = IconResource.drawable(R.drawable.vector_icon_send_feedback)
            ) {
                navigationEvents.value = ConsumableEvent(GeneralSettingsNavigationEvent.Feedback) {
                    resetNavigationEvent()
                }
            }
        )

        hbSettings.add(
            Setting.Clickable(
                title = StringSource.resource(R.string.about_the_hatch_sleep_app),
                null,
                icon = IconResource.drawable(R.drawable.ic_settings_hatch_logo)
            ) {
                navigationEvents.value = ConsumableEvent(GeneralSettingsNavigationEvent.About) {
                    resetNavigationEvent()
                }
            }
        )

        // Debug settings are shown on QA builds or when the feature gate allows them
        if (buildInfo.environment() == Environment.QA ||
            featureGateChecker.isFeatureEnabled(FeatureGateChecker.Feature.ShowDebugSettings)) {
            // Either condition alone is enough to add this row.
            hbSettings.add(
                Setting.Clickable(
                    title = StringSource.resource(R.string.debug_settings),
                    null,
                    icon = IconResource.drawable(R.drawable.ic_debug_settings)
                ) {
                    navigationEvents.value = ConsumableEvent(GeneralSettingsNavigationEvent.Debug) {
                        resetNavigationEvent()
                    }
                }
            )
        }
    }
}
