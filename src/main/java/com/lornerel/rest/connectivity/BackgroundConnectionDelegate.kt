package com.lornerel.rest.connectivity

/**
 * An interface that enables a provider to let another object know if they should disconnect
 * components when the app is not in the visible state.
 */
interface BackgroundConnectionDelegate {

    /**
     * When true, the provider asks to stay connected while the app is not visible.
     */
    val keepConnectedInBackground: Boolean

}
