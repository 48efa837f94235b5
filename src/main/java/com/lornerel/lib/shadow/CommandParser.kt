package com.lornerel.lib.shadow

import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import kotlin.reflect.KClass

/**
 * A CommandParser is used to take raw JSON from the device and process it into Typed Commands
 */
internal class CommandParser(private val moshi: Moshi) {

    /**
     * Consumes one whole JSON value from the reader, then decodes it again from the in-memory map.
     */
    fun parseCommand(jsonReader: JsonReader, isResponse: Boolean): CommandNamespace {
        val expectedCommandObject = jsonReader.readJsonValue()
        // A top-level array, string, number or null is rejected before any lookup.
        val body = (expectedCommandObject as? Map<*, *>)
            ?: throw IllegalArgumentException("Command Body of btAudio expected an object but got \"$expectedCommandObject\"")
        val commandName = body.commandName()
        // Lookup uses the exact, case-sensitive "command" value.
        val typePair = commandTypes[commandName]
        return if (typePair != null) {
            typePair.decode(moshi, isResponse, expectedCommandObject)
        } else {
            // An unlisted name does not throw. The result keeps the raw map and the direction.
            @Suppress("UNCHECKED_CAST")
            UnknownCommand(commandName, body as Map<String, Any?>, isResponse)
        }
    }

    @Suppress("MapGetWithNotNullAssertionOperator")
    private fun Map<*, *>.commandName(): String {
        // A missing or non-string "command" throws, even when the rest of the object is valid.
        return this["command"] as? String
            ?: throw IllegalArgumentException("expected command name but got \"${this["command"]}\"")
    }

    companion object {
        /**
         * add any other commands and their respective types in here.
         * You include the KClass of the command response and request and the string name of the
         * class, which is used in the error message when decoding returns null
         */
        private val commandTypes: Map<String, TypePair> = mapOf(
            "scan" to TypePair(
                "ScanResponse" to ScanResponse::class,
                "ScanRequest" to ScanRequest::class
            ),
            "connect" to TypePair(
                "ConnectResponse" to ConnectResponse::class,
                "ConnectRequest" to ConnectRequest::class
            ),
            "disconnect" to TypePair(
                "DisconnectResponse" to DisconnectResponse::class,
                "DisconnectRequest" to DisconnectRequest::class
            ),
            "forget" to TypePair(
                "ForgetResponse" to ForgetResponse::class,
                "ForgetRequest" to ForgetRequest::class
            )
        ,
            "setOutput" to TypePair(
                "SetOutputResponse" to SetOutputResponse::class,
                "SetOutputRequest" to SetOutputRequest::class
            )
        ,
            "setCalibration" to TypePair(
                "CalibrateResponse" to CalibrateResponse::class,
                "CalibrateRequest" to CalibrateRequest::class
            )
        )
    }

    /**
     * Holds the response and request classes of a command and performs the call to the matching
     * moshi adapter to do the JSON deserialization
     */
    private data class TypePair(
        val response: Pair<String, KClass<out CommandNamespace.ResponseNamespace>>,
        val request: Pair<String, KClass<out CommandNamespace.RequestNamespace>>
    ) {
        fun decode(
            moshi: Moshi,
            isResponse: Boolean,
            body: Any?
        ): CommandNamespace {
            // Only isResponse selects the class. The command name itself is the same for request
            // and response.
            val (name, clazz) = if (isResponse) {
                response
            } else {
                request
            }
            val adapter = moshi.adapter(clazz.java)
            // A null result becomes IllegalArgumentException naming the chosen class.
            return requireNotNull(adapter.fromJsonValue(body)) { "Unexpected null returned from $name adapter" }
        }

    }
}
