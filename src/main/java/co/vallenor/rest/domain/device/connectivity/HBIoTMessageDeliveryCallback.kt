/*
 * Sealed class whose only member is a nested message-delivery exception type.
 */
package co.vallenor.rest.domain.device.connectivity

sealed class HBIoTMessageDeliveryCallback {
    class MessageDeliveryException: Exception()
}
