// Stand-in for Anko (not served by any registry): only the members the app calls.
package org.jetbrains.anko

import android.content.Context
import androidx.annotation.DimenRes

fun Context.dimen(@DimenRes resource: Int): Int = resources.getDimensionPixelSize(resource)
