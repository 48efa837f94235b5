/*
 * Holds a command name, a map payload and a response flag, and can serve as either a request or a
 * response namespace. Equality, hashing and toString all use these three fields, so equal names,
 * payloads and flags compare and hash alike.
 */
package com.lornerel.lib.shadow

class UnknownCommand(
    override val command: String,
    override val payload: Map<String, Any?>,
    val response: Boolean
) : TypedCommand<Map<String, Any?>>, CommandNamespace.RequestNamespace, CommandNamespace.ResponseNamespace {
    override fun equals(other: Any?): Boolean = this === other
            || other is UnknownCommand
            && command == other.command
            && payload == other.payload
            && response == other.response

    override fun hashCode(): Int {
        var result = command.hashCode()
        result = 31 * result + payload.hashCode()
        result = 31 * result + response.hashCode()
        return result
    }

    override fun toString(): String =
        "UnknownCommand(command=$command, payload=$payload, response=$response)"
}
