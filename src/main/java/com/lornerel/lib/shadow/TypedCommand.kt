/*
 * Common shape of btAudio commands: a command name and a typed payload.
 */
package com.lornerel.lib.shadow

interface TypedCommand<PayloadType> : CommandNamespace {

    val command: String

    val payload: PayloadType

    override val namespace: String
        get() = "btAudio"

}
