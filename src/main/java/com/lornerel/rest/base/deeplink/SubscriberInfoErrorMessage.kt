/*
 * Returns a constant subscriber info loading error message as a zero-argument string function.
 */
package com.lornerel.rest.base.deeplink

private object SubscriberInfoErrorMessage : () -> String {
    override fun invoke(): String {
        return "Unable to load subscriber info"
    }
}
