/*
 * Enumerates four statuses, each holding its lowercase string value.
 */
package com.lornerel.lib.shadow.restore

enum class Status(val value: String){
    FETCHING("fetching"),
    SUCCESS("success"),
    FAILURE("failure"),
    UNKNOWN("unknown")
}
