package com.lornerel.lib.shadow

interface TypedCommand<PayloadType> : CommandNamespace {

    /**
     * Every implementer reports "btAudio" unless it overrides this.
     */
    override val namespace: String
        get() = "btAudio"

}
