/*
 * Holds a routine's id, reason and status as raw strings. Its getters map reason and status to
 * Reason and Status values on each access.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

import com.lornerel.lib.shadow.restore.Status
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Routine(
  val id: Long? = null,
  val reason: String? = null,
  val status: String? = null
) {

  val statusEnum: Status?
    get() = Status.values().firstOrNull {
      it.value == this.status
    }

  val reasonEnum: Reason?
    get() = Reason.values().firstOrNull {
      it.value == this.reason
    }
}
