package com.lornerel.lib.shadow

/**
 * A btAudio command body that carries its command name and, when it has one, a payload of type
 * PayloadType as plain fields.
 */
interface Envelope<PayloadType> : CommandNamespace {

    override val namespace: String
        get() = "btAudio"
}
