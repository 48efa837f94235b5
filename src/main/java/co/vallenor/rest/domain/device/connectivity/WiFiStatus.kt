package co.vallenor.rest.domain.device.connectivity

interface WiFiStatus {
    /**
     * STA_ values are Wi-Fi station-mode events.
     */
    enum class Status {
        WIFI_READY,
        SCAN_DONE,
        STA_START,
        STA_STOP,
        STA_CONNECTED,
        STA_DISCONNECTED,
        STA_AUTHMODE_CHANGE,
        STA_GOT_IP,
        STA_LOST_IP,
        UNKNOWN
    }

    enum class Reason {
        /**
         * ZERO holds ordinal 0, so UNSPECIFIED is ordinal 1; inserting or reordering values shifts
         * every later ordinal.
         */
        ZERO,
        /** Unspecified */
        UNSPECIFIED,
        /** Authentication expired */
        AUTH_EXPIRE,
        /** Authentication leaves ESS */
        AUTH_LEAVE,
        /** Deauthentication due to inactivity */
        ASSOC_EXPIRE,
        /** AP is full */
        ASSOC_TOOMANY,
        /** Class2 frame received from nonauthenticated STA */
        NOT_AUTHED,
        /** Class3 frame received from nonassociated STA */
        NOT_ASSOCED,
        /** Association leaves ESS */
        ASSOC_LEAVE,
        /** Associated but not authenticated */
        ASSOC_NOT_AUTHED,
        /** Disassociated due to bad power capability */
        DISASSOC_PWRCAP_BAD,
        /** Disassociated due to bad supported channel */
        DISASSOC_SUPCHAN_BAD,
        IE_INVALID,
        /** Message Integrity Code MIC failure */
        MIC_FAILURE,
        GROUP_KEY_UPDATE_TIMEOUT,
        /** IEEE 802.11i information element in 4-way handshake differs */
        IE_IN_4WAY_DIFFERS,
        /** Group cipher is not valid */
        GROUP_CIPHER_INVALID,
        /** Pairwise cipher is not valid */
        PAIRWISE_CIPHER_INVALID,
        /** AKMP is not valid */
        AKMP_INVALID,
        /** Unsupported RSN information element version */
        UNSUPP_RSN_IE_VERSION,
        /** Invalid RSN information element capabilities */
        INVALID_RSN_IE_CAP,
        CIPHER_SUITE_REJECTED,
        BEACON_TIMEOUT,
        NO_AP_FOUND,

        /** Other failuers */
        AUTH_FAIL,
        ASSOC_FAIL,
        HANDSHAKE_TIMEOUT,

        UNKNOWN;
    }

    /**
     * Only status is exposed here; no member of this interface returns a Reason.
     */
    val status: Status
}
