/*
 * Single-method callback that receives true when something is shown and false when it is hidden.
 */
package app.ui3

interface VisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
