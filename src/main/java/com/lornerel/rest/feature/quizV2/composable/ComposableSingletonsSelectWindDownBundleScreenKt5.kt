/*
 * Builds a sample wind-down bundle screen from three fake bundles, marked as a subscribed user,
 * with the first bundle as the default and the second as the selection.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.runtime.Composable

import com.lornerel.rest.ui.UIState

@Composable
fun Preview_SelectWindDownBundleScreen() {
  val firstBundle = createFakeBundleData(
    internalName = "Name 1",
    title = "Title 1",
    subtitle = "Subtitle 1",
    audioDuration = 1
  )
  val secondBundle = createFakeBundleData(
    internalName = "Name 2",
    title = "Title 2",
    subtitle = "Subtitle 2",
    audioDuration = 2
  )
  // The default and selected bundles are the same objects that appear in the list, and they differ
  // here, so the sample shows a selection that isn't the default.
  SelectWindDownBundleScreen(
    uiState = UIState.Success(false),
    isSubscribedUser = true,
    defaultBundle = firstBundle,
    selectedBundle = secondBundle,
    windDownBundles = listOf(
      firstBundle,
      secondBundle,
      createFakeBundleData(
        internalName = "Name 3",
        title = "Title 3",
        subtitle = "Subtitle 3",
        audioDuration = 3
      ),
    )
  )
}
