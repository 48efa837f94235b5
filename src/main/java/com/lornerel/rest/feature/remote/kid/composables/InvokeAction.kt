/*
 * Wraps a no-argument action as a function object that runs the action when it is called.
 */
package com.lornerel.rest.feature.remote.kid.composables

class InvokeAction(private val action: () -> Unit) : () -> Unit{
    override operator fun invoke() = action()
}
