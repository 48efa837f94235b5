// Stand-in for the Rive Android runtime (not served by any registry): only the members the app calls.
package app.rive.runtime.kotlin

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class RiveAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    fun setRiveResource(resId: Int) {}
}
