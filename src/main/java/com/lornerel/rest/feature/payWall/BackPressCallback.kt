/*
 * Back-press callback with an empty handler, so back is ignored while enabled.
 */
package com.lornerel.rest.feature.payWall

import androidx.activity.OnBackPressedCallback

class BackPressCallback(enable: Boolean) : OnBackPressedCallback(enable) {
  override fun handleOnBackPressed() {
    /* no action */
  }
}
