/*
 * Shows the explore-mode library for the adult remote and adds a mini player once loading ends. A
 * LibraryViewModel from Koin, built from the given page and component ids, supplies view state
 * that ExploreLibraryScreen renders. That screen's loaded callback logs the page view, and its
 * navigation events pass straight to the caller.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.runtime.collectAsState
import co.vallenor.rest.domain.model.library.LibraryMode
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayer
import com.lornerel.rest.feature.superContentLibrary.library.ExploreLibraryScreen
import com.lornerel.rest.feature.superContentLibrary.library.LibraryEvent
import com.lornerel.rest.feature.superContentLibrary.library.LibraryViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun AdultRemoteLibraryScreen(libraryParams: AdultLibraryParams, onLibraryNavigation: (LibraryEvent) -> Unit, showIxbeLor: () -> Unit) {
  // Koin applies these parameters only when it first creates the view model, so a reused instance
  // keeps its original ids.
  val model = koinViewModel<LibraryViewModel> {
    parametersOf(createLibraryParams(libraryParams))
  }
  val value: LibraryViewModel.ViewState by model.viewState.collectAsState()
  Box(modifier = Modifier.fillMaxSize()) {
    ExploreLibraryScreen(modifier = Modifier.semantics { testTag = "AdultLibraryScreen" }.fillMaxSize(), viewState = value, onLoaded = { model.logLibraryPageViewed() }, onLibraryNavigation = onLibraryNavigation)
    // The mini player is hidden while the library is still loading
    if (value !is LibraryViewModel.ViewState.Loading) {
      // The mini player is drawn after the library in the Box, so it sits above it, and taps call
      // showIxbeLor.
      MiniPlayer(onClick = showIxbeLor)
    }
  }
}

/**
 * Mode is always EXPLORE, and only pageId and componentId are taken from the adult params.
 */
private fun createLibraryParams(libraryParams: AdultLibraryParams): LibraryViewModel.LibraryParams {
  return LibraryViewModel.LibraryParams(mode = LibraryMode.EXPLORE, preSelectedPageId = libraryParams.pageId, preSelectedComponentId = libraryParams.componentId)
}
