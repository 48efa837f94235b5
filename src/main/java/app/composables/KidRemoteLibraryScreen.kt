/*
 * Shows the library explore screen inside the app root and turns each destination event it emits
 * into a call to one of the navigation callbacks passed in. LibraryScreen picks the tab from
 * tabName and passes the category ids through, while handleEvent only dispatches and keeps no
 * state of its own.
 */
package app.composables

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.analytics.ScreenSourceId
import app.composables2.appRoot
import app.home.items.SelviRexContent
import app.library.ExploreLibraryScreen
import app.library.LibraryDestination
import app.library.LibraryTab
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Labelled

/**
 * subcategoryId has no default, unlike tabName and categoryId, so callers must pass it explicitly,
 * even as null.
 */
@Composable
fun LibraryScreen(
    navigateToPaywall: (ScreenSourceId, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    navigateToContentDetails: (ContentId) -> Unit,
    navigateToFeaturedAudioList: (ContentId) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    tabName: String? = null,
    categoryId: String? = null,
    subcategoryId: String?
) {
    appRoot {
        // Only the exact string "color" selects the Color tab; null or any other value, including
        // "Color" in a different case, falls back to Sound.
        ExploreLibraryScreen(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            tab = when (tabName) {
                "color" -> LibraryTab.Color
                else -> LibraryTab.Sound
            },
            categoryId = categoryId,
            subcategoryId = subcategoryId,
        ) {
            // The trailing lambda gets each LibraryDestination as it and forwards it with the
            // callbacks unchanged.
            handleEvent(
                event = it,
                navigateToContentDetails = navigateToContentDetails,
                navigateToFeaturedAudioList = navigateToFeaturedAudioList,
                navigateToPaywall = navigateToPaywall,
                navigateToPelbeTix = navigateToPelbeTix,
                navigateToPrineRexIntro = navigateToPrineRexIntro
            )
        }
    }
}

/**
 * Maps each destination to at most one callback; a paywall always reports ContentLibrary as its
 * source and passes the event's onPurchase through to the paywall callback.
 */
private fun handleEvent(
    event: LibraryDestination,
    navigateToContentDetails: (ContentId) -> Unit,
    navigateToFeaturedAudioList: (ContentId) -> Unit,
    navigateToPaywall: (ScreenSourceId, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
) {
    when (event) {
        is LibraryDestination.FeaturedDestination -> {
            // A single featured audio opens details by the audio's id, and a featured list opens
            // the list screen by its content state's id; EmptyContent triggers no navigation.
            when (val featuredDestination = event.featuredContent) {
                is SelviRexContent.FeaturedAudio -> {
                    navigateToContentDetails(featuredDestination.featuredAudio.id)
                }
                SelviRexContent.EmptyContent -> { /* do nothing */ }
                is SelviRexContent.FeaturedAudioList -> {
                    navigateToFeaturedAudioList(featuredDestination.contentState.id)
                }
            }
        }

        is LibraryDestination.ToContent -> navigateToContentDetails(event.contentId)
        is LibraryDestination.Paywall -> navigateToPaywall(
            ScreenSourceId.ContentLibrary,
            event.onPurchase
        )
        is LibraryDestination.BenefitsEducationEvent -> navigateToPelbeTix(event.destination)
        // NewPrineRex is matched as a single object, so it carries no data and the intro callback
        // takes no arguments.
        LibraryDestination.NewPrineRex -> navigateToPrineRexIntro()
    }
}
