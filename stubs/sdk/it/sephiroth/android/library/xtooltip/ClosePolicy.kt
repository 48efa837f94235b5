// Stand-in for target-tooltip-library (not served here): only the members the app calls.
package it.sephiroth.android.library.xtooltip

/** When a shown tooltip closes: on a touch inside it, outside it, and whether that touch is consumed. */
class ClosePolicy(val inside: Boolean, val outside: Boolean, val consume: Boolean) {
    companion object {
        val TOUCH_ANYWHERE_CONSUME = ClosePolicy(inside = true, outside = true, consume = true)
    }
}
