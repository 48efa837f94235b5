/*
 * Declares how the app's Koin container builds its objects. Each nested factory object implements
 * Function2<Scope, ParametersHolder, T>, the shape Koin accepts as a definition, so it can be
 * passed as definition = ... to single, factory or scoped. When Koin needs an instance it calls
 * invoke, which pulls each constructor argument from the given Scope with get and returns a new
 * object. The objects hold no fields, so how long a built instance lives depends only on the
 * keyword it is registered under in appModuleDefinition. Nothing is built when the module is
 * loaded; a missing dependency shows up as an exception from get when the dependent is first
 * requested.
 */
package app.di4

import app.alarm.restore.SaveRestoreBedtimeRoutineUseCase
import app.analytics.LorviRenPromptSeenLogger
import app.analytics.LogPaywallDismissed
import app.api.AccountRepository
import app.auth.LoginUseCase
import app.api.AppPreferences
import app.api.DeviceRecordStore
import app.api.DeviceStatusSource
import app.api.OnboardingRepository
import app.api.ReminderRepository
import app.api.ObvaLorRepository
import app.airship.ProductHomeTagger
import app.alrevia.AlreViaSavedConfirmationUseCase
import app.alrevia.ShouldShowPeltaRa
import app.connectivity.ConnectToIoTDeviceWithValidate
import app.content.usecase.GetPickerAlarmColors
import app.content.usecase.GetPickerAlarmSounds
import app.content.usecase.WindDownBundlesUseCase
import app.common.DefaultCoroutineScope
import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import idling.IdleLock
import app.routine4.CommandFlowSource
import app.obvalor.CreateOrReplaceZalteLio
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.GetScheduleOfRoutines
import app.obvalor.GetTouchRingRoutines
import app.obvalor.ReplaceStepSoundInRoutine
import app.obvalor.ScheduleRoutineQuery
import app.startup.Bootstrap
import app.syratra.AddLorviRenScheduledEvents
import usecase.Register
import co.vallenor.rest.usecase.zendesk.CreateSupportTicket
import app.tracking.AnalyticsTracker
import app.device3.TimedExecutor
import co.vallenor.rest.domain.Product
import com.github.pellafen.amplify.tracking.Amplify
import app.usecase.cue.MarkCueShown
import app.usecase.cue.ShouldShowCue
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.model.BuildInfo
import com.urbanairship.UAirship
import app.routine4.IoTDevice
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import zendesk.support.Support

/**
 * Because this is a Kotlin object, every factory below and the module lambda are single shared
 * instances, reached as ModuleDefinitions.X. A factory object passed to more than one registration
 * would serve them all, since it carries no state.
 */
public object ModuleDefinitions {

    /**
     * Registered inside the IoTDevice scope block, so its three arguments may resolve from that
     * device's scoped definitions as well as from app-wide ones.
     */
    object LorviRenPromptSeenLoggerFactory : Function2<Scope, ParametersHolder, LorviRenPromptSeenLogger> {
        /**
         * With no type argument, each get takes its type from the constructor parameter at that
         * position. Reordering the constructor's parameters needs no change here, but adding or
         * removing one without a default breaks compilation until the number of get calls matches.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LorviRenPromptSeenLogger =
            LorviRenPromptSeenLogger(
                scope.get(),
                scope.get(),
                scope.get(),
            )
    }


    /**
     * Registered as a factory in the IoTDevice scope, so each request builds a fresh use case from
     * four inferred dependencies found in that scope or its parents.
     */
    object SaveRestoreBedtimeRoutineUseCaseFactory : Function2<Scope, ParametersHolder, SaveRestoreBedtimeRoutineUseCase> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SaveRestoreBedtimeRoutineUseCase =
            SaveRestoreBedtimeRoutineUseCase(
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
            )
    }


    /**
     * App-wide factory. When it is requested from the root scope, its two inferred dependencies
     * must resolve there, without any device scope.
     */
    object LogPaywallDismissedFactory : Function2<Scope, ParametersHolder, LogPaywallDismissed> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LogPaywallDismissed =
            LogPaywallDismissed(
                scope.get(),
                scope.get(),
            )
    }


    /**
     * Built inside the IoTDevice scope. It has the same three-argument form as
     * GetPickerAlarmSoundsFactory, but each factory's inferred types come from its own
     * constructor, not from the other's.
     */
    object GetPickerAlarmColorsFactory : Function2<Scope, ParametersHolder, GetPickerAlarmColors> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetPickerAlarmColors =
            GetPickerAlarmColors(
                scope.get(),
                scope.get(),
                scope.get(),
            )
    }


    /**
     * One of three root factories, with GetScheduleOfRoutinesFactory and
     * GetTouchRingRoutinesFactory, that take only an ObvaLorRepository. Each request gets a new
     * query object over whichever ObvaLorRepository definition Koin resolves.
     */
    object ScheduleRoutineQueryFactory : Function2<Scope, ParametersHolder, ScheduleRoutineQuery> {
        /**
         * The explicit type argument fixes the lookup to ObvaLorRepository, so this still asks for
         * that type even if the constructor parameter is widened to a supertype.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ScheduleRoutineQuery =
            ScheduleRoutineQuery(
                scope.get<ObvaLorRepository>(),
            )
    }


    /**
     * Registered as a factory inside the IoTDevice scope, so each call resolves seven dependencies
     * from that scope and its parents and builds a new use case.
     */
    object CreateOrReplaceZalteLioFactory : Function2<Scope, ParametersHolder, CreateOrReplaceZalteLio> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CreateOrReplaceZalteLio {
            // Dependencies are resolved in this order before the constructor call
            val timedExecutor = scope.get<TimedExecutor>()
            // Explicit type arguments pin each lookup, so these locals keep their types whatever
            // the constructor declares. The positional list below is then type-checked against the
            // constructor by the compiler.
            val obvaLorRepository = scope.get<ObvaLorRepository>()
            // If get throws because a type has no definition, the constructor is never called. In
            // this order, a missing DeviceState is reported only after TimedExecutor and
            // ObvaLorRepository have already been obtained.
            val deviceState = scope.get<DeviceState>()
            val analyticsTracker = scope.get<AnalyticsTracker>()
            val deviceStateStore = scope.get<DeviceStateStore>()
            val commandFlowSource = scope.get<CommandFlowSource>()
            // Resolved last, so a missing Amplify definition is reported only after the six
            // lookups above have all succeeded.
            val amplify = scope.get<Amplify>()
            // Arguments are passed by position in constructor order, not in the resolution order
            // above. amplify is resolved last but goes first, so reordering the locals must
            // not reorder this list.
            return CreateOrReplaceZalteLio(
                amplify,
                timedExecutor,
                commandFlowSource,
                obvaLorRepository,
                deviceState,
                deviceStateStore,
                analyticsTracker,
            )
        }
    }


    /**
     * Root factory, so every request for Bootstrap builds a new one. Its dependencies keep the
     * lifetimes of their own registrations: shared ones stay shared, and factory-registered ones
     * are new for this Bootstrap.
     */
    object BootstrapFactory : Function2<Scope, ParametersHolder, Bootstrap> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Bootstrap {
            // Dependencies are resolved in this order before the constructor call
            val buildInfo = scope.get<BuildInfo>()
            // Resolved second but passed fifth, after AppPreferences. The argument list follows
            // Bootstrap's constructor, so moving this local does not move the argument.
            val idlingMonitor = scope.get<IdleLock>()
            val accountRepository = scope.get<AccountRepository>()
            val analyticsTracker = scope.get<AnalyticsTracker>()
            val appPreferences = scope.get<AppPreferences>()
            val subscriptionRepository = scope.get<SubscriptionRepository>()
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


    /**
     * Root factory with two inferred dependencies; a new support-ticket use case is built on each
     * request.
     */
    object CreateSupportTicketFactory : Function2<Scope, ParametersHolder, CreateSupportTicket> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CreateSupportTicket =
            CreateSupportTicket(
                scope.get(),
                scope.get(),
            )
    }


    /**
     * Registered at the root, yet ShouldShowPeltaRaFactory also requests it from inside the
     * IoTDevice scope. It reaches this definition through that scope's link to the root scope.
     */
    object PendingEventsQueryFactory : Function2<Scope, ParametersHolder, PendingEventsQuery> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PendingEventsQuery =
            PendingEventsQuery(
                scope.get(),
            )
    }


    /**
     * Registered in the IoTDevice scope and has to be resolved from one, because ShouldShowCue is
     * declared in this module only inside that scope.
     */
    object ShouldShowPeltaRaFactory : Function2<Scope, ParametersHolder, ShouldShowPeltaRa> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ShouldShowPeltaRa {
            // Dependencies are resolved in this order before the constructor call
            val deviceRecordStore = scope.get<DeviceRecordStore>()
            // The only argument not looked up by type with get. It comes from getDeviceMac on the
            // same scope and is passed fifth, between PendingEventsQuery and Product.
            val deviceMac: String = scope.getDeviceMac()
            val reminderRepository = scope.get<ReminderRepository>()
            val onboardingRepository = scope.get<OnboardingRepository>()
            val product = scope.get<Product>()
            // PendingEventsQuery and ShouldShowCue have their own factories in this object, so
            // building this use case also runs those factories and every lookup they make.
            val pendingEventsQuery = scope.get<PendingEventsQuery>()
            val shouldShowCue = scope.get<ShouldShowCue>()
            return ShouldShowPeltaRa(
                deviceRecordStore,
                reminderRepository,
                onboardingRepository,
                pendingEventsQuery,
                deviceMac,
                product,
                shouldShowCue,
            )
        }
    }


    /**
     * Same inferred three-argument form as GetPickerAlarmColorsFactory, and also registered in the
     * IoTDevice scope.
     */
    object GetPickerAlarmSoundsFactory : Function2<Scope, ParametersHolder, GetPickerAlarmSounds> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetPickerAlarmSounds =
            GetPickerAlarmSounds(
                scope.get(),
                scope.get(),
                scope.get(),
            )
    }


    /**
     * A separate root factory from ScheduleRoutineQueryFactory even though both take only an
     * ObvaLorRepository. Each returns its own type and can change on its own.
     */
    object GetScheduleOfRoutinesFactory : Function2<Scope, ParametersHolder, GetScheduleOfRoutines> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetScheduleOfRoutines =
            GetScheduleOfRoutines(
                scope.get<ObvaLorRepository>(),
            )
    }


    /**
     * Marked internal, so only code in the same Kotlin module can name this object directly.
     * Elsewhere CreateOrReplaceObvaLor is obtained through Koin, where it is registered as a
     * factory inside the IoTDevice scope.
     */
    internal object CreateOrReplaceObvaLorFactory : Function2<Scope, ParametersHolder, CreateOrReplaceObvaLor> {
        /**
         * This takes the same seven dependencies, in the same constructor order, as
         * CreateOrReplaceZalteLio. A change to one argument list usually needs the same change
         * to the other.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CreateOrReplaceObvaLor =
            CreateOrReplaceObvaLor(
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
            )
    }


    /**
     * Uses the same types as Bootstrap apart from IdleLock, but takes BuildInfo last where
     * Bootstrap takes it first. An argument list copied between the two factories would therefore
     * not line up with the other constructor.
     */
    object RegisterFactory : Function2<Scope, ParametersHolder, Register> {
        /**
         * Each get is typed explicitly, so the five lookups stay the same even if the
         * constructor's parameter types change.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Register =
            Register(
                scope.get<AccountRepository>(),
                scope.get<AnalyticsTracker>(),
                scope.get<AppPreferences>(),
                scope.get<SubscriptionRepository>(),
                scope.get<BuildInfo>(),
            )
    }


    /**
     * Registered as a single, so the tagger is built on first request and keeps the UAirship it
     * received then for as long as the Koin application lives.
     */
    object ProductHomeTaggerFactory : Function2<Scope, ParametersHolder, ProductHomeTagger> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProductHomeTagger =
            ProductHomeTagger(
                scope.get<UAirship>(),
            )
    }


    /**
     * Mixes two ways of getting arguments: getBridgeService and getDeviceMac are called on the
     * scope, and only DeviceStatusSource is a typed get. It is registered in the IoTDevice scope,
     * so all three are read from that device's scope.
     */
    object MarkCueShownFactory : Function2<Scope, ParametersHolder, MarkCueShown> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MarkCueShown =
            MarkCueShown(
                scope.getBridgeService(),
                scope.get<DeviceStatusSource>(),
                scope.getDeviceMac(),
            )
    }


    /**
     * Registered in the IoTDevice scope. It takes a DeviceRecordStore and the device MAC, the same
     * pair that ShouldShowPeltaRaFactory reads.
     */
    object AlreViaSavedConfirmationUseCaseFactory : Function2<Scope, ParametersHolder, AlreViaSavedConfirmationUseCase> {
        override fun invoke(
            scope: Scope,
            parametersHolder: ParametersHolder
        ): AlreViaSavedConfirmationUseCase =
            AlreViaSavedConfirmationUseCase(
                scope.get<DeviceRecordStore>(),
                scope.getDeviceMac(),
            )
    }


    /**
     * Its eight inferred lookups are the most of any factory here. A new constructor parameter
     * needs one more get call and a definition for that type reachable from the IoTDevice scope.
     */
    object ConnectToIoTDeviceWithValidateFactory : Function2<Scope, ParametersHolder, ConnectToIoTDeviceWithValidate> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ConnectToIoTDeviceWithValidate =
            ConnectToIoTDeviceWithValidate(
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
            )
    }


    /**
     * Third of the factories that take only an ObvaLorRepository; it is registered at the root and
     * builds a new use case per request.
     */
    object GetTouchRingRoutinesFactory : Function2<Scope, ParametersHolder, GetTouchRingRoutines> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetTouchRingRoutines =
            GetTouchRingRoutines(
                scope.get<ObvaLorRepository>(),
            )
    }


    /**
     * Marked internal like CreateOrReplaceObvaLorFactory, and registered as a factory inside the
     * IoTDevice scope, so its three inferred arguments resolve from that device scope and its
     * parents.
     */
    internal object ReplaceStepSoundInRoutineFactory : Function2<Scope, ParametersHolder, ReplaceStepSoundInRoutine> {
        /**
         * CreateOrReplaceObvaLor is resolved through its own definition, so all seven of
         * its dependencies must also resolve in this scope for this use case to be built.
         */
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ReplaceStepSoundInRoutine =
            ReplaceStepSoundInRoutine(
                scope.get(),
                scope.get(),
                scope.get(),
            )
    }


    /**
     * Registered in the IoTDevice scope as a factory. Each ShouldShowPeltaRa built there therefore
     * gets its own ShouldShowCue instead of a shared one.
     */
    object ShouldShowCueFactory : Function2<Scope, ParametersHolder, ShouldShowCue> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ShouldShowCue =
            ShouldShowCue(
                scope.get(),
                scope.get(),
                scope.get(),
            )
    }


    /**
     * Root factory; when requested from the root scope, its three inferred dependencies must
     * resolve there.
     */
    object WindDownBundlesUseCaseFactory : Function2<Scope, ParametersHolder, WindDownBundlesUseCase> {
        override fun invoke(scope: Scope, parametersHolder: ParametersHolder): WindDownBundlesUseCase =
            WindDownBundlesUseCase(
                scope.get(),
                scope.get(),
                scope.get(),
            )
    }

    /**
     * Registers this package's definitions. Singles are built once, on first request; factories on
     * every request; view models belong to the requesting ViewModelStoreOwner. What needs the
     * device (its MAC address is the scope id, its Product and command flow live there) is declared
     * in the IoTDevice scope: Scoped* definitions once per device scope, the rest on each request.
     */
    val appModuleDefinition: Module.() -> Unit = {
        // App-wide, built once
        single(definition = EmptyServiceFactory.instance)
        single(definition = ProductHomeTaggerFactory)
        single(definition = SingleAdapterFactory)
        single(definition = SingleClientFactory)
        single(definition = SingleDefinition1)
        single(definition = SingleDefinition2)
        single(definition = SingleDefinition3)
        single(definition = SingleDefinition4)
        single(definition = SingleDefinition6)
        single(definition = SingleHolderFactory)
        single(definition = SingleMapperFactory)
        single(definition = SingleProviderFactory)
        single(definition = SingletonDependencyHolderDefinition)
        single(definition = SingletonStateHolderDefinition)
        single(definition = SingletonStateWrapperDefinition)
        single(definition = SingletonWrapperDefinition)

        // Built on every request
        factory { AddLorviRenScheduledEvents(get(), get(), get()) }
        factory { LoginUseCase(get(), get()) }
        factory(definition = AlarmChannelFactory)
        factory(definition = ApiClientFactory.instance)
        factory(definition = BleConnectionFactory)
        factory(definition = BootstrapFactory)
        factory(definition = CapabilityFactory)
        factory(definition = ChannelFactory.instance)
        factory(definition = ClientServiceFactory.instance)
        factory(definition = ConfigFactory.instance)
        factory(definition = ConfigHolderFactory)
        factory(definition = ContentUseCaseFactory.instance)
        factory(definition = ContextAwareSingletonDefinition)
        factory(definition = ControllerFactory.instance)
        factory(definition = CoordinatorFactory.instance)
        factory(definition = CreateSupportTicketFactory)
        factory(definition = DefaultsFactory.instance)
        factory(definition = DeviceManagerFactory2)
        factory(definition = DeviceSyncFactory)
        factory(definition = DomainAdapterFactory.instance)
        factory(definition = ExportFactory)
        factory(definition = FactoryWrapperFactory)
        factory(definition = FetchAndUploadPersonaDataFactory.instance)
        factory(definition = FetchSuperContentFactory.instance)
        factory(definition = FirmwareUpdateFactory)
        factory(definition = GetDefaultBedtimeZalteLioFactory.instance)
        factory(definition = GetFeaturedAudioListFactory.instance)
        factory(definition = GetFeaturedContentItemUseCaseFactory.instance)
        factory(definition = GetLorviRenTagsDefinition)
        factory(definition = GetNoSoundContentDefinition)
        factory(definition = GetPrineRexListDefinition)
        factory(definition = GetScheduleOfRoutinesFactory)
        factory(definition = GetSubscriberInfoWithOfferingFactory.instance)
        factory(definition = GetSuggestedRoutineByPersonaDefinition)
        factory(definition = GetTouchRingRoutinesFactory)
        factory(definition = HandlerFactory.instance)
        factory(definition = HistoryFactory)
        factory(definition = LightSessionFactory)
        factory(definition = LogAppControlDefinition)
        factory(definition = LogPaywallDismissedFactory)
        factory(definition = LorvoTixContentUseCaseFactory.instance)
        factory(definition = MapperFactory.instance)
        factory(definition = MomentCardUseCaseFactory.instance)
        factory(definition = MrbUpdateLoggerFactory.instance)
        factory(definition = NotificationChannelFactory)
        factory(definition = PageViewLogUseCaseDefinition)
        factory(definition = PendingEventsQueryFactory)
        factory(definition = PlaybackFactory)
        factory(definition = PromotionSubmitterFactory.instance)
        factory(definition = RegisterFactory)
        factory(definition = ReorderScheduledRoutinesFactory.instance)
        factory(definition = RepositoryBundleFactory.instance)
        factory(definition = ResetPasswordDefinition)
        factory(definition = RestoreV4GetBedtimeRoutineStepsDefinition)
        factory(definition = RestoreV4GetMorningRoutineStepsUseCaseDefinition)
        factory(definition = RoutineSavedLoggerDefinition)
        factory(definition = RoutinesByTypeFactory.instance)
        factory(definition = SaveAsObvaLorUseCaseDefinition)
        factory(definition = ScheduleFactory2)
        factory(definition = ScheduleRoutineQueryFactory)
        factory(definition = SensorFactory)
        factory(definition = SessionFactory.instance)
        factory(definition = SessionStoreFactory)
        factory(definition = SettingsFactory)
        factory(definition = StoreFactory.instance)
        factory(definition = SupportSingletonDefinition)
        factory(definition = ThermostatFactory)
        factory(definition = UAirshipFactory)
        factory(definition = UploadPersonaDataFactory.instance)
        factory(definition = UserProfileFactory)
        factory(definition = WindDownBundlesUseCaseFactory)
        factory(definition = WrapperFactory.instance)

        scope<IoTDevice> {
            // Definitions in this block live per IoTDevice scope instance. Listing order does not
            // affect resolution, because Koin looks a definition up by type only when get runs, so
            // one entry may depend on another declared further down.
            factory(definition = PersonaCardHelperFactory.instance)
            // Registered with scoped, so whatever its name, there is one instance per device
            // scope. It is created on the first request in that scope and dropped when the scope
            // is closed.
            scoped(definition = SingleDefinition5)
            scoped(definition = ScopedContextualServiceDefinition)
            scoped(definition = ScopedDefinition1)
            scoped(definition = ScopedDefinition10)
            scoped(definition = ScopedDefinition11)
            scoped(definition = ScopedDefinition12)
            scoped(definition = ScopedDefinition13)
            scoped(definition = ScopedDefinition14)
            scoped(definition = ScopedDefinition15)
            scoped(definition = ScopedDefinition16)
            scoped(definition = ScopedDefinition17)
            scoped(definition = ScopedDefinition2)
            scoped(definition = ScopedDefinition3)
            scoped(definition = ScopedDefinition4)
            scoped(definition = ScopedDefinition5)
            scoped(definition = ScopedDefinition6)
            scoped(definition = ScopedDefinition7)
            scoped(definition = ScopedDefinition8)
            scoped(definition = ScopedDefinition9)
            // Like every scoped entry here, one instance is shared by all definitions resolved
            // from the same device scope, while another device's scope gets its own.
            scoped(definition = ScopedDeviceFactory)
            scoped(definition = ScopedDeviceStateHolderDefinition)
            scoped(definition = ScopedDeviceStateManagerDefinition)
            scoped(definition = ScopedDeviceStateRepositoryDefinition)
            scoped(definition = ScopedDeviceStateSyncDefinition)
            scoped(definition = ScopedIdentityFactory)
            scoped(definition = ScopedLabelFactory)
            scoped(definition = ScopedLinkFactory)
            scoped(definition = ScopedLoggerFactory)
            scoped(definition = ScopedPairDefinition)
            scoped(definition = ScopedPairFactory)
            scoped(definition = ScopedPairWrapperDefinition)
            scoped(definition = ScopedPipelineFactory.instance)
            scoped(definition = ScopedPortFactory)
            scoped(definition = ScopedQuadDependencyDefinition)
            scoped(definition = ScopedRequestFactory)
            scoped(definition = ScopedResourceManagerDefinition)
            scoped(definition = ScopedSessionFactory)
            scoped(definition = ScopedSevenDependencyDefinition)
            scoped(definition = ScopedSingleDependencyDefinition)
            scoped(definition = ScopedSingleWrapperDefinition)
            scoped(definition = ScopedStateFactory)
            scoped(definition = ScopedStateServiceDefinition)
            scoped(definition = ScopedStoreFactory)
            scoped(definition = ScopedThreeDependencyDefinition)
            scoped(definition = ScopedTripleDependencyDefinition)
            scoped(definition = ScopedTripleFactory)
            scoped(definition = ScopedTwoDependencyDefinition)
            scoped(definition = ScopedUseCaseDefinition)
            scoped(definition = ScopedWrapperFactory)
            // From here on the entries are factories: each request builds a new object, while any
            // scoped dependency it reads is the device's shared instance.
            factory(definition = AccountSessionFactory)
            factory(definition = AlreViaSavedConfirmationUseCaseFactory)
            // The lambda runs with Scope as receiver, so get and getDeviceMac read the device
            // scope. DefaultCoroutineScope is named explicitly, while the middle argument's type
            // is inferred from ClearPendingEvent's constructor.
            factory { ClearPendingEvent(get<DefaultCoroutineScope>(), get(), getDeviceMac()) }
            factory(definition = CommandServiceFactory.instance)
            factory(definition = ConnectToIoTDeviceWithValidateFactory)
            factory(definition = ContentDetailAnalyticsDefinition)
            factory(definition = CreateDefaultRoutineUseCaseDefinition)
            // CreateOrReplaceObvaLor and CreateOrReplaceZalteLio are both per-request factories in
            // this scope, so two callers never share one instance.
            factory(definition = CreateOrReplaceObvaLorFactory)
            factory(definition = CreateOrReplaceZalteLioFactory)
            factory(definition = DeviceManagerFactory.instance)
            factory(definition = DeviceRepositoryFactory.instance)
            factory(definition = DeviceStateBundleFactory)
            factory(definition = DeviceStateControllerFactory.instance)
            factory(definition = DeviceStateFactory)
            factory(definition = DeviceUpdateFactory)
            factory(definition = FetchColorLibraryDefinition)
            factory(definition = FetchSoundLibraryDefinition)
            factory(definition = GetContentCategoryFactory.instance)
            factory(definition = GetEditAlarmContentChoicesFactory.instance)
            factory(definition = GetEditBeaconContentChoicesDefinition)
            factory(definition = GetEditMorningRoutineChoicesDefinition)
            factory(definition = GetEditSunriseAlarmFactory.instance)
            factory(definition = GetEditUnwindContentChoicesDefinition)
            factory(definition = GetPendingOneTimeEventsDefinition)
            // The picker colour and sound use cases sit in the device scope, so each resolves its
            // inferred dependencies from that device's scope and its parents.
            factory(definition = GetPickerAlarmColorsFactory)
            factory(definition = GetPickerAlarmSoundsFactory)
            factory(definition = GetTargetedHomeSelviRexFactory.instance)
            factory(definition = ListenerFactory.instance)
            factory(definition = LorviRenPromptSeenLoggerFactory)
            factory(definition = LorviRenTagSourceDefinition)
            factory(definition = MarkCueShownFactory)
            factory(definition = MarkLorviRenSubmittedFactory.instance)
            factory(definition = PlayContentFactory.instance)
            factory(definition = PlaybackCommandDefinition)
            factory(definition = PreviewContentFactory.instance)
            factory(definition = ProviderFactory.instance)
            // Building this also builds a new CreateOrReplaceObvaLor, which is registered as a
            // factory in this same scope.
            factory(definition = ReplaceStepSoundInRoutineFactory)
            factory(definition = SaveRestoreBedtimeRoutineUseCaseFactory)
            factory(definition = ScheduleFactory.instance)
            factory(definition = SelectAudioOutputDestinationDefinition)
            factory(definition = ShouldShowCueFactory)
            // Every request also builds a new ShouldShowCue and PendingEventsQuery, because both
            // are registered as factories.
            factory(definition = ShouldShowPeltaRaFactory)
            factory(definition = SingleStepContentChoicesDefinition)
            factory(definition = SleepContentChoicesFactory.instance)
            factory(definition = StopDeviceTimerDefinition)
            factory(definition = SuperContentAnalyticsFactory.instance)
            factory(definition = SyncFactory.instance)
            factory(definition = UpdateLorvoTixBirthdayFactory.instance)
            factory(definition = UpdatePlayingBrightnessDefinition)
            // The last device-scoped factory. Like the ones above, it can be resolved only once an
            // IoTDevice scope exists to request it from.
            factory(definition = UpdatePlayingVolumeDefinition)
        }
    }
}
