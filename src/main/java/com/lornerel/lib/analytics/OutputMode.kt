/*
 * The two output targets, each with its display string.
 */
package com.lornerel.lib.analytics

enum class OutputMode(val value: String) {
    PHONE("Phone"), DEVICE("Device")
}
