/*
 * Registers the dependency graph for one device session in a Koin scope: use cases, device
 * managers, a cancellable coroutine scope and the ViewModels that use them. The lambda is applied
 * to a ScopeDSL, so nothing is built here. Each block runs only when something inside an open
 * scope asks for its type, which is why a definition may refer to a type declared further down.
 * Scoped entries are created once per scope instance and shared by every consumer in it, factory
 * entries are rebuilt on every request, and viewModel entries are created through the Android
 * ViewModel machinery and kept per ViewModel owner. Each get() is resolved by the type of the
 * constructor parameter it fills, getOrNull() yields null instead of throwing when no definition
 * exists, and named(...) selects a qualified binding.
 */
package com.lornerel.rest

import com.lornerel.rest.connectivity.ScopedIotDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.usecase.DeviceProvisioningUseCase
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import com.lornerel.rest.domain.usecase.content.LorvoTixContentUseCase
import com.lornerel.rest.domain.usecase.content.GetColorsUseCase
import com.lornerel.rest.domain.usecase.content.GetSoundsUseCase
import com.lornerel.rest.domain.usecase.content.PickerUseCase
import com.lornerel.rest.domain.usecase.content.TransportControlsUseCase
import com.lornerel.rest.domain.usecase.onboarding.ClearPendingEvent
import com.lornerel.rest.domain.usecase.programs.GetProgramBedtimeFavoriteTextUseCase
import com.lornerel.rest.domain.usecase.programs.SaveAsObvaLorUseCase
import com.lornerel.rest.domain.usecase.restore.SaveRestoreAlarmUseCase
import com.lornerel.rest.domain.usecase.restore.SaveRestoreBedtimeRoutineUseCase
import com.lornerel.rest.domain.usecase.routine.ObvaLorReplaceUseCase
import com.lornerel.rest.domain.usecase.obvalor.CreateOrReplaceObvaLor
import com.lornerel.rest.domain.usecase.obvalor.DeleteObvaLorUseCase
import com.lornerel.rest.domain.usecase.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.domain.usecase.obvalor.GetDefaultBedtimeZalteLio
import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor
import com.lornerel.rest.domain.usecase.obvalor.ReorderScheduledRoutines
import com.lornerel.rest.domain.usecase.obvalor.StopRemotePlay
import com.lornerel.rest.domain.usecase.obvalor.UpdateEnabledObvaLorUseCase
import com.lornerel.rest.domain.usecase.sleepQuiz.SleepQuizUseCase
import com.lornerel.rest.feature.contentLibrary.viewModel.LorvoTixContentViewModel
import com.lornerel.rest.feature.deviceRegistration.viewModel.FavoritePickerViewModel
import com.lornerel.rest.feature.nps.viewModel.NPSViewModel
import com.lornerel.rest.feature.onboarding.viewModel.PickerViewModel
import com.lornerel.rest.feature.onboarding.viewModel.RiotHardwareOnBoardingViewModel
import com.lornerel.rest.feature.personalization.viewModel.PersonalizationViewModel
import com.lornerel.rest.feature.quizV2.viewModel.AlarmSetupViewModel
import com.lornerel.rest.feature.quizV2.viewModel.RestoreQuizV2ViewModel
import com.lornerel.rest.feature.quizV2.viewModel.SaveRestoreAlarmViewModel
import com.lornerel.rest.feature.quizV2.viewModel.SaveRestoreBedtimeRoutineViewModel
import com.lornerel.rest.feature.quizV2.viewModel.WindDownBundlesViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.AdultRemoteViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.AlarmListViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.BedtimeRoutineViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.BedtimeRoutinesViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.EditAlarmRoutineViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.EditZalteLioViewModel
import com.lornerel.rest.feature.remote.riot.FavoritesListViewModel
import com.lornerel.rest.feature.remote.riot.editProgram.RiotEditProgramViewModel
import com.lornerel.rest.feature.remote.riot.editProgram.RiotHalfMoonEditProgramViewModel
import com.lornerel.rest.feature.remote.riot.editfavorite.RiotEditFavoriteViewModel
import com.lornerel.rest.feature.remote.riot.managePrograms.RiotManageProgramsViewModel
import com.lornerel.rest.feature.remote.riot.viewModel.ProgressiveOnBoardingViewModel
import com.lornerel.rest.feature.remote.riot.viewModel.ReplaceRoutinePickerViewModel
import com.lornerel.rest.feature.remote.riot.viewModel.RiotJalteMexViewModel
import com.lornerel.rest.feature.remote.riot.viewModel.RiotPendingEventsViewModel
import com.lornerel.rest.feature.remote.riot.viewModel.RiotProgramsViewModel
import com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel
import com.lornerel.rest.feature.remote.viewModel.ToddlerLockSettingsViewModel
import com.lornerel.rest.feature.routine.usecase.CreateDefaultRoutineUseCase
import com.lornerel.rest.feature.routinePreview.viewModel.RoutinePreviewViewModel
import com.lornerel.rest.feature.sleepQuiz.viewModel.SleepQuizViewModel
import com.lornerel.rest.widget.bottomSheet.viewModel.ColorPickerViewModel
import com.lornerel.rest.widget.bottomSheet.viewModel.SoundPickerViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL
import org.koin.dsl.onClose

/**
 * ViewModels, managers, repositories and use cases registered inside a device scope.
 */
val ViewModelScopeDefinitions: ScopeDSL.() -> Unit = {
    // ---------------------------------------------------------------------
    // Scoped dependencies
    // ---------------------------------------------------------------------
    viewModel {
        // Named arguments make the order of these get() calls irrelevant, because each one is
        // matched to its parameter by type. A parameter typed as a scoped definition from this
        // block, such as IoTDeviceManager, receives the single instance of the current scope. A
        // parameter typed as a factory definition, such as IoTNightlightDeviceManager, receives a
        // new object made for this ViewModel alone.
        RestoreQuizV2ViewModel(
            restoreRepository = get(),
            sleepQuizViewModel = get(),
            saveRestoreAlarmUseCase = get(),
            saveRestoreBedtimeRoutineUseCase = get(),
            restoreAnalyticsLogger = get(),
            iotDeviceManager = get(),
            nightlightDeviceManager = get(),
            preferencesManager = get(),
            remoteConfigManager = get(),
        )
    }

    scoped { LorvoTixContentUseCase() }
    scoped { TransportControlsUseCase() }

    scoped { IoTDeviceManager(context = get(), iotAnalytics = get(), iotManager = get()) }

    factory {
        // Registered as a factory, so every consumer gets its own IoTNightlightDeviceManager and
        // no per-instance state is shared between consumers, unlike the scoped IoTDeviceManager
        // above. The globalScope argument comes from an unqualified get(), so it cannot resolve to
        // the qualified device coroutine scope defined below, which is reachable only through its
        // name.
        IoTNightlightDeviceManager(
            iotManager = get(),
            iotAnalytics = get(),
            globalScope = get(),
            context = get(),
            appLifecycleManager = get(),
        )
    }

    factory {
        // Also a factory, so each request builds a new PlayableDeviceManager. Whatever state it
        // keeps lives only as long as the consumer that requested it holds the reference.
        PlayableDeviceManager(
            context = get(),
            appLifecycleManager = get(),
            iotManager = get(),
        )
    }

    factory {
        // Reads activeDevice from the scoped IoTDeviceManager of the same scope at the moment of
        // resolution, and the binding's type is the declared type of that property. Because this
        // is a factory, the property is read again on every request. A consumer built earlier
        // keeps the reference it received, even if the property is later reassigned.
        this.get<IoTDeviceManager>().activeDevice
    }

    // ---------------------------------------------------------------------
    // Device-scope coroutine infrastructure
    // ---------------------------------------------------------------------
    scoped<CoroutineScope>(named("DeviceScopeQualifier")) {
        // Only a request made with named("DeviceScopeQualifier") reaches this object, so an
        // unqualified CoroutineScope request does not. Being scoped, there is one such object per
        // Koin scope instance. When the Koin scope closes, onClose cancels it, which stops every
        // coroutine still running in it. The safe cast skips the cancel instead of throwing if the
        // instance is not a CoroutineScope. Coroutines launched into the object after that are
        // cancelled at once, while a newly opened Koin scope builds a fresh object.
        object : CoroutineScope {
            /**
             * SupervisorJob lets one child coroutine fail without cancelling its siblings or the
             * scope itself, so one failing device task does not end the others.
             * Dispatchers.Default runs the work on the shared background pool rather than the main
             * thread. Code that must touch the UI therefore has to switch context itself.
             */
            override val coroutineContext = SupervisorJob() + Dispatchers.Default
        }
    } onClose { (it as? CoroutineScope)?.cancel() }

    // ---------------------------------------------------------------------
    // Scoped repositories & use cases
    // ---------------------------------------------------------------------
    scoped { ScheduledRoutinesRepository() }
    scoped { DeviceProvisioningUseCase() }
    scoped { DeviceStateReducerUseCase() }

    scoped { PickerUseCase(get(), get(), get()) }
    scoped { ReorderScheduledRoutines(get(), get(), get()) }

    // Content
    scoped { GetSoundsUseCase(get(), get(), get(), get()) }
    scoped { GetColorsUseCase(get(), get(), get(), get()) }

    // Restore
    scoped { SaveRestoreAlarmUseCase(get(), get(), get(), get(), get(), get()) }
    scoped { SaveRestoreBedtimeRoutineUseCase(get(), get()) }

    // Onboarding
    scoped { ClearPendingEvent(get()) }

    // Programs
    scoped { GetProgramBedtimeFavoriteTextUseCase(get(), get()) }
    scoped { ObvaLorReplaceUseCase(get(), get(), get(), get()) }
    scoped { SaveAsObvaLorUseCase(get(), get(), get(), get(), get(), get(), get(), get()) }

    // Routine
    scoped { CreateDefaultRoutineUseCase(get(), get()) }

    scoped { StopRemotePlay(get()) }

    scoped { DeleteObvaLorUseCase(get()) }
    scoped { GetAllScheduledRoutinesUseCase(get()) }
    scoped { GetObvaLor(get(), get(), get()) }
    scoped { CreateOrReplaceObvaLor(get(), get(), get(), get()) }
    scoped { UpdateEnabledObvaLorUseCase(get(), get(), get(), get()) }

    scoped { GetDefaultBedtimeZalteLio() }
    scoped { SleepQuizUseCase(context = get()) }

    // ---------------------------------------------------------------------
    // ViewModels
    // ---------------------------------------------------------------------
    viewModel { ScopedIotDeviceBoundViewModel(iotManager = get()) }
    viewModel { AdultRemoteViewModel(get(), get(), getOrNull(), get()) }

    viewModel { BedtimeRoutineViewModel(get(), get(), get(), get()) }
    viewModel { BedtimeRoutinesViewModel(get(), get(), get()) }
    viewModel { EditZalteLioViewModel(get(), get(), get(), get()) }
    viewModel { EditAlarmRoutineViewModel(get(), get(), get(), get(), get()) }
    viewModel { AlarmListViewModel(get(), get()) }
    viewModel { WindDownBundlesViewModel(get(), get()) }
    viewModel { (type: String?) -> PickerViewModel(
        galleryUseCase = get(),
        editProgramUseCase = get(),
        applyChangesToDeviceUseCase = get(),
        contentSelectedUseCase = get { parametersOf(type) },
        iotManager = get(),
        riotAnalyticsLogger = get(),
        eventViewModel = get(),
        getIoTDeviceManagerActiveDeviceUseCase = get(),
        savedStateHandle = getOrNull(),
        iotDeviceManager = get(),
        iotAnalytics = get(),
        appLifecycleManager = get(),
        ledPower = get(named(RxBusQualifier.LedPower)),
        deltaDebouncer = get(),
    ) }
    viewModel { (type: String?) -> FavoritePickerViewModel(
        applyChangesToDeviceUseCase = get(),
        contentSelectedUseCase = get { parametersOf(type) },
        getProgramDetailUseCase = get(),
        getRiotFavoritesUseCase = get(),
        iotManager = get(),
        iotAnalyticsLogger = get(),
        savedStateHandle = getOrNull(),
        riotAnalyticsLogger = get(),
        eventViewModel = get(),
        getIoTDeviceManagerActiveDeviceUseCase = get(),
        iotDeviceManager = get(),
        appLifecycleManager = get(),
        riotProgramsUseCase = get(),
        nightlightDeviceManager = get(),
        contentLibraryUseCase = get(),
    ) }
    viewModel { RiotHardwareOnBoardingViewModel(get(), get(), get(), get()) }
    viewModel { ProgressiveOnBoardingViewModel(getRiotConfigurationSettingsUseCase = get(), eventViewModel = get()) }
    viewModel { RiotPendingEventsViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), iotAnalyticsLogger = get(), iotManager = get()) }
    viewModel { LorvoTixContentViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(named(RxBusQualifier.Token)), getOrNull(), get(), get(), get()) }
    viewModel { FavoritesListViewModel(get(), getOrNull(), get(), get(), get(), get()) }
    viewModel { RiotJalteMexViewModel(getRiotMyFavoritesUseCase = get(), getRiotFreeToUseFavoritesUseCase = get(), riotAnalyticsLogger = get(), updateFavoritesUseCase = get(), iotManager = get(), applyChangesToDeviceUseCase = get(), eventViewModel = get(), getIoTDeviceManagerActiveDeviceUseCase = get(), iotDeviceManager = get()) }
    viewModel { NPSViewModel(riotApiCaller = get(), analyticsLogger = get(), context = get(), sharedRepo = get(), remoteConfig = get(), userPreferences = get(), billingManager = get()) }
    viewModel { RiotEditFavoriteViewModel(get(), get(), get(), get(), get(), get(), savedStateHandle = getOrNull(), get(), get(), get(), get(), iotDeviceManager = get()) }
    viewModel { RoutinePreviewViewModel(get(), get(), get(), get()) }
    viewModel { RiotProgramsViewModel(get(), get(), get(), get(), get(), getOrNull(), get(), get(), get(), get(), get(), get(named(RxBusQualifier.Token)), appLifecycleManager = get()) }
    viewModel { RiotManageProgramsViewModel(get(), get(), get(), get(), get(), get(), savedStateHandle = getOrNull(), get(), get(), get(), appLifecycleManager = get(), meQuizUseCase = get()) }
    viewModel { RiotEditProgramViewModel(get(), get(), get(), get(), get(), getOrNull(), updateRemainingPlayTimeUseCase = get(), get(), get(), get(), scheduleTimerUseCase = get(), get(), iotDeviceManager = get(), appLifecycleManager = get(), iotAnalytics = get()) }
    viewModel { RiotHalfMoonEditProgramViewModel(get(), get(), get(), get(), get(), getOrNull(), updateRemainingPlayTimeUseCase = get(), get(), get(), get(), scheduleTimerUseCase = get(), get(), iotDeviceManager = get(), appLifecycleManager = get(), iotAnalytics = get()) }
    viewModel { MiniPlayerViewModel(get { parametersOf(DEVICE_SCOPE_ID) }, get(), get(), get(), appLifecycleManager = get()) }
    viewModel { FullPlayerViewModel(get(named(RxBusQualifier.LedPower)), get(named(RxBusQualifier.ContentType)), get(named(RxBusQualifier.HbContent)), get(), get(), get(), get(), get(), get(), get { parametersOf(DEVICE_SCOPE_ID) }, get(), get(), appLifecycleManager = get(), get(), get(named(RxBusQualifier.ContentRemaining)), get(named(RxBusQualifier.ColorContentRemaining)), get(), get(), get(), get(), get(), get(named(RxBusQualifier.DeviceTestInProgress)).getData(), get(named(RxBusQualifier.UserContext)), navigator = get(), get()) }
    viewModel { PersonalizationViewModel(iotManager = get(), navigator = get(), get(), personalizationManager = getOrNull(), personalizationFunctionsContract = getOrNull(), suggestedContentPresetsContract = getOrNull(), launchedContentContract = getOrNull(), get(), get(), get { parametersOf(DEVICE_SCOPE_ID) }, soundResolver = get(), personalizationDeviceHandler = get(), userPreferences = get()) }
    viewModel { SoundPickerViewModel(iotManager = get(), soundPickerContract = getOrNull(), getSoundsUseCase = get(), personalizationFunctionsContract = getOrNull(), savedStateHandle = getOrNull(), get(), get(), get { parametersOf(DEVICE_SCOPE_ID) }, soundResolver = get(), personalizationDeviceHandler = get(), contentSelectedUseCase = get()) }
    viewModel { ColorPickerViewModel(iotManager = get(), getColorsUseCase = get(), colorPickerContract = getOrNull(), savedStateHandle = getOrNull(), get(), get(), get { parametersOf(DEVICE_SCOPE_ID) }, soundResolver = get(), personalizationDeviceHandler = get(), getSelectedColorUseCase = get(), setSelectedColorUseCase = get(), userPreferences = get()) }
    viewModel { ReplaceRoutinePickerViewModel(get {parametersOf(DEVICE_SCOPE_ID)}, get()) }
    viewModel {
        // getActiveDevice is resolved with DEVICE_SCOPE_ID passed through parametersOf, so the
        // definition that supplies this type receives that value as a definition parameter. The
        // picker ViewModels above use the same mechanism to forward the nullable type string their
        // caller passes into contentSelectedUseCase.
        ToddlerLockSettingsViewModel(
            eventViewModel = get(),
            iotAnalytics = get(),
            iotDeviceManager = get(),
            getActiveDevice = get { parametersOf(DEVICE_SCOPE_ID) },
            preferencesManager = get(),
        )
    }
    viewModel {
        // Any scoped use case passed here is the same instance other ViewModels in this device
        // scope receive. The ViewModel itself is kept per ViewModel owner, so state it holds is
        // not shared between owners.
        SleepQuizViewModel(
            sleepQuizUseCase = get(),
            applyChangesToDeviceUseCase = get(),
            riotAnalyticsLogger = get(),
            eventViewModel = get(),
            iotManager = get(),
            iotDeviceManager = get(),
            restoreRepository = get(),
        )
    }
    viewModel {
        // appContext is resolved by type like every other argument, so a matching binding must be
        // visible from this scope, either here or in the root definitions the scope falls back to.
        // Otherwise construction throws when the ViewModel is first requested.
        AlarmSetupViewModel(
            alarmRepository = get(),
            defaultBedtimeZalteLioUseCase = get(),
            appContext = get(),
        )
    }
    viewModel {
        // If saveRestoreAlarmUseCase resolves to the scoped SaveRestoreAlarmUseCase, this
        // ViewModel and RestoreQuizV2ViewModel share one instance within a device scope.
        SaveRestoreAlarmViewModel(
            saveRestoreAlarmUseCase = get(),
            riotAnalyticsLogger = get(),
        )
    }
    viewModel {
        // Takes a single argument. If it resolves to the scoped SaveRestoreBedtimeRoutineUseCase,
        // it is the same instance RestoreQuizV2ViewModel receives in that scope.
        SaveRestoreBedtimeRoutineViewModel(
            saveRestoreBedtimeRoutineUseCase = get(),
        )
    }
}
