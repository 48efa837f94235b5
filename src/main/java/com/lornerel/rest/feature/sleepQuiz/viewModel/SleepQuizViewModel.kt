/*
 * Drives the sleep quiz for one IoT device: it loads the quiz, records answers, submits them and
 * reprovisions the device with the chosen sound and color. All results live in one immutable
 * ViewState held in a MutableStateFlow. The public flows each select one field from it and drop
 * nulls and repeats, so observers only see a field when it takes a new, different non-null value.
 * The calls must come in order: the quiz is fetched before answers are updated, and sound and
 * color are selected before submission or reprovisioning. The favorite and program getters throw
 * until a submission has succeeded and stored them.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.android.viewState.ViewStateWithLock
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.content.quiz.Answer
import com.lornerel.lib.domain.model.content.quiz.Choice
import com.lornerel.lib.domain.model.content.quiz.Question
import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers
import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.model.iot.LorvoTixInfo.Phase
import com.lornerel.lib.domain.model.sleepQuiz.ReprovisionData
import com.lornerel.rest.R
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.DeviceProvisioningUseCase
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase
import com.lornerel.rest.domain.usecase.onboarding.ClearPendingEvent
import com.lornerel.rest.domain.usecase.sleepQuiz.SleepQuizUseCase
import com.lornerel.rest.feature.sleepQuiz.model.Action
import com.lornerel.rest.feature.sleepQuiz.model.ProgramDetails
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.launchSafe
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import timber.log.Timber

private const val MIN_PREMIUM_FAVORITES = 3
private const val MIN_PROGRAMS = 3

/**
 * The three non-baby phases share the child string. BABY uses the baby string, lowercased with the
 * root locale so the result does not change with the device language.
 */
fun Phase.toReadableString(context: Context): String =
    when (this) {
        Phase.LITTLE_KID, Phase.BIG_KID, Phase.ADULT -> context.getString(R.string.child)
        Phase.BABY -> context.getString(R.string.baby).lowercase(Locale.ROOT)
    }

class SleepQuizViewModel(
    application: Application,
    val iotDeviceInfo: IoTDevice,
    private val sleepQuizUseCase: SleepQuizUseCase,
    private val subscriberUseCase: GetSubscriberUseCase,
    private val deviceProvisioningUseCase: DeviceProvisioningUseCase,
    val clearPendingEvent: ClearPendingEvent,
    nightlightRepository: NightlightRepository
) : AndroidViewModel(application) {

  val product: HBProduct = iotDeviceInfo.hbProduct

  /**
   * These are filled only by a successful submission and are null until then. They are read
   * through the throwing getters below.
   */
  private var _programs: List<Program>? = null
  private var _bedtimeFavorite: Favorite? = null
  private var _windDownFavorite: Favorite? = null
  private var _ageSpecificFavorite: Favorite? = null
  private var _premiumFavorites: List<Favorite>? = null
  private var _freeFavorites: List<Favorite>? = null

  /**
   * These are set by the selection callbacks. Submission and reprovisioning both refuse to run
   * while either one is null.
   */
  private var selectedSoundContentId: Long? = null
  private var selectedColorContentId: Long? = null

  /**
   * Follows the phase for this device's MAC address. SharingStarted.Eagerly starts collecting when
   * the view model is created, so selectedPhase reads BABY only until the repository emits.
   */
  private val _selectedPhaseFlow: StateFlow<Phase> =
      nightlightRepository
          .getLorvoTixWithUpdates(iotDeviceInfo.macAddress)
          .map { it.phase }
          .stateIn(viewModelScope, SharingStarted.Eagerly, Phase.BABY)

  /**
   * Holds every result; each public result flow below is derived from it.
   */
  private val _viewStateFlow = MutableStateFlow(ViewState())

  val isHatchPremiumMemberFlow: Flow<Boolean> = subscriberUseCase.isHatchPremiumMember()

  /**
   * mapLatest picks one field. filterNotNull hides the initial and cleared states, and
   * distinctUntilChanged stops re-emission when only other ViewState fields change.
   */
  val sleepQuizFetchResultFlow: Flow<OperationResult<RoutineQuiz>> =
      _viewStateFlow
          .mapLatest { it.sleepQuizFetchResult }
          .filterNotNull()
          .distinctUntilChanged()

  private val sleepQuizAnswersFlow: Flow<RoutineQuizAnswers> =
      _viewStateFlow.mapLatest { it.quizAnswers }.filterNotNull().distinctUntilChanged()

  /**
   * Only successful fetches feed the combine, so a pair appears only once a loaded quiz and its
   * answers both exist. For example, a failed fetch leaves quizAnswers null, and nothing is
   * emitted.
   */
  val sleepQuizAndAnswersFlow: Flow<Pair<RoutineQuiz, RoutineQuizAnswers>> =
      sleepQuizFetchResultFlow
          .filterIsInstance<OperationResult.Success<RoutineQuiz>>()
          .map { it.data }
          .combine(sleepQuizAnswersFlow) { quiz, answers ->
            quiz to answers
          }
          .distinctUntilChanged()

  val submissionResultFlow: Flow<OperationResult<ReprovisionData>> =
      _viewStateFlow
          .mapLatest { it.submitResult }
          .filterNotNull()
          .distinctUntilChanged()

  val reprovisionResultFlow: Flow<OperationResult<*>> =
      _viewStateFlow
          .mapLatest { it.reprovisionResult }
          .filterNotNull()
          .distinctUntilChanged()

  /**
   * This block runs after the property initializers above, so _viewStateFlow already exists when
   * fetchSleepQuiz uses it. The subscriber request runs in its own coroutine.
   */
  init {
    fetchSleepQuiz()
    viewModelScope.launchSafe {
      subscriberUseCase.getSubscriber()
    }
  }

  /**
   * Each getter below throws IllegalArgumentException if read before a successful submission. The
   * three single favorites also throw after a success that returned fewer than three premium
   * favorites, because they are stored as null then.
   */
  val bedtimeFavorite: Favorite
    get() = _bedtimeFavorite ?: throw IllegalArgumentException("Bedtime Favorite is missing")

  val windDownFavorite: Favorite
    get() = _windDownFavorite ?: throw IllegalArgumentException("Wind Down Favorite is missing")

  val ageSpecificFavorite: Favorite
    get() = _ageSpecificFavorite ?: throw IllegalArgumentException("Age Specific Favorite is missing")

  private val programs: List<Program>
    get() = _programs ?: throw IllegalArgumentException("Programs is missing")

  val freeFavorites: List<Favorite>
    get() = _freeFavorites ?: throw IllegalArgumentException("Free favorites is missing")

  val premiumFavorites: List<Favorite>
    get() = _premiumFavorites ?: throw IllegalArgumentException("Premium Favorites is missing")

  val selectedPhase: Phase
    get() = _selectedPhaseFlow.value

  val viewState: ViewState
    get() = _viewStateFlow.value

  private fun setViewState(value: ViewState) {
    _viewStateFlow.value = value
  }

  /**
   * Takes only the first value of the use case's flow. On success it pairs the result with a new
   * RoutineQuizAnswers built from the quiz id and device MAC address, so calling this again
   * replaces any earlier answers. On failure the answers become null, and onAnswerUpdated then
   * throws.
   */
  fun fetchSleepQuiz() {
    viewModelScope.launchSafe {
      val fetchResult = sleepQuizUseCase.getSleepQuiz().first()
      setViewState(viewState.consumeWithLock {
        copy(
            quizAnswers = if (fetchResult is OperationResult.Success) {
              RoutineQuizAnswers(fetchResult.data.id, iotDeviceInfo.macAddress)
            } else {
              null
            },
            sleepQuizFetchResult = fetchResult
        )
      })
    }
  }

  /**
   * The selections are kept outside ViewState, so they emit nothing. They matter only when
   * submission or reprovisioning reads them.
   */
  fun onSoundSelected(soundContentId: Long) {
    selectedSoundContentId = soundContentId
  }

  fun onColorSelected(colorContentId: Long) {
    selectedColorContentId = colorContentId
  }

  /**
   * Replaces the answer that has the same question id, or appends a new one, so each question
   * keeps one entry. For example, answering question 5 twice leaves one entry with the latest
   * choice ids. Throws if the quiz has not loaded successfully.
   */
  fun onAnswerUpdated(
      question: Question,
      selectedChoices: List<Choice>
  ) {
    val currentAnswers = viewState.quizAnswers
        ?: throw IllegalStateException("Sleep Quiz not loaded yet!")

    // Works on a copy so the list inside the current ViewState is not changed in place. An
    // in-place change would make the new state equal the old one, and distinctUntilChanged would
    // drop it.
    val updatedAnswers = currentAnswers.answers.toMutableList()

    val existingAnswerIndex = currentAnswers.answers.indexOfFirst {
      it.questionId == question.id
    }

    // An empty selectedChoices still stores an entry, with no choice ids, rather than removing the
    // question's answer.
    val answer = Answer(
        question.id,
        selectedChoices.map { it.id }
    )
    if (existingAnswerIndex >= 0) {
      updatedAnswers[existingAnswerIndex] = answer
    } else {
      updatedAnswers += answer
    }

    Timber.d("Quiz Answers updated: $updatedAnswers")

    _viewStateFlow.value = viewState.copy(
      quizAnswers = currentAnswers.copy(answers = updatedAnswers)
    )
  }

  /**
   * Basic and premium reprovisioning differ only in the withPremium flag passed on.
   */
  fun execute(action: Action) {

    when (action) {

      Action.SleepQuizSubmission -> sleepQuizSubmission()

      Action.SleepQuizReprovisioningBasic -> reprovision(withPremium = false)
      Action.SleepQuizReprovisioningPremium -> reprovision(withPremium = true)

      else -> {
        // NoOp
      }
    }
  }

  /**
   * Sets the action's result back to null; the derived flows skip that null. Because
   * distinctUntilChanged compares against the last non-null value, a result equal to the cleared
   * one is still not re-emitted.
   */
  fun clear(action: Action) {
    val newViewState = when (action) {
      Action.SleepQuizSubmission -> viewState.copy(submitResult = null)

      Action.SleepQuizReprovisioningBasic,
      Action.SleepQuizReprovisioningPremium ->
          viewState.copy(reprovisionResult = null)
    }

    setViewState(newViewState)
  }

  /**
   * Clears the pending one-time sleep quiz event. reprovision calls this after a successful
   * result.
   */
  fun markSleepQuizCompleted() {
    viewModelScope.launchSafe {
      clearPendingEvent(PendingOneTimeEvent.Event.RIOT_SLEEP_QUIZ)
    }
  }

  private fun reprovision(withPremium: Boolean) {
    val soundId = selectedSoundContentId
    val colorId = selectedColorContentId
    // Missing selections are reported through submitResult, not reprovisionResult, so observers of
    // reprovisionResultFlow see nothing in this case.
    if (soundId == null || colorId == null) {
      val e = IllegalStateException("ViewState selection missing")
      setViewState(viewState.copy(submitResult = OperationResult.error(e.message, e)))
      return
    }

    viewModelScope.launchSafe {
      val result = deviceProvisioningUseCase.reprovision(
          colorId,
          soundId,
          withPremium
      )
      // On success the quiz is marked completed before the result is published. Both success and
      // error end up in reprovisionResult.
      when (result) {
        is OperationResult.Success -> {
          markSleepQuizCompleted()
          setViewState(viewState.consumeWithLock {
            copy(reprovisionResult = result)
          })
        }

        is OperationResult.Error -> {
          setViewState(viewState.consumeWithLock { copy(reprovisionResult = result) })
        }
      }
    }
  }

  private fun sleepQuizSubmission() {
    val answers = viewState.quizAnswers
    val soundId = selectedSoundContentId
    val colorId = selectedColorContentId
    // Any missing input stops the submission here and is reported as an error in submitResult.
    if (answers == null || soundId == null || colorId == null) {
      val e = IllegalStateException("ViewState selection missing")
      setViewState(viewState.copy(submitResult = OperationResult.error(e.message, e)))
      return
    }

    viewModelScope.launchSafe {
      // Answer submission runs in a child coroutine that is not awaited, and its return value is
      // not used. submitResult comes from the reprovision data request alone.
      launch { sleepQuizUseCase.submitQuizAnswers(answers) }

      val result = deviceProvisioningUseCase.getReprovisionDataWithContentDetails(colorId, soundId)
      when (result) {
        is OperationResult.Success -> {
          val data = result.data
          // Sorting by id decides which favorite fills each role. For example, ids 9, 4, 7, 12
          // sort to 4, 7, 9, 12, giving bedtime 4, wind down 7 and age-specific 9.
          val sortedPremiumFavorites = data.premiumFavorites.sortedBy { it.id }
          val (bedTimeItem, windDownItem, specificItem) =
              if (sortedPremiumFavorites.size >= 3) {
                Triple(
                    sortedPremiumFavorites[0],
                    sortedPremiumFavorites[1],
                    sortedPremiumFavorites[2]
                )
              } else {
                Timber.w("${sortedPremiumFavorites.size} Premium favorites are < 3")
                Triple(null, null, null)
              }

          // The cached fields are written before submitResult is published, so observers reacting
          // to the success can already read them through the getters.
          _bedtimeFavorite = bedTimeItem
          _windDownFavorite = windDownItem
          _ageSpecificFavorite = specificItem
          _premiumFavorites = sortedPremiumFavorites
          _freeFavorites = data.freeFavorites
          _programs = data.programs

          setViewState(viewState.consumeWithLock { copy(submitResult = result) })
        }

        is OperationResult.Error -> {
          // On failure the cached favorites and programs keep whatever an earlier success stored.
          setViewState(viewState.consumeWithLock { copy(submitResult = result) })
        }
      }
    }
  }

  /**
   * Returns the first three programs in the order received and ignores any extras. It throws
   * IllegalArgumentException if no submission has succeeded, and IllegalStateException when fewer
   * than three programs came back.
   */
  fun getProgramDetails(): ProgramDetails {
    val programs = this.programs
    if (programs.size >= 3) {
      return ProgramDetails(
          programs[0],
          programs[1],
          programs[2]
      )
    } else {
      throw IllegalStateException("Must have at least 3 programs")
    }
  }

  /**
   * An immutable snapshot of the answers and the three operation results. A null field means it is
   * not yet produced or has been cleared.
   */
  data class ViewState(
      val quizAnswers: RoutineQuizAnswers? = null,

      internal val submitResult: OperationResult<ReprovisionData>? = null,

      internal val sleepQuizFetchResult: OperationResult<RoutineQuiz>? = null,

      internal val reprovisionResult: OperationResult<*>? = null,

  ) : ViewStateWithLock() {

    /**
     * This mutex sits in the companion object, so getMutex returns the same lock from every
     * ViewState instance in every view model.
     */
    companion object {
      private val mutex = Mutex()
    }

    override fun getMutex(): Mutex = mutex
  }
}
