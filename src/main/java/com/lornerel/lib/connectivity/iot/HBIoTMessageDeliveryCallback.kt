/*
 * Holds a two-value status enum and a plain exception type under one class.
 */
package com.lornerel.lib.connectivity.iot

class HBIoTMessageDeliveryCallback {
    enum class MessageDeliveryStatus {
        Success,
        Fail
    }

    class MessageDeliveryException : Exception()
}
