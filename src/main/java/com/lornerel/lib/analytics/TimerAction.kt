/*
 * Timer actions, each with a lazily built title-case label.
 */
package com.lornerel.lib.analytics

import java.util.Locale

enum class TimerAction {
    SAVE, CANCEL;

    val formatted: String by lazy { name.lowercase(Locale.ENGLISH).capitalize(Locale.ENGLISH) }
}
