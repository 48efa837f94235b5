package app.serial.module

/**
 * Every read goes through SerialModuleHolder, so both expose one shared instance.
 */
object SerialModules {

    val module: SerializersModule
        get() = SerialModuleHolder.module
}
