/*
 * A Material switch that sends each user-driven checked change to a suspending handler in a
 * caller-supplied scope and flips the switch back when the handler returns false. Every setChecked
 * call, including taps, goes through setCheckedWithUserFlag, which stores in userDriven whether
 * the change listener should reach the handler for that change. The revert passes false, so it is
 * not sent to the handler again. A mutex runs handler calls one after another, so each finishes
 * before the next starts.
 */
package co.vallenor.widgets.util

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.platform.MainThreadChecker

class SwitchSuspendToggle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.switchStyle
) : SwitchMaterial(context, attrs, defStyleAttr) {

    private var scopeAndHandler: Pair<CoroutineScope, suspend (Boolean) -> Boolean>? = null
    private val mutex = Mutex()
    private var userDriven = true

    init {
        setOnCheckedChangeListener { _, isChecked ->
            if (userDriven) {
                scopeAndHandler?.let { (scope, handler) ->
                    scope.launch {
                        mutex.withLock {
                            val result = handler(isChecked)
                            if (!result) {
                                // The handler refused: revert without calling it again.
                                withContext(Dispatchers.Main.immediate) {
                                    setCheckedWithUserFlag(!isChecked, false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun setChecked(checked: Boolean) {
        setCheckedWithUserFlag(checked, true)
    }

    /**
     * Must run on the main thread, because userDriven is a plain field that the change listener
     * reads during super.setChecked.
     */
    fun setCheckedWithUserFlag(checked: Boolean, userDriven: Boolean) {
        MainThreadChecker.assertMainThread()
        this.userDriven = userDriven
        super.setChecked(checked)
    }

    fun setScopeAndHandler(scope: CoroutineScope, handler: suspend (Boolean) -> Boolean) {
        scopeAndHandler = scope to handler
    }
}
