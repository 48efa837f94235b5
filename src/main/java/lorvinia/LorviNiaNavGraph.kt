/*
 * Builds the premium onboarding flow as an animated navigation graph that moves forward through a
 * quiz intro, three single-choice questions, a persona card, recommended routines, alarm creation,
 * a habits screen and a hardware onboarding screen. One LorviNiaSetupViewModel instance is created
 * at the top and passed to every destination that reads or changes flow state, so answers selected
 * on one screen are submitted and read on later ones. Each screen advances by navigating to the
 * next route constant, which pushes a new back-stack entry. The third question does not navigate
 * on its own Continue tap; it waits for the view model's saving state to reach Success.
 * closeAction, supplied by the caller, is invoked from the intro, alarm and hardware screens to
 * leave the flow.
 */
package lorvinia

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import app.animation.NavTransitions
import app.composables.navigation.viewModelAnimatedComposable
import app.indicator.SavingSpinnerWithResource
import app.onboarding.hardware2.AdultOnboardingSingleSelectScreen
import app.onboarding.hardware2.SelectButtonInfo
import app.onboarding.hardware2.AdultPremiumHardwareOnboarding
import app.onboarding.ui2.CreateAlarmScreen
import app.onboarding.ui2.NotMagicJustHabitsScreen
import app.onboarding.ui2.PersonaCardScreen
import app.onboarding.ui2.RecommendedRoutinesScreen
import app.onboarding.ui2.QuizIntroScreen
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.theme.title
import app.ui5.StringSource
import app.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.lornerel.rest.R
import org.koin.androidx.compose.koinViewModel
import lorvinia.LorviNiaSetupViewModel.SavingState
import quiz3.PersonaCardState

/**
 * Routes are matched by exact string when navigate() is called, so each constant must stay unique
 * within this graph and match the string used when its destination is registered below.
 */
private const val quizIntroRoute = "premium-onboarding-quiz-intro"
private const val questionnaireOne = "premium-onboarding-questionnaire-one"
private const val questionnaireTwo = "premium-onboarding-questionnaire-two"
private const val questionnaireThree = "premium-onboarding-questionnaire-three"
private const val personaCard = "premium-onboarding-persona-card"
private const val recommendedRoutines = "premium-onboarding-recommended-routines"
private const val createAlarm = "premium-onboarding-create-alarm"
private const val notMagicJustHabits = "premium-onboarding-not-magic-just-habits"
private const val hwOnboarding = "premium-onboarding-hw-onboarding"

/**
 * The Koin default is resolved once here and handed down explicitly, so every destination shares
 * this instance rather than resolving its own.
 */
@Composable
fun LorviNiaNavGraph(
    viewModel: LorviNiaSetupViewModel = koinViewModel(),
    closeAction: () -> Unit
) {
    // The controller survives recomposition and holds the back stack, so a system back press pops
    // to the previous question with its selections still in the shared view model.
    val navController = rememberAnimatedNavController()

    AnimatedNavHost(
        navController = navController,
        startDestination = quizIntroRoute,
        modifier = Modifier.fillMaxSize()
    ) {
        quizIntroScreen(
            quizIntroRoute,
            navController,
            viewModel,
            closeAction
        )

        questionnaireOneScreen(questionnaireOne, navController, viewModel)

        questionnaireTwoScreen(questionnaireTwo, navController, viewModel)

        questionnaireThreeScreen(questionnaireThree, navController, viewModel)

        personaCardScreen(personaCard, navController, viewModel)

        recommendedRoutinesScreen(recommendedRoutines, navController, viewModel)

        createAlarmScreen(createAlarm, navController, closeAction, viewModel)

        notMagicJustHabitsScreen(notMagicJustHabits, navController)

        // Unlike the other builders this takes no route parameter; it registers hwOnboarding
        // itself, the route notMagicJustHabitsScreen navigates to.
        premiumRoutineHWOnboardingNode(closeAction, viewModel)
    }
}

/**
 * Callers ignore the first String of onChoiceSelected and pass only the second, the choice id, to
 * the view model.
 */
@Composable
private fun SingleChoiceScreen(
    title: StringSource,
    choices: List<SelectButtonInfo> = emptyList(),
    onChoiceSelected: (String, String) -> Unit,
    onContinue: () -> Unit
) {
    // enabled is recomputed on each recomposition, so Continue turns on as soon as the view model
    // emits a list with any choice selected; with the default empty list it can never be enabled.
    AdultOnboardingSingleSelectScreen(
        title = title,
        titleStyle = Cloud9Theme.typography.title,
        choices = choices,
        // The quiz choices carry no icons.
        iconSize = 24,
        choiceTextStyle = Cloud9Theme.typography.paragraph,
        onChoiceSelected = onChoiceSelected,
        enabled = choices.any { it.selected },
        onContinueClicked = onContinue
    )
}

private fun NavGraphBuilder.quizIntroScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel,
    closeAction: () -> Unit
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }
    ) {
        // The click handler reads .value at click time, so it sees the flag's latest value rather
        // than the value from the last composition.
        val isDebugModeEnabledState = viewModel.debugFlag.collectAsState()

        QuizIntroScreen(
            onGetStartedClicked = {
                navController.navigate(questionnaireOne)
            },
            onIllDoLaterClicked = {
                // With the flag set the quiz is skipped and alarm creation follows; otherwise the flow closes
                if (isDebugModeEnabledState.value) {
                    // The skip is recorded on the shared view model before navigation, and the
                    // create-alarm screen then reached reads its state from that same view model.
                    viewModel.skipPersonaQuiz()

                    navController.navigate(createAlarm)
                } else {
                    closeAction()
                }
            }
        )
    }
}

/**
 * Answers are stored by position: this screen shows firstQuestionAndAnswers and writes index 0,
 * the next two use 1 and 2. Changing a pairing would file an answer under the wrong question.
 */
private fun NavGraphBuilder.questionnaireOneScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }
    ) {
        // Until the flow emits, a default QuizViewState is rendered, so the title and choices
        // briefly come from its defaults.
        val quizViewState by viewModel.quizViewState.collectAsState(initial = LorviNiaSetupViewModel.QuizViewState())

        SingleChoiceScreen(
            title = quizViewState.firstQuestionAndAnswers.quizQuestion,
            choices = quizViewState.firstQuestionAndAnswers.quizAnswers,
            onChoiceSelected = { _, selectedChoiceId ->
                viewModel.selectQuizAnswer(index = 0, selectedChoiceId = selectedChoiceId)
            },
            onContinue = {
                navController.navigate(questionnaireTwo)
            }
        )
    }
}

/**
 * Second question, index 1; Continue pushes the third question.
 */
private fun NavGraphBuilder.questionnaireTwoScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }
    ) {
        val quizViewState by viewModel.quizViewState.collectAsState(initial = LorviNiaSetupViewModel.QuizViewState())

        SingleChoiceScreen(
            title = quizViewState.secondQuestionAndAnswers.quizQuestion,
            choices = quizViewState.secondQuestionAndAnswers.quizAnswers,
            onChoiceSelected = { _, selectedChoiceId ->
                viewModel.selectQuizAnswer(index = 1, selectedChoiceId = selectedChoiceId)
            },
            onContinue = {
                navController.navigate(questionnaireThree)
            }
        )
    }
}

/**
 * The last question submits instead of navigating; the move to the persona card is driven by the
 * saving state below.
 */
private fun NavGraphBuilder.questionnaireThreeScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }
    ) {
        val quizViewState by viewModel.quizViewState.collectAsState(initial = LorviNiaSetupViewModel.QuizViewState())

        // Saved across recreation so a pending submission is not forgotten. Example: after
        // visiting the persona card and pressing back, the state may still be Success and the
        // effect launches again; with the flag already false nothing happens, while without it the
        // persona card would be pushed a second time.
        var quizSubmitted by rememberSaveable { mutableStateOf(false) }

        SingleChoiceScreen(
            title = quizViewState.thirdQuestionAndAnswers.quizQuestion,
            choices = quizViewState.thirdQuestionAndAnswers.quizAnswers,
            onChoiceSelected = { _, selectedChoiceId ->
                viewModel.selectQuizAnswer(index = 2, selectedChoiceId = selectedChoiceId)
            },
            onContinue = {
                quizSubmitted = true
                viewModel.submitQuiz()
            }
        )

        // Only Success and Saving draw anything extra; None and any other state leave the question
        // screen as it is.
        when(quizViewState.saving) {
            SavingState.Success -> {
                // Navigation is a side effect, so it runs in an effect rather than during
                // composition. Keying on Unit launches it once while the Success branch stays
                // composed. If the branch leaves composition and comes back, it launches again but
                // only navigates while a submission from this screen is pending.
                LaunchedEffect(key1 = Unit) {
                    if (quizSubmitted) {
                        // Cleared before navigating, so a later relaunch of this effect is a
                        // no-op.
                        quizSubmitted = false
                        navController.navigate(personaCard)
                    }
                }
            }
            SavingState.Saving -> {
                // The analyzing spinner is shown while the submission is in progress.
                SavingSpinnerWithResource(
                    StringSource.fromResource(R.string.analyzing)
                )
            }
            SavingState.None -> {}
            else -> {}
        }
    }
}

/**
 * The persona card reads a separate flow from the quiz screens and shows a default
 * PersonaCardState until it emits.
 */
private fun NavGraphBuilder.personaCardScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }
    ) {
        // Its content depends on what the view model produced from the submitted answers.
        val personaCardState by viewModel.quizViewStateFlow.collectAsState(initial = PersonaCardState())

        PersonaCardScreen(
            personaCardState = personaCardState,
            seeItNow = {
                navController.navigate(recommendedRoutines)
            }
        )
    }
}

/**
 * Shows the recommended routines; Continue leads to alarm creation, the same destination the
 * intro's skip path reaches.
 */
private fun NavGraphBuilder.recommendedRoutinesScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }
    ) {
        // collectAsState without an initial value needs a StateFlow, whose current value is used
        // on first composition.
        val recommendedRoutinesState = viewModel.recommendedRoutinesStateFlow.collectAsState()
        RecommendedRoutinesScreen(
            state = recommendedRoutinesState.value,
            onContinueClicked = {
                navController.navigate(createAlarm)
            }
        )
    }
}

/**
 * Both buttons normally lead to the habits screen; the state's closeOnSkip flag alone decides
 * whether Do Later closes the flow instead.
 */
private fun NavGraphBuilder.createAlarmScreen(
    route: String,
    navController: NavHostController,
    closeAction: () -> Unit,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }
    ) {
        // The state is read again inside the click handler, so closeOnSkip is evaluated at click
        // time.
        val saveUiSlateFlow = viewModel.saveUiStateFlow.collectAsState()

        CreateAlarmScreen(
            state = saveUiSlateFlow.value,
            onContinueClick = {
                navController.navigate(notMagicJustHabits)
            },
            onDoLaterClick = {
                if (saveUiSlateFlow.value.closeOnSkip) {
                    // With closeOnSkip true, the flow ends here and the last two screens are never
                    // shown.
                    closeAction()
                } else {
                    navController.navigate(notMagicJustHabits)
                }
            }
        )
    }
}

/**
 * Needs no view model; its only action pushes the hardware onboarding destination.
 */
private fun NavGraphBuilder.notMagicJustHabitsScreen(
    route: String,
    navController: NavHostController,
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }
    ) {
        NotMagicJustHabitsScreen(
            learnHowButtonClicked = {
                navController.navigate(hwOnboarding)
            }
        )
    }
}

/**
 * Final destination: the primary button ends the flow through closeAction and the secondary button
 * has no action.
 */
private fun NavGraphBuilder.premiumRoutineHWOnboardingNode(
    closeAction: () -> Unit,
    viewModel: LorviNiaSetupViewModel,
) {
    viewModelAnimatedComposable(
        route = hwOnboarding,
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }
    ) {
        // Back presses are consumed and ignored on this screen
        BackHandler {}

        // The current value of sleepModeFlow selects the onboarding mode rendered by the hardware
        // screen.
        val sleepModeOnboardingState = viewModel.sleepModeFlow.collectAsState()

        AdultPremiumHardwareOnboarding(
            onboardingMode = sleepModeOnboardingState.value,
            primaryButtonClick = closeAction,
            secondaryButtonClick = {}
        )
    }
}
