/*
 * Exposes the current Wi-Fi event type and defines the event kinds and station disconnect reasons.
 */
package app.device3

interface WifiEvents {
    val wifiEvent: WifiEventType


    /**
     * Each enum ends with UNKNOWN, so new entries placed before it shift its ordinal.
     */
    enum class WifiEventType {
        WIFI_READY,
        SCAN_DONE,
        STA_START,
        STA_STOP,
        STA_CONNECTED,
        STA_DISCONNECTED,
        STA_AUTHMODE_CHANGE,
        STA_GOT_IP,
        STA_LOST_IP,
        UNKNOWN;
    }

    /**
     * Entry order fixes every ordinal, with ZERO at 0, so reordering or inserting entries changes
     * the ordinal of each later entry.
     */
    enum class DisconnectReason {
        ZERO,
        UNSPECIFIED,
        AUTH_EXPIRE,
        AUTH_LEAVE,
        ASSOC_EXPIRE,
        ASSOC_TOOMANY,
        NOT_AUTHED,
        NOT_ASSOCED,
        ASSOC_LEAVE,
        ASSOC_NOT_AUTHED,
        DISASSOC_PWRCAP_BAD,
        DISASSOC_SUPCHAN_BAD,
        IE_INVALID,
        MIC_FAILURE,
        GROUP_KEY_UPDATE_TIMEOUT,
        IE_IN_4WAY_DIFFERS,
        GROUP_CIPHER_INVALID,
        PAIRWISE_CIPHER_INVALID,
        AKMP_INVALID,
        UNSUPP_RSN_IE_VERSION,
        INVALID_RSN_IE_CAP,
        CIPHER_SUITE_REJECTED,
        BEACON_TIMEOUT,
        NO_AP_FOUND,
        AUTH_FAIL,
        ASSOC_FAIL,
        HANDSHAKE_TIMEOUT,
        UNKNOWN;
    }

}
