/*
 * Lists the reason codes a routine can carry, each with its wire string.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

enum class Reason(val value: String) {
  TIMEOUT("timeout"),
  OK("ok"),
  NONE("none")
}
