/*
 * Runs the work behind an onboarding loading screen and exposes it as a single view state. One
 * cold flow provisions routines from the persona, the content preferences and the alarm days and
 * time, clears pending quiz events, and prefetches images for scheduled routines. A second cold
 * flow saves the quiz answers. viewState combines both busy flags with the navigation route, so
 * Continue is enabled only after both flows have emitted false. Clicking Continue sets the route.
 */
package com.lornerel.rest.feature.restorev5Onboarding.viewModel

import android.net.Uri
import androidx.lifecycle.ViewModel
import persona.PersonaPreferences
import app.common.DefaultCoroutineScope
import app.common.DaySchedule
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.QuestionAnswerPairing
import co.vallenor.rest.domain.model.data.ContentPreference
import co.vallenor.rest.domain.model.data.Persona
import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ContentImageCacheRepository
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.onboarding.SaveQuiz
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import com.lornerel.rest.feature.restorev5Onboarding.composables.ViewState
import com.lornerel.rest.feature.restorev5Onboarding.navigation.NavigationRoute
import com.lornerel.rest.feature.restorev5Onboarding.usecase.ProvisionRoutinesByPersona
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.LocalTime
import kotlinx.serialization.json.Json

class LoadingViewModel(
  private val params: Params,
  provisionRoutinesByPersona: ProvisionRoutinesByPersona,
  val saveQuiz: SaveQuiz,
  val clearPendingEvent: ClearPendingEvent,
  private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
  private val contentImageCacheRepository: ContentImageCacheRepository,
  private val appCoroutineScope: DefaultCoroutineScope
) : ViewModel() {
  /**
   * Because flow {} is cold, each new collector of viewState runs provisioning, the event clearing
   * and the prefetch again. Emitting true first lets combine produce a disabled state before the
   * suspending work starts.
   */
  private val isProvisioningFlow: Flow<Boolean> =
    flow {
      emit(true)
      val callbackResult =
        provisionRoutinesByPersona.provision(
          params.persona,
          params.contentPreferences,
          params.alarmMetadata.days,
          params.alarmMetadata.time
        )

      // Events are cleared only on SucceededResult. Any other result still falls through to
      // emit(false), which enables Continue.
      if (callbackResult is RoutineResult.SucceededResult) {
        // Clear all pending events
        clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ)
        clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ)
        clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_UNWIND_STEP_QUIZ)
      }

      // Prefetch content images
      appCoroutineScope.prefetchImages(
        getAllScheduledRoutinesUseCase(BaseRoutine::class).first(),
        contentImageCacheRepository
      )
      emit(false)
    }

  /**
   * The route starts as null, so combine has a value from this source at once and does not wait
   * for a click.
   */
  private val navigationRoute: MutableStateFlow<NavigationRoute?> = MutableStateFlow(null)
  /**
   * This flow is collected alongside provisioning. It clears only the sunrise alarm quiz event,
   * while provisioning also clears the sleep and unwind events.
   */
  private val isQuizSavingFlow: Flow<Boolean> =
    flow {
      emit(true)
      val callbackResult =
        saveQuiz
          .saveQuestionAnswers(params.questionsAndAnswers.map { (questionId, answerId) ->
            QuestionAnswerPairing(questionId, answerId)
          })

      if (callbackResult is RoutineResult.SucceededResult) {
        // Clear the required pending event
        clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ)
      }
      emit(false)
    }

  /**
   * For example, with provisioning finished (false) but saving still running (true),
   * isContinueCtaEnabled is !false && !true, which is false.
   */
  val viewState: Flow<ViewState> =
    combine(
      isProvisioningFlow, isQuizSavingFlow, navigationRoute
    ) { isProvisioning, isQuizSaving, route ->
      ViewState(
        route = route,
        isContinueCtaEnabled = !isProvisioning && !isQuizSaving,
        onClickContinue = ::emitNavigationRoute
      )
    }

  /**
   * The persona and content preferences are serialized to JSON and then URI-encoded, so special
   * characters are escaped inside the route argument.
   */
  private fun emitNavigationRoute() {
    navigationRoute.value = NavigationRoute.Provisioning(
      Uri.encode(Json.encodeToString(PersonaPreferences.serializer(),
                                     PersonaPreferences(
                                       params.persona,
                                       params.contentPreferences
                                     ))))
  }

  data class Params(
    val persona: Persona,
    val alarmMetadata: AlarmMetadata,
    val contentPreferences: List<ContentPreference>,
    val questionsAndAnswers: List<QuestionAnswerPairing>
  ) {
    data class AlarmMetadata(
      val time: LocalTime,
      val days: DaySchedule
    )
  }
}
