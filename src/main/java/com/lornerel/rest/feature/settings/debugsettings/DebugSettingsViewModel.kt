/*
 * Backs a debug settings screen by turning about twenty option values into a list of `Setting`
 * rows and publishing them, along with any open prompts, through one `SaveOutcome` state flow.
 * Options backed by `ConfigRepository` are read once into local `MutableStateFlow`s. Options
 * backed by `DebugOptionsDataStore` are taken directly as the flows its getters return. All of
 * them are combined in a fixed order, and every emission rebuilds the whole row list. Each row's
 * callback writes the new value to its store. Actionable rows place a `PromptConfig` in the
 * `prompts` field, and every prompt button action ends by emptying that list.
 */
package com.lornerel.rest.feature.settings.debugsettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.StringSource.Companion.EMPTY
import co.vallenor.compose.util.resources.StringSource.Companion.LITERAL
import co.vallenor.compose.util.resources.StringSource.Companion.RESOURCE
import co.vallenor.compose.util.resources.literal
import co.vallenor.rest.data.prefs.DebugOptionsDataStore
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.rest.usecase.onboarding.ProgressiveOnboardingUseCase
import com.lornerel.rest.R
import com.lornerel.rest.composables.prompt.Prompt.ButtonType
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.PromptConfig.ButtonConfig
import com.lornerel.rest.feature.kidSleepHelp.usecase.MarkHasSeenChatLegalPrompt
import com.lornerel.rest.feature.settings.composables.Setting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import schedule.row.ToggleState

class DebugSettingsViewModel(
    private val configRepository: ConfigRepository,
    private val debugOptionsDataStore: DebugOptionsDataStore,
    private val progressiveOnboardingUseCase: ProgressiveOnboardingUseCase,
    private val markHasSeenChatLegalPrompt: MarkHasSeenChatLegalPrompt,
) : ViewModel() {

    /**
     * Repository-backed options are read once when the view model is built and never observed
     * again, so these local flows are the only thing that refreshes their rows after a toggle.
     */
    private val jalvibexEnabled = MutableStateFlow(configRepository.jalvibexEnabled)
    /**
     * Data-store options are the flows returned by the getters rather than local state, so their
     * toggles only launch a write and set no local value; the row changes only if the data store's
     * flow emits the new value.
     */
    private val legacySubscriptionModelEnabled = debugOptionsDataStore.getSubscriptionEnabled()
    private val useDebugContentSources = MutableStateFlow(configRepository.draftContentEnabled)

    private val useBetaContentSources = debugOptionsDataStore
        .getBetaContentEnabled()

    private val useInAppPurchasesInDev = debugOptionsDataStore
        .getRevCatCacheDisabled()

    private val amplifyDebugMode = MutableStateFlow(configRepository.amplifyDebugMode)
    private val showMacAddressInPicker =
        MutableStateFlow(configRepository.showMacInDiscovery)
    /**
     * The stored address is nullable; null is shown as an empty literal, and the flow is typed as
     * `StringSource` so the clear action can later assign `EMPTY`.
     */
    private val lastConnectedMacAddress =
        MutableStateFlow<StringSource>(
            LITERAL(configRepository.lastConnectedMacAddress ?: "")
        )
    /**
     * Like `jalvibexEnabled`, this is a one-time repository read held locally so that the toggle
     * can push changes back into the combined list.
     */
    private val restoreClassicToIotUpgrades = MutableStateFlow(configRepository.restoreClassicToIotUpgrades)
    private val useHigherLowBatteryWarningThreshold = debugOptionsDataStore.getHigherLowBatteryAlertFlag()
    private val useLowerLorviRenPromptTime = debugOptionsDataStore.getLowerLorviRenPromptTimeFlag()
    private val restoreV4Headphones = debugOptionsDataStore.getRestoreV4HeadphonesEnabledFlag()
    private val showSkipOnboarding = debugOptionsDataStore.getSkipOnboardingFlag()
    private val googlePlayInAppReviewEnabled = debugOptionsDataStore.getGooglePlayInAppReviewEnabled()
    private val doomScrollingEnabled = debugOptionsDataStore.getDoomscrollingEnabled()
    private val onboardingContentPicker = debugOptionsDataStore.getOnboardingContentPreferenceDebugEnabled()
    private val contentFavoritingEnabled = debugOptionsDataStore.getContentFavoritingEnabled()

    /**
     * Holds both the rendered rows and the open prompts. Every writer uses `update` with `copy` so
     * that changing one field keeps the other; for example, clearing prompts leaves the current
     * settings list untouched.
     */
    private val _promptState = MutableStateFlow(SaveOutcome())
    val promptState: StateFlow<SaveOutcome> = _promptState

    /**
     * These three properties are declared after `_promptState` but still before the `init` block.
     * Kotlin runs initializers and `init` blocks in textual order, so moving `init` above this
     * point would make `combineSettingsFlows` read them while still null.
     */
    private val showQaBackground = debugOptionsDataStore.getQaBackgroundEnabled()
    private val unwindSwapRevamp = debugOptionsDataStore.getUnwindSwapRevampEnabled()
    private val thirdGenPlayerEnabled = debugOptionsDataStore.getThirdGenPlayerEnabled()

    init {
        combineSettingsFlows()
    }

    /**
     * Starts the single long-running collection that keeps `promptState.settings` in step with
     * every option.
     */
    private fun combineSettingsFlows() {
        // The position of each flow in this list is the contract with `buildSettingsItems`, which
        // reads the values back by index order. A new option must be added at the same position in
        // both places.
        val flows = listOf<Flow<Any>>(
            lastConnectedMacAddress,
            jalvibexEnabled,
            legacySubscriptionModelEnabled,
            useDebugContentSources,
            useBetaContentSources,
            useInAppPurchasesInDev,
            amplifyDebugMode,
            showMacAddressInPicker,
            restoreClassicToIotUpgrades,
            useHigherLowBatteryWarningThreshold,
            useLowerLorviRenPromptTime,
            restoreV4Headphones,
            showSkipOnboarding,
            googlePlayInAppReviewEnabled,
            showQaBackground,
            unwindSwapRevamp,
            thirdGenPlayerEnabled,
            doomScrollingEnabled,
            onboardingContentPicker,
            contentFavoritingEnabled
        )
        // Runs in `viewModelScope`, so it stops when the view model is cleared. `combine` emits
        // nothing until each of the 20 flows has produced a value, so `settings` keeps the
        // `SaveOutcome` default until then.
        viewModelScope.launch {
            // Any emission from any single flow rebuilds the entire list, including fresh callback
            // lambdas, from the latest value of every flow.
            combine(flows) { values -> buildSettingsItems(values) }
                .collect { settings -> _promptState.update { outcome -> outcome.copy(settings = settings) } }
        }
    }

    /**
     * Walks the combined array with an iterator and casts each element to the type expected at
     * that position. If the order is wrong, the cast fails at runtime; swapping the first two
     * flows, for instance, would cast a Boolean to `StringSource` and throw `ClassCastException`.
     */
    private fun buildSettingsItems(settings: Array<Any>): List<Setting> = with(settings.iterator()) {
        // Values arrive in the order of the flows combined in combineSettingsFlows
        val macAddress = next() as StringSource
        val jalvibex = next() as Boolean
        val subscription = next() as Boolean
        val draftContent = next() as Boolean
        val betaContent = next() as Boolean
        val revCatCacheDisabled = next() as Boolean
        val amplifyDebug = next() as Boolean
        val showMac = next() as Boolean
        val restoreClassic = next() as Boolean
        val higherLowBattery = next() as Boolean
        val lowerLorviRen = next() as Boolean
        val restoreV4 = next() as Boolean
        val skipOnboarding = next() as Boolean
        val googlePlayInAppReview = next() as Boolean
        val qaBackground = next() as Boolean
        val unwindSwap = next() as Boolean
        // `thirdGenPlayer` is read 17th to match the flow list, yet its row is shown fourth. Read
        // order and display order are independent.
        val thirdGenPlayer = next() as Boolean
        val doomscrolling = next() as Boolean
        val onboardingContentPreference = next() as Boolean
        val contentFavoriting = next() as Boolean
        // The order of this list is the on-screen order, chosen freely here and unrelated to the
        // order in which values were read above.
        listOf(
            Setting.Actionable(
                title = RESOURCE(R.string.last_connected_mac_address),
                subtitle = macAddress,
                action = { _promptState.update { outcome -> outcome.copy(prompts = listOf(createClearMacAddressPrompt())) } }
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(jalvibex) { enabled ->
                    configRepository.edit().apply {
                        // The edit is committed before the local flow changes, so the stored value
                        // is already written when the row re-renders.
                        setJalvibexEnabled(enabled)
                        commit()
                    }
                    // Without this assignment, the row would keep showing the old state, because
                    // nothing observes the repository after construction.
                    jalvibexEnabled.value = enabled
                },
                title = RESOURCE(R.string.enable_jalvibex)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(subscription) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setSubscriptionEnabled(enabled) }
                },
                title = RESOURCE(R.string.enable_subscription)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(thirdGenPlayer) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setThirdGenPlayerEnabled(enabled) }
                },
                title = LITERAL("Enable Third Gen Player")
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(draftContent) { enabled ->
                    configRepository.edit().apply {
                        setDraftContentEnabled(enabled)
                        commit()
                    }
                    // The toggle writes to the repository, and this assignment alone makes the
                    // change visible by re-triggering `combine`.
                    useDebugContentSources.value = enabled
                },
                title = RESOURCE(R.string.show_contentful_draft_content)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(betaContent) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setBetaContentSources(enabled) }
                },
                title = RESOURCE(R.string.show_contentful_beta_content)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(revCatCacheDisabled) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setRevCatCacheDisabled(enabled) }
                },
                title = RESOURCE(R.string.disable_revenue_cat_cache)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(amplifyDebug) { debug ->
                    configRepository.edit().apply {
                        setAmplifyDebugMode(debug)
                        commit()
                    }
                    // This follows the same commit-then-assign pattern as the other
                    // repository-backed toggles.
                    amplifyDebugMode.value = debug
                },
                title = RESOURCE(R.string.amplify_debug_mode)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(showMac) { show ->
                    configRepository.edit().apply {
                        setShowMacInDiscovery(show)
                        commit()
                    }
                    showMacAddressInPicker.value = show
                },
                title = RESOURCE(R.string.show_mac_in_discovery)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(restoreClassic) { restore ->
                    configRepository.edit().apply {
                        setRestoreClassicToIotUpgrades(restore)
                        commit()
                    }
                    // Assigning the value causes the whole list to be rebuilt, so this toggle's
                    // new `ToggleState` carries the value just committed.
                    restoreClassicToIotUpgrades.value = restore
                },
                title = RESOURCE(R.string.perform_restore_classic_to_iot_upgrades)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(higherLowBattery) { use ->
                    viewModelScope.launch { debugOptionsDataStore.setHigherLowBatteryAlertFlag(use) }
                },
                title = RESOURCE(R.string.use_higher_low_battery_warning_threshold)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(lowerLorviRen) { use ->
                    viewModelScope.launch { debugOptionsDataStore.setLowerLorviRenPromptTimeFlag(use) }
                },
                title = RESOURCE(R.string.use_lower_customer_love_prompt_time)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(restoreV4) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setRestoreV4HeadphonesEnabledFlag(enabled) }
                },
                title = RESOURCE(R.string.enable_restore_v4_headphones)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(skipOnboarding) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setSkipOnboardingFlag(enabled) }
                },
                title = RESOURCE(R.string.show_skip_onboarding)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(unwindSwap) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setUnwindSwapRevampEnabled(enabled) }
                },
                title = LITERAL("Enable Unwind Swap Revamp UX")
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(qaBackground) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setQaBackgroundEnabled(enabled) }
                },
                title = RESOURCE(R.string.show_qa_background)
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(doomscrolling) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setDoomscrollingEnabled(enabled) }
                },
                title = LITERAL("Doomscrolling")
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(onboardingContentPreference) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setOnboardingContentPreferenceDebugEnabled(enabled) }
                },
                title = LITERAL("Show Onboarding Content Preference Selector")
            ),
            Setting.Actionable(
                title = RESOURCE(R.string.reset_progressive_onboarding_steps),
                action = ::getResetProgressiveOnboardingPrompt
            ),
            Setting.Actionable(
                title = "Reset Sleep Consultant Legal Prompt".literal(),
                action = { viewModelScope.launch { markHasSeenChatLegalPrompt(false) } }
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(googlePlayInAppReview) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setGooglePlayInAppReviewEnabled (enabled) }
                },
                title = LITERAL("Enable Google Play In App Review"),
                subtitle = LITERAL("On internal builds the prompt will always show once the conditions are met. This setting is for keeping it off during internal testing and only turn on when needed.")
            ),
            Setting.SimpleCheckable(
                toggle = ToggleState(contentFavoriting) { enabled ->
                    viewModelScope.launch { debugOptionsDataStore.setContentFavoritingEnabled(enabled) }
                },
                title = LITERAL("Content Favoriting"),
                subtitle = LITERAL("Enable debug features for content favoriting functionality.")
            )
        )
    }

    /**
     * Builds the confirmation shown by the MAC address row. Continue erases the stored address,
     * blanks the subtitle and closes the prompt; Cancel only closes the prompt.
     */
    private fun createClearMacAddressPrompt() = PromptConfig(
        title = RESOURCE(R.string.clear_mac_address_warning_title),
        message = RESOURCE(R.string.clear_mac_address_warning_message),
        buttons = listOf(
            ButtonConfig(
                type = ButtonType.PRIMARY,
                title = RESOURCE(R.string.cta_continue),
                action = {
                    configRepository.edit().apply {
                        // The repository gets null, while the local flow is given `EMPTY` rather
                        // than the literal form used at construction.
                        setLastConnectedMacAddress(null)
                        commit()
                    }
                    lastConnectedMacAddress.value = EMPTY
                    _promptState.update { outcome -> outcome.copy(prompts = emptyList()) }
                }
            ),
            ButtonConfig(
                type = ButtonType.SECONDARY_DARK,
                title = RESOURCE(R.string.cancel),
                action = { _promptState.update { outcome -> outcome.copy(prompts = emptyList()) } }
            )
        )
    )

    /**
     * Acts as the reset row's action, passed by function reference. It waits for the first list of
     * steps, then opens one of two prompts: if that list is empty, it shows the OK-only notice;
     * otherwise it shows the confirmation with Continue and Cancel.
     */
    private fun getResetProgressiveOnboardingPrompt() {
        viewModelScope.launch {
            // `first()` suspends until one value arrives and then stops collecting. If the flow
            // completes without emitting, it throws `NoSuchElementException` inside this
            // coroutine.
            val steps = progressiveOnboardingUseCase().first()
            // The `prompts` list is replaced rather than appended to, so any prompt already open
            // is dropped.
            _promptState.update { outcome ->
                outcome.copy(
                    prompts = if (steps.isNotEmpty()) {
                        listOf(createResetProgressiveOnboardingStepsPrompt())
                    } else {
                        listOf(emptyResetOnboardingPrompt())
                    }
                )
            }
        }
    }

    /**
     * Continue launches the reset and closes the prompt immediately, without waiting for the reset
     * to finish or reporting whether it succeeded.
     */
    private fun createResetProgressiveOnboardingStepsPrompt() = PromptConfig(
        title = RESOURCE(R.string.reset_progressive_onboarding_steps_title),
        message = RESOURCE(R.string.reset_progressive_onboarding_steps_body),
        buttons = listOf(
            ButtonConfig(
                type = ButtonType.PRIMARY,
                title = RESOURCE(R.string.cta_continue),
                action = {
                    viewModelScope.launch { progressiveOnboardingUseCase.resetProgressiveOnboardingSteps() }
                    _promptState.update { outcome -> outcome.copy(prompts = emptyList()) }
                }
            ),
            ButtonConfig(
                type = ButtonType.SECONDARY_DARK,
                title = RESOURCE(R.string.cancel),
                action = { _promptState.update { outcome -> outcome.copy(prompts = emptyList()) } }
            )
        )
    )

    /**
     * Shown when there are no steps to reset; it only informs, and its single OK button closes it.
     */
    private fun emptyResetOnboardingPrompt() = PromptConfig(
        title = RESOURCE(R.string.reset_progressive_onboarding_steps_title),
        message = RESOURCE(R.string.reset_progressive_onboarding_steps_body_empty),
        buttons = listOf(
            ButtonConfig(
                type = ButtonType.PRIMARY,
                title = RESOURCE(R.string.ok),
                action = { _promptState.update { outcome -> outcome.copy(prompts = emptyList()) } }
            )
        )
    )
}
