package app.moment

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import app.routine4.IoTDevice
import logging.Logger
import app.routine.BaseRoutine
import app.routine.Cue
import app.obvalor.GetAllScheduledRoutinesUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/**
 * Builds the moment view models for one product. Dependencies are resolved from the Koin scope
 * passed in, fresh on every call.
 */
class RestoreMomentFactory(private val scope: Scope, private val product: Product) {
  fun buildMoments(
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    includeMoments: List<KClass<out DeleteRoutineViewModel>>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): List<DeleteRoutineViewModel> {
    return when (product) {
      Product.RESTORE_V4 ->
        buildV4Moments(scope, viewModelScope, editingFlow, includeMoments, navigationEvents)

      Product.RESTORE_IOT ->
        buildIotMoments(scope, viewModelScope, editingFlow, includeMoments, navigationEvents)

      else -> {
        // Unsupported products get an empty list instead of an exception, so this log line is the
        // only trace.
        Logger.logError { "Factory for $product not defined" }
        listOf()
      }
    }
  }

  private fun buildV4Moments(
    scope: Scope,
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    includeMoments: List<KClass<out DeleteRoutineViewModel>>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): List<DeleteRoutineViewModel> {
    // An empty filter builds every moment the product supports.
    if (includeMoments.isEmpty()) {
      // With no filter, this is the V4 order: device setup, basic, profile, wake, calibration.
      return listOf(
        createDeviceSetupMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createBasicMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createProfileMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createWakeMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createCalibrationMoment(scope, viewModelScope, editingFlow, navigationEvents)
      )
    }

    // With a filter, the output follows the filter's order rather than the fixed order above. A
    // class listed twice is built twice.
    val list = mutableListOf<DeleteRoutineViewModel>()
    for (moment in includeMoments) {
      // Keys match by exact KClass equality, so a subclass key matches no branch. Keys with no
      // branch are skipped silently.
      when (moment) {
        CueMoment::class ->
          list.add(createDeviceSetupMoment(scope, viewModelScope, editingFlow, navigationEvents))

        UnwindMomentViewModel::class ->
          list.add(createBasicMoment(scope, viewModelScope, editingFlow, navigationEvents))

        RestoreMomentsViewModel::class ->
          list.add(createProfileMoment(scope, viewModelScope, editingFlow, navigationEvents))

        SunriseAlarmMoment::class ->
          list.add(createWakeMoment(scope, viewModelScope, editingFlow, navigationEvents))

        MorningMoment::class ->
          list.add(createCalibrationMoment(scope, viewModelScope, editingFlow, navigationEvents))
      }
    }

    // Returns a read-only copy, so callers cannot add to the working list.
    return list.toList()
  }

  private fun buildIotMoments(
    scope: Scope,
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    includeMoments: List<KClass<out DeleteRoutineViewModel>>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): List<DeleteRoutineViewModel> {
    // An empty filter builds every moment the product supports.
    if (includeMoments.isEmpty()) {
      // IoT has no device setup or calibration moments. With no filter, the order is basic,
      // profile, wake.
      return listOf(
        createBasicMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createProfileMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createWakeMoment(scope, viewModelScope, editingFlow, navigationEvents)
      )
    }

    val list = mutableListOf<DeleteRoutineViewModel>()
    for (moment in includeMoments) {
      // CueMoment and MorningMoment keys have no branch here. For example, a filter of
      // [CueMoment::class] alone returns an empty list.
      when (moment) {
        UnwindMomentViewModel::class ->
          list.add(createBasicMoment(scope, viewModelScope, editingFlow, navigationEvents))

        RestoreMomentsViewModel::class ->
          list.add(createProfileMoment(scope, viewModelScope, editingFlow, navigationEvents))

        SunriseAlarmMoment::class ->
          list.add(createWakeMoment(scope, viewModelScope, editingFlow, navigationEvents))
      }
    }

    return list.toList()
  }

  /**
   * Koin's get() throws when the scope has no definition for a requested type, so one missing
   * binding fails the whole build.
   */
  private fun createDeviceSetupMoment(
    scope: Scope,
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): CueMoment =
    with(scope) {
      val deviceState: DeviceState = get()
      // Only this moment asks for scheduled routines of Cue::class. The others all ask for
      // BaseRoutine::class.
      CueMoment(
        product = product,
        macAddress = get<IoTDevice>().macAddress,
        currentRoutine = deviceState.playingRoutine,
        getObvaLorUseCase = get(),
        deleteUseCase = get(),
        fetchSuperContent = get(),
        scheduledRoutines = get<GetAllScheduledRoutinesUseCase>().getScheduledRoutines(Cue::class),
        subscriberInfo = get(),
        routineSavedLogger = get(),
        routineDeletedLogger = get(),
        nullStateTapLogger = get(),
        scope = viewModelScope,
        navigationEvents = navigationEvents,
        editMode = editingFlow,
        pendingEventsQuery = get(),
        clearPendingEvents = get()
      )
    }

  /**
   * Built only for V4, from either the full list or the MorningMoment key.
   */
  private fun createCalibrationMoment(
    scope: Scope,
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): MorningMoment =
    with(scope) {
      val deviceState: DeviceState = get()
      MorningMoment(
        product = product,
        macAddress = get<IoTDevice>().macAddress,
        currentRoutine = deviceState.playingRoutine,
        scheduledRoutines = get<GetAllScheduledRoutinesUseCase>().getScheduledRoutines(BaseRoutine::class),
        appPreferences = get(),
        scope = viewModelScope,
        navigationEvents = navigationEvents,
        nullStateTapLogger = get(),
        getObvaLorUseCase = get(),
        isAppBackgroundedUseCase = get(),
        logAppControl = get(),
        routineDeletedLogger = get(),
        momentOnboardingCardCopy = get(),
        playObvaLor = get(),
        editMode = editingFlow,
        pendingEventsQuery = get(),
        subscriberInfo = get()
      )
    }

  /**
   * Returns BedtimeSleepMoment and is reached through the RestoreMomentsViewModel key.
   */
  private fun createProfileMoment(
    scope: Scope,
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): BedtimeSleepMoment =
    with(scope) {
      val deviceState: DeviceState = get()
      BedtimeSleepMoment(
        macAddress = get<IoTDevice>().macAddress,
        product = product,
        scheduledRoutines = get<GetAllScheduledRoutinesUseCase>().getScheduledRoutines(BaseRoutine::class),
        currentRoutine = deviceState.playingRoutine,
        playObvaLor = get(),
        createOrReplaceObvaLor = get(),
        editMode = editingFlow,
        scope = viewModelScope,
        navigationEvents = navigationEvents,
        pendingEventsQuery = get(),
        routineDeletedLogger = get(),
        nullStateTapLogger = get(),
        logAppControl = get(),
        getObvaLorUseCase = get(),
        momentOnboardingCardCopy = get()
      )
    }

  private fun createWakeMoment(
    scope: Scope,
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): SunriseAlarmMoment =
    with(scope) {
      // This DeviceState supplies both currentRoutine and deviceFlag. Only this moment takes the
      // flag.
      val deviceState: DeviceState = get()
      SunriseAlarmMoment(
        product = product,
        macAddress = get<IoTDevice>().macAddress,
        scheduledRoutines = get<GetAllScheduledRoutinesUseCase>().getScheduledRoutines(BaseRoutine::class),
        currentRoutine = deviceState.playingRoutine,
        updateRoutineUseCase = get(),
        deleteUseCase = get(),
        editMode = editingFlow,
        scope = viewModelScope,
        navigationEvents = navigationEvents,
        pendingEventsQuery = get(),
        routineDeletedLogger = get(),
        nullStateTapLogger = get(),
        momentOnboardingCardCopy = get(),
        fetchSuperContent = get(),
        onboardingRepository = get(),
        stepViewLogger = get(),
        routineSavedLogger = get(),
        deviceFlag = deviceState.flag
      )
    }

  private fun createBasicMoment(
    scope: Scope,
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): UnwindMomentViewModel =
    with(scope) {
      val deviceState: DeviceState = get()
      UnwindMomentViewModel(
        macAddress = get<IoTDevice>().macAddress,
        product = product,
        scheduledRoutines = get<GetAllScheduledRoutinesUseCase>().getScheduledRoutines(BaseRoutine::class),
        currentRoutine = deviceState.playingRoutine,
        playObvaLor = get(),
        appPreferences = get(),
        onboardingRepository = get(),
        stepViewLogger = get(),
        nullStateTapLogger = get(),
        logAppControl = get(),
        getObvaLorUseCase = get(),
        editMode = editingFlow,
        updateRoutineUseCase = get(),
        scope = viewModelScope,
        pendingEventsQuery = get(),
        routineDeletedLogger = get(),
        momentOnboardingCardCopy = get(),
        subscriberInfo = get(),
        navigationEvents = navigationEvents
      )
    }
}
