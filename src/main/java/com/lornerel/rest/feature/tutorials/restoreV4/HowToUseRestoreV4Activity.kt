/*
 * Shows the Restore V4 hardware tutorial as Compose content. On a fresh launch only, it invokes
 * the injected LogPageViewed with the evergreen hardware tutorial screen name and the Restore V4
 * product.
 */
package com.lornerel.rest.feature.tutorials.restoreV4

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.tutorial.restore.RestoreV4Tutorial
import co.vallenor.rest.domain.Product
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class HowToUseRestoreV4Activity : ComponentActivity() {

  companion object {

    fun createIntent(context: Context): Intent = Intent(context, HowToUseRestoreV4Activity::class.java).apply {
      putExtras(bundleOf())
    }
  }

  /**
   * Koin's inject resolves lazily, so the instance is first fetched inside the coroutine launched
   * in onCreate.
   */
  private val viewModel by inject<LogPageViewed>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // savedInstanceState is null only on first creation, so a rotation or restored activity does
    // not report the page again.
    if (savedInstanceState == null) {
      lifecycleScope.launch {
        viewModel(
          type = ScreenName.EVERGREEN_HARDWARE_TUTORIAL,
          product = Product.RESTORE_V4
        )
      }
    }

    setContent {
      RestoreV4Tutorial()
    }
  }
}
