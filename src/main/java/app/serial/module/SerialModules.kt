/*
 * Exposes the holder's shared serializers module through a getter that reads it on each access.
 */
package app.serial.module

import kotlinx.serialization.modules.SerializersModule

object SerialModules {

    val module: SerializersModule
        get() = SerialModuleHolder.module
}
