/*
 * Holds the state of the kid sleep help screen and turns user events into state changes, chat
 * launches and navigation URLs. The init block starts four collectors: one copies playback values
 * into the state, one loads the birthdate, one merges the chat streams with the child lock, and
 * one merges the courses with the birthdate. All of them write into one MutableStateFlow through
 * update. The UI reads getUiState, sends events to onEvent and follows getNavigationEvents. Course
 * links become URLs that carry a fetched token, or they set the error flag when no token is
 * returned.
 */
package com.lornerel.rest.feature.kidSleepHelp.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.usecase.lorvotix.GetLorvoTix
import co.vallenor.rest.usecase.logging.LogBottomSheetButtonTapped
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.onboarding.MarkRestBabyOnboardingStepComplete
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.kidSleepHelp.CourseStrings
import com.lornerel.rest.feature.kidSleepHelp.FetchMagicToken
import com.lornerel.rest.feature.kidSleepHelp.LogGuideCardTapped
import com.lornerel.rest.feature.kidSleepHelp.usecase.MarkHasSeenChatLegalPrompt
import com.lornerel.rest.feature.kidSleepHelp.usecase.ShouldShowChatLegalPrompt
import com.lornerel.rest.feature.kidSleepHelp.usecase.ShouldSleepIncludeTimeUnits
import com.lornerel.rest.feature.settings.usecase.ChildLockState
import com.lornerel.rest.feature.settings.usecase.ObserveChildLockState
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.toJavaLocalDate
import res.Drawables
import res.Strings
import sleepconsultant.CommandResult
import sleepconsultant.SleepConsultant
import sleephelp.SleepChatCard
import sleephelp.SleepCoursesState
import sleephelp.SleepHelpUiState

class KidSleepHelpViewModel(
    private val logBottomSheetButtonTapped: LogBottomSheetButtonTapped,
    private val sleepConsultant: SleepConsultant,
    private val application: Application,
    private val deviceStateEmitter: DeviceStateEmitter,
    observeChildLockState: ObserveChildLockState,
    private val buildInfo: BuildInfo,
    private val fetchMagicToken: FetchMagicToken,
    private val getLorvoTix: GetLorvoTix,
    private val logGuideCardTapped: LogGuideCardTapped,
    shouldSleepCoursesIncludeTimeUnits: ShouldSleepIncludeTimeUnits,
    private val markRestBabyOnboardingStepComplete: MarkRestBabyOnboardingStepComplete,
    private val shouldShowChatLegalPrompt: ShouldShowChatLegalPrompt,
    private val markHasSeenChatLegalPrompt: MarkHasSeenChatLegalPrompt,
) : ViewModel() {

    /**
     * The state is created here, before the other property initializers run. createInitialState
     * only calls functions that read no fields, and its callbacks are lambdas that run later.
     */
    private val mutableUiState = MutableStateFlow(createInitialState())

    /**
     * The flag is true only for a Locked state whose device mode has simplifiesToOn == true. A
     * null deviceState or mode gives false. Eager sharing keeps the latest value ready for the
     * combine in init, starting from false.
     */
    private val childLockEnabled: StateFlow<Boolean> = observeChildLockState()
        .map { it is ChildLockState.Locked && it.deviceState?.mode?.simplifiesToOn == true }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * The value stays null until the birthdate lookup in init succeeds. While it is null,
     * findCourseIndex returns null and no course is preselected.
     */
    private val birthdate = MutableStateFlow<LocalDate?>(null)

    /**
     * The course list is rebuilt each time the time-units flag emits, so the date windows use the
     * current day at that moment. The list starts empty, and findCourseIndex returns null for an
     * empty list.
     */
    private val courses: StateFlow<List<SleepCourse>> = shouldSleepCoursesIncludeTimeUnits()
        .map { buildCourses(it) }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The single extra buffer slot lets tryEmit succeed without suspending while the collector is
     * keeping up. If the slot is full, tryEmit returns false and that URL is not delivered. With
     * no subscriber, an emission with no replay is dropped.
     */
    private val navigationRequests = MutableSharedFlow<String>(extraBufferCapacity = 1)
    private val navigationEvents = navigationRequests.asSharedFlow()

    init {
        // Side effect: copy the device state text into the ui state
        viewModelScope.launch {
            deviceStateEmitter.playbackState.collect { value ->
                mutableUiState.update { it.copy(courseId = value) }
            }
        }

        // Side effect: get birthday to select initial month
        viewModelScope.launch {
            // A failed lookup or a missing birthDate leaves the birthdate flow at null.
            getLorvoTix().getOrNull()?.birthDate.let { date ->
                if (date != null) {
                    birthdate.value = date.toJavaLocalDate()
                }
            }
        }

        // Side effect: update chat card and child lock from the sleep consultant streams
        viewModelScope.launch {
            // The latest value of each of the three streams is merged, and the state is rebuilt on
            // any emission. Only hasUsedSleepConsultantBefore is deduplicated here.
            combine(
                sleepConsultant.hasUsedSleepConsultantBefore().distinctUntilChanged(),
                sleepConsultant.unreadMessagesCount(),
                childLockEnabled
            ) { hasUsedChat, unreadMessagesCount, childLocked ->
                mutableUiState.update {
                    // Only the childLocked flag and the three derived chat fields are replaced.
                    // The title and callbacks of the chat card are kept.
                    it.copy(
                        childLocked = childLocked,
                        chatCard = it.chatCard.copy(
                            buttonText = resolveChatButtonText(hasUsedChat, unreadMessagesCount),
                            subtitle = resolveChatSubtitleText(hasUsedChat, unreadMessagesCount),
                            showBadge = shouldShowUnreadBadge(hasUsedChat, unreadMessagesCount),
                        )
                    )
                }
            }.collect()
        }

        // Side effect: update state with calculated courses based on birthdate
        viewModelScope.launch {
            // Either stream changing re-runs the index choice. This matters because the courses
            // and the birthdate arrive independently.
            combine(
                courses,
                birthdate
            ) { courses, birthdate -> Pair(courses, birthdate) }
                .collect { (courses, birthdate) ->
                    mutableUiState.update {
                        // Once an index is set, it is kept and never recomputed. A later birthdate
                        // or course rebuild cannot move the user's position. A null index gets
                        // retried on each emission until both inputs allow a result.
                        val courseIndex = it.coursesState.index ?: findCourseIndex(courses, birthdate)
                        it.copy(
                            coursesState = it.coursesState.copy(
                                index = courseIndex,
                                courses = courses
                            )
                        )
                    }
                }
        }
    }

    private fun createInitialState(): SleepHelpUiState {
        // These values give the text for a user who has never used the chat: the new-user button
        // and subtitle, and no badge. The state keeps this text until the chat streams emit.
        val unreadMessagesCount: CommandResult<Int> = CommandResult.None
        val hasUsedChat: Boolean = false

        return SleepHelpUiState(
            courseId = "",
            chatCard = SleepChatCard(
                title = StringSource.resource(Strings.sleepChatTitle),
                buttonText = resolveChatButtonText(hasUsedChat, unreadMessagesCount),
                subtitle = resolveChatSubtitleText(hasUsedChat, unreadMessagesCount),
                showBadge = shouldShowUnreadBadge(hasUsedChat, unreadMessagesCount),
                onChat = { sendStartChatEvent() },
                onShowLanding = { sendShowLandingEvent() }
            ),
            landingVisible = false,
            chatError = false,
            error = false,
            coursesState = SleepCoursesState(
                index = null,
                courses = emptyList(),
                onSelect = { id -> sendCourseSelectedEvent(id) }
            )
        )
    }

    /**
     * The windows are counted back from today. For example, a child born 5 months ago falls
     * between today minus 6 months and today minus 4 months, which is the second course. The month
     * values and label strings are passed through unchanged. Only the key changes with the
     * time-units flag, for example "0m-3m" versus "0-3".
     */
    private fun buildCourses(shouldIncludeTimeUnits: Boolean): List<SleepCourse> {
        val today = LocalDate.now()
        return listOf(
            SleepCourse(
                startDate = today.minusMonths(3),
                endDate = today,
                key = if (shouldIncludeTimeUnits) "0m-3m" else "0-3",
                month = 5,
                label = "0-3",
                icon = IconResource.fromDrawable(Drawables.sleepCourse0To3),
                title = StringSource.resource(CourseStrings.course0To3Title),
            ),
            SleepCourse(
                startDate = today.minusMonths(6),
                endDate = today.minusMonths(4),
                key = if (shouldIncludeTimeUnits) "4m-5m" else "4-5",
                month = 6,
                label = "4-5",
                icon = IconResource.fromDrawable(Drawables.sleepCourse4To5),
                title = StringSource.resource(CourseStrings.course4To5Title),
            ),
            SleepCourse(
                startDate = today.minusMonths(17),
                endDate = today.minusMonths(6),
                key = if (shouldIncludeTimeUnits) "6m-17m" else "6-17",
                month = 6,
                label = "6-17",
                icon = IconResource.fromDrawable(Drawables.sleepCourse6To17),
                title = StringSource.resource(CourseStrings.course6To17Title),
            ),
        )
    }

    /**
     * Null birthdate or an empty list gives null. Otherwise the first course whose window
     * satisfies isBetween wins, so list order decides shared boundaries, such as today minus 6
     * months, which appears in two courses. A birthdate outside every window, for example two
     * years ago, falls back to index 0.
     */
    private fun findCourseIndex(courses: List<SleepCourse>, birthdate: LocalDate?): Int? {
        return birthdate?.let {
            if (courses.isNotEmpty()) {
                courses.indexOfFirst { course ->
                    it.isBetween(course.startDate, course.endDate)
                }.takeIf { index -> index >= 0 }
                    ?: 0
            } else {
                null
            }
        }
    }

    /**
     * Every subscriber sees each URL emitted while it is collecting. No URL is replayed to a late
     * subscriber.
     */
    fun getNavigationEvents(): SharedFlow<String> = navigationEvents

    /**
     * The UI gets a read-only view of the state. Only this class can change it.
     */
    fun getUiState(): StateFlow<SleepHelpUiState> = mutableUiState.asStateFlow()

    /**
     * Each event either flips one UI flag or starts a coroutine in the helpers below. The helpers
     * report failures back as chatError or error flags rather than as thrown errors.
     */
    fun onEvent(event: KidSleepHelpEvent) {
        when (event) {
            is KidSleepHelpEvent.ShowLanding -> {
                mutableUiState.update { it.copy(landingVisible = true) }
            }

            is KidSleepHelpEvent.LandingDismissed -> {
                mutableUiState.update { it.copy(landingVisible = false) }
            }

            is KidSleepHelpEvent.SleepSupportClicked -> {
                // The tap is logged before the chat opens, and the log happens even if the legal
                // prompt later stops the launch.
                logBottomSheetButtonTapped.invoke(
                    LogBottomSheetButtonTapped.ButtonType.StartChat,
                    PageViewSource.KidSleepHelpTab,
                )
                launchSleepChat(fromDeepLink = false, false)
            }

            is KidSleepHelpEvent.ChatErrorDismissed -> {
                mutableUiState.update { it.copy(chatError = false) }
            }

            is KidSleepHelpEvent.LaunchSleepChat -> {
                // A deep-link launch passes fromDeepLink = true, which skips the legal prompt
                // check in launchSleepChat.
                launchSleepChat(fromDeepLink = true, false)
            }

            is KidSleepHelpEvent.LaunchSleepCourse -> {
                logGuideCardTapped(event.courseId)
                // A course card link carries only the course path, a fixed source and the token
                // parameter, without returnTo.
                launchSleepPrograms(
                    url = buildSleepCourseUrl(event.courseId, null, null),
                    source = "sleep-help-tab",
                    addReturnTo = false
                )
            }

            is KidSleepHelpEvent.ErrorDismissed -> {
                mutableUiState.update { it.copy(error = false) }
            }

            is KidSleepHelpEvent.LaunchSleepLesson -> {
                launchSleepPrograms(
                    url = buildSleepCourseUrl(event.courseId, event.chapterId, event.lessonId),
                    source = event.source,
                    addReturnTo = true
                )
            }
        }
    }

    /**
     * The chat card lambdas created in createInitialState call these forwarders, so card taps take
     * the same path as events sent from outside.
     */
    private fun sendStartChatEvent() {
        onEvent(KidSleepHelpEvent.SleepSupportClicked)
    }

    private fun sendShowLandingEvent() {
        onEvent(KidSleepHelpEvent.ShowLanding)
    }

    private fun sendCourseSelectedEvent(courseId: String) {
        onEvent(KidSleepHelpEvent.LaunchSleepCourse(courseId))
    }

    /**
     * The URL is built from an environment prefix, then the course segment, then an optional
     * chapter segment and an optional lesson segment. For example, QA with course "0-3", chapter
     * "c1" and no lesson gives a "qa." host and a path ending in /sleep/0-3/c1.
     */
    private fun buildSleepCourseUrl(
        courseId: String,
        chapterId: String?,
        lessonId: String?
    ): String {

        val environmentStr =
            when (buildInfo.environment()) {
                // PROD adds no host prefix.
                Environment.PROD -> ""
                Environment.QA -> "qa."
            }

        val chapterUrlFragment =
            chapterId?.let { chapterId -> "/$chapterId" }.orEmpty()
        val lessonUrlFragment = lessonId?.let { lessonId -> "/$lessonId" }.orEmpty()

        val result = buildString {
            append("https://${environmentStr}sleepguide.example/sleep/")
            append(courseId)
            append(chapterUrlFragment)
            append(lessonUrlFragment)
        }

        return result
    }

    /**
     * The URL is sent only if the token helper returns non-null params. A null result sets the
     * error flag instead, and the user dismisses it with ErrorDismissed.
     */
    private fun launchSleepPrograms(url: String, source: String?, addReturnTo: Boolean) {
        viewModelScope.launch {
            val magicTokenParams = fetchMagicToken.buildMagicTokenParams(url)

            if (magicTokenParams != null) {
                val sourceQueryParam = source?.let { "&source=$it" }.orEmpty()

                // With addReturnTo, the same URL is repeated as returnTo and the token goes in
                // autologin. Otherwise the token goes in mtoken. Both forms append source only
                // when it is non-null.
                val destinationUrl =
                    if (addReturnTo) {
                        "$url?returnTo=$url&autologin=$magicTokenParams$sourceQueryParam"
                    } else {
                        "$url?mtoken=$magicTokenParams$sourceQueryParam"
                    }

                navigationRequests.tryEmit(destinationUrl)
            } else {
                mutableUiState.update { it.copy(error = true) }
            }
        }
    }

    /**
     * The onboarding step is marked before any check, so it is recorded even when the legal prompt
     * interrupts the launch.
     */
    private fun launchSleepChat(fromDeepLink: Boolean, bypassLegalPromptCheck: Boolean) {
        viewModelScope.launch {
            markRestBabyOnboardingStepComplete(MarkRestBabyOnboardingStepComplete.RestBabyOnboardingStepType.DayOne)

            // The prompt can appear only for an in-app tap that has not already passed the prompt.
            // shouldShowChatLegalPrompt is called only when this flag is true.
            val shouldShowLegalPrompt = bypassLegalPromptCheck.not() && fromDeepLink.not()

            if (shouldShowLegalPrompt && shouldShowChatLegalPrompt()) {
                // Each prompt callback hands its receiver prompt on, so dismissal and acceptance
                // act on the prompt that was shown. Returning here leaves the chat unopened until
                // the user accepts.
                setPendingPrompt(
                    createSleepChatLegalPrompt(
                        { dismissPrompt(this) },
                        { launchLegalPromptFlow(this) }
                    )
                )
                return@launch
            }
            // A None result means the chat could not be opened and raises chatError. A Value needs
            // no further state change.
            when (sleepConsultant.open(application, Intent.FLAG_ACTIVITY_NEW_TASK, fromDeepLink)) {
                is CommandResult.None -> {
                    mutableUiState.update { it.copy(chatError = true) }
                }

                is CommandResult.Value -> {

                }
            }
        }
    }

    // Clears the pending prompt only if it is still the one shown
    private fun dismissPrompt(prompt: Prompt) {
        // Comparing by equality means a callback from an older prompt leaves a newer prompt in
        // place.
        mutableUiState.update {
            if (prompt == it.pendingPrompt) it.copy(pendingPrompt = null) else it
        }
    }

    /**
     * The steps run in order. Recording that the prompt was seen comes first, then the prompt is
     * cleared. The relaunch passes bypass = true, so it cannot show the same prompt again.
     */
    private fun launchLegalPromptFlow(prompt: PromptConfig) {
        viewModelScope.launch {
            markHasSeenChatLegalPrompt(true)
            dismissPrompt(prompt)
            launchSleepChat(fromDeepLink = false, true)
        }
    }

    private fun setPendingPrompt(prompt: Prompt) =
        mutableUiState.update { it.copy(pendingPrompt = prompt) }

    /**
     * A new user always gets the new-user subtitle. A returning user gets the unread subtitle only
     * when the count is above zero. A None count or a count of zero gives the open text.
     */
    private fun resolveChatSubtitleText(
        hasUsedChat: Boolean,
        unreadMessagesCount: CommandResult<Int>
    ): StringSource {
        if (!hasUsedChat) {
            return StringSource.resource(Strings.sleepChatSubtitleNewUser)
        }
        return when (unreadMessagesCount) {
            CommandResult.None -> StringSource.resource(Strings.sleepChatOpen)
            is CommandResult.Value ->
                if (unreadMessagesCount.value > 0) {
                    StringSource.resource(Strings.sleepChatSubtitleUnread)
                } else {
                    StringSource.resource(Strings.sleepChatOpen)
                }
        }
    }

    /**
     * The badge shows only for a returning user with a known count above zero. None or zero never
     * shows it.
     */
    private fun shouldShowUnreadBadge(
        hasUsedChat: Boolean,
        unreadMessagesCount: CommandResult<Int>
    ): Boolean {
        if (!hasUsedChat) {
            return false
        }
        return when (unreadMessagesCount) {
            CommandResult.None -> false
            is CommandResult.Value -> unreadMessagesCount.value > 0
        }
    }

    /**
     * This follows the subtitle rules, except that a count of zero gives the continue text. A None
     * count still gives the open text.
     */
    private fun resolveChatButtonText(
        hasUsedChat: Boolean,
        unreadMessagesCount: CommandResult<Int>
    ): StringSource {
        if (!hasUsedChat) {
            return StringSource.resource(Strings.sleepChatButtonNewUser)
        }
        return when (unreadMessagesCount) {
            CommandResult.None -> StringSource.resource(Strings.sleepChatOpen)
            is CommandResult.Value ->
                if (unreadMessagesCount.value > 0) {
                    StringSource.resource(Strings.sleepChatButtonUnread)
                } else {
                    StringSource.resource(Strings.sleepChatButtonContinue)
                }
        }
    }
}
