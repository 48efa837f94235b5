/*
 * Fragment base that logs each overridden lifecycle callback using the fragment's toString, and
 * creates an RxPermissions client in onCreate.
 */
package ui.player

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.logging.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Base [Fragment] implementation that includes common logic:
 * -  lifecycle logging via [Logger]
 * -  [RxPermissions]
 */
open class BaseFragment(contentLayoutId: Int = 0) : Fragment(contentLayoutId) {

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var rxPermissionsClient: RxPermissions

    /*
     *  Fragment lifecycle callbacks
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every callback calls super first and then logs, so each log entry follows the
        // framework's own handling.
        Logger.logInfo { "$this#onCreate" }
        // A new client is built on each onCreate call.
        rxPermissionsClient = RxPermissions(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.logInfo { "$this#onDestroy" }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.logInfo { "$this#onDestroyView" }
    }

    override fun onPause() {
        super.onPause()
        Logger.logInfo { "$this#onPause" }
    }

    override fun onResume() {
        super.onResume()
        Logger.logInfo { "$this#onResume" }
    }

    override fun onStart() {
        super.onStart()
        Logger.logInfo { "$this#onStart" }
    }

    override fun onStop() {
        super.onStop()
        Logger.logInfo { "$this#onStop" }
    }
}
