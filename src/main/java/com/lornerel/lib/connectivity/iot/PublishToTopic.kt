/*
 * Publishes a shadow update to an MQTT topic through the manager's state machine, with the update
 * serialized to JSON by the shadow adapter, and returns the delivery status. Errors for which
 * shouldRethrow is true propagate. Any other error is logged with the topic and results in a Fail
 * status.
 */
package com.lornerel.lib.connectivity.iot

import co.vallenor.rest.domain.device.connectivity.HBIoTMessageDeliveryCallback
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.unwrap
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import logging.AppLogger

suspend fun <S> IoTDeviceManagerImpl<S>.publishToTopic(topic: String, shadowUpdate: ShadowUpdate): HBIoTMessageDeliveryCallback.MessageDeliveryStatus =
    runCatching {
        stateMachine.publish(
            topic,
            shadowAdapter.toJson(shadowUpdate)
        )
    }
        .unwrap()
        .onFailure { error -> if (error.shouldRethrow()) throw error }
        .getOrElse { error ->
            AppLogger.error(error, true, mapOf("Topic" to topic)) { "Error publishing to MQTT Topic" }
            HBIoTMessageDeliveryCallback.MessageDeliveryStatus.Fail
        }
