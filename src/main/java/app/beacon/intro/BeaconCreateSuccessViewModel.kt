/*
 * Builds the state for the screen shown after a routine of a given type has been scheduled. It
 * watches the scheduled routines of rawType and keeps the one with the highest id. That routine is
 * turned into a State whose title, subtitle, row content, id and Lottie animation depend on its
 * runtime type. The no-sound content is passed to the wake and bedtime row mappers. When nothing
 * matches a branch, a blank white State flagged as an error is produced.
 */
package app.beacon.intro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.library.GetNoSoundContent
import app.routine.AbstractCue
import app.routine.BaseRoutine
import app.routine.BedtimeBeacon
import app.routine.WakeBeacon
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import androidx.compose.ui.graphics.Color
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import schedule.row.ScheduledItemRowContent
import schedule.row.mapSceneRow
import schedule.row.mapSleepRoutine
import schedule.row.mapWakeSchedule

/**
 * rawType picks which routines the use case returns; T only bounds that class, because each item
 * is classified by its runtime type below.
 */
class BeaconCreateSuccessViewModel<T : BaseRoutine>(
   rawType: KClass<out T>,
   private val getNoSoundContent: GetNoSoundContent,
   getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase
) : ViewModel() {

   /**
    * Everything the success screen renders. error is true only in the fallback built when the
    * routine matches no branch.
    */
   data class State(
      val title: StringSource,
      val subtitle: StringSource,
      val scheduledItemRowContent: ScheduledItemRowContent,
      val beaconId: Long,
      val animationSource: ImageSource,
      val error: Boolean = false
   )

   // The most recently created routine of the requested type (highest id).
   private val stateFlow = getAllScheduledRoutinesUseCase
      .invoke(rawType)
      .map { it.maxByOrNull { item -> item.id } }
      .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

   /**
    * Recomputed on each emission of the routine list. Because stateFlow replays one value, a
    * collector that subscribes late gets the latest routine at once, e.g. ids 3 and 7 yield the
    * routine with id 7.
    */
   val state = stateFlow.map {
      // first() reads only the current no-sound value, so a later change to it does not rebuild
      // State until the routine list emits again.
      val noSoundContent = getNoSoundContent.noSoundFlow.first()
      when {
         // Branches are tested top to bottom, so the first matching type decides the texts and
         // animation.
         it is WakeBeacon -> {
            State(
               title = StringSource.resource(R.string.time_to_rise_is_set),
               subtitle = StringSource.resource(R.string.congrats_youre_on_the_road_healthy_sleep_habits),
               scheduledItemRowContent = it.mapWakeSchedule(
                  noSoundContent = noSoundContent
               ),
               beaconId = it.id,
               animationSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.wake_beacon_intro_3)),
            )
         }
         it is BedtimeBeacon -> {
            State(
               title = StringSource.resource(R.string.time_for_bed_is_set),
               subtitle = StringSource.resource(R.string.when_it_signals_tap_to_start_bedtime_favorite),
               beaconId = it.id,
               scheduledItemRowContent = it.mapSceneRow(
                  noSoundContent = noSoundContent
               ),
               animationSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.bed_beacon_intro_3))
            )
         }
         // Cues that are not editable fall through to the error branch, as does any other type.
         it is AbstractCue.ScheduledCue && it.isEditable -> {
            State(
               title = StringSource.resource(R.string.sleep_is_scheduled),
               subtitle = StringSource.resource(R.string.sleep_turn_on_auto),
               beaconId = it.id,
               scheduledItemRowContent = it.mapSleepRoutine(),
               animationSource = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.fav_sleep_loop_sq))
            )
         }
         else -> {
            // Reached when the list is empty, since maxByOrNull then gives null, or when no branch
            // matches. The screen gets empty texts, white fills and beaconId 0L.
            State(
               StringSource.empty(),
               StringSource.empty(),
               scheduledItemRowContent = ScheduledItemRowContent(
                  ScheduleType.WAKE,
                  circleBackgroundOverlay = null,
                  schedule = null,
                  circleForegroundOverlay = ImageSource2.fromColor(Color.White),
                  hasGradient = true,
                  title = StringSource.empty(),
                  name = StringSource.empty(),
                  duration = StringSource.empty()
               ),
               beaconId = 0L,
               animationSource = ImageSource.fromColor(Color.White),
               error = true
            )
         }
      }
   }
}
