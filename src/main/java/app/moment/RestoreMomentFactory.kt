/*
 * Builds the moment view models for one product, dispatching first on the product and then, for
 * each requested class, on a per-moment creator. Each creator resolves its collaborators from the
 * Koin scope inside with(scope), reads the device's MAC address and scheduled routines, and hands
 * every moment the same caller-owned coroutine scope, editing flow and navigation callback. Only
 * RESTORE_V4 and RESTORE_IOT produce moments; any other product logs an error and returns an empty
 * list. The result follows the filter's order, or a fixed order when the filter is empty.
 */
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
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/**
 * product is fixed per instance, so every moment from one factory shares it; scope must resolve
 * DeviceState, IoTDevice and every injected use case, since Koin's get() throws when a definition
 * is missing.
 */
class RestoreMomentFactory(private val scope: Scope, private val product: Product) {
  fun buildMoments(
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    includeMoments: List<KClass<out DeleteRoutineViewModel>>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): List<DeleteRoutineViewModel> {
    // The product decides which moments can exist at all: for RESTORE_IOT, filter entries naming
    // CueMoment or MorningMoment build nothing.
    return when (product) {
      Product.RESTORE_V4 ->
        buildV4Moments(scope, viewModelScope, editingFlow, includeMoments, navigationEvents)

      Product.RESTORE_IOT ->
        buildIotMoments(scope, viewModelScope, editingFlow, includeMoments, navigationEvents)

      else -> {
        // The caller sees no failure here, only an empty list; the message goes to the log.
        Logger.logError { "Factory for $product not defined" }
        listOf()
      }
    }
  }

  /**
   * Builds V4 moments, the only product whose builder has branches for the CueMoment and
   * MorningMoment keys.
   */
  private fun buildV4Moments(
    scope: Scope,
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    includeMoments: List<KClass<out DeleteRoutineViewModel>>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): List<DeleteRoutineViewModel> {
    // An empty filter builds every moment the product supports.
    if (includeMoments.isEmpty()) {
      // Fixed order for V4: device setup, basic, profile, wake, calibration.
      return listOf(
        createDeviceSetupMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createBasicMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createProfileMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createWakeMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createCalibrationMoment(scope, viewModelScope, editingFlow, navigationEvents)
      )
    }

    val list = mutableListOf<DeleteRoutineViewModel>()
    for (moment in includeMoments) {
      // Matching uses KClass equality, so a subclass of a listed type matches no branch, unmatched
      // classes are skipped, and a class listed twice builds two separate instances. Example:
      // [SunriseAlarmMoment::class, CueMoment::class] yields a wake moment and then a device setup
      // moment.
      when (moment) {
        CueMoment::class ->
          list.add(createDeviceSetupMoment(scope, viewModelScope, editingFlow, navigationEvents))

        UnwindMomentViewModel::class ->
          list.add(createBasicMoment(scope, viewModelScope, editingFlow, navigationEvents))

        // This key builds a BedtimeSleepMoment through createProfileMoment.
        RestoreMomentsViewModel::class ->
          list.add(createProfileMoment(scope, viewModelScope, editingFlow, navigationEvents))

        SunriseAlarmMoment::class ->
          list.add(createWakeMoment(scope, viewModelScope, editingFlow, navigationEvents))

        MorningMoment::class ->
          list.add(createCalibrationMoment(scope, viewModelScope, editingFlow, navigationEvents))
      }
    }

    // toList returns a read-only copy, so the mutable builder list is not handed out.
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
      // IoT gets three moments in the order basic, profile, wake, with no device setup or
      // calibration moment.
      return listOf(
        createBasicMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createProfileMoment(scope, viewModelScope, editingFlow, navigationEvents),
        createWakeMoment(scope, viewModelScope, editingFlow, navigationEvents)
      )
    }

    val list = mutableListOf<DeleteRoutineViewModel>()
    for (moment in includeMoments) {
      // Same exact-class matching as the V4 builder. Example: [CueMoment::class,
      // SunriseAlarmMoment::class] yields one wake moment, because CueMoment has no branch here.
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
   * The only creator that asks GetAllScheduledRoutinesUseCase for Cue::class routines; every other
   * creator asks for BaseRoutine::class.
   */
  private fun createDeviceSetupMoment(
    scope: Scope,
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): CueMoment =
    with(scope) {
      // Resolved per call; only its playingRoutine flow reaches this moment.
      val deviceState: DeviceState = get()
      CueMoment(
        product = product,
        macAddress = get<IoTDevice>().macAddress,
        playingRoutineFlow = deviceState.playingRoutine,
        fetchSuperContent = get(),
        deleteObvaLorUseCase = get(),
        updateEnabledObvaLorUseCase = get(),
        routines = get<GetAllScheduledRoutinesUseCase>()(Cue::class),
        getSubscriberInfo = get(),
        logRoutineSaved = get(),
        logRoutineDeleted = get(),
        logNullStateTapped = get(),
        viewModelScope = viewModelScope,
        navigationEvents = navigationEvents,
        editingFlow = editingFlow,
        getPendingOneTimeEventsUseCase = get(),
        clearPendingEvent = get()
      )
    }

  /**
   * Builds the MorningMoment, passing both the caller's viewModelScope and a deviceCoroutineScope
   * resolved from Koin, plus a config repository.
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
        playingRoutineFlow = deviceState.playingRoutine,
        routines = get<GetAllScheduledRoutinesUseCase>()(BaseRoutine::class),
        configRepository = get(),
        viewModelScope = viewModelScope,
        navigationEvents = navigationEvents,
        logNullStateTapped = get(),
        replaceObvaLor = get(),
        deviceCoroutineScope = get(),
        logAppControl = get(),
        logRoutineDeleted = get(),
        getMomentOnboardingCardCopy = get(),
        playObvaLor = get(),
        editingFlow = editingFlow,
        getPendingOneTimeEventsUseCase = get(),
        getSubscriberInfo = get()
      )
    }

  /**
   * Builds the BedtimeSleepMoment for the profile key, fed with BaseRoutine::class scheduled
   * routines and the device's playing routine.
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
        routines = get<GetAllScheduledRoutinesUseCase>()(BaseRoutine::class),
        playingRoutineFlow = deviceState.playingRoutine,
        playObvaLor = get(),
        replaceObvaLor = get(),
        editingFlow = editingFlow,
        viewModelScope = viewModelScope,
        navigationEvents = navigationEvents,
        getPendingOneTimeEventsUseCase = get(),
        logRoutineDeleted = get(),
        logNullStateTapped = get(),
        logAppControl = get(),
        deviceCoroutineScope = get(),
        getMomentOnboardingCardCopy = get()
      )
    }

  private fun createWakeMoment(
    scope: Scope,
    viewModelScope: CoroutineScope,
    editingFlow: StateFlow<Boolean>,
    navigationEvents: (RestoreNavigationEvent) -> Unit
  ): SunriseAlarmMoment =
    with(scope) {
      // This DeviceState supplies both the playing routine and the alarms-disabled flag. Only this
      // moment takes the flag.
      val deviceState: DeviceState = get()
      // alarmsDisabled maps each combined state to its flag and drops consecutive repeats: states
      // whose flags run false, false, true emit false and then true.
      SunriseAlarmMoment(
        product = product,
        macAddress = get<IoTDevice>().macAddress,
        routines = get<GetAllScheduledRoutinesUseCase>()(BaseRoutine::class),
        playingRoutineFlow = deviceState.playingRoutine,
        updateEnabledObvaLorUseCase = get(),
        deleteObvaLorUseCase = get(),
        editingFlow = editingFlow,
        viewModelScope = viewModelScope,
        navigationEvents = navigationEvents,
        getPendingOneTimeEventsUseCase = get(),
        logRoutineDeleted = get(),
        logNullStateTapped = get(),
        getMomentOnboardingCardCopy = get(),
        fetchSuperContent = get(),
        onboardingStepsRepository = get(),
        logOnboardingStepViewed = get(),
        logRoutineSaved = get(),
        alarmsDisabled = deviceState.combinedState.map { it.alarmsDisabled }.distinctUntilChanged()
      )
    }

  /**
   * Builds the UnwindMomentViewModel, the only moment here given configRepository,
   * onboardingStepsRepository and getSubscriberInfo together.
   */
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
        routines = get<GetAllScheduledRoutinesUseCase>()(BaseRoutine::class),
        playingRoutineFlow = deviceState.playingRoutine,
        playObvaLor = get(),
        configRepository = get(),
        onboardingStepsRepository = get(),
        logOnboardingStepViewed = get(),
        logNullStateTapped = get(),
        logAppControl = get(),
        deviceCoroutineScope = get(),
        editingFlow = editingFlow,
        replaceObvaLor = get(),
        viewModelScope = viewModelScope,
        getPendingOneTimeEventsUseCase = get(),
        logRoutineDeleted = get(),
        getMomentOnboardingCardCopy = get(),
        getSubscriberInfo = get(),
        navigationEvents = navigationEvents
      )
    }
}
