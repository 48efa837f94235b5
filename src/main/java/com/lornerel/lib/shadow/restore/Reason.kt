/*
 * Enumerates three reasons, each holding its lowercase string value.
 */
package com.lornerel.lib.shadow.restore

enum class Reason(val value: String) {
    TIMEOUT("timeout"),
    OK("ok"),
    NONE("none")
}
