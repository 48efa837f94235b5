/*
 * Enumerates auto-connect outcomes; AutoConnectResult holds one in its nullable state field.
 */
package com.lornerel.rest.domain.model.autoConnect

enum class AutoConnectState {
    CONNECT_TO_REST_CLASSIC,
    CONNECT_TO_IOT_DEVICE,
    DEVICE_IS_OFFLINE,
    SHOW_APP_UPGRADE_PROMPT,
    GO_TO_FW_UPGRADE,
    GO_TO_REMOTE,
    GO_TO_HOME,
    ERROR
}
