/*
 * Converts JSON objects to and from CommandMessage subtypes for Moshi: the factory claims every
 * CommandMessage type and hands back a private adapter. When reading, readMessage collects the
 * header fields and parses one namespace key: "error" through errorAdapter, "btAudio" through
 * CommandParser, and any other key kept raw as a NamespacedValue. resolveNamespace then picks the
 * namespace, and buildMessage checks the required fields and builds a Request or Response. Writing
 * puts out the header fields and then the namespace under its own name.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapter
import app.logging.LoggerHolder
import java.lang.reflect.Type

class CommandMessageAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val rawType = Types.getRawType(type)

        // Returning null lets Moshi try other factories; annotations are not checked, so an
        // annotated CommandMessage type still gets this adapter.
        if (!CommandMessage::class.java.isAssignableFrom(rawType)) return null

        @Suppress("UNCHECKED_CAST")
        val adapter = CommandMessageAdapter(rawType as Class<CommandMessage<*>>, moshi)

        return adapter
    }

    private class CommandMessageAdapter<T : CommandMessage<*>>(
        private val type: Class<T>,
        private val moshi: Moshi
    ) : JsonAdapter<T>() {
        /**
         * Used only for the "btAudio" key.
         */
        private val namespaceAdapter = CommandParser(moshi)

        @OptIn(ExperimentalStdlibApi::class)
        private val errorAdapter = moshi.adapter<ErrorResponse>()

        @Suppress("UNCHECKED_CAST")
        private fun buildMessage(
            namespace: CommandNamespace,
            apiVersion: Int?,
            requestId: Long?,
            response: Boolean,
            sequenceNumber: Int?,
            isResponse: Boolean
        ): T {
            // These errors are wrapped into JsonDataException by readMessage.
            if (apiVersion == null) throw IllegalArgumentException("\"apiVersion\" not found")
            if (requestId == null) throw IllegalArgumentException("\"requestId\" not found")

            // NamespacedValue implements both namespace kinds, so an unknown key passes either
            // check. A Response with no sequenceNumber gets 1; a Request drops moreResponses and
            // sequenceNumber.
            return if (isResponse) {
                if (namespace !is CommandNamespace.ResponseNamespace) throw IllegalArgumentException("Unexpected type of namespace: ${namespace.javaClass}")
                CommandMessage.Response(
                    apiVersion = apiVersion,
                    requestId = requestId,
                    command = namespace,
                    moreResponses = response,
                    sequenceNumber = sequenceNumber ?: 1
                )
            } else {
                if (namespace !is CommandNamespace.RequestNamespace) throw IllegalArgumentException("Unexpected type of namespace: ${namespace.javaClass}")
                CommandMessage.Request(
                    apiVersion = apiVersion,
                    requestId = requestId,
                    command = namespace
                )
            } as T
        }

        private fun resolveNamespace(
            namespace: CommandNamespace?,
            unknownNamespaces: List<CommandNamespace>
        ): CommandNamespace {
            if (unknownNamespaces.isNotEmpty()) {
                LoggerHolder.logDebug {
                    "Unknown namespaces found in command message: $unknownNamespaces"
                }
            }

            // A known namespace beats unknown ones. Keys "foo" and "btAudio" give the btAudio
            // namespace. Keys "foo" and "bar" give NamespacedValue("foo", …), and "bar" is only
            // logged.
            return namespace
                ?: unknownNamespaces.firstOrNull()
                ?: throw IllegalArgumentException("namespace value not found")
        }

        /**
         * Because the test is type.isAssignableFrom(Response), a target of the base CommandMessage
         * type also reads as a response, while Request reads as a request.
         */
        private fun JsonReader.readMessage(): T {
            // The message type is taken from the target class, not from which fields are present
            val isResponse = type.isAssignableFrom(CommandMessage.Response::class.java)

            var namespace: CommandNamespace? = null
            var apiVersion: Int? = null
            var requestId: Long? = null
            // Stays false when "moreResponses" is absent.
            var response = false
            var sequenceNumber: Int? = null
            val unknownNamespaces = arrayListOf<CommandNamespace>()

            beginObject()
            try {
                while (peek() == JsonReader.Token.NAME) {
                    // apiVersion is read as a Long and narrowed with toInt, so only its low 32
                    // bits are kept.
                    when (val name = nextName()) {
                        "apiVersion" -> apiVersion = nextLong().toInt()
                        "requestId" -> requestId = nextLong()
                        "moreResponses" -> response = nextBoolean()
                        "sequenceNumber" -> sequenceNumber = nextInt()
                        "error" -> namespace = selectNamespace(namespace, name) {
                            // A JSON null here yields a null namespace, which resolveNamespace
                            // then treats as missing.
                            errorAdapter.fromJson(this)
                        }
                        "btAudio" -> namespace = selectNamespace(namespace, name) {
                            // isResponse tells the parser whether to build the request or the
                            // response shape.
                            namespaceAdapter.parseCommand(this, isResponse)
                        }
                        else -> {
                            // The value is kept as a raw tree so toJson can write it back
                            // unchanged through jsonValue.
                            val namespaceValueJson = readJsonValue()
                            unknownNamespaces.add(NamespacedValue(name, namespaceValueJson))
                        }
                    }
                }
                // Runs once the loop ends, which happens at the object's closing token.
                endObject()

                return buildMessage(resolveNamespace(namespace, unknownNamespaces), apiVersion, requestId, response, sequenceNumber, isResponse)
            } catch (e: JsonDataException) {
                // Data errors from nested reads pass through unchanged. Errors from the checks in
                // this class become JsonDataException. beginObject runs before the try, so its
                // errors are never wrapped.
                throw e
            } catch (e: IllegalArgumentException) {
                throw JsonDataException("Parsing error", e)
            }
        }

        private fun selectNamespace(
            namespace: CommandNamespace?,
            name: String,
            block: () -> CommandNamespace?
        ): CommandNamespace? {
            namespace?.let {
                /**
                 * A second "error" or "btAudio" key rejects the message; unknown keys never count
                 * here.
                 */
                throw IllegalArgumentException("Unexpected second namespace added \"$name\" after first one: $namespace")
            }
            // The block runs only after the check, so a rejected second value is never parsed.
            return block()
        }

        override fun fromJson(reader: JsonReader): T = reader.readMessage()

        override fun toJson(writer: JsonWriter, value: T?) {
            value
                ?.let {
                    writer.beginObject()

                    writer.name("apiVersion")
                    writer.value(value.apiVersion)

                    writer.name("requestId")
                    writer.value(value.requestId)

                    // A Request writes only apiVersion, requestId and its namespace.
                    if (value is CommandMessage.Response<*>) {
                        writer.name("sequenceNumber")
                        writer.value(value.sequenceNumber)

                        writer.name("moreResponses")
                        writer.value(value.isMoreResponses)
                    }

                    val commandNamespace = value.commandNamespace
                    // The namespace's own name becomes the key, mirroring how readMessage picks
                    // the namespace by key.
                    writer.name(commandNamespace.namespace)
                    if (commandNamespace is NamespacedValue) {
                        // Writes back the raw tree stored by readMessage, so unknown namespaces
                        // round-trip.
                        writer.jsonValue(commandNamespace.value)
                    } else {
                        // Looks up the adapter by the runtime class, not by the declared namespace
                        // type.
                        moshi
                            .adapter(commandNamespace.javaClass)
                            .toJson(writer, commandNamespace)
                    }

                    writer.endObject()
                }
                ?: run {
                    // A null message is written as JSON null.
                    writer.nullValue()
                }
        }
    }
}
