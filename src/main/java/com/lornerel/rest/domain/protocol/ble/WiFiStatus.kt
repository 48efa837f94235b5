/*
 * Holds a status and a reason as raw strings, defaulting to the UNKNOWN names, and turns them into
 * enum values on demand.
 */
package com.lornerel.rest.domain.protocol.ble

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WiFiStatus(
  val status: String = Status.UNKNOWN.name,
  val reason: String = Reason.UNKNOWN.name,
) {
  /**
   * valueOf throws IllegalArgumentException when the stored string matches no constant name
   * exactly. An unexpected value from JSON therefore fails when it is read here, not while
   * parsing.
   */
  val statusEnum: Status
    get() = Status.valueOf(status)

  val reasonEnum: Reason
    get() = Reason.valueOf(reason)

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
