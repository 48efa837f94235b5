/*
 * Builds the app's Koin graph as one module body: app-wide singles and factories first, then view
 * models, then entries that exist only inside a scope opened for an IoTDevice or a BleDevice. Most
 * entries hand Koin a definition object, while the inline lambdas pass get() results whose types
 * are inferred from each constructor. Inside the device scope one manager is built from the
 * scope's IoTDevice, and the product-specific manager types are casts of that one instance. One
 * app-wide view model reaches a device scope by looking it up with a MAC address passed in as a
 * parameter.
 */
package app.di2

import analytics.AnalyticsManager
import app.nightlight.bleModule
import app.accountinfo.AccountInfoViewModel
import app.contentlibrary.viewmodel.PlayContentViewModel
import app.device.settings.AppStateViewModel
import app.device.state.SuperIotDeviceStateEmitter
import app.deviceregistration.AddDeviceViewModel
import app.di3.MoshiWrapper
import billing2.RevenueCatManager
import co.vallenor.rest.domain.SubscriptionRepository
import app.favorites.FavoritesListViewModel
import co.vallenor.rest.usecase.upgrade.IsAppUpgradeAvailable
import org.koin.android.ext.koin.androidContext
import com.lornerel.rest.HardwareOnboardingViewModelDefinition
import app.common.DefaultCoroutineScope
import autoconnect.AutoConnectHelper
import app.beacon.intro.BeaconIntroViewModel
import app.beacon.intro.ScheduleType
import app.member.viewmodel.MemberNameViewModel
import app.quiz.AlarmSetupViewModel
import app.quiz.SaveRestoreAlarmViewModel
import app.riot.viewmodel.MigrateRiotRoutinesViewModel
import app.riot.viewmodel.JalteMexViewModel
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.feature.quiz.AlarmOnboardingParams
import com.lornerel.rest.feature.quiz.AlarmSaveParams
import connectivity.iot.NightlightDeviceManager
import app.device.connectivity.CyvoBexDeviceManager
import app.device.connectivity.RHBEvvaVikDeviceManager
import app.device.connectivity.RestoreDeviceManager
import app.device.connectivity.RHBSuperIotDeviceManager
import app.device3.FlowLogger
import app.device3.ShadowDeviceFlow
import app.iot.DeviceFlowLogger
import nordafen.CalvaLorViewModel
import org.koin.android.ext.koin.androidApplication
import quiz.RestoreAlarmOnboardingViewModel
import app.routine4.IoTDevice
import app.routine4.RoutineEditor
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import co.vallenor.rest.usecase.logging.LogRoutineDeleted
import ble.BleDevice
import com.lornerel.rest.feature.remote.restore.viewModel.MessagesViewModel as RestoreMessagesViewModel
import nps2.NpsSurveyFeedbackViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.onClose

/**
 * Registers the definition objects of this package. Singles are built once, on first request;
 * factories on every request; view models belong to the requesting ViewModelStoreOwner. What
 * needs a device lives in that device's scope (IoTDevice: its id is the MAC address; BleDevice:
 * a device reached over Bluetooth). The device and BLE modules come in with this one.
 */
internal val appModuleDefinitions: Module.() -> Unit = {
    includes(DeviceModule, bleModule)

    // Configuration, platform and data singles
    single(definition = AccountFactory)
    single(definition = AmplitudeClientDefinition)
    single(definition = AmplitudeConfigDefinition)
    // The older analytics manager (the edit forms' LogRoutineDeleted) joins the HBAnalyticsProviders that are registered.
    single { AnalyticsManager(getAll<HBAnalyticsProvider>()) }
    single(definition = ApplicationServiceDefinition)
    factory { AutoConnectHelper(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get<DefaultCoroutineScope>(), get()) }
    single(definition = AuthenticatorDefinition)
    single(definition = BillingConfigDefinition)
    single(definition = CompositeServiceDefinition)
    single(definition = ConfiguredSingleDefinition)
    single(definition = ContextServiceDefinition)
    single(definition = ContextSingleDefinition)
    single(definition = CounterFactory)
    single(definition = DefaultConfigFactory)
    single(definition = DeviceConnectionFactory)
    single(definition = DeviceRepositoryDefinition)
    single(definition = DomainModelFactory)
    single(definition = EditableViewModelDefinition2.instance)
    single(definition = EmbraceAnalyticsDefinition)
    single(definition = EmptySingleDefinition)
    single(definition = FactoryDefinition)
    single(definition = FirebaseAnalyticsFactory)
    single(definition = FirebaseAppSingleDefinition)
    single(definition = FunctionContextSingleDefinition)
    single(definition = GlobalErrorHandlerDefinition)
    single(definition = GlobalIdlingResourceDefinition)
    single(definition = HatchApiDefinition)
    single(definition = OkHttpClientDefinition)
    single(definition = PairServiceFactory)
    single(definition = PairSingleDefinition)
    single(definition = ProfileUseCaseFactory)
    single(definition = PurchasesSingleDefinition)
    single(definition = PushTokenRepositoryDefinition)
    single(definition = ReminderUseCaseFactory)
    single(definition = RemoteConfigSingleDefinition)
    single(definition = RemoteFeatureDefinition)
    single(definition = RepositorySingleDefinition)
    single(definition = RiotClientFactory)
    single(definition = ScopedApplicationDefinition)
    single(definition = SessionDefinition)
    single(definition = SettingsUseCaseFactory)
    single(definition = SingleServiceDefinition)
    single(definition = SleepSessionDefinition.instance)
    single(definition = StateSingleDefinition)
    single(definition = SubscriptionRepositoryDefinition)
    // SubmitPurchase asks for the implementation itself.
    single { get<SubscriptionRepository>() as RevenueCatManager }
    single(definition = TrackerDefinition)
    single(definition = TwoDependencyFactoryDefinition)
    single(definition = UploadDeviceModelDefinition)
    single { get<MoshiWrapper>().moshi }

    // Built on every request
    factory(named("RestoreRemoteViewStateFlow"), definition = DefaultStateFlowFactory)
    factory(named("AWS_LOG_LEVEL"), definition = FlagFactoryDefinition)
    factory(named("REMINDER_CHANNEL"), definition = ReminderChannelIdFactory)
    factory(named("SOUND_PLAYBACK_CHANNEL"), definition = SoundPlaybackNameProvider)
    factory(definition = StoreProviderFactory)
    factory { CheckIfKidsIASupportedUseCase() }
    factory { LogRoutineDeleted(get()) }
    factory { IsAppUpgradeAvailable(androidContext(), get()) }
    single(definition = AppStateDefinition) onClose ResultCallbackHandler(this)
    single(definition = EmptyStoreDefinition.instance) onClose JobCanceller
    single(definition = ProdConfigFactory)

    // View models
    viewModel(definition = AccountViewModelDefinition)
    viewModel { AccountInfoViewModel(get(), get()) }
    viewModel { AddDeviceViewModel(get()) }
    viewModel { AppStateViewModel(androidContext(), get(), get()) }
    viewModel(definition = AlertStoreFactory)
    viewModel(definition = ApViewModelFactory)
    viewModel(definition = ApplicationViewModelFactory)
    viewModel(definition = BedtimeRoutineOverviewViewModelDefinition)
    viewModel(definition = BedtimeRoutineViewModelDefinition.instance)
    viewModel(definition = CompositeViewModelDefinition)
    viewModel(definition = CredentialsFactory)
    viewModel(definition = DashboardFactory)
    viewModel(definition = DeepLinkHandlerDefinition)
    viewModel(definition = DeviceSettingsFactory)
    viewModel(definition = DeviceSetupViewModelDefinition)
    viewModel(definition = DeviceStateFactory)
    viewModel(definition = DeviceStateFactory2)
    viewModel(definition = DeviceStateSyncDefinition.instance)
    viewModel(definition = DeviceViewModelDefinition)
    viewModel(definition = DeviceViewModelFactory2)
    viewModel(definition = EditableViewModelDefinition)
    viewModel(definition = EmptyStateFactory)
    viewModel(definition = EmptyViewModelDefinition)
    viewModel(definition = FeedbackPresenterFactory)
    viewModel(definition = FeedbackViewModelFactory)
    viewModel(definition = FnViewModelFactory)
    viewModel(definition = ContentItemViewModelDefinition)
    viewModel(definition = ForgotPasswordViewModelDefinition)
    viewModel(definition = GatewayViewModelDefinition)
    viewModel(definition = HardwareOnboardingViewModelDefinition)
    viewModel(definition = HomeViewModelFactory)
    viewModel(definition = ManageScheduleViewModelFactory)
    viewModel { MemberNameViewModel(get()) }
    viewModel(definition = NamedParamViewModelFactory)
    viewModel { NpsSurveyFeedbackViewModel(get(), get(), get()) }
    factory(definition = OnboardingViewModelDefinition)
    viewModel(definition = ParamViewModelDefinition)
    viewModel(definition = ParamsSingleFactory)
    viewModel(definition = ParamsViewModelDefinition)
    viewModel(definition = ProfileRepositoryFactory)
    viewModel(definition = ProfileStoreDefinition.instance)
    viewModel(definition = ProfileViewModelFactory)
    viewModel(definition = ProgramStoreDefinition.instance)
    viewModel(definition = ProviderFactory)
    viewModel(definition = ReadingFactory)
    viewModel(definition = ReportViewModelFactory)
    viewModel(definition = ReportViewModelFactory2)
    viewModel { (params: AlarmOnboardingParams) -> RestoreAlarmOnboardingViewModel(params, get()) }
    viewModel(definition = RestoreAlarmViewModelFactory)
    viewModel(definition = RestoreQuizViewModelDefinition.instance)
    viewModel { (macAddress: String) -> RestoreMessagesViewModel(get(), get(), getKoin().getScopeOrNull(macAddress)?.getOrNull<Product>()) }
    viewModel(definition = RiotControlFactory)
    viewModel(definition = RoutinesOverviewViewModelDefinition)
    viewModel(definition = ScopedBindingDefinition)
    viewModel(definition = ScopedCoordinatorDefinition)
    viewModel(definition = ScopedParamStateDefinition)
    viewModel(definition = ScopedParamViewModelDefinition)
    viewModel(definition = ServiceFactory)
    viewModel(definition = SessionViewModelFactory)
    viewModel(definition = SettingsViewModelFactory)
    viewModel(definition = SettingsViewModelFactory2)
    viewModel(definition = SetupViewModelFactory)
    viewModel(definition = SingleDepViewModelDefinition)
    viewModel(definition = SingleDependencyViewModelDefinition)
    viewModel(definition = SingleParamFactory)
    viewModel(definition = SingleWrapperDefinition)
    viewModel(definition = SleepTypeHandlerDefinition.instance)
    viewModel(definition = SleepViewModelDefinition)
    viewModel(definition = StatusHolderFactory)
    viewModel(definition = StoreFactory)
    viewModel(definition = StringKeyedFactory)
    viewModel(definition = StringKeyedServiceFactory)
    viewModel(definition = StringParamFactory)
    viewModel(definition = StringParamViewModelDefinition)
    viewModel(definition = StringParamViewModelDefinition2)
    viewModel(definition = StringParamViewModelFactory)
    viewModel(definition = TaskRunnerFactory)
    viewModel(definition = ThreeDepViewModelDefinition)
    viewModel(definition = ThreeDependencyViewModelDefinition)
    viewModel(definition = TrackingViewModelFactory)
    viewModel(definition = TwoDependencyViewModelDefinition)
    viewModel(definition = ValriMexViewModelFactory)
    viewModel(definition = ViewModelWithIdFactory)

    scope<IoTDevice> {
        // Entries in this block are created at most once per device scope and released when that
        // scope closes, so two open devices never share an instance.
        scoped(definition = CachedValueFactory)
        // The onClose callback runs with this instance when the device scope that holds it closes.
        scoped(definition = CoroutineStoreDefinition.instance) onClose ScopeCloserDefinition.instance
        scoped(definition = DeviceActionDefinition)
        scoped(definition = DeviceInfoFactory)
        scoped(definition = DevicePairDefinition)
        // The device's manager (picked by product), also what ShadowDeviceFlow lookups get, and
        // the product-specific views of it.
        scoped(definition = NightlightDeviceManagerDefinition) bind ShadowDeviceFlow::class
        // Casts the scope's single manager, so this yields a value only when the manager built for
        // the device is an RHBEvvaVikDeviceManager (the Rest Mini case); otherwise deviceManagerAs
        // throws IllegalArgumentException naming the IoTDevice.
        scoped<RHBEvvaVikDeviceManager> { deviceManagerAs() }
        // Same cast for CyvoBexDeviceManager, which the manager definition builds for Rest Plus
        // devices; ask for it only from screens reached for that product.
        scoped<CyvoBexDeviceManager> { deviceManagerAs() }
        // Succeeds only when the manager built for this device is a RestoreDeviceManager; in any
        // other case the lookup throws IllegalArgumentException.
        scoped<RestoreDeviceManager> { deviceManagerAs() }
        // The lambda returns an RHBSuperIotDeviceManager where a RoutineEditor is declared, which
        // compiles only because that manager type is a RoutineEditor; outside super IoT device
        // scopes the cast fails and the lookup throws.
        scoped<RoutineEditor> { deviceManagerAs<RHBSuperIotDeviceManager>() }
        // Registered under the FlowLogger type, so consumers receive it through that interface;
        // one logger per device scope.
        scoped<FlowLogger> { DeviceFlowLogger(get(), get()) }
        // These read the device's state flow, DeviceState or IoTDevice, so they live with the device.
        scoped(definition = ObserverFactory)
        scoped(definition = EventFactory)
        scoped(definition = ScheduleFactory2)
        scoped(definition = SyncFactory)
        scoped(definition = DeviceProviderDefinition.instance)
        scoped(definition = DeviceServiceDefinition.instance)
        scoped(definition = ScopedCommandDefinition)
        scoped(definition = ScopedDeviceStateDefinition)
        scoped(definition = ScopedHandleDefinition)
        scoped(definition = ServiceFromHandleDefinition)
        // The emitter answers for DeviceState too: one instance per device scope.
        scoped(definition = SuperIotStateDefinition) bind DeviceState::class
        // getAuthService() resolves the DeviceStateFlow from this scope, falling back to the
        // app-wide definitions like every get() here; the other five arguments are inferred from
        // the constructor's parameter types.
        scoped { SuperIotDeviceStateEmitter(getAuthService(), get(), get(), get(), get(), get()) }
        // View models declared inside the scope resolve their get() calls in the device scope
        // first, so they must be requested through that scope to see its entries.
        viewModel(definition = AccountViewModelFactory)
        // Asks for the manager as NightlightDeviceManager<*>, so it works for every product the
        // manager definition supports, unlike the casting entries above.
        viewModel { AlarmSetupViewModel(get(), get<NightlightDeviceManager<*>>()) }
        viewModel(definition = AlarmSaveViewModelDefinition.instance)
        // The caller must pass an AlarmSaveParams as the first parameter, or creation fails; the
        // manager is the same per-scope instance AlarmSetupViewModel receives.
        viewModel { (params: AlarmSaveParams) -> SaveRestoreAlarmViewModel(params, get(), get(), get(), get<NightlightDeviceManager<*>>()) }
        // ScheduleType comes from the caller's parameters; the second argument resolves from the
        // device scope.
        viewModel { (scheduleType: ScheduleType) -> BeaconIntroViewModel(scheduleType, get()) }
        // getDeviceMac() returns the scope id, so the view model gets a MAC address only because
        // device scopes are created with that id; contentId is the caller's parameter and the rest
        // resolve by type.
        viewModel { (contentId: ContentId) -> CalvaLorViewModel(getDeviceMac(), get(), androidApplication(), contentId, get(), get(), get(), get(), get()) }
        viewModel(definition = ApplicationBoundFactory)
        viewModel(definition = ApplicationDependentFactory)
        viewModel(definition = BedtimeRoutineSaveViewModelDefinition.instance)
        // The picker's DeviceState is the one SuperIotStateDefinition is bound to above, so it
        // shares the scope's single emitter with every other DeviceState consumer here.
        viewModel(definition = CirclePickerViewModelDefinition)
        viewModel(definition = DeviceSetupViewModelFactory)
        viewModel(definition = DeviceStateViewModelDefinition.instance)
        viewModel { FavoritesListViewModel(get(), get(), get(), get()) }
        // A factory, not a view model: every request in this scope gets a new instance, and no
        // ViewModelStoreOwner holds it.
        factory(definition = FactoryWithParamsDefinition)
        // Reads the MAC from the scope id and the manager as NightlightDeviceManager<*>, so it can
        // be built in any device scope whose manager could be built.
        viewModel(definition = NightlightDeviceViewModelDefinition)
        // Takes the manager without a cast, so nothing at this level restricts it to Rest Plus
        // scopes.
        viewModel(definition = CyvoBexClockSettingsViewModelDefinition)
        viewModel(definition = NotificationViewModelFactory)
        viewModel(definition = OnboardingFactory)
        viewModel(definition = OnboardingFlagFactory)
        viewModel(definition = OnboardingViewModelFactory)
        viewModel(definition = PairRepositoryDefinition)
        // Three lookups by inferred type; like every viewModel in this block, it belongs to the
        // requesting ViewModelStoreOwner yet resolves from the device scope.
        viewModel { MigrateRiotRoutinesViewModel(get(), get(), get()) }
        // Eight arguments, each found by the constructor's parameter type in this scope or in the
        // app-wide definitions.
        viewModel { JalteMexViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
        viewModel(definition = ParamsViewModelFactory2)
        viewModel(definition = PeltaRaDefinition)
        viewModel { PlayContentViewModel(get(), get(), get(), get()) }
        viewModel(definition = ReminderViewModelDefinition)
        viewModel(definition = RestoreRemoteViewModelFactory)
        // Unlike the app-wide RestoreMessagesViewModel, which looks the scope up by a MAC
        // parameter, this one reads Product from the current scope; getOrNull yields null instead
        // of throwing when the scope holds no Product.
        viewModel { RestoreMessagesViewModel(get(), get(), getOrNull<Product>()) }
        viewModel(definition = RestoreViewModelFactory)
        viewModel(definition = ScheduleFactory)
        viewModel(definition = ScheduleHandlerDefinition.instance)
        viewModel(definition = ScopedDestructuredDefinition)
        viewModel(definition = ScopedDeviceSetupDefinition)
        viewModel(definition = ScopedDeviceViewModelDefinition)
        viewModel(definition = ScopedOnboardingDefinition)
        viewModel(definition = ScopedRestoreViewModelDefinition)
        viewModel(definition = ScopedSessionDefinition)
        viewModel(definition = ScopedSetupDefinition)
        viewModel(definition = ScopedStateDefinition)
        viewModel(definition = ScopedSummaryDefinition)
        viewModel(definition = ScopedSyncDefinition)
        viewModel(definition = ScopedTimeDefinition)
        viewModel(definition = ScopedViewModelFactory)
        viewModel(definition = StateTripleDefinition)
        viewModel(definition = SyncViewModelFactory)
        viewModel(definition = SyncViewModelFactory2)
        // The definition resolves Product with get(), so in a device scope without a Product it
        // throws, whereas both Restore messages entries accept a missing Product.
        viewModel(definition = SaveAsZalteLioViewModelDefinition)
        viewModel(definition = TripleServiceDefinition)
        viewModel(definition = ViewModelDependenciesDefinition)
        viewModel(definition = ViewModelPairDefinition)
    }

    scope<BleDevice> {
        // Entries here resolve only through a scope opened for a BleDevice; that scope sees the
        // app-wide definitions but none of the IoTDevice scope's entries unless the two are
        // linked.
        viewModel(definition = ScopedCompositeViewModelDefinition)
        viewModel(definition = ScopedStringParamViewModelDefinition)
        viewModel(definition = ScopedThreeDependencyViewModelDefinition)
    }
}
