/*
 * Keeps a single shared serializers module in an object, so every reader gets the same instance.
 */
package app.serial.module

import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

object SerialModuleHolder {

    // Module with no registered serializers.
    val module: SerializersModule = EmptySerializersModule()
}
