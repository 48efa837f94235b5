/*
 * Registers, as a Koin definition block, how the objects of one scope are built. It uses three
 * kinds of definition: scoped ones shared for the scope's whole life, factories that build a new
 * object on each request, and Android view models. Collaborators are pulled through get() when a
 * definition is first requested, so the order of declarations does not matter. A cluster of scoped
 * execution objects all derive from the one ScopeRunner's handle, so they share its identity. Two
 * scoped objects are released when the scope closes, and several definitions read positional
 * parameters supplied by the caller.
 */
package app.di2

import actions.DeviceActionsHandler
import nordafen.CalvaLorViewModel
import nordafen.AlarmStateViewModel
import nordafen.DeviceInfoViewModel
import nordafen.MessageNotificationsViewModel
import nordafen.NavigationViewModel
import nordafen.SaveAsZalteLioViewModel
import nordafen.ScheduledEventsViewModel
import app.selvirex.HomeSelviRexViewModel
import app.beacon.intro.BeaconCreateSuccessViewModel
import app.beacon.intro.BeaconIntroWhatHappensAtViewModel
import app.beacon.intro.IntroViewModel
import feature.peltaRa.BedtimeOnboardingViewModel
import bedtimeroutine.BedtimeRoutineHandler
import bedtimeroutine.BedtimeRoutineStateHolder
import bedtimeroutine.EvvaVikBedtimeStateViewModel
import bottomsheet.AgeCollectionBottomSheetViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.PendingEventsViewModel
import bottomsheet.UpsellBottomSheetViewModel
import breadcrumbs.BreadcrumbsService
import app.peripheral.calibration.ManageHeadphonesViewModel
import app.peripheral.calibration.ScanHeadphonesViewModel
import app.peripheral.calibration.ScanWhisperViewModel
import app.peripheral.calibration.SetCalibrationViewModel
import app.peripheral.calibration.WhisperConnectViewModel
import app.peripheral.calibration.WhisperOnboardingPromptViewModel
import app.ui.category.ContentDetailsViewModel
import app.ui.category.FeaturedAudioListViewModel
import app.ui.category.GetPremiumContentDetailsCta
import app.ui.category.GetUpsellState
import app.onboarding4.AlarmToggleOnboardingViewModel
import app.onboarding4.ClockSettingsViewModel
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.ValueStore
import com.lornerel.rest.feature.peltaRa.AlreViaInfoViewModel
import com.lornerel.rest.feature.feedback.LorviRenFeedbackViewModel
import com.lornerel.rest.feature.feedback.LorviRenFeedbackViewModel2
import com.lornerel.rest.feature.onboarding.viewModel.RestoreIotHardwareOnBoardingViewModel
import com.lornerel.rest.feature.onboarding.viewModel.RestoreLegacyPickerViewModel
import com.lornerel.rest.feature.onboarding.viewModel.RiotHardwareOnBoardingViewModel
import com.lornerel.rest.feature.remote.adult.valrimex.CueSetupViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.EditAlarmViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreClockSettingsStep4ViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreMessagesViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.feature.remote.riot.manageSchedule.RiotManageScheduleViewModel
import com.lornerel.rest.feature.remote.viewModel.EditFormStateSupportFactory
import app.device.connectivity.OnDeviceConnectionEventHandler
import app.contentlibrary.viewmodel.LorvoTixContentViewModel
import app.contentlibrary.viewmodel.PlayContentViewModel
import contentlibrary.Evvavik2ScheduleStateViewModel
import cued.RestMiniCuedStateViewModel
import app.lorviren.LorviRenPromptViewModel
import app.device.connectivity2.ScopedIotDeviceBoundViewModel
import app.pelbetix.BenefitsInfoViewModel
import execution.ExecutorHandle
import app.device3.FlowExecutor
import app.device3.FlowLogger
import app.device3.ScopeRunner
import app.device3.TimedExecutor
import app.favorites.FavoritesListViewModel
import app.iot.IoTReconnectSupport
import app.device.state.SuperIotDeviceStateEmitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import app.library.ColorLibraryViewModel
import app.library.SoundLibraryViewModel
import messages.MessagesViewModel
import ministate.EvvaVikStateHolder
import ministate.EvvaVikStateViewModel
import app.moment.RestoreMomentFactory
import settings.NightlightDeviceViewModel
import nps2.NpsViewModel
import onboarding4.RestoreV4OnboardingNavViewModel
import onboarding4.RestoreAlarmSetupViewModel
import onboarding4.RestorePremiumHwOnboardingViewModel
import onboarding4.RestoreV4BedtimeHWOnboardingViewModel
import onboarding4.RestoreV4BedtimeOnboardingViewModel
import onboarding4.RestoreV4MorningCategoriesViewModel
import onboarding4.RestoreV4MorningHWOnboardingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ScopeDSL
import org.koin.dsl.onClose
import paywall.GetProductPaywallCopyUseCase
import app.picker.viewmodel.ColorPickerViewModel
import app.picker.viewmodel.SoundPickerViewModel
import belrivel.BelriVelViewModel
import app.playing.GetCurrentlyPlaying
import lorvinia.LorviNiaSetupViewModel
import lorvinia.ScheduleEventHandler
import app.preview.PreviewStateSupport
import quiz.AlarmColorViewModel
import app.quiz.AlarmSetupViewModel
import app.quiz.BedtimeRoutineViewModel
import app.quiz.ChooseUnwindViewModel
import app.quiz.RestoreQuizFlowViewModel
import app.quiz.RestoreQuizStateViewModel
import app.quiz.SaveRestoreAlarmViewModel
import app.quiz.SaveRestoreBedtimeRoutineViewModel
import app.quiz.SaveRestoreIotAlarmViewModel
import app.quiz.WindDownBundlesViewModel
import device.state.DeviceStateReducerReferences
import app.reminders.AlreViaViewModel
import app.deviceregistration.RenameDeviceViewModel
import app.evvavik.viewmodel.EvvaVikRemoteViewModel
import app.restore.classic.RestoreClassicCombinedStateSpec
import app.device.restore.RestoreClassicDeviceStateEmitter
import cyvobex.remote.CyvoBexRemoteViewModel
import app.riot.viewmodel.AlertStateViewModel
import app.riot.viewmodel.CirclePickerViewModel
import app.riot.viewmodel.JalteMexViewModel
import app.riot.viewmodel.MigrateRiotRoutinesViewModel
import app.riot.viewmodel.ProgressiveOnboardingViewModel
import app.riot.viewmodel.ReplaceRoutinePickerViewModel
import app.riot.viewmodel.RiotMyScheduleViewModel
import app.riot.viewmodel.SoundCirclePickerViewModel
import veltaza.VeltaZaViewModel
import veltaza.ScheduledRoutinesViewModel
import app.routine2.KidAddNewRoutineViewModel
import app.routine2.KidRemoteIxbeLorViewModel
import app.routine2.KidRoutineListViewModel
import routine.SleepEventHandler
import schedulestate.RestMiniScheduleStateViewModel
import app.common.ContextCoroutineScope
import app.common.ResettableScope
import app.device.settings.EditFormViewModel
import app.device.settings.HomeMomentsViewModel
import app.device.settings.SaveAsViewModel
import app.device.settings.ToddlerLockSettingsViewModel
import app.core.ConnectedDeviceStateFlow
import app.core.DeviceStateFlow
import thing.ComposableHelper
import app.routine4.ThingDevice

/**
 * An extension lambda on ScopeDSL, so it registers nothing by itself. It must be applied inside a
 * scope declaration, and each scoped entry then lives as long as one instance of that scope.
 */
val di: ScopeDSL.() -> Unit = {
    scoped<ComposableHelper> {
        // The suppression covers only this constructor call. The helper is built once and reused
        // for the rest of the scope.
        @Suppress("DEPRECATION")
        ComposableHelper()
    }
    scoped<OnDeviceConnectionEventHandler> {
        // All eleven collaborators come from the scope chain through get(), and none comes from
        // caller parameters. Because this is scoped, ManageHeadphonesViewModel below receives this
        // same handler instance.
        OnDeviceConnectionEventHandler(
            scopeRunner = get(),
            deviceProvider = get(),
            alarmsRepo = get(),
            soundContentService = get(),
            colorContentService = get(),
            onboardingService = get(),
            deviceResetHelper = get(),
            factoryResetSupportService = get(),
            deviceInfoPresenter = get(),
            nextGenDevicesService = get(),
            logService = get(),
        )
    }
    scoped<FlowLogger> {
        // Pairs the handle's clientId with the logger of the scoped TimedExecutor, so both log
        // through one logger. Requesting FlowLogger therefore also creates TimedExecutor and
        // ExecutorHandle if they do not exist yet.
        FlowLogger(
            clientId = get<ExecutorHandle>().clientId,
            logger = get<TimedExecutor>().logger,
        )
    }
    scoped<FlowExecutor> {
        // run exposes clientId and eventId of the handle, so this executor carries the same
        // identifiers as TimedExecutor. ExecutorHandle is itself the handle property of the scoped
        // ScopeRunner, so these ids trace back to one ScopeRunner per scope.
        get<ExecutorHandle>().run { FlowExecutor(clientId, eventId) }
    }
    scoped<TimedExecutor> {
        // The handle's eventId is passed in as id, while clientId passes through unchanged. This
        // keeps TimedExecutor aligned with FlowExecutor, which gets the same pair.
        get<ExecutorHandle>().let { executorHandle ->
            TimedExecutor(
                id = executorHandle.eventId,
                clientId = executorHandle.clientId,
            )
        }
    }
    scoped<ExecutorHandle> { get<ScopeRunner>().handle }
    scoped<ScopeRunner> { ScopeRunner() }
    scoped<ResettableScope> {
        // The onClose callback runs once, when the owning scope closes, not when a single consumer
        // goes away. Koin types its argument as nullable, hence the safe call on reset. Both
        // device state emitters below hold this same instance.
        ResettableScope()
    } onClose { it?.reset() }
    scoped<DeviceStateFlow> {
        // One DeviceStateFlow per scope. RestoreClassicDeviceStateEmitter receives the whole
        // object, while ConnectedDeviceStateFlow receives only its flow property, so both work on
        // the same instance.
        DeviceStateFlow()
    }
    scoped<ConnectedDeviceStateFlow> {
        // Ties the scope's device state flow to the lifecycle carried by ExecutorHandle. Both
        // inputs are scoped, so every consumer in one scope sees the same pairing.
        ConnectedDeviceStateFlow(
            lifecycle = get<ExecutorHandle>().lifecycle,
            deviceStateFlow = get<DeviceStateFlow>().flow,
        )
    }
    scoped<RestoreClassicCombinedStateSpec> {
        // Built from the scoped RestoreClassicDeviceStateEmitter, so the spec reuses that
        // emitter's emitState and state. Asking for the spec creates the emitter first if needed.
        get<RestoreClassicDeviceStateEmitter>().run {
            // The emitter's state property is handed over under the name restoreClassicState.
            RestoreClassicCombinedStateSpec(
                emitState = emitState,
                restoreClassicState = state,
            )
        }
    }
    scoped<DeviceState> {
        // DeviceState is not constructed here. It is the deviceState property of the scoped
        // SuperIotDeviceStateEmitter, so asking for DeviceState forces that emitter into existence
        // and returns its object.
        get<SuperIotDeviceStateEmitter>().deviceState
    }
    scoped<RestoreClassicDeviceStateEmitter> {
        // Shares the scope's ResettableScope and DeviceStateFlow with the other definitions in
        // this block. The remaining three arguments are resolved by type from the scope chain.
        RestoreClassicDeviceStateEmitter(
            logService = get(),
            resettableScope = get(),
            scopeDispatch = get(),
            deviceStateFlow = get(),
            classicDeviceModel = get(),
        )
    }
    scoped<SuperIotDeviceStateEmitter> {
        // Uses the same ResettableScope as the classic emitter. Its deviceState is what the
        // DeviceState definition above hands out.
        SuperIotDeviceStateEmitter(
            resettableScope = get(),
            clientHandle = get(),
            onConnectionState = get(),
            onBleDevice = get(),
        )
    }
    scoped<ValueStore> {
        // A single ValueStore per scope, built from whatever config get() resolves.
        ValueStore(config = get())
    }
    factory<ThingDevice> {
        // A factory, so each request builds a fresh ThingDevice from the first caller parameter.
        // Callers must pass that value, for example through parametersOf(x).
        ThingDevice.of(it[0])
    }
    factory<Product> {
        // Same pattern as ThingDevice: each request lifts a new Product from the first caller
        // parameter and caches nothing.
        Product.lift(it[0])
    }
    scoped<ContextCoroutineScope> {
        // SupervisorJob keeps one failing child coroutine from cancelling its siblings or the
        // whole scope. Dispatchers.Main.immediate runs work at once when already on the main
        // thread instead of re-posting it. The onClose hook cancels the scope when the Koin scope
        // closes, which cancels every coroutine still running in it.
        ContextCoroutineScope(
            coroutineContext = SupervisorJob() + Dispatchers.Main.immediate,
        )
    } onClose { it?.cancel() }
    scoped<DeviceStateReducerReferences> {
        // A dependency-free instance created once and shared by every consumer in the scope.
        DeviceStateReducerReferences()
    }
    scoped<PreviewStateSupport> {
        // Also created once per scope with no dependencies, so all users in the scope see the same
        // object.
        PreviewStateSupport()
    }
    scoped<GetCurrentlyPlaying> { GetCurrentlyPlaying(contextCoroutineScope = get()) }
    scoped<GetUpsellState> {
        // Scoped, so the same upsell state object is shared with GetProductPaywallCopyUseCase,
        // which receives it below.
        GetUpsellState(entitlementService = get())
    }
    scoped<GetProductPaywallCopyUseCase> {
        // Combines app config, the scope's ContextCoroutineScope and the shared GetUpsellState.
        // Anything it launches on that coroutine scope is cancelled when the Koin scope closes.
        GetProductPaywallCopyUseCase(
            appConfig = get(),
            contextCoroutineScope = get(),
            getUpsellState = get(),
        )
    }
    scoped<BreadcrumbsService> {
        // One BreadcrumbsService per Koin scope. Its scope argument is resolved by type, like
        // every other get() here.
        BreadcrumbsService(scope = get())
    }
    viewModel<RestoreMessagesViewModel> {
        // A viewModel definition lets the owner's ViewModelStore hold the instance. It therefore
        // outlives configuration changes and is cleared with that owner, not with this Koin scope.
        RestoreMessagesViewModel(
            app = get(),
            messageService = get(),
            storageRepository = get(),
            syncRepository = get(),
            statsService = get(),
            promptService = get(),
            serverTimeService = get(),
        )
    }
    viewModel<KidAddNewRoutineViewModel> {
        // Both dependencies come from the scope, so callers pass no parameters.
        KidAddNewRoutineViewModel(
            contentRepository = get(),
            prineRexService = get(),
        )
    }
    viewModel<KidRoutineListViewModel> {
        KidRoutineListViewModel(
            logService = get(),
            deviceDataSource = get(),
            scheduleDataSource = get(),
        )
    }
    viewModel<KidRemoteIxbeLorViewModel> {
        KidRemoteIxbeLorViewModel(
            schedulerForCheck = get(),
            deviceGroupStateStoreProvider = get(),
            colorContentService = get(),
            soundContentService = get(),
        )
    }
    viewModel<EditAlarmViewModel> {
        // Reads two positional parameters: it[0] becomes deviceGroupKey and it[1] becomes
        // eventParam1. Callers must pass them in that order; a swap is caught only at runtime,
        // when the values are cast.
        EditAlarmViewModel(
            deviceGroupKey = it[0],
            eventParam1 = it[1],
            app = get(),
            schedulerForCheck = get(),
            soundContentService = get(),
            colorContentService = get(),
            messageService = get(),
            promptService = get(),
            serverTimeService = get(),
            userService = get(),
            profileRepo = get(),
            remoteDeviceService = get(),
            alertStore = get(),
        )
    }
    viewModel<ScanWhisperViewModel> {
        // Has no dependencies, so the definition only puts its creation under Koin's view model
        // handling.
        ScanWhisperViewModel()
    }
    viewModel<WhisperConnectViewModel> {
        WhisperConnectViewModel()
    }
    viewModel<WhisperOnboardingPromptViewModel> {
        // The credential comes only from the caller's first parameter, never from the scope.
        WhisperOnboardingPromptViewModel(assistantCredential = it[0])
    }
    viewModel<SetCalibrationViewModel> {
        SetCalibrationViewModel()
    }
    viewModel<EditFormViewModel> {
        // EditFormStateSupportFactory is a factory definition below, so each EditFormViewModel
        // gets its own instance of it.
        EditFormViewModel(
            editFormStateSupportFactory = get(),
            updateWrapperUseCase = get(),
        )
    }
    viewModel<NavigationViewModel> {
        NavigationViewModel(
            colorSharingService = get(),
            soundSharingService = get(),
            prineRexService = get(),
            relationshipService = get(),
            harmon = get(),
        )
    }
    viewModel<HomeMomentsViewModel> {
        HomeMomentsViewModel(chimeWakeWordService = get())
    }
    viewModel<AlarmStateViewModel> {
        AlarmStateViewModel(
            schedulerForCheck = get(),
            deviceDataSource = get(),
        )
    }
    viewModel<ScheduledEventsViewModel> {
        ScheduledEventsViewModel(
            deviceRepository = get(),
            groupStorage = get(),
            remoteDeviceService = get(),
            deviceActionService = get(),
            schedulerForCheck = get(),
            deviceDataSource = get(),
            scheduleDataSource = get(),
        )
    }
    viewModel<NightlightDeviceViewModel> {
        NightlightDeviceViewModel(
            app = get(),
            colorContentService = get(),
            setupService = get(),
            riotSettingsService = get(),
            schedulerForCheck = get(),
            stateFactory = get(),
            deviceProviderFactory = get(),
        )
    }
    viewModel<AlertStateViewModel> {
        AlertStateViewModel(app = get())
    }
    factory<RestoreMomentFactory> {
        // A factory, so each get() builds a new RestoreMomentFactory and nothing is kept between
        // requests.
        RestoreMomentFactory(
            remoteDevicesRepo = get(),
            prineRexService = get(),
            schedulerForCheck = get(),
            messageService = get(),
            serverTimeService = get(),
            userRepo = get(),
            weatherService = get(),
            riotSoundService = get(),
            restoreSettingsService = get(),
        )
    }
    factory<EditFormStateSupportFactory> {
        // A fresh instance per request. EditFormViewModel is the consumer shown here.
        EditFormStateSupportFactory()
    }
    viewModel<MessagesViewModel> {
        MessagesViewModel(
            app = get(),
            messageService = get(),
            storageRepository = get(),
            syncRepository = get(),
            promptAndFilterService = get(),
        )
    }
    viewModel<MessageNotificationsViewModel> {
        MessageNotificationsViewModel(
            app = get(),
            messageService = get(),
        )
    }
    viewModel<ScanHeadphonesViewModel> {
        ScanHeadphonesViewModel()
    }
    viewModel<ManageHeadphonesViewModel> {
        // onDeviceConnectionEventHandler is the scoped instance defined above and is shared with
        // the rest of the scope. The credential is the caller's first parameter.
        ManageHeadphonesViewModel(
            onDeviceConnectionEventHandler = get(),
            deviceInfoPresenter = get(),
            credential = it[0],
        )
    }
    viewModel<RenameDeviceViewModel> {
        // deviceHandle is resolved from the scope here, whereas ScheduleEventHandler below takes
        // its deviceHandle from a caller parameter.
        RenameDeviceViewModel(
            iotServiceClient = get(),
            schedulerForCheck = get(),
            deviceHandle = get(),
        )
    }
    viewModel<ScopedIotDeviceBoundViewModel> {
        // Receives the same scoped ScopeRunner whose handle feeds ExecutorHandle, so it shares
        // identity with FlowExecutor, TimedExecutor and FlowLogger.
        ScopedIotDeviceBoundViewModel(
            deviceHandle = get(),
            scopeRunner = get(),
        )
    }
    viewModel<CyvoBexRemoteViewModel> {
        CyvoBexRemoteViewModel(app = get())
    }
    viewModel<EvvaVikRemoteViewModel> {
        EvvaVikRemoteViewModel(
            app = get(),
            state = get(),
            credentialMonitor = get(),
            accountRepo = get(),
            credentialLinkService = get(),
            appRunner = get(),
            userService = get(),
        )
    }
    viewModel<RestoreRemoteViewModel> {
        RestoreRemoteViewModel(
            stateFactory = get(),
            schedulerForCheck = get(),
            iotDeviceStatePresenter = get(),
            appboyFacade = get(),
            activePairingService = get(),
            stateReducerFactory = get(),
        )
    }
    viewModel<AlreViaViewModel> { AlreViaViewModel() }
    scoped<GetPremiumContentDetailsCta> {
        // Scoped like GetUpsellState and built from the same kind of entitlementService.
        GetPremiumContentDetailsCta(
            entitlementService = get(),
        )
    }
    viewModel<ContentDetailsViewModel> {
        // onContentChanged is the only positional argument, taken from the caller's first
        // parameter. The other four arguments come from the scope.
        ContentDetailsViewModel(
            contentRepository = get(),
            schedulerForCheck = get(),
            soundContentService = get(),
            colorContentService = get(),
            onContentChanged = it[0],
        )
    }
    viewModel<FeaturedAudioListViewModel> {
        // Follows the same onContentChanged convention as ContentDetailsViewModel: it is the first
        // caller parameter.
        FeaturedAudioListViewModel(
            soundContentService = get(),
            colorContentService = get(),
            onContentChanged = it[0],
        )
    }
    viewModel<PendingEventsViewModel> {
        PendingEventsViewModel(
            deviceRepository = get(),
            groupStorage = get(),
            schedulerForCheck = get(),
        )
    }
    viewModel<UpsellBottomSheetViewModel> { UpsellBottomSheetViewModel() }
    viewModel<AgeCollectionBottomSheetViewModel> {
        AgeCollectionBottomSheetViewModel(
            deviceHandle = get(),
        )
    }
    viewModel<CirclePickerViewModel> { CirclePickerViewModel() }
    viewModel<SoundCirclePickerViewModel> {
        SoundCirclePickerViewModel(riotSoundService = get())
    }
    viewModel<SaveAsZalteLioViewModel> { SaveAsZalteLioViewModel() }
    viewModel<CalvaLorViewModel> {
        // name is the first caller parameter, and everything else is resolved from the scope.
        CalvaLorViewModel(
            name = it[0],
            app = get(),
            contentRepository = get(),
            mediaPlayerService = get(),
            prineRexService = get(),
            userService = get(),
        )
    }
    viewModel<IntroViewModel> { IntroViewModel() }
    viewModel<BeaconCreateSuccessViewModel> { BeaconCreateSuccessViewModel() }
    viewModel<BeaconIntroWhatHappensAtViewModel> { BeaconIntroWhatHappensAtViewModel() }
    viewModel<ColorLibraryViewModel> {
        ColorLibraryViewModel(ops = get())
    }
    viewModel<SoundLibraryViewModel> {
        // The caller's first parameter is passed without an argument name, so it binds to the
        // constructor's first parameter.
        SoundLibraryViewModel(it[0])
    }
    viewModel<BenefitsInfoViewModel> {
        // bedtimeProfileProvider comes from the caller's first parameter, not from the scope.
        BenefitsInfoViewModel(bedtimeProfileProvider = it[0])
    }
    viewModel<DeviceInfoViewModel> {
        DeviceInfoViewModel(mediaRepository = get())
    }
    viewModel<WindDownBundlesViewModel> {
        WindDownBundlesViewModel(
            schedulerForCheck = get(),
            windDownBundleService = get(),
            deviceToDevicesService = get(),
        )
    }
    viewModel<ChooseUnwindViewModel> {
        ChooseUnwindViewModel(
            schedulerForCheck = get(),
            windDownBundleService = get(),
            deviceToDevicesService = get(),
        )
    }
    viewModel<RestoreLegacyPickerViewModel> {
        RestoreLegacyPickerViewModel(sleepPlanService = get())
    }
    viewModel<AlarmColorViewModel> {
        // Unlike the other definitions, args is read with it.get() rather than with a numbered
        // index.
        AlarmColorViewModel(
            args = it.get(),
            schedulerForCheck = get(),
            restoreAlarmService = get(),
        )
    }
    viewModel<RiotHardwareOnBoardingViewModel> {
        RiotHardwareOnBoardingViewModel(app = get())
    }
    viewModel<RestoreIotHardwareOnBoardingViewModel> {
        // All ten collaborators come from the scope chain, and none is a caller parameter.
        RestoreIotHardwareOnBoardingViewModel(
            riotSettingsService = get(),
            restoreSettingsService = get(),
            remoteDevicesRepository = get(),
            setupService = get(),
            soundContentService = get(),
            firsDeciderService = get(),
            hwShippingService = get(),
            schedulerForCheck = get(),
            deviceProvider4 = get(),
            deviceConnectionResolver = get(),
        )
    }
    viewModel<ProgressiveOnboardingViewModel> {
        // All eleven collaborators come from the scope chain, so the caller supplies nothing.
        ProgressiveOnboardingViewModel(
            riotSettingsService = get(),
            activePairingService = get(),
            addDeviceStepService = get(),
            priceCalculationService = get(),
            trackingService = get(),
            featuredContentProvider = get(),
            firsDeciderService = get(),
            entitlementService = get(),
            callbackUriProvider = get(),
            appRunner = get(),
            taskRunner = get(),
        )
    }
    viewModel<LorviRenPromptViewModel> {
        // product is resolved by type like the other arguments. The Product definition in this
        // block reads its first caller parameter.
        LorviRenPromptViewModel(
            userService = get(),
            userRepo = get(),
            iterableNotificationsProviders = get(),
            product = get(),
        )
    }
    viewModel<HomeSelviRexViewModel> {
        HomeSelviRexViewModel(
            homeBannerService = get(),
            providerState = get(),
        )
    }
    viewModel<LorviRenFeedbackViewModel2> {
        LorviRenFeedbackViewModel2(
            feedbackReportService = get(),
            iterableNotificationsProviders = get(),
        )
    }
    viewModel<LorviRenFeedbackViewModel> {
        LorviRenFeedbackViewModel(
            base = get(),
            serviceRegistrationEventDecoder = get(),
            statsService = get(),
            feedbackReportService = get(),
        )
    }
    viewModel<BedtimeOnboardingViewModel> {
        BedtimeOnboardingViewModel(
            riotSettingsService = get(),
            rebDeviceViewModelDependencies = get(),
            syncService = get(),
        )
    }
    viewModel<AlreViaInfoViewModel> {
        // interf is taken from the caller's first parameter.
        AlreViaInfoViewModel(interf = it[0])
    }
    viewModel<LorvoTixContentViewModel> {
        LorvoTixContentViewModel(
            prineRexProvider = get(),
            featuredContentService = get(),
            scopeDispatch = get(),
        )
    }
    viewModel<PlayContentViewModel> {
        // identifiers is the caller's first parameter, and the other three arguments come from the
        // scope.
        PlayContentViewModel(
            app = get(),
            maestro = get(),
            contentRepository = get(),
            identifiers = it[0],
        )
    }
    viewModel<FavoritesListViewModel> {
        FavoritesListViewModel(
            mediaPlayerService = get(),
            contentRepository = get(),
            session = get(),
            favoriteService = get(),
            settingsService = get(),
        )
    }
    viewModel<JalteMexViewModel> {
        JalteMexViewModel(
            favoritesSyncService = get(),
            contentRepository = get(),
            scheduleDataSource = get(),
            colorContentService = get(),
            soundContentService = get(),
        )
    }
    viewModel<MigrateRiotRoutinesViewModel> {
        MigrateRiotRoutinesViewModel(
            schedulerForCheck = get(),
            listRiotSoundService = get(),
            riotDeviceService = get(),
            contentRepository = get(),
            scheduleDataSource = get(),
        )
    }
    viewModel<NpsViewModel> {
        NpsViewModel(
            product = get(),
            npsService = get(),
            npsSubmissionService = get(),
            statsService = get(),
        )
    }
    viewModel<ScheduledRoutinesViewModel> {
        ScheduledRoutinesViewModel(
            schedulerForCheck = get(),
            deviceDataSource = get(),
            scheduleDataSource = get(),
        )
    }
    viewModel<RiotMyScheduleViewModel> {
        RiotMyScheduleViewModel(
            deviceDataSource = get(),
            riotCloudSyncService = get(),
            scheduleDataSource = get(),
        )
    }
    viewModel<RiotManageScheduleViewModel> {
        RiotManageScheduleViewModel(
            schedulerForCheck = get(),
            scheduleDataSource = get(),
        )
    }
    viewModel<BelriVelViewModel> {
        BelriVelViewModel(colorContentRepository = get())
    }
    viewModel<SoundPickerViewModel> {
        // Reads two positional parameters, params first and callback second, with soundProvider
        // resolved from the scope in between. Callers must pass them in that order.
        SoundPickerViewModel(
            params = it[0],
            soundProvider = get(),
            callback = it[1],
        )
    }
    viewModel<ColorPickerViewModel> {
        // Mirrors SoundPickerViewModel: params is it[0], callback is it[1], and only the provider
        // comes from the scope.
        ColorPickerViewModel(
            params = it[0],
            colorLibraryProvider = get(),
            callback = it[1],
        )
    }
    viewModel<ReplaceRoutinePickerViewModel> {
        ReplaceRoutinePickerViewModel(
            deviceDataSource = get(),
            scheduleDataSource = get(),
            updateSleepPlanUseCase = get(),
            schedulerForCheck = get(),
        )
    }
    viewModel<RestoreV4BedtimeHWOnboardingViewModel> {
        RestoreV4BedtimeHWOnboardingViewModel(
            schedulerForCheck = get(),
            deviceDataSource = get(),
        )
    }
    viewModel<RestorePremiumHwOnboardingViewModel> {
        RestorePremiumHwOnboardingViewModel(
            schedulerForCheck = get(),
            deviceDataSource = get(),
        )
    }
    viewModel<RestoreV4MorningHWOnboardingViewModel> {
        RestoreV4MorningHWOnboardingViewModel(
            schedulerForCheck = get(),
            deviceDataSource = get(),
        )
    }
    viewModel<RestoreV4OnboardingNavViewModel> { RestoreV4OnboardingNavViewModel() }
    viewModel<RestoreV4BedtimeOnboardingViewModel> {
        RestoreV4BedtimeOnboardingViewModel(
            schedulerForCheck = get(),
            onboardingService = get(),
            lifecycleService = get(),
            riotSlpService = get(),
            riotScheduleService = get(),
            deviceDataSource = get(),
            scheduleDataSource = get(),
            syncToCloudUseCase = get(),
        )
    }
    viewModel<RestoreV4MorningCategoriesViewModel> {
        RestoreV4MorningCategoriesViewModel(
            schedulerForCheck = get(),
            colorLibraryRepository = get(),
            riotSoundService = get(),
            riotDeviceService = get(),
            riotScheduleService = get(),
            deviceDataSource = get(),
            scheduleDataSource = get(),
        )
    }
    viewModel<RestoreAlarmSetupViewModel> {
        RestoreAlarmSetupViewModel(
            mediaMediator = get(),
            messageService = get(),
            onboardingService = get(),
            customRiotSoundService = get(),
            schedulerForCheck = get(),
            deviceDataSource = get(),
            scheduleDataSource = get(),
        )
    }
    viewModel<CueSetupViewModel> {
        CueSetupViewModel(
            schedulerForCheck = get(),
            userService = get(),
            thingsRepository = get(),
            alexaGoogleHomeService = get(),
        )
    }
    viewModel<LorviNiaSetupViewModel> {
        LorviNiaSetupViewModel(
            schedulerForCheck = get(),
            messageService = get(),
            colorSoundService = get(),
            riotScheduleService = get(),
            packageResourceProviders = get(),
            deviceDataSource = get(),
            scheduleDataSource = get(),
        )
    }
    viewModel<ClockSettingsViewModel> {
        // deviceGroupKey comes from the caller's first parameter, as in EditAlarmViewModel.
        ClockSettingsViewModel(
            deviceGroupKey = it[0],
            schedulerForCheck = get(),
            clockSettingsService = get(),
        )
    }
    viewModel<AlarmToggleOnboardingViewModel> {
        AlarmToggleOnboardingViewModel(
            schedulerForCheck = get(),
            onboardingService = get(),
        )
    }
    viewModel<ToddlerLockSettingsViewModel> {
        ToddlerLockSettingsViewModel(
            fosterProvider = get(),
            schedulerForCheck = get(),
            clockSettingsService = get(),
            alertService = get(),
        )
    }
    viewModel<VeltaZaViewModel> {
        VeltaZaViewModel(
            prineRexService = get(),
            remoteDevicesService = get(),
            personalizedStatsService = get(),
            colorContentService = get(),
            soundContentService = get(),
            riotScheduleService = get(),
            onboardingService = get(),
            lifecycleService = get(),
            heapAnalyticLogger = get(),
        )
    }
    viewModel<AlarmSetupViewModel> {
        // alarmContentDetails is the caller's first parameter, while prineRexService and
        // scheduleDataSource come from the scope.
        AlarmSetupViewModel(
            prineRexService = get(),
            alarmContentDetails = it[0],
            scheduleDataSource = get(),
        )
    }
    viewModel<SaveRestoreAlarmViewModel> {
        SaveRestoreAlarmViewModel(
            setupAlarmUseCase = get(),
            messageService = get(),
            schedulerForCheck = get(),
            riotSoundService = get(),
            lorviRenService = get(),
        )
    }
    viewModel<SaveRestoreIotAlarmViewModel> {
        SaveRestoreIotAlarmViewModel(
            saveRestoreAlarmUseCase = get(),
            messageService = get(),
            schedulerForCheck = get(),
            riotSoundService = get(),
        )
    }
    viewModel<SaveRestoreBedtimeRoutineViewModel> {
        SaveRestoreBedtimeRoutineViewModel(
            featureManager = get(),
            schedulerForCheck = get(),
            riotScheduleService = get(),
            deviceDataSource = get(),
            scheduleDataSource = get(),
        )
    }
    viewModel<BedtimeRoutineViewModel> {
        BedtimeRoutineViewModel(
            prineRexService = get(),
            packageResourceProviders = get(),
            scheduleDataSource = get(),
            schedulerForCheck = get(),
            deviceDataSource = get(),
        )
    }
    viewModel<RestoreQuizFlowViewModel> {
        RestoreQuizFlowViewModel(
            app = get(),
            contentRepository = get(),
            prineRexService = get(),
            icService = get(),
            appRunner = get(),
        )
    }
    viewModel<RestoreQuizStateViewModel> {
        RestoreQuizStateViewModel(
            app = get(),
            messageService = get(),
            onboardingService = get(),
            schedulerForCheck = get(),
            contentRepository = get(),
            userService = get(),
            prineRexService = get(),
            chimeWakeWordService = get(),
            eliteSupportService = get(),
            lorviRenService = get(),
            specialDatesService = get(),
        )
    }
    viewModel<SaveAsViewModel> {
        SaveAsViewModel(
            remoteDeviceService = get(),
            riotSoundService = get(),
            schedulerForCheck = get(),
        )
    }
    viewModel<RestoreClockSettingsStep4ViewModel> {
        RestoreClockSettingsStep4ViewModel(
            contentRepository = get(),
            mediaMediator = get(),
            schedulerForCheck = get(),
            soundContentService = get(),
            packageResourceProviders = get(),
        )
    }
    factory<SleepEventHandler> { d ->
        SleepEventHandler(
            sleepSessionService = d[0],
            sleepPlanService = d[1],
            logService = get(),
            clientHandle = get(),
            deviceHandle = get(),
            userRepo = get(),
            messageService = get(),
            settingsService = get(),
            syncService = get(),
        )
    }
    factory<ScheduleEventHandler> { d ->
        ScheduleEventHandler(
            scheduleService = d[0],
            sleepSessionService = d[1],
            settingsService = get(),
            soundContentService = get(),
            colorLibraryService = get(),
            profileService = get(),
            deviceHandle = d[2],
            setupService = get(),
            customSoundService = get(),
            scopeDispatch = get(),
        )
    }
    factory<BedtimeRoutineHandler> {
        // A factory with two positional parameters: bedtimeRoutineService, then
        // sleepSessionService. userService and appRunner come from the scope. The
        // SleepEventHandler and ScheduleEventHandler factories above split their inputs the same
        // way. ScheduleEventHandler also reads deviceHandle as its third parameter instead of from
        // the scope.
        BedtimeRoutineHandler(
            bedtimeRoutineService = it[0],
            sleepSessionService = it[1],
            userService = get(),
            appRunner = get(),
        )
    }
    // View models
    viewModel<EvvaVikBedtimeStateViewModel> {
        // Here bedtimeRoutineService and sleepSessionService are resolved from the scope, whereas
        // BedtimeRoutineHandler receives the same-named values as caller parameters.
        EvvaVikBedtimeStateViewModel(
            appRunner = get(),
            sleepSessionService = get(),
            userService = get(),
            messagingService = get(),
            bedtimeRoutineService = get(),
            settingsService = get(),
            soundContentService = get(),
        )
    }
    viewModel<Evvavik2ScheduleStateViewModel> {
        // Every argument comes from the scope, including clientHandle and deviceHandle.
        Evvavik2ScheduleStateViewModel(
            clientHandle = get(),
            appRunner = get(),
            scheduleService = get(),
            settingsService = get(),
            deviceHandle = get(),
            soundContentService = get(),
        )
    }
    viewModel<RestMiniScheduleStateViewModel> {
        // Takes the same handles from the scope as Evvavik2ScheduleStateViewModel, with no caller
        // parameters.
        RestMiniScheduleStateViewModel(
            scheduleService = get(),
            clientHandle = get(),
            deviceHandle = get(),
            appRunner = get(),
            soundContentService = get(),
        )
    }
    viewModel<RestMiniCuedStateViewModel> {
        // appRunner, the two handles and sleepSessionService are all resolved from the scope.
        RestMiniCuedStateViewModel(
            appRunner = get(),
            clientHandle = get(),
            sleepSessionService = get(),
            deviceHandle = get(),
        )
    }
    scoped<EvvaVikStateViewModel> {
        // Scoped, so one EvvaVikStateViewModel exists per Koin scope. Its three arguments are
        // resolved by type through get() on first request and then stay with it for the scope's
        // lifetime.
        EvvaVikStateViewModel(
            scheduleStateViewModel = get(),
            bedtimeStateViewModel = get(),
            cuedStateViewModel = get(),
        )
    }
    factory<EvvaVikStateHolder> {
        // A factory: each request returns a new EvvaVikStateHolder that no other consumer shares.
        EvvaVikStateHolder()
    }
    factory<DeviceActionsHandler> {
        // A new DeviceActionsHandler is built on every request, with no dependencies.
        DeviceActionsHandler()
    }
    scoped<IoTReconnectSupport> {
        // Scoped, so one reconnect helper is shared across the scope. Its three collaborators come
        // from the scope chain.
        IoTReconnectSupport(
            scopeDispatch = get(),
            ensureConnectedAction = get(),
            ioTReconnectExecutor = get(),
        )
    }
    factory<BedtimeRoutineStateHolder> {
        // Each request gets a new holder, as with EvvaVikStateHolder.
        BedtimeRoutineStateHolder()
    }
}
