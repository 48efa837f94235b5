package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

/**
 * Command to set the output.
 */
@JsonClass(generateAdapter = true)
data class SetOutputRequest(
    override val payload: Payload,
    override val command: String = "setOutput"
) : TypedCommand<SetOutputRequest.Payload>, CommandNamespace.RequestNamespace {

    /**
     * @property output a [String] representing the [Output]
     */
    @JsonClass(generateAdapter = true)
    data class Payload(val output: String) {
        /**
         * Stores the enum's code, so the JSON carries "btAudio" or "lamp". Decoding accepts any
         * string, not only these two.
         */
        constructor(outputEnum: Output): this(output = outputEnum.code)
    }

    /**
     * @property BLUETOOTH_AUDIO represents the bluetooth audio output
     * @property LAMP represents the lamp output
     */
    enum class Output(val code: String) {
        /**
         * The code string, not the constant name, is what goes on the wire.
         */
        BLUETOOTH_AUDIO("btAudio"),
        LAMP("lamp");

        companion object
    }


}
