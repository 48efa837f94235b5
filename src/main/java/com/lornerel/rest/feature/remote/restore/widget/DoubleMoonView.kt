/*
 * Supplies BaseDoubleMoonView with the standard double-moon layout and with its empty-moon and
 * one-percent drawables. @JvmOverloads generates the constructors that XML inflation calls.
 */
package com.lornerel.rest.feature.remote.restore.widget

import android.content.Context
import android.util.AttributeSet
import com.lornerel.rest.R

class DoubleMoonView @JvmOverloads constructor (
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
): BaseDoubleMoonView(context, attrs, defStyleAttr, R.layout.view_double_moon) {
  
  // drawable resource id
  override val emptyMoonResourceId: Int
    get() = R.drawable.il_moon_empty
  
  // drawable resource id
  override val onePercentMoonResourceId: Int
    get() = R.drawable.il_moon_one_percent
}
