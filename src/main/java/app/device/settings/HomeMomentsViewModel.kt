/*
 * Builds the state of a routine timeline screen for one device by merging moment states, edit
 * mode, member name, pending one-time events, subscription status and a quiz card flag into
 * StateFlows for the UI. A factory supplies the moment list, which is rebuilt whenever the cue or
 * quiz card flags change. Each rebuilt list is flattened into one list of moment states, and that
 * list feeds both viewState and actionState. Edit mode lives in the SavedStateHandle under one key
 * that the timeline buttons write, while a single navigation slot holds the latest consumable
 * event from moments or the Whisper prompt. Two more flows turn pending screen flags and premium
 * status into a null state card choice for the morning and bedtime tabs.
 */
package app.device.settings

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.EditMode2
import app.analytics.EditRoutineLogger
import app.di.DebugOptionsDataStore
import app.di4.GetMemberUseCase
import app.editform.MomentState
import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import app.extensions.stateFlowWithDefault
import co.vallenor.util.extensions.combineSixFlows
import app.moment.CueMoment
import app.moment.DayPart
import app.moment.DeleteRoutineViewModel
import app.moment.RestoreMomentFactory
import app.moment.RestoreNavigationEvent
import app.ui5.ConsumableEvent
import app.ui5.ImageSource
import app.ui5.OperationResult
import app.ui5.StringSource
import app.usecase.cue.ShouldShowCue
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import paywall2.GetSubscriberInfo
import prompt.ConfirmationPrompt
import quiz2.ShouldShowPremiumQuizCard
import tooltip2.InlineNotificationState
import kotlin.reflect.KClass

/**
 * ViewModel for displaying the user's routine timeline.
 *
 * This ViewModel handles the logic for displaying a list of routine moments,
 * including their editing state, prompts, and specific product requirements (like Restore V4).
 */
class HomeMomentsViewModel(
    private val savedStateHandle: SavedStateHandle,
    macAddress: String,
    getSubscriberInfo: GetSubscriberInfo,
    getPendingOneTimeEventsUseCase: PendingEventsQuery,
    includeMoments: List<KClass<out DeleteRoutineViewModel>>,
    momentTabType: DayPart,
    factory: RestoreMomentFactory,
    product: Product,
    private val deviceStateEmitter: DeviceState,
    getMemberUseCase: GetMemberUseCase,
    logEditRoutineTapped: EditRoutineLogger,
    clearPendingEvent: ClearPendingEvent,
    shouldShowCue: ShouldShowCue,
    shouldShowPremiumQuizCard: ShouldShowPremiumQuizCard,
    debugOptionsDataStore: DebugOptionsDataStore,
) : ViewModel() {

    /**
     * True only when the quiz predicate and the debug skip-onboarding option are both true and
     * this tab is the evening one; on any other tab it stays false whatever the two flows emit.
     */
    private val shouldShowQuizCard: Flow<Boolean> = shouldShowPremiumQuizCard()
        .combine(debugOptionsDataStore.showSkipOnboarding) { shouldShow, showSkipOnboarding ->
            shouldShow && showSkipOnboarding
                && momentTabType == DayPart.EVENING
        }

    /**
     * Built from the same EDIT_MODE_KEY that saveEditMode writes; readEditMode supplies the first
     * value so a restored screen starts in its saved mode instead of false.
     */
    private val editMode = savedStateHandle.stateFlowWithDefault(EDIT_MODE_KEY, false)
        .stateIn(viewModelScope, SharingStarted.Eagerly, readEditMode())

    /**
     * Holds at most one pending navigation event, and null means none. Moments and the Whisper
     * prompt overwrite it, so an unconsumed event is replaced by a newer one.
     */
    private val navigation = MutableStateFlow<ConsumableEvent<RestoreNavigationEvent>?>(null)

    /**
     * A null result from the query is treated as no pending flags.
     */
    private val pendingOneTimeEvents: Flow<List<ScreenFlag>> =
        getPendingOneTimeEventsUseCase.observePendingEvents(macAddress).map { it.orEmpty() }

    /**
     * The cue moment is also dropped when shouldShowCue is false. Example: cue true and quiz card
     * false keeps CueMoment; cue true with quiz card true, or cue false, removes it while the
     * other classes keep their order.
     */
    private val momentsList: Flow<List<DeleteRoutineViewModel>> = combine(
        shouldShowCue(),
        shouldShowQuizCard
    ) { shouldShowCue, shouldShowQuizCard ->
        val shouldShowCueMoment = shouldShowCue && !shouldShowQuizCard

        // The cue moment is left out while the quiz card is shown
        val filteredMoments = includeMoments.filterNot { kClass ->
            kClass == CueMoment::class && !shouldShowCueMoment
        }

        // A new set of moments is built on every emission, all sharing viewModelScope and the
        // editMode flow. Their navigation callback puts the event in the navigation slot and
        // empties the slot once it is consumed.
        factory.buildMoments(
            viewModelScope = viewModelScope,
            editingFlow = editMode,
            includeMoments = filteredMoments,
        ) { navigation.value = ConsumableEvent(it, onConsumed = { navigation.value = null }) }
    }

    /**
     * flatMapLatest drops the state flows of a replaced moment list, and the combine emits only
     * after each moment has emitted a state. The empty case emits one empty list directly so
     * viewState and actionState still get a value. replay = 1 hands the latest list to the second
     * collector at once.
     */
    private val momentsStream: SharedFlow<List<MomentState>> = momentsList
        .flatMapLatest { moments ->
            if (moments.isEmpty()) flowOf(emptyList())
            else combine(moments.map { it.state }) { it.toList() }
        }
        .shareIn(viewModelScope, SharingStarted.Lazily, replay = 1)

    /**
     * No member, or a member without a first name, gives null, which keeps the generic title.
     */
    private val memberName: Flow<String?> = getMemberUseCase.observeMember().map { it?.firstName }

    /**
     * Logs the Done tap for this product, then leaves edit mode by writing false to the saved key.
     */
    private val doneAction = TimelineAction(
        label = StringSource.resource(R.string.done),
        onClick = {
            logEditRoutineTapped.logEditRoutineButtonTapped(product, EditMode2.Done)
            saveEditMode(false)
        },
    )

    /**
     * Logs the Edit tap and enters edit mode; unlike doneAction it carries an icon.
     */
    private val editAction = TimelineAction(
        icon = ImageSource.fromResource(R.drawable.ic_edit, StringSource.resource(R.string.edit)),
        label = StringSource.resource(R.string.edit),
        onClick = {
            logEditRoutineTapped.logEditRoutineButtonTapped(product, EditMode2.Edit)
            saveEditMode(true)
        },
    )

    /**
     * Only the Whisper calibration flag produces a prompt; any other event list gives an empty
     * list, and a new list cancels a running headphone check.
     */
    private val prompts: StateFlow<List<InlineNotificationState>> = pendingOneTimeEvents
        .flatMapLatest { events ->
            // TODO: PendingEvent can be used for other prompts, which will cause this prompt to refresh.
            if (events.contains(ScreenFlag.WHISPER_CALIBRATION_PROMPT)) {
                // Looks up the headphone once per event list, so a headphone connected later shows
                // the prompt only after the event list emits again.
                showWhisperPromptIfConnected(clearPendingEvent)
            } else {
                flowOf(emptyList())
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Emits only after all six sources have emitted once; until then collectors see the default
     * TimelineViewState, and every combined value sets loading to false.
     */
    val viewState: StateFlow<TimelineViewState> = combineSixFlows(
        memberName,
        momentsStream,
        editMode,
        navigation,
        prompts,
        shouldShowQuizCard
    ) { name, moments, isEditMode, navigation, prompts, shouldShowQuizCard ->
        TimelineViewState(
            loading = false,
            pageTitle = when {
                // Title order matters: edit mode wins, then a RESTORE_IOT device with a non-empty
                // name, then RESTORE_V4 by part of day, else the generic title. Example:
                // RESTORE_IOT with an empty name falls through to my_routine.
                isEditMode ->
                    StringSource.resource(R.string.edit)
                product == Product.RESTORE_IOT && name?.isNotEmpty() == true -> {
                    StringSource.resource(R.string.member_name_routine, name)
                }
                product == Product.RESTORE_V4 ->
                    getPartOfDayTitle(momentTabType)
                else ->
                    StringSource.resource(R.string.my_routine)
            },
            showQuizCard = shouldShowQuizCard,
            momentStates = moments,
            generalInlineNotifications = prompts,
            timelineAction = when {
                // In edit mode the button ends editing; otherwise it starts it.
                isEditMode ->
                    doneAction
                else ->
                    editAction
            },
            navigationEvent = navigation,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, TimelineViewState())

    /**
     * saving is true if any moment is saving. Status and confirmation messages are gathered from
     * each moment in list order, skipping nulls, and an empty moment list gives the default state.
     */
    val actionState: StateFlow<CompositeActionState> = momentsStream
        .map { moments ->
            CompositeActionState(
                saving = moments.any { it.saving },
                statusMessages = moments.mapNotNull { it.statusMessage },
                confirmation = moments.mapNotNull { it.confirmationMessage },
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, CompositeActionState())

    /**
     * Starts from a default SubscriberInfo until the flow emits, so the onboarding cards are first
     * computed with those defaults.
     */
    private val subscriberInfo: StateFlow<SubscriberInfo> = getSubscriberInfo.subscriberInfoFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, SubscriberInfo())

    val pendingMorningOnboardingMode: StateFlow<NullStateCardType> = combine(
        subscriberInfo,
        pendingOneTimeEvents
    ) { subscriberInfo, pendingEvents ->
        val hasV4Quiz = pendingEvents.contains(ScreenFlag.RESTORE_V4_MORNING_ROUTINE_QUIZ)
        val hasSunriseQuiz = pendingEvents.contains(ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ)
        val hasHWScreenFlag = pendingEvents.contains(ScreenFlag.RESTORE_V4_MORNING_HW_ONBOARDING)

        when {
            // && binds tighter than ||, so this reads (RESTORE_V4 and both quiz flags) or the
            // hardware flag, and the hardware flag alone enters for any product. Example: premium
            // with the hardware flag and only the V4 quiz gives COMPLETED; the same flags for a
            // free member give SHOW_FREE_NULL_STATE_CARD_HW_ONLY; all three flags give the full
            // premium or free card.
            product == Product.RESTORE_V4 && (hasV4Quiz && hasSunriseQuiz) || hasHWScreenFlag -> {
                when {
                    subscriberInfo.isHatchPremiumMember -> {
                        when {
                            // True when the hardware flag is set and at least one quiz flag is
                            // missing. When the outer branch was entered through both quiz flags,
                            // this is false and the full card is chosen.
                            hasHWScreenFlag && (!hasV4Quiz || !hasSunriseQuiz) ->
                                NullStateCardType.COMPLETED

                            else -> NullStateCardType.SHOW_PREMIUM_NULL_STATE_CARD
                        }
                    }

                    else -> {
                        when {
                            hasHWScreenFlag && (!hasV4Quiz || !hasSunriseQuiz) ->
                                NullStateCardType.SHOW_FREE_NULL_STATE_CARD_HW_ONLY

                            else -> NullStateCardType.SHOW_FREE_NULL_STATE_CARD
                        }
                    }
                }
            }

            else -> NullStateCardType.COMPLETED
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, NullStateCardType.COMPLETED)

    /**
     * Same decision table as the morning mode, fed by bedtime flags: hasV4Quiz holds the unwind
     * step quiz flag and hasSunriseQuiz holds the sleep step quiz flag.
     */
    val pendingBedtimeOnboardingMode: StateFlow<NullStateCardType> = combine(
        subscriberInfo,
        pendingOneTimeEvents
    ) { subscriberInfo, pendingEvents ->
        val hasV4Quiz = pendingEvents.contains(ScreenFlag.RESTORE_UNWIND_STEP_QUIZ)
        val hasSunriseQuiz = pendingEvents.contains(ScreenFlag.RESTORE_SLEEP_STEP_QUIZ)
        val hasHWScreenFlag = pendingEvents.contains(ScreenFlag.RESTORE_V4_BEDTIME_HW_ONBOARDING)

        when {
            // As in the morning case, the bedtime hardware flag alone enters this branch
            // regardless of product.
            product == Product.RESTORE_V4 && (hasV4Quiz && hasSunriseQuiz) || hasHWScreenFlag -> {
                when {
                    subscriberInfo.isHatchPremiumMember -> {
                        when {
                            hasHWScreenFlag && (!hasV4Quiz || !hasSunriseQuiz) ->
                                NullStateCardType.COMPLETED

                            else -> NullStateCardType.SHOW_PREMIUM_NULL_STATE_CARD
                        }
                    }

                    else -> {
                        when {
                            hasHWScreenFlag && (!hasV4Quiz || !hasSunriseQuiz) ->
                                NullStateCardType.SHOW_FREE_NULL_STATE_CARD_HW_ONLY

                            else -> NullStateCardType.SHOW_FREE_NULL_STATE_CARD
                        }
                    }
                }
            }

            else -> NullStateCardType.COMPLETED
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, NullStateCardType.COMPLETED)

    /**
     * An absent key means not editing.
     */
    private fun readEditMode(): Boolean = savedStateHandle[EDIT_MODE_KEY] ?: false

    /**
     * Written to the SavedStateHandle, so the mode survives process recreation and is the value
     * readEditMode returns next.
     */
    private fun saveEditMode(isEditMode: Boolean) {
        savedStateHandle[EDIT_MODE_KEY] = isEditMode
    }

    /**
     * Emits the Whisper calibration prompt if a headphone is currently connected.
     */
    private fun showWhisperPromptIfConnected(clearPendingEvent: ClearPendingEvent): Flow<List<InlineNotificationState>> = flow {
        // first() takes only the current headphone state; a null state or no selected headphone
        // yields an empty list and no prompt.
        val headphone = deviceStateEmitter
            .headphoneState
            .first()
            ?.selectedHeadphone

        emit(
            listOfNotNull(
                headphone?.let { buildWhisperPrompt(it, clearPendingEvent) },
            ),
        )
    }

    /**
     * Dismissing clears the Whisper calibration pending flag. Tapping puts a navigation event
     * carrying the selected headphone's MAC address and name into the navigation slot, replacing
     * any pending event.
     */
    private fun buildWhisperPrompt(
        headphone: HeadphonesState.HeadphoneInfo,
        clearPendingEvent: ClearPendingEvent
    ): InlineNotificationState {
        return InlineNotificationState(
            onShown = { },
            onDismissed = {
                clearPendingEvent(ScreenFlag.WHISPER_CALIBRATION_PROMPT)
            },
            text = StringSource.resource(R.string.for_best_sound_quality_calibrate_whisper),
            onClicked = {
                navigation.value = ConsumableEvent(
                    event = RestoreNavigationEvent.LaunchWhisperCalibration(
                        whisperMac = headphone.macAddress,
                        whisperName = headphone.name,
                    ),
                    onConsumed = {
                        navigation.update {
                            if (it == this) null else it
                        }
                    },
                )
            },
        )
    }

    /**
     * The icon is optional: doneAction has none and editAction has one.
     */
    data class TimelineAction(
        val icon: ImageSource? = null,
        val label: StringSource,
        val onClick: () -> Unit,
    )

    /**
     * Defaults match the initial value of actionState before the first moment list arrives.
     */
    data class CompositeActionState(
        val saving: Boolean = false,
        val statusMessages: List<OperationResult> = emptyList(),
        val confirmation: List<ConfirmationPrompt> = emptyList()
    )

    private companion object {
        /**
         * Shared by readEditMode, saveEditMode and the editMode flow; changing it orphans any
         * value already saved under the old key.
         */
        private const val EDIT_MODE_KEY = "EDIT_MODE_KEY"
    }
}
