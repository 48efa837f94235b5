/*
 * Holds the composables for the intro screen. One reads the schedule id from a navigation
 * back-stack entry and shows WhatHappensAtPage. The others each show a fixed Lottie animation with
 * no content description.
 */
package app.beacon.intro

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import app.image.LazyImage
import app.ui5.ImageSource

/**
 * Composable lambdas used by the beacons intro screen, held once
 * so they are not recreated on every composition.
 */
object BeaconsIntroScreenLambdas {

  /**
   * Bundle.getLong returns 0 for a missing key, so requireNotNull throws only when the entry has
   * no arguments bundle.
   */
  val backStackContent: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
    val id = requireNotNull(backStackEntry.arguments?.getLong("id")) { "id argument required" }
    WhatHappensAtPage(id)
  }

  /**
   * These three lambdas differ only in the raw Lottie resource they load.
   */
  val bedBeaconContent: @Composable ColumnScope.() -> Unit = {
    LazyImage(
      source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.bed_beacon_intro_1)),
      contentDescription = null
    )
  }

  val favoriteContent: @Composable ColumnScope.() -> Unit = {
    LazyImage(
      source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.fav_sleep_auto)),
      contentDescription = null
    )
  }

  val wakeBeaconContent: @Composable ColumnScope.() -> Unit = {
    LazyImage(
      source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.wake_beacon_intro_1)),
      contentDescription = null
    )
  }

}
