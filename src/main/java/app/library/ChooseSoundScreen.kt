/*
 * Shows a sound library screen under a transparent top bar with a back button, and turns one-shot
 * navigation events from the view model into calls to caller-supplied callbacks. ChooseSoundScreen
 * gets the view model from Koin, built from the filter and the initial sound id. It collects the
 * view model's UI state and title and passes them to ChooseSoundScreenContent, which draws the bar
 * and hands the list to SoundLibraryScreen. Navigation events are read only from a Success state.
 */
package app.library

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.content.library.ContentFilter
import app.state.PremiumLoadState
import app.ui5.StringSource
import app.ui5.buildString
import app.composables.button.CircleButton
import app.home.items.SelviRexContent
import co.vallenor.rest.domain.model.BenefitType
import co.vallenor.rest.domain.model.ContentId
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun ChooseSoundScreen(
    initialSoundId: Long? = null,
    soundLibraryFilter: ContentFilter,
    viewModel: SoundLibraryViewModel = koinViewModel {
        // The filter and the Params holding the initial sound id go to the view model's Koin
        // definition; this default runs only when the caller passes no viewModel.
        parametersOf(soundLibraryFilter, SoundLibraryViewModel.Params(initialSoundId = initialSoundId))
    },
    onBenefitsEducation: (BenefitType) -> Unit,
    onFeaturedDestination: (destination: SelviRexContent) -> Unit,
    navigateToContent: (contentId: ContentId) -> Unit,
    navigateToPaywall: (onPaywallClosed: () -> Unit) -> Unit,
) {
    // Each emission of either flow recomposes the screen with the latest value.
    val uiState by viewModel.uiState.collectAsState()
    val title by viewModel.libraryTitle.collectAsState()

    // Null when the state is loading or failed, or when no event is pending, so the effect below
    // does nothing in those cases.
    val navigationEvent = (uiState as? PremiumLoadState.Success)?.value?.navigationEvent
    // Keyed on the event object, so a recomposition that keeps the same event does not fire the
    // callback again; only a new event instance restarts the effect.
    LaunchedEffect(navigationEvent) {
        navigationEvent?.also {
            when (it.event) {
                is LibraryDestination.BenefitsEducationEvent -> {
                    onBenefitsEducation(it.event.destination)
                }
                is LibraryDestination.FeaturedDestination -> {
                    onFeaturedDestination(it.event.featuredContent)
                }
                LibraryDestination.NewPrineRex -> {
                }
                is LibraryDestination.Paywall -> {
                    // The event's onPurchase becomes the paywall's close callback, so it runs when
                    // the paywall is dismissed.
                    navigateToPaywall(it.event.onPurchase)
                }
                is LibraryDestination.ToContent -> {
                    navigateToContent(it.event.contentId)
                }

            }

            // Consumed after every branch, including NewPrineRex, which triggers no
            // navigation here.
            it.consume()
        }
    }

    // The Content composable gets the whole load state, so loading, error and retry handling stay
    // in SoundLibraryScreen.
    ChooseSoundScreenContent(
        title = title,
        state = uiState,
        onRetryClicked = viewModel::onRetryClicked,
    )
}

@Composable
fun ChooseSoundScreenContent(
    title: StringSource,
    state: PremiumLoadState<SoundLibraryParams>,
    onRetryClicked: () -> Unit,
) {
    // Null when no dispatcher owner is provided, and then the back button does nothing.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        TopAppBar(
            title = { Text(text = title.buildString()) },
            navigationIcon = {
                CircleButton(
                    modifier = Modifier.padding(start = 8.dp),
                    onClick = { onBackPressedDispatcher?.onBackPressed() },
                ) {
                    Icon(
                        imageVector = Icons.Filled.ArrowBack,
                        contentDescription = "Back",
                    )
                }
            },
            backgroundColor = Color.Transparent,
            elevation = 0.dp,
        )
        SoundLibraryScreen(
            state = state,
            onRetryClicked = onRetryClicked,
        )
    }
}
