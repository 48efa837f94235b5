/*
 * Keeps an in-progress kid routine edit as a parcelable snapshot in a SavedStateHandle, seeds it
 * from the loaded routine plus any preset fields, and turns it back into a KidRoutine for saving.
 * The routine loads asynchronously at construction, and loadInitialData writes the first snapshot
 * under "currentEditedState" only if none exists. editedState mirrors that key, and updateRoutine,
 * updateStep and updateSteps change it one at a time under a mutex. saveChanges converts the
 * snapshot, sends it through createOrReplaceObvaLor and maps the result onto savingStatus and the
 * alert callbacks. Edits have no effect until a snapshot exists, so loadInitialData (or state
 * restored by the handle) must come first.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import android.os.Parcel
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle

import app.analytics.EditMode
import app.analytics.RoutineSavedLogger2

import app.common.DaySchedule
import app.common.toRawValue

import app.content.usecase.FetchSuperContent
import app.content.usecase.GetEditKidRoutine

import app.device.settings.DurationComponentSupport
import app.device.settings.EditableField
import app.device.settings.SaveState

import app.logging.Logger

import app.routine.KidRoutine
import app.routine.KidRoutine.RoutineType
import app.routine.Step2
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.changedRoutineFields

import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.AppStateUpdate
import app.obvalor.UpdateResult

import app.util.kotlin.TimeOfDay
import app.util.kotlin.localTimeOf
import co.vallenor.util.extensions.rethrowCancellation

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ColorItem.CustomColor
import co.vallenor.rest.domain.model.ColorItem.NoColor
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SoundContent2.NoSound
import co.vallenor.rest.domain.model.stepType

import com.lornerel.rest.feature.remote.viewModel.ColorSelectionInfo
import com.lornerel.rest.feature.remote.viewModel.DurationComponentState
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import com.lornerel.rest.feature.remote.viewModel.RoutineField.IsOnTouchRing
import com.lornerel.rest.feature.remote.viewModel.RoutineField.Scheduled
import com.lornerel.rest.feature.remote.viewModel.RoutineField.SelectedBrightness
import com.lornerel.rest.feature.remote.viewModel.RoutineField.SelectedColorContent
import com.lornerel.rest.feature.remote.viewModel.RoutineField.SelectedCustomColor
import com.lornerel.rest.feature.remote.viewModel.RoutineField.SelectedSound
import com.lornerel.rest.feature.remote.viewModel.RoutineField.SelectedVolume
import com.lornerel.rest.feature.remote.viewModel.edit.ScheduleComponentState
import com.lornerel.rest.feature.remote.viewModel.toRgbColor

import zentanix.ContentIdParceler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import util.typemap.TypeKeyedMap

/**
 * Owns the save flow for one routine edit: savingStatus is written here, and the three callbacks
 * are how results reach the UI.
 */
class KidRoutineSaveSupport(
  private val logRoutineSaved: RoutineSavedLogger2,
  private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
  private val savedStateHandle: SavedStateHandle,
  params: EditableParams.Routine,
  private val coroutineScope: CoroutineScope,
  private val getEditKidRoutine: GetEditKidRoutine,
  private val kidRoutineType: RoutineType,
  private val durationComponentSupport: DurationComponentSupport,
  private val savingStatus: MutableStateFlow<SaveState>,
  private val fetchSuperContent: FetchSuperContent,
  private val showRoutineIsPlayingPrompt: (KidRoutineSaveSupport) -> Unit,
  private val showOverlappingStepsAlert: () -> Unit,
  private val emitFailedInitState: () -> Unit,
) {

  /**
   * Snapshot of the whole edit that survives process recreation through the SavedStateHandle;
   * writeToParcel and createFromParcel must keep exactly the same field order.
   */
  data class InternalEditedState(
    val id: Long,
    val scheduleState: ScheduleComponentState,
    val touchRingEnabled: Boolean,
    val currentName: String?,
    val stepExpanded: Int?,
    val currentEditedComponent: EditableField?,
    val steps: List<InternalStepEditedState>,
  ) : Parcelable {

    /**
     * Nullable values are written as a 0/1 presence flag followed by the value, e.g. stepExpanded
     * = 2 writes 1 then 2, while null writes only 0.
     */
    override fun writeToParcel(
      parcel: Parcel,
      flags: Int,
    ) {
      parcel.writeLong(id)
      scheduleState.writeToParcel(parcel, flags)
      parcel.writeInt(if (touchRingEnabled) 1 else 0)
      parcel.writeString(currentName)
      if (stepExpanded == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(stepExpanded)
      }
      if (currentEditedComponent == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        // The enum is stored by name and read back with valueOf, so renaming an EditableField
        // constant makes a previously saved snapshot fail to restore.
        parcel.writeString(currentEditedComponent.name)
      }
      // The step count is written first so the reader knows how many step records follow.
      parcel.writeInt(steps.size)
      steps.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InternalEditedState> {

      /**
       * Reads fields in the same order writeToParcel wrote them; any mismatch shifts every later
       * read.
       */
      override fun createFromParcel(parcel: Parcel): InternalEditedState {
        val id = parcel.readLong()
        val scheduleState = ScheduleComponentState.CREATOR.createFromParcel(parcel)
        val touchRingEnabled = parcel.readInt() != 0
        val currentName = parcel.readString()
        // The presence flag is read first; the second readInt runs only when the flag is non-zero.
        val stepExpanded = if (parcel.readInt() != 0) parcel.readInt() else null
        val currentEditedComponent =
          if (parcel.readInt() != 0) EditableField.valueOf(parcel.readString()!!) else null
        val stepCount = parcel.readInt()
        val steps = ArrayList<InternalStepEditedState>(stepCount)
        repeat(stepCount) {
          steps.add(InternalStepEditedState.CREATOR.createFromParcel(parcel))
        }

        return InternalEditedState(
          id = id,
          scheduleState = scheduleState,
          touchRingEnabled = touchRingEnabled,
          currentName = currentName,
          stepExpanded = stepExpanded,
          currentEditedComponent = currentEditedComponent,
          steps = steps,
        )
      }

      override fun newArray(size: Int) = arrayOfNulls<InternalEditedState>(size)
    }
  }

  /**
   * Per-step edit state; initialName defaults to currentName and is kept so that blanking the name
   * can fall back to it on save.
   */
  data class InternalStepEditedState(
    val stepId: Long,
    val stepEnabled: Boolean,
    val colorSelection: ColorSelectionInfo,
    val colorIntensity: Int,
    val soundId: ContentId,
    val soundIntensity: Int,
    val currentName: String,
    val initialName: String = currentName,
    val durationComponentState: DurationComponentState,
    val selectedSoundFilterId: String? = null,
    val selectedColorFilterId: String? = null,
    val keepPlayingSoundEnabled: Boolean,
    val keepPlayingColorEnabled: Boolean,
  ) : Parcelable {

    /**
     * Field order here must match createFromParcel below, including the nested duration state and
     * the sound id written by ContentIdParceler.
     */
    override fun writeToParcel(
      parcel: Parcel,
      flags: Int,
    ) {
      parcel.writeLong(stepId)
      parcel.writeInt(if (stepEnabled) 1 else 0)
      // writeParcelable records the concrete class, so either ColorSelectionInfo subtype restores
      // through readParcelable with this class loader.
      parcel.writeParcelable(colorSelection, flags)
      parcel.writeInt(colorIntensity)
      with(ContentIdParceler) { soundId.write(parcel, flags) }
      parcel.writeInt(soundIntensity)
      parcel.writeString(currentName)
      parcel.writeString(initialName)
      durationComponentState.writeToParcel(parcel, flags)
      parcel.writeString(selectedSoundFilterId)
      parcel.writeString(selectedColorFilterId)
      parcel.writeInt(if (keepPlayingSoundEnabled) 1 else 0)
      parcel.writeInt(if (keepPlayingColorEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<InternalStepEditedState> {
      /**
       * The two names are read with !!, which holds because the writer is given non-nullable
       * Strings for both.
       */
      override fun createFromParcel(parcel: Parcel): InternalStepEditedState {
        return InternalStepEditedState(
          stepId = parcel.readLong(),
          stepEnabled = parcel.readInt() != 0,
          colorSelection = parcel.readParcelable<ColorSelectionInfo>(
            InternalStepEditedState::class.java.classLoader,
          )!!,
          colorIntensity = parcel.readInt(),
          soundId = ContentIdParceler.create(parcel),
          soundIntensity = parcel.readInt(),
          currentName = parcel.readString()!!,
          initialName = parcel.readString()!!,
          durationComponentState =
            DurationComponentState.CREATOR.createFromParcel(parcel),
          selectedSoundFilterId = parcel.readString(),
          selectedColorFilterId = parcel.readString(),
          keepPlayingSoundEnabled = parcel.readInt() != 0,
          keepPlayingColorEnabled = parcel.readInt() != 0,
        )
      }

      override fun newArray(size: Int): Array<InternalStepEditedState?> {
        return arrayOfNulls(size)
      }
    }
  }

  companion object

  /**
   * Serializes the read-modify-write in updateRoutine so that two quick edits launched together
   * cannot overwrite each other.
   */
  private val mutex = Mutex()
  /**
   * Null unless the params are an Edit; Duplicate carries its own routineId, which is read
   * directly in initialEditedRoutine.
   */
  private val routineId = (params as? EditableParams.Routine.Edit)?.routineId
  private val routineFields = params.preDeterminedFields
  /**
   * The incoming step index is shifted down by one, so stepIndex 3 expands index 2; without an
   * Edit or a stepIndex the first step (0) is expanded.
   */
  private val stepExpandedIndex = (params as? EditableParams.Routine.Edit)?.stepIndex?.minus(1)
    ?: 0

  /**
   * Shared eagerly so that .value is current whenever it is read; it stays null until a snapshot
   * is stored or restored.
   */
  val editedState = savedStateHandle
    .getStateFlow<InternalEditedState?>("currentEditedState", null)
    .stateIn(
      scope = coroutineScope,
      started = SharingStarted.Eagerly,
      initialValue = null,
    )

  /**
   * Started at construction. Duplicate loads params.routineId with the extra true flag, while
   * every other mode passes routineId, which is null for anything that is not an Edit.
   */
  private val initialEditedRoutine =
    coroutineScope.async {
      when (params) {
        is EditableParams.Routine.Duplicate ->
          getEditKidRoutine(params.routineId, kidRoutineType, true)

        else -> getEditKidRoutine(routineId, kidRoutineType)
      }
    }

  /**
   * Start time used when a routine has no schedule or no preset start time, e.g. a WAKE routine
   * defaults to 07:00.
   */
  private fun RoutineType.defaultTimeFor(): TimeOfDay =
    when (this) {
      RoutineType.FLEX -> localTimeOf(12, 0)
      RoutineType.WAKE -> localTimeOf(7, 0)
      RoutineType.SLEEP -> localTimeOf(19, 30)
    }

  /**
   * Maps a save result onto the UI. SUCCESS logs and sets Success; OVERLAPPING_STEPS only shows
   * the alert and does not write savingStatus; REQUIRES_STOPPING resets to None and passes this
   * instance to the prompt; the listed failures reset to None and emit the failed state; any other
   * result does nothing.
   */
  private suspend fun handleSaveResult(
    result: UpdateResult,
    routine: KidRoutine,
    currentEditedKidRoutine: KidRoutine,
  ) {
    when (result) {
      UpdateResult.SUCCESS -> {
        logSavedRoutine(routine, logRoutineSaved, currentEditedKidRoutine)
        savingStatus.value = SaveState.Success
      }

      UpdateResult.OVERLAPPING_STEPS -> showOverlappingStepsAlert()
      UpdateResult.REQUIRES_STOPPING -> {
        savingStatus.value = SaveState.None
        showRoutineIsPlayingPrompt(this)
      }

      UpdateResult.UNKNOWN_ERROR,
      UpdateResult.TIMEOUT,
      UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
      UpdateResult.MAX_STEPS_ENABLED,
      UpdateResult.MINIMUM_ENABLED_LIMIT -> {
        savingStatus.value = SaveState.None
        emitFailedInitState()
      }

      else -> {}
    }
  }

  /**
   * The mode comes from the id of the routine passed in, so id 0 logs CREATE and id 5 logs EDIT;
   * the changed fields are computed against the edited routine.
   */
  private suspend fun logSavedRoutine(
    routine: KidRoutine,
    logRoutineSaved: RoutineSavedLogger2,
    currentEditedRoutine: KidRoutine,
  ) {
    val mode = if (routine.id > 0) EditMode.EDIT else EditMode.CREATE
    logRoutineSaved.logRoutine(routine, mode, routine.changedRoutineFields(currentEditedRoutine))
  }

  /**
   * Resolves the stored ids to content through fetchSuperContent and uses the supplied fallbacks
   * when a lookup returns null.
   */
  private suspend fun InternalStepEditedState.toZalteLio(
    fallbackSound: SoundContent2,
    fallbackColor: ColorItem,
  ): Step2 {
    val sound = fetchSuperContent.fetchContent(soundId, SoundContent2::class) ?: fallbackSound
    val color = fetchSuperContent.fetchContent(colorSelection.color, ColorItem::class)
      ?: fallbackColor
    val customColorSelection = colorSelection as? ColorSelectionInfo.Custom
    // A blank name such as "  " is replaced by the step's initialName rather than being saved
    // empty.
    val currentName = if (currentName.isBlank()) {
      initialName
    } else {
      currentName
    }
    // With NoColor, the stored intensity is ignored and a fixed toRawValue(0.5f) is sent instead;
    // volume below does the same for NoSound.
    val brightness =
      if (color is NoColor) toRawValue(0.5f) else colorIntensity

    return Step2(
      name = currentName,
      id = stepId,
      enabled = stepEnabled,
      colorWithContent = StepColor2(
        content = color,
        intensity = brightness,
        triggerOnDevice = !keepPlayingColorEnabled,
        customColorWhite = customColorSelection?.white,
        customColor = customColorSelection?.toRgbColor(),
      ),
      soundWithContent = StepSound2(
        content = sound,
        volume = if (sound is NoSound) toRawValue(0.5f) else soundIntensity,
        triggerOnDevice = !keepPlayingSoundEnabled,
      ),
      duration = durationComponentState.duration,
      stepType = sound.stepType(),
    )
  }

  /**
   * An existing schedule gives an enabled state with its own time and days; without one the state
   * is disabled, with the type's default time and the default days.
   */
  private fun KidRoutine.toScheduleState(): ScheduleComponentState =
    schedule?.let {
      ScheduleComponentState(
        scheduledEnabled = true,
        expanded = false,
        startTime = it.startTime.time,
        repeat = true,
        expandDaysOfWeek = false,
        daysOfWeek = it.daysOfWeek.days,
      )
    } ?: ScheduleComponentState(
      scheduledEnabled = false,
      expanded = false,
      startTime = this.type.defaultTimeFor(),
      repeat = true,
      expandDaysOfWeek = false,
      daysOfWeek = DaySchedule.default.days,
    )

  /**
   * Builds the schedule from preset fields; the section starts expanded exactly when Scheduled is
   * enabled, and missing time or days fall back to the type default and DaySchedule.default.
   */
  private fun TypeKeyedMap<RoutineField>.scheduleStateFromFields(
    type: RoutineType,
  ): ScheduleComponentState {
    val scheduled = this[RoutineField.Scheduled::class]?.enabled ?: false
    val startTime = this[RoutineField.RoutineStartTime::class]
    val daysOfWeek = this[RoutineField.Repeat::class]

    return ScheduleComponentState(
      scheduledEnabled = scheduled,
      expanded = scheduled,
      startTime = startTime?.toTimeOfDay() ?: type.defaultTimeFor(),
      repeat = true,
      expandDaysOfWeek = false,
      daysOfWeek = daysOfWeek?.daysOfWeek ?: DaySchedule.default.days,
    )
  }

  /**
   * A disabled schedule becomes null, so the time and days kept in the state are dropped on save.
   */
  private fun ScheduleComponentState.toRoutineSchedule(): KidRoutine.TimeData? =
    if (scheduledEnabled) {
      KidRoutine.TimeData(
        startTime,
        DaySchedule(daysOfWeek),
      )
    } else {
      null
    }

  /**
   * Returns null when no routine was loaded or no snapshot exists yet; it throws if either
   * fallback content cannot be fetched. Steps, touch ring and schedule come from the snapshot,
   * while mac address, active, name, display order and enabled are copied from the loaded routine.
   */
  suspend fun getEditedStateAsRoutine(): KidRoutine? {
    val editedRoutine = initialEditedRoutine.await() ?: return null
    val fallbackColor =
      fetchSuperContent.fetchContent(ColorItem.CUSTOM_COLOR_ID, ColorItem::class)
        ?: throw IllegalArgumentException("FallbackColor is required")
    val fallbackSound = fetchSuperContent.fetchContent(SoundContent2.defaultId, SoundContent2::class)
      ?: throw IllegalArgumentException("FallbackColor is required")
    // The fallbacks are fetched before this null check, so a missing fallback throws even when
    // there is no snapshot.
    val currentState = editedState.value ?: return null
    val routineSteps = currentState
      .steps
      .map { it.toZalteLio(fallbackSound, fallbackColor) }

    return KidRoutine(
      id = currentState.id,
      macAddress = editedRoutine.macAddress,
      active = editedRoutine.active,
      name = editedRoutine.name,
      displayOrder = editedRoutine.displayOrder,
      enabled = editedRoutine.enabled,
      steps = routineSteps,
      touchRingEnabled = currentState.touchRingEnabled,
      schedule = currentState.scheduleState.toRoutineSchedule(),
      type = kidRoutineType,
    )
  }

  /**
   * Compares with data-class equality, so any differing field, including a step's name or
   * duration, counts as edited. A failed load gives null == null and reports false.
   */
  suspend fun isRoutineEdited(): Boolean {
    val initialEditedRoutine = initialEditedRoutine.await()
    return initialEditedRoutine != getEditedStateAsRoutine()
  }

  /**
   * Seeds the snapshot only when the handle has none and the routine loaded, so a restored
   * snapshot keeps the user's edits. Preset fields override the loaded values, and the result is
   * true only when both the routine and a stored snapshot exist.
   */
  suspend fun loadInitialData(): Boolean {
    val initialEditedRoutine = initialEditedRoutine.await()
    if (savedStateHandle.get<InternalEditedState>(
        "currentEditedState",
      ) == null &&
      initialEditedRoutine != null
    ) {
      // Preset schedule fields are used only when Scheduled is present and enabled; otherwise the
      // loaded routine's schedule wins.
      val scheduleState = routineFields
        ?.takeIf { it[Scheduled::class]?.enabled == true }
        ?.let { it.scheduleStateFromFields(initialEditedRoutine.type) }
        ?: initialEditedRoutine.toScheduleState()
      val touchRingEnabled = routineFields
        ?.get(IsOnTouchRing::class)
        ?.value
        ?: initialEditedRoutine.touchRingEnabled
      // Each preset override is applied the same way to every step of the routine.
      val steps = initialEditedRoutine.steps.map { step ->
        val stepState = toInternalStepState(step)
        val soundId = routineFields
          ?.get(SelectedSound::class)
          ?.id
          ?: stepState.soundId
        // SelectedColorContent takes precedence over SelectedCustomColor; with neither present the
        // step keeps its own color selection.
        val colorSelection = routineFields
          ?.get(SelectedColorContent::class)
          ?.let { ColorSelectionInfo.Content(it.id) }
          ?: routineFields
            ?.get(
              SelectedCustomColor::class,
            )?.let {
              ColorSelectionInfo.Custom(
                rgb = it.toRgbColor(),
              )
            }
        val brightness =
          routineFields
            ?.get(
              SelectedBrightness::class,
            )
            ?.let { it.brightness }
            ?: stepState.colorIntensity
        val volume =
          routineFields
            ?.get(
              SelectedVolume::class,
            )
            ?.let { it.volume }
            ?: stepState.soundIntensity

        stepState.copy(
          colorSelection = colorSelection ?: stepState.colorSelection,
          colorIntensity = brightness,
          soundId = soundId,
          soundIntensity = volume,
        )
      }

      // Writing the key also updates editedState, because that flow is read from the same key.
      savedStateHandle[
        "currentEditedState",
      ] = InternalEditedState(
        id = initialEditedRoutine.id,
        scheduleState = scheduleState,
        touchRingEnabled = touchRingEnabled,
        currentName = initialEditedRoutine.name,
        stepExpanded = stepExpandedIndex,
        currentEditedComponent = null,
        steps = steps,
      )
    }

    // Checks the handle rather than the write above, so a snapshot restored from an earlier
    // process also counts.
    return initialEditedRoutine != null &&
      savedStateHandle.contains("currentEditedState")
  }

  /**
   * Saving is shown before any suspension. Any failure resets the status to None, is logged and
   * shows the unexpected-error message.
   * Cancellation is rethrown so a cancelled save is not reported as a failure.
   */
  suspend fun saveChanges(allowStop: Boolean = false) {
    savingStatus.value = SaveState.Saving

    val exception =
      runCatching {
        val initialEditedRoutine =
          initialEditedRoutine.await() ?: throw IllegalArgumentException(
            "Initial KidRoutine should never be null at the point we are trying to save KidRoutine changes.",
          )
        val currentEditedKidRoutine =
          getEditedStateAsRoutine() ?: throw IllegalArgumentException(
            "Can't save if the current edited KidRoutine is null.",
          )
        // A new filter set is built for each save and passed together with the routine and
        // allowStop to the create-or-replace call.
        val dismissXTimes =
          AppStateUpdate.AppStateUpdateFiltered(
            setOf(
              UpdateResult.TIMEOUT,
              UpdateResult.UNKNOWN_ERROR,
              UpdateResult.OVERLAPPING_STEPS,
              UpdateResult.REQUIRES_STOPPING,
              UpdateResult.MINIMUM_ENABLED_LIMIT,
              UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
            ),
          )

        val result =
          createOrReplaceObvaLor.createOrReplace(
            currentEditedKidRoutine,
            allowStop,
            dismissXTimes,
          )

        Logger.logInfo { "saveChanges result: $result" }
        // The loaded routine is passed as the routine to log, so its id decides the EDIT or CREATE
        // mode, while the changes are measured against the edited routine.
        handleSaveResult(result, initialEditedRoutine, currentEditedKidRoutine)
      }.rethrowCancellation()
    // Failures from await, the conversion or the save call all end up here; when no snapshot
    // exists the routineId property is the string "null".
    exception.fold(
      onSuccess = {
        Logger.logInfo { "Saved KidRoutine changes!" }
      },
      onFailure = {
        savingStatus.value = SaveState.None
        Logger.logDebug(
          it,
          true,
          properties = mapOf("routineId" to editedState.value?.id.toString()),
        ) {
          "Unable to save KidRoutine changes!"
        }
        emitFailedInitState()
      },
    )
  }

  /**
   * A CustomColor step keeps its effective RGB and white values; any other color is stored by
   * content id. The keep-playing flags are the inverse of triggerOnDevice, and toZalteLio inverts
   * them back, so a round trip keeps them unchanged.
   */
  fun toInternalStepState(step: Step2): InternalStepEditedState {
    val colorSelection: ColorSelectionInfo =
      if (step.colorContent() is CustomColor) {
        ColorSelectionInfo.Custom(
          rgb = step.colorWithContent.effectiveColor(),
          white = step.colorWithContent.effectiveWhite().toUShort(),
        )
      } else {
        ColorSelectionInfo.Content(step.colorContent().contentId)
      }

    return InternalStepEditedState(
      stepId = step.id,
      stepEnabled = step.enabled,
      colorSelection = colorSelection,
      colorIntensity = step.colorWithContent.intensity,
      soundId = step.soundContent().contentId,
      soundIntensity = step.soundWithContent.volume,
      currentName = step.name ?: "",
      initialName = step.name ?: "",
      durationComponentState =
        durationComponentSupport.createInitialState(
          step.soundContent(),
          step.duration,
        ),
      keepPlayingSoundEnabled = !step.soundWithContent.triggerOnDevice,
      keepPlayingColorEnabled = !step.colorWithContent.triggerOnDevice,
    )
  }

  /**
   * Runs in a launched coroutine, so it returns before the change is applied. Without a stored
   * snapshot the block is not called and null is written; if the block returns null, the snapshot
   * is cleared.
   */
  fun updateRoutine(block: suspend (InternalEditedState) -> InternalEditedState?) {
    coroutineScope.launch {
      mutex.withLock {
        savedStateHandle[
          "currentEditedState",
        ] = savedStateHandle.get<InternalEditedState>("currentEditedState")?.let { block(it) }
      }
    }
  }

  /**
   * The index must be inside the step list; an out-of-range index throws inside the launched
   * coroutine, not at the caller.
   */
  fun updateStep(
    index: Int,
    block: suspend (InternalStepEditedState) -> InternalStepEditedState,
  ) = updateSteps { steps -> steps[index] = block(steps[index]) }

  /**
   * The steps are copied into a new list and a new state is built with copy, so the earlier
   * snapshot object is never changed in place.
   */
  fun updateSteps(block: suspend (MutableList<InternalStepEditedState>) -> Unit) {
    updateRoutine {
      val mutableSteps = it.steps.toMutableList()
      block(mutableSteps)
      it.copy(steps = mutableSteps)
    }
  }
}
