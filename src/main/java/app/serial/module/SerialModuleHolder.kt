package app.serial.module

/**
 * Built once on first access. Every map is empty, so lookups find nothing.
 */
object SerialModuleHolder {

    // Module with no registered serializers.
    val module: SerializersModule =
        MapBasedSerializersModule(emptyMap(), emptyMap(), emptyMap(), emptyMap(), emptyMap())
}
