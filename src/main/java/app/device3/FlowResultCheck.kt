package app.device3

interface FlowResultCheck {
    /** True when the flow has reached a terminal state (success or failure). */
    fun isFinished(): Boolean

    /** True when the flow completed successfully. */
    fun isSuccess(): Boolean

    /** Flow event codes. Naming scheme is [TOPIC]_[STATUS]. */
    enum class FlowEventCode {
        TIME_FETCH_START,
        TIME_FETCH_PASS,
        TIME_FETCH_FAIL,

        CERTS_GOT_CERTS,
        CERTS_FAIL,

        SHADOW_INIT_PASS,
        SHADOW_INIT_FAIL,

        SHADOW_CONNECT_PASS,
        SHADOW_CONNECT_FAIL,

        SHADOW_RECONNECT_SET_PASS,
        SHADOW_RECONNECT_SET_FAIL,

        SHADOW_DELTA_REGISTER_PASS,
        SHADOW_DELTA_REGISTER_FAIL,

        /**
         * These three report connection transitions, so they carry no PASS or FAIL suffix.
         */
        SHADOW_RECONNECTING,
        SHADOW_RECONNECTED,
        SHADOW_DISCONNECTED,


        SHADOW_UPDATE,
        SHADOW_GOT_DELTA,
        /**
         * UNKNOWN stands outside the [TOPIC]_[STATUS] naming scheme.
         */
        UNKNOWN
    }
}
