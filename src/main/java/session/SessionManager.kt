package session

import com.lornerel.rest.flow.FlowManager

/**
 * The user's session in the classic connect flow. Restarting it ends the running flow, so the
 * connect screen launched next begins a new one.
 */
class SessionManager private constructor() {

    fun restart() {
        FlowManager.getInstance().endFlow()
    }

    companion object {
        private val instance = SessionManager()

        @JvmStatic
        fun getInstance(): SessionManager = instance
    }
}
