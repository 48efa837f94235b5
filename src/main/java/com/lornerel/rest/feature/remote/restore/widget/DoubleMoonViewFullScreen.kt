/*
 * Binds BaseDoubleMoonView to the full-screen layout and supplies the drawables it loads for the
 * empty-moon and one-percent cases. @JvmOverloads generates the constructors that XML inflation
 * needs.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import com.lornerel.rest.R

class DoubleMoonViewFullScreen @JvmOverloads constructor (
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
): BaseDoubleMoonView(context, attrs, defStyleAttr, R.layout.view_double_moon_full_screen) {
  
  // drawable resource id
  override val emptyMoonResourceId: Int
    get() = R.drawable.il_moon_one_percent_full_screen
  
  // drawable resource id
  override val onePercentMoonResourceId: Int
    get() = R.drawable.il_moon_empty_full_screen
}
