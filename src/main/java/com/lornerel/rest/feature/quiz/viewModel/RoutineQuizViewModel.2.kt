/*
 * Runs a multi-step bedtime routine quiz for one device: it fetches a quiz, records one answer per
 * question, submits the answers, then loads the basic and premium routines the server returns. All
 * screen state is one immutable ViewState published through viewStateLiveData, and every change
 * copies the current value and sets it back. fetchRoutineQuiz has to succeed first, because
 * updateAnswer and submitAnswers do nothing useful until routineQuizAnswers exists. A failed
 * request records an errorStep, which retryClicked reads to rerun that request. Rx subscriptions
 * are added to viewModelDisposable, and coroutine work runs in viewModelScope.
 */
package com.lornerel.rest.feature.quiz.viewModel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.model.content.quiz.Answer
import com.lornerel.lib.domain.model.content.quiz.Choice
import com.lornerel.lib.domain.model.content.quiz.Question
import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers
import com.lornerel.lib.domain.model.restore.RestoreRoutine
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.rest.connectivity.DeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.device.RHBRestoreDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.OnboardingRepository
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.launchSafe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import timber.log.Timber

class RoutineQuizViewModel(
        macAddress: String,
        application: Application,
        devicesManager: HBDevicesManager,
        savedStateHandle: SavedStateHandle,
        private val rhbPreferences: RHBPreferences,
        private val contentRepository: ContentRepository,
        private val onboardingRepository: OnboardingRepository,
        private val memberRepository: MemberRepository,
        private val configRepository: ConfigRepository
) : DeviceBoundViewModel<RHBRestoreDeviceManager, NightlightDevice.State>(application, savedStateHandle, macAddress, devicesManager) {

    val viewStateLiveData = MutableLiveData<ViewState>()

    /**
     * Falls back to a default ViewState when nothing has been published yet, so the first copy
     * starts from WELCOME with no quiz, no routines and an empty first name.
     */
    private val viewState: ViewState
        get() = viewStateLiveData.value ?: ViewState()

    data class ViewState(
            val step: Step = Step.WELCOME,
            val routineBasic: RestoreRoutine? = null,
            val routinePremium: RestoreRoutine? = null,
            val errorStep: ErrorStep? = null,
            val routineQuiz: RoutineQuiz? = null,
            val routineQuizAnswers: RoutineQuizAnswers? = null,
            val firstName: String = ""
    ) {

        enum class Step {
            WELCOME,
            ROUTINE_SAVE,
            ROUTINE_SUMMARY,
            ROUTINE_PREMIUM_SAVE
        }

        // Tells retryClicked which request to repeat; SubmitAnswers also covers a failure to load
        // the routines after a successful submission.
        enum class ErrorStep {
            FetchQuiz,
            SubmitAnswers
        }
    }

    fun retryClicked() {
        when (viewState.errorStep) {
            // With no recorded failure there is nothing to retry, so the click is ignored.
            null -> Unit
            ViewState.ErrorStep.FetchQuiz -> fetchRoutineQuiz()
            ViewState.ErrorStep.SubmitAnswers -> submitAnswers()
        }
    }

    fun fetchRoutineQuiz() {
        // The quiz is requested by a fixed id. On success a new RoutineQuizAnswers, built from the
        // quiz id, this device's MAC address and the experiment treatment, replaces any earlier
        // answers. On failure only errorStep changes, so a retry repeats this call.
        contentRepository.fetchRoutineQuiz(1L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            viewStateLiveData.value = viewState.copy(
                                    errorStep = ViewState.ErrorStep.FetchQuiz
                            )
                        },
                        onSuccess = { quiz ->
                            viewStateLiveData.value = viewState.copy(
                                    errorStep = null, // Executing fetchRoutineQuiz succeeded, reset possible previous error
                                    routineQuiz = quiz,
                                    routineQuizAnswers = RoutineQuizAnswers(
                                            quiz.id,
                                            macAddress,
                                            treatment = configRepository.getRestoreQuizExperimentTreatment
                                    )
                            )
                        }
                )
                .addTo(viewModelDisposable)
    }

    /**
     * Keeps one answer per question id as long as answers only arrive through here: with answers
     * for q1 and q2, answering q2 again overwrites index 1, while answering q3 appends at index 2.
     * Before the quiz has loaded, the call only logs a warning.
     */
    fun updateAnswer(question: Question, selectedChoices: List<Choice>) {
        viewState.routineQuizAnswers?.run {
            // Edits a mutable copy, so the stored answers change only when the copied object is
            // published below.
            val answersList = answers.toMutableList()

            val existingAnswerIndex = answersList.indexOfFirst {
                it.questionId == question.id
            }

            Answer(question.id, selectedChoices.map { it.id }).let { newAnswer ->
                if (existingAnswerIndex >= 0) {
                    answersList[existingAnswerIndex] = newAnswer
                } else {
                    answersList.add(newAnswer)
                }
            }
            // Update view state with new answers
            Timber.d("Quiz Answers updated: $answersList")
            // The inner copy is RoutineQuizAnswers.copy, because it runs inside run on the answers
            // object; the outer copy is ViewState.copy.
            viewStateLiveData.value = viewState.copy(
                    routineQuizAnswers = copy(answers = answersList)
            )
        } ?: Timber.w("Routine quiz not loaded yet!")
    }

    fun submitAnswers() {
        val routineQuizAnswers = viewState.routineQuizAnswers
        // Answers exist only after a successful quiz fetch, so this branch resets the flow to the
        // welcome step and sends nothing.
        if (routineQuizAnswers == null) {
            // Something went terribly wrong :|
            Timber.w("Trying to submit quiz when answers are missing")
            /* Just go back to the welcome step, because this shouldn't happen */
            showQuizWelcomeStep()
            return
        }
        viewModelScope.launchSafe {
            try {
                // The submission result supplies the ids of the premium and basic routines, which
                // are then loaded in the same coroutine.
                contentRepository.submitRoutineQuiz(routineQuizAnswers)
                        .run {
                            loadRestoreRoutines(premium.id, basic.id)
                        }
            } catch (e: Throwable) {
                // Cancellation is rethrown so that stopping the coroutine is not treated as a
                // failed submission.
                if (e is CancellationException) throw e
                // Failures caused by an IOException are not logged, but they still set the error
                // step.
                if (e.cause !is IOException) {
                    Timber.w(e, "Error submitting quiz answers")
                }
                viewStateLiveData.value = viewState.copy(
                        errorStep = ViewState.ErrorStep.SubmitAnswers /* Indicates which request failed */
                )
            }
        }
    }

    private suspend fun loadRestoreRoutines(
            premiumRoutineId: Long?,
            basicRoutineId: Long?
    ) {
        // If either routine id is missing, the method returns without touching the state, so the
        // step and any earlier errorStep stay as they were.
        if (basicRoutineId == null || premiumRoutineId == null) return
        try {
            // The two fetches run one after the other; if either throws, neither routine is
            // stored.
            val routineBasic = contentRepository.fetchRoutineWithContents(basicRoutineId)
            val routinePremium = contentRepository.fetchRoutineWithContents(premiumRoutineId)
            viewStateLiveData.value = viewState.copy(
                    step = ViewState.Step.ROUTINE_SAVE,
                    routineBasic = routineBasic,
                    routinePremium = routinePremium,
                    errorStep = null /* fetch routine details was successful, reset previous possible error for this request */
            )
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            if (e.cause !is IOException) {
                Timber.w(e, "Error executing fetchRoutineWithContents")
            }
            // Records SubmitAnswers, so a retry submits the answers again and then reloads both
            // routines.
            viewStateLiveData.value = viewState.copy(
                    errorStep = ViewState.ErrorStep.SubmitAnswers /* Indicates which request failed */
            )
        }
    }

    private fun showQuizWelcomeStep() {
        viewStateLiveData.value = viewState.copy(
                step = ViewState.Step.WELCOME
        )
    }

    /**
     * Clears the pending quiz event for the stored member and this device; the outcome is only
     * logged and never reaches the view state.
     */
    fun clearRoutineQuizEvent() {
        onboardingRepository.clear(
                PendingOneTimeEvent.Event.RESTORE_BEDTIME_ROUTINE_QUIZ,
                rhbPreferences.getMemberId(),
                macAddress
        ).subscribeBy(
                onError = {
                    Timber.w(it, "Error clearing Routine quiz flag")
                },
                onComplete = {
                    Timber.d("Routine quiz flag cleared!")
                }
        ).addTo(viewModelDisposable)
    }

    fun showRoutineSaveStep() {
        viewStateLiveData.value = viewState.copy(
                step = ViewState.Step.ROUTINE_SAVE
        )
    }

    fun showPremiumSaveStep() {
        viewStateLiveData.value = viewState.copy(
                step = ViewState.Step.ROUTINE_PREMIUM_SAVE
        )
    }

    fun showRoutineSummaryStep() {
        viewStateLiveData.value = viewState.copy(
                step = ViewState.Step.ROUTINE_SUMMARY
        )
        // The summary step is shown at once, and the first name fills in after the member lookup
        // finishes.
        getMemberFirstName()
    }

    private fun getMemberFirstName() {
        // Main.immediate runs the coroutine without a redispatch when it is already on the main
        // thread.
        viewModelScope.launchSafe(Dispatchers.Main.immediate) {
            // A missing member or first name becomes an empty string, which is the same value as
            // the default.
            val userName = memberRepository.getMember(rhbPreferences.getMemberId()).await()?.firstName ?: ""
            viewStateLiveData.value = viewState.copy(
                    firstName = userName
            )
        }
    }
}
