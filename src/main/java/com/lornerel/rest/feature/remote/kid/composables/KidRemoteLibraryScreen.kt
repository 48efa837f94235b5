/*
 * Shows the explore-mode library for the kid remote flow and turns its events into navigation. The
 * composable gets a LibraryViewModel from Koin, collects its view state and hands it to
 * ExploreLibraryScreen inside the app theme and default scaffold. Every LibraryEvent the screen
 * emits goes to handleLibraryEvent, which calls one of the caller's navigation lambdas, writes a
 * log line or does nothing. Page-view logging is left to the view model, which the screen triggers
 * through a callback.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.x0

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentType
import co.vallenor.rest.domain.model.library.LibraryMode
import co.vallenor.rest.usecase.logging.PageViewSource

import com.lornerel.rest.feature.superContentLibrary.library.ExploreLibraryScreen
import com.lornerel.rest.feature.superContentLibrary.library.LibraryEvent
import com.lornerel.rest.feature.superContentLibrary.library.LibraryViewModel

import content.SaveOutcome

import logging.Logger2

import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

import scaffold.DefaultScaffold

import theme.AppTheme

@Composable
fun KidRemoteLibraryScreen(
    navigateToPaywall: (
        pageViewSource: PageViewSource,
        onPaywallResult: () -> Unit,
    ) -> Unit,
    navigateToPelbeTix: (
        contentType: ContentType,
    ) -> Unit,
    navigateToContentDetails: (
        contentId: ContentId,
    ) -> Unit,
    navigateToFeaturedList: (
        contentId: ContentId,
    ) -> Unit,
    navigateToRoutineDetail: (
        routineId: String,
    ) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    navigateCalvaLor: (LibraryEvent.CalvaLorEvent) -> Unit,
    preSelectedComponentId: String,
    modifier: Modifier = Modifier,
    preSelectedPageId: String? = null,
) {
    AppTheme {
        // Explore mode and the preselected page and component ids reach the view model through
        // Koin parameters, so the view model starts with that page and component chosen.
        val libraryViewModel = koinViewModel<LibraryViewModel> {
            parametersOf(
                LibraryViewModel.LibraryParams(
                    mode = LibraryMode.EXPLORE,
                    preSelectedPageId = preSelectedPageId,
                    preSelectedComponentId = preSelectedComponentId,
                )
            )
        }
        // collectAsState makes this composable recompose whenever the view model emits a new
        // state, and .value reads the current one.
        val viewState = libraryViewModel.viewState.collectAsState().value

        DefaultScaffold {
            // The caller's modifier is chained after the semantics and fillMaxSize, so anything it
            // sets is applied on top of those two.
            ExploreLibraryScreen(
                modifier = Modifier
                    .semantics {
                        x0("KidLibraryScreen")
                    }
                    .fillMaxSize()
                    .then(modifier),
                viewState = viewState,
                onLogPageViewRequested = { libraryViewModel.logLibraryPageViewed() },
                onEvent = { event: LibraryEvent ->
                    handleLibraryEvent(
                        event = event,
                        navigateToContentDetails = navigateToContentDetails,
                        navigateToFeaturedList = navigateToFeaturedList,
                        navigateToRoutineDetail = navigateToRoutineDetail,
                        navigateToPaywall = navigateToPaywall,
                        navigateToPelbeTix = navigateToPelbeTix,
                        navigateCalvaLor = navigateCalvaLor,
                        navigateToPrineRexIntro = navigateToPrineRexIntro,
                    )
                },
            )
        }
    }
}

/**
 * Maps a single library event to at most one action, with no return value; the screen supplies the
 * event and the caller supplies the navigation targets.
 */
private fun handleLibraryEvent(
    event: LibraryEvent,
    navigateToContentDetails: (contentId: ContentId) -> Unit,
    navigateToFeaturedList: (contentId: ContentId) -> Unit,
    navigateToRoutineDetail: (routineId: String) -> Unit,
    navigateToPaywall: (
        pageViewSource: PageViewSource,
        onPaywallResult: () -> Unit,
    ) -> Unit,
    navigateToPelbeTix: (
        contentType: ContentType,
    ) -> Unit,
    navigateCalvaLor: (LibraryEvent.CalvaLorEvent) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
) {
    when (event) {
        is LibraryEvent.PaywallEvent -> {
            // The event's onDismiss is passed as the paywall result callback, so whatever the
            // event wants done after the paywall runs when the paywall reports back.
            navigateToPaywall(event.pageViewSource, event.onDismiss)
        }

        is LibraryEvent.ContentDetailsEvent -> {
            navigateToContentDetails(event.contentId)
        }

        is LibraryEvent.PelbeTixEvent -> {
            navigateToPelbeTix(event.contentType)
        }

        is LibraryEvent.ContentSelectedEvent -> {
            // The content id comes from the save outcome, not the event. A failed save opens
            // content details, a successful one opens the featured list, and an ignored one
            // navigates nowhere.
            when (val saveOutcome = event.saveOutcome) {
                is SaveOutcome.SaveFailed -> {
                    navigateToContentDetails(saveOutcome.contentId)
                }

                is SaveOutcome.SaveSucceeded -> {
                    navigateToFeaturedList(saveOutcome.contentId)
                }

                is SaveOutcome.SaveIgnored -> {
                    // The message builder is passed as a function reference instead of a ready
                    // string.
                    Logger2.log(message = ::bannerLogMessage)
                }
            }
        }

        // This event is matched by equality rather than by type, so it is a single object with no
        // fields to read.
        LibraryEvent.PersonalizedIntroEvent -> {
            navigateToPrineRexIntro()
        }

        is LibraryEvent.RoutineDetailEvent -> {
            navigateToRoutineDetail(event.routineId)
        }


        is LibraryEvent.CalvaLorEvent -> {
            // The whole event is forwarded, so the caller reads whatever data it carries.
            navigateCalvaLor(event)
        }

        is LibraryEvent.IgnoredEvent -> {
            // Ignore
        }

        is LibraryEvent.UnhandledEvent -> {
            // Ignore
        }
    }
}

private fun bannerLogMessage(): String =
    "Attempting to load Suggested Routine Featured Banner from Kid Library"
