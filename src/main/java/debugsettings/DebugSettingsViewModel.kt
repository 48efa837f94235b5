/*
 * Builds the rows of a debug settings screen and the confirmation prompts it shows, and publishes
 * both through one state flow. Each row's checked value or summary comes from one of twenty flows
 * that combineSettingsFlows merges by position into an array, and buildSettingsItems reads that
 * array by index, so the flow list and the indexes must change together. Options kept in
 * AppPreferences are read once into local MutableStateFlows, which their switch handlers update
 * after committing. Options kept in DebugOptionsDataStore are written in coroutines and shown
 * through the store's own flows. Prompts are set and cleared only through setPrompt, and init
 * starts the summary observers and then the combine collection.
 */
package debugsettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.AppPreferences
import app.di.DebugOptionsDataStore
import app.settings.ui.SettingsSwitchState
import app.ui5.StringSource
import app.ui5.literal
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import onboarding3.ProgressiveOnboardingUseCase
import prompt.ConfirmationPrompt
import settings.SettingsItem

/**
 * As an AndroidX ViewModel, every coroutine launched here runs in viewModelScope and is cancelled
 * when the ViewModel is cleared.
 */
class DebugSettingsViewModel(
    private val configRepository: AppPreferences,
    private val debugOptionsDataStore: DebugOptionsDataStore,
    private val progressiveOnboardingUseCase: ProgressiveOnboardingUseCase,
) : ViewModel() {

    /**
     * Seeded once from the preferences at construction. Nothing here observes the preference
     * afterwards, so the switch handler must assign this flow for the row to change.
     */
    private val jalvibexEnabledFlow = MutableStateFlow(
        configRepository.isDebugJalvibexEnabled,
    )

    /**
     * Read straight from the data store, so the row changes only when the store emits after
     * setSubscriptionEnabled has written.
     */
    private val enableSubscriptionFlow = debugOptionsDataStore.subscriptionEnabled

    /**
     * Same pattern as jalvibexEnabledFlow: a local mirror of the preferences value that its
     * handler updates after the commit.
     */
    private val contentfulDraftFlow = MutableStateFlow(
        configRepository.isContentfulPreviewApi,
    )

    /**
     * Data store flows such as this one need no local mirror. The setter in buildSettingsItems is
     * enough for the row to follow the stored value.
     */
    private val contentfulBetaFlow = debugOptionsDataStore.showBetaContent

    private val targetedBannersFlow = debugOptionsDataStore.targetedFeatureBanner

    private val disableRevenueCatCacheFlow = debugOptionsDataStore.revCatCacheDisabled

    private val debugAmplifyEnabledFlow = MutableStateFlow(
        configRepository.isDebugAmplifyEnabled,
    )

    /**
     * Starts from isSoundEnabled, while its switch writes setRiotUpdatedRegistration to the data
     * store and then sets this flow directly. The row's checked state therefore follows this flow,
     * not the store's riotUpdatedRegistration.
     */
    private val riotFlow = MutableStateFlow(
        configRepository.isSoundEnabled,
    )

    /**
     * Starts from isSubscribed and is set by the forced-upgrade switch handler. The row's summary
     * instead tracks the store's mrbShowForcedUpgradePrompt through mrbForcedUpgradeSummaryFlow.
     */
    private val mrbForcedUpgradeFlow = MutableStateFlow(
        configRepository.isSubscribed,
    )

    /**
     * Starts empty and is filled by setupSummaryFlow from observeDebugFlags. As a StateFlow it
     * always holds a value, so it never holds back the combine.
     */
    private val riotUpdatedRegistrationSummaryFlow = MutableStateFlow(
        StringSource.empty()
    )

    private val mrbForcedUpgradeSummaryFlow = MutableStateFlow(
        StringSource.empty()
    )

    private val showMacInDiscoveryFlow = MutableStateFlow(
        configRepository.isShowMacInDiscovery,
    )

    /**
     * A null default MAC address is shown as an empty literal, so the row still renders once the
     * clear prompt has set the address to null.
     */
    private val macAddressSummaryFlow = MutableStateFlow(
        StringSource.literal(configRepository.defaultMacAddress?:""),
    )

    private val convertRestoreClassicFlow = MutableStateFlow(
        configRepository.isConvertRestoreClassic,
    )

    private val higherLowBatteryAlertFlow = debugOptionsDataStore.higherLowBatteryAlertFlag

    private val lowerLorviRenPromptTimeFlow = debugOptionsDataStore.lowerLorviRenPromptTimeFlag

    private val restoreV4Flow = debugOptionsDataStore.restoreV4HeadphonesEnabledFlag

    private val skipOnboardingFlow = debugOptionsDataStore.showSkipOnboarding

    /**
     * Holds both the settings list and the open prompts. The combine collector replaces only
     * settings and setPrompt replaces only prompts, each through update with copy, so neither
     * overwrites the other's field.
     */
    private val promptFlow = MutableStateFlow(DebugSettingsState())
    /**
     * Exposes the same flow typed as StateFlow, so the UI can read it but not assign it.
     */
    val prompt: StateFlow<DebugSettingsState> = promptFlow

    // settings holds the latest values of the flows combined in combineSettingsFlows, by index
    private fun buildSettingsItems(settings: Array<Any?>): List<SettingsItem> {
        // Handlers for AppPreferences rows commit synchronously and then update their local flow;
        // handlers for data store rows only launch the setter. The whole list, lambdas included,
        // is rebuilt on every emission of any combined flow. For example, settings[0] is
        // jalvibexEnabledFlow's value and settings[15] is the riot summary.
        return listOf(
            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[0] as Boolean,
                    onCheckedChange = { newValue ->
                        val editor = configRepository.editor
                        editor.setDebugJalvibexEnabled(newValue)
                        editor.commit()
                        jalvibexEnabledFlow.value = newValue
                    },
                ),
                StringSource.resource(R.string.enable_jalvibex),
            ),
            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[1] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            // The write runs in viewModelScope, so the handler returns at once.
                            // The checked state changes only when enableSubscriptionFlow emits the
                            // stored value.
                            debugOptionsDataStore.setSubscriptionEnabled(newValue)
                        }
                    },
                ),
                StringSource.resource(R.string.enable_subscription),
            ),
            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[2] as Boolean,
                    onCheckedChange = { newValue ->
                        val editor = configRepository.editor
                        editor.setContentfulPreviewApi(newValue)
                        editor.commit()

                        contentfulDraftFlow.value = newValue
                    },
                ),
                StringSource.resource(R.string.show_contentful_draft_content),
            ),
            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[3] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            // Same as the subscription row: the switch moves only once
                            // showBetaContent emits the new value.
                            debugOptionsDataStore.setBetaContentEnabled(newValue)
                        }
                    },
                ),
                StringSource.resource(R.string.show_contentful_beta_content),
            ),
            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[4] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            debugOptionsDataStore.setTargetedFeatureBannerEnabled(newValue)
                        }
                    },
                ),
                StringSource.resource(R.string.enable_targeted_feature_banners),
            ),

            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[5] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            // The value is passed by name as flag, and the row follows
                            // revCatCacheDisabled from the store.
                            debugOptionsDataStore.setRevCatCacheDisabled(flag = newValue)
                        }
                    },
                ),
                StringSource.resource(R.string.disable_revenue_cat_cache),
            ),

            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[6] as Boolean,
                    onCheckedChange = { newValue ->
                        val editor = configRepository.editor
                        editor.setDebugAmplifyEnabled(newValue)
                        editor.commit()

                        debugAmplifyEnabledFlow.value = newValue
                    },
                ),
                StringSource.resource(R.string.amplify_debug_mode),
            ),
            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[7] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            // The write is launched and riotFlow is set right after, so the switch
                            // moves before the store write finishes. The summary at index 15
                            // changes only when riotUpdatedRegistration emits.
                            debugOptionsDataStore.setRiotUpdatedRegistration(newValue)
                        }
                        riotFlow.value = newValue
                    },
                ),
                StringSource.resource(R.string.show_riot_updated_registration),
                settings[15] as StringSource
            ),
            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[8] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            // Same as above: the checked state comes from mrbForcedUpgradeFlow, set
                            // here without waiting for the write.
                            debugOptionsDataStore.setMrbShowForcedUpgradePrompt(newValue)
                        }
                        mrbForcedUpgradeFlow.value = newValue
                    },
                ),
                StringSource.resource(R.string.show_mrb_forced_upgrade),
                settings[16] as StringSource
            ),
            SettingsItem.Actionable(
                text = StringSource.resource(R.string.last_connected_mac_address),
                subText = settings[9] as StringSource,
                onClick = { setPrompt(
                    buildClearMacPrompt()
                ) }
            ),
            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[10] as Boolean,
                    onCheckedChange = { newValue ->
                        val editor = configRepository.editor
                        editor.setShowMacInDiscovery(newValue)
                        editor.commit()

                        showMacInDiscoveryFlow.value = newValue
                    },
                ),
                StringSource.resource(R.string.show_mac_in_discovery),
            ),

            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[11] as Boolean,
                    onCheckedChange = { newValue ->
                        val editor = configRepository.editor
                        editor.setConvertRestoreClassic(newValue)
                        editor.commit()

                        convertRestoreClassicFlow.value = newValue
                    },
                ),
                StringSource.resource(R.string.perform_restore_classic_to_iot_upgrades),
            ),

            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[12] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            // Same launch-only pattern; index 12 reads the store's
                            // higherLowBatteryAlertFlag back.
                            debugOptionsDataStore.setHigherLowBatteryAlertFlag(newValue)
                        }
                    },
                ),
                StringSource.resource(R.string.use_higher_low_battery_warning_threshold),
            ),

            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[13] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            debugOptionsDataStore.setLowerLorviRenPromptTimeFlag(newValue)
                        }
                    },
                ),
                StringSource.resource(R.string.use_lower_customer_love_prompt_time),
            ),

            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[14] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            debugOptionsDataStore.setRestoreV4HeadphonesEnabledFlag(newValue)
                        }
                    },
                ),
                StringSource.resource(R.string.enable_restore_v4_headphones),
            ), SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[17] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            // sharingEnabled is read directly from the store at index 17 rather
                            // than through a field, and its label is a literal rather than a
                            // resource.
                            debugOptionsDataStore.setSharingEnabled(newValue)
                        }
                    },
                ),
                "Sharing is enabled".literal(),
            ),
            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[18] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            debugOptionsDataStore.setSkipOnboardingFlag(newValue)
                        }
                    },
                ),
                StringSource.resource(R.string.show_skip_onboarding),
            ),

            SettingsItem.SimpleCheckable(
                SettingsSwitchState(
                    checked = settings[19] as Boolean,
                    onCheckedChange = { newValue ->
                        viewModelScope.launch {
                            // Index 19, the last combined flow; this label is also a literal.
                            debugOptionsDataStore.setTuckInsEnabled(newValue)
                        }
                    },
                ),
                "Tuck-Ins enabled".literal(),
            ),

            SettingsItem.Actionable(
                text = StringSource.resource(R.string.reset_progressive_onboarding_steps),
                onClick = { checkResetOnboardingPrompt() }
            ),
        )
    }

    /**
     * observeDebugFlags fills the two summary flows that combineSettingsFlows reads at indexes 15
     * and 16. Both start empty, so the combine can emit before the observers have produced a
     * summary.
     */
    init {
        observeDebugFlags()
        combineSettingsFlows()
    }

    /**
     * Merges the twenty flows with combine. Because combine waits for a first value from each
     * flow, no settings list is published until every data store flow has emitted once. After
     * that, any single emission rebuilds the whole list.
     */
    private fun combineSettingsFlows() {
        // The trailing numbers are the array indexes used in buildSettingsItems. Inserting a flow
        // means shifting every later index there, and a mismatch makes a cast such as as Boolean
        // throw at runtime.
        val settingsFlows: List<Flow<Any?>> = listOf(
            jalvibexEnabledFlow,              // 0
            enableSubscriptionFlow,         // 1
            contentfulDraftFlow,            // 2
            contentfulBetaFlow,             // 3
            targetedBannersFlow,            // 4
            disableRevenueCatCacheFlow,     // 5
            debugAmplifyEnabledFlow,        // 6
            riotFlow,                       // 7
            mrbForcedUpgradeFlow,               // 8
            macAddressSummaryFlow,          // 9
            showMacInDiscoveryFlow,         // 10
            convertRestoreClassicFlow,      // 11
            higherLowBatteryAlertFlow,                 // 12
            lowerLorviRenPromptTimeFlow,                 // 13
            restoreV4Flow,                  // 14
            riotUpdatedRegistrationSummaryFlow,      // 15
            mrbForcedUpgradeSummaryFlow,        // 16
            debugOptionsDataStore.sharingEnabled, // 17
            skipOnboardingFlow,                   // 18
            debugOptionsDataStore.tuckInsEnabled, // 19
        )

        viewModelScope.launch {
            // The lambda receives an Array<Any?> in list order; for example, array[9] is the MAC
            // address summary StringSource.
            combine(settingsFlows) { array ->
                buildSettingsItems(array)
            }.collect { items ->
                promptFlow.update { it.copy(settings = items) }
            }
        }
    }


    /**
     * Keeps at most one prompt. A non-null prompt replaces whatever list was there, and null
     * clears it, which is how every button action dismisses.
     */
    private fun setPrompt(prompt: ConfirmationPrompt?) {
        promptFlow.update {
            it.copy(
                prompts = if(prompt != null){
                    listOf(prompt)
                } else {
                    emptyList()
                }
            )
        }
    }



    /**
     * Built fresh each time the last connected MAC address row is tapped; the stored address
     * changes only if the primary button runs.
     */
    private fun buildClearMacPrompt(): ConfirmationPrompt {
        // Continue clears the stored default MAC address and commits it before blanking the
        // summary, then dismisses. Cancel only dismisses.
        return ConfirmationPrompt(
            message = StringSource.resource(R.string.clear_mac_address_warning_message),
            title = StringSource.resource(R.string.clear_mac_address_warning_title),
            listOf(
                ConfirmationPrompt.ButtonConfig(
                    type = ConfirmationPrompt.ButtonType.PRIMARY,
                    text = StringSource.resource(R.string.cta_continue),
                    action = {
                        val editor = configRepository.editor
                        editor.setDefaultMacAddress(null)
                        editor.commit()
                        macAddressSummaryFlow.value = StringSource.empty()
                        setPrompt(null)
                    },
                ),
                ConfirmationPrompt.ButtonConfig(
                    type = ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                    text = StringSource.resource(R.string.cancel),
                    action = {
                        setPrompt(null)
                    },
                ),
            )
        )
    }

    /**
     * Shown when there are no onboarding steps to reset; its single OK button only dismisses.
     */
    private fun buildResetOnboardingEmptyPrompt() = ConfirmationPrompt(
        title = StringSource.resource(R.string.reset_progressive_onboarding_steps_title),
        message = StringSource.resource(R.string.reset_progressive_onboarding_steps_body_empty),
        buttons = listOf(
            ConfirmationPrompt.ButtonConfig(
                type = ConfirmationPrompt.ButtonType.PRIMARY,
                text = StringSource.resource(R.string.ok),
                action = {
                    setPrompt(null)
                },
            ),
        ),
    )

    /**
     * Shown when at least one onboarding step exists; only the primary button touches the
     * onboarding data.
     */
    private fun buildResetOnboardingPrompt() = ConfirmationPrompt(
        title = StringSource.resource(R.string.reset_progressive_onboarding_steps_title),
        message = StringSource.resource(R.string.reset_progressive_onboarding_steps_body),
        buttons = listOf(
            ConfirmationPrompt.ButtonConfig(
                type = ConfirmationPrompt.ButtonType.PRIMARY,
                text = StringSource.resource(R.string.cta_continue),
                action = {
                    viewModelScope.launch {
                        // Runs in viewModelScope, so it keeps going after the prompt is dismissed
                        // on the next line, but not after the ViewModel is cleared.
                        progressiveOnboardingUseCase.reset()
                    }
                    setPrompt(null)
                },
            ),
            ConfirmationPrompt.ButtonConfig(
                type = ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                text = StringSource.resource(R.string.cancel),
                action = {
                    setPrompt(null)
                },
            ),
        ),
    )

    /**
     * Wires the two data store flags that fall back to remote config to their summary flows, which
     * are indexes 15 and 16 in the combined array.
     */
    private fun observeDebugFlags() {
        setupSummaryFlow(
            sourceFlow = debugOptionsDataStore.riotUpdatedRegistration,
            targetSummaryStateFlow = riotUpdatedRegistrationSummaryFlow,
        )

        setupSummaryFlow(
            sourceFlow = debugOptionsDataStore.mrbShowForcedUpgradePrompt,
            targetSummaryStateFlow = mrbForcedUpgradeSummaryFlow,
        )
    }

    /**
     * Picks which reset prompt to show by looking at the current onboarding steps; it runs on each
     * tap of the reset row.
     */
    private fun checkResetOnboardingPrompt() {
        viewModelScope.launch {
            // first() suspends until stepsFlow emits once and then stops collecting, so the choice
            // reflects a single snapshot, not later changes.
            val steps = progressiveOnboardingUseCase.stepsFlow.first()

            // For example, a list with one or more steps shows the confirm-and-reset prompt, while
            // an empty list shows the OK-only prompt.
            if (steps.isNotEmpty()) {
                setPrompt(buildResetOnboardingPrompt())
            } else {
                setPrompt(buildResetOnboardingEmptyPrompt())
            }
        }
    }

    /**
     * Maps the stored nullable flag to a summary. Null gives the remote-config text, and both true
     * and false give the local-data text, since only whether a local value exists matters here.
     */
    private fun summaryForLocalFlag(localFlagSet: Boolean?): StringSource {
        return if (localFlagSet == null) {
            StringSource.resource(R.string.value_from_remote_config)
        } else {
            StringSource.resource(R.string.reading_from_local_data)
        }
    }

    /**
     * Collects a [Flow] of [Boolean]s that represent a debug flag saved in [DebugOptionsDataStore],
     * and updates the corresponding [StringSource] for the setting's summary.
     *
     * A null value means the remote config value is used; any other value is read locally.
     */
    private fun setupSummaryFlow(
        sourceFlow: Flow<Boolean?>,
        targetSummaryStateFlow: MutableStateFlow<StringSource>,
    ) {
        // Each emission of sourceFlow overwrites the summary, so the summary follows the store for
        // the life of viewModelScope.
        viewModelScope.launch {
            sourceFlow.onEach {
                targetSummaryStateFlow.value = summaryForLocalFlag(it)
            }.launchIn(this)
        }
    }
}
