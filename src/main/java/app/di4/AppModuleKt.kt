package app.di4

import app.alarm.restore.SaveRestoreBedtimeRoutineUseCase
import app.analytics.LorviRenPromptSeenLogger
import app.analytics.LogPaywallDismissed
import app.api.AccountRepository
import app.api.AlarmRepository
import app.api.AppPreferences
import app.api.ContentRepository
import app.api.CueRepository
import app.api.DeviceEventRepository
import app.api.DeviceRecordStore
import app.api.OnboardingRepository
import app.api.PaywallRepository
import app.api.PickerContentRepository
import app.api.PushTokenRepository
import app.api.ReminderRepository
import app.api.ObvaLorRepository
import app.api.WindDownRepository
import app.airship.ProductHomeTagger
import app.alrevia.AlreViaSavedConfirmationUseCase
import app.alrevia.ShouldShowPeltaRa
import app.bridge.BridgeConnection
import app.bridge.BridgeService
import app.cloud.CloudService
import app.connectivity.ConnectToIoTDeviceWithValidate
import app.connectivity.DeviceValidator
import app.content.usecase.GetContentSounds
import app.content.usecase.GetPickerAlarmColors
import app.content.usecase.GetPickerAlarmSounds
import app.content.usecase.WindDownBundlesUseCase
import app.events.PendingEventsQuery
import app.feature.FeatureFlags
import app.idling.IdlingMonitor
import app.quiettime.ReadQuietTime
import app.routine4.CommandFlowSource
import app.routine4.CommandFlowSource
import app.obvalor.CreateOrReplaceZalteLio
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.GetScheduleOfRoutines
import app.obvalor.GetScheduledRoutines
import app.obvalor.GetTouchRingRoutines
import app.obvalor.ReplaceStepSoundInRoutine
import app.obvalor.ScheduleRoutineQuery
import app.screen.ScreenStatus
import app.startup.Bootstrap
import usecase.Register
import app.support.CreateSupportTicket
import app.tracking.AnalyticsTracker
import app.usecase.cue.MarkCueShown
import app.usecase.cue.ShouldShowCue
import co.vallenor.rest.domain.ProductRepository
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.model.BuildInfo
import com.urbanairship.UAirship
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import zendesk.support.Support

/**
 * Each object matches Koin's definition shape, a function of Scope and ParametersHolder, so it can
 * be handed straight to a module declaration. The objects hold no state. Whether a built instance
 * is reused or rebuilt depends on the definition kind it is registered under.
 */
public object ModuleDefinitions {

    object LorviRenPromptSeenLoggerFactory : Function2<Scope, ParametersHolder, LorviRenPromptSeenLogger> {
        /**
         * Every argument is looked up from the scope, and nothing is read from the parameters.
         * Values supplied at the injection site therefore have no effect on the result.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LorviRenPromptSeenLogger =
            LorviRenPromptSeenLogger(
                scope.get<DeviceEventRepository>(),
                scope.get<AnalyticsTracker>(),
            )
    }


    object SaveRestoreBedtimeRoutineUseCaseFactory : Function2<Scope, ParametersHolder, SaveRestoreBedtimeRoutineUseCase> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SaveRestoreBedtimeRoutineUseCase =
            SaveRestoreBedtimeRoutineUseCase(
                scope.get<ContentRepository>(),
                scope.get<BridgeConnection>(),
                scope.get<AlarmRepository>(),
                scope.get<ScreenStatus>(),
            )
    }


    object LogPaywallDismissedFactory : Function2<Scope, ParametersHolder, LogPaywallDismissed> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LogPaywallDismissed =
            LogPaywallDismissed(
                scope.get<CommandFlowSource>(),
                scope.get<AnalyticsTracker>(),
                scope.get<PaywallRepository>(),
            )
    }


    /**
     * This needs the same three dependencies, in the same order, as GetPickerAlarmSounds.
     */
    object GetPickerAlarmColorsFactory : Function2<Scope, ParametersHolder, GetPickerAlarmColors> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetPickerAlarmColors =
            GetPickerAlarmColors(
                scope.get<ProductRepository>(),
                scope.get<AnalyticsTracker>(),
                scope.get<PickerContentRepository>(),
            )
    }


    object ScheduleRoutineQueryFactory : Function2<Scope, ParametersHolder, ScheduleRoutineQuery> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ScheduleRoutineQuery =
            ScheduleRoutineQuery(
                scope.get<ObvaLorRepository>(),
            )
    }


    object CreateOrReplaceZalteLioFactory : Function2<Scope, ParametersHolder, CreateOrReplaceZalteLio> {
        /**
         * Resolving each dependency can create it for the first time, so the order of the gets
         * above also sets which dependencies are constructed first.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CreateOrReplaceZalteLio {
            // Dependencies are resolved in this order before the constructor call
            val bridgeService = scope.get<BridgeService>()
            val obvaLorRepository = scope.get<ObvaLorRepository>()
            val deviceState = scope.get<DeviceState>()
            val analyticsTracker = scope.get<AnalyticsTracker>()
            val deviceStateStore = scope.get<DeviceStateStore>()
            val commandFlowSource = scope.get<CommandFlowSource>()
            val cloudService = scope.get<CloudService>()
            // Arguments are passed by position in constructor order, not in the resolution order
            // above. cloudService is resolved last but goes first, so reordering the locals must
            // not reorder this list.
            return CreateOrReplaceZalteLio(
                cloudService,
                bridgeService,
                commandFlowSource,
                obvaLorRepository,
                deviceState,
                deviceStateStore,
                analyticsTracker,
            )
        }
    }


    object BootstrapFactory : Function2<Scope, ParametersHolder, Bootstrap> {
        /**
         * If any dependency has no definition in this scope, Koin throws before Bootstrap is
         * constructed, so a partial Bootstrap never exists.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Bootstrap {
            // Dependencies are resolved in this order before the constructor call
            val buildInfo = scope.get<BuildInfo>()
            val idlingMonitor = scope.get<IdlingMonitor>()
            val accountRepository = scope.get<AccountRepository>()
            val analyticsTracker = scope.get<AnalyticsTracker>()
            val appPreferences = scope.get<AppPreferences>()
            val subscriptionRepository = scope.get<SubscriptionRepository>()
            // idlingMonitor is resolved second but passed fifth. Keep the constructor's positional
            // order when editing.
            return Bootstrap(
                buildInfo,
                accountRepository,
                analyticsTracker,
                appPreferences,
                idlingMonitor,
                subscriptionRepository,
            )
        }
    }


    object CreateSupportTicketFactory : Function2<Scope, ParametersHolder, CreateSupportTicket> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CreateSupportTicket =
            CreateSupportTicket(
                scope.get<Support>(),
                scope.get<SupportSettings>(),
            )
    }


    object PendingEventsQueryFactory : Function2<Scope, ParametersHolder, PendingEventsQuery> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PendingEventsQuery =
            PendingEventsQuery(
                getDeviceMac(scope),
                scope.get<DeviceEventRepository>(),
            )
    }


    object ShouldShowPeltaRaFactory : Function2<Scope, ParametersHolder, ShouldShowPeltaRa> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ShouldShowPeltaRa {
            // Dependencies are resolved in this order before the constructor call
            val reminderRepository = scope.get<ReminderRepository>()
            // The MAC comes from getDeviceMac rather than a direct scope lookup. It is typed
            // explicitly so a change in that helper's return type fails here.
            val deviceMac: String = getDeviceMac(scope)
            val onboardingRepository = scope.get<OnboardingRepository>()
            val deviceRecordStore = scope.get<DeviceRecordStore>()
            val productRepository = scope.get<ProductRepository>()
            val shouldShowCue = scope.get<ShouldShowCue>()
            val featureFlags = scope.get<FeatureFlags>()
            // deviceMac is the only String argument and sits fifth. A mistake here would not be
            // caught by type checking the way a swap between repository types would.
            return ShouldShowPeltaRa(
                reminderRepository,
                onboardingRepository,
                deviceRecordStore,
                shouldShowCue,
                deviceMac,
                productRepository,
                featureFlags,
            )
        }
    }


    object GetPickerAlarmSoundsFactory : Function2<Scope, ParametersHolder, GetPickerAlarmSounds> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetPickerAlarmSounds =
            GetPickerAlarmSounds(
                scope.get<ProductRepository>(),
                scope.get<AnalyticsTracker>(),
                scope.get<PickerContentRepository>(),
            )
    }


    object GetScheduleOfRoutinesFactory : Function2<Scope, ParametersHolder, GetScheduleOfRoutines> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetScheduleOfRoutines =
            GetScheduleOfRoutines(
                scope.get<ObvaLorRepository>(),
            )
    }


    object CreateOrReplaceObvaLorFactory : Function2<Scope, ParametersHolder, CreateOrReplaceObvaLor> {
        /**
         * This takes the same seven dependencies, in the same constructor order, as
         * CreateOrReplaceZalteLio. A change to one argument list usually needs the same change
         * to the other.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CreateOrReplaceObvaLor =
            CreateOrReplaceObvaLor(
                scope.get<CloudService>(),
                scope.get<BridgeService>(),
                scope.get<CommandFlowSource>(),
                scope.get<ObvaLorRepository>(),
                scope.get<DeviceState>(),
                scope.get<DeviceStateStore>(),
                scope.get<AnalyticsTracker>(),
            )
    }


    object RegisterFactory : Function2<Scope, ParametersHolder, Register> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Register =
            Register(
                scope.get<AccountRepository>(),
                scope.get<AnalyticsTracker>(),
                scope.get<AppPreferences>(),
                scope.get<SubscriptionRepository>(),
                scope.get<BuildInfo>(),
            )
    }


    object ProductHomeTaggerFactory : Function2<Scope, ParametersHolder, ProductHomeTagger> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProductHomeTagger =
            ProductHomeTagger(
                scope.get<UAirship>(),
            )
    }


    object MarkCueShownFactory : Function2<Scope, ParametersHolder, MarkCueShown> {
        /**
         * The bridge service and MAC come through helper lookups, while the cue repository comes
         * straight from the scope. All three are resolved on each invocation.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MarkCueShown =
            MarkCueShown(
                getBridgeService(scope),
                scope.get<CueRepository>(),
                getDeviceMac(scope),
            )
    }


    /**
     * Both the reminder repository and the device MAC are resolved at build time. An instance
     * keeps the MAC it was created with.
     */
    object AlreViaSavedConfirmationUseCaseFactory : Function2<Scope, ParametersHolder, AlreViaSavedConfirmationUseCase> {
        override fun invoke(
            scope: Scope,
            parametersHolder: ParametersHolder
        ): AlreViaSavedConfirmationUseCase =
            AlreViaSavedConfirmationUseCase(
                scope.get<ReminderRepository>(),
                getDeviceMac(scope),
            )
    }


    object ConnectToIoTDeviceWithValidateFactory : Function2<Scope, ParametersHolder, ConnectToIoTDeviceWithValidate> {
        /**
         * This has eight dependencies, and one missing definition among them fails the whole
         * construction.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ConnectToIoTDeviceWithValidate =
            ConnectToIoTDeviceWithValidate(
                scope.get<CommandFlowSource>(),
                scope.get<DeviceValidator>(),
                scope.get<AppPreferences>(),
                scope.get<ReadQuietTime>(),
                scope.get<AnalyticsTracker>(),
                scope.get<AppConfig>(),
                scope.get<BridgeConnection>(),
                scope.get<PushTokenRepository>(),
            )
    }


    object GetTouchRingRoutinesFactory : Function2<Scope, ParametersHolder, GetTouchRingRoutines> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetTouchRingRoutines =
            GetTouchRingRoutines(
                scope.get<ObvaLorRepository>(),
            )
    }


    object ReplaceStepSoundInRoutineFactory : Function2<Scope, ParametersHolder, ReplaceStepSoundInRoutine> {
        /**
         * CreateOrReplaceObvaLor is resolved through its own definition, so all seven of
         * its dependencies must also resolve in this scope for this use case to be built.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ReplaceStepSoundInRoutine =
            ReplaceStepSoundInRoutine(
                scope.get<GetContentSounds>(),
                scope.get<GetScheduledRoutines>(),
                scope.get<CreateOrReplaceObvaLor>(),
            )
    }


    object ShouldShowCueFactory : Function2<Scope, ParametersHolder, ShouldShowCue> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ShouldShowCue =
            ShouldShowCue(
                scope.get<CueRepository>(),
            )
    }


    object WindDownBundlesUseCaseFactory : Function2<Scope, ParametersHolder, WindDownBundlesUseCase> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): WindDownBundlesUseCase =
            WindDownBundlesUseCase(
                scope.get<ContentRepository>(),
                scope.get<WindDownRepository>(),
                scope.get<AppPreferences>(),
            )
    }
}
