package lorvinia

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import app.animation.defaultEnterTransition
import app.animation.defaultExitTransition
import app.animation.defaultPopEnterTransition
import app.animation.defaultPopExitTransition
import app.composables.navigation.viewModelAnimatedComposable
import app.indicator.SavingSpinnerWithResource
import app.onboarding.hardware2.AdultOnboardingSingleSelectScreen
import app.onboarding.hardware2.SelectButtonInfo
import app.onboarding.hardware2.adultPremiumHardwareOnboarding
import app.onboarding.ui2.CreateAlarmScreen
import app.onboarding.ui2.NotMagicJustHabitsScreen
import app.onboarding.ui2.PersonaCardScreen
import app.onboarding.ui2.RecommendedRoutinesScreen
import app.onboarding.ui2.quizIntroScreen
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.ui5.StringSource
import app.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.lornerel.rest.R
import org.koin.androidx.compose.koinViewModel
import lorvinia.LorviNiaSetupViewModel.SavingState
import quiz3.PersonaCardState

/**
 * Each route string names one destination in this graph and must be unique. Each navigate call
 * below pushes a new entry, so back returns to the previous screen.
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

@Composable
fun LorviNiaNavGraph(
    viewModel: LorviNiaSetupViewModel = koinViewModel(),
    closeAction: () -> Unit
) {
    // The controller and the single view model passed to every destination below share one
    // lifetime. Answers chosen on one screen are therefore still there on the next.
    val navController = rememberAnimatedNavController()

    AnimatedNavHost(
        navController = navController,
        startDestination = quizIntroRoute,
        modifier = t_2.e(Modifier, 1.0f)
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

        // This node registers itself under the hwOnboarding constant instead of taking a route
        // parameter like the other screens.
        premiumRoutineHWOnboardingNode(closeAction, viewModel)
    }
}

@Composable
private fun SingleChoiceScreen(
    title: StringSource,
    choices: List<SelectButtonInfo> = emptyList(),
    onChoiceSelected: (String, String) -> Unit,
    onContinue: () -> Unit
) {
    AdultOnboardingSingleSelectScreen(
        title = title,
        titleTextStyle = Cloud9Theme.typography.title,
        choices = choices,
        buttonTextColor = p2.j_2.b.a(),
        buttonTextStyle = Cloud9Theme.typography.paragraph,
        onChoiceSelected = onChoiceSelected,
        continueEnabled = choices.any { it.isSelected },
        onContinue = onContinue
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
        enterTransition = { defaultEnterTransition() },
        exitTransition = { defaultExitTransition() },
        popEnterTransition = { defaultPopEnterTransition() },
        popExitTransition = { defaultPopExitTransition() }
    ) {
        // The flag is read through .value inside the skip callback, so the value at the moment of
        // the tap decides the branch.
        val isDebugModeEnabledState = viewModel.debugFlagFlow.collectAsState()

        quizIntroScreen(
            startQuizAction = {
                navController.navigate(questionnaireOne)
            },
            skipQuizAction = {
                // With the flag set the quiz is skipped and alarm creation follows; otherwise the flow closes
                if (isDebugModeEnabledState.value) {
                    // This runs before the navigate call, so the quiz state changes before the
                    // alarm screen is shown.
                    viewModel.skipPersonaQuiz()

                    navController.navigate(createAlarm)
                } else {
                    closeAction()
                }
            }
        )
    }
}

private fun NavGraphBuilder.questionnaireOneScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { defaultEnterTransition() },
        exitTransition = { defaultExitTransition() },
        popEnterTransition = { defaultPopEnterTransition() },
        popExitTransition = { defaultPopExitTransition() }
    ) {
        // This default is shown until the flow emits. All three question screens collect the same
        // flow and each reads only its own question.
        val quizViewState by viewModel.quizViewState.collectAsState(initial = LorviNiaSetupViewModel.QuizViewState())

        SingleChoiceScreen(
            title = quizViewState.firstQuestionAndAnswers.question,
            choices = quizViewState.firstQuestionAndAnswers.answers,
            onChoiceSelected = { _, selectedChoiceId ->
                viewModel.selectQuizAnswer(questionIndex = 0, selectedChoiceId = selectedChoiceId)
            },
            onContinue = {
                navController.navigate(questionnaireTwo)
            }
        )
    }
}

private fun NavGraphBuilder.questionnaireTwoScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { defaultEnterTransition() },
        exitTransition = { defaultExitTransition() },
        popEnterTransition = { defaultPopEnterTransition() },
        popExitTransition = { defaultPopExitTransition() }
    ) {
        val quizViewState by viewModel.quizViewState.collectAsState(initial = LorviNiaSetupViewModel.QuizViewState())

        SingleChoiceScreen(
            title = quizViewState.secondQuestionAndAnswers.question,
            choices = quizViewState.secondQuestionAndAnswers.answers,
            onChoiceSelected = { _, selectedChoiceId ->
                viewModel.selectQuizAnswer(questionIndex = 1, selectedChoiceId = selectedChoiceId)
            },
            onContinue = {
                navController.navigate(questionnaireThree)
            }
        )
    }
}

private fun NavGraphBuilder.questionnaireThreeScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { defaultEnterTransition() },
        exitTransition = { defaultExitTransition() },
        popEnterTransition = { defaultPopEnterTransition() },
        popExitTransition = { defaultPopExitTransition() }
    ) {
        val quizViewState by viewModel.quizViewState.collectAsState(initial = LorviNiaSetupViewModel.QuizViewState())

        SingleChoiceScreen(
            title = quizViewState.thirdQuestionAndAnswers.question,
            choices = quizViewState.thirdQuestionAndAnswers.answers,
            onChoiceSelected = { _, selectedChoiceId ->
                viewModel.selectQuizAnswer(questionIndex = 2, selectedChoiceId = selectedChoiceId)
            },
            onContinue = {
                viewModel.submitQuiz()
            }
        )

        // The saving state comes from the same quiz flow that feeds the questions. While Saving,
        // the spinner draws over the third question. The None branch and any other state draw
        // nothing extra.
        when(quizViewState.saving) {
            SavingState.Success -> {
                // Navigation is a side effect, so it runs in an effect rather than during
                // composition. Keying on Unit launches it once while the Success branch stays
                // composed. If the branch leaves composition and comes back, it launches again.
                LaunchedEffect(key1 = Unit) {
                    navController.navigate(personaCard)
                }
            }
            SavingState.Saving -> {
                SavingSpinnerWithResource(
                    StringSource.localizable(R.string.analyzing)
                )
            }
            SavingState.None -> {}
            else -> {}
        }
    }
}

private fun NavGraphBuilder.personaCardScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { defaultEnterTransition() },
        exitTransition = { defaultExitTransition() },
        popEnterTransition = { defaultPopEnterTransition() },
        popExitTransition = { defaultPopExitTransition() }
    ) {
        // The persona card shows this empty state until the view model's flow emits.
        val personaCardState by viewModel.getQuizViewStateFlow().collectAsState(initial = PersonaCardState())

        PersonaCardScreen(
            state = personaCardState,
            primaryButtonClickAction = {
                navController.navigate(recommendedRoutines)
            }
        )
    }
}

private fun NavGraphBuilder.recommendedRoutinesScreen(
    route: String,
    navController: NavHostController,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { defaultEnterTransition() },
        exitTransition = { defaultExitTransition() },
        popEnterTransition = { defaultPopEnterTransition() },
        popExitTransition = { defaultPopExitTransition() }
    ) {
        val recommendedRoutinesState = viewModel.recommendedRoutinesState.collectAsState()
        RecommendedRoutinesScreen(
            state = recommendedRoutinesState.value,
            onPrimaryButtonClicked = {
                navController.navigate(createAlarm)
            }
        )
    }
}

private fun NavGraphBuilder.createAlarmScreen(
    route: String,
    navController: NavHostController,
    closeAction: () -> Unit,
    viewModel: LorviNiaSetupViewModel
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { defaultEnterTransition() },
        exitTransition = { defaultExitTransition() },
        popEnterTransition = { defaultPopEnterTransition() },
        popExitTransition = { defaultPopExitTransition() }
    ) {
        val saveUiSlateFlow = viewModel.saveUiStateFlow.collectAsState()

        CreateAlarmScreen(
            state = saveUiSlateFlow.value,
            primaryButtonClicked = {
                navController.navigate(notMagicJustHabits)
            },
            skipAction = {
                if (saveUiSlateFlow.value.closeOnSkip) {
                    closeAction()
                } else {
                    navController.navigate(notMagicJustHabits)
                }
            }
        )
    }
}

private fun NavGraphBuilder.notMagicJustHabitsScreen(
    route: String,
    navController: NavHostController,
) {
    viewModelAnimatedComposable(
        route = route,
        enterTransition = { defaultEnterTransition() },
        exitTransition = { defaultExitTransition() },
        popEnterTransition = { defaultPopEnterTransition() },
        popExitTransition = { defaultPopExitTransition() }
    ) {
        NotMagicJustHabitsScreen(
            onNextClick = {
                navController.navigate(hwOnboarding)
            }
        )
    }
}

private fun NavGraphBuilder.premiumRoutineHWOnboardingNode(
    closeAction: () -> Unit,
    viewModel: LorviNiaSetupViewModel,
) {
    viewModelAnimatedComposable(
        route = hwOnboarding,
        enterTransition = { defaultEnterTransition() },
        exitTransition = { defaultExitTransition() },
        popEnterTransition = { defaultPopEnterTransition() },
        popExitTransition = { defaultPopExitTransition() }
    ) {
        // Back presses are consumed and ignored on this screen
        BackHandler {}

        val sleepModeOnboardingState = viewModel.sleepModeFlow.collectAsState()

        adultPremiumHardwareOnboarding(
            mode = sleepModeOnboardingState.value,
            closeAction = closeAction,
            navigateToManageDevicesAction = {}
        )
    }
}
