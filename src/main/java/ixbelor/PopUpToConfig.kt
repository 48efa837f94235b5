package ixbelor

import j4.o_2

/**
 * Sets the pop-up-to flag.
 */
internal object PopUpToConfig : (o_2) -> Unit {
    /**
     * Shared stateless object, so every popUpTo using it sets this same flag to true.
     */
    override fun invoke(builder: o_2) {
        builder.c(true)
    }
}
