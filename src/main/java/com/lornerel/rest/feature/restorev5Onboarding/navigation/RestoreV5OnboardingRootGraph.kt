/*
 * Builds the onboarding navigation host with seven destinations. Each destination turns its
 * screen's callbacks or its view model's output into a RestoreV5OnboardingEvent, and
 * handleNavigationEvent maps each event either to a navigate call or to onFinish. Every
 * destination installs its own back stack entry as LocalViewModelStoreOwner, so view models
 * obtained through koinViewModel live and die with that entry. Paywall, loading and persona routes
 * carry one encoded string argument. Loading and persona URI-decode it and parse it as JSON, while
 * the paywall passes it on unchanged to the loading route when closed.
 */
package com.lornerel.rest.feature.restorev5Onboarding.navigation

import app.common.DaySchedule
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import co.vallenor.rest.domain.model.QuestionAnswerPairing
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.base.composables.extensions.logScreenViewed
import com.lornerel.rest.base.payWall.Placement
import com.lornerel.rest.base.payWall.FentenoPaywallContent
import com.lornerel.rest.base.extensions.openUrl
import com.lornerel.rest.feature.restorev5Onboarding.composables.HwSwapScreen
import com.lornerel.rest.feature.restorev5Onboarding.composables.InfoScreen
import com.lornerel.rest.feature.restorev5Onboarding.composables.LoadingScreen
import com.lornerel.rest.feature.restorev5Onboarding.composables.LoadingViewState
import com.lornerel.rest.feature.restorev5Onboarding.composables.PersonaScreen
import com.lornerel.rest.feature.restorev5Onboarding.quiz.IntroViewModel
import com.lornerel.rest.feature.restorev5Onboarding.quiz.QuizViewModel
import com.lornerel.rest.feature.restorev5Onboarding.quiz.composables.IntroScreen
import com.lornerel.rest.feature.restorev5Onboarding.quiz.composables.QuizScreen
import com.lornerel.rest.feature.restorev5Onboarding.quiz.models.QuestionId
import com.lornerel.rest.feature.restorev5Onboarding.viewModel.HWSwapViewModel
import com.lornerel.rest.feature.restorev5Onboarding.viewModel.LoadingViewModel
import com.lornerel.rest.feature.restorev5Onboarding.viewModel.PersonaViewModel
import app.bottomnav.Cloud9Surface
import kotlin.reflect.typeOf
import kotlinx.serialization.json.Json
import loadingroute.LoadingRouteArgs
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import personaroute.PersonaRouteArgs
import theme.AppColors

/**
 * Hosts the onboarding graph starting at IntroRoute. The host never pops anything itself: leaving
 * onboarding happens only when some destination emits Finished and onFinish is called.
 */
@Composable
internal fun RestoreV5OnboardingRootGraph(
    navController: NavHostController,
    onFinish: () -> Unit
) {
    NavHost(
        navController = navController,
        startDestination = RestoreV5OnboardingRoute.IntroRoute,
        modifier = Modifier,
        contentAlignment = Alignment.Center,
        builder = { restoreV5OnboardingRootGraph(navController, onFinish) }
    )
}

/**
 * Every destination receives the same kind of lambda, so all routes share one event handler bound
 * to this controller and onFinish. Registration order does not affect where the graph starts,
 * which is fixed by startDestination.
 */
private fun NavGraphBuilder.restoreV5OnboardingRootGraph(
    navHostController: NavHostController,
    onFinish: () -> Unit
) {
    introNode(onNavigationEvent = { handleNavigationEvent(navHostController, onFinish, it) })
    quizNode(onNavigationEvent = { handleNavigationEvent(navHostController, onFinish, it) })
    paywallNode(onNavigationEvent = { handleNavigationEvent(navHostController, onFinish, it) })
    loadingNode(onNavigationEvent = { handleNavigationEvent(navHostController, onFinish, it) })
    personaNode(onNavigationEvent = { handleNavigationEvent(navHostController, onFinish, it) })
    infoNode(onNavigationEvent = { handleNavigationEvent(navHostController, onFinish, it) })
    hwSwapNode(onNavigationEvent = { handleNavigationEvent(navHostController, onFinish, it) })
}

/**
 * Each navigate call uses default options, so the previous destination stays on the back stack
 * underneath the new one. Only the Loading, Paywall and Persona events carry routeParamsString
 * into their route objects.
 */
private fun handleNavigationEvent(
    navController: NavHostController,
    onFinish: () -> Unit,
    event: RestoreV5OnboardingEvent
) =
    when (event) {
        is RestoreV5OnboardingEvent.QuizRequested -> navController.navigate(RestoreV5OnboardingRoute.QuizRoute)
        is RestoreV5OnboardingEvent.LoadingRequested -> navController.navigate(
            RestoreV5OnboardingRoute.LoadingRoute(event.routeParamsString)
        )
        is RestoreV5OnboardingEvent.PaywallRequested -> navController.navigate(
            RestoreV5OnboardingRoute.PaywallRoute(event.routeParamsString)
        )
        is RestoreV5OnboardingEvent.PersonaRequested -> navController.navigate(
            RestoreV5OnboardingRoute.PersonaRoute(event.routeParamsString)
        )
        is RestoreV5OnboardingEvent.InfoRequested -> navController.navigate(RestoreV5OnboardingRoute.InfoRoute)
        is RestoreV5OnboardingEvent.HwSwapRequested -> navController.navigate(RestoreV5OnboardingRoute.HwSwapRoute)
        // Matched by equality rather than by type, and it ends the flow through the caller's
        // onFinish instead of pushing a route.
        RestoreV5OnboardingEvent.Finished -> onFinish()
    }

private fun NavGraphBuilder.quizNode(
    onNavigationEvent: (RestoreV5OnboardingEvent) -> Unit,
) {
    // The quiz destination decides on its own, inside QuizViewModel, which event comes next. This
    // file does not fix a follow-up screen for it.
    composable<RestoreV5OnboardingRoute.QuizRoute> { entry ->
        // View models of each destination are scoped to its back stack entry
        CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
            val quizViewModel: QuizViewModel = koinViewModel()
            // On this view model the alarmResults flow carries the navigation event wrappers. A
            // null value means no event is pending.
            val navigationEvent by quizViewModel.alarmResults.collectAsState()

            // The effect relaunches only when the wrapper value changes, so a recomposition with
            // the same pending wrapper does not dispatch it again. The content is forwarded first
            // and markHandled is called afterwards.
            LaunchedEffect(navigationEvent) {
                navigationEvent?.let {
                    onNavigationEvent(it.content)
                    it.markHandled()
                }
            }
            // uiState is passed positionally as QuizScreen's second argument, after the logging
            // modifier.
            val alarmState by quizViewModel.uiState.collectAsState()
            QuizScreen(
                modifier = Modifier.logScreenViewed(QuizScreenName),
                alarmState
            )
        }
    }
}

private fun NavGraphBuilder.introNode(
    onNavigationEvent: (RestoreV5OnboardingEvent) -> Unit,
) {
    composable<RestoreV5OnboardingRoute.IntroRoute> { entry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
            val introViewModel: IntroViewModel = koinViewModel()
            // Intro follows the same pattern as the quiz. A pending wrapper is dispatched and then
            // marked handled, while uiState drives the screen.
            val navigationEvent by introViewModel.navigationEvent.collectAsState()
            val alarmState by introViewModel.uiState.collectAsState()

            LaunchedEffect(navigationEvent) {
                navigationEvent?.let {
                    onNavigationEvent(it.content)
                    it.markHandled()
                }
            }
            IntroScreen(
                modifier = Modifier.logScreenViewed(IntroScreenName),
                alarmResult = alarmState,
            )
        }
    }
}

private fun NavGraphBuilder.paywallNode(
    onNavigationEvent: (RestoreV5OnboardingEvent) -> Unit
) {
    // The typeMap registers NavType.StringType for String-typed route properties, so the route's
    // string argument can be stored in the entry's arguments bundle.
    composable<RestoreV5OnboardingRoute.PaywallRoute>(
        typeMap = mapOf(typeOf<String>() to NavType.StringType)
    ) { backStackEntry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides backStackEntry) {
            // The argument is read from the bundle under the key "route". If it is absent,
            // requireNotNull throws IllegalArgumentException with "Route is missing" during
            // composition.
            val routeParams = requireNotNull(
                value = backStackEntry.arguments?.getString("route"),
                lazyMessage = { "Route is missing" }
            )

            FentenoPaywallContent(
                modifier = Modifier
                    .logScreenViewed(PaywallScreenName)
                    .fillMaxSize(),
                placement = Placement.CoreOnboardingByPersonaPlacement,
                source = PageViewSource.OnboardingQuizResults,
                onClose = { onNavigationEvent(RestoreV5OnboardingEvent.LoadingRequested(routeParams)) }
            )
        }
    }
}

private fun NavGraphBuilder.loadingNode(
    onNavigationEvent: (RestoreV5OnboardingEvent) -> Unit
) {
    composable<RestoreV5OnboardingRoute.LoadingRoute>(
        typeMap = mapOf(typeOf<String>() to NavType.StringType)
    ) { backStackEntry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides backStackEntry) {
            val routeParamsString = requireNotNull(
                value = backStackEntry.arguments?.getString("route"),
                lazyMessage = { "Route is missing" }
            )
            // The argument is URI-decoded before JSON parsing. A string that does not match
            // LoadingRouteArgs makes decodeFromString throw during composition.
            val routeParams = Json.decodeFromString<LoadingRouteArgs>(Uri.decode(routeParamsString))
            val persona = routeParams.persona
            val contentPreferences = routeParams.contentPreferences
            val time = routeParams.time
            val answers = routeParams.answerFlags
            // Each inner answer list is paired with the question at its position. For example,
            // answers [[2, 5], [1]] become (fromIndex(0), "2,5") and (fromIndex(1), "1").
            val questionsAnswer = routeParams.answers.mapIndexed { questionIndex, questionAnswers ->
                QuestionAnswerPairing(
                    questionId = QuestionId.fromIndex(questionIndex),
                    answerId = questionAnswers.joinToString(separator = ","),
                )
            }
            Cloud9Surface(color = AppColors.background) {
                // The parameters lambda is used when the view model is first created for this back
                // stack entry. Later recompositions get the stored instance, so changed arguments
                // would not reach it.
                val loadingViewModel = koinViewModel<LoadingViewModel>(
                    parameters = {
                        parametersOf(
                            LoadingViewModel.Params(
                                persona = persona,
                                alarmMetadata = LoadingViewModel.Params.AlarmMetadata(
                                    time = time,
                                    daysOfWeek = DaySchedule(answers),
                                ),
                                contentPreferences = contentPreferences,
                                questionsAndAnswers = questionsAnswer
                            )
                        )
                    }
                )

                // An empty LoadingViewState is shown until the flow's first emission.
                val viewState by loadingViewModel.viewState.collectAsState(initial = LoadingViewState())
                val navigationEvent = viewState.navigationEvent
                // Unlike the other destinations, the event here is a plain value with no handled
                // marker. It is dispatched each time viewState's navigationEvent changes to a new
                // non-null value.
                LaunchedEffect(navigationEvent) {
                    if (navigationEvent != null) {
                        onNavigationEvent(navigationEvent)
                    }
                }
                LoadingScreen(
                    modifier = Modifier
                        .logScreenViewed(LoadingScreenName)
                        .fillMaxSize()
                        .safeDrawingPadding(),
                    viewState = viewState
                )
            }
        }
    }
}

private fun NavGraphBuilder.personaNode(
    onNavigationEvent: (RestoreV5OnboardingEvent) -> Unit
) {
    composable<RestoreV5OnboardingRoute.PersonaRoute>(
        typeMap = mapOf(typeOf<String>() to NavType.StringType)
    ) { backStackEntry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides backStackEntry) {
            val routeParams = requireNotNull(
                value = backStackEntry.arguments?.getString("route"),
                lazyMessage = { "Route is missing" }
            )
            // The same decode and parse steps as the loading destination, but into
            // PersonaRouteArgs, which supplies persona and contentPreferences.
            val args = Json.decodeFromString<PersonaRouteArgs>(Uri.decode(routeParams))
            Cloud9Surface(color = AppColors.background) {
                // persona and contentPreferences are passed positionally. Their order must match
                // the order in which the view model's definition reads its parameters.
                val viewModel = koinViewModel<PersonaViewModel>(
                    parameters = { parametersOf(args.persona, args.contentPreferences) }
                )
                val navigationEvent by viewModel.navigationEvent.collectAsState()

                LaunchedEffect(navigationEvent) {
                    navigationEvent?.let {
                        onNavigationEvent(it.content)
                        it.markHandled()
                    }
                }
                PersonaScreen(
                    modifier = Modifier
                        .logScreenViewed(PersonaScreenName)
                        .fillMaxSize(),
                    pageStates = viewModel.pageStates.collectAsState(initial = emptyList()).value
                )
            }
        }
    }
}

private fun NavGraphBuilder.infoNode(
    onNavigationEvent: (RestoreV5OnboardingEvent) -> Unit
) {
    // Info needs no view model. Its only exit is continuing to HwSwap.
    composable<RestoreV5OnboardingRoute.InfoRoute> { backStackEntry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides backStackEntry) {
            Cloud9Surface(
                modifier = Modifier.fillMaxSize(),
                color = AppColors.background,
            ) {
                InfoScreen(
                    modifier = Modifier
                        .logScreenViewed(InfoScreenName)
                        .safeDrawingPadding(),
                    onContinue = { onNavigationEvent(RestoreV5OnboardingEvent.HwSwapRequested) }
                )
            }
        }
    }
}

private fun NavGraphBuilder.hwSwapNode(
    onNavigationEvent: (RestoreV5OnboardingEvent) -> Unit
) {
    composable<RestoreV5OnboardingRoute.HwSwapRoute> { backStackEntry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides backStackEntry) {
            Cloud9Surface(
                modifier = Modifier.fillMaxSize(),
                color = AppColors.background,
            ) {
                // The context is captured while composing so the click callback can open the
                // controls guide in an external viewer, outside this graph.
                val context = LocalContext.current
                // No parameters are passed, so HWSwapViewModel depends on nothing carried by the
                // route.
                val viewModel = koinViewModel<HWSwapViewModel>()
                HwSwapScreen(
                    modifier = Modifier
                        .logScreenViewed(HwSwapScreenName)
                        .safeDrawingPadding(),
                    cardStates = viewModel.cardStates.collectAsState(initial = emptyList()).value,
                    onFinish = { onNavigationEvent(RestoreV5OnboardingEvent.Finished) },
                    onOpenControlsGuide = {
                        context.openUrl(url = Uri.parse("https://www.company.example/quickstart/restore-3/controls-guide"))
                    },
                )
            }
        }
    }
}
