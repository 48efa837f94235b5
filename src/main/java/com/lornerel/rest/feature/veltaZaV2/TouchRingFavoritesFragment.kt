/*
 * Full-screen Compose fragment that shows the touch-ring favorites screen for one device. The
 * device arrives as a parcelable argument built by createArguments. It is read back lazily and
 * turned into a device scope, and that scope keys a ScheduledRoutinesViewModel whose routines flow
 * feeds the screen. The screen's callback finishes the hosting activity.
 */
package com.lornerel.rest.feature.veltaZaV2

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import app.composables2.HatchAppRoot
import app.di2.toIoTDeviceScope
import veltaza.ScheduledRoutinesViewModel
import app.routine4.IoTDevice
import domain.mapping.toParcelable
import app.onboarding2.TouchRingFavoritesScreen
import app.theme.colorOutline
import ui.player.BaseFragment
import com.lornerel.rest.base.extensions.scopedViewModel

class TouchRingFavoritesFragment: BaseFragment() {
  companion object {
    // Fragment arguments
    private const val PARAMS_KEY = "TouchRingFavoritesFragment.PARAMS_KEY"

    fun createArguments(iotDevice: IoTDevice): Bundle = bundleOf(
      PARAMS_KEY to iotDevice.toParcelable()
    )
  }

  /**
   * Lazy, so the arguments are read only on first use. A missing argument throws
   * IllegalArgumentException with the key in its message. API 33 and above use the typed
   * getParcelable overload, and older versions use the deprecated one.
   */
  private val iotDevice: IoTDeviceParcelable by lazy {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
          requireNotNull(arguments?.getParcelable(PARAMS_KEY, IoTDeviceParcelable::class.java)) { "missing arg with key: $PARAMS_KEY" }
      else
          @Suppress("DEPRECATION")
          requireNotNull(arguments?.getParcelable<IoTDeviceParcelable>(PARAMS_KEY)) { "missing arg with key: $PARAMS_KEY" }
  }
  private val deviceConfig by lazy { iotDevice.toIoTDeviceScope() }

  private val viewModel: ScheduledRoutinesViewModel by scopedViewModel({ deviceConfig })
  private fun close() {
      activity?.finish()
  }
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // Pads the root by the system-bar top inset so content clears the status bar, and passes the
      // insets on unconsumed. The bottom edge is handled in Compose by the navigationBars padding.
      ViewCompat.setOnApplyWindowInsetsListener(view) { rootView, insets ->
          rootView.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0)
          val windowInsets = insets.toWindowInsets()
          if (windowInsets != null) WindowInsetsCompat.toWindowInsetsCompat(windowInsets, rootView) else insets
      }
  }
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
      return ComposeView(requireContext()).apply {
          setContent {
              // Starts as an empty list until the flow emits.
              val routines by viewModel.routines.collectAsState(emptyList())
              HatchAppRoot {
                  Surface(
                      modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars),
                      color = colorOutline
                  ) {
                    TouchRingFavoritesScreen(scheduledRoutines = routines, product = iotDevice.product) { close() }
                  }
              }
          }
      }
  }
}
