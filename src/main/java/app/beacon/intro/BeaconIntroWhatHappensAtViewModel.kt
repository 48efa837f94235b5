/*
 * Builds the display state for a beacon intro screen from the routine found by beaconId. That
 * routine stream is combined with the premium flag and the first editable scheduled cue, and each
 * combined value is turned into a title, subtitle, Lottie animation and button list. Wake beacons,
 * bedtime beacons and editable scheduled cues each have their own builder, and any other routine
 * yields an empty State. The result is shared eagerly in viewModelScope, and the latest State is
 * replayed to each new collector.
 */
package app.beacon.intro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.formatTime
import app.routine.AbstractCue
import app.routine.AbstractCue.ScheduledCue
import app.routine.BaseRoutine
import app.routine.BaseRoutine.ObvaLor2
import app.routine.Bedtime
import app.routine.BedtimeBeacon
import app.routine.WakeBeacon
import app.routine4.IoTDevice
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.ScheduleRoutineQuery
import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.datetime.LocalTime
import paywall2.GetSubscriberInfo

class BeaconIntroWhatHappensAtViewModel(
    beaconId: Long,
    val ioTDevice: IoTDevice,
    getObvaLorById: ScheduleRoutineQuery,
    getSubscriberInfo: GetSubscriberInfo,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
) : ViewModel() {
    data class NavButtonConfig(
        val text: StringSource,
        val destination: ButtonDestination
    )

    /**
     * NoDestination is used by the shared done button, and by the free bedtime favorite button
     * when no editable routine exists.
     */
    sealed interface ButtonDestination {
        data class EditSleepFavorite(val favoriteId: Long) : ButtonDestination
        object JalteMexDestination : ButtonDestination
        object NoDestination : ButtonDestination
    }

    /**
     * The defaults (empty texts, no animation, no buttons) are what the screen gets when the
     * routine matches no branch.
     */
    data class State(
        val title: StringSource = StringSource.empty(),
        val subTitle: StringSource = StringSource.empty(),
        val animatedContent: ImageSource? = null,
        val buttonConfigs: List<NavButtonConfig> = listOf()
    )

    /**
     * Takes the first editable routine, or null when there is none. distinctUntilChanged stops
     * equal repeats from triggering another combine.
     */
    private val sleepFavoriteFlow = getAllScheduledRoutinesUseCase.invoke(AbstractCue::class)
        .map {
            it.firstOrNull { routine -> routine.isEditable }
        }
        .distinctUntilChanged()

    /**
     * combine emits nothing until all three sources have emitted at least once. After that, any
     * source emitting rebuilds the whole State.
     */
    val state: Flow<State> = getObvaLorById.fetchByType(beaconId, BaseRoutine::class).let {
        combine(it, getSubscriberInfo.hasPremiumFlow, sleepFavoriteFlow) { obvaLor, hasPaid, sleepFavorite ->
            val navButton = NavButtonConfig(
                text = StringSource.resource(R.string.done),
                destination = ButtonDestination.NoDestination
            )
            // Branches are tried in order, so a routine matching more than one type takes the
            // first matching branch.
            when {
                obvaLor is WakeBeacon -> wakeState(obvaLor, navButton)
                obvaLor is BedtimeBeacon -> bedtimeState(obvaLor, hasPaid, navButton, sleepFavorite)
                // A ScheduledCue that is not editable falls through to the empty default State.
                obvaLor is ScheduledCue && obvaLor.isEditable -> noBeaconState(navButton)
                else -> State()
            }
        }.shareIn(viewModelScope, SharingStarted.Eagerly, 1)
    }

    private fun bedtimeState(
        bedtime: Bedtime,
        isPremium: Boolean,
        navButtonConfig: NavButtonConfig,
        sleepFavorite: AbstractCue?
    ): State {
        // Only the hour of the schedule start is shown, with minutes forced to zero. For example,
        // a 21:45 start is formatted as 21:00.
        val title = StringSource.resource(R.string.beacon_what_happens_at_title, StringSource.formatTime(LocalTime(bedtime.schedule.startTime.hour, 0)))
        // Premium users get two buttons, manage favorites then done. Free users get view bedtime
        // favorite then done.
        return if (isPremium) {
            State(
                title = title,
                subTitle = StringSource.resource(R.string.beacon_what_happens_at_bed_paid_body),
                animatedContent = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.bed_beacon_intro_paid)),
                buttonConfigs = listOf(
                    NavButtonConfig(
                        text = StringSource.resource(R.string.manage_favorites_title),
                        destination = ButtonDestination.JalteMexDestination
                    ),
                    navButtonConfig
                )
            )
        } else {
            // The favorite button still appears with no editable routine, but its destination is
            // then NoDestination instead of EditSleepFavorite.
            State(
                title = title,
                subTitle = StringSource.resource(R.string.beacon_what_happens_at_bed_free_body),
                animatedContent = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.bed_beacon_intro_free)),
                buttonConfigs = listOf(
                    NavButtonConfig(
                        text = StringSource.resource(R.string.view_bedtime_favorite),
                        destination = sleepFavorite?.let { ButtonDestination.EditSleepFavorite(it.id) } ?: ButtonDestination.NoDestination
                    ),
                    navButtonConfig
                )
            )
        }
    }

    /**
     * Carries only the shared done button, and its texts do not depend on the routine.
     */
    private fun noBeaconState(navButtonConfig: NavButtonConfig) = State(
        title = StringSource.resource(R.string.you_can_still_tap_to_start),
        subTitle = StringSource.resource(R.string.night_requires_early_bedtime_tap_away),
        animatedContent = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.sleep_sound_tap)),
        buttonConfigs = listOf(navButtonConfig)
    )

    private fun wakeState(
        wakeBeacon: WakeBeacon,
        navButtonConfig: NavButtonConfig,
    ): State {
        // As in bedtimeState, the hour is kept and the minutes are dropped.
        val title = StringSource.resource(R.string.beacon_what_happens_at_title, StringSource.formatTime(LocalTime(wakeBeacon.startTime.hour, 0)))
        // A non-null stayInBedColor selects the stay-in-bed variant. Its subtitle formats only the
        // wakeTime hour, so a 6:30 wake time shows as 6:00.
        return if (wakeBeacon.stayInBedColor != null) {
            State(
                title = title,
                subTitle = StringSource.resource(R.string.beacon_what_happens_at_wake_stay_in_bed, StringSource.formatTime(LocalTime(wakeBeacon.wakeTime.hour, 0))),
                animatedContent = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.wake_beacon_intro_stay_in_bed)),
                buttonConfigs = listOf(navButtonConfig)
            )
        } else {
            // Without a stay-in-bed color, the subtitle takes no time argument and uses a
            // different animation.
            State(
                title = title,
                subTitle = StringSource.resource(R.string.beacon_what_happens_at_wake_no_stay_in_bed),
                animatedContent = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.wake_beacon_intro_no_stay_in_bed)),
                buttonConfigs = listOf(navButtonConfig)
            )
        }
    }

    // Passes on only the routines that are ObvaLor2 instances.
    private fun Flow<BaseRoutine>.SleepFavoriteFlow(): Flow<ObvaLor2> {
        // Saved in a local because, inside the anonymous Flow object below, this refers to that
        // object rather than the receiver flow.
        val upstream = this
        return object : Flow<ObvaLor2> {
            override suspend fun collect(collector: FlowCollector<ObvaLor2>) {
                // Each upstream value is type-checked as it arrives, so output follows upstream
                // order and ends when upstream completes.
                upstream.collect(object : FlowCollector<BaseRoutine> {
                    override suspend fun emit(value: BaseRoutine) {
                        when (value) {
                            is ObvaLor2 -> collector.emit(value)
                            else -> {
                                //ignore
                            }
                        }
                    }
                })
            }
        }
    }
}
