/*
 * Builds the home screen's routine view state by merging the member name, live moment item states,
 * one pending navigation event, tooltips and the premium quiz flag into a single StateFlow.
 * Whenever the cue or premium quiz flags change, the factory rebuilds the moment list, and
 * flatMapLatest swaps in the new moments' state streams. The merged moment states are shared once,
 * so viewState and actionState read the same latest list. Navigation events sit in one
 * MutableStateFlow that the UI clears through each event's consume callback, and the scheduled
 * edit state is kept in SavedStateHandle.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.clearable.ClearableMessage
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.model.PendingOneTimeEvent.RESTORE_V4_BEDTIME_HW_ONBOARDING
import co.vallenor.rest.domain.model.PendingOneTimeEvent.RESTORE_V4_MORNING_HW_ONBOARDING
import co.vallenor.rest.domain.model.PendingOneTimeEvent.WHISPER_CALIBRATION_PROMPT
import co.vallenor.rest.usecase.GetMemberUseCase
import co.vallenor.rest.usecase.cue.ShouldShowCue
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import co.vallenor.rest.usecase.onboarding.ShouldShowQuickChangeTooltip
import co.vallenor.rest.usecase.onboarding.UnwindSwapTooltipUseCase
import co.vallenor.rest.usecase.quiz.ShouldShowPremiumQuizCard
import co.vallenor.util.extensions.combineFiveFlows
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.stateFlow
import com.lornerel.rest.base.parcelers.LocalTimeParcelers
import com.lornerel.rest.composables.moments.state.MomentTooltipType
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.tooltip.MomentTooltip
import com.lornerel.rest.feature.remote.viewModel.moment.CueMoment
import com.lornerel.rest.feature.remote.viewModel.moment.Moment
import com.lornerel.rest.feature.remote.viewModel.moment.MomentFactory
import com.lornerel.rest.feature.remote.viewModel.moment.MomentNavigationEvent
import momentstate.MomentItem
import app.ui5.ConsumableEvent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import kotlin.reflect.KClass

/**
 * Constructor parameters without val are only read while the flow properties below are
 * initialized.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class HomeMomentsViewModel(
    private val savedStateHandle: SavedStateHandle,
    macAddress: String,
    getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
    includeMoments: List<KClass<out Moment>>,
    factory: MomentFactory,
    private val product: HBProduct,
    private val deviceStateEmitter: DeviceStateEmitter,
    getMemberUseCase: GetMemberUseCase,
    private val clearPendingEvent: ClearPendingEvent,
    shouldShowCue: ShouldShowCue,
    shouldShowPremiumQuizCard: ShouldShowPremiumQuizCard,
    private val shouldShowQuickChangeTooltip: ShouldShowQuickChangeTooltip,
    private val unwindSwapTooltipUseCase: UnwindSwapTooltipUseCase,
) : ViewModel() {
    /**
     * Summarizes all moments at once: saving is true if any moment is saving, and messages and
     * prompts are gathered in moment order.
     */
    data class CompositeActionState(
        val saving: Boolean = false,
        val statusMessages: List<ClearableMessage> = emptyList(),
        val confirmation: List<PromptConfig> = emptyList()
    )

    /**
     * Parcelable is implemented by hand so the state can be stored in SavedStateHandle;
     * writeToParcel and createFromParcel must keep the same field order.
     */
    data class ScheduledMomentEditState(
        val id: String,
        val dates: List<Boolean>,
        val selectedTime: LocalTime
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeInt(dates.size)
            // Dates are written as a count followed by one int per day, so [true, false, true]
            // becomes 3, 1, 0, 1.
            dates.forEach { dest.writeInt(if (it) 1 else 0) }
            LocalTimeParcelers.LocalTimeParcel.write(selectedTime, dest, flags)
        }

        companion object CREATOR : Parcelable.Creator<ScheduledMomentEditState> {
            /**
             * Reads back in write order: id, count, that many ints with any nonzero value read as
             * true, then the time.
             */
            override fun createFromParcel(parcel: Parcel): ScheduledMomentEditState = ScheduledMomentEditState(
                id = parcel.readString()!!,
                dates = List(parcel.readInt()) { parcel.readInt() != 0 },
                selectedTime = LocalTimeParcelers.LocalTimeParcel.read(parcel)
            )

            override fun newArray(size: Int): Array<ScheduledMomentEditState?> = arrayOfNulls(size)
        }
    }

    private val premiumQuizShown = shouldShowPremiumQuizCard().map { it }

    /**
     * Emits null until saveEditState first writes to the same saved-state key.
     */
    private val editState: Flow<ScheduledMomentEditState?> = savedStateHandle.stateFlow(ALARM_EDIT_ID_KEY, null)

    /**
     * Holds at most one event, so a new event replaces one that has not been consumed yet.
     */
    private val navigationEvents = MutableStateFlow<ConsumableEvent<MomentNavigationEvent>?>(null)

    private val pendingEvents = getPendingOneTimeEventsUseCase.observePendingOneTimeEvents(macAddress)

    private val momentsList: Flow<List<Moment>> = combine(
        shouldShowCue.shouldShow(),
        premiumQuizShown
    ) { showCue, showQuiz ->
        // The cue moment is only kept while cues are enabled and the premium quiz card is hidden.
        val showCueMoment = showCue && !showQuiz
        // Example: with [A, CueMoment, B], cues on and the quiz shown, only [A, B] are built.
        val momentsToShow = includeMoments.filter { it != CueMoment::class || showCueMoment }
        // Each flag change creates fresh moments in viewModelScope; their navigation callback
        // clears the slot unconditionally when consumed, while clearNavigationEvent only clears a
        // matching event.
        factory.createMoments(
            viewModelScope,
            momentsToShow,
            onNavigationRequest = { event -> navigationEvents.value = ConsumableEvent(event) { navigationEvents.value = null } },
            onEditRequest = ::saveEditState,
            editState
        )
    }

    /**
     * Eager sharing with a replay of one starts collection when the view model is created and
     * gives late subscribers the latest list.
     */
    private val momentsStream = momentsList
        .flatMapLatest { moments ->
            combine(moments.map { it.state }) {
                // Emits only after every moment's state has emitted at least once, with items in
                // the same order as the moments.
                it.toList()
            }
        }
        .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    /**
     * Yields null when there is no member, which the title logic treats like an empty name.
     */
    private val memberName = getMemberUseCase.observeMember().map { it?.name }

    /**
     * Recomputed on every pending event change and stays empty unless the whisper calibration
     * prompt is pending.
     */
    private val tooltips = pendingEvents
        .flatMapLatest {
            if (it.contains(WHISPER_CALIBRATION_PROMPT)) {
                showWhisperPromptIfConnected(clearPendingEvent)
            } else {
                flowOf(emptyList())
            }
        }
        .stateIn(viewModelScope, SharingStarted.Lazily, initialValue = emptyList())

    /**
     * Emits nothing until all five sources have emitted, so subscribers see the default
     * HomeMomentsViewState until then.
     */
    val viewState = combineFiveFlows(
        memberName,
        momentsStream,
        navigationEvents,
        tooltips,
        premiumQuizShown
    ) { memberName, moments, navigationEvent, tooltips, premiumQuizShown ->
        val itemTitle =
            if (memberName.isNullOrEmpty() || product != HBProduct.RESTORE_IOT) {
                // A personalized title needs both the RESTORE_IOT product and a non-empty name;
                // any other product, or a null or empty name, falls back to this string.
                StringSource.from(R.string.my_routine)
            } else {
                StringSource.from(R.string.member_name_routine, memberName)
            }
        HomeMomentsViewState(
            isLoading = false,
            title = itemTitle,
            shouldShowPremiumQuiz = premiumQuizShown,
            moments = moments,
            tooltips = tooltips,
            hasPermissions = true,
            navigationEvent = navigationEvent
        )
    }.stateIn(viewModelScope, SharingStarted.Lazily, HomeMomentsViewState())

    /**
     * Derived from the same shared moment list as viewState, so saving flags and messages stay
     * consistent with the shown moments.
     */
    val actionState = momentsStream
        .map {
            CompositeActionState(
                saving = it.any(MomentItem::isSaving),
                statusMessages = it.mapNotNull(MomentItem::statusMessage),
                confirmation = it.mapNotNull(MomentItem::confirmation)
            )
        }
        .stateIn(viewModelScope, SharingStarted.Lazily, CompositeActionState())

    /**
     * Reads only the first headphones state and then completes, so later connection changes take
     * effect only on the next pending event change. If no headphone is selected, it emits an empty
     * list.
     */
    private fun showWhisperPromptIfConnected(clearPendingEvent: ClearPendingEvent): Flow<List<MomentTooltip>> =
        flow {
            val selectedHeadphone =
                deviceStateEmitter.headphonesState.firstOrNull()?.selectedHeadphone

            emit(listOfNotNull(selectedHeadphone?.let { headphoneInfo ->
                buildWhisperTooltip(
                    headphoneInfo,
                    clearPendingEvent
                )
            }))
        }

    /**
     * Dismissing clears the pending event, applying navigates to calibration for this headphone,
     * and declining does nothing, which leaves the pending event in place.
     */
    private fun buildWhisperTooltip(
        headphoneInfo: HeadphonesState.HeadphoneInfo,
        clearPendingEvent: ClearPendingEvent,
    ) = MomentTooltip(
        onDecline = ::ignoreWhisperPrompt,
        onDismiss = { markWhisperPromptShown(clearPendingEvent) },
        message = StringSource.from(R.string.for_best_sound_quality_calibrate_whisper),
        onApply = { navigateToWhisperCalibration(headphoneInfo) },
    )

    private fun ignoreWhisperPrompt() = Unit

    /**
     * The event carries clearNavigationEvent as its consume callback.
     */
    private fun navigateToWhisperCalibration(headphoneInfo: HeadphonesState.HeadphoneInfo) {
        navigationEvents.value = ConsumableEvent(
            MomentNavigationEvent.WhisperCalibration(headphoneInfo.macAddress, headphoneInfo.name),
            ::clearNavigationEvent
        )
    }

    /**
     * Uses == to compare with the current event, so a newer event set before this one is consumed
     * is kept.
     */
    private fun clearNavigationEvent(event: ConsumableEvent<*>) {
        navigationEvents.update {
            if (it == event) {
                null
            } else {
                it
            }
        }
    }

    /**
     * After the event is cleared, a pendingEvents emission without it makes tooltips fall back to
     * an empty list.
     */
    private fun markWhisperPromptShown(clearPendingEvent: ClearPendingEvent) {
        clearPendingEvent.clearEvents(WHISPER_CALIBRATION_PROMPT)
    }

    /**
     * Writing this key updates editState, which every moment receives from the factory.
     */
    private fun saveEditState(newState: ScheduledMomentEditState) {
        savedStateHandle[ALARM_EDIT_ID_KEY] = newState
    }

    /**
     * Hardware onboarding clears two events right away, while the other two types call suspend
     * functions in viewModelScope.
     */
    fun dismissTooltip(type: MomentTooltipType) {
        when (type) {
            MomentTooltipType.HARDWARE -> {
                clearPendingEvent.clearEvents(RESTORE_V4_BEDTIME_HW_ONBOARDING)
                clearPendingEvent.clearEvents(RESTORE_V4_MORNING_HW_ONBOARDING)
            }
            MomentTooltipType.QUICK_CHANGE -> viewModelScope.launch { shouldShowQuickChangeTooltip.markTooltipSeen() }
            MomentTooltipType.UNWIND_SWAP_INTRO -> viewModelScope.launch { unwindSwapTooltipUseCase.markIntroTooltipShown() }
        }
    }
}

/**
 * Shared by editState and saveEditState; changing it loses any edit state saved under the old key.
 */
private const val ALARM_EDIT_ID_KEY = "ALARM_EDIT_ID_KEY"
