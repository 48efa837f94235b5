package app.autoconnect

/**
 * Declaration order fixes each ordinal, so reordering changes ordinal and compareTo results.
 */
enum class AutoConnectState {
    CONNECT_TO_REST_CLASSIC,

    CONNECT_TO_IOT_DEVICE,

    /**
     * The selected IoT Device is offline
     * */
    DEVICE_IS_OFFLINE,

    /**
     * Show app upgrade prompt
     * */
    SHOW_APP_UPGRADE_PROMPT,

    /**
     * Going to the firmware upgrade page to upgrade the firmware
     * */
    GO_TO_FW_UPGRADE,

    /**
     * Going to the remote control page
     * */
    GO_TO_REMOTE,

    /**
     * Going to the home page
     * */
    GO_TO_HOME,

    /**
     * An error occurred
     * */
    ERROR,

    /**
     * Selected device requires subscription
     * */
    SUBSCRIPTION_REQUIRED
}
