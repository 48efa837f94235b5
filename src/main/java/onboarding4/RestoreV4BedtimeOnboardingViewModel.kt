/*
 * Drives a bedtime onboarding screen for one playlist category. It loads that category's sounds
 * once and turns them into single or paired selection items for the UI. It lets the user preview a
 * sound, and saves the chosen item into the first scheduled routine. The category data flow feeds
 * both the view state and two eagerly held lists, split by the wind-down flag, which saveRoutine
 * reads by position. Preview content goes from togglePreview into mutablePreviewState and the
 * preview player, whose dismissed flag decides which sound id the items mark as playing, while
 * save progress is reported through saveStatus.
 */
package onboarding4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sounds.ColorMetadata
import app.sounds.SoundMetadata
import app.content.usecase.FetchSuperContent
import app.content.playback.PreviewingContent
import app.events.ClearPendingEvent
import co.vallenor.util.extensions.flowFromBlock
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.onboarding.state.ContentfulPlaylist
import app.onboarding.state.OnboardingSelection
import app.preview.PreviewStateSupport
import app.routine.Routine2
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.UpdateResult
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.contentIdsMatch
import com.lornerel.rest.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import onboarding3.GetOnboardingCategories
import onboarding3.RestoreV4GetBedtimeRoutineSteps

/**
 * categoryId must equal the name of one ContentfulPlaylist entry; it is looked up lazily, so a
 * wrong value fails on first use rather than at construction.
 */
class RestoreV4BedtimeOnboardingViewModel(
  previewStateSupport: PreviewStateSupport,
  private val categoryId: String,
  private val fetchSuperContent: FetchSuperContent,
  private val clearPendingEvent: ClearPendingEvent,
  private val getOnboardingCategories: GetOnboardingCategories,
  private val getBedtimeRoutineSteps: RestoreV4GetBedtimeRoutineSteps,
  private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
  private val createOrReplaceObvaLor: CreateOrReplaceObvaLor
) : ViewModel() {

  /**
   * isLoading is true only in the initial value held before categoryData first emits; every
   * computed state keeps the default false.
   */
  data class ViewState(
    val isLoading: Boolean = false,
    val contentChoices: List<OnboardingSelection> = emptyList(),
  )

  /**
   * Matches categoryId against each playlist's name; no match throws IllegalArgumentException on
   * first access.
   */
  private val selectedCategory by lazy {
    ContentfulPlaylist.all.firstOrNull { it.name == categoryId }
      ?: throw IllegalArgumentException("Unknown category name")
  }

  /**
   * Fetches only the selected category and yields the first result; a real cancellation is
   * rethrown so the coroutine stops, while any other failure that gets past rethrowIfError, or an
   * empty result list, yields null, which the view state turns into an empty choice list.
   */
  private val categoryData = flowFromBlock {
    val result = runCatching {
      getOnboardingCategories.fetchCategories(listOf(selectedCategory.contentfulId))
    }.rethrowIfError()
    result.exceptionOrNull()?.let { error -> if (error.isRealCancellation()) throw error }
    result.getOrNull()?.firstOrNull()
  }

  /**
   * Non-wind-down sounds, held eagerly so saveRoutine can read them synchronously; empty until the
   * category loads, or when it is null.
   */
  private val sounds = categoryData
    .mapLatest { category -> category?.sounds?.filterNot { sound -> sound.isWindDownChannel } ?: emptyList() }
    .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

  /**
   * Wind-down channels in category order, so index i lines up with the i-th pairing built in
   * viewState.
   */
  private val channels = categoryData
    .mapLatest { category -> category?.sounds?.filter { sound -> sound.isWindDownChannel } ?: emptyList() }
    .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())


  /**
   * null means no save is in progress or finished; saveRoutine returns early while any status is
   * held, including Success or Error.
   */
  private val mutableSaveStatus = MutableStateFlow<SaveStatus?>(null)
  val saveStatus: StateFlow<SaveStatus?> = mutableSaveStatus

  sealed class SaveStatus {
    object SavingStatus : SaveStatus()
    object SuccessStatus : SaveStatus()
    object ErrorStatus : SaveStatus()
  }

  private val mutablePreviewState = MutableStateFlow<PreviewingContent?>(null)

  /**
   * The player only receives non-null states, so the initial null never reaches it.
   */
  private val previewPlayer =
    previewStateSupport.createPreviewState(mutablePreviewState.filterNotNull(), viewModelScope)

  /**
   * Emits the previewed sound's id while the player's dismissed flag is true and null otherwise;
   * togglePreview sets the content and then calls dismiss, so a new preview makes this emit the
   * new id.
   */
  private val previewingSoundId = combine(
    previewPlayer.dismissed, mutablePreviewState,
  ) { isHidden, previewingState ->
    if (isHidden) {
      previewingState?.soundContent?.contentId
    } else {
      null
    }
  }
    .stateIn(viewModelScope, SharingStarted.Eagerly, null)

  /**
   * Rebuilt whenever the category or the previewed id changes, so each item's playing mark follows
   * the preview; each click handler captures the previewingSoundId of its own pass.
   */
  val viewState = combine(categoryData, previewingSoundId) { category, previewingSoundId ->
    // Morning
    //   * SunriseAlarmsOnly
    //   * MorningGetUpAndGetGoing
    //   * MorningTakeAMoment
    //   * MorningPutOnSomeMusic
    //   * BedtimeRegistrationSlideshow
    //   * MorningRegistrationSlideshow

    // channels = build in wind down channels
    // sounds = just the above as individual favorite items

    val contentChoices = when {
        category == null -> emptyList()
        // Every sound of the category, wind-down or not, becomes one single selection.
        selectedCategory == ContentfulPlaylist.MelviLorPlaylist.MelviLorOnly -> {
          category.sounds.map { sound ->
            val soundItem = createSoundItem(
              sound,
              isCurrentlyPlaying = sound.id.contentIdsMatch(previewingSoundId)
            ) { sound ->
              togglePreview(sound, previewingSoundId, sound.recommendedColor)
            }
            OnboardingSelection.SingleSelection(
              basicItemTitle = StringSource.resource(R.string.sleep),
              basicItem = soundItem
            )
          }
        }
        // Use two channels
        // PremiumBasicSelection(leftChannelName, leftSlot, rightChannelName, rightSlot)
        selectedCategory == ContentfulPlaylist.BedtimeSoundsPlaylist.BedtimeDreamySoothingMusic ||
            selectedCategory == ContentfulPlaylist.BedtimeSoundsPlaylist.BedtimeBreathingAndMeditations ||
            selectedCategory == ContentfulPlaylist.BedtimeSoundsPlaylist.BedtimeSnoozeInducingStories ||
            selectedCategory == ContentfulPlaylist.BedtimeSoundsPlaylist.BedtimeNatureAndCitySounds -> {
          // Example: channels [c0, c1] and other sounds [s0, s1] give two pairings, (c0, s0) and
          // (c1, s1), with the channel on the unwind side; groupBy keeps category order within
          // each group.
          val soundsByChannel = category.sounds.groupBy { sound -> sound.isWindDownChannel }
          val channels = soundsByChannel[true] ?: emptyList()
          val melviLor = soundsByChannel[false] ?: emptyList()
          // Unequal counts throw IllegalArgumentException from inside the combine block, so no
          // choices are built for that category.
          require(melviLor.size == channels.size) { "Channels and Sound pairs must match" }
          channels.mapIndexed { index, channel ->
            val leftSound = createSoundItem(
              channel,
              isCurrentlyPlaying = channel.id.contentIdsMatch(previewingSoundId)
            ) { sound ->
              togglePreview(sound, previewingSoundId, sound.recommendedColor)
            }
            val rightSound = createSoundItem(
              melviLor[index],
              isCurrentlyPlaying = melviLor[index].id.contentIdsMatch(previewingSoundId)
            ) { sound ->
              togglePreview(sound, previewingSoundId, sound.recommendedColor)
            }
            OnboardingSelection.PairingSelection(
              premiumItemTitle = StringSource.resource(R.string.unwind),
              basicItemTitle = StringSource.resource(R.string.sleep),
              premiumItem = leftSound,
              basicItem = rightSound
            )
          }
        }
        // The morning and slideshow categories are rejected with IllegalStateException from
        // error(), so only the bedtime categories above produce choices.
        selectedCategory == ContentfulPlaylist.SunriseAlarmsPlaylist.SunriseAlarmsOnly -> error("Morning category not supported")
        selectedCategory == ContentfulPlaylist.MorningSoundsPlaylist.MorningGetUpAndGetGoing -> error("Morning category not supported")
        selectedCategory == ContentfulPlaylist.MorningSoundsPlaylist.MorningTakeAMoment -> error("Morning category not supported")
        selectedCategory == ContentfulPlaylist.MorningSoundsPlaylist.MorningPutOnSomeMusic -> error("Morning category not supported")
        selectedCategory == ContentfulPlaylist.RegistrationSlideshowPlaylist.BedtimeRegistrationSlideshow -> error("Morning category not supported")
        selectedCategory == ContentfulPlaylist.RegistrationSlideshowPlaylist.MorningRegistrationSlideshow -> error("Morning category not supported")
        else -> throw NoWhenBranchMatchedException()
      }
    ViewState(contentChoices = contentChoices)
  }.stateIn(viewModelScope, SharingStarted.Eagerly, ViewState(isLoading = true))

  /**
   * Must be called before another saveRoutine can proceed after any earlier status.
   */
  fun clearSaveStatus() {
    mutableSaveStatus.value = null
  }

  /**
   * Setting a status here also makes saveRoutine return early until clearSaveStatus runs.
   */
  fun markSaving() {
    mutableSaveStatus.value = SaveStatus.SavingStatus
  }

  /**
   * contentChoiceIndex is the position of the chosen item in the view state's choices.
   */
  fun saveRoutine(contentChoiceIndex: Int) {
    if(mutableSaveStatus.value != null) return
    viewModelScope.launch {
      // Stops any running preview before the save begins.
      stopPreview()
      mutableSaveStatus.value = SaveStatus.SavingStatus
      // The choice index is used positionally in both filtered lists, matching how pairs were
      // built from channels[i] and melviLor[i]. If the index is out of range, or the lists are
      // still empty before loading, this throws inside the coroutine.
      val selectedSound = sounds.value[contentChoiceIndex].id
      val selectedChannel = channels.value.takeIf { channels -> channels.isNotEmpty() }
      // without any channels no wind-down sound is passed
      val inferWindDown = selectedChannel?.get(contentChoiceIndex)?.id
      // Takes the first emission and then the first routine in it. An empty routine list ends the
      // save with an error status.
      val onboardRoutine = getAllScheduledRoutinesUseCase.invoke(Routine2::class).first().firstOrNull() // First scheduled routine
      if (onboardRoutine == null) {
        mutableSaveStatus.value = SaveStatus.ErrorStatus
        return@launch
      }
      // The built steps replace the routine's steps, while copy keeps all its other fields; true
      // is passed through to createOrReplace unchanged.
      val steps = getBedtimeRoutineSteps(selectedSound, inferWindDown)
      val updatedRoutine = onboardRoutine.copy(steps = steps)
      val result = createOrReplaceObvaLor.createOrReplace(updatedRoutine, true)
      // The two quiz flags are cleared only on success, so a failed save leaves them pending.
      if(result == UpdateResult.SUCCESS) {
        clearPendingEvent(ScreenFlag.RESTORE_SLEEP_STEP_QUIZ)
        clearPendingEvent(ScreenFlag.RESTORE_UNWIND_STEP_QUIZ)
      }
      // The when has no else, so every UpdateResult value must be listed here; each value other
      // than SUCCESS maps to ErrorStatus.
      mutableSaveStatus.value = when(result) {
        UpdateResult.SUCCESS -> SaveStatus.SuccessStatus
        UpdateResult.TIMEOUT,
        UpdateResult.UNKNOWN_ERROR,
        UpdateResult.REQUIRES_STOPPING,
        UpdateResult.OVERLAPPING_STEPS,
        UpdateResult.MINIMUM_ENABLED_LIMIT,
        UpdateResult.MAX_STEPS_ENABLED,
        UpdateResult.ZERO_LENGTH_ROUTINE_NAME -> SaveStatus.ErrorStatus
      }
    }
  }

  /**
   * Does nothing unless the player's visible flag is true; otherwise launches show on the view
   * model scope.
   */
  fun stopPreview() {
    if (previewPlayer.visible.value) {
      viewModelScope.launch {
        previewPlayer.show()
      }
    }
  }

  /**
   * The previewingSoundId parameter is the value captured when the item was built, while
   * this.previewingSoundId is the live value.
   */
  private fun togglePreview(
    soundMetadata: SoundMetadata,
    previewingSoundId: ContentId?,
    colorMetadata: ColorMetadata?
  ) {
    // Tapping the sound already marked as playing stops the preview; otherwise a new preview
    // starts only if the live id differs too, so a tap on a stale item for the sound already
    // previewing does nothing.
    if (soundMetadata.id.contentIdsMatch(previewingSoundId)) {
      stopPreview()
    } else if (!this.previewingSoundId.value.contentIdsMatch(soundMetadata.id)) {
      viewModelScope.launch {
        // Without recommended color metadata, the default color content is fetched instead.
        val previewSound = fetchSuperContent.fetchContent(soundMetadata.id, SoundContent2::class)
        val previewColor =
          colorMetadata?.let { fetchSuperContent.fetchContent(colorMetadata.id, ColorItem::class) }
            ?: fetchSuperContent.fetchContent(ColorItem.defaultContentId(), ColorItem::class)
        // The state is published before dismiss, so the player and previewingSoundId already hold
        // the new content when the dismissed flag changes.
        mutablePreviewState.value = PreviewingContent(previewColor, soundContent = previewSound)
        previewPlayer.dismiss()
      }
    }
  }
}
